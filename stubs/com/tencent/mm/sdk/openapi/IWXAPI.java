// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): a plain stand-in for WeChat sign-in and
// payment. The app's handle to WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Sends a request (sign-in, payment) to WeChat; false when it could not be sent. */
    boolean sendReq(BaseReq req);

    /** Hands a WeChat callback intent to the handler; false when the intent holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
