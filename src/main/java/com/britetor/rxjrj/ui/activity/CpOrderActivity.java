/*
 * Runs an order screen: the user picks one item from a grid loaded from the server, sets a
 * quantity, enters zfb name and account, picks aliPay or wxPay, then creates and pays an order.
 * Each HTTP call runs on a worker thread, stores the body in the shared data or data_zfb field,
 * and posts an empty message to a Handler that parses it on the main thread. Ordering runs
 * createOrder, then orderHan, which calls payCpOrder, then orderHan2, which hands off to AliUtils
 * with mHandler or to sendPayInfo. Reported success reaches exitHan, which closes the screen.
 */
package com.britetor.rxjrj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.ImageLoaderOptions;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.entity.AliPayRechargeEntity;
import com.britetor.rxjrj.entity.CpGoodsEntity;
import com.britetor.rxjrj.entity.CpOrderEntity;
import com.britetor.rxjrj.entity.TjGoodsEntity;
import com.britetor.rxjrj.ui.BaseActivity;
import com.britetor.rxjrj.ui.view.GridViewForScrollView;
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

/**
 * @description:订单
 */
public class CpOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message.what codes that mHandler switches on; any other value falls to its default case and
     * is ignored.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * These four public fields are filled by CpOrderActivity$$ViewBinder when onCreate calls
     * ButterKnife.bind, and stay null before that call.
     */
    @Bind(R.id.tv_num)
    public EditText tv_num;
    @Bind(R.id.tv_price)
    public TextView tv_price;//最终价格
    @Bind(R.id.tv_zfb_name)
    public EditText tv_zfb_name;//支付宝姓名
    @Bind(R.id.tv_zfb_account)
    public EditText tv_zfb_account;//支付宝账号
    /**
     * Read from the intent's "bun" bundle under "bean"; its id is sent as cid when loading the
     * item list and its title fills the title view.
     */
    TjGoodsEntity.Data bean;//传过来的信息
    /**
     * Starts as "aliPay" to match imv_alipay being selected in onCreate; the two pay rows switch
     * it between "aliPay" and "wxPay". It is sent as payType to payCpOrder and chooses the branch
     * in orderHan2.
     */
    String payWay = "aliPay";//关于支付的选择
    /**
     * Shared response slot: the item list load, createOrder and the payCpOrder call each write a
     * body here from a worker thread, and refreshHan, orderHan and orderHan2 read it back on the
     * main thread after the matching empty message.
     */
    String data;//获取数据成功之后返回的数据
    /**
     * Holds the body of the latest-order query; zfbHan reads it to prefill the zfb fields.
     */
    String data_zfb;//获取数据成功之后返回的数据---支付宝信息查询
    /**
     * Replaced by the parsed server list in refreshHan; the empty list set in onCreate keeps
     * MyAdapter.getCount at zero until then.
     */
    List<CpGoodsEntity.Data> goods;
    /**
     * Both are created together in refreshHan; myAdapter2 must exist before the grid draws,
     * because MyAdapter.getView notifies it.
     */
    MyAdapter myAdapter;
    MyAdapter2 myAdapter2;
    /**
     * Notice lines taken from the selected item's goodsDesc split on '#', e.g. "a#b#c" gives three
     * lines; read by refreshData and MyAdapter2.
     */
    String[] strs;

    /***********************************--通知部分==开始************************************/
    LinearLayout gv_notify;//显示注意事项的部分

    /**
     * Rebuilds the notice area from strs: every child is removed first so switching items does not
     * stack the previous item's lines, then one item_tv TextView is inflated per string in order.
     * strs must already be set when this runs.
     */
    private void refreshData() {
        gv_notify.removeAllViews();
        for (String notifyText : strs) {
            TextView view = (TextView) View.inflate(getBaseContext(), R.layout.item_tv, null);
            view.setText(notifyText);
            gv_notify.addView(view);
        }

    }

    /***********************************--通知部分==结束************************************/
    /***********************************--计算总价格==开始************************************/
    private String calcPrice(String price, String num, String bzj) {
        // Computes price × num + bzj with BigDecimal so decimal strings multiply exactly: price
        // "9.90", num "3", bzj "0" gives 29.70. The result is written to tv_price, which
        // createOrder later sends as totalAmount, and is also returned. Every argument must be a
        // numeric string, or the BigDecimal constructor throws NumberFormatException.
        BigDecimal price1 = new BigDecimal(price);
        BigDecimal o_goodsNum = new BigDecimal(num);
        BigDecimal total = price1.multiply(o_goodsNum);//商品的价格
        total = total.add(new BigDecimal(bzj));//商品的价格 + 保证金
        //计算出总价格
        tv_price.setText(total.toString());
        return total.toString();
    }

    /***********************************--计算总价格==结束************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Steps run in this order: no title bar before setContentView, since window features must
        // be requested before content is set; then ButterKnife.bind so the bound fields exist
        // before they are prefilled; then the intent bean, listeners and the two background loads.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cporder);
        ButterKnife.bind(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.btn_gotoorder).setOnClickListener(this);
        findViewById(R.id.rl_order_log).setOnClickListener(this);
        findViewById(R.id.btn_mrcp).setOnClickListener(this);
        // Both the "bun" bundle and its "bean" entry must be present, since bean.id and bean.title
        // are used later in this method.
        bean = (TjGoodsEntity.Data) getIntent().getBundleExtra("bun").getSerializable("bean");
        // Prefills the zfb fields from the logged-in user; zfbHan may overwrite them later with
        // values from the latest order.
        if (MyApplication.user.data.zfbName != null) {
            tv_zfb_name.setText(MyApplication.user.data.zfbName);
        }
        if (MyApplication.user.data.zfbAccount != null) {
            tv_zfb_account.setText(MyApplication.user.data.zfbAccount);
        }
        // When WXPayEntryActivity reports its dismissal, a short thread posts to exitHan so finish
        // runs on the main thread through the Handler.
        WXPayEntryActivity.setOnWXDismissListener(new WXPayEntryActivity.WXDismissListener() {
            @Override
            public void dismiss() {
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        exitHan.sendEmptyMessage(0);//退出的发送
                    }
                }.start();
            }
        });
        /***********************************--初始化==开始************************************/
        gv_cp = (GridViewForScrollView) findViewById(R.id.gv_cp);
        gv_notify = (LinearLayout) findViewById(R.id.gv_notify);
        ll_suiji = (LinearLayout) findViewById(R.id.ll_suiji);
        ll_zhiding = (LinearLayout) findViewById(R.id.ll_zhiding);
        imv_suiji = (ImageView) findViewById(R.id.imv_suiji);
        imv_zhiding = (ImageView) findViewById(R.id.imv_zhiding);
        et_buy_num = (EditText) findViewById(R.id.et_buy_num);
        LinearLayout ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
        LinearLayout ll_wxpay = (LinearLayout) findViewById(R.id.ll_wxpay);
        imv_alipay = (ImageView) findViewById(R.id.imv_alipay);
        imv_wxpay = (ImageView) findViewById(R.id.imv_wxpay);
        // aliPay is the default, so its icon starts selected to agree with payWay.
        imv_alipay.setSelected(true);
        ll_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imv_alipay.setSelected(true);
                imv_wxpay.setSelected(false);
                payWay = "aliPay";
            }
        });
        ll_wxpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imv_alipay.setSelected(false);
                imv_wxpay.setSelected(true);
                payWay = "wxPay";
            }
        });

        // ll_suiji starts selected and hides et_buy_num; ll_zhiding shows it. Whatever its
        // visibility, its text is sent as remark in createOrder.
        imv_suiji.setSelected(true);
        ll_suiji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imv_suiji.setSelected(true);
                imv_zhiding.setSelected(false);
                et_buy_num.setVisibility(View.GONE);
            }
        });
        ll_zhiding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imv_suiji.setSelected(false);
                imv_zhiding.setSelected(true);
                et_buy_num.setVisibility(View.VISIBLE);
            }
        });
        /***********************************--初始化==结束************************************/
        /***********************************--购买的数量==开始************************************/
        findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds one to the quantity and reprices with bzj "0"; setting the text also fires
                // the TextWatcher below, which reprices again. Prices only change once
                // currentGoods has been set by refreshHan or an item tap.
                String num = tv_num.getText().toString();
                int nums = Integer.parseInt(num);
                if (nums >= 1) {
                    tv_num.setText((nums + 1) + "");
                    if (currentGoods != null) {
                        calcPrice(currentGoods.transAmount, tv_num.getText().toString(), "0");
                    }
                }
            }
        });
        findViewById(R.id.tv_sub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String num = tv_num.getText().toString();
                int nums = Integer.parseInt(num);
                // Decrement stops at 1: with "1" this branch is skipped, so the buttons never take
                // the count below 1.
                if (nums > 1) {
                    tv_num.setText((nums - 1) + "");
                    if (currentGoods != null) {
                        calcPrice(currentGoods.transAmount, tv_num.getText().toString(), "0");
                    }
                }
            }
        });
        //数量变化时重新计算总价格，空值或小于1时重置为1
        tv_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                LogUtils.i("改变前是" + charSequence);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                LogUtils.i("改变了是" + charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                LogUtils.i("改变后是");
                // Empty text becomes "1"; that setText re-enters afterTextChanged with "1", which
                // passes both checks, so parseInt below then reads "1".
                if ("".equals(tv_num.getText().toString())) {
                    tv_num.setText("1");
                }
                String num = tv_num.getText().toString();
                int nums = Integer.parseInt(num);
                // A typed 0 or a negative value is reset to "1", e.g. "0" gives nums 0 and the
                // text becomes "1"; the reset re-enters this listener, which reprices with "1".
                if (nums < 1) {
                    tv_num.setText("1");
                }
                if (currentGoods != null) {
                    calcPrice(currentGoods.transAmount, tv_num.getText().toString(), "0");
                }
            }
        });

        /***********************************--购买的数量==结束************************************/
        /***********************************--加载网络数据==开始************************************/
        goods = new ArrayList<>();
        // Loads the item list for bean.id on a worker thread, because execute blocks until the
        // response arrives. A non-null body signals refreshHan to parse data on the main thread; a
        // failure is only logged, leaving the grid empty.
        new Thread() {
            public void run() {
                super.run();
                try {
                    data = OkHttpUtils
                            .get()
                            .url(Constant.getAllCpGoods)
                            .addParams("userId", MyApplication.user.data.id + "")
                            .addParams("cid", bean.id + "")
                            .build()
                            .execute()
                            .body()
                            .string();
                    if (data != null) {
                        LogUtils.i("获取的数据信息 是 " + data);
                        refreshHan.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("获取商品项详情出错了 " + e.getMessage());
                }
            }

            ;
        }.start();
        TextView tv = (TextView) findViewById(R.id.title);
        tv.setText(bean.title);
        LogUtils.i("传入的商品名称是" + bean.title);
        /***********************************--加载网络数据==结束************************************/
        new Thread() {
            public void run() {
                super.run();
                try {
                    data_zfb = OkHttpUtils
                            .get()
                            .url(Constant.getAllCpOrder)
                            .addParams("userId", MyApplication.user == null ? "" : MyApplication.user.data.id)
                            .addParams("offset", "1")
                            .addParams("limit", "1")
                            .addParams("orderStatus", "yizhifu")
                            .build()
                            .execute()
                            .body()
                            .string();
                    if (data_zfb != null) {
                        zfbHan.sendEmptyMessage(0);
                    }
                    LogUtils.i("响应的数据是getOrderLog" + data_zfb);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("载入数据异常了" + e.getMessage());
                }
            }

            ;
        }.start();
    }

    GridViewForScrollView gv_cp;
    EditText et_buy_num;
    LinearLayout ll_suiji, ll_zhiding;
    ImageView imv_suiji, imv_zhiding;
    ImageView imv_alipay;
    ImageView imv_wxpay;
    /***********************************--支付宝显示的东西==开始************************************/
    Handler zfbHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reads the status under Constant.KEY_RESNAME first and maps the whole body to
            // CpOrderEntity only on success; with no records the fields keep the values set in
            // onCreate.
            if (data_zfb != null) {
                JSONObject jobj = JSON.parseObject(data_zfb);
                if (Constant.SUCCESS == jobj.getInteger(Constant.KEY_RESNAME)) {
                    final CpOrderEntity bean = JSON.parseObject(data_zfb, CpOrderEntity.class);
                    if (bean.data.records.size() > 0) {
                        if (bean.data.records.get(0).zfbName != null) {
                            tv_zfb_name.setText(bean.data.records.get(0).zfbName);
                        }
                        if (bean.data.records.get(0).zfbAccount != null) {
                            tv_zfb_account.setText(bean.data.records.get(0).zfbAccount);
                        }
                    }
                }
            }
        }
    };
    /***********************************--支付宝显示的东西==结束************************************/
    /***********************************--商品列表的显示==开始************************************/
    Handler refreshHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread after the item list load. A fresh MyAdapter is attached even
            // for an empty list, so the grid shows the new list; only with at least one item does
            // it fill the notices, select that item and price it with the current quantity.
            super.handleMessage(msg);
            LogUtils.i("获取的数据信息 是 " + data);
            CpGoodsEntity cpGoodsEntity = JSON.parseObject(data, CpGoodsEntity.class);
            goods = cpGoodsEntity.data;
            myAdapter = new MyAdapter();
            myAdapter2 = new MyAdapter2();
            gv_cp.setAdapter(myAdapter);
            // With no items this returns before currentGoods is set, so the quantity controls keep
            // skipping the price update.
            if (goods.isEmpty()) {
                return;
            }
            //显示通知列表
            strs = goods.get(0).goodsDesc.split("#");
            refreshData();
            //最终支付数额初始化设置
            currentGoods = goods.get(0);
            // E.g. transAmount "12.5" with quantity "2" shows 25.0 in tv_price.
            calcPrice(goods.get(0).transAmount, tv_num.getText().toString(), "0");
        }
    };
    /**
     * Grid position drawn as selected; starts at 0 to agree with refreshHan choosing goods.get(0).
     */
    int currentIndex = 0;
    /**
     * Null until refreshHan or an item tap sets it; every price update checks it first.
     */
    CpGoodsEntity.Data currentGoods;//当前选中的商品
    Handler orderHan2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Second order step on the main thread, with data holding the payCpOrder body. A
            // non-success code publishes the KEY_MSG text; on success the body goes to
            // AliUtils.surePay with mHandler when payWay is "aliPay", or to sendPayInfo when it is
            // "wxPay".
            super.handleMessage(msg);
            LogUtils.i("" + data);
            if (data != null) {
                JSONObject jobj = JSON.parseObject(data);
                if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                    LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
                } else {
                    if ("aliPay".equals(payWay)) {
                        AliPayRechargeEntity aliPayRechargeEntity = JSON.parseObject(data, AliPayRechargeEntity.class);
                        AliUtils.surePay(CpOrderActivity.this, aliPayRechargeEntity, mHandler);
                    }
                    if ("wxPay".equals(payWay)) {
                        sendPayInfo(data);
                    }
                }
            }
        }
    };//订单第二步
    Handler orderHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // First order step: the dialog shown by createOrder is hidden in every case, including
            // the failure path where createOrder posts with data set to null. On a success "code"
            // it reads data.id and, on a new thread, posts it with payWay as payType to
            // payCpOrder, then signals orderHan2.
            super.handleMessage(msg);
            CommonUtil.hideDialog();
            if (data == null) {
                return;
            }
            JSONObject json = JSONObject.parseObject(data);
            if (json.getIntValue("code") != Constant.SUCCESS) {
                LogUtils.toast(json.getString("msg"));
            } else {
                // Kept in a final local so the worker thread can send it after data is
                // overwritten.
                final String id = json.getJSONObject("data").getString("id");
                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            // The payCpOrder body replaces the create response in data, which
                            // orderHan2 then reads.
                            data = OkHttpUtils
                                    .post()
                                    .url(Constant.payCpOrder)
                                    .addParams("id", id)
                                    .addParams("payType", payWay)
                                    .build()
                                    .execute()
                                    .body()
                                    .string();
                            if (data != null) {
                                LogUtils.i("获取的数据信息 是 " + data);
                                orderHan2.sendEmptyMessage(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.i("获取商品项详情出错了 " + e.getMessage());
                        }
                    }

                    ;
                }.start();
            }
        }
    };//订单第一步

    /**
     * Lists the strs notice lines in item_goods_notify rows, reusing a recycled row's ViewHolder
     * from its tag.
     */
    class MyAdapter2 extends BaseAdapter {

        @Override
        public int getCount() {
            // Sized by strs, so strs must be set before this adapter is drawn.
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

        /**
         * A single holder field reused by every getView call; it only describes the row of the
         * call that last set it.
         */
        ViewHolder holder;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            // A new row is inflated and tagged only when nothing is recycled; a recycled row
            // already carries its holder in the tag.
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

            public ViewHolder(View v) {
                tv_title = (TextView) v.findViewById(R.id.tv_title);
            }
        }
    }

    /**
     * Draws one grid cell per goods entry with its name and picture, marks the cell at
     * currentIndex and makes tapping a cell select that entry.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return goods.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        ViewHolder holder;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            if (convertView == null) {
                view = View.inflate(getBaseContext(), R.layout.item_cp, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_title.setText(goods.get(position).goodsName);
            //加载商品的图片
            ImageLoader.getInstance().displayImage(
                    CommonUtil.getFinalUrl(goods.get(position).goodsPic),
                    holder.imv_goods_pic, ImageLoaderOptions.options_loop);
            //点击事件 -- 当前状态
            if (position == currentIndex) {
                holder.imv_alipay.setSelected(true);
                strs = goods.get(position).goodsDesc.split("#");//显示商品的说明
                myAdapter2.notifyDataSetChanged();
            } else {
                holder.imv_alipay.setSelected(false);
            }
            holder.ll_alipay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap moves the selection, redraws the grid so only the new cell is marked,
                    // rebuilds the notices, sets currentGoods and reprices with the current
                    // quantity; e.g. transAmount "5" with quantity "2" shows 10.
                    currentIndex = position;
                    MyAdapter.this.notifyDataSetChanged();
                    strs = goods.get(position).goodsDesc.split("#");
                    refreshData();
                    currentGoods = goods.get(position);
                    //最终支付金额初始化
                    calcPrice(goods.get(position).transAmount, tv_num.getText().toString(), "0");
                }
            });
            return view;
        }

        class ViewHolder {
            public TextView tv_title;
            public ImageView imv_goods_pic;
            public ImageView imv_alipay;
            public LinearLayout ll_alipay;

            public ViewHolder(View v) {
                tv_title = (TextView) v.findViewById(R.id.tv_title);
                imv_alipay = (ImageView) v.findViewById(R.id.imv_alipay);
                imv_goods_pic = (ImageView) v.findViewById(R.id.imv_goods_pic);
                ll_alipay = (LinearLayout) v.findViewById(R.id.ll_alipay);
            }
        }
    }

    /***********************************--商品列表的显示==结束************************************/
    /***********************************--支付方式==开始************************************/

    private Handler mHandler = new Handler() {
        // Takes results posted back from AliUtils.surePay. For SDK_PAY_FLAG msg.obj is read as a
        // map of result fields; "9000" shows a toast and closes the screen through exitHan from a
        // short thread, any other status only shows a toast. SDK_AUTH_FLAG only logs the outcome.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                     final String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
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
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        LogUtils.toast("支付失败");
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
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
    private Handler exitHan = new Handler() {
        // Closes the screen on the main thread; the message content is ignored, so any post here
        // finishes the activity, and outActivity runs right after finish.
        public void handleMessage(android.os.Message msg) {
            finish();
            CommonUtil.outActivity(CpOrderActivity.this);
        }
    };

    /***********************************--支付方式==结束************************************/
    @Override
    public void onClick(View v) {
        // Routes the four views registered on this activity in onCreate; only btn_gotoorder starts
        // the order flow, the others leave or open another screen.
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;
            case R.id.rl_order_log:
                startActivity(new Intent(this, CpOrderLogActivity.class));
                CommonUtil.inActivity(this);
                break;
            case R.id.btn_mrcp:
                startActivity(new Intent(this, DscpActivity.class));
                CommonUtil.inActivity(this);
                break;
            case R.id.btn_gotoorder:
                createOrder();
                break;
        }
    }

    /***********************************--创建订单==第一步==开始************************************/
    private void createOrder() {
        // Shows the progress dialog, then posts the order from a worker thread with
        // currentGoods.id, the tv_price total left by calcPrice, the quantity, both zfb fields and
        // et_buy_num as remark. currentGoods must be set, which needs a loaded, non-empty item
        // list. The response lands in data and orderHan continues.
        CommonUtil.showDialog(this);
        new Thread() {
            public void run() {
                super.run();
                try {
                    data = OkHttpUtils
                            .post()
                            .url(Constant.createCpOrder)
                            .addParams("userId", MyApplication.user.data.id + "")
                            .addParams("goodsId", currentGoods.id)
                            .addParams("totalAmount", tv_price.getText().toString())
                            .addParams("goodsNum", tv_num.getText().toString())
                            .addParams("zfbName", tv_zfb_name.getText().toString())
                            .addParams("zfbAccount", tv_zfb_account.getText().toString())
                            .addParams("remark", et_buy_num.getText().toString())
                            .build()
                            .execute()
                            .body()
                            .string();
                    if (data != null) {
                        LogUtils.i("获取的数据信息 是 " + data);
                        orderHan.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("获取商品项详情出错了 " + e.getMessage());
                    // On failure data is cleared and orderHan is still signalled, so it hides the
                    // dialog and returns without a second step.
                    data = null;
                    orderHan.sendEmptyMessage(0);
                    LogUtils.toast("网络异常!请稍后重试!");
                }
            }

            ;
        }.start();
    }

    /***********************************--创建订单==第一步==结束************************************/
    //在这个方法中调用订单支付方式
    private void sendPayInfo(String data) {
        // Builds a PayReq from the "data" object of the payCpOrder body using the keys appid,
        // partnerid, prepayid, package, noncestr, timestamp and sign, registers an IWXAPI for that
        // appid and sends the request.
        JSONObject json = JSON.parseObject(data);
        json = json.getJSONObject("data");
        PayReq request = new PayReq();
        request.appId = json.getString("appid");
        String appId = json.getString("appid");
        // The API is created and registered with the same appid carried by the request before
        // sendReq.
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
        api.registerApp(appId);
        request.partnerId = json.getString("partnerid");
        request.prepayId = json.getString("prepayid");

        request.packageValue = json.getString("package");
        request.nonceStr = json.getString("noncestr");
        request.timeStamp = json.getString("timestamp");
        request.sign = json.getString("sign");

        api.sendReq(request);
        // Stores the appid from the response in Constant.WX_APP_ID once the request has been sent.
        Constant.WX_APP_ID = request.appId;
        request.checkArgs();
    }
}
