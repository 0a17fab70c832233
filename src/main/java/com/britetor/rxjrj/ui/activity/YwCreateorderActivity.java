/*
 * Builds an order screen from the goods in ShopCarFragment.shopCarList, picks a shipping address
 * and pays by Alipay or WeChat. onCreate adds one OrderGoodsView per cart item and, for a
 * logged-in user, fetches addresses on a worker thread for refreshHan. The address lives in abean,
 * set by refreshHan or onActivityResult, and orderPay sends nothing while it is null. orderPay
 * posts the order off the main thread, and orderHan starts the SDK named by payType. A paid Alipay
 * result in mHandler, or the dismiss callback from WXPayEntryActivity, reaches exitHan, which
 * broadcasts refreshCarData and closes the screen.
 */
package com.britetor.rxjrj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.ImageLoaderOptions;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.entity.AddressEntity;
import com.britetor.rxjrj.entity.AliPayRechargeEntity;
import com.britetor.rxjrj.entity.ShopCarEntity;
import com.britetor.rxjrj.ui.BaseActivity;
import com.britetor.rxjrj.ui.fragment.ShopCarFragment;
import com.britetor.rxjrj.ui.view.OrderGoodsView;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.britetor.rxjrj.utils.aliutils.AliUtils;
import com.britetor.rxjrj.utils.aliutils.AuthResult;
import com.britetor.rxjrj.utils.aliutils.PayResult;
import com.britetor.rxjrj.wxapi.WXPayEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class YwCreateorderActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.tv_name)
    public TextView tv_name;
    @Bind(R.id.tv_phone)
    public TextView tv_phone;
    @Bind(R.id.tv_street)
    public TextView tv_street;

    @Bind(R.id.imv_alipay)
    public ImageView imv_alipay;
    @Bind(R.id.imv_wxpay)
    public ImageView imv_wxpay;

    @Bind(R.id.tv_total_price)
    public TextView tv_total_price;

    @Bind(R.id.ll_main)
    public LinearLayout ll_main;

    @Bind(R.id.ll_setaddress)
    public LinearLayout ll_setaddress;
    @Bind(R.id.ll_address)
    public LinearLayout ll_address;

    /**
     * One row per cart item, in the order of shopCarList. orderPay builds its goods and quantity
     * strings from this list.
     */
    List<OrderGoodsView> vList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects a window feature request once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ywcreateorder);
        // Fills the @Bind fields. It needs the layout set on the line above, or the required
        // lookups fail.
        ButterKnife.bind(this);

        findViewById(R.id.rl_back).setOnClickListener(this);
        // Both the filled address panel and the set-address prompt open the address list.
        findViewById(R.id.ll_address).setOnClickListener(this);
        findViewById(R.id.ll_setaddress).setOnClickListener(this);
        findViewById(R.id.btn_gotoorder).setOnClickListener(this);
        //展示选中的 订单数据
        BigDecimal totalPrice = BigDecimal.ZERO;
        // Reads the shared static cart list once. The rows are not rebuilt if that list changes
        // while this screen is open.
        for (int i = 0; i < ShopCarFragment.shopCarList.size(); i++) {

            ShopCarEntity.Data carGoods = ShopCarFragment.shopCarList.get(i);
            OrderGoodsView v = new OrderGoodsView(YwCreateorderActivity.this);
            v.setGoods(carGoods);
            // Each row is also given the shared total view.
            v.setTotalPrice(tv_total_price);
            v.tv_goods_name.setText(carGoods.goods.goodsName);
            v.tv_goods_desc.setText(carGoods.goods.goodsDesc);
            v.tv_num.setText(carGoods.buyNum);
            // Line total is cut to whole yuan. For example, unit price 19.9 with quantity 3 gives
            // 59.7, kept as 59. The price is taken as the decimal it shows (valueOf), not as the
            // double just below it, so 0.29 with quantity 100 gives 29, not 28.
            int prices0 = BigDecimal.valueOf(carGoods.goods.goodsFinalPrice.doubleValue()).multiply(new BigDecimal(carGoods.buyNum)).intValue();
            // Unit price and list price are shown cut to whole yuan as well, so 19.9 shows as 19元.
            v.tv_price0.setText(new BigDecimal(carGoods.goods.goodsFinalPrice.doubleValue()).intValue() + "元");
            v.tv_price1.setText(new BigDecimal(carGoods.goods.goodsPrice.doubleValue()).intValue() + "元");
            ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(carGoods.goods.goodsPic), v.imv_goods_pic, ImageLoaderOptions.options_loop);
            ll_main.addView(v);
            vList.add(v);
            // The total adds line totals that were already truncated: lines of 59.7 and 20.5 add
            // as 59 + 20 = 79, not 80.
            totalPrice = totalPrice.add(new BigDecimal(prices0));
        }
        tv_total_price.setText(totalPrice.intValue() + "元");

        // Alipay starts selected to match the initial value of payType.
        imv_alipay.setSelected(true);
        findViewById(R.id.ll_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imv_alipay.setSelected(true);
                imv_wxpay.setSelected(false);
                // Only payType decides which SDK is used later. The image selection is for
                // display.
                payType = "aliPay";
            }
        });
        findViewById(R.id.ll_wxpay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imv_alipay.setSelected(false);
                imv_wxpay.setSelected(true);
                payType = "wxPay";
            }
        });
        // With no logged-in user no address is fetched. abean then stays null, and orderPay only
        // asks for an address until one is picked in the list.
        if (MyApplication.user != null) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // The network call runs off the main thread. The body is passed back
                        // in the message to refreshHan, which runs on the main thread.
                        String data = OkHttpUtils.post().url(Constant.getAdress)
                                .addParams("userId", "" + MyApplication.user.data.id)
                                .build().execute().body().string();
                        // On success the raw string travels as msg.obj. On an exception nothing is
                        // posted, and both address panels keep their visibility from the layout.
                        if (data != null) {
                            LogUtils.i("获取的数据信息 是 " + data);
                            refreshHan.obtainMessage(0, data).sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.i("获取商品项详情出错了 " + e.getMessage());
                    }
                }
            }.start();
        }

        // Registers a callback on WXPayEntryActivity. Its dismiss goes through exitHan, so closing
        // runs on the main thread.
        WXPayEntryActivity.setOnWXDismissListener(new WXPayEntryActivity.WXDismissListener() {
            @Override
            public void dismiss() {
                exitHan.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Shipping address for the order. It is null until refreshHan or onActivityResult fills it,
     * and orderPay checks it before sending.
     */
    AddressEntity.Data abean;
    /**
     * Shows the first address in the list of the reply in msg.obj, or the set-address prompt when
     * the list is empty.
     */
    Handler refreshHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reply must carry a data list. Its first entry becomes the default address.
            AddressEntity addressEntity = JSON.parseObject((String) msg.obj, AddressEntity.class);
            List<AddressEntity.Data> data = addressEntity.data;
            if (data.size() > 0) {
                abean = data.get(0);
                tv_name.setText(abean.name);
                tv_phone.setText(abean.phone);
                tv_street.setText(abean.street);
                ll_setaddress.setVisibility(View.GONE);
                ll_address.setVisibility(View.VISIBLE);
            } else {
                ll_setaddress.setVisibility(View.VISIBLE);
                ll_address.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;
            case R.id.btn_gotoorder:
                orderPay();
                break;
            case R.id.ll_address:
                switchAddress();
                break;
            case R.id.ll_setaddress:
                switchAddress();
                break;
        }
    }

    /**
     * Holds either aliPay or wxPay. It is sent with the order, and orderHan reads it again when
     * the reply arrives rather than using the value that was sent.
     */
    public String payType = "aliPay";
    /**
     * Shows the server message when the result code of the reply in msg.obj is not SUCCESS, and
     * lets the order be sent again. Otherwise it starts payment with the same response.
     */
    Handler orderHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            LogUtils.i("" + data);
            CommonUtil.hideDialog();
            // A null obj means the request failed before any reply came back.
            if (data != null) {
                JSONObject jobj = JSON.parseObject(data);
                // The result code sits under Constant.KEY_RESNAME and the message text under
                // Constant.KEY_MSG.
                if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                    LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
                    findViewById(R.id.btn_gotoorder).setEnabled(true);
                } else {
                    //调用 AliPay
                    if ("aliPay".equals(payType)) {
                        // The whole reply is parsed again as AliPayRechargeEntity. mHandler
                        // receives the outcome, and the order button stays disabled unless that
                        // outcome is a failure.
                        AliPayRechargeEntity aliPayRechargeEntity = JSON.parseObject(data, AliPayRechargeEntity.class);
                        AliUtils.surePay(YwCreateorderActivity.this, aliPayRechargeEntity, mHandler);
                    }
                    if ("wxPay".equals(payType)) {
                        sendPayInfo(data);
                        // WeChat answers only through WXPayEntryActivity, if at all.
                        findViewById(R.id.btn_gotoorder).setEnabled(true);
                    }
                }
            } else {
                findViewById(R.id.btn_gotoorder).setEnabled(true);
            }
        }
    };

    private void orderPay() {
        // Without an address nothing is sent, and the button stays enabled.
        if (abean == null) {
            LogUtils.toast("请完善收货地址!");
        } else {
            final StringBuilder goodsId = new StringBuilder();
            final StringBuilder buy_num = new StringBuilder();
            for (OrderGoodsView v : vList) {
                // Both strings end with a comma: goods with ids 5 and 8 and quantities 2 and 1
                // give "5,8," and "2,1,". Quantities come from the tv_num text of each row at
                // submit time, not from buyNum.
                goodsId.append(v.getGoods().goods.id + ",");
                buy_num.append(v.tv_num.getText().toString() + ",");
            }
            LogUtils.i(goodsId.toString());
            findViewById(R.id.btn_gotoorder).setEnabled(false);//提交中不再响应点击，失败后恢复
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // payType is read when this thread runs, so the value sent is the one
                        // selected at that moment.
                        String data = OkHttpUtils.post().url(Constant.pingGouYw)
                                .addParams("user_id", "" + MyApplication.user.data.id)
                                .addParams("goods_id", "" + goodsId.toString())
                                .addParams("buy_num", buy_num.toString())
                                .addParams("payType", payType)
                                .build().execute().body().string();
                        if (data != null) {
                            LogUtils.i("获取的数据信息 是 " + data);
                            orderHan.obtainMessage(0, data).sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.i("获取商品项详情出错了 " + e.getMessage());
                        // Sends an empty message, so orderHan sees a null obj and re-enables the
                        // button.
                        orderHan.sendEmptyMessage(0);
                        LogUtils.toast("网络异常!请稍后重试!");
                    }
                }
            }.start();
        }
    }

    private void sendPayInfo(String response) {
        // The prepay fields sit in the data object of the reply, under the lower-case keys read
        // below.
        JSONObject json = JSON.parseObject(response).getJSONObject("data");
        final IWXAPI msgApi;
        PayReq request = new PayReq();
        request.appId = json.getString("appid");
        // The API object is created and registered with the app id from the server reply, not with
        // a fixed id.
        msgApi = WXAPIFactory.createWXAPI(YwCreateorderActivity.this, json.getString("appid"));
        msgApi.registerApp(json.getString("appid"));
        request.partnerId = json.getString("partnerid");
        request.prepayId = json.getString("prepayid");
        request.packageValue = json.getString("package");
        request.nonceStr = json.getString("noncestr");
        request.timeStamp = json.getString("timestamp");
        request.sign = json.getString("sign");
        // Stores the app id in a static field shared across the app.
        Constant.WX_APP_ID = request.appId;
        msgApi.sendReq(request);
        request.checkArgs();
    }

    private void switchAddress() {
        Intent intent;
        intent = new Intent(getBaseContext(), AddressListlActivity.class);
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(intent, 1);
        CommonUtil.inActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i(resultCode + "数据回传了" + requestCode);
        // Only result code 2 carries a chosen address, in the bundle "bun" under the key "bean".
        // Any other result keeps the current address.
        if (requestCode == 1
                && resultCode == 2) {
            //获取数据并更改 地址 配置
            ll_setaddress.setVisibility(View.GONE);
            ll_address.setVisibility(View.VISIBLE);
            abean = (AddressEntity.Data) data.getBundleExtra("bun").getSerializable("bean");
            tv_name.setText(abean.name);
            tv_phone.setText(abean.phone);
            tv_street.setText(abean.street);
        }
    }

    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Alipay reports through msg.what SDK_PAY_FLAG, with a map of result fields in
                // msg.obj.
                case AliUtils.SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        LogUtils.toast("恭喜!支付成功");
                        // exitHan still handles the message on the main thread, since it was
                        // created there and belongs to the main looper.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                exitHan.sendEmptyMessage(0);
                            }
                        }.start();
                    } else {
                        // Any status other than 9000 counts as failure and allows another submit.
                        LogUtils.toast("支付失败");
                        findViewById(R.id.btn_gotoorder).setEnabled(true);
                    }
                    break;
                }
                // Authorization results are only logged here and change no state.
                case 2: {
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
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

    private Handler exitHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The local broadcast refreshCarData goes out before finish, so receivers registered
            // with LocalBroadcastManager in this process learn that the order closed.
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(YwCreateorderActivity.this);
            Intent intent = new Intent("refreshCarData");
            localBroadcastManager.sendBroadcast(intent);
            finish();
            CommonUtil.outActivity(YwCreateorderActivity.this);
        }
    };
}
