/*
 * Shows one product record handed over in the starting Intent. Text fields are filled from it,
 * three delimited strings become lists of gray TextViews, and the logo is loaded from a URL. The
 * apply button opens the record's URL in PubLicWebViewActivity with the product name as its title.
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
import com.britetor.rxjrj.entity.DaiKuanEntity;
import com.britetor.rxjrj.ui.BaseActivity;
import com.britetor.rxjrj.utils.CommonUtil;

public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Public and annotated so the generated binder can assign them during ButterKnife.bind; they
     * are null before that call.
     */
    @Bind(R.id.title)
    public TextView title;
    @Bind(R.id.imv_product_logo)
    public ImageView imv_product_logo;
    @Bind(R.id.tv_daikuanfanwei)
    public TextView tv_daikuanfanwei;
    @Bind(R.id.tv_month_rate)
    public TextView tv_month_rate;
    @Bind(R.id.tv_daikuanqixian)
    public TextView tv_daikuanqixian;
    @Bind(R.id.tv_check_type)
    public TextView tv_check_type;
    @Bind(R.id.tv_zuikuaifangkuan)
    public TextView tv_zuikuaifangkuan;
    @Bind(R.id.tv_repayment_type)
    public TextView tv_repayment_type;
    @Bind(R.id.ll_apply_cond)
    public LinearLayout ll_apply_cond;
    @Bind(R.id.ll_face_person)
    public LinearLayout ll_face_person;
    @Bind(R.id.ll_apply_guide)
    public LinearLayout ll_apply_guide;
    @Bind(R.id.tv_product_desc)
    public TextView tv_product_desc;

    /**
     * Set once in onCreate and read again in onClick to build the apply target.
     */
    DaiKuanEntity.Data.Records bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_productdetail);
        ButterKnife.bind(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.btn_apply).setOnClickListener(this);
        // The Intent must carry a Bundle extra named "bun" holding a Serializable "bean" of this
        // record type; without it this line throws before any view is filled.
        bean = (DaiKuanEntity.Data.Records) getIntent().getBundleExtra("bun").getSerializable("bean");
        title.setText(bean.productName);
        tv_check_type.setText(bean.checkType);
        // Two amounts, each passed through CommonUtil.numzhuanhyan, joined by a dash.
        tv_daikuanfanwei.setText(CommonUtil.numzhuanhyan(bean.minDaikuanAmount) + "-" + CommonUtil.numzhuanhyan(bean.maxDaikuanAmount));
        // Shown as the value followed by a percent sign, so a value of 1.5 appears as "1.5%".
        tv_month_rate.setText(bean.monthRate + "%");
        tv_daikuanqixian.setText(bean.minDaikuanLimit + "-" + bean.maxDaikuanLimit);
        tv_zuikuaifangkuan.setText(bean.fangkuanTime);
        tv_repayment_type.setText(bean.repaymentType);
        if (bean.applyCond != null) {
            // Pieces are split on "#" and added in order without numbering, so "a#b" gives the
            // rows "a" and "b". String.split drops trailing empty pieces, so "a#b#" gives the same
            // two rows.
            String[] stravalue = bean.applyCond.split("#");
            for (int i = 0; i < stravalue.length; i++) {
                TextView tv = new TextView(getBaseContext());
                tv.setText(stravalue[i] + "");
                tv.setTextColor(getResources().getColor(R.color.mygray));
                ll_apply_cond.addView(tv);
            }
        }
        if (bean.facePerson != null) {
            // Split on commas and numbered from 1, so "x,y" gives "1:x" and "2:y"; a null value
            // adds no rows.
            String[] stravalue = bean.facePerson.split(",");
            for (int i = 0; i < stravalue.length; i++) {
                TextView tv = new TextView(getBaseContext());
                tv.setText((i + 1) + ":" + stravalue[i]);
                tv.setTextColor(getResources().getColor(R.color.mygray));
                ll_face_person.addView(tv);
            }
        }
        if (bean.applyGuide != null) {
            // Same comma split and numbering as facePerson above.
            String[] stravalue = bean.applyGuide.split(",");
            for (int i = 0; i < stravalue.length; i++) {
                TextView tv = new TextView(getBaseContext());
                tv.setTextColor(getResources().getColor(R.color.mygray));
                tv.setText((i + 1) + ":" + stravalue[i]);
                ll_apply_guide.addView(tv);
            }
        }
        tv_product_desc.setText(bean.productDesc);
        // The logo path goes through CommonUtil.getFinalUrl, and ImageLoader loads it into the
        // view asynchronously with the options_loop settings.
        ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(bean.productLogo), imv_product_logo, ImageLoaderOptions.options_loop);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;
            case R.id.btn_apply://申请
                // Passes productName as the "title" extra and productUrl as the "url" extra, both
                // from the record read in onCreate.
                startActivity(new Intent(this, PubLicWebViewActivity.class).putExtra("title", bean.productName).putExtra("url", bean.productUrl));
                CommonUtil.inActivity(this);
                break;
        }
    }
}
