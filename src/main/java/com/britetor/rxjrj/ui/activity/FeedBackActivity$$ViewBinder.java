/*
 * Binds the one feedback text field: bind looks up et_feed in source and casts it onto the target,
 * and unbind clears it.
 */
package com.britetor.rxjrj.ui.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.britetor.rxjrj.R;

public class FeedBackActivity$$ViewBinder<T extends com.britetor.rxjrj.ui.activity.FeedBackActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.et_feed, "field 'et_feed'");
        target.et_feed = finder.<EditText>castView(view, R.id.et_feed, "field 'et_feed'");
    }

    @Override
    public void unbind(T target) {
        target.et_feed = null;
    }
}
