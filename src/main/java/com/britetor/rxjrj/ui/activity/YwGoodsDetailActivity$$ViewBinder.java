/*
 * Copies views from the inflated layout into the public view fields of YwGoodsDetailActivity, and
 * clears them again. bind looks up each of the seventeen ids through the given Finder as a
 * required view, then casts it to the field's declared type. The quoted field name is the message
 * text if a lookup or cast fails. unbind sets the same seventeen fields back to null so the target
 * stops holding the views. ButterKnife.bind(this) in the activity's onCreate reaches bind, so
 * every bound field is set before onCreate goes on to use it.
 */
package com.britetor.rxjrj.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.britetor.rxjrj.R;

/**
 * Generic over T so the same binder serves YwGoodsDetailActivity or a subclass, writing the
 * inherited public fields directly.
 */
public class YwGoodsDetailActivity$$ViewBinder<T extends YwGoodsDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, T target, Object source) {
        // view is reused for every lookup; each pair of statements below finds one view by id and
        // then casts it into its field.
        View view;
        // findRequiredView fails with the quoted field description when the layout lacks the id,
        // so a layout edit that drops any of these ids breaks the screen as it opens.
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
        view = finder.findRequiredView(source, R.id.imv_shopcar, "field 'imv_shopcar'");
        target.imv_shopcar = finder.castView(view, R.id.imv_shopcar, "field 'imv_shopcar'");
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
        view = finder.findRequiredView(source, R.id.tv_shopcarnum, "field 'tv_shopcarnum'");
        target.tv_shopcarnum = finder.castView(view, R.id.tv_shopcarnum, "field 'tv_shopcarnum'");
        view = finder.findRequiredView(source, R.id.tv_finalprice, "field 'tv_finalprice'");
        target.tv_finalprice = finder.castView(view, R.id.tv_finalprice, "field 'tv_finalprice'");
        view = finder.findRequiredView(source, R.id.tv_oldprice, "field 'tv_oldprice'");
        target.tv_oldprice = finder.castView(view, R.id.tv_oldprice, "field 'tv_oldprice'");
    }

    @Override
    public void unbind(T target) {
        // Clears the fields in the same order bind set them; any code that runs after unbind finds
        // them null.
        target.imv_goods_pic = null;
        target.ll_notify_content = null;
        target.ll_cyjl = null;
        target.ll_join_record = null;
        target.imv_go = null;
        target.tv_status = null;
        target.imv_shopcar = null;
        target.tv_name = null;
        target.tv_desc = null;
        target.tv_qihao = null;
        target.tv_reward_time = null;
        target.tv_need_renshu = null;
        target.tv_current_renshu = null;
        target.tv_jindu = null;
        target.tv_shopcarnum = null;
        target.tv_finalprice = null;
        target.tv_oldprice = null;
    }
}
