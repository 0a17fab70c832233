// Stand-in for the handmark PullToRefresh library: a small working replacement. A
// PullToRefreshBase around a GridView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView grid = new GridView(context, attrs);
        // The id from the layout belongs to this wrapper; the grid keeps attributes such as
        // numColumns.
        grid.setId(NO_ID);
        return grid;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isListAtTop(getRefreshableView());
    }
}
