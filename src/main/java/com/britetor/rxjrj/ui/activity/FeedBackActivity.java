/*
 * Sends the text typed into et_feed to the feedback endpoint with the current user's id. feedBack
 * posts it on a background thread and stores the reply in data, then updateHan shows the server's
 * message and closes the screen on success.
 */
package com.britetor.rxjrj.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.ui.BaseActivity;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 名称：意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.et_feed)
    public EditText et_feed;
    /**
     * Reply to the last submission, written on the worker thread and read by updateHan.
     */
    String data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.btn_sure_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;
            case R.id.btn_sure_submit:
                feedBack();
                break;
            default:
                break;
        }
    }

    /**
     * A failed request only logs and shows a toast; no message is sent, so the screen stays open.
     */
    private void feedBack() {
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    // Sends an empty user_id when no user is cached; otherwise it reads
                    // MyApplication.user.data.id.
                    data=OkHttpUtils.post().url(Constant.addFeedBack).addParams("user_id",
                            MyApplication.user==null?"":MyApplication.user.data.id)
                            .addParams("feed",et_feed.getText().toString())
                            .build().execute().body().string();
                    LogUtils.i("获取到的数据是"+data);
                    updateHan.sendEmptyMessage(0);
                } catch (Exception e) {
                    LogUtils.i("下单异常"+e.getMessage());
                    e.printStackTrace();
                    LogUtils.toast("网络异常!请稍后重试!");
                }
            }
        }.start();
    }
    Handler updateHan = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // On a failure code the server's message appears as a notice and the text stays so it
            // can be resubmitted. On success the same message appears and the activity finishes.
            if(data !=null) {
                JSONObject jobj = JSON.parseObject(data);
                if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                    LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
                } else if (Constant.SUCCESS == jobj.getInteger(Constant.KEY_RESNAME)) {
                    LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
                    finish();
                    CommonUtil.outActivity(FeedBackActivity.this);
                }
            }
        }
    };
}
