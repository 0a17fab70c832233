// Stand-in for the QQ connect SDK (com.tencent.tauth): a plain stand-in for QQ sign-in. QQ is not
// available here: every login is cancelled (listener.onCancel()), so no session ever becomes valid.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

public class Tencent {

    private final QQToken token = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** True once a login gave a token and an open id. */
    public boolean isSessionValid() {
        return token.getAccessToken() != null && token.getOpenId() != null;
    }

    /** Starts a QQ login; here it is always cancelled. */
    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onCancel();
        return 0;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public QQToken getQQToken() {
        return token;
    }

    /** Passes a login activity result on; no QQ activity is ever started here, so there is none. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
