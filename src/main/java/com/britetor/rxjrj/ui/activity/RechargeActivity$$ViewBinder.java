/*
 * Connects five views of the recharge layout to fields of a RechargeActivity and releases them
 * again. For each field, bind() first requires that the view exists and then casts it to the
 * field's type; the quoted string names the field in the library's error when either step fails.
 */
package com.britetor.rxjrj.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.britetor.rxjrj.R;

public class RechargeActivity$$ViewBinder<T extends RechargeActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.ll_alipay, "field 'll_alipay'");
    target.ll_alipay = (LinearLayout) finder.castView(view, R.id.ll_alipay, "field 'll_alipay'");
    view = (View) finder.findRequiredView(source, R.id.ll_wxpay, "field 'll_wxpay'");
    target.ll_wxpay = (LinearLayout) finder.castView(view, R.id.ll_wxpay, "field 'll_wxpay'");
    view = (View) finder.findRequiredView(source, R.id.imv_alipay, "field 'imv_alipay'");
    target.imv_alipay = (ImageView) finder.castView(view, R.id.imv_alipay, "field 'imv_alipay'");
    view = (View) finder.findRequiredView(source, R.id.imv_wxpay, "field 'imv_wxpay'");
    target.imv_wxpay = (ImageView) finder.castView(view, R.id.imv_wxpay, "field 'imv_wxpay'");
    view = (View) finder.findRequiredView(source, R.id.et_recharge_num, "field 'et_recharge_num'");
    target.et_recharge_num = (EditText) finder.castView(view, R.id.et_recharge_num, "field 'et_recharge_num'");
  }

  /**
   * Nulls the same five fields that bind() assigns, so the activity holds no view references after
   * unbinding.
   */
  @Override public void unbind(T target) {
    target.ll_alipay = null;
    target.ll_wxpay = null;
    target.imv_alipay = null;
    target.imv_wxpay = null;
    target.et_recharge_num = null;
  }
}
