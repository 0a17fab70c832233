// Stand-in for the handmark PullToRefresh library: a small working replacement. A vertical
// LinearLayout holding the refreshable view below a progress indicator.
// A pull down while the list is at its top, or setRefreshing(), calls onPullDownToRefresh;
// as in the library's default mode, nothing pulls up (onPullUpToRefresh is never called). The view
// stays refreshing (and starts no other refresh) until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Receives both refresh directions. */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private T mRefreshableView;
    private ProgressBar headerView;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;

    private float downY;
    private boolean pulling;
    private int touchSlop;
    private int pullDistance;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
        headerView = new ProgressBar(context);
        headerView.setVisibility(GONE);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(headerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LayoutParams) headerView.getLayoutParams()).gravity = android.view.Gravity.CENTER_HORIZONTAL;
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** Makes the view that is refreshed (the ListView / GridView). */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first item at the top. */
    protected abstract boolean isReadyForPullStart();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /** Starts a pull-down refresh: calls onPullDownToRefresh. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    /** Starts a pull-down refresh: calls onPullDownToRefresh (doScroll only matters for display). */
    public final void setRefreshing(boolean doScroll) {
        if (refreshing) {
            return;
        }
        refreshing = true;
        headerView.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onPullDownToRefresh(this);
        }
    }

    /** Ends the current refresh. */
    public final void onRefreshComplete() {
        refreshing = false;
        headerView.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && ev.getY() - downY > touchSlop && isReadyForPullStart()) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                pulling = false;
                if (ev.getY() - downY >= pullDistance) {
                    setRefreshing();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                break;
            default:
                break;
        }
        return true;
    }

    static boolean isListAtTop(AbsListView view) {
        if (view.getCount() == 0 || view.getChildCount() == 0) {
            return true;
        }
        return view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop();
    }
}
