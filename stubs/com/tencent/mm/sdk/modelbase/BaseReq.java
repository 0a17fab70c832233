// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): a plain stand-in for WeChat sign-in and
// payment. A request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /** True when the request carries what WeChat needs. */
    public abstract boolean checkArgs();
}
