package com.britetor.rxjrj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.utils.LogUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat calls this screen back with a payment result. It shows nothing: it hands the intent to
 * the WeChat API, closes, and tells the paying screen (WXDismissListener) that it was dismissed.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /** Told when the WeChat pay result screen closes. */
    public interface WXDismissListener {
        void dismiss();
    }

    private static WXDismissListener dismissListener;

    public static void setOnWXDismissListener(WXDismissListener listener) {
        dismissListener = listener;
    }

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pay screens store the app id of the payment in Constant.WX_APP_ID before sending it.
        api = WXAPIFactory.createWXAPI(this, Constant.WX_APP_ID);
        if (!api.handleIntent(getIntent(), this)) {
            close();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            close();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtils.i("WeChat pay result, errCode " + resp.errCode);
        close();
    }

    private void close() {
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
        finish();
    }
}
