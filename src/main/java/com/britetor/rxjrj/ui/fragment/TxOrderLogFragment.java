/*
 * Shows the logged-in user's Tx order records ten at a time, filtered by an order status chosen
 * with three buttons. Paging state is shared through currentIndex, isLoading and orderStatus. A
 * fresh load starts at offset 1 and replaces the list; a load-more, started by a pull-up or by
 * scrolling to the last row, raises currentIndex by one and appends. getData makes the blocking
 * request and posts the raw reply in a message to updateHan, whose parseJson uses isLoading to
 * choose between replacing and appending. Filter taps reset the paging state and then ask the
 * pull-to-refresh view to refresh.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.entity.TxOrderEntity;
import com.britetor.rxjrj.ui.view.ContentPage;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class TxOrderLogFragment extends BaseFragment implements View.OnClickListener {
    private ContentPage rootView;
    private String data;
    private String url;
    /**
     * Sent as the orderStatus query parameter. The "all" button uses the empty string, and the
     * other two buttons use "yizhifu" and "yitaoxian".
     */
    private String orderStatus = "";
    /**
     * Sent as offset. It is 1 for a fresh load and goes up by one per load-more, so two load-mores
     * after a refresh request offset 3.
     */
    int currentIndex =1;
    /**
     * Sent as limit, so each request asks for up to 10 records.
     */
    int totalSize = 10;
    /**
     * True from the start of a load-more until its reply is appended or the request fails. It
     * stops the scroll trigger from starting a second load-more and tells parseJson to append
     * instead of replace.
     */
    boolean isLoading=false;
    private MyAdapter adapter;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView listview;
    List<TxOrderEntity.Data.Records> orderList;
    /**
     * Holds the three filter buttons in the order all, yzf, ycd; onClick highlights them by index
     * 0, 1 and 2.
     */
    List<Button> blist;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built only on the first call, together with empty orderList and blist; later calls reuse
        // all three.
        if (rootView == null) {
            orderList = new ArrayList<>();
            blist=new ArrayList<>();
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_tx_log, null);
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

        // Without a logged-in user, no request is made and no message is posted; data becomes the
        // empty string, which loadData returns.
        if(MyApplication.user==null) {
            data="";
        }else {
            // data is cleared before the request, so a failure leaves it null for loadData.
            data=null;
            try {
                // execute() blocks. The callers here run getData on GetDataTask's worker thread or
                // on a plain Thread started by the scroll listener.
                String reply = OkHttpUtils.get().url(Constant.getAllTxOrder)
                        .addParams("userId",MyApplication.user == null ? "" : MyApplication.user.data.id)
                        .addParams("offset", currentIndex+"")
                        .addParams("limit",totalSize+"")
                        .addParams("orderStatus",orderStatus)
                        .build().execute().body().string();
                data = reply;
                if (reply != null) {
                    // The reply travels inside the message, so the handler parses exactly this
                    // response even if another getData has changed data in the meantime.
                    updateHan.sendMessage(updateHan.obtainMessage(0, reply));
                }
                LogUtils.i("响应的数据是getOrderLog" + reply);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.i("载入数据异常了"+e.getMessage());
                if (isLoading) {
                    // A failed load-more gives its page back, so the next scroll to the end
                    // asks for it again.
                    isLoading = false;
                    currentIndex = currentIndex - 1;
                }
            }
        }
    }

    /**
     * Bound to the looper of the thread that builds the fragment, so parseJson and the adapter
     * updates run there rather than on the network thread.
     */
    Handler updateHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            parseJson((String) msg.obj);
        }
    };

    /**
     * A non-success code under Constant.KEY_RESNAME shows the KEY_MSG text through
     * LogUtils.publicNotice and leaves both the list and isLoading as they are.
     */
    private void parseJson(String data) {

        if (data != null) {
            JSONObject jobj = JSON.parseObject(data);
            if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            } else {
                TxOrderEntity bean=JSON.parseObject(data,TxOrderEntity.class);
                // A null records list changes nothing. A fresh load replaces the list even when it
                // is empty, which clears the rows. A load-more appends a non-empty page and clears
                // isLoading. An empty load-more page is ignored and isLoading stays true, so the
                // scroll trigger stops asking until a pull-down or filter tap resets it.
                if(bean.data.records!=null&&(bean.data.records.size()>0||!isLoading)) {
                    if (isLoading) {
                        isLoading = false;

                        orderList.addAll(bean.data.records);
                        adapter.notifyDataSetChanged();

                    } else {
                        // The adapter reads the orderList field on every call, so swapping the
                        // reference and notifying is enough. Later load-mores append to this
                        // parsed list.
                        orderList = bean.data.records;

                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }

    private void initView(View view) {

        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_main);

        // Set a listener to be invoked when the list should be refreshed.
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Pull-down starts over at offset 1 as a fresh load, so the reply replaces
                        // the list.
                        currentIndex = 1;
                        isLoading = false;
                        new GetDataTask().execute();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Pull-up counts as a load-more: the flag is set and the offset raised
                        // before the task reads them.
                        isLoading = true;
                        currentIndex = currentIndex + 1;
                        new GetDataTask().execute();
                    }
                });

        listview = mPullToRefreshListView.getRefreshableView();

        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        listview.setDividerHeight(0);
        // Fires when the scroll state becomes idle or fling, the last row is visible and no
        // load-more is running. For example, with 10 rows, a last visible position of 9 equals
        // getCount() - 1 and starts a load-more for the next offset.
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if ((scrollState == ListView.OnScrollListener.SCROLL_STATE_IDLE
                        || SCROLL_STATE_FLING == scrollState)
                        && listview.getLastVisiblePosition() == listview
                        .getAdapter().getCount() - 1
                        && !isLoading) {

                    // 加载更多
                    isLoading = true;
                    currentIndex = currentIndex + 1;
                    // A plain Thread is used here instead of GetDataTask, so there is no refresh
                    // indicator to close afterwards.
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

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });


        // The buttons are added to blist in this order, which fixes the indexes that onClick uses.
        Button btn_all=(Button)view.findViewById(R.id.btn_all);
        Button btn_yzf=(Button)view.findViewById(R.id.btn_yzf);
        Button btn_ycd=(Button)view.findViewById(R.id.btn_ycd);

        blist.add(btn_all);
        blist.add(btn_yzf);
        blist.add(btn_ycd);

        btn_all.setOnClickListener(this);
        btn_yzf.setOnClickListener(this);
        btn_ycd.setOnClickListener(this);
    }

    /**
     * Each filter case follows the same steps. It greys all buttons, resets the offset to 1 and
     * clears isLoading so the reply replaces the list, then highlights the chosen button and
     * stores the new status. Finally it calls setRefreshing on the pull-to-refresh view. No
     * request is made here; orderStatus is set first so that the refresh which follows sends the
     * new filter.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_all:

                for(Button b:blist){
                    b.setTextColor(getResources().getColor(R.color.mygray));
                }

                currentIndex=1;
                isLoading=false;
                blist.get(0).setTextColor(getResources().getColor(R.color.colorPrimary));
                orderStatus="";
                mPullToRefreshListView.setRefreshing();
                break;
            case R.id.btn_yzf:

                for(Button b:blist){
                    b.setTextColor(getResources().getColor(R.color.mygray));
                }

                currentIndex=1;
                isLoading=false;
                blist.get(1).setTextColor(getResources().getColor(R.color.colorPrimary));
                orderStatus="yizhifu";
                mPullToRefreshListView.setRefreshing();
                break;

            case R.id.btn_ycd:

                for(Button b:blist){
                    b.setTextColor(getResources().getColor(R.color.mygray));
                }

                currentIndex=1;
                isLoading=false;
                blist.get(2).setTextColor(getResources().getColor(R.color.colorPrimary));
                orderStatus="yitaoxian";
                mPullToRefreshListView.setRefreshing();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs getData on a worker thread, reading the paging fields as they are at that moment. It
     * then closes the refresh indicator on the main thread after success or failure alike, since
     * getData catches its own exceptions.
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

    /**
     * Binds one row for each record in orderList. getItem and getItemId return fixed values, and
     * rows read orderList by position.
     */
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

        /**
         * Reuses convertView and its tagged ViewHolder, so the six lookups happen only once per
         * inflated row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_txorderlog_lv, null);
                holder = new  ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder= (ViewHolder) convertView.getTag();
            }
            // The name line shows the user name followed by the account in parentheses, so "A" and
            // "123" give "A(123)".
            holder.order_name.setText(orderList.get(position).userName+"("+orderList.get(position).zfbAcount+")");
            holder.order_status.setText(orderList.get(position).txStatus);
            holder.order_amount.setText(orderList.get(position).txAmount);
            holder.order_time.setText(orderList.get(position).creatorTime);
            holder.order_dzje.setText(orderList.get(position).finalAmount);
            holder.order_tax.setText(orderList.get(position).txTax);

            return convertView;
        }


        /**
         * Caches the six text views of one row for getView.
         */
        class ViewHolder {
            public TextView order_name;
            public TextView order_status;
            public TextView order_amount;
            public TextView order_time;
            public TextView order_dzje;
            public TextView order_tax;


            public ViewHolder(View view) {
                order_name = (TextView) view.findViewById(R.id.order_name);
                order_status = (TextView) view.findViewById(R.id.order_status);
                order_amount = (TextView) view.findViewById(R.id.order_amount);
                order_time = (TextView) view.findViewById(R.id.order_time);
                order_dzje = (TextView) view.findViewById(R.id.order_dzje);
                order_tax = (TextView) view.findViewById(R.id.order_tax);
            }
        }
    }
}
