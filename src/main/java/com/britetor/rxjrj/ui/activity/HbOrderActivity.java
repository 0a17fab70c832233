/*
 * Drives a two-step order and payment flow for the product passed in the launching intent.
 * onCreate shows the product title and its '#'-split remark lines, wires the pay-way toggles, and
 * on a worker thread fetches the latest yizhifu order to prefill the name and account fields. The
 * order button posts the three fields to createTxOrder, orderHan posts the returned id with payWay
 * to payTxOrder, and orderHan2 hands that response to AliUtils or the WeChat SDK. Worker threads
 * store responses in the shared fields data and data_zfb, then signal Handlers that parse them on
 * the main thread.
 */
package com.britetor.rxjrj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.entity.AliPayRechargeEntity;
import com.britetor.rxjrj.entity.TjGoodsEntity;
import com.britetor.rxjrj.entity.TxOrderEntity;
import com.britetor.rxjrj.ui.BaseActivity;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.britetor.rxjrj.utils.aliutils.AliUtils;
import com.britetor.rxjrj.utils.aliutils.AuthResult;
import com.britetor.rxjrj.utils.aliutils.PayResult;
import com.britetor.rxjrj.wxapi.WXPayEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

public class HbOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Latest response body from either createTxOrder or payTxOrder; worker threads write it and
     * orderHan and orderHan2 read it, so the pay response replaces the create response.
     */
    String data;
    TjGoodsEntity.Data bean;
    LinearLayout gv_notify;
    MyAdapter2 myAdapter2;
    /**
     * Remark lines of the product, produced by splitting bean.remark on '#'; also the backing
     * array for MyAdapter2.
     */
    String[] strs;
    LinearLayout ll_alipay, ll_wxpay;
    ImageView imv_alipay, imv_wxpay;


    @Bind(R.id.tv_txed)
    public EditText tv_txed;
    @Bind(R.id.tv_dzyh)
    public EditText tv_dzyh;
    @Bind(R.id.tv_dzzh)
    public EditText tv_dzzh;
    /**
     * Raw response of the latest-paid-order query, read by zfbHan to prefill the name and account
     * fields.
     */
    String data_zfb;
    /**
     * Pay type sent to payTxOrder; it starts as aliPay to match the preselected Alipay icon and
     * changes only through the two toggle listeners.
     */
    String payWay = "aliPay";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hborder);
        // Fills the @Bind fields through the generated ViewBinder; it must follow setContentView
        // so the ids resolve.
        ButterKnife.bind(this);


        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.btn_gotoorder).setOnClickListener(this);
        findViewById(R.id.rl_order_log).setOnClickListener(this);
        // When the WeChat pay screen is dismissed, exitHan is signalled from a new thread; its
        // Handler still runs finish on the main thread.
        WXPayEntryActivity.setOnWXDismissListener(new WXPayEntryActivity.WXDismissListener() {
            @Override
            public void dismiss() {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        exitHan.sendEmptyMessage(0);
                    }
                }.start();
            }

        });
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bun");
        // The launcher must put the product under key bean inside the bun bundle; without that
        // bundle this line throws.
        bean = (TjGoodsEntity.Data) bundle.getSerializable("bean");
        ((TextView) findViewById(R.id.title)).setText(bean.title);
        LogUtils.i("传入的商品名称是" + bean.title);

        // Each '#'-separated segment becomes one TextView row, e.g. remark "a#b#c" gives three
        // rows; removeAllViews first clears any rows already in the layout.
        strs = bean.remark.split("#");
        myAdapter2 = new MyAdapter2();
        gv_notify = (LinearLayout) findViewById(R.id.gv_notify);
        gv_notify.removeAllViews();
        for (String str : strs) {
            TextView inflate = (TextView) View.inflate(getBaseContext(), R.layout.item_tv, null);
            inflate.setText(str);
            gv_notify.addView(inflate);
        }


        ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
        imv_alipay = (ImageView) findViewById(R.id.imv_alipay);
        ll_wxpay = (LinearLayout) findViewById(R.id.ll_wxpay);
        imv_wxpay = (ImageView) findViewById(R.id.imv_wxpay);
        // Alipay starts selected; the two listeners keep exactly one icon selected and payWay in
        // step with it.
        imv_alipay.setSelected(true);
        ll_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imv_alipay.setSelected(true);
                imv_wxpay.setSelected(false);
                payWay = "aliPay";
            }
        });
        ll_wxpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imv_alipay.setSelected(false);
                imv_wxpay.setSelected(true);
                payWay = "wxPay";
            }
        });


        new Thread() {
            @Override
            public void run() {
                super.run();

                try {
                    // 加载最近一笔已支付订单，用于预填到账信息
                    data_zfb = OkHttpUtils.get().url(Constant.getAllTxOrder).addParams("userId", MyApplication.user == null ? "" : MyApplication.user.data.id)
                            .addParams("offset", "1").addParams("limit", "1").addParams("orderStatus", "yizhifu")
                            .build().execute().body().string();
                    // The body goes to zfbHan instead of being parsed here because the EditText
                    // fields may only be touched on the main thread; failures are only logged,
                    // leaving the fields as they were.
                    if (data_zfb != null) {
                        zfbHan.sendEmptyMessage(0);
                    }
                    LogUtils.i("响应的数据是getOrderLog" + data_zfb);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("载入数据异常了" + e.getMessage());
                }
            }


        }.start();
    }

    /**
     * Runs on the main thread after the prefill query; only a response whose result code equals
     * Constant.SUCCESS and that has at least one record changes the fields, and each field is set
     * only when its value is non-null.
     */
    Handler zfbHan = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (data_zfb != null) {
                JSONObject jobj = JSON.parseObject(data_zfb);
                if (Constant.SUCCESS == jobj.getInteger(Constant.KEY_RESNAME)) {

                    TxOrderEntity bean = JSON.parseObject(data_zfb, TxOrderEntity.class);
                    if (bean.data.records.size() > 0) {
                        if (bean.data.records.get(0).userName != null) {
                            tv_dzyh.setText(bean.data.records.get(0).userName);
                        }
                        if (bean.data.records.get(0).zfbAcount != null) {
                            tv_dzzh.setText(bean.data.records.get(0).zfbAcount);
                        }
                    }

                }
            }
        }

        ;
    };

    @Override
    public void onClick(View v) {
        // Handles the three clicks registered in onCreate; the pay-way rows use their own
        // listeners.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;
            case R.id.rl_order_log:
                startActivity(new Intent(this, TxOrderLogActivity.class));
                CommonUtil.inActivity(this);
                break;
            case R.id.btn_gotoorder:
                //调用接口
                createOrder();
                break;
        }
    }

    /**
     * The progress dialog shown here is hidden in orderHan when the create response arrives or
     * the request fails.
     */
    private void createOrder() {
        CommonUtil.showDialog(this);
        new Thread() {
            public void run() {
                super.run();
                try {
                    // The three EditText values are read on this worker thread and sent as typed;
                    // if MyApplication.user is null, the resulting exception is caught like a
                    // network error.
                    data = OkHttpUtils.post().url(Constant.createTxOrder)
                            .addParams("userId", MyApplication.user.data.id + "")
                            .addParams("txAmount", tv_txed.getText().toString())
                            .addParams("userName", tv_dzyh.getText().toString())
                            .addParams("zfbAcount", tv_dzzh.getText().toString())
                            .build().execute().body().string();
                    if (data != null) {
                        LogUtils.i("获取的数据信息 是 " + data);
                        orderHan.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("获取商品项详情出错了 " + e.getMessage());
                    // Clearing data before signalling makes orderHan hide the dialog and return,
                    // so a failed create request never reaches the pay step.
                    data = null;
                    orderHan.sendEmptyMessage(0);
                    LogUtils.toast("网络异常!请稍后重试!");
                }
            }
        }.start();


    }

    /**
     * Main-thread step between create and pay: it always hides the progress dialog first. On a
     * code equal to Constant.SUCCESS it starts payTxOrder with the new order id and the payWay
     * selected at that moment; any other code toasts the server msg.
     */
    Handler orderHan = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CommonUtil.hideDialog();
            if (data == null) {
                return;
            }
            JSONObject json = JSONObject.parseObject(data);
            if (json.getIntValue("code") != Constant.SUCCESS) {
                LogUtils.toast(json.getString("msg"));
            } else {
                // id is final so the worker thread below can capture it.
                final String id = json.getJSONObject("data").getString("id");
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            // Overwrites data with the pay response, which orderHan2 then reads; a
                            // failure here only logs and toasts, so orderHan2 is not signalled.
                            data = OkHttpUtils.post().url(Constant.payTxOrder).addParams("id", id)
                                    .addParams("payType", payWay).build().execute().body().string();
                            if (data != null) {
                                LogUtils.i("获取的数据信息 是 " + data);
                                //调用支付的结果
                                orderHan2.sendEmptyMessage(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.i("获取商品项详情出错了 " + e.getMessage());
                            LogUtils.toast("网络异常!请稍后重试!");
                        }
                    }
                }.start();

            }
        }
    };
    /**
     * Routes a successful pay response by payWay. For aliPay it parses the response as
     * AliPayRechargeEntity and calls AliUtils.surePay with mHandler, which handles the
     * SDK_PAY_FLAG result message. For wxPay it builds a WeChat request from the data object. A
     * non-success result shows the server message.
     */
    Handler orderHan2 = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtils.i("" + data);
            if (data != null) {
                JSONObject jobj = JSON.parseObject(data);
                if (Constant.SUCCESS == jobj.getInteger(Constant.KEY_RESNAME)) {
                    //调用支付宝
                    if ("aliPay".equals(payWay)) {
                        AliPayRechargeEntity aliPayRechargeEntity = JSON.parseObject(data, AliPayRechargeEntity.class);
                        AliUtils.surePay(HbOrderActivity.this, aliPayRechargeEntity, mHandler);
                    }
                    if ("wxPay".equals(payWay)) {
                        sendPayInfo(data);
                    }
                } else {
                    LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
                }

            }
        }
    };


    /**
     * Adapter over strs in which each row shows one remark line through a ViewHolder cached in the
     * view tag; getItem always returns null and getItemId 0.
     */
    class MyAdapter2 extends BaseAdapter {
        @Override
        public int getCount() {
            return strs.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = null;
            // convertView为空时新建条目，否则复用已有条目及其ViewHolder
            if (convertView == null) {
                view = View.inflate(getBaseContext(), R.layout.item_goods_notify, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_title.setText(strs[position]);

            return view;
        }

        class ViewHolder {
            public TextView tv_title;

            public ViewHolder(View view) {
                tv_title = (TextView) view.findViewById(R.id.tv_title);
            }
        }
    }


    /**
     * Receives the Alipay outcome. SDK_PAY_FLAG messages carry a result map parsed into PayResult,
     * and a success toasts and then closes the activity through exitHan. Messages with what 2
     * carry an auth result map that is only logged.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AliUtils.SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        LogUtils.toast("恭喜!支付成功");
                        // Sending from another thread still delivers the message to exitHan on the
                        // main-thread looper it was created on.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    exitHan.sendEmptyMessage(0);
                                } catch (Exception e) {
                                    LogUtils.i("出错了" + e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        LogUtils.toast("支付失败");
                    }
                    break;
                }
                case 2: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // 获取alipay_open_id，调支付时作为参数extern_token 的value
                        // 传入，则支付账户为该授权账户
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

        ;
    };
    /**
     * Shared close path for a successful Alipay result and a dismissed WeChat pay screen; the
     * message content is ignored.
     */
    private Handler exitHan = new Handler() {
        public void handleMessage(android.os.Message msg) {
            finish();
            CommonUtil.outActivity(HbOrderActivity.this);
        }
    };


    /**
     * 调用微信支付
     */
    private void sendPayInfo(String json) {
        // Expects the pay response's data object to carry appid, partnerid, prepayid, package,
        // noncestr, timestamp and sign, which are copied one-to-one into the PayReq; a missing
        // data object makes the reads below throw.
        JSONObject jsonObject = JSON.parseObject(json);
        JSONObject data = jsonObject.getJSONObject("data");
        PayReq request = new PayReq();
        request.appId = data.getString("appid");
        IWXAPI api = WXAPIFactory.createWXAPI(this, data.getString("appid"));
        api.registerApp(data.getString("appid"));
        request.partnerId = data.getString("partnerid");
        request.prepayId = data.getString("prepayid");
        request.packageValue = data.getString("package");
        request.nonceStr = data.getString("noncestr");
        request.timeStamp = data.getString("timestamp");
        request.sign = data.getString("sign");

        // Stored in Constant.WX_APP_ID before sendReq so any code reading that field sees the
        // appid used for this request.
        Constant.WX_APP_ID = request.appId;
        api.sendReq(request);
        request.checkArgs();
    }
}
