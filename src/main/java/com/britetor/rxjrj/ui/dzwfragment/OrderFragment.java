package com.britetor.rxjrj.ui.dzwfragment;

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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.entity.OrderdzwEntity;
import com.britetor.rxjrj.ui.fragment.BaseFragment;
import com.britetor.rxjrj.ui.view.ContentPage;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of the current user's score-mall orders.
 */
public class OrderFragment extends BaseFragment {
    private ContentPage rootView;
    private String data;
    List<OrderdzwEntity.Data.Records> orderList;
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
            parseJson(data);
        }
    };
    private MyAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            orderList = new ArrayList<>();
            rootView = new ContentPage(getActivity()) {

                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_orderdzw, null);
                    initView(view);
                    return view;
                }

                @Override
                public Object loadData() {
                    getData();
                    return data;
                }
            };

        } else {
            CommonUtil.removeSelfFromParent(rootView);
        }
        return rootView;
    }

    private void getData() {
        if (MyApplication.user == null) {
            data = "";
        } else {
            data = null;
            try {
                data = OkHttpUtils.get().url(Constant.getOrderLog)
                        .addParams("user_id", MyApplication.user.data.id)
                        .addParams("offset", currentIndex + "")
                        .addParams("limit", totalSize + "")
                        .build()
                        .execute().body().string();
                if (data != null) updateHan.sendEmptyMessage(0);
                LogUtils.i("响应的数据是getOrderLog" + data);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.i("载入数据异常了" + e.getMessage());
            }
        }
    }

    private void parseJson(String data) {
        if (data != null) {
            JSONObject jobj = JSON.parseObject(data);
            if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME))
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            else {
                OrderdzwEntity bean = JSON.parseObject(data, OrderdzwEntity.class);
                // A reload replaces the list, even with zero rows; an empty load-more page changes
                // nothing and leaves isLoading set, which stops further load-more.
                if (bean.data.records != null && (bean.data.records.size() > 0 || !isLoading)) {
                    if (isLoading) {
                        isLoading = false;
                        orderList.addAll(bean.data.records);
                        adapter.notifyDataSetChanged();
                    } else {
                        orderList = bean.data.records;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    private ListView listview;
    private PullToRefreshListView mPullToRefreshListView;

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
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    isLoading = true;
                                    currentIndex = currentIndex + 1;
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
            return orderList.size();
        }

        public Object getItem(int i) {
            return null;
        }

        public long getItemId(int i) {
            return 0;
        }

        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.item_orderdzw, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_name.setText(orderList.get(position).goodsName);
            holder.tv_score.setText(orderList.get(position).totalScore + "积分");
            holder.tv_status.setText(orderList.get(position).orderStatusStr);
            holder.tv_time.setText(orderList.get(position).creatorTime);
            return view;
        }

        class ViewHolder {

            public TextView tv_name, tv_score, tv_status, tv_time;

            public ViewHolder(View view) {
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_score = (TextView) view.findViewById(R.id.tv_score);
                tv_status = (TextView) view.findViewById(R.id.tv_status);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
            }
        }
    }
}
