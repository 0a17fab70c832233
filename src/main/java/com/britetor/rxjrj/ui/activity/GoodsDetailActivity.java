/*
 * Displays one recommended product passed in by the caller and lets the user go on to place an
 * order for it. onCreate reads the product from the intent, loads its picture with ImageLoader and
 * fills the text views, then turns the remark into a list of rows. The same product object is
 * handed on to CreateOrderActivity under the same bundle keys it arrived with.
 */
package com.britetor.rxjrj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.ImageLoaderOptions;
import com.britetor.rxjrj.entity.HomesDataEntity;
import com.britetor.rxjrj.ui.BaseActivity;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;

/**
 * @描述 商品详情界面
 */
public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.imv_pic)
    public ImageView imv_pic;
    @Bind(R.id.tv_goods_name)
    public TextView tv_goods_name;
    @Bind(R.id.tv_goods_desc)
    public TextView tv_goods_desc;
    @Bind(R.id.tv_rzj)
    public TextView tv_rzj;
    @Bind(R.id.tv_bzj)
    public TextView tv_bzj;
    @Bind(R.id.tv_minday)
    public TextView tv_minday;
    @Bind(R.id.tv_maxday)
    public TextView tv_maxday;
    @Bind(R.id.ll_notifys)
    public LinearLayout ll_notifys;
    HomesDataEntity.Data.Tuijians bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_goodsdetail);
        ButterKnife.bind(this);
        // These two views have no bound fields, so their clicks are wired by hand to this
        // activity's onClick.
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.btn_gotoorder).setOnClickListener(this);
        // The caller must put a Bundle under the extra "bun" holding the product under "bean";
        // without it, this line or the next fails.
        bean = (HomesDataEntity.Data.Tuijians) getIntent().getBundleExtra("bun").getSerializable("bean");
        LogUtils.i("传入的商品名称是" + bean.goodsName);
        ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(bean.pic), imv_pic, ImageLoaderOptions.options_loop);
        tv_goods_name.setText(bean.goodsName);
        tv_goods_desc.setText(bean.goodsDesc);
        tv_rzj.setText(bean.price);
        tv_bzj.setText(bean.ensureAmount);
        tv_minday.setText(bean.minDay + "天");
        tv_maxday.setText(bean.maxDay + "天");
        // Each '#'-separated part of remark becomes one row: "a#b#c" gives three rows, while split
        // drops trailing empty parts, so "a#b#" gives two.
        String[] split = bean.remark.split("#");
        // Existing children of the container are removed first, so it holds only the rows added
        // below.
        ll_notifys.removeAllViews();
        for (String str : split) {
            View v = View.inflate(getBaseContext(), R.layout.item_tv_mtp, null);
            TextView tv = (TextView) v.findViewById(R.id.tv_title);
            tv.setText(str);
            ll_notifys.addView(v);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;
            case R.id.btn_gotoorder:
                Bundle bun = new Bundle();
                bun.putSerializable("bean", bean);
                startActivity(new Intent(getBaseContext(), CreateOrderActivity.class).putExtra("bun", bun));
                finish();
                CommonUtil.inActivity(this);
                break;
        }
    }
}
