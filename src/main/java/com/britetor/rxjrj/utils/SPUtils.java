/*
 * Static helpers that each open the private preferences file rxjrj_config and read or write a
 * single key. Reads fall back to the given default when the key is absent; writes use commit, so
 * they reach disk before returning and block the calling thread meanwhile.
 */
package com.britetor.rxjrj.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in one SharedPreferences file. Saving a null string removes the key.
 */
public class SPUtils {

    private static final String FILE_NAME = "rxjrj_config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getValue(Context context, String key, String defValue) {
        // SharedPreferences throws ClassCastException if this key was saved as a non-string type.
        return sp(context).getString(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        // commit returns whether the write succeeded; that result is dropped here.
        sp(context).edit().putString(key, value).commit();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }
}
