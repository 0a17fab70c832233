/*
 * Generated-style ButterKnife binder for CpOrderActivity: bind finds four views in source by
 * resource id, casts each to its field's declared type and stores it on target, and unbind clears
 * the same four fields. findRequiredView gets a field description for its error when a view is
 * absent.
 */
package com.britetor.rxjrj.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.britetor.rxjrj.R;

@SuppressWarnings("unchecked")
public class CpOrderActivity$$ViewBinder<T extends com.britetor.rxjrj.ui.activity.CpOrderActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_num, "field 'tv_num'");
    target.tv_num = (EditText) finder.castView(view, R.id.tv_num, "field 'tv_num'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tv_price'");
    target.tv_price = (TextView) finder.castView(view, R.id.tv_price, "field 'tv_price'");
    view = finder.findRequiredView(source, R.id.tv_zfb_name, "field 'tv_zfb_name'");
    target.tv_zfb_name = (EditText) finder.castView(view, R.id.tv_zfb_name, "field 'tv_zfb_name'");
    view = finder.findRequiredView(source, R.id.tv_zfb_account, "field 'tv_zfb_account'");
    target.tv_zfb_account = (EditText) finder.castView(view, R.id.tv_zfb_account, "field 'tv_zfb_account'");
  }

  /**
   * Mirrors bind field for field, so after unbind the activity holds no reference to these views.
   */
  @Override public void unbind(T target) {
    target.tv_num = null;
    target.tv_price = null;
    target.tv_zfb_name = null;
    target.tv_zfb_account = null;
  }
}
