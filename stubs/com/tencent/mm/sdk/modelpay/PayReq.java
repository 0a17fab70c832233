// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): a plain stand-in for WeChat sign-in and
// payment. A WeChat payment request (fields as the server's pay reply gives them).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;

    @Override
    public boolean checkArgs() {
        return notEmpty(appId) && notEmpty(partnerId) && notEmpty(prepayId) && notEmpty(packageValue)
                && notEmpty(nonceStr) && notEmpty(timeStamp) && notEmpty(sign);
    }

    private static boolean notEmpty(String s) {
        return s != null && s.length() > 0;
    }
}
