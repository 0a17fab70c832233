/*
 * Recharges a user's balance: the user picks Alipay or WeChat Pay, enters a whole-number amount,
 * and the screen posts a recharge request and passes the reply to the chosen payment SDK.
 * recharge() checks the input, shows a progress dialog and starts a worker thread; that thread
 * stores the reply body in the shared field data and signals orderHan on the main thread. orderHan
 * hides the dialog, checks the result code and routes the reply by payType, to AliUtils with
 * mHandler as its callback or to sendPayInfo for WeChat. A successful Alipay result in mHandler,
 * or the WeChat dismiss listener, posts to exitHan, which closes the screen.
 */
package com.britetor.rxjrj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.entity.AliPayRechargeEntity;
import com.britetor.rxjrj.ui.BaseActivity;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.britetor.rxjrj.utils.aliutils.AliUtils;
import com.britetor.rxjrj.utils.aliutils.AuthResult;
import com.britetor.rxjrj.utils.aliutils.PayResult;
import com.britetor.rxjrj.wxapi.WXPayEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.ll_alipay)
    public LinearLayout ll_alipay;
    @Bind(R.id.ll_wxpay)
    public LinearLayout ll_wxpay;
    @Bind(R.id.imv_alipay)
    public ImageView imv_alipay;
    @Bind(R.id.imv_wxpay)
    public ImageView imv_wxpay;
    @Bind(R.id.et_recharge_num)
    public EditText et_recharge_num;
    /**
     * Matches the icon selection made in onCreate; it is sent as the payType parameter and read
     * again in orderHan once the reply arrives.
     */
    public String payType = "aliPay";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recharge);
        ButterKnife.bind(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.btn_gotoorder).setOnClickListener(this);
        findViewById(R.id.rl_recharge_log).setOnClickListener(this);
        imv_alipay.setSelected(true);
        imv_wxpay.setSelected(false);
        // Each row click sets both icons and payType together, so the checked icon always matches
        // the payment route used.
        ll_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imv_alipay.setSelected(true);
                imv_wxpay.setSelected(false);
                payType = "aliPay";
            }
        });
        ll_wxpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imv_alipay.setSelected(false);
                imv_wxpay.setSelected(true);
                payType = "wxPay";
            }
        });
        // The listener is handed to WXPayEntryActivity through a static setter; when that screen
        // dismisses, this recharge screen closes too.
        WXPayEntryActivity.setOnWXDismissListener(new WXPayEntryActivity.WXDismissListener() {
            @Override
            public void dismiss() {
                // The thread does nothing but post; exitHan was created on the main thread, so
                // finish() runs there.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        exitHan.sendEmptyMessage(0);
                    }
                }.start();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back: // 返回
                finish();
                CommonUtil.outActivity(this);
                break;
            case R.id.btn_gotoorder: // 去提交订单
                recharge();
                break;
            case R.id.rl_recharge_log: // 充值记录
                startActivity(new Intent(this, RechargeLogActivity.class));
                CommonUtil.inActivity(this);
                break;
        }
    }

    /**
     * 充值
     */
    private void recharge() {
        // Catches empty input with its own message before the integer check.
        if ("".equals(et_recharge_num.getText().toString())) {
            LogUtils.toast("充值金额不能为空!");
            return;
        }
        // The parsed value is discarded; this only rejects text such as "12.5" or numbers beyond
        // int range. Text that parses, including a leading sign or zeros, is sent unchanged.
        try {
            Integer.parseInt(et_recharge_num.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.toast("请输入整数!");
            return;
        }
        // This dialog is hidden only in orderHan, which is why the failure path below also posts
        // to orderHan.
        CommonUtil.showDialog(RechargeActivity.this);
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Blocks this worker thread. The amount text and payType are read at send
                    // time, and the whole reply body is kept in data for orderHan.
                    data = OkHttpUtils.post().url(Constant.rechargeUserMoney) // 拼接并提交请求
                            .addParams("userId", "" + MyApplication.user.data.id)
                            .addParams("amount", et_recharge_num.getText().toString())
                            .addParams("payType", payType)
                            .build().execute().body().string();
                    if (data != null) {
                        LogUtils.i("获取的数据信息 是 " + data);
                        orderHan.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("获取商品项详情出错了 " + e.getMessage());
                    // A null data makes orderHan skip every parsing step and only hide the dialog.
                    data = null;
                    orderHan.sendEmptyMessage(0);
                    LogUtils.toast("网络异常!请稍后重试!");
                }
            }
        }.start();
    }

    /**
     * Runs on the main thread. A non-success or missing result code shows the server's message,
     * and a reply that is not JSON a network notice. On success the same body is used for
     * whichever payType is selected when this runs.
     */
    Handler orderHan = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtils.i("" + data);
            CommonUtil.hideDialog();
            if (data != null) {
                JSONObject jobj;
                try {
                    jobj = JSON.parseObject(data);
                } catch (JSONException e) {
                    LogUtils.toast("网络异常!请稍后重试!");
                    return;
                }
                // fastjson's getIntValue returns 0 when the key is absent, so a missing code is
                // compared as 0.
                if (Constant.SUCCESS != jobj.getIntValue(Constant.KEY_RESNAME)) {
                    LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
                } else {
                    if ("aliPay".equals(payType)) {
                        AliPayRechargeEntity aliPayRechargeEntity = JSON.parseObject(
                                data, AliPayRechargeEntity.class);
                        // mHandler receives the SDK's result through its SDK_PAY_FLAG case.
                        AliUtils.surePay(RechargeActivity.this, aliPayRechargeEntity, mHandler);
                    }
                    if ("wxPay".equals(payType)) {
                        sendPayInfo(data);
                    }
                }
            }
        }
    };

    /**
     * Expects the reply to carry a "data" object with the WeChat order fields. The app id is used
     * for the request, to create and register the API, and is also written into the shared
     * Constant.WX_APP_ID before the request is sent.
     */
    private void sendPayInfo(String response) {
        JSONObject jsonObject = JSON.parseObject(response);
        JSONObject json = jsonObject.getJSONObject("data");

        PayReq req = new PayReq();
        req.appId = json.getString("appid");
        IWXAPI api = WXAPIFactory.createWXAPI(this, json.getString("appid"));
        api.registerApp(json.getString("appid"));
        req.partnerId = json.getString("partnerid");
        req.prepayId = json.getString("prepayid");
        req.packageValue = json.getString("package");
        req.nonceStr = json.getString("noncestr");
        req.timeStamp = json.getString("timestamp");
        req.sign = json.getString("sign");
        Constant.WX_APP_ID = req.appId;
        api.sendReq(req);

        // 以下可用于调试
        req.checkArgs();
    }

    /**
     * Reply body written by the worker thread in recharge() and read by orderHan after its
     * message; null marks a failed request.
     */
    String data;

    /**
     * Callback for AliUtils.surePay. Only the SDK_PAY_FLAG case changes the screen; case 2
     * (authorization) only logs.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AliUtils.SDK_PAY_FLAG: // 支付宝支付返回
                {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。*/
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only "9000" closes the screen through exitHan. Any other status shows a
                    // toast and leaves the form open so the user can try again.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        LogUtils.toast("恭喜!支付成功");
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                exitHan.sendEmptyMessage(0);
                            }
                        }.start();
                    } else {
                        LogUtils.toast("支付失败");
                    }
                    break;
                }
                case 2: {
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        LogUtils.i("授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));
                    } else {
                        // 其他状态值则为授权失败
                        LogUtils.i("授权失败" + String.format("authCode:%s", authResult.getAuthCode()));
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    /**
     * Reached from the Alipay success case or the WeChat dismiss listener; the message contents
     * are ignored.
     */
    private Handler exitHan = new Handler() {
        public void handleMessage(Message msg) {
            RechargeActivity.this.finish();
            CommonUtil.outActivity(RechargeActivity.this);
        }
    };
}
