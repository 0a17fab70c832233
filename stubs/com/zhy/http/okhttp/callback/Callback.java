// Stand-in for the okhttputils library: a small working replacement over okhttp3. Result callback
// of RequestCall.execute(callback); onError and onResponse run on the Android main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Turns the reply into the result; runs on a background thread. */
    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(T response);
}
