/*
 * Binds a PubLicWebViewPayActivity to its inflated views. bind looks up the web view, progress bar
 * and title bar by id and stores them in the activity's fields, then routes clicks on the back row
 * to the activity's onClick. unbind clears only the three fields.
 */
package com.britetor.rxjrj.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.britetor.rxjrj.R;

public class PubLicWebViewPayActivity$$ViewBinder<T extends PubLicWebViewPayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from source, and the quoted description names
    // the missing binding in the message.
    view = finder.findRequiredView(source, R.id.wv_answer, "field 'wv_answer'");
    target.wv_answer = finder.castView(view, R.id.wv_answer, "field 'wv_answer'");
    view = finder.findRequiredView(source, R.id.pb_jingdu, "field 'pb_jingdu'");
    target.pb_jingdu = finder.castView(view, R.id.pb_jingdu, "field 'pb_jingdu'");
    view = finder.findRequiredView(source, R.id.rl_title, "field 'rl_title'");
    target.rl_title = finder.castView(view, R.id.rl_title, "field 'rl_title'");
    // The back row is not kept in a field; only its listener is attached, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.rl_back, "method 'onClick'");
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
    target.rl_title = null;
  }
}
