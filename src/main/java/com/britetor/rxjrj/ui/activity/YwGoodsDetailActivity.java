/*
 * Shows one goods item of a group-buy round and lets the user add it to the cart or place an order
 * paid with Alipay or WeChat Pay. onCreate fills the views from the serializable bean in the
 * intent bundle, then starts background requests for the join records, the cart count and the
 * saved address. The join-record and cart threads store their replies in fields and post empty
 * messages to Handlers that parse those fields on the main thread; the address thread sets abean
 * directly. An order runs pingou, orderPay, orderHan, then either AliUtils with mHandler or
 * sendPayInfo. The screen closes through exitHan after an Alipay success or when
 * WXPayEntryActivity's static listener fires.
 */
package com.britetor.rxjrj.ui.activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.britetor.rxjrj.entity.PingouYwLogEntity;
import com.britetor.rxjrj.entity.ShopCarEntity;
import com.britetor.rxjrj.entity.YwgoodsEntity;
import com.britetor.rxjrj.ui.BaseActivity;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.britetor.rxjrj.utils.ShopCarAnim;
import com.britetor.rxjrj.utils.aliutils.AliUtils;
import com.britetor.rxjrj.utils.aliutils.AuthResult;
import com.britetor.rxjrj.utils.aliutils.PayResult;
import com.britetor.rxjrj.wxapi.WXPayEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener; onClick dispatches the four views registered in onCreate by id.
 */
