package com.britetor.rxjrj.application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.britetor.rxjrj.entity.UserInfoEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: holds the app-wide context, a main-thread handler, the signed-in user and the
 * SDK app ids, and sets up the image loader.
 */
public class MyApplication extends Application {

    /** Application context, for preferences, toasts and resources. */
    public static Context mContext;
    /** Handler on the main looper. */
    public static Handler mHandler;
    /** The signed-in user; null when logged out. */
    public static UserInfoEntity user;
    /** WeChat app id used for WeChat login. */
    public static String WX_APP_ID = "YOUR_WX_APP_ID";
    /** QQ app id used for QQ login. */
    public static String mAppid = "YOUR_QQ_APP_ID";
    public static boolean isClose;
    /** Preference key under which the start screen saves the app config reply (getAppActive). */
    public static String CONFIG_NAME = "app_config";

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        mHandler = new Handler(Looper.getMainLooper());
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                .defaultDisplayImageOptions(ImageLoaderOptions.options_loop)
                .build();
        ImageLoader.getInstance().init(config);
    }
}
