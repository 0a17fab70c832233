/*
 * Wires the order screen's eleven view fields to the views in its inflated layout, and clears them
 * again. bind looks up each view by resource id through the supplied finder and casts it to the
 * field's declared type. findRequiredView fails if a view is missing. unbind sets the same eleven
 * fields back to null. The quoted strings name each field for the finder's error messages.
 */
package com.britetor.rxjrj.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.britetor.rxjrj.R;

public class CreateOrderActivity$$ViewBinder<T extends CreateOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One reusable local holds each looked-up view just long enough to cast it into the matching
    // field.
    View view;
    view = finder.findRequiredView(source, R.id.imv_alipay, "field 'imv_alipay'");
    target.imv_alipay = finder.castView(view, R.id.imv_alipay, "field 'imv_alipay'");
    view = finder.findRequiredView(source, R.id.imv_goods_pic, "field 'imv_goods_pic'");
    target.imv_goods_pic = finder.castView(view, R.id.imv_goods_pic, "field 'imv_goods_pic'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tv_phone'");
    target.tv_phone = finder.castView(view, R.id.tv_phone, "field 'tv_phone'");
    view = finder.findRequiredView(source, R.id.tv_street, "field 'tv_street'");
    target.tv_street = finder.castView(view, R.id.tv_street, "field 'tv_street'");
    view = finder.findRequiredView(source, R.id.tv_goods_name, "field 'tv_goods_name'");
    target.tv_goods_name = finder.castView(view, R.id.tv_goods_name, "field 'tv_goods_name'");
    view = finder.findRequiredView(source, R.id.tv_goods_desc, "field 'tv_goods_desc'");
    target.tv_goods_desc = finder.castView(view, R.id.tv_goods_desc, "field 'tv_goods_desc'");
    view = finder.findRequiredView(source, R.id.tv_total_price, "field 'tv_total_price'");
    target.tv_total_price = finder.castView(view, R.id.tv_total_price, "field 'tv_total_price'");
    view = finder.findRequiredView(source, R.id.tv_num, "field 'tv_num'");
    target.tv_num = finder.castView(view, R.id.tv_num, "field 'tv_num'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tv_price'");
    target.tv_price = finder.castView(view, R.id.tv_price, "field 'tv_price'");
    // tv_price0 has its own id, separate from tv_price, so both price labels must exist in the
    // layout for binding to succeed.
    view = finder.findRequiredView(source, R.id.tv_price0, "field 'tv_price0'");
    target.tv_price0 = finder.castView(view, R.id.tv_price0, "field 'tv_price0'");
  }

  @Override
  public void unbind(T target) {
    target.imv_alipay = null;
    target.imv_goods_pic = null;
    target.tv_name = null;
    target.tv_phone = null;
    target.tv_street = null;
    target.tv_goods_name = null;
    target.tv_goods_desc = null;
    target.tv_total_price = null;
    target.tv_num = null;
    target.tv_price = null;
    target.tv_price0 = null;
  }
}
