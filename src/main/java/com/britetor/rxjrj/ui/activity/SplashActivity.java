/*
 * Clears the current user and then works on a background thread, because Android refuses blocking
 * network calls on the main thread. The thread saves the config reply and, if a name is
 * remembered, looks that user up. After success or a caught exception it messages han. han runs on
 * the main thread, opens MainsActivity or LoginActivity depending on whether MyApplication.user
 * was set, and finishes the splash.
 */
package com.britetor.rxjrj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;

import com.alibaba.fastjson.JSON;
import com.britetor.rxjrj.MainsActivity;
import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.entity.UserInfoEntity;
import com.britetor.rxjrj.ui.BaseActivity;
import com.britetor.rxjrj.utils.LogUtils;
import com.britetor.rxjrj.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * Start screen: saves the app config under MyApplication.CONFIG_NAME, loads the remembered user, then
 * opens MainsActivity when this start loaded a user and LoginActivity otherwise.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Built during field initialisation on the main thread, so this Handler is bound to the main
     * looper and the screen switch happens there.
     */
    Handler han = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // MainsActivity reads MyApplication.user unchecked, so it opens only with a loaded user.
            startActivity(new Intent(SplashActivity.this, MyApplication.user == null ? LoginActivity.class : MainsActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        // Cleared first, so a user left over from an earlier launch in this process cannot send
        // this start to MainsActivity.
        MyApplication.user = null;
        // After a code login the remembered name is the phone, which getUserByOpenId takes as openId.
        final String openId = SPUtils.getValue(MyApplication.mContext, Constant.USER_NAME, "");
        new Thread() {
            public void run() {
                super.run();
                try {
                    // A failed request throws and skips the user lookup. The config is saved
                    // before the lookup, so a later failure still leaves it stored.
                    String data = OkHttpUtils.get().url(Constant.getAppActive).build().execute().body().string();
                    LogUtils.i("响应的数据是getAppActive" + data);
                    SPUtils.saveString(MyApplication.mContext, MyApplication.CONFIG_NAME, data);
                    // An empty remembered name means no lookup, so user stays null and the login
                    // screen opens.
                    if (!TextUtils.isEmpty(openId)) {
                        data = OkHttpUtils.post().url(Constant.getUserByOpenId).addParams("openId", openId).build().execute().body().string();
                        UserInfoEntity bean = JSON.parseObject(data, UserInfoEntity.class);
                        // Only the success code sets the user and records openId under OPEN_ID.
                        // Any other code leaves user null.
                        if (Constant.SUCCESS == bean.code) {
                            SPUtils.saveString(MyApplication.mContext, Constant.OPEN_ID, openId);
                            MyApplication.user = bean;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This sits outside the try, so the splash moves on even when either request
                // throws.
                han.sendEmptyMessage(0);
            }
        }.start();
    }
}
