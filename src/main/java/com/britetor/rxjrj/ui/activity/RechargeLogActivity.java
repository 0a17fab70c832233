/*
 * Shows the recharge history by placing a RechargeLogFragment in the fl_content container; the
 * back control finishes the screen.
 */
package com.britetor.rxjrj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;

import com.britetor.rxjrj.R;
import com.britetor.rxjrj.ui.BaseActivity;
import com.britetor.rxjrj.ui.fragment.RechargeLogFragment;
import com.britetor.rxjrj.utils.CommonUtil;

public class RechargeLogActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_recharge_log);
        ButterKnife.bind(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        // This runs again on every onCreate, including recreation, so a fresh fragment replaces
        // any restored instance in fl_content.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new RechargeLogFragment()).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back: // 返回
                finish();
                CommonUtil.outActivity(this);
                break;
        }
    }
}
