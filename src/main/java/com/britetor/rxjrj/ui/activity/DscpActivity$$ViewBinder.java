package com.britetor.rxjrj.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.britetor.rxjrj.R;

public class DscpActivity$$ViewBinder<T extends com.britetor.rxjrj.ui.activity.DscpActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ll_notify, "field 'll_notify'");
        target.ll_notify = finder.<LinearLayout>castView(view, R.id.ll_notify, "field 'll_notify'");
        view = finder.findRequiredView(source, R.id.ll_kq, "field 'll_kq'");
        target.ll_kq = finder.<LinearLayout>castView(view, R.id.ll_kq, "field 'll_kq'");
        view = finder.findRequiredView(source, R.id.ll_bkq, "field 'll_bkq'");
        target.ll_bkq = finder.<LinearLayout>castView(view, R.id.ll_bkq, "field 'll_bkq'");
        view = finder.findRequiredView(source, R.id.imv_bkq, "field 'imv_bkq'");
        target.imv_bkq = finder.<ImageView>castView(view, R.id.imv_bkq, "field 'imv_bkq'");
        view = finder.findRequiredView(source, R.id.imv_kq, "field 'imv_kq'");
        target.imv_kq = finder.<ImageView>castView(view, R.id.imv_kq, "field 'imv_kq'");
        view = finder.findRequiredView(source, R.id.tv_money, "field 'tv_money'");
        target.tv_money = finder.<TextView>castView(view, R.id.tv_money, "field 'tv_money'");
    }

    @Override
    public void unbind(T target) {
        // Clears every reference set in bind.
        target.ll_notify = null;
        target.ll_kq = null;
        target.ll_bkq = null;
        target.imv_bkq = null;
        target.imv_kq = null;
        target.tv_money = null;
    }
}
