// Stand-in for the okhttputils library: a small working replacement over okhttp3. A built request:
// execute() runs it on the calling thread and returns the okhttp3 Response; execute(callback) runs
// it in the background and delivers the result on the Android main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    /** Makes the okhttp3 request when the call runs. */
    public interface RequestFactory {
        Request create();
    }

    private final RequestFactory factory;

    public RequestCall(RequestFactory factory) {
        this.factory = factory;
    }

    /** Blocking; the caller reads (and closes) the body. */
    public Response execute() throws IOException {
        return OkHttpUtils.getClient().newCall(factory.create()).execute();
    }

    /**
     * Asynchronous. A successful (2xx) reply goes to callback.onResponse, anything else (bad URL,
     * network failure, other status) to callback.onError, both on the main thread.
     */
    public <T> void execute(final Callback<T> callback) {
        final Call call;
        try {
            call = OkHttpUtils.getClient().newCall(factory.create());
        } catch (final RuntimeException e) {
            OkHttpUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(null, e);
                }
            });
            return;
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliverError(callback, c, e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliverError(callback, c, new IOException("HTTP status " + response.code()));
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response);
                    OkHttpUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result);
                        }
                    });
                } catch (Exception e) {
                    deliverError(callback, c, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliverError(final Callback<?> callback, final Call call, final Exception e) {
        OkHttpUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
            }
        });
    }
}
