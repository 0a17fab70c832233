/*
 * Wires PubLicWebViewActivity's fields and back button to its layout. bind looks up wv_answer and
 * pb_jingdu by id as required views and sends clicks on rl_back to target.onClick through a
 * debouncing listener. unbind clears the two view fields.
 */
package com.britetor.rxjrj.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britetor.rxjrj.R;

public class PubLicWebViewActivity$$ViewBinder<T extends PubLicWebViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.wv_answer, "field 'wv_answer'");
    target.wv_answer = finder.castView(view, R.id.wv_answer, "field 'wv_answer'");
    view = finder.findRequiredView(source, R.id.pb_jingdu, "field 'pb_jingdu'");
    target.pb_jingdu = finder.castView(view, R.id.pb_jingdu, "field 'pb_jingdu'");
    view = finder.findRequiredView(source, R.id.rl_back, "method 'onClick'");
    // DebouncingOnClickListener passes a click to doClick only when no other click was handled
    // just before, so a quick double tap on back runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.wv_answer = null;
    target.pb_jingdu = null;
  }
}
