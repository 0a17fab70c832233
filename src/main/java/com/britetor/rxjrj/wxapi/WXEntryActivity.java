package com.britetor.rxjrj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.utils.LogUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat calls this screen back after a sign-in request. It shows nothing: it hands the intent to
 * the WeChat API and closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /** Told when a WeChat sign-in has completed and MyApplication.user is set. */
    public interface LoginListener {
        void success();
    }

    private static LoginListener loginListener;

    public static void setLoginNewListener(LoginListener listener) {
        loginListener = listener;
    }

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, MyApplication.WX_APP_ID);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // The app has no server call that turns a WeChat sign-in code into a user, so a sign-in
        // answer cannot set MyApplication.user and loginListener is not told of a success.
        LogUtils.i("WeChat sign-in answer, errCode " + resp.errCode);
        finish();
    }
}
