/*
 * Shows one goods item passed in the launching Intent, lists its join records, and runs an
 * order-and-pay sheet. onCreate fills the header views from records and starts a thread that
 * stores the record reply in the data field; updateHan then parses it on the main thread into
 * ll_join_record rows. The activity's btn_pingou opens a bottom dialog (pingou, initData) where
 * the user picks a quantity and payType, and the dialog's own btn_pingou calls orderPay, whose
 * reply reaches orderHan. orderHan starts Alipay, with the result back in mHandler, or WeChat
 * through sendPayInfo, with the result through the WXPayEntryActivity dismiss listener. A paid or
 * dismissed flow ends in exitHan, which closes the screen, and the dialog's submit button is
 * disabled while an order is in flight and re-enabled on the failure paths handled here.
 */
package com.britetor.rxjrj.ui.activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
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
import com.britetor.rxjrj.entity.AliPayRechargeEntity;
import com.britetor.rxjrj.entity.DbGoodsEntity;
import com.britetor.rxjrj.entity.DbRecordEntity;
import com.britetor.rxjrj.ui.BaseActivity;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.britetor.rxjrj.utils.aliutils.AliUtils;
import com.britetor.rxjrj.utils.aliutils.AuthResult;
import com.britetor.rxjrj.utils.aliutils.PayResult;
import com.britetor.rxjrj.wxapi.WXPayEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

