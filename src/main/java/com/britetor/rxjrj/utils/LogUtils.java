package com.britetor.rxjrj.utils;

import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.britetor.rxjrj.application.MyApplication;

/**
 * Debug log and short user messages.
 */
public class LogUtils {

    private static final String TAG = "rxjrj";

    /** Debug log; any thread. */
    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /** Short message to the user; any thread. A null message shows an empty toast. */
    public static void toast(String msg) {
        final String text = msg == null ? "" : msg;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(MyApplication.mContext, text, Toast.LENGTH_SHORT).show();
        } else {
            MyApplication.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MyApplication.mContext, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /** A server message or a result notice, shown like toast. */
    public static void publicNotice(String msg) {
        toast(msg);
    }
}
