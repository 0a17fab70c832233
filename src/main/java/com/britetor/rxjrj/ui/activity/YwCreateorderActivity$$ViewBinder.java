/*
 * Connects the nine view fields of YwCreateorderActivity to views in its layout and clears them
 * again. bind looks up each id in source, casts the view to the field's type and stores it on
 * target, and unbind sets the same nine fields back to null.
 */
package com.britetor.rxjrj.ui.activity;

import android.view.View;

import com.britetor.rxjrj.R;

public class YwCreateorderActivity$$ViewBinder<T extends com.britetor.rxjrj.ui.activity.YwCreateorderActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so ButterKnife fails binding, naming the quoted field, when the
   * layout lacks any of these ids. Each pair writes only its own field, so their order does not
   * matter.
   */
  @Override 
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tv_phone'");
    target.tv_phone = finder.castView(view, R.id.tv_phone, "field 'tv_phone'");
    view = finder.findRequiredView(source, R.id.tv_street, "field 'tv_street'");
    target.tv_street = finder.castView(view, R.id.tv_street, "field 'tv_street'");
    view = finder.findRequiredView(source, R.id.imv_alipay, "field 'imv_alipay'");
    target.imv_alipay = finder.castView(view, R.id.imv_alipay, "field 'imv_alipay'");
    view = finder.findRequiredView(source, R.id.imv_wxpay, "field 'imv_wxpay'");
    target.imv_wxpay = finder.castView(view, R.id.imv_wxpay, "field 'imv_wxpay'");
    view = finder.findRequiredView(source, R.id.tv_total_price, "field 'tv_total_price'");
    target.tv_total_price = finder.castView(view, R.id.tv_total_price, "field 'tv_total_price'");
    view = finder.findRequiredView(source, R.id.ll_main, "field 'll_main'");
    target.ll_main = finder.castView(view, R.id.ll_main, "field 'll_main'");
    view = finder.findRequiredView(source, R.id.ll_setaddress, "field 'll_setaddress'");
    target.ll_setaddress = finder.castView(view, R.id.ll_setaddress, "field 'll_setaddress'");
    view = finder.findRequiredView(source, R.id.ll_address, "field 'll_address'");
    target.ll_address = finder.castView(view, R.id.ll_address, "field 'll_address'");
  }

  /**
   * Clears exactly the fields bind sets. A field added to bind must also be nulled here, or target
   * keeps holding that view.
   */
  @Override 
  public void unbind(T target) {
    target.tv_name = null;
    target.tv_phone = null;
    target.tv_street = null;
    target.imv_alipay = null;
    target.imv_wxpay = null;
    target.tv_total_price = null;
    target.ll_main = null;
    target.ll_setaddress = null;
    target.ll_address = null;
  }
}
