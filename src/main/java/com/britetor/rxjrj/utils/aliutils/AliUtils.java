package com.britetor.rxjrj.utils.aliutils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.britetor.rxjrj.entity.AliPayRechargeEntity;

import java.util.Map;

/**
 * Alipay payment: hands the server-signed order to the Alipay SDK and reports its result to the
 * caller's Handler as Message{what = SDK_PAY_FLAG, obj = Map<String, String>}.
 */
public class AliUtils {

    public static final int SDK_PAY_FLAG = 1;

    public static void surePay(final Activity activity, AliPayRechargeEntity entity, final Handler handler) {
        // The server signs the order; data.alipay.rsa2 is the complete order string.
        final String orderInfo = entity.data.alipay.rsa2;
        new Thread() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                Map<String, String> result = payTask.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }.start();
    }
}
