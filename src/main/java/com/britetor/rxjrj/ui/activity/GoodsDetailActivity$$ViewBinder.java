/*
 * Connects GoodsDetailActivity's eight public view fields to its layout and releases them again;
 * no click listeners are attached here. bind looks up each id with findRequiredView, which fails
 * when the id is absent and names the field from its description string, and castView assigns the
 * view to the field of the matching type.
 */
package com.britetor.rxjrj.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.britetor.rxjrj.R;

public class GoodsDetailActivity$$ViewBinder<T extends com.britetor.rxjrj.ui.activity.GoodsDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imv_pic, "field 'imv_pic'");
    target.imv_pic = finder.castView(view, R.id.imv_pic, "field 'imv_pic'");
    view = finder.findRequiredView(source, R.id.tv_goods_name, "field 'tv_goods_name'");
    target.tv_goods_name = finder.castView(view, R.id.tv_goods_name, "field 'tv_goods_name'");
    view = finder.findRequiredView(source, R.id.tv_goods_desc, "field 'tv_goods_desc'");
    target.tv_goods_desc = finder.castView(view, R.id.tv_goods_desc, "field 'tv_goods_desc'");
    view = finder.findRequiredView(source, R.id.tv_rzj, "field 'tv_rzj'");
    target.tv_rzj = finder.castView(view, R.id.tv_rzj, "field 'tv_rzj'");
    view = finder.findRequiredView(source, R.id.tv_bzj, "field 'tv_bzj'");
    target.tv_bzj = finder.castView(view, R.id.tv_bzj, "field 'tv_bzj'");
    view = finder.findRequiredView(source, R.id.tv_minday, "field 'tv_minday'");
    target.tv_minday = finder.castView(view, R.id.tv_minday, "field 'tv_minday'");
    view = finder.findRequiredView(source, R.id.tv_maxday, "field 'tv_maxday'");
    target.tv_maxday = finder.castView(view, R.id.tv_maxday, "field 'tv_maxday'");
    // ll_notifys is the container that GoodsDetailActivity refills with one row per remark
    // segment.
    view = finder.findRequiredView(source, R.id.ll_notifys, "field 'll_notifys'");
    target.ll_notifys = finder.castView(view, R.id.ll_notifys, "field 'll_notifys'");
  }

  @Override
  public void unbind(T target) {
    // unbind clears exactly the fields set in bind, so the activity keeps no view references after
    // the views are released.
    target.imv_pic = null;
    target.tv_goods_name = null;
    target.tv_goods_desc = null;
    target.tv_rzj = null;
    target.tv_bzj = null;
    target.tv_minday = null;
    target.tv_maxday = null;
    target.ll_notifys = null;
  }
}
