/*
 * Title-less screen that places the goods-order list in fl_content. That list is the ui.fragment
 * OrderFragment, not the score-mall one in dzwfragment. rl_back finishes the screen and then calls
 * CommonUtil.outActivity.
 */
package com.britetor.rxjrj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;

import com.britetor.rxjrj.R;
import com.britetor.rxjrj.ui.BaseActivity;
import com.britetor.rxjrj.ui.fragment.OrderFragment;
import com.britetor.rxjrj.utils.CommonUtil;

/**
 * Shows the user's goods orders, an OrderFragment placed in fl_content.
 */
public class JhddActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to run before setContentView; once content exists, the window refuses new
        // features and throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_jhdd);
        ButterKnife.bind(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        // replace rather than add, so a fragment restored by super.onCreate is swapped out instead
        // of stacked under the new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new OrderFragment()).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;
        }
    }
}