public class YwGoodsDetailActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.imv_goods_pic)
    public ImageView imv_goods_pic;// 商品详情图像
    @Bind(R.id.ll_notify_content)
    public LinearLayout ll_notify_content;// 通告内容
    @Bind(R.id.ll_cyjl)
    public LinearLayout ll_cyjl;// 参与记录
    @Bind(R.id.ll_join_record)
    public LinearLayout ll_join_record;// 参与记录
    @Bind(R.id.imv_go)
    public ImageView imv_go;// 展开箭头
    @Bind(R.id.tv_status)
    public TextView tv_status;// 状态
    @Bind(R.id.imv_shopcar)
    public ImageView imv_shopcar;// 购物车
    @Bind(R.id.tv_name)
    public TextView tv_name;// 名称
    @Bind(R.id.tv_desc)
    public TextView tv_desc;// 描述
    @Bind(R.id.tv_qihao)
    public TextView tv_qihao;// 第多少期
    @Bind(R.id.tv_reward_time)
    public TextView tv_reward_time;// 开奖时间
    @Bind(R.id.tv_need_renshu)
    public TextView tv_need_renshu;// 需要人数
    @Bind(R.id.tv_current_renshu)
    public TextView tv_current_renshu;// 当前人数
    @Bind(R.id.tv_jindu)
    public TextView tv_jindu;// 进度
    @Bind(R.id.tv_shopcarnum)
    public TextView tv_shopcarnum;// 购物车数量
    @Bind(R.id.tv_finalprice)
    public TextView tv_finalprice;// 现在价格
    @Bind(R.id.tv_oldprice)
    public TextView tv_oldprice;// 原价格
    /**
     * Runs on the main thread after initShopCarNum has stored shopcarData; the number shown is the
     * count of entries in the reply's data list, not a sum of their quantities.
     */
    Handler shopcarHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ShopCarEntity shopCarEntity = JSON.parseObject(shopcarData, ShopCarEntity.class);
            tv_shopcarnum.setText("" + shopCarEntity.data.size());
        }
    };
    /**
     * True means the next tap on ll_cyjl hides the join records; it starts true, so the first tap
     * hides them and the second shows them again.
     */
    private boolean isFirst = true;
    /**
     * Goods bean from the starting intent, read by onCreate, the request threads, addCar, orderPay
     * and the order dialog, so it must be set before any of them runs.
     */
    YwgoodsEntity.Data records;
    /**
     * Raw reply of the cart request, written on a worker thread and read by shopcarHan.
     */
    String shopcarData;
    /**
     * Raw reply of the join-record request, written on a worker thread and handed to parseJson by
     * updateHan.
     */
    String datarecord;
    /**
     * Lets the join-record thread get its rows built and added on the main thread, where view
     * changes belong.
     */
    Handler updateHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            parseJson(datarecord);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the platform throws when the
        // feature is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ywgoodsdetail);
        // Fills the @Bind fields through the generated binder; it must run after setContentView so
        // the ids can be found.
        ButterKnife.bind(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.btn_pingou).setOnClickListener(this);
        findViewById(R.id.btn_addcar).setOnClickListener(this);
        findViewById(R.id.imv_shopcar).setOnClickListener(this);
        // The intent must carry a bundle under "bun" holding a YwgoodsEntity.Data under "bean";
        // with no such bundle this line throws and the screen does not open.
        records = (YwgoodsEntity.Data) getIntent().getBundleExtra("bun").getSerializable("bean");
        ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(records.goodsPic), imv_goods_pic, ImageLoaderOptions.options_loop);
        tv_status.setText("待开奖");
        tv_name.setText(records.goodsName);
        tv_desc.setText(records.goodsDesc);
        tv_qihao.setText("第" + records.goodsPeriod + "期");
        tv_reward_time.setText(records.rewardTime);
        tv_need_renshu.setText(records.goodsNeednum + "人次");
        tv_current_renshu.setText(records.currentPerson + "人次");
        tv_jindu.setText(records.goodsProgress + "%");
        // BigDecimal parses the price string and intValue drops the fraction, so a price of
        // "12.90" shows as 12元.
        tv_oldprice.setText(new BigDecimal(records.goodsPrice).intValue() + "元");
        // Strikes through the original price so it reads as crossed out beside the final price.
        tv_oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_finalprice.setText(new BigDecimal(records.goodsFinalPrice).intValue() + "元");
        //箭头转动

        ObjectAnimator anim = ObjectAnimator//
                .ofFloat(imv_go, "rotation", 0,//
                        90);
        // Turns the arrow from 0 to 90 degrees in 50 ms, the same angle showOrHide gives when the
        // records are shown.
        anim.setDuration(50);
        anim.start();
        // remark is split on '#' and each piece becomes one TextView line; a remark without '#'
        // gives a single line.
        String[] remarks = records.remark.split("#");
        for (String s : remarks) {
            TextView tv = new TextView(getBaseContext());
            tv.setText("" + s);
            tv.setTextColor(getResources().getColor(R.color.home_chongzhiguize_press));
            ll_notify_content.addView(tv);
        }
        //参与记录
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Asks for the page at offset 1 with limit 10 of join records for this goods
                    // id; the reply text stays in datarecord for updateHan.
                    datarecord = OkHttpUtils.get().url(Constant.getAllYwRecords)//
                            .addParams("offset", "1")//
                            .addParams("limit", "10")//
                            .addParams("goodsId", records.id)//
                            .build().execute().body().string();
                    if (datarecord != null) {
                        updateHan.sendEmptyMessage(0);
                    }
                    LogUtils.i("响应的数据是getOrderLog" + datarecord);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("载入数据异常了" + e.getMessage());
                }
            }
        }.start();
        ll_cyjl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHide();
            }
        });
        // Registered as a static listener on WXPayEntryActivity, released in onDestroy. When it
        // fires, this screen closes through exitHan with message 1.
        WXPayEntryActivity.setOnWXDismissListener(new WXPayEntryActivity.WXDismissListener() {
            @Override
            public void dismiss() {
                // exitHan belongs to the main thread, so finish runs there whatever thread dismiss
                // is called on.
                new Thread() {
                    public void run() {
                        super.run();
                        exitHan.sendEmptyMessage(1);
                    }
                }.start();

            }
        });
        // Both start background requests that read MyApplication.user; initAddr skips its request
        // with no user, while initShopCarNum reads the user inside its try block and only logs
        // when that fails.
        initShopCarNum();
        initAddr();

    }

    /**
     * Fetches the user's saved addresses once and keeps the first in abean, which pingou and
     * orderPay read later. If the list is empty or the request fails, abean stays as it was and
     * orderPay asks for an address.
     */
    private void initAddr() {
        if (MyApplication.user != null) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        data = OkHttpUtils.post().url(Constant.getAdress)//
                                .addParams("userId", "" + MyApplication.user.data.id)//
                                .build().execute().body().string();
                        if (data != null) {
                            LogUtils.i("获取的数据信息 是 " + data);
                            AddressEntity addressEntity = JSON.parseObject(data, AddressEntity.class);
                            List<AddressEntity.Data> data = addressEntity.data;
                            // An empty list leaves abean unchanged; only the first entry is ever
                            // taken.
                            if (data.size() > 0) {
                                abean = data.get(0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.i("获取商品项详情出错了 " + e.getMessage());
                    }

                }
            }.start();
        }


    }

    /**
     * Loads the current user's cart on a worker thread and lets shopcarHan show the entry count;
     * addCar calls it again after each add, so the badge follows the server's state.
     */
    private void initShopCarNum() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    shopcarData = OkHttpUtils.get().url(Constant.getShopCarYw)//
                            .addParams("userId", MyApplication.user.data.id)//
                            .build().execute().body().string();
                    if (shopcarData != null) {
                        shopcarHan.sendEmptyMessage(0);
                    }
                    LogUtils.i("响应的数据是" + shopcarData);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("载入数据异常了");
                }
            }
        }.start();
    }

    /**
     * Toggles on each call. When isFirst is set, the arrow goes to 360 degrees, which looks like
     * 0, and the records are hidden; otherwise the arrow returns to 90 and they are shown. The 1
     * ms duration makes the turn instant, and the shown caller is the ll_cyjl click listener on
     * the main thread.
     */
    private synchronized void showOrHide() {
        if (isFirst) {
            ObjectAnimator anim = ObjectAnimator//
                    .ofFloat(imv_go, "rotation", 0,//
                            360);
            anim.setDuration(1);
            anim.start();
            isFirst = false;
            ll_join_record.setVisibility(View.GONE);
        } else {
            ObjectAnimator anim = ObjectAnimator//
                    .ofFloat(imv_go, "rotation", 0,//
                            90);
            anim.setDuration(1);
            anim.start();
            isFirst = true;
            ll_join_record.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one item_join row per record and appends it to ll_join_record, so a second call would
     * add rows rather than replace them. It does nothing when the result field differs from
     * Constant.SUCCESS or the data list is null or empty. Each record needs a user, since its
     * nickName and logo are read.
     */
    private void parseJson(String datarecord) {
        if (datarecord != null) {
            JSONObject jobj = JSON.parseObject(datarecord);
            if (Constant.SUCCESS == jobj.getInteger(Constant.KEY_RESNAME)) {
                PingouYwLogEntity bean = JSON.parseObject(datarecord, PingouYwLogEntity.class);
                if (bean.data != null && bean.data.size() > 0) {
                    for (int i = 0; i < bean.data.size(); i++) {
                        // Each row is inflated fresh with no parent and only joins the list at
                        // addView below.
                        View view = View.inflate(getBaseContext(), R.layout.item_join, null);
                        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                        tv_name.setText(bean.data.get(i).user.nickName);
                        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                        tv_time.setText(bean.data.get(i).creatorTime);
                        TextView tv_joinnum = (TextView) view.findViewById(R.id.tv_joinnum);
                        tv_joinnum.setText("参与了" + bean.data.get(i).buyNum + "人次");
                        ImageView imv_zj_pic = (ImageView) view.findViewById(R.id.imv_zj_pic);
                        ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(bean.data.get(i).user.logo), imv_zj_pic, ImageLoaderOptions.options_loop);

                        ll_join_record.addView(view);
                    }
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                // Every navigation in this class pairs finish or startActivity with
                // CommonUtil.outActivity or inActivity.
                finish();
                CommonUtil.outActivity(YwGoodsDetailActivity.this);
                break;
            case R.id.btn_pingou:
                pingou();
                break;
            case R.id.imv_shopcar:
                // Opens the full cart screen; the badge here updates only through initShopCarNum,
                // not on return.
                startActivity(new Intent(this, ShopCarActivity.class));
                CommonUtil.inActivity(this);
                break;
            case R.id.btn_addcar:
                addCar();
                break;
        }
    }

    /**
     * Plays the fly-to-cart animation from the goods image to the cart icon at once, without
     * waiting for the server, then adds the item on a worker thread.
     */
    private void addCar() {
        ShopCarAnim anim = new ShopCarAnim();
        anim.top = imv_goods_pic;
        anim.bottom = imv_shopcar;
        anim.startAnim(imv_shopcar, records.goodsPic, this);

        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Always adds a single unit, because buyNum is fixed at "1" here, whatever
                    // count the order dialog holds.
                    String data = OkHttpUtils.get().url(Constant.addShopCarDzw)//
                            .addParams("userId", MyApplication.user.data.id)//
                            .addParams("goodsId", records.id)//
                            .addParams("buyNum", "1")//
                            .build().execute().body().string();
                    // Sends the "refreshCarData" local broadcast so in-process receivers reload
                    // the cart. It goes out once the request returns, whatever the reply says.
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(YwGoodsDetailActivity.this);
                    Intent intent = new Intent("refreshCarData");
                    localBroadcastManager.sendBroadcast(intent);
                    LogUtils.i("响应的数据是" + data);
                    // Starts a further thread, so the count is re-read only after this add has
                    // come back.
                    initShopCarNum();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("载入数据异常了" + e.getMessage());
                }
            }
        }.start();

    }

    /**
     * buy_num is the trimmed dialog text and goes to the server as-is. With no address in abean,
     * only a toast is shown; otherwise the order request is built from the user, goods id, count
     * and the current payType.
     */
    private void orderPay(final String buy_num) {
        if (abean == null) {
            LogUtils.toast("请完善收货地址!");
        } else {
            mAlertDialog.findViewById(R.id.btn_pingou).setEnabled(false);//提交中不再响应点击，失败后恢复
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // orderHan gets the reply in the message: initAddr writes the field data.
                        String data = OkHttpUtils.post().url(Constant.pingGouYw)//
                                .addParams("user_id", "" + MyApplication.user.data.id)//
                                .addParams("goods_id", records.id)//
                                .addParams("buy_num", buy_num)//
                                .addParams("payType", payType)//
                                .build().execute().body().string();
                        if (data != null) {
                            LogUtils.i("获取的数据信息 是 " + data);
                            // obtainMessage puts the reply in msg.obj, which orderHan reads; the
                            // what value 0 is never checked there.
                            orderHan.obtainMessage(0, data).sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.i("获取商品项详情出错了 " + e.getMessage());
                        // The empty message leaves msg.obj null, so orderHan only hides the
                        // progress dialog and turns the order button back on.
                        orderHan.sendEmptyMessage(0);
                        LogUtils.toast("网络异常!请稍后重试!");
                    }
                }
            }.start();
        }

    }

    /**
     * Receiving address for an order, set by initAddr from the first saved address or by
     * onActivityResult after a pick; while null, orderPay refuses to send.
     */
    AddressEntity.Data abean;
    /**
     * Order dialog last built by pingou; orderHan and mHandler reach its button through this
     * field, so they rely on pingou having run first.
     */
    Dialog mAlertDialog;
    /**
     * Raw address reply, written by initAddr's thread.
     */
    String data;
    /**
     * Set by the payment rows in initData and read twice: when the order request is built and when
     * orderHan picks which SDK to start.
     */
    public String payType = "aliPay";
    /**
     * Runs on the main thread and first hides the progress dialog. On SUCCESS of the reply in
     * msg.obj it hands the order to Alipay or WeChat Pay per payType; otherwise it shows the
     * server's message, or nothing when there is no reply, and lets the order be sent again.
     */
    Handler orderHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            LogUtils.i("" + data);
            CommonUtil.hideDialog();
            if (data != null) {
                //解析数据

                JSONObject jobj = JSON.parseObject(data);
                if (Constant.SUCCESS == jobj.getInteger(Constant.KEY_RESNAME)) {
                    if ("aliPay".equals(payType)) {
                        AliPayRechargeEntity aliPayRechargeEntity = JSON.parseObject(data, AliPayRechargeEntity.class);
                        // surePay is given mHandler, which later gets the SDK result with what set
                        // to AliUtils.SDK_PAY_FLAG.
                        AliUtils.surePay(YwGoodsDetailActivity.this, aliPayRechargeEntity, mHandler);
                    }
                    if ("wxPay".equals(payType)) {
                        sendPayInfo(data);
                        // WeChat answers only through WXPayEntryActivity, if at all.
                        mAlertDialog.findViewById(R.id.btn_pingou).setEnabled(true);
                    }
                } else {
                    LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
                    mAlertDialog.findViewById(R.id.btn_pingou).setEnabled(true);
                }
            } else {
                mAlertDialog.findViewById(R.id.btn_pingou).setEnabled(true);
            }
        }
    };
    /**
     * Receives results from the Alipay helper: SDK_PAY_FLAG carries a payment result map and 2 an
     * authorization result map; any other what is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AliUtils.SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {

                        LogUtils.toast("恭喜!支付成功");
                        // On status 9000 the screen closes through exitHan with what 0, after the
                        // success toast.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                exitHan.sendEmptyMessage(0);
                            }
                        }.start();

                    } else {
                        LogUtils.toast("支付失败");
                        // Any other status turns the order button back on so the user can try
                        // again.
                        mAlertDialog.findViewById(R.id.btn_pingou).setEnabled(true);
                    }
                    break;
                }
                case 2: {
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // The authorization result is only logged and changes nothing on screen.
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
     * Builds a new order dialog on every call and stores it in mAlertDialog, replacing the earlier
     * one. Its address views are kept in fields so onActivityResult can update the open dialog
     * after a pick.
     */
    private void pingou() {
        mAlertDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = View.inflate(this, R.layout.page_dialog_pingounew, null);
        final EditText et_buy_num = (EditText) view.findViewById(R.id.et_buy_num);
        view.findViewById(R.id.btn_pingou).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the count at tap time, so changes from the +, − and preset buttons all
                // reach the order.
                orderPay(et_buy_num.getText().toString().trim());
            }
        });
        //地址初始化
        tv_recname = (TextView) view.findViewById(R.id.tv_recname);
        tv_recphone = (TextView) view.findViewById(R.id.tv_recphone);
        tv_recaddress = (TextView) view.findViewById(R.id.tv_recaddress);
        ll_address = view.findViewById(R.id.ll_address);
        ll_setaddress = view.findViewById(R.id.ll_setaddress);
        // Shows the address block when abean is known, otherwise the add-address prompt; both open
        // the address list.
        if (abean != null) {
            view.findViewById(R.id.ll_address).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_setaddress).setVisibility(View.GONE);
            tv_recname.setText(abean.name);
            tv_recphone.setText(abean.phone);
            tv_recaddress.setText(abean.street);
        } else {
            view.findViewById(R.id.ll_address).setVisibility(View.GONE);
            view.findViewById(R.id.ll_setaddress).setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.ll_address).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchAddress();
            }
        });
        view.findViewById(R.id.ll_setaddress).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchAddress();
            }
        });

        // Must run after the view is inflated and before show, since it wires the dialog's
        // controls on that view.
        initData(view, mAlertDialog);
        mAlertDialog.setCancelable(true);
        mAlertDialog.setContentView(view);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Uses the display width in pixels; with BOTTOM gravity this lays the dialog out as a
        // full-width sheet along the bottom edge.
        int width = display.getWidth();
        Window dialogWindow = mAlertDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = width;// 宽度
        dialogWindow.setAttributes(lp);

        mAlertDialog.show();
    }

    public TextView tv_recname;// 收货人名称
    public TextView tv_recphone; //收货人电话
    public TextView tv_recaddress;//收货人地址
    View ll_address;//显示地址的容器
    View ll_setaddress;//添加收货地址

    private void switchAddress() {
        // Request code 1 is the one onActivityResult matches.
        startActivityForResult(new Intent(getBaseContext(), AddressListlActivity.class), 1);
        CommonUtil.inActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("" + resultCode + "数据回传了" + requestCode);
        // Only request 1 with result code 2 carries a picked address; any other result, such as
        // RESULT_CANCELED, changes nothing.
        if (requestCode == 1 && resultCode == 2) {
            // The result uses the same "bun"/"bean" bundle layout as the starting intent; the text
            // views written below belong to the last dialog pingou built.
            Bundle b = data.getBundleExtra("bun");
            abean = (AddressEntity.Data) b.getSerializable("bean");
            tv_recname.setText(abean.name);
            tv_recphone.setText(abean.phone);
            tv_recaddress.setText(abean.street);
            ll_address.setVisibility(View.VISIBLE);
            ll_setaddress.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the dialog's goods summary and wires its controls. The payment rows set payType, the +
     * and − buttons step the count, and the four presets select themselves and write a count. The
     * count lives only as text in et_buy_num, and orderPay reads it back on submit.
     */
    private void initData(final View view, final Dialog dialog) {
        ImageView imv_goods_pics = (ImageView) view.findViewById(R.id.imv_goods_pic);
        ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(records.goodsPic), imv_goods_pics, ImageLoaderOptions.options_loop);
        ((TextView) view.findViewById(R.id.tv_need_renshu)).setText("总需" + records.goodsNeednum + "人");
        ((TextView) view.findViewById(R.id.tv_current_renshu)).setText("当前" + records.currentPerson + "人");
        ((TextView) view.findViewById(R.id.tv_goods_name)).setText("" + records.goodsName);
        view.findViewById(R.id.imv_close_dialog).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final ImageView imv_alipay = (ImageView) view.findViewById(R.id.imv_alipay);
        final ImageView imv_wxpay = (ImageView) view.findViewById(R.id.imv_wxpay);
        LinearLayout ll_alipay = (LinearLayout) view.findViewById(R.id.ll_alipay);
        LinearLayout ll_wxpay = (LinearLayout) view.findViewById(R.id.ll_wxpay);
        // Alipay is shown as selected each time a dialog is built.
        imv_alipay.setSelected(true);
        imv_wxpay.setSelected(false);
        ll_alipay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                imv_alipay.setSelected(true);
                imv_wxpay.setSelected(false);
                payType = "aliPay";
            }
        });
        ll_wxpay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                imv_alipay.setSelected(false);
                imv_wxpay.setSelected(true);
                payType = "wxPay";
            }
        });
        final EditText et_buy_num = (EditText) view.findViewById(R.id.et_buy_num);
        view.findViewById(R.id.rl_add).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Parses the current text, so a blank or non-numeric field throws. The count stops
                // at goodsNeednum: with 100 needed, 99 becomes 100 and further taps do nothing.
                int num = Integer.parseInt(et_buy_num.getText().toString().trim());
                if (num >= Integer.parseInt(records.goodsNeednum)) {
                    return;
                }
                et_buy_num.setText("" + (num + 1));
            }
        });
        view.findViewById(R.id.rl_sub).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = Integer.parseInt(et_buy_num.getText().toString().trim());
                // Decrements unless the count is exactly 1, so 3 becomes 2 and 1 stays 1.
                if (num != 1) {
                    et_buy_num.setText("" + (num - 1));
                }
            }
        });
        //处理购买数量档次的选择
        view.findViewById(R.id.tv_shi).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each preset clears the other three so only one shows as selected.
                view.findViewById(R.id.tv_shi).setSelected(true);
                view.findViewById(R.id.tv_wushi).setSelected(false);
                view.findViewById(R.id.tv_bai).setSelected(false);
                view.findViewById(R.id.tv_shaokong).setSelected(false);
                et_buy_num.setText("10");
            }
        });
        view.findViewById(R.id.tv_wushi).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.tv_shi).setSelected(false);
                view.findViewById(R.id.tv_wushi).setSelected(true);
                view.findViewById(R.id.tv_bai).setSelected(false);
                view.findViewById(R.id.tv_shaokong).setSelected(false);
                et_buy_num.setText("50");
            }
        });
        view.findViewById(R.id.tv_bai).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.tv_shi).setSelected(false);
                view.findViewById(R.id.tv_wushi).setSelected(false);
                view.findViewById(R.id.tv_bai).setSelected(true);
                view.findViewById(R.id.tv_shaokong).setSelected(false);
                et_buy_num.setText("100");
            }
        });
        view.findViewById(R.id.tv_shaokong).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.tv_shi).setSelected(false);
                view.findViewById(R.id.tv_wushi).setSelected(false);
                view.findViewById(R.id.tv_bai).setSelected(false);
                view.findViewById(R.id.tv_shaokong).setSelected(true);
                // The last preset fills the remaining places, goodsNeednum minus currentPerson;
                // with 100 needed and 37 joined it writes 63.
                int num = Integer.parseInt(records.goodsNeednum) - Integer.parseInt(records.currentPerson);
                et_buy_num.setText("" + num);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static listener set in onCreate would keep this finished screen.
        WXPayEntryActivity.setOnWXDismissListener(null);
    }

    /**
     * Created on the main thread, so finish always runs there. msg.what is not read, so the Alipay
     * path (0) and the WeChat path (1) close the screen the same way.
     */
    private Handler exitHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finish();
            CommonUtil.outActivity(YwGoodsDetailActivity.this);
        }
    };

    /**
     * Builds a WeChat PayReq from the "data" object of the order reply, using its appid,
     * partnerid, prepayid, package, noncestr, timestamp and sign. It registers the app id with a
     * new IWXAPI and sends the request, and a reply without "data" makes the first line throw.
     */
    private void sendPayInfo(String response) {

        JSONObject json = JSON.parseObject(response).getJSONObject("data");
        PayReq request = new PayReq();
        request.appId = json.getString("appid");
        IWXAPI api = WXAPIFactory.createWXAPI(this, json.getString("appid"));
        api.registerApp(json.getString("appid"));
        request.partnerId = json.getString("partnerid");
        request.prepayId = json.getString("prepayid");
        request.packageValue = json.getString("package");
        request.nonceStr = json.getString("noncestr");
        request.timeStamp = json.getString("timestamp");
        request.sign = json.getString("sign");
        // The app id from this reply is also copied into Constant.WX_APP_ID.
        Constant.WX_APP_ID = request.appId;
        api.sendReq(request);
        request.checkArgs();


    }
}
