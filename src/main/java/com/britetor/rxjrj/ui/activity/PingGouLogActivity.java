/*
 * Hosts a PingouFragment under a back control. onCreate places a new fragment in fl_content, and
 * the back control finishes the activity and calls CommonUtil.outActivity.
 */
package com.britetor.rxjrj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;

import com.britetor.rxjrj.R;
import com.britetor.rxjrj.ui.BaseActivity;
import com.britetor.rxjrj.ui.fragment.PingouFragment;
import com.britetor.rxjrj.utils.CommonUtil;

public class PingGouLogActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pingoulog);
        ButterKnife.bind(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        // replace rather than add keeps a single fragment in fl_content, and the transaction is
        // committed during onCreate.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, new PingouFragment()).commit();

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
