/*
 * Shows a list of goods the user can pick for recurring group buying, with a count for each, and
 * saves the picks to the server. initdata starts a background thread that fetches the user's saved
 * config and the goods list into the shared fields configStr and data. updateHan then rebuilds the
 * notice lines and one row per good, preselecting rows the saved config names. Clicking a row
 * toggles it through its view tag. saveConfig reads every row's tag and count back into one
 * '#'-separated string, posts it, and reports through updateHan2 on success or updateHan3 on
 * failure.
 */
package com.britetor.rxjrj.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.britetor.rxjrj.entity.DbGoodsEntity;
import com.britetor.rxjrj.ui.BaseActivity;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

/**
 * 名称：定期拼购
 */
public class DingqiPingouActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.ll_main)
    public LinearLayout ll_main;
    @Bind(R.id.ll_notify_content)
    public LinearLayout ll_notify_content;
    @Bind(R.id.sw_main)
    public SwipeRefreshLayout sw_main;
    /**
     * Raw goods-list response, written by getData on the background thread and read by updateHan;
     * set to null when a load throws.
     */
    String data;
    /**
     * Raw saved-config response; its data.content holds the saved picks and data.remark holds the
     * notice text.
     */
    String configStr;
    /**
     * Runs on the main thread (the handler is created while the activity is built) and fills both
     * lists from data and configStr, which getData sets on a background thread before sending the
     * message. After a failed load data is null, and it only stops the spinner.
     */
    Handler updateHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stops the pull-to-refresh spinner as soon as a load ends, failed or not, whatever
            // the server reports.
            if (sw_main != null) sw_main.setRefreshing(false);
            if (data != null) {
                JSONObject jobj = JSON.parseObject(data);
                JSONObject configJson = JSON.parseObject(configStr);
                // Read before the goods response's code is checked, so a config reply without a
                // data object throws here even when the goods load succeeded.
                String content = configJson.getJSONObject("data").getString("content");
                // This checks the goods response's code only. On a failure code a notice appears
                // and both lists keep whatever rows they already had.
                if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                    LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
                } else {
                    String remark = configJson.getJSONObject("data").getString("remark");
                    // Each '#'-separated piece becomes one line; for example, a remark of "a#b"
                    // gives two TextViews.
                    String[] remarks = remark.split("#");
                    // Clearing first stops a pull-to-refresh from stacking a second copy of the
                    // notice lines, and the same holds for ll_main below.
                    ll_notify_content.removeAllViews();
                    for (String r : remarks) {
                        TextView tv =new TextView(getBaseContext());
                        tv.setTextColor(getResources().getColor(R.color.home_chongzhiguize_press));
                        tv.setText("" + r);
                        ll_notify_content.addView(tv);
                    }
                    // The same goods response is parsed a second time, now into the typed entity,
                    // to get the list of rows.
                    List<DbGoodsEntity.Data> data1 = JSON.parseObject(data, DbGoodsEntity.class).data;

                    ll_main.removeAllViews();
                    for (final DbGoodsEntity.Data bean : data1) {
                        View view = View.inflate(getBaseContext(), R.layout.item_dqdb, null);
                        ImageView imv_goods_pic = (ImageView)view. findViewById(R.id.imv_goods_pic);
                        final ImageView imv_alipay= (ImageView)view.  findViewById(R.id.imv_alipay);
                        final EditText et_num=(EditText) view. findViewById(R.id.et_num);
                        TextView tv_title =(TextView) view. findViewById(R.id.tv_title);
                        tv_title.setText("【"+bean.goodsName+"】"+bean.goodsDesc);
                        ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(bean.goodsPic),imv_goods_pic,ImageLoaderOptions.options_loop);
                        // The tag holds bean.ext while the row is selected and "" after it is
                        // deselected; saveConfig later reads these tags.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                LogUtils.i("被单击了");
                                // A null or empty tag counts as unselected, so the first click on
                                // a fresh row selects it.
                                if(view.getTag()!=null&&!"".equals(view.getTag().toString())){
                                    imv_alipay.setSelected(false);
                                    view.setTag("");
                                }else{
                                    imv_alipay.setSelected(true);
                                    view.setTag(bean.ext);
                                }
                            }
                        });
                        // Preselects a row when a saved segment is its ext, a comma and a count.
                        // Example: content "A,3#B,5#" and ext "B" give the segment "B,5", then "5".
                        String num = null;
                        if (content != null) {
                            for (String saved : content.split("#")) {
                                // Appending the comma keeps ext "B" from matching a segment such
                                // as "BC,2". The loop does not stop at the first match, so if a
                                // later segment matches it wins.
                                if (saved.startsWith(bean.ext + ",")) {
                                    num = saved.substring(bean.ext.length() + 1);
                                }
                            }
                        }
                        // Without a match the row stays unselected, its tag stays null and the
                        // count field keeps the layout's default.
                        if (num != null) {
                            imv_alipay.setSelected(true);
                            view.setTag(bean.ext);
                            et_num.setText(num);
                        }
                        ll_main.addView(view);
                    }

                }
            }
        }
    };
    /**
     * Runs after the server accepts the save: it hides the dialog that saveConfig opened,
     * confirms, and closes the screen.
     */
    Handler updateHan2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CommonUtil.hideDialog();
            LogUtils.toast("保存成功!");
            DingqiPingouActivity.this.finish();
            CommonUtil.outActivity(DingqiPingouActivity.this);
        }
    };
    /**
     * Runs on a failure code or an exception; it hides the dialog and keeps the screen open so the
     * user can retry.
     */
    Handler updateHan3 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CommonUtil.hideDialog();
            LogUtils.toast("保存失败!请稍后重试!");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dingqipinggou);
        ButterKnife.bind(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.btn_sure).setOnClickListener(this);
        // Each pull starts a new load; updateHan stops the spinner once that load ends.
        sw_main.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initdata();
            }
        });
        initdata();

    }

    /**
     * The requests block, so they run on a new thread. Each call starts its own thread, and
     * overlapping refreshes all write the same data and configStr fields.
     */
    private void initdata() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                getData();
            }
        }.start();
    }

    /**
     * Fetches the config first and then the goods, both synchronously. If either request throws,
     * data becomes null, so updateHan only stops the spinner.
     */
    private void getData() {
        try {
            // Dereferences MyApplication.user.data.id, so a logged-in user must be set before this
            // screen loads.
            configStr = OkHttpUtils.get().url(Constant.getUserDbConfig).addParams("user_id", MyApplication.user.data.id).build().execute().body().string();
            // Fixed request parameters: offset 1, limit 50 and an empty category.
            data = OkHttpUtils.get().url(Constant.getAllPgGoods).addParams("offset", "1").addParams("limit", "50").addParams("category","").build().execute().body().string();
            if (data != null) {
                updateHan.sendEmptyMessage(0);
            }
            LogUtils.i("响应的数据是" + data);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("载入数据异常了");
            data = null;
            updateHan.sendEmptyMessage(0);
            LogUtils.toast("网络异常!请稍后重试!");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;
            case R.id.btn_sure:
                saveConfig();
                break;
            default:
                break;
        }
    }

    /**
     * Builds one segment per row, in row order. A row with a null tag writes just "#". Any other
     * tag, including the "" left after deselecting, writes the tag, a comma, the trimmed count and
     * "#". Example: row A selected with count 3, row B untouched, row C selected with an empty
     * count gives "A,3##C,#".
     */
    private void saveConfig() {
        final StringBuilder content = new StringBuilder();
        int childCount = ll_main.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = ll_main.getChildAt(i);
            EditText et_num = (EditText) childView.findViewById(R.id.et_num);
                Object o = childView.getTag();
                if(o==null){
                    content.append("#");
                } else{
                    content.append(childView.getTag().toString()+","+et_num.getText().toString().trim()+"#");
                }
        }
        // Every path of the thread below sends to updateHan2 or updateHan3, and both of them hide
        // this dialog.
        CommonUtil.showDialog(this);
        new Thread() {
            @Override
            public void run() {
                // This local variable shadows the field, so a save response never replaces the
                // goods data that updateHan reads.
                String data = null;
                try {
                    data = OkHttpUtils.post().url(Constant.updateUserDbConfig).
                            addParams("content",content.toString()).
                            addParams("user_id", MyApplication.user.data.id).build().execute().body().string();

                    // Success goes to updateHan2. Any other code, or a failed request, goes to
                    // updateHan3.
                    int code = JSON.parseObject(data).getIntValue("code");
                    if (Constant.SUCCESS == code) {
                        updateHan2.sendEmptyMessage(0);
                    } else {
                        updateHan3.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    updateHan3.sendEmptyMessage(0);
                }
            }
        }.start();

    }
}
