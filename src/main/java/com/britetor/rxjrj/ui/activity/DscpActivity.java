/*
 * Lets the user turn a YES/NO setting on or off; the setting is stored in
 * MyApplication.user.data.creatorId. The screen also shows that user's ext3 value in tv_money.
 * onCreate marks one of two images from the cached flag and fills notice lines from the config
 * saved in shared preferences. A click on either option updates the images and posts the flag
 * through setingOpenKg, and orderHan writes the server's answer back into the cached user. Each
 * onStart refetches the user by the id saved under USER_NAME, replaces MyApplication.user, and han
 * redraws tv_money.
 */
package com.britetor.rxjrj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.entity.UserInfoEntity;
import com.britetor.rxjrj.ui.BaseActivity;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.britetor.rxjrj.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

public class DscpActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.ll_notify)
    public LinearLayout ll_notify;
    @Bind(R.id.ll_kq)
    public LinearLayout ll_kq;
    @Bind(R.id.ll_bkq)
    public LinearLayout ll_bkq;
    @Bind(R.id.imv_bkq)
    public ImageView imv_bkq;
    @Bind(R.id.imv_kq)
    public ImageView imv_kq;
    /**
     * Response of the latest setingOpenKg request, shared between its thread and orderHan; set to
     * null when the request throws.
     */
    String data;
    @Bind(R.id.tv_money)
    public TextView tv_money;
    /**
     * Posted after onStart's refetch has replaced MyApplication.user, so the amount shown reflects
     * the fresh user object.
     */
    Handler han =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(MyApplication.user.data.ext3!=null)
                tv_money.setText(MyApplication.user.data.ext3);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dscp);
        ButterKnife.bind(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.rl_recharge).setOnClickListener(this);
        // Only the exact string "YES" selects the kq image; null or any other value selects bkq.
        if(MyApplication.user.data.creatorId!=null&&"YES".equals(MyApplication.user.data.creatorId)){
            imv_kq.setSelected(true);
            imv_bkq.setSelected(false);
        }else{
            imv_kq.setSelected(false);
            imv_bkq.setSelected(true);
        }
        // Both option handlers change the images at once, before the server answers, and then send
        // the matching flag.
        ll_kq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imv_kq.setSelected(true);
                imv_bkq.setSelected(false);
                setingOpenKg("YES");
            }
        });
        ll_bkq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imv_kq.setSelected(false);
                imv_bkq.setSelected(true);
                setingOpenKg("NO");
            }
        });
        // An empty value means no config is stored, and then no notice lines are added.
        String config=  SPUtils.getValue(MyApplication.mContext,MyApplication.CONFIG_NAME,"");
        if(config!=null&&!"".equals(config)) {
            // The config's data.content is itself a JSON string; its dscpDesc field is split on
            // '#', and each piece becomes one item_tv view.
            String content = JSONObject.parseObject(config).getJSONObject("data").getString("content");
            String[] strs = JSONObject.parseObject(content).getString("dscpDesc").split("#");
            for (String str : strs) {
                TextView t = (TextView) View.inflate(getBaseContext(), R.layout.item_tv, null);
                t.setText(str);
                ll_notify.addView(t);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Shows the cached value at once; han shows it again after the refetch below.
        if(MyApplication.user.data.ext3!=null)
           tv_money.setText(MyApplication.user.data.ext3);

        // The lookup key is read from USER_NAME, and after a successful lookup it is stored again
        // under OPEN_ID.
        final String openId = SPUtils.getValue(MyApplication.mContext,Constant.USER_NAME,"");
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    String data = OkHttpUtils.post().url(Constant.getUserByOpenId).addParams("openId", openId).build().execute().body().string();
                    UserInfoEntity bean = JSON.parseObject(data, UserInfoEntity.class);
                    // On any other code, or an exception, MyApplication.user stays as it was and
                    // han is not posted.
                    if(Constant.SUCCESS==bean.code){
                        SPUtils.saveString(MyApplication.mContext,Constant.OPEN_ID,openId);
                        MyApplication.user=bean;
                        MyApplication.user.data.phone=bean.data.phone;

                        han.sendEmptyMessageDelayed(0,1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;
            case R.id.rl_recharge:
                startActivity(new Intent(this,RechargeActivity.class));
                CommonUtil.inActivity(this);
                break;
            default:
                break;
        }
    }

    /**
     * Sends flag ("YES" or "NO") for the current user and shows a progress dialog. The catch path
     * sets data to null and still posts to orderHan, so the dialog closes there without a parse.
     */
    public void setingOpenKg(final String flag) {
        CommonUtil.showDialog(this);
        new Thread() {

            @Override
            public void run() {
                super.run();
                try {
                    data = OkHttpUtils.post().url(Constant.updateCreatorId).addParams("userId", "" + MyApplication.user.data.id).addParams("creatorId", flag).build().execute().body().string();
                    if(data ==null) return;
                    LogUtils.i("获取的数据信息 是 " + data);
                    orderHan.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("获取商品项详情出错了 " + e.getMessage());
                    data = null;
                    orderHan.sendEmptyMessage(0);
                    LogUtils.toast("网络异常!请稍后重试!");
                }
            }
        }.start();
    }
    Handler orderHan = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CommonUtil.hideDialog();
            if(data!=null) {
                JSONObject jobj = JSON.parseObject(data);
                if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                    LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
                } else {
                    // Caches the creatorId from the server's reply rather than the flag sent, so
                    // the cached user matches what the server reports.
                    String creatorId=jobj.getJSONObject("data").getString("creatorId");
                    MyApplication.user.data.creatorId=creatorId;
                    LogUtils.publicNotice("操作成功!");
                }
            }
        }
    };
}
