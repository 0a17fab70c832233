/*
 * Copies the three views named by the activity's @Bind fields onto the activity. Bind looks up
 * each id in source, casts it to the field's type and assigns it, and throws if an id is missing.
 * Unbind sets the same three fields back to null.
 */
package com.britetor.rxjrj.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.britetor.rxjrj.R;

public class DingqiPingouActivity$$ViewBinder<T extends com.britetor.rxjrj.ui.activity.DingqiPingouActivity> implements butterknife.ButterKnife.ViewBinder<T> {
    /**
     * The activity calls this through ButterKnife.bind right after setContentView, so each id must
     * already be in the inflated layout.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ll_main, "field 'll_main'");
        target.ll_main = finder.<LinearLayout>castView(view, R.id.ll_main, "field 'll_main'");
        view = finder.findRequiredView(source, R.id.ll_notify_content, "field 'll_notify_content'");
        target.ll_notify_content = finder.<LinearLayout>castView(view, R.id.ll_notify_content, "field 'll_notify_content'");
        view = finder.findRequiredView(source, R.id.sw_main, "field 'sw_main'");
        target.sw_main = finder.<SwipeRefreshLayout>castView(view, R.id.sw_main, "field 'sw_main'");
    }

    @Override
    public void unbind(T target) {
        target.ll_main = null;
        target.ll_notify_content = null;
        target.sw_main = null;
    }
}
