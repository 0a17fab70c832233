/*
 * Connects PingGouDetailActivity to its layout through ButterKnife's ViewBinder. bind asks the
 * Finder for thirteen views by resource id in source, casts each one to its field's type and
 * stores it in the matching field of the target. unbind sets the same thirteen fields back to
 * null.
 */
package com.britetor.rxjrj.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.britetor.rxjrj.R;

/**
 * T is bounded by PingGouDetailActivity so bind and unbind can write its fields directly, which is
 * why the activity declares those fields public.
 */
public class PingGouDetailActivity$$ViewBinder<T extends PingGouDetailActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each pair of lines looks up one view by id in source and then casts it. findRequiredView
     * throws if the id is absent, and the quoted field name goes into the exception message, so a
     * layout without any one of these ids fails here.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.imv_goods_pic, "field 'imv_goods_pic'");
        target.imv_goods_pic = finder.castView(view, R.id.imv_goods_pic, "field 'imv_goods_pic'");
        view = finder.findRequiredView(source, R.id.ll_notify_content, "field 'll_notify_content'");
        target.ll_notify_content = finder.castView(view, R.id.ll_notify_content, "field 'll_notify_content'");
        view = finder.findRequiredView(source, R.id.ll_cyjl, "field 'll_cyjl'");
        target.ll_cyjl = finder.castView(view, R.id.ll_cyjl, "field 'll_cyjl'");
        view = finder.findRequiredView(source, R.id.ll_join_record, "field 'll_join_record'");
        target.ll_join_record = finder.castView(view, R.id.ll_join_record, "field 'll_join_record'");
        view = finder.findRequiredView(source, R.id.imv_go, "field 'imv_go'");
        target.imv_go = finder.castView(view, R.id.imv_go, "field 'imv_go'");
        view = finder.findRequiredView(source, R.id.tv_status, "field 'tv_status'");
        target.tv_status = finder.castView(view, R.id.tv_status, "field 'tv_status'");
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
        target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
        view = finder.findRequiredView(source, R.id.tv_desc, "field 'tv_desc'");
        target.tv_desc = finder.castView(view, R.id.tv_desc, "field 'tv_desc'");
        view = finder.findRequiredView(source, R.id.tv_qihao, "field 'tv_qihao'");
        target.tv_qihao = finder.castView(view, R.id.tv_qihao, "field 'tv_qihao'");
        view = finder.findRequiredView(source, R.id.tv_reward_time, "field 'tv_reward_time'");
        target.tv_reward_time = finder.castView(view, R.id.tv_reward_time, "field 'tv_reward_time'");
        view = finder.findRequiredView(source, R.id.tv_need_renshu, "field 'tv_need_renshu'");
        target.tv_need_renshu = finder.castView(view, R.id.tv_need_renshu, "field 'tv_need_renshu'");
        view = finder.findRequiredView(source, R.id.tv_current_renshu, "field 'tv_current_renshu'");
        target.tv_current_renshu = finder.castView(view, R.id.tv_current_renshu, "field 'tv_current_renshu'");
        view = finder.findRequiredView(source, R.id.tv_jindu, "field 'tv_jindu'");
        target.tv_jindu = finder.castView(view, R.id.tv_jindu, "field 'tv_jindu'");
    }

    /**
     * Clears each field that bind set so the target stops holding those views. Nothing in source
     * is touched.
     */
    @Override public void unbind(T target) {
        target.imv_goods_pic = null;
        target.ll_notify_content = null;
        target.ll_cyjl = null;
        target.ll_join_record = null;
        target.imv_go = null;
        target.tv_status = null;
        target.tv_name = null;
        target.tv_desc = null;
        target.tv_qihao = null;
        target.tv_reward_time = null;
        target.tv_need_renshu = null;
        target.tv_current_renshu = null;
        target.tv_jindu = null;
    }
}
