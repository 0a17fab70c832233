// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): a plain stand-in for WeChat sign-in and
// payment. WeChat's answer to a request; errCode 0 is success.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;
    public String errStr;
}
