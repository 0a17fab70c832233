/*
 * Binds the twelve view fields of ProductDetailActivity to views in its layout and clears them
 * again. bind looks up each id with findRequiredView, which fails with the quoted field
 * description if the view is missing, and castView then turns it into the field's declared type.
 * unbind sets the same twelve fields back to null. The fields are assigned directly from this
 * class, so they must stay non-private.
 */
package com.britetor.rxjrj.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.britetor.rxjrj.R;

/**
 * T can be ProductDetailActivity or a subclass, so one binder serves both.
 */
public class ProductDetailActivity$$ViewBinder<T extends ProductDetailActivity>
    implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the views are searched in. Each field takes two steps, a required lookup
   * and then a cast, and the quoted string is used only in error messages.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Example: if the layout has no R.id.title, binding stops here with an exception naming field
    // 'title', before any later field is set.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.imv_product_logo, "field 'imv_product_logo'");
    target.imv_product_logo = finder.castView(view, R.id.imv_product_logo, "field 'imv_product_logo'");
    view = finder.findRequiredView(source, R.id.tv_daikuanfanwei, "field 'tv_daikuanfanwei'");
    target.tv_daikuanfanwei = finder.castView(view, R.id.tv_daikuanfanwei, "field 'tv_daikuanfanwei'");
    view = finder.findRequiredView(source, R.id.tv_month_rate, "field 'tv_month_rate'");
    target.tv_month_rate = finder.castView(view, R.id.tv_month_rate, "field 'tv_month_rate'");
    view = finder.findRequiredView(source, R.id.tv_daikuanqixian, "field 'tv_daikuanqixian'");
    target.tv_daikuanqixian = finder.castView(view, R.id.tv_daikuanqixian, "field 'tv_daikuanqixian'");
    view = finder.findRequiredView(source, R.id.tv_check_type, "field 'tv_check_type'");
    target.tv_check_type = finder.castView(view, R.id.tv_check_type, "field 'tv_check_type'");
    view = finder.findRequiredView(source, R.id.tv_zuikuaifangkuan, "field 'tv_zuikuaifangkuan'");
    target.tv_zuikuaifangkuan = finder.castView(view, R.id.tv_zuikuaifangkuan, "field 'tv_zuikuaifangkuan'");
    view = finder.findRequiredView(source, R.id.tv_repayment_type, "field 'tv_repayment_type'");
    target.tv_repayment_type = finder.castView(view, R.id.tv_repayment_type, "field 'tv_repayment_type'");
    view = finder.findRequiredView(source, R.id.ll_apply_cond, "field 'll_apply_cond'");
    target.ll_apply_cond = finder.castView(view, R.id.ll_apply_cond, "field 'll_apply_cond'");
    view = finder.findRequiredView(source, R.id.ll_face_person, "field 'll_face_person'");
    target.ll_face_person = finder.castView(view, R.id.ll_face_person, "field 'll_face_person'");
    view = finder.findRequiredView(source, R.id.ll_apply_guide, "field 'll_apply_guide'");
    target.ll_apply_guide = finder.castView(view, R.id.ll_apply_guide, "field 'll_apply_guide'");
    view = finder.findRequiredView(source, R.id.tv_product_desc, "field 'tv_product_desc'");
    target.tv_product_desc = finder.castView(view, R.id.tv_product_desc, "field 'tv_product_desc'");
  }

  @Override public void unbind(T target) {
    target.title = null;
    target.imv_product_logo = null;
    target.tv_daikuanfanwei = null;
    target.tv_month_rate = null;
    target.tv_daikuanqixian = null;
    target.tv_check_type = null;
    target.tv_zuikuaifangkuan = null;
    target.tv_repayment_type = null;
    target.ll_apply_cond = null;
    target.ll_face_person = null;
    target.ll_apply_guide = null;
    target.tv_product_desc = null;
  }
}
