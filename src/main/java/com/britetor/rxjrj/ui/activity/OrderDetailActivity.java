/*
 * Fills one lottery order's detail screen from the record the caller attached. It shows the goods
 * name, the count with 个, the amount with 元, the status and the creation time. The order picture
 * is then loaded asynchronously. rl_back finishes the screen and then calls
 * CommonUtil.outActivity.
 */
package com.britetor.rxjrj.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.ImageLoaderOptions;
import com.britetor.rxjrj.entity.CpOrderEntity;
import com.britetor.rxjrj.ui.BaseActivity;
import com.britetor.rxjrj.utils.CommonUtil;

/**
 * Shows one lottery order and its ticket picture (orderPic): the caller puts a
 * CpOrderEntity.Data.Records under "bean" inside the "bun" bundle extra.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_orderdetail);
        findViewById(R.id.rl_back).setOnClickListener(this);
        // A missing "bun" extra throws here, and a missing "bean" throws on the first field read.
        // records.cpGoods must also be non-null, because the goods name is read through it.
        CpOrderEntity.Data.Records records = (CpOrderEntity.Data.Records) getIntent().getBundleExtra("bun").getSerializable("bean");
        ((TextView) findViewById(R.id.tv_name)).setText(records.cpGoods.goodsName);
        ((TextView) findViewById(R.id.tv_num)).setText(records.goodsNum + "个");
        ((TextView) findViewById(R.id.tv_amount)).setText(records.totalAmount + "元");
        ((TextView) findViewById(R.id.tv_status)).setText(records.orderStatus);
        ((TextView) findViewById(R.id.tv_time)).setText(records.creatorTime);
        // The load runs in the background with options_loop, so ph_image shows until the picture
        // arrives, and also stays when the URL is empty or the load fails.
        ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(records.orderPic), (ImageView) findViewById(R.id.imv_order_pic), ImageLoaderOptions.options_loop);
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
