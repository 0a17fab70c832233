// Stand-in for the okhttputils library (com.zhy.http.okhttp): a small working replacement over
// okhttp3. Entry point: get(), post() and postFile() request builders.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFileBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static Handler mainHandler;

    /** GET; params go into the query string. */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    /** POST; params as a form body, or multipart when files are added. */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /** POST of one file as the raw request body. */
    public static PostFileBuilder postFile() {
        return new PostFileBuilder();
    }

    public static OkHttpClient getClient() {
        return CLIENT;
    }

    /** Handler on the Android main thread, where callbacks are delivered. */
    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
