/*
 * Shows the logged-in user's paged log, filterable by three buttons, inside a ContentPage that is
 * built once and reused. getData blocks on an HTTP GET with paging and the current orderStatus
 * filter, then posts the reply text in a Message to updateHan, whose handler passes it to
 * parseJson to replace or extend orderList. Pull-down restarts at page 1 in replace mode, and each
 * filter button resets to the same state before calling setRefreshing; pull-up and scrolling to
 * the last row ask for the next page in append mode. currentIndex, isLoading and orderStatus are
 * shared by these paths and set what the next request asks for and how its reply is applied.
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
import com.britetor.rxjrj.entity.RechargeLogEntity;
import com.britetor.rxjrj.ui.view.ContentPage;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class RechargeLogFragment extends BaseFragment implements View.OnClickListener{

    private PullToRefreshListView mPullToRefreshListView;
    private ListView listview;
    private MyAdapter adapter;
    /**
     * Rows the adapter shows: replaced by a refresh, appended to by a load-more.
     */
    List<RechargeLogEntity.Data.Records> orderList;
    private String url;
    /**
     * Set by getData: an empty string without a logged-in user, null when the request throws,
     * otherwise the reply.
     */
    private String data;
    /**
     * Filter sent as orderStatus: empty after btn_all, "YES" after btn_yzf, "NO" after btn_ycd; it
     * stays in force for every later page.
     */
    private String orderStatus="";
    /**
     * Page number sent as offset, from 1; each load-more adds one, and a pull-down or a filter
     * button resets it.
     */
    int currentIndex=1;
    /**
     * Page size sent as limit.
     */
    int totalSize=10;
    /**
     * True while a load-more is pending; parseJson then appends, and the scroll listener starts no
     * other load.
     */
    boolean isLoading=false;
    List<Button> blist;
    /**
     * Built once; repeat onCreateView calls return this same page, detached from its previous
     * parent because Android refuses to add a view that already has one.
     */
    private ContentPage rootView=null;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView==null){
            orderList=new ArrayList<>();
            blist=new ArrayList<>();
        rootView = new ContentPage(getActivity()) {
            @Override
            public View createSuccessView() {
                View view= View.inflate(getActivity(), R.layout.fragment_rechargelog,null);
                initView(view);
                return view;
            }

            @Override
            public Object loadData() {
                // data is returned only after the blocking fetch, so ContentPage sees this call's
                // result.
                getData();
                return data;
            }
        };
        }else {
            CommonUtil.removeSelfFromParent(rootView);
        }

        return rootView;
    }

    /**
     * Blocks on execute(); the pull and scroll callers run it on a worker thread. Example: on page
     * 2 with the "NO" filter the query carries offset=2, limit=10, orderStatus=NO and the userId.
     */
    private void getData() {
        if (MyApplication.user==null){
            data="";
        }else{
        data=null;
        try {
            String reply= OkHttpUtils.get().url(Constant.getAllliushuiLog)
                    .addParams("userId",MyApplication.user==null?"":MyApplication.user.data.id)
                    .addParams("offset",""+currentIndex)
                    .addParams("limit",""+totalSize)
                    .addParams("orderStatus",orderStatus)
                    .build().execute().body().string();
            // The field keeps the reply for loadData, while the handler gets its own reference
            // through the Message, so a later fetch overwriting data does not change what is
            // parsed.
            data=reply;
            if (reply!=null){
                updateHan.sendMessage(updateHan.obtainMessage(0, reply));
            }
            LogUtils.i( "响应的数据是getOrderLog"+reply);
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
     * Bound to the looper of the thread that constructs the fragment. It parses the reply that the
     * message carries.
     */
    Handler updateHan=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            parseJson((String) msg.obj);
        }
    };

    private void parseJson(String data) {
        if (data!=null){
            JSONObject jobj= JSON.parseObject(data);
            // Any result code other than Constant.SUCCESS only shows the server message and keeps
            // the current rows.
            if (Constant.SUCCESS!=jobj.getInteger(Constant.KEY_RESNAME)){
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            }else{
                RechargeLogEntity bean=JSON.parseObject(data,RechargeLogEntity.class);
                // An empty page in load-more mode is ignored and leaves isLoading true, which
                // stops scroll-triggered loads until a pull-down or filter button resets it; an
                // empty page on refresh clears the list.
                if (bean.data.records!=null&&(bean.data.records.size()>0||!isLoading)){
                    if (isLoading){
                        isLoading=false;
                        orderList.addAll(bean.data.records);
                        adapter.notifyDataSetChanged();
                    }else{
                        // Adopts the parsed list as orderList, so later appends extend it; the
                        // adapter reads the field on every call.
                        orderList=bean.data.records;
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        }
    }
    /**
     * Wires the pull-to-refresh callbacks, the scroll-to-end loader and the three filter buttons
     * onto the inflated layout.
     */
    private void initView(View view) {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_main);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Restarts at page 1 in replace mode, keeping the current filter.
                currentIndex=1;
                isLoading=false;
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The next page, with isLoading set so the response is appended.
                isLoading=true;
                ++currentIndex;
                new GetDataTask().execute();
            }
        });
        listview = mPullToRefreshListView.getRefreshableView();
        adapter=new MyAdapter();
        listview.setAdapter(adapter);
        listview.setDividerHeight(0);
        //设置listview滚动监听器
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checked only when scrolling stops or a fling begins. Example: with 20 rows, the
                // load fires when position 19 is the last visible and isLoading is false.
                if (scrollState == SCROLL_STATE_IDLE || SCROLL_STATE_FLING == scrollState) {
                    //判断是否到达listview底部
                    if (listview.getLastVisiblePosition() == listview.getAdapter()
                            .getCount() - 1 && !isLoading) {
                        //加载数据
                        // Set before the thread starts, so the response is appended rather than
                        // replacing the list and a second scroll event starts no second load.
                        isLoading=true;
                        ++currentIndex;
                        // A plain thread, so no refresh indicator needs closing afterwards.
                        new Thread(){
                            @Override
                            public void run() {
                                super.run();
                                getData();
                            }
                        }.start();

                        LogUtils.i( "载入更多");
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Added in this order, so blist indices 0, 1 and 2 are btn_all, btn_yzf and btn_ycd, which
        // onClick relies on when highlighting.
        Button btn_all = (Button) view.findViewById(R.id.btn_all);
        Button btn_yzf = (Button) view.findViewById(R.id.btn_yzf);
        Button btn_ycd = (Button) view.findViewById(R.id.btn_ycd);
        blist.add(btn_all);
        blist.add(btn_yzf);
        blist.add(btn_ycd);
        btn_all.setOnClickListener(this);
        btn_yzf.setOnClickListener(this);
        btn_ycd.setOnClickListener(this);
    }

    /**
     * 继承AsyncTask,实现方法
     */
    class GetDataTask extends AsyncTask<Void, Void, String> {

        /**
         * The result is unused; the rows arrive through updateHan.
         */
        @Override
        protected String doInBackground(Void... params) {
            getData();
            return "";
        }

        /**
         * Runs on the UI thread after getData returns, also after a caught exception, so
         * onRefreshComplete runs even when the request failed.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mPullToRefreshListView.onRefreshComplete();  //此方法用于刷新完毕后收起头部视图
        }
    }

    /**
     * Each button greys all three, highlights itself by its blist index, returns to page 1 in
     * replace mode, sets its filter and calls setRefreshing, so the next request carries the new
     * orderStatus.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_all:
                for (Button b:blist){
                    b.setTextColor(getResources().getColor(R.color.mygray));
                }
                currentIndex=1;
                isLoading=false;
                blist.get(0).setTextColor(getResources().getColor(R.color.colorPrimary));
                orderStatus="";
                mPullToRefreshListView.setRefreshing();
                break;
            case R.id.btn_yzf:
                for (Button b:blist){
                    b.setTextColor(getResources().getColor(R.color.mygray));
                }
                currentIndex=1;
                isLoading=false;
                blist.get(1).setTextColor(getResources().getColor(R.color.colorPrimary));
                orderStatus="YES";
                mPullToRefreshListView.setRefreshing();
                break;
            case R.id.btn_ycd:
                for (Button b:blist){
                    b.setTextColor(getResources().getColor(R.color.mygray));
                }
                currentIndex=1;
                isLoading=false;
                blist.get(2).setTextColor(getResources().getColor(R.color.colorPrimary));
                orderStatus="NO";
                mPullToRefreshListView.setRefreshing();
                break;
        }
    }

    /**
     * getCount and getView read orderList afresh on each call, which is why reassigning it in
     * parseJson and notifying is enough.
     */
    class MyAdapter extends BaseAdapter{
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row comes with its cached ViewHolder; only a new row is inflated and
            // searched with findViewById.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_liushui_lv, null);
                holder =new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Prefixing an empty string turns any value into text, e.g. a null content shows as
            // "null".
            holder.tv_time.setText(""+orderList.get(position).creatorTime);
            holder.tv_title.setText(""+orderList.get(position).content);
            // The amount is shown with 元 appended, e.g. 50 becomes "50元".
            holder.tv_money.setText(orderList.get(position).liushuiNum+"元");
            return convertView;
        }
        /**
         * Holds the three text views of one row, looked up once when the row is inflated.
         */
        class ViewHolder {
            public TextView tv_time;
            public TextView tv_title;
            public TextView tv_money;
            public ViewHolder(View view){
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_title =  (TextView) view.findViewById(R.id.tv_title);
                tv_money = (TextView) view.findViewById(R.id.tv_money);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
