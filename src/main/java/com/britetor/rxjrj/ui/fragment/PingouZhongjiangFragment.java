/*
 * Shows a paged list of records for the logged-in user, fetched with db_status fixed at
 * "yizhongjiang", inside a ContentPage that is built once and reused. Every fetch goes through
 * getData, which blocks on an HTTP GET and then posts to updateHan, whose handler parses the JSON
 * and updates orderList and the adapter. Besides ContentPage.loadData, which also calls getData,
 * three triggers start a fetch: pull-down asks for page 1 and replaces the rows, while pull-up and
 * scrolling to the last row ask for the next page and append. currentIndex and isLoading are
 * shared by all these paths and decide which page is requested and how its reply is applied.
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
import com.britetor.rxjrj.entity.DbRecordEntity;
import com.britetor.rxjrj.ui.view.ContentPage;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class PingouZhongjiangFragment extends BaseFragment implements View.OnClickListener{

    private PullToRefreshListView mPullToRefreshListView;
    private ListView listview;
    private MyAdapter adapter;
    /**
     * Rows the adapter shows; a refresh replaces it with the parsed record list and a load-more
     * appends to it.
     */
    List<DbRecordEntity.Data.Records> orderList;
    private String url;
    /**
     * Last result of getData: an empty string with no logged-in user, null if the request threw,
     * otherwise the response body.
     */
    private String data;
    private String orderStatus="";
    /**
     * Page number sent as offset, starting at 1; each load-more adds one and a pull-down resets it
     * to 1.
     */
    int currentIndex=1;
    /**
     * Page size sent as limit.
     */
    int totalSize=10;
    /**
     * True while a load-more is pending: parseJson then appends instead of replacing, and the
     * scroll listener starts no other load.
     */
    boolean isLoading=false;
    List<Button> blist;
    /**
     * Built on the first onCreateView and kept, so later calls return the same view tree with its
     * loaded rows.
     */
    private ContentPage rootView=null;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // On a repeat call the cached page is detached from its old parent first, because Android
        // refuses to add a view that already has a parent.
        if (rootView==null){
            orderList=new ArrayList<>();
            blist=new ArrayList<>();
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view= View.inflate(getActivity(), R.layout.fragment_kaijiang,null);
                    initView(view);
                    return view;
                }
                @Override
                public Object loadData() {
                    // The blocking fetch runs before the return, so ContentPage gets the value
                    // this call produced.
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
     * Blocks the calling thread on execute(); the pull and scroll callers run it on a worker
     * thread and leave parsing to updateHan. Example: after two scroll load-mores currentIndex is
     * 3, so the query carries offset=3, limit=10, db_status=yizhongjiang and the user id.
     */
    private void getData() {
        if (MyApplication.user==null){
            data="";
        }else{
            // Reset before the request, so a request that throws leaves null rather than the
            // previous reply.
            data=null;
            try {
                data= OkHttpUtils.get().url(Constant.getAllDbRecords)
                        .addParams("offset",""+currentIndex)
                        .addParams("limit",""+totalSize)
                        .addParams("db_status","yizhongjiang")
                        .addParams("user_id",MyApplication.user.data.id)
                        .build().execute().body().string();
                // The handler reads the data field when the message is handled, not a copy taken
                // here.
                if (data!=null){
                    updateHan.sendEmptyMessage(0);
                }
                LogUtils.i( "响应的数据是getOrderLog"+data);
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
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment; parseJson changes the adapter, which Android requires on the UI thread.
     */
    Handler updateHan=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            parseJson(data);
        }
    };

    /**
     * The reply must be a JSON object with a result code under Constant.KEY_RESNAME; any code
     * other than Constant.SUCCESS only shows the message under Constant.KEY_MSG and leaves the
     * rows alone.
     */
    private void parseJson(String data) {
        if (data!=null){
            JSONObject jobj= JSON.parseObject(data);
            if (Constant.SUCCESS!=jobj.getInteger(Constant.KEY_RESNAME)){
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            }else{
                DbRecordEntity bean=JSON.parseObject(data,DbRecordEntity.class);
                // A null record list is ignored, and so is an empty page during load-more; that
                // case leaves isLoading true, so the scroll listener starts no further loads until
                // a pull-down clears it. An empty page on refresh still replaces the list,
                // clearing it.
                if (bean.data.records!=null&&(bean.data.records.size()>0||!isLoading)){
                    if (isLoading){
                        isLoading=false;
                        orderList.addAll(bean.data.records);
                        adapter.notifyDataSetChanged();
                    }else{
                        // The parsed list itself becomes orderList, so later appends go into it;
                        // getCount reads the field, so the adapter sees the new list.
                        orderList=bean.data.records;
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        }

    }
    /**
     * Wires the pull-to-refresh callbacks and the scroll-to-end loader onto the inflated layout
     * and binds MyAdapter to the inner ListView.
     */
    private void initView(View view) {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_main);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down starts over at page 1 in replace mode.
                currentIndex=1;
                isLoading=false;
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Requests the next page and appends it, as a load-more does.
                isLoading=true;
                currentIndex=currentIndex+1;
                new GetDataTask().execute();
            }
        });
        // The adapter goes on the wrapped ListView that getRefreshableView returns.
        listview = mPullToRefreshListView.getRefreshableView();
        adapter=new MyAdapter();
        listview.setAdapter(adapter);
        listview.setDividerHeight(0);
        //设置listview滚动监听器
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checked only when scrolling stops or a fling starts, not on every frame.
                // Example: with 10 rows loaded, the load fires when position 9 is the last one
                // visible and no load-more is pending.
                if (scrollState == SCROLL_STATE_IDLE || SCROLL_STATE_FLING == scrollState) {
                    //判断是否到达listview底部
                    if (listview.getLastVisiblePosition() == listview.getAdapter()
                            .getCount() - 1 && !isLoading) {
                        //加载数据
                        // Set on the main thread before the request, so the response is appended
                        // and a second scroll event starts no second load. currentIndex advances
                        // exactly one page per load.
                        isLoading=true;
                        ++currentIndex;
                        // A plain thread rather than GetDataTask, so no onRefreshComplete follows;
                        // nothing was pulled in this path.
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

    }

    /**
     * 继承AsyncTask,实现方法
     */
    class GetDataTask extends AsyncTask<Void, Void, String> {

        /**
         * The fetch runs in the background; the rows are updated later through updateHan, not from
         * this task's result, which is always an empty string.
         */
        @Override
        protected String doInBackground(Void... params) {
            getData();
            return "";
        }

        /**
         * Runs on the UI thread once getData returns, also after a caught exception, so the pull
         * indicator is dismissed even when the request failed.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mPullToRefreshListView.onRefreshComplete();  //此方法用于刷新完毕后收起头部视图
        }
    }

    /**
     * Each case greys every button in blist, goes back to page 1 in replace mode, highlights its
     * own button, stores a status string in orderStatus and calls setRefreshing on the list.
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
                orderStatus="yizhifu";
                mPullToRefreshListView.setRefreshing();
                break;
            case R.id.btn_ycd:
                for (Button b:blist){
                    b.setTextColor(getResources().getColor(R.color.mygray));
                }
                currentIndex=1;
                isLoading=false;
                blist.get(2).setTextColor(getResources().getColor(R.color.colorPrimary));
                orderStatus="yitaoxian";
                mPullToRefreshListView.setRefreshing();
                break;
        }
    }

    /**
     * Reads orderList on every call, so reassigning that field and calling notifyDataSetChanged is
     * enough to show a new list; getView indexes orderList directly.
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
                convertView = View.inflate(getActivity(), R.layout.item_pingoujoin, null);
                holder =new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Title is the goods name in corner brackets, a space, then the description, e.g.
            // 【name】 description.
            holder.tv_name.setText("【"+orderList.get(position).goods.goodsName+"】 "+orderList.get(position).goods.goodsDesc);
            holder.tv_time.setText(orderList.get(position).creatorTime);
            holder.tv_peroid.setText(orderList.get(position).goods.goodsPeriod);
            // The picture path goes through CommonUtil.getFinalUrl before ImageLoader loads it
            // into the row's ImageView with the options_loop display options.
            ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(orderList.get(position).goods.goodsPic), holder.imv_goods_pic,
                    ImageLoaderOptions.options_loop);
            return convertView;
        }
        /**
         * Holds the four views of one row, looked up once when the row is inflated.
         */
        class ViewHolder {
            public ImageView imv_goods_pic;
            public TextView tv_name;
            public TextView tv_peroid;
            public TextView tv_time;
            public ViewHolder(View view){
                imv_goods_pic = (ImageView) view.findViewById(R.id.imv_goods_pic);
                tv_name =  (TextView) view.findViewById(R.id.tv_name);
                tv_peroid = (TextView) view.findViewById(R.id.tv_peroid);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
