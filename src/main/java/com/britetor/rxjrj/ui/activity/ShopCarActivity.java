package com.britetor.rxjrj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import butterknife.ButterKnife;

import com.britetor.rxjrj.R;
import com.britetor.rxjrj.ui.BaseActivity;
import com.britetor.rxjrj.ui.fragment.ShopCarFragment;
import com.britetor.rxjrj.utils.CommonUtil;

/**
 * Shows the cart, a ShopCarFragment placed in fl_content under this screen's own title bar.
 */
public class ShopCarActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shopcar);
        ButterKnife.bind(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        ShopCarFragment fragment = new ShopCarFragment();
        // Any non-null "hideTitle" hides the fragment's own title bar, which has no back button.
        Bundle bun = new Bundle();
        bun.putString("hideTitle", "1");
        fragment.setArguments(bun);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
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
