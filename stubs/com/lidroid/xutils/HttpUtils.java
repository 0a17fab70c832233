// Stand-in for the xUtils library (com.lidroid.xutils): a small working replacement. download()
// really fetches the URL (okhttp3, on a worker thread) into the target file and reports progress
// and the outcome to the RequestCallBack on the Android main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Downloads url into the file at target (parent folders are made). */
    public void download(final String url, final String target, final RequestCallBack<File> callBack) {
        // In this stub the download runs on a new plain thread and gives the caller no handle to
        // cancel it, whereas xUtils's download returns an HttpHandler for that; onStart on the
        // callback is never called here either.
        new Thread() {
            @Override
            public void run() {
                File file = new File(target);
                try {
                    Request request = new Request.Builder().url(url).build();
                    Response response = CLIENT.newCall(request).execute();
                    try {
                        if (!response.isSuccessful()) {
                            fail(callBack, new HttpException("HTTP status " + response.code()));
                            return;
                        }
                        ResponseBody body = response.body();
                        long total = body.contentLength();
                        File parent = file.getAbsoluteFile().getParentFile();
                        if (parent != null) {
                            parent.mkdirs();
                        }
                        long current = 0;
                        InputStream in = body.byteStream();
                        OutputStream out = new FileOutputStream(file);
                        try {
                            byte[] buf = new byte[8192];
                            int n;
                            while ((n = in.read(buf)) != -1) {
                                out.write(buf, 0, n);
                                current += n;
                                if (current != total) {
                                    loading(callBack, total, current);
                                }
                            }
                        } finally {
                            out.close();
                        }
                        // The last report has current == total (total is the byte count when the
                        // server gave no length).
                        loading(callBack, total < 0 ? current : total, current);
                    } finally {
                        response.close();
                    }
                    final ResponseInfo<File> info = new ResponseInfo<>(file);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                } catch (Exception e) {
                    fail(callBack, new HttpException(e));
                }
            }
        }.start();
    }

    private void loading(final RequestCallBack<File> callBack, final long total, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private void fail(final RequestCallBack<File> callBack, final HttpException e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e, e.getMessage());
            }
        });
    }
}