public class PingGouDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds the raw response body of the record fetch, which writes it from a background thread;
     * updateHan reads it on the main thread after it is signalled. The order reply goes to
     * orderHan in the message.
     */
    String data;
    /**
     * True while the join record list is visible and the arrow sits at 90 degrees; showOrHide
     * flips it on each tap of ll_cyjl.
     */
    private boolean isFirst = true;
    @Bind(R.id.imv_goods_pic)
    public ImageView imv_goods_pic;
    @Bind(R.id.ll_notify_content)
    public LinearLayout ll_notify_content;
    @Bind(R.id.ll_cyjl)
    public LinearLayout ll_cyjl;
    @Bind(R.id.ll_join_record)
    public LinearLayout ll_join_record;
    @Bind(R.id.imv_go)
    public ImageView imv_go;
    @Bind(R.id.tv_status)
    public TextView tv_status;
    @Bind(R.id.tv_name)
    public TextView tv_name;
    @Bind(R.id.tv_desc)
    public TextView tv_desc;
    @Bind(R.id.tv_qihao)
    public TextView tv_qihao;
    @Bind(R.id.tv_reward_time)
    public TextView tv_reward_time;
    @Bind(R.id.tv_need_renshu)
    public TextView tv_need_renshu;
    @Bind(R.id.tv_current_renshu)
    public TextView tv_current_renshu;
    @Bind(R.id.tv_jindu)
    public TextView tv_jindu;
    /**
     * The goods item taken from the Intent in onCreate; onCreate, initData and orderPay all read
     * it. totalNeedUser and currUser go through Integer.parseInt in the dialog, so they must hold
     * integer text.
     */
    DbGoodsEntity.Data records;
    /**
     * The pay sheet opened most recently, replaced by pingou on each open. orderPay, orderHan and
     * mHandler toggle the btn_pingou inside this dialog, not the activity's button with the same
     * id, so it must exist before any of them run.
     */
    Dialog mAlertDialog;
    /**
     * Created on the main thread, so handleMessage runs there and may touch views. The message
     * carries nothing; it parses whatever the data field holds when it runs.
     */
    Handler updateHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            parseJson(data);
        }
    };

    /**
     * Pay channel sent with the order and checked by orderHan; it starts as "aliPay" and the two
     * pay rows in the dialog switch it between "aliPay" and "wxPay". On success only these two
     * values start an SDK.
     */
    public String payType = "aliPay";
    /*
    处理下单接口的返回结果
     */
    Handler orderHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String data = (String) msg.obj;
            LogUtils.i("" + data);
            CommonUtil.hideDialog();
            // A null obj comes from orderPay's catch block after a failed request, so only the
            // button is restored.
            if (data != null) {
                JSONObject jobj = JSON.parseObject(data);
                // The status is compared as an int, so the reply must carry the KEY_RESNAME field;
                // on success the same reply text is parsed again for the chosen channel.
                if (Constant.SUCCESS == jobj.getInteger(Constant.KEY_RESNAME)) {
                    //判断是哪种方式充值，weixin还是支付宝,可以在这里调起不同的sdk
                    if ("aliPay".equals(payType)) {
                        AliPayRechargeEntity aliPayRechargeEntity = JSON.parseObject(data, AliPayRechargeEntity.class);
                        // The Alipay pay result comes back through mHandler, where case SDK_PAY_FLAG reads
                        // it.
                        AliUtils.surePay(PingGouDetailActivity.this, aliPayRechargeEntity, mHandler);
                    }
                    if ("wxPay".equals(payType)) {
                        // sendPayInfo takes the signed pay parameters from the reply's data object
                        // and hands them to WeChat.
                        sendPayInfo(data);
                        // WeChat answers only through WXPayEntryActivity, if at all.
                        mAlertDialog.findViewById(R.id.btn_pingou).setEnabled(true);
                    }
                } else {
                    // A non-success reply shows the server's KEY_MSG text and lets the user submit
                    // again from the same sheet.
                    LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
                    mAlertDialog.findViewById(R.id.btn_pingou).setEnabled(true);
                }
            } else {
                mAlertDialog.findViewById(R.id.btn_pingou).setEnabled(true);
            }
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dispatches on msg.what. SDK_PAY_FLAG carries the Alipay pay result map, and 2
            // carries an auth result that is only logged.
            switch (msg.what) {
                case AliUtils.SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        LogUtils.toast("恭喜!支付成功");
                        // On success the screen closes through exitHan with what 0, so the submit
                        // button is not re-enabled on this path.
                        new Thread() {
                            public void run() {
                                super.run();
                                exitHan.sendEmptyMessage(0);
                            }
                        }.start();
                    } else {
                        LogUtils.toast("支付失败");
                        // Any other status keeps the sheet open and lets the user try to pay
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pingou);
        ButterKnife.bind(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.btn_pingou).setOnClickListener(this);
        // The launching Intent must carry a Bundle extra "bun" holding a DbGoodsEntity.Data under
        // "bean"; without it getBundleExtra returns null and onCreate throws here.
        records = (DbGoodsEntity.Data) getIntent().getBundleExtra("bun").getSerializable("bean");
        ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(records.goodsPic), imv_goods_pic, ImageLoaderOptions.options_loop);
        tv_status.setText(records.dbStatus);
        tv_name.setText(records.goodsName);
        tv_desc.setText(records.goodsDesc);
        tv_qihao.setText("第" + records.goodsPeriod + "期");
        tv_reward_time.setText(records.rewardTime);
        tv_need_renshu.setText(records.totalNeedUser + "人次");
        tv_current_renshu.setText(records.currUser + "人次");
        tv_jindu.setText(records.dbProgress + "%");
        // Turns the arrow to 90 degrees at start to match isFirst being true with the record list
        // visible.
        ObjectAnimator anim = ObjectAnimator.ofFloat(imv_go, "rotation", 0f, 90f);
        anim.setDuration(50);
        anim.start();
        // remark must be non-null; it is split on '#' and each piece becomes its own TextView. For
        // example "a#b" adds two lines, "a" and "b", to ll_notify_content.
        String[] remarks = records.remark.split("#");
        for (String s : remarks) {
            TextView tv = new TextView(getBaseContext());
            tv.setText("" + s);
            tv.setTextColor(getResources().getColor(R.color.home_chongzhiguize_press));
            ll_notify_content.addView(tv);
        }
        //拉去参与记录
        new Thread() {
            public void run() {
                super.run();
                try {
                    // Blocking request for the first page of up to 10 records for this goods id,
                    // run off the main thread. The body is stored in data before updateHan is
                    // signalled, so the handler reads the finished string. On an exception nothing
                    // is posted and the record list stays empty.
                    data = OkHttpUtils
                            .get()
                            .url(Constant.getAllDbRecords)
                            .addParams("offset", "1")
                            .addParams("limit", "10")
                            .addParams("goods_id", records.id)
                            .build().execute().body().string();
                    if (data != null) {
                        updateHan.sendEmptyMessage(0);
                    }
                    LogUtils.i("响应的数据是getOrderLog" + data);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("载入数据异常了" + e.getMessage());
                }
            }
        }.start();

        // Tapping the ll_cyjl row toggles the record list through showOrHide.
        ll_cyjl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //动画显示隐藏
                showOrHide();
            }
        });
        // Registers with WXPayEntryActivity so that when it calls dismiss, exitHan with what 1
        // finishes this activity on the main thread.
        WXPayEntryActivity.setOnWXDismissListener(new WXPayEntryActivity.WXDismissListener() {
            @Override
            public void dismiss() {
                new Thread() {
                    public void run() {
                        super.run();
                        exitHan.sendEmptyMessage(1);
                    }
                }.start();
            }
        });
    }


    /**
     * 显示或者隐藏的动画效果
     */
    private synchronized void showOrHide() {
        // When isFirst is true, the arrow spins from 0 to 360 degrees, ending at rest, and the
        // list is hidden. When it is false, the arrow turns back to 90 degrees and the list is
        // shown. With a 1 ms duration each turn is effectively instant.
        if (isFirst) {//隐藏列表
            //改变箭头
            ObjectAnimator anim = ObjectAnimator.ofFloat(imv_go, "rotation", 0f, 360f);
            anim.setDuration(1);
            anim.start();
            isFirst = false;
            //改变列表
            ll_join_record.setVisibility(View.GONE);
        } else {//展示列表
            //改变箭头
            ObjectAnimator anim = ObjectAnimator.ofFloat(imv_go, "rotation", 0f, 90f);
            anim.setDuration(1);
            anim.start();
            isFirst = true;
            //改变列表
            ll_join_record.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 解析参与记录
     *
     * @param data
     */
    private void parseJson(String data) {
        // Adds one item_join row per record, showing the user's nickName, creatorTime and logo,
        // after any children already in ll_join_record. A non-success status, or a null or empty
        // records list, adds nothing.
        if (data != null) {
            JSONObject jobj = JSON.parseObject(data);
            if (Constant.SUCCESS == jobj.getInteger(Constant.KEY_RESNAME)) {
                DbRecordEntity bean = JSON.parseObject(data, DbRecordEntity.class);
                if (bean.data.records != null ? bean.data.records.size() > 0 : false) {
                    for (int i = 0; i < bean.data.records.size(); i++) {
                        View view = View.inflate(getBaseContext(), R.layout.item_join, null);
                        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                        tv_name.setText(bean.data.records.get(i).user.nickName);
                        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                        tv_time.setText(bean.data.records.get(i).creatorTime);
                        ImageView imv_zj_pic = (ImageView) view.findViewById(R.id.imv_zj_pic);
                        ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(bean.data.records.get(i).user.logo), imv_zj_pic, ImageLoaderOptions.options_loop);

                        ll_join_record.addView(view);
                    }
                }
            }
        }
    }


    /**
     * rl_back finishes and calls CommonUtil.outActivity; btn_pingou here is the activity's button
     * and only opens the pay sheet.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;
            case R.id.btn_pingou:
                pingou();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the order from a background thread with the user id, goods id, quantity text and
     * current payType, then hands orderHan the reply in the message (none on a failure).
     * MyApplication.user must already be set. buy_num goes out exactly as typed.
     */
    private void orderPay( final String buy_num) {
        mAlertDialog.findViewById(R.id.btn_pingou).setEnabled(false);//提交中不再响应点击，失败后恢复
        new Thread() {
            public void run() {
                super.run();
                try {
                    String data = OkHttpUtils.post()
                            .url(Constant.pingGou)
                            .addParams("user_id", "" + MyApplication.user.data.id)//用户id
                            .addParams("goods_id", records.id)//商品id
                            .addParams("buy_num", buy_num)
                            .addParams("payType", payType)
                            .build().execute().body().string();
                    if (data != null) {
                        LogUtils.i("获取的数据信息 是 " + data);
                        orderHan.obtainMessage(0, data).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("获取商品项详情出错了 " + e.getMessage());
                    // An empty message leaves obj null, which orderHan reads as failure, and then
                    // it re-enables the dialog's button.
                    orderHan.sendEmptyMessage(0);
                    LogUtils.toast("网络异常!请稍后重试!");
                }
            }
        }.start();
    }

    /**
     * Builds a new bottom sheet on each tap and stores it in mAlertDialog before initData wires
     * it. The sheet's own btn_pingou submits the trimmed text of its et_buy_num.
     */
    private void pingou() {
        mAlertDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        View view = View.inflate(this, R.layout.page_dialog_pingou, null);
        EditText et_buy_num = (EditText) view.findViewById(R.id.et_buy_num);
        view.findViewById(R.id.btn_pingou).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //订单操作
                orderPay(et_buy_num.getText().toString().trim());
            }
        });
        initData(view, mAlertDialog);
        mAlertDialog.setCancelable(true);
        mAlertDialog.setContentView(view);
        WindowManager wm = (WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        Window dialogWindow = mAlertDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Anchors the sheet to the bottom edge; the width and gravity take effect when the
        // attributes are written back with setAttributes before show.
        dialogWindow.setGravity(Gravity.BOTTOM);
        // The sheet spans the full display width.
        lp.width = width;// 宽度
        dialogWindow.setAttributes(lp);
        mAlertDialog.show();

    }

    /**
     * Fills the sheet's header from records and wires its controls. The close icon dismisses the
     * dialog, the two pay rows set payType and swap which icon is selected, and the plus, minus
     * and preset controls rewrite et_buy_num.
     */
    private void initData(View view, final Dialog dialog) {
        ImageView imv_goods_pics = (ImageView) view.findViewById(R.id.imv_goods_pic);
        ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(records.goodsPic), imv_goods_pics, ImageLoaderOptions.options_loop);
        TextView need_renshu = (TextView) view.findViewById(R.id.tv_need_renshu);
        need_renshu.setText("总需" + records.totalNeedUser + "人");
        TextView current_renshu = (TextView) view.findViewById(R.id.tv_current_renshu);
        current_renshu.setText("当前" + records.currUser + "人");
        TextView goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
        goods_name.setText("" + records.goodsName);
        view.findViewById(R.id.imv_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭弹出的页面
                dialog.dismiss();
            }
        });
        //点击触发
        final ImageView imv_alipay = (ImageView) view.findViewById(R.id.imv_alipay);
        final ImageView imv_wxpay = (ImageView) view.findViewById(R.id.imv_wxpay);
        LinearLayout ll_alipay = (LinearLayout) view.findViewById(R.id.ll_alipay);
        LinearLayout ll_wxpay = (LinearLayout) view.findViewById(R.id.ll_wxpay);


        // Marks the Alipay icon as chosen on open; payType keeps whatever value it already holds.
        imv_alipay.setSelected(true);
        imv_wxpay.setSelected(false);
        //初始化
        ll_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imv_alipay.setSelected(true);
                imv_wxpay.setSelected(false);
                payType = "aliPay";

            }
        });
        ll_wxpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imv_alipay.setSelected(false);
                imv_wxpay.setSelected(true);
                payType = "wxPay";
            }
        });

        final EditText et_buy_num = (EditText) view.findViewById(R.id.et_buy_num);
        view.findViewById(R.id.rl_add).setOnClickListener(new View.OnClickListener() {//点击+号
            @Override
            public void onClick(View v) {
                // The field must hold integer text for parseInt. A count already at totalNeedUser
                // stays put: with a total of "100", the text "100" is left unchanged while "99"
                // becomes "100".
                int num = Integer.parseInt(et_buy_num.getText().toString().trim());

                if (num >= Integer.parseInt(records.totalNeedUser)) {
                    return;
                }
                et_buy_num.setText("" + (num + 1));

            }
        });
        view.findViewById(R.id.rl_sub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counts down by one and stops at 1; for example "2" becomes "1" and "1" stays
                // "1".
                int num = Integer.parseInt(et_buy_num.getText().toString().trim());
                if (num != 1) {
                    et_buy_num.setText("" + (num - 1));
                }
            }
        });
        // Each of the four preset tabs marks only itself as selected. tv_shi, tv_wushi and tv_bai
        // write the fixed counts 10, 50 and 100.
        view.findViewById(R.id.tv_shi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.tv_shi).setSelected(true);
                view.findViewById(R.id.tv_wushi).setSelected(false);
                view.findViewById(R.id.tv_bai).setSelected(false);
                view.findViewById(R.id.tv_shaokong).setSelected(false);
                et_buy_num.setText("10");
            }
        });
        view.findViewById(R.id.tv_wushi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.tv_shi).setSelected(false);
                view.findViewById(R.id.tv_wushi).setSelected(true);
                view.findViewById(R.id.tv_bai).setSelected(false);
                view.findViewById(R.id.tv_shaokong).setSelected(false);
                et_buy_num.setText("50");
            }
        });
        view.findViewById(R.id.tv_bai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.tv_shi).setSelected(false);
                view.findViewById(R.id.tv_wushi).setSelected(false);
                view.findViewById(R.id.tv_bai).setSelected(true);
                view.findViewById(R.id.tv_shaokong).setSelected(false);
                et_buy_num.setText("100");
            }
        });
        view.findViewById(R.id.tv_shaokong).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view.findViewById(R.id.tv_shi).setSelected(false);
                view.findViewById(R.id.tv_wushi).setSelected(false);
                view.findViewById(R.id.tv_bai).setSelected(false);
                view.findViewById(R.id.tv_shaokong).setSelected(true);
                // Fills in the remaining count, totalNeedUser minus currUser; for example 100 and
                // 37 give 63.
                int num = Integer.parseInt(records.totalNeedUser) - Integer.parseInt(records.currUser);
                et_buy_num.setText("" + num);
            }
        });
    }

    /**
     * Copies appid, partnerid, prepayid, package, noncestr, timestamp and sign from the reply's
     * data object into a PayReq. It then registers the appid with a new IWXAPI, stores the appid
     * in Constant.WX_APP_ID and sends the request to WeChat. The reply must contain that data
     * object.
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
        Constant.WX_APP_ID = request.appId;
        api.sendReq(request);
        request.checkArgs();
    }

    /**
     * Closes the screen both after a paid Alipay order (what 0) and after a WeChat dismiss (what
     * 1); msg.what is not read, so both end the same way.
     */
    private Handler exitHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            finish();
            CommonUtil.outActivity(PingGouDetailActivity.this);
        }
    };

}
