/*
 * Opens the order-management screen: it shows a new OrderFragment in fl_content, and the back
 * control finishes the activity and calls CommonUtil.outActivity.
 */
package com.britetor.rxjrj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;

import com.britetor.rxjrj.R;
import com.britetor.rxjrj.ui.BaseActivity;
import com.britetor.rxjrj.ui.dzwfragment.OrderFragment;
import com.britetor.rxjrj.utils.CommonUtil;

/**
 * 名称：订单管理
 */
public class  DzOrderActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dzorder);
        ButterKnife.bind(this);
        findViewById(R.id.rl_back).setOnClickListener(this);

        // Replace rather than add, so the container holds only this one fragment after the
        // transaction commits.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content,new OrderFragment()).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;
            default:
                break;
        }
    }
}
