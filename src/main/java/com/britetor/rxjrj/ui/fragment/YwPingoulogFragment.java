/*
 * Shows the entries of the user held in MyApplication.user as a paged pull-to-refresh list,
 * filtered by the status string in the fragment arguments. getData maps that status to a filter
 * and requests one page of 10 for the page number in currentIndex. It posts the reply to
 * updateHan, whose parseJson either replaces orderList or appends to it depending on isLoading.
 * The first load goes through ContentPage, and pull-down reloads page 1 through GetDataTask.
 * Pull-up, or scrolling the last row into view, moves currentIndex on and loads the next page.
 * isLoading and currentIndex are the shared paging state and are set before getData runs, so the
 * response is handled as a replace or an append.
 */
package com.britetor.rxjrj.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.ImageLoaderOptions;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.entity.PingouYwLogEntity;
import com.britetor.rxjrj.ui.view.ContentPage;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class YwPingoulogFragment extends BaseFragment implements View.OnClickListener {

    private ContentPage rootView;
    private String data;
    private String url;
    private String orderStatus = "";
    private MyAdapter adapter;
    private ListView listview;
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Rows the adapter draws; replaced on a first-page load and grown by each appended page.
     */
    List<PingouYwLogEntity.Data> orderList;
    /**
     * Page number sent as the offset parameter, starting at 1.
     */
    int currentIndex = 1;
    /**
     * Page size sent as the limit parameter.
     */
    int totalSize = 10;
    /**
     * True while a next-page request is pending. It tells parseJson to append rather than replace,
     * and it keeps the scroll listener from starting another load.
     */
    boolean isLoading = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            orderList = new ArrayList<>();
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_pingouywlog, null);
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
        // Without a user no request is made and no message is posted, so the list keeps what it
        // held; loadData then returns an empty string.
        if (MyApplication.user == null) {
            data = "";
        } else {
            // Status values "0" to "3" choose the filter below; any other value keeps the previous
            // orderStatus, which starts empty.
            String status = getArguments().getString("status");
            LogUtils.i("状态是" + status);
            if ("0".equals(status)) {
                orderStatus = "";
            }
            if ("1".equals(status)) {
                orderStatus = "yicanyu";
            }
            if ("2".equals(status)) {
                orderStatus = "yizhongjiang";
            }
            if ("3".equals(status)) {
                orderStatus = "weizhongjiang";
            }
            // Cleared so a request that throws leaves null behind, which loadData then returns.
            data = null;
            try {
                // Blocking request for one page. For example, currentIndex 3 and totalSize 10 send
                // offset=3 and limit=10, so offset carries a page number here, not a row count.
                data = OkHttpUtils.get()
                        .url(Constant.getAllYwRecords)
                        .addParams("userId", MyApplication.user == null ? "" : MyApplication.user.data.id)
                        .addParams("offset", currentIndex + "")
                        .addParams("limit", totalSize + "")
                        .addParams("orderStatus", orderStatus).build().execute().body().string();
                if (data != null) {
                    // The message carries this reply, which the handler parses.
                    updateHan.sendMessage(updateHan.obtainMessage(0, data));
                }
                LogUtils.i("响应的数据是getOrderLog" + data);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.i("载入数据异常了" + e.getMessage());
                if (isLoading) {
                    // A failed load-more gives its page back, so the next scroll to the end
                    // asks for it again.
                    isLoading = false;
                    currentIndex = currentIndex - 1;
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Bound to the looper of the thread that creates the fragment, so parsing and adapter changes
     * run there even when getData ran on a worker thread.
     */
    Handler updateHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            parseJson((String) msg.obj);
        }
    };

    /**
     * A null body is ignored. A result code other than Constant.SUCCESS shows the server message
     * and leaves orderList and isLoading as they were, so a failed append keeps isLoading set.
     */
    private void parseJson(String data) {
        if (data != null) {
            JSONObject jobj = JSON.parseObject(data);
            if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            } else {
                PingouYwLogEntity bean = JSON.parseObject(data, PingouYwLogEntity.class);
                // A reply without data changes nothing. An empty page while appending ends
                // paging: isLoading stays true, so the scroll listener requests nothing more until
                // a pull-down resets it. currentIndex has already moved past the last page by then.
                if (bean.data == null || (bean.data.size() <= 0 && isLoading)) {
                    return;
                }
                if (isLoading) {
                    isLoading = false;
                    // Appending keeps the rows already shown; e.g. 10 rows plus a page of 4 gives
                    // 14.
                    orderList.addAll(bean.data);
                    adapter.notifyDataSetChanged();
                } else {
                    // A first-page reply replaces the list outright, so an empty reply here
                    // empties it.
                    orderList = bean.data;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }


    private void initView(View view) {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_main);

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Back to page 1 in replace mode, dropping any append in progress.
                currentIndex = 1;
                isLoading = false;
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Requests the next page and appends it, as the scroll listener does.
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
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Runs on each change to idle or fling, not on every scroll step.
                if (scrollState == SCROLL_STATE_IDLE || SCROLL_STATE_FLING == scrollState) {
                    // Fires only when the last row is visible; with 10 rows that is position 9.
                    if (listview.getLastVisiblePosition() == (listview.getAdapter().getCount() - 1)) {
                        if (!isLoading) {
                            // isLoading and currentIndex are set on the main thread before the
                            // worker starts, so parseJson sees the append flag for this response
                            // and a second scroll event starts no second load.
                            isLoading = true;
                            currentIndex = currentIndex + 1;
                            // A plain thread is used instead of GetDataTask, so this load does not
                            // touch the pull indicator.
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    getData();
                                }
                            }.start();

                            LogUtils.i("载入更多");
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Runs getData on a background thread for both pull directions; the list change arrives
     * separately through updateHan.
     */
    class GetDataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            getData();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Call onRefreshComplete when the list has been refreshed.
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return orderList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            // Reuses a recycled row and its ViewHolder when given one, and inflates and tags a new
            // row only otherwise.
            if (convertView == null) {
                view = View.inflate(getActivity(), R.layout.item_yworder_lv, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(orderList.get(position).goods.goodsPic), holder.imv_goods_pic, ImageLoaderOptions.options_loop);
            // Period in the bracketed prefix, then name and description separated by a space; e.g.
            // period 12 gives the prefix 【第12期】.
            holder.tv_goods_name.setText("【第" + orderList.get(position).goods.goodsPeriod + "期】" + orderList.get(position).goods.goodsName + " " + orderList.get(position).goods.goodsDesc);
            // Joining with an empty string turns each value, numbers included, into text for
            // setText; tv_buysl takes buyNum and tv_buynum takes remark.
            holder.tv_buysl.setText("" + orderList.get(position).buyNum);
            holder.tv_buynum.setText("" + orderList.get(position).remark);
            holder.tv_reward_time.setText("" + orderList.get(position).goods.rewardTime);
            holder.tv_reward_num.setText("" + orderList.get(position).goods.rewardNum);
            holder.tv_reward_status.setText("" + orderList.get(position).dbStatus);
            holder.tv_createtime.setText("" + orderList.get(position).creatorTime);
            if ("暂未开奖".equals(orderList.get(position).goods.rewardNum)) {
                holder.tv_lookreward.setVisibility(View.GONE);
            } else {
                holder.tv_lookreward.setVisibility(View.GONE);
            }
            holder.tv_lookreward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only logs the tapped position.
                    LogUtils.i("查看" + position);
                }
            });
            return view;
        }

        /**
         * Holds the row's views so findViewById runs once per inflated row, not on every bind.
         */
        class ViewHolder {

            public TextView tv_goods_name;
            public ImageView imv_goods_pic;
            public TextView tv_buynum;
            public TextView tv_buysl;
            public TextView tv_reward_time;
            public TextView tv_reward_num;
            public TextView tv_reward_status;
            public TextView tv_createtime;
            public TextView tv_lookreward;

            public ViewHolder(View view) {
                this.tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
                this.imv_goods_pic = (ImageView) view.findViewById(R.id.imv_goods_pic);
                this.tv_buynum = (TextView) view.findViewById(R.id.tv_buynum);
                this.tv_buysl = (TextView) view.findViewById(R.id.tv_buysl);
                this.tv_reward_time = (TextView) view.findViewById(R.id.tv_reward_time);
                this.tv_reward_num = (TextView) view.findViewById(R.id.tv_reward_num);
                this.tv_reward_status = (TextView) view.findViewById(R.id.tv_reward_status);
                this.tv_createtime = (TextView) view.findViewById(R.id.tv_createtime);
                this.tv_lookreward = (TextView) view.findViewById(R.id.tv_lookreward);
            }
        }
    }
}
