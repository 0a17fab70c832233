// Stand-in for the WeChat open SDK (com.tencent.mm.sdk): a plain stand-in for WeChat sign-in and
// payment. The WeChat sign-in request and its answer.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;

        @Override
        public boolean checkArgs() {
            return scope != null && scope.length() > 0;
        }
    }

    public static class Resp extends BaseResp {
        /** The authorisation code, on success. */
        public String code;
        public String state;
    }
}
