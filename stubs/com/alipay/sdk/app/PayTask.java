// Stand-in for the Alipay SDK's PayTask: a plain billing stand-in. No Alipay service is reachable
// here, so every payment ends unpaid (resultStatus "6001", the user did not pay).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Pays the signed order. Blocks (call it off the main thread) and returns the result map with
     * resultStatus, result and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付未完成：本环境没有支付宝，订单未支付");
        return result;
    }
}
