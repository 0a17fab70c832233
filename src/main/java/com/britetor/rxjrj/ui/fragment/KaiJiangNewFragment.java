/*
 * Shows a pull-to-refresh list of entries fetched from Constant.getAllYwRecords, one page of
 * totalSize rows at a time, each row with goods details, a user's nickname and two images.
 * Requests start from three places: ContentPage's loadData, the pull gestures through GetDataTask,
 * and a scroll-to-end listener that starts a plain Thread. All of them call getData, which posts
 * the reply to updateHan, and parseJson then runs on the handler's thread and either replaces or
 * extends orderList. currentIndex and isLoading are shared by all these paths: the gesture and
 * scroll paths set them before a request starts, and a failed load-more in getData rolls them
 * back.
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
import com.britetor.rxjrj.entity.PingouYwLogEntity;
import com.britetor.rxjrj.ui.view.ContentPage;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Also handles clicks for three tab buttons. Each tab resets paging and highlights its own entry
 * in blist.
 */
public class KaiJiangNewFragment extends BaseFragment implements View.OnClickListener {

    private ContentPage rootView;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView listview;
    private MyAdapter adapter;
    /**
     * These are the rows MyAdapter shows. parseJson either appends to this list or replaces the
     * reference with the parsed page, so the adapter must read the field on every call and never
     * keep its own copy.
     */
    List<PingouYwLogEntity.Data> orderList;
    /**
     * onClick colors every button here gray and then highlights index 0, 1 or 2, one per tab, so
     * it needs at least three entries in that order.
     */
    List<Button> blist;
    /**
     * This is the last result of getData, and loadData returns it to ContentPage. It is the empty
     * string when no user is logged in, null when the request threw, and otherwise the response
     * body.
     */
    private String data;
    private String url;
    private String orderStatus = "" ;
    

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is built once and kept when the view is recreated. On later calls it is first
        // detached from its old parent, because Android does not let a view be added to a second
        // parent.
        if (null == rootView) {
            orderList = new ArrayList<>();
            blist = new ArrayList<>();
            // ContentPage calls createSuccessView to build the list screen and loadData to fetch.
            // loadData runs getData to completion and hands back whatever it left in data.
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_kaijiang, null);
                    // initView attaches the pull gestures, the adapter and the scroll listener to
                    // this inflated layout.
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

    /**
     * currentIndex is sent as offset and totalSize as limit. currentIndex starts at 1, goes up by
     * one per load-more or pull-up, and is reset to 1 by pull-down and the tab buttons.
     */
    int currentIndex = 1;
    int totalSize = 10;
    /**
     * true means the next parsed page is appended to orderList instead of replacing it. Load-more
     * and pull-up set it; refresh, tab switch and a non-empty append clear it.
     */
    boolean isLoading = false;

