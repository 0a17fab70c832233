// Stand-in for the handmark PullToRefresh library: a small working replacement. A
// PullToRefreshBase around a ListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context, attrs);
        // The id from the layout belongs to this wrapper.
        list.setId(NO_ID);
        // The list's own first row, an empty header (not clickable): callers' item positions
        // count it, so the first item of their adapter arrives as position 1.
        list.addHeaderView(new FrameLayout(context), null, false);
        return list;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isListAtTop(getRefreshableView());
    }
}
