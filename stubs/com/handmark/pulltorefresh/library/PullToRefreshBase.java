// Stand-in for the handmark PullToRefresh library: a small working replacement. A vertical
// LinearLayout holding the refreshable view between a top and a bottom progress indicator.
// A pull down while the list is at its top, or setRefreshing(), calls onPullDownToRefresh;
// scrolling the list to its last item calls onPullUpToRefresh. The view stays refreshing (and
// starts no other refresh) until onRefreshComplete().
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
    private ProgressBar footerView;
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
        footerView = new ProgressBar(context);
        footerView.setVisibility(GONE);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(headerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LayoutParams) headerView.getLayoutParams()).gravity = android.view.Gravity.CENTER_HORIZONTAL;
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LayoutParams) footerView.getLayoutParams()).gravity = android.view.Gravity.CENTER_HORIZONTAL;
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

    public final boolean isRefreshing() {
        return refreshing;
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
        footerView.setVisibility(GONE);
    }

    /** Starts a pull-up refresh: calls onPullUpToRefresh. */
    protected final void startPullUp() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        footerView.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onPullUpToRefresh(this);
        }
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

    /**
     * Scroll listener kept on the refreshable AbsListView: passes every event on to the listener
     * set by the app, and starts a pull-up refresh when a scroll stops with the last item shown.
     */
    protected class EndScrollListener implements AbsListView.OnScrollListener {

        AbsListView.OnScrollListener appListener;
        private boolean scrolled;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (appListener != null) {
                appListener.onScrollStateChanged(view, scrollState);
            }
            if (scrollState != SCROLL_STATE_IDLE) {
                scrolled = true;
                return;
            }
            if (scrolled) {
                scrolled = false;
                int count = view.getCount();
                if (count > 0 && view.getLastVisiblePosition() >= count - 1) {
                    startPullUp();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (appListener != null) {
                appListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }

    static boolean isListAtTop(AbsListView view) {
        if (view.getCount() == 0 || view.getChildCount() == 0) {
            return true;
        }
        return view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop();
    }
}
