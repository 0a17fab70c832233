// Stand-in for the QQ connect SDK (com.tencent.connect): a plain stand-in for QQ sign-in. Reads the
// signed-in QQ user's profile; QQ is not available here, so the call reports an error.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError(-1, "QQ is not available", null));
    }
}
