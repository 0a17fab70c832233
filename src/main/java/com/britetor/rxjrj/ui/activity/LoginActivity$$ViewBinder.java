/*
 * Connects the login layout's views to LoginActivity and routes their clicks to it. bind looks up
 * each view by id in source and stores the ones that have fields into the activity's public
 * fields. Every clickable view gets a listener that calls target.onClick, so one switch in the
 * activity handles all of them. unbind later clears the stored fields. bind must run after the
 * layout is set, or the lookups fail.
 */
package com.britetor.rxjrj.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britetor.rxjrj.R;
import com.britetor.rxjrj.ui.view.ClearEditText;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call throws if the id is missing from source, and the quoted text names
   * the field or method in the error. The single local `view` is reused, so each listener goes
   * onto the view found just before it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_username, "field 'et_username'");
    target.et_username = finder.castView(view, R.id.et_username, "field 'et_username'");
    view = finder.findRequiredView(source, R.id.et_userpwd, "field 'et_userpwd'");
    target.et_userpwd = finder.castView(view, R.id.et_userpwd, "field 'et_userpwd'");
    // btn_login is both stored in a field and given a click listener, which is why its description
    // names both.
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btn_login' and method 'onClick'");
    target.btn_login = finder.castView(view, R.id.btn_login, "field 'btn_login'");
    // DebouncingOnClickListener ignores a second click until the first has been dispatched, so
    // fast double taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imv_phone, "field 'imv_phone'");
    target.imv_phone = finder.castView(view, R.id.imv_phone, "field 'imv_phone'");
    view = finder.findRequiredView(source, R.id.imv_userpwd, "field 'imv_userpwd'");
    target.imv_userpwd = finder.castView(view, R.id.imv_userpwd, "field 'imv_userpwd'");
    view = finder.findRequiredView(source, R.id.imv_hidepwd, "field 'imv_hidepwd' and method 'onClick'");
    target.imv_hidepwd = finder.castView(view, R.id.imv_hidepwd, "field 'imv_hidepwd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_sms, "field 'btn_sms' and method 'onClick'");
    target.btn_sms = finder.castView(view, R.id.btn_sms, "field 'btn_sms'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The last four views have no field, only click wiring. onClick tells them apart by view id.
    view = finder.findRequiredView(source, R.id.tv_protocol, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_protocol2, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imv_qqlogin, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imv_wxlogin, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Only the seven stored fields are nulled. Listeners attached in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.et_username = null;
    target.et_userpwd = null;
    target.btn_login = null;
    target.imv_phone = null;
    target.imv_userpwd = null;
    target.imv_hidepwd = null;
    target.btn_sms = null;
  }
}
