/*
 * Shows one recommended product passed in by the caller, and lets the user choose a quantity and a
 * delivery address. It then submits the order and hands the server's reply to the Alipay helper
 * for payment. Each network call runs on a plain background thread that stores its response string
 * in a field (data or payData) and posts an empty message. The matching Handler parses that string
 * on the main thread and updates the views. The chain runs from onCreate to refreshHan for the
 * default address, then createOrder to alipayHander, then AliUtils.surePay to mHandler. A
 * successful payment refreshes MyApplication.user and then exitHan closes the screen.
 */
package com.britetor.rxjrj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.ImageLoaderOptions;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.entity.AddressEntity;
import com.britetor.rxjrj.entity.AliPayRechargeEntity;
import com.britetor.rxjrj.entity.HomesDataEntity;
import com.britetor.rxjrj.entity.UserInfoEntity;
import com.britetor.rxjrj.ui.BaseActivity;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.britetor.rxjrj.utils.aliutils.AliUtils;
import com.britetor.rxjrj.utils.aliutils.AuthResult;
import com.britetor.rxjrj.utils.aliutils.PayResult;
import com.zhy.http.okhttp.OkHttpUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

//提交订单界面
public class CreateOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The bound fields are public so the view binder class can assign them directly; making them
     * private would break binding.
     */
    @Bind(R.id.imv_alipay)
    public ImageView imv_alipay;//支付宝图片
    @Bind(R.id.imv_goods_pic)
    public ImageView imv_goods_pic;//商品图片(首页推荐的商品图片)
    @Bind(R.id.tv_name)
    public TextView tv_name;//地址联系人姓名

    @Bind(R.id.tv_phone)
    public TextView tv_phone;//联系电话
    @Bind(R.id.tv_street)
    public TextView tv_street;//地址名称
    @Bind(R.id.tv_goods_name)
    public TextView tv_goods_name;//商品名称
    @Bind(R.id.tv_goods_desc)
    public TextView tv_goods_desc;//商品描述
    @Bind(R.id.tv_total_price)
    public TextView tv_total_price;//订单总价==保证金+租金
    @Bind(R.id.tv_num)
    public TextView tv_num;//购买数量
    @Bind(R.id.tv_price)
    public TextView tv_price;//商品单价
    @Bind(R.id.tv_price0)
    public TextView tv_price0;//商品单价
    /**
     * Written by the address-loading thread and read afterwards by refreshHan on the main thread.
     */
    String data;//地址列表数据

    /**
     * Stays null until the server's default address arrives or the user picks one, and createOrder
     * refuses to submit while it is null.
     */
    AddressEntity.Data abean;//当前地址
    /**
     * Set to null after a failed request, so alipayHander can tell a failure apart from a real
     * reply.
     */
    String payData;
    //首页传递过来的 单个商品信息
    HomesDataEntity.Data.Tuijians bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_createorder);
        // Must come after setContentView, because the views to bind only exist once the layout is
        // inflated.
        ButterKnife.bind(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.btn_gotoorder).setOnClickListener(this);
        findViewById(R.id.ll_address).setOnClickListener(this);
        findViewById(R.id.tv_add).setOnClickListener(this);
        findViewById(R.id.tv_sub).setOnClickListener(this);
        imv_alipay.setSelected(true);//开启 默认选中功能
        // The caller must pass a Bundle under "bun" holding a Serializable product under "bean";
        // if either is absent, onCreate throws.
        Bundle bun = getIntent().getBundleExtra("bun");
        bean = (HomesDataEntity.Data.Tuijians) bun.getSerializable("bean");
        LogUtils.i("传入的商品名称是" + bean.goodsName);
        tv_goods_name.setText(bean.goodsName);
        tv_goods_desc.setText(bean.goodsDesc);
        tv_price.setText(bean.price + "元");
        tv_price0.setText(bean.price + "元");
        // The starting total uses whatever quantity the layout shows in tv_num. For example, price
        // "10", quantity "1" and deposit "50" give "60元(50元保证金)".
        tv_total_price.setText(calcPrice(bean.price, tv_num.getText().toString(), bean.ensureAmount));
        ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(bean.pic), imv_goods_pic, ImageLoaderOptions.options_loop);
        //地址下载开始
        if (MyApplication.user != null)//用户已登录时才获取地址
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // The blocking execute is allowed here only because this runs off the main
                        // thread; the id is prefixed with "" to make it a string parameter.
                        data = OkHttpUtils.post().url(Constant.getAdress).addParams("userId", "" + MyApplication.user.data.id).build().execute().body().string();//阻塞
                        if (data != null) {
                            LogUtils.i("获取的数据信息 是 " + data);
                            // Views cannot be touched from this thread, so the update is handed to
                            // refreshHan.
                            refreshHan.sendEmptyMessage(0);//通知handler显示地址
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.i("获取商品项详情出错了 " + e.getMessage());
                    }
                }
            }.start();
    }

    /**
     * 计算订单的总价格==租金+保证金
     */
    private String calcPrice(String price, String num, String ensureAmount) {
        //商品总价==租金+保证金
        BigDecimal total = new BigDecimal(price).multiply(new BigDecimal(num));
        // BigDecimal keeps decimal prices exact. For example, "12.5" times "3" is 37.5, and adding
        // "100" gives "137.5元(100元保证金)". A non-numeric price, quantity or deposit throws
        // NumberFormatException.
        total = total.add(new BigDecimal(ensureAmount));
        // The deposit is echoed exactly as received, not reformatted.
        return total.toString() + "元(" + ensureAmount + "元保证金)";
    }

    @Override
    public void onClick(View v) {
        // Handles the five views given this listener in onCreate.
        switch (v.getId()) {
            case R.id.rl_back:
                this.finish();
                CommonUtil.outActivity(this);
                break;

            case R.id.tv_sub:
                String num1 = tv_num.getText().toString();//点击--,数量就更新
                int nums1 = Integer.parseInt(num1);
                // The quantity never drops below 1; pressing minus at "1" changes nothing.
                if (nums1 > 1) {
                    tv_num.setText("" + (nums1 - 1));
                    tv_total_price.setText(calcPrice(bean.price, tv_num.getText().toString(), bean.ensureAmount));
                }
                break;
            case R.id.tv_add:
                String num = tv_num.getText().toString();//点击++,数量就更新
                int nums = Integer.parseInt(num);
                // Each press adds one and recomputes the total. Integer.parseInt throws if tv_num
                // does not hold a plain integer.
                if (nums >= 1) {
                    tv_num.setText("" + (nums + 1));
                    tv_total_price.setText(calcPrice(bean.price, tv_num.getText().toString(), bean.ensureAmount));
                }
                break;
            case R.id.btn_gotoorder:
                createOrder();
                break;
            case R.id.ll_address://跳转到地址选择界面
                switchAddress();
                break;
        }
    }

    /**
     * 选择地址之后，地址信息回传
     */
    private void switchAddress() {
        Intent intent = new Intent(getBaseContext(), AddressListlActivity.class);
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(intent, 1);
        CommonUtil.inActivity(this);
    }

    /**
     * 数据回传
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i(resultCode + "数据回传了" + requestCode);
        // Only request code 1 with result code 2 carries a chosen address; any other result keeps
        // the address already shown.
        if (requestCode == 1) if (resultCode == 2) {
            Bundle bun = data.getBundleExtra("bun");
            // Replaces the default address loaded by refreshHan; its id is what createOrder sends.
            abean = (AddressEntity.Data) bun.getSerializable("bean");
            tv_name.setText(abean.name);
            tv_phone.setText(abean.phone);
            tv_street.setText(abean.street);
        }
    }

    /**
     * 创建订单
     */
    private void createOrder() {
        if (abean == null) {
            LogUtils.toast("请选择地址");
        } else {
            // Disabling the button blocks duplicate submissions while the request is pending. The
            // failure branches in alipayHander and the payment-failure branch in mHandler turn it
            // back on.
            findViewById(R.id.btn_gotoorder).setEnabled(false);//提交中不再响应点击，失败后恢复
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // Sends the user id, goods id, the quantity currently shown (read from
                        // this worker thread) and the chosen address id.
                        payData = OkHttpUtils.post().url(Constant.createOrder)
                                .addParams("userId", MyApplication.user.data.id)
                                .addParams("goodsId", bean.id)
                                .addParams("num", tv_num.getText().toString())
                                .addParams("addressId", abean.id)
                                .build().execute().body().string();//阻塞
                        if (payData != null) {
                            //收到订单响应，交给alipayHander处理
                            alipayHander.sendEmptyMessage(0);
                        }
                        LogUtils.i("响应的数据是" + payData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.i("载入数据异常了" + e.getMessage());
                        // Clearing payData sends alipayHander down its null branch, which
                        // re-enables the submit button.
                        payData = null;
                        alipayHander.sendEmptyMessage(0);
                        LogUtils.toast("网络异常!请稍后重试!");
                    }
                }
            }.start();
        }
    }

    //显示获取到的地址
    Handler refreshHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // At this point data still refers to the activity's JSON string field; the local list
            // of the same name is declared only on the next line.
            AddressEntity bean = JSON.parseObject(data, AddressEntity.class);
            List<AddressEntity.Data> data = bean.data;
            // The first address in the server's list becomes the default; an empty list leaves the
            // address views untouched.
            if (data.size() > 0) {//设置默认地址
                abean = data.get(0);
                tv_name.setText(abean.name);
                tv_phone.setText(abean.phone);
                tv_street.setText(abean.street);
            }
        }
    };
    Handler alipayHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (payData != null) {
                JSONObject jobj = JSON.parseObject(payData);
                // Any result code other than Constant.SUCCESS shows the server's message and
                // re-enables the button. On success the whole reply is parsed as payment
                // parameters, and the Alipay screen is launched with mHandler as the callback.
                if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                    LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
                    findViewById(R.id.btn_gotoorder).setEnabled(true);
                } else {
                    //创建订单成功，
                    AliPayRechargeEntity aliPayRechargeEntity = JSON.parseObject(payData, AliPayRechargeEntity.class);
                    //正在拉起支付宝界面,支付
                    AliUtils.surePay(CreateOrderActivity.this, aliPayRechargeEntity, mHandler);
                }
            } else {
                // payData is null only after the exception path in createOrder.
                findViewById(R.id.btn_gotoorder).setEnabled(true);
            }
        }
    };
    /**
     * 以下均为 alipay 工具包 回调
     * sdk支付 异步通知
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // AliUtils.SDK_PAY_FLAG carries payment results and 2 carries authorization results;
            // other message codes are ignored.
            switch (msg.what) {
                case AliUtils.SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();//同步返回需要验证的信息
                    // Only this status string decides between success and failure below.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        LogUtils.toast("恭喜!支付成功");
                        // After payment, the user profile is re-fetched by openId. Only a reply
                        // code equal to Constant.SUCCESS replaces MyApplication.user and closes
                        // the screen.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                try {
                                    String data_user = OkHttpUtils.post().url(Constant.getUserByOpenId)
                                            .addParams("openId", MyApplication.user.data.openId)
                                            .build().execute().body().string();
                                    UserInfoEntity bean = JSON.parseObject(data_user, UserInfoEntity.class);
                                    if (Constant.SUCCESS == bean.code) {
                                        MyApplication.user = bean;
                                        MyApplication.user.data.phone = bean.data.phone;
                                        exitHan.sendEmptyMessage(0);
                                    }
                                } catch (Exception e) {
                                    LogUtils.i("出错了" + e.getMessage());
                                    e.printStackTrace();
                                    // A network error here still closes the screen, since the
                                    // payment itself already went through.
                                    exitHan.sendEmptyMessage(0);
                                    LogUtils.toast("网络异常!请稍后重试!");
                                }
                            }
                        }.start();
                    } else {
                        LogUtils.toast("支付失败");
                        // Re-enables the button so the user can retry the order.
                        findViewById(R.id.btn_gotoorder).setEnabled(true);
                    }
                    break;
                }
                // Authorization results are only logged; they change no state.
                case 2: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        LogUtils.i("授权成功");
                    } else {
                        // 其他状态值则为授权失败
                        LogUtils.i("授权失败");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Lets the profile-refresh thread close the screen through a main-thread message instead of
     * calling finish itself.
     */
    private Handler exitHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CreateOrderActivity.this.finish();
            CommonUtil.outActivity(CreateOrderActivity.this);
        }
    };

}
