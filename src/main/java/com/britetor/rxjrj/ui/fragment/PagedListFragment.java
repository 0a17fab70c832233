package com.britetor.rxjrj.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.ui.view.ContentPage;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged pull-to-refresh list, as the log lists load theirs: pages by offset (from 1) and limit,
 * pull-down reloads page 1, a scroll to the end or a pull-up appends the next page. Subclasses
 * send the request, take the rows out of a reply and fill a row.
 */
public abstract class PagedListFragment<T> extends BaseFragment {
    private ContentPage rootView;
    List<T> rows;
    /**
     * Page number sent as offset, starting at 1 and raised by one per load-more.
     */
    int currentIndex = 1;
    int totalSize = 10;
    /**
     * True while a load-more request is pending: parseJson appends, and no further load-more starts.
     */
    boolean isLoading = false;

    Handler updateHan = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            parseJson((String) msg.obj);
        }
    };
    private MyAdapter adapter;
    private ListView listview;
    private PullToRefreshListView mPullToRefreshListView;

    /** Sends the request for one page; "" asks for nothing (no user), so the list stays as it is. */
    protected abstract String request(String offset, String limit) throws Exception;

    /** The rows of a successful reply; null when it holds none. */
    protected abstract List<T> records(String reply);

    protected abstract int rowLayout();

    protected abstract void bindRow(View row, T item);

    /** Sets the text of the row's TextView with this id. */
    protected static void setText(View row, int id, String text) {
        ((TextView) row.findViewById(id)).setText(text);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rows = new ArrayList<>();
            rootView = new ContentPage(getActivity()) {

                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_pagedlist, null);
                    initView(view);
                    return view;
                }

                @Override
                public Object loadData() {
                    return getData();
                }
            };

        } else {
            CommonUtil.removeSelfFromParent(rootView);
        }
        return rootView;
    }

    /** The reply (null when the request failed); it reaches parseJson in the message. */
    private String getData() {
        try {
            String reply = request(currentIndex + "", totalSize + "");
            if (reply != null && !"".equals(reply)) updateHan.obtainMessage(0, reply).sendToTarget();
            return reply;
        } catch (Exception e) {
            LogUtils.i("载入数据异常了" + e.getMessage());
            if (isLoading) {
                // A failed load-more gives its page back, so the next scroll to the end asks for it again.
                isLoading = false;
                currentIndex = currentIndex - 1;
            }
            return null;
        }
    }

    private void parseJson(String data) {
        JSONObject jobj = JSON.parseObject(data);
        if (Constant.SUCCESS != jobj.getIntValue(Constant.KEY_RESNAME)) {
            LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            return;
        }
        List<T> page = records(data);
        // A reload replaces the list, even with zero rows; an empty load-more page changes
        // nothing and leaves isLoading set, which stops further load-more.
        if (page != null && (page.size() > 0 || !isLoading)) {
            if (isLoading) {
                isLoading = false;
                rows.addAll(page);
            } else {
                rows = page;
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void initView(View view) {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_main);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentIndex = 1;
                isLoading = false;
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isLoading = true;
                currentIndex = currentIndex + 1;
                new GetDataTask().execute();
            }
        });
        listview = mPullToRefreshListView.getRefreshableView();
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        listview.setDividerHeight(0);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                    case SCROLL_STATE_FLING:
                        if (listview.getLastVisiblePosition() == listview.getAdapter().getCount() - 1 && !isLoading) {
                            // Set here, on the main thread, so a second scroll event starts no second load.
                            isLoading = true;
                            currentIndex = currentIndex + 1;
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    getData();
                                }
                            }.start();
                            LogUtils.i("载入更多");
                        }
                        break;
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private class GetDataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            getData();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    class MyAdapter extends BaseAdapter {

        public int getCount() {
            return rows.size();
        }

        public Object getItem(int i) {
            return null;
        }

        public long getItemId(int i) {
            return 0;
        }

        public View getView(final int position, View view, ViewGroup parent) {
            if (view == null) {
                view = View.inflate(getActivity(), rowLayout(), null);
            }
            bindRow(view, rows.get(position));
            return view;
        }
    }
}