    private void getData() {
        // With no logged-in user, nothing is sent, and loadData returns "" rather than null.
        if (MyApplication.user == null) {
            data = "";
        } else {
            // data is cleared first, so that if the request throws, loadData returns null for this
            // call and not an older reply.
            data = null;
            try {
                // This is a blocking network call, so its callers run it on a background thread:
                // GetDataTask's doInBackground or the scroll listener's Thread. For example,
                // currentIndex 3 with totalSize 10 sends offset=3 and limit=10.
                data = OkHttpUtils.get()
                        .url(Constant.getAllYwRecords)
                        .addParams("offset", currentIndex + "")
                        .addParams("limit", totalSize + "")
                        .addParams("orderStatus", "yizhongjiang")
                        .build()
                        .execute()
                        .body()
                        .string();
                if (data != null) {
                    // The list is changed in updateHan, on the thread that created the fragment,
                    // not on this worker thread. The message carries this reply.
                    updateHan.sendMessage(updateHan.obtainMessage(0, data));
                }
                LogUtils.i("响应的数据是getOrderLog" + data);
            } catch (Exception e) {
                // Network errors and errors reading the body both land here. A failed refresh
                // leaves orderList exactly as it was.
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
    /**
     * The handler is created as a field, so it binds to the Looper of the thread that constructs
     * the fragment. Messages sent from worker threads are delivered there in the order they were
     * sent.
     */
    Handler updateHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Parses the reply the message carries, so a later request cannot overwrite it.
            parseJson((String) msg.obj);
        }
    };
    /**
     * The reply must carry Constant.SUCCESS under KEY_RESNAME. Any other value shows the server's
     * KEY_MSG text through LogUtils.publicNotice and leaves the list alone.
     */
    private void parseJson(String data) {
        if (data != null) {
            JSONObject jobj = JSON.parseObject(data);
            if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            } else {
                //data为空数组时表示没有更多数据了
                PingouYwLogEntity bean = JSON.parseObject(data, PingouYwLogEntity.class);
                // A reply without data changes nothing. An empty page is dropped only while
                // loading more, and isLoading then stays true, so scrolling starts no further
                // loads. An empty first page still replaces the list.
                if (bean.data != null && (bean.data.size()>0 || !isLoading)) {
                    // Example: with 10 rows shown and a load-more page of 10, addAll makes 20
                    // rows. On refresh the reference is replaced instead, so the old 20 rows are
                    // dropped and only the new page shows.
                    if (isLoading) {
                        isLoading = false;
                        orderList.addAll(bean.data);
                        adapter.notifyDataSetChanged();
                    } else {
                        // This keeps the parsed list object itself, so later appends add to the
                        // list the parser built.
                        orderList = bean.data;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * This runs once per inflated layout, from createSuccessView. MyAdapter is created here, which
     * parseJson needs before it can notify the list.
     */
    private void initView(View view) {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_main);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down goes back to the first page and makes the next parse replace the list.
                currentIndex = 1;
                isLoading = false;
                // GetDataTask ends the pull indicator once getData returns. The list itself
                // changes separately, when updateHan parses the posted reply.
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Requests the next offset and appends it, as a load-more does.
                isLoading = true;
                currentIndex = currentIndex + 1;
                new GetDataTask().execute();
            }
        });
        // Rows go into the inner ListView that the pull-to-refresh widget wraps.
        listview = mPullToRefreshListView.getRefreshableView();

        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        listview.setDividerHeight(0);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // This fires only when scrolling settles or flings, the last row of the list's
                // adapter is visible, and no append is pending.
                if ((SCROLL_STATE_IDLE == scrollState || SCROLL_STATE_FLING == scrollState)
                        && (listview.getLastVisiblePosition() == listview.getAdapter().getCount() - 1)
                        && !isLoading) {
                    //列表滑到底部了
                    // Set on the main thread before the request starts, so a second scroll
                    // callback starts no second load and the parse appends the next offset. For
                    // example, currentIndex 1 becomes 2.
                    isLoading = true;
                    currentIndex++;
                    // Unlike GetDataTask, this thread has no completion step, so the pull
                    // indicator is not touched on this path.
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
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

    }

    /**
     * Each tab grays all buttons, highlights its own button by index, resets to the first page in
     * replace mode, and puts the pull widget into its refreshing state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_all:
                for(Button b:blist){
                    b.setTextColor(getResources().getColor(R.color.mygray));
                }
                currentIndex = 1;
                isLoading = false;
                blist.get(0).setTextColor(getResources().getColor(R.color.colorPrimary));
                orderStatus = "";
                mPullToRefreshListView.setRefreshing();
                break;
            case R.id.btn_yzf:
                for(Button b:blist){
                    b.setTextColor(getResources().getColor(R.color.mygray));
                }
                currentIndex = 1;
                isLoading = false;
                blist.get(1).setTextColor(getResources().getColor(R.color.colorPrimary));
                orderStatus = "yizhifu";
                mPullToRefreshListView.setRefreshing();
                break;
            case R.id.btn_ycd:
                for(Button b:blist){
                    b.setTextColor(getResources().getColor(R.color.mygray));
                }
                currentIndex = 1;
                isLoading = false;
                blist.get(2).setTextColor(getResources().getColor(R.color.colorPrimary));
                orderStatus = "yitaoxian";
                mPullToRefreshListView.setRefreshing();
                break;

        }
    }

    // 异步获取列表数据 并且异步刷新
    class GetDataTask extends AsyncTask<Void, Void, String> {

        /**
         * The reply reaches the list through updateHan, so the task's own result carries nothing.
         */
        @Override
        protected String doInBackground(Void... params) {
            getData();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // This ends the pull indicator on the main thread after a success and after a failure
            // alike, because getData catches its own exceptions.
            mPullToRefreshListView.onRefreshComplete();
        }

    }

    /**
     * The adapter reads orderList on each call, so after notifyDataSetChanged it follows both
     * appends and a swapped list. getItem and getItemId return fixed values.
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a new row is inflated with its ViewHolder stored as the tag, and
            // a recycled row reuses that holder, so the child lookups run once per row view.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_kaijiangnew, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The title is the goods name in brackets followed by the goods description. Each row
            // reads both goods and user from its entry.
            holder.tv_goods_name.setText("【"+orderList.get(position).goods.goodsName+"】 "+orderList.get(position).goods.goodsDesc);
            holder.tv_need_renshu.setText(orderList.get(position).goods.goodsNeednum);
            holder.tv_current_renshu.setText(orderList.get(position).goods.currentPerson);
            holder.tv_kjsj.setText(orderList.get(position).goods.rewardTime);
            holder.tv_reward_user.setText(orderList.get(position).user.nickName);
            holder.tv_peroid.setText("第"+orderList.get(position).goods.goodsPeriod+"期");
            holder.tv_reward_num.setText(orderList.get(position).goods.rewardNum);
            // Both image URLs pass through CommonUtil.getFinalUrl, then load asynchronously into
            // the holder's two image views with the same display options.
            ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(orderList.get(position).goods.goodsPic), holder.imv_goods_pic, ImageLoaderOptions.options_loop);
            ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(orderList.get(position).user.logo), holder.imv_zj_pic, ImageLoaderOptions.options_loop);

            return convertView;
        }

        /**
         * Holds the row's child views, looked up once in the constructor by their layout ids.
         */
        class ViewHolder {
            public ImageView imv_goods_pic;
            public TextView tv_goods_name;
            public TextView tv_peroid;
            public TextView tv_need_renshu;
            public TextView tv_current_renshu;
            public TextView tv_kjsj;
            public TextView tv_reward_user;
            public ImageView imv_zj_pic;
            public TextView tv_reward_num;


            public ViewHolder(View view) {
                tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
                tv_peroid = (TextView) view.findViewById(R.id.tv_peroid);
                tv_kjsj = (TextView) view.findViewById(R.id.tv_kjsj);
                tv_current_renshu = (TextView) view.findViewById(R.id.tv_current_renshu);
                tv_need_renshu = (TextView) view.findViewById(R.id.tv_need_renshu);
                tv_reward_user = (TextView) view.findViewById(R.id.tv_reward_user);

                imv_goods_pic = (ImageView) view.findViewById(R.id.imv_goods_pic);
                imv_zj_pic = (ImageView) view.findViewById(R.id.imv_zj_pic);
                tv_reward_num = (TextView)view.findViewById(R.id.tv_reward_num);
            }
        }
    }


    /**
     * This only delegates. Requests already started keep running and still post to updateHan.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
