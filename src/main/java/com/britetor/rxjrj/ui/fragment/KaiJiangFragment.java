/*
 * Shows a paged list of records fetched with db_status yizhongjiang. Each row shows a goods item,
 * its period, its user counts, its reward time and the winning user. A ContentPage built once per
 * fragment instance calls loadData for the first page and createSuccessView to wire the list.
 * getData is run from GetDataTask for pull gestures and from a plain Thread for scroll-to-end; it
 * stores the body in the shared data field and posts to updateHan, which parses it on the
 * fragment's looper. currentIndex and isLoading are shared by the gesture handlers, the scroll
 * listener, the tab clicks and parseJson, and together they decide whether a page replaces
 * orderList or extends it.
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

public class KaiJiangFragment extends BaseFragment implements
        View.OnClickListener {

    private ListView listview;
    private MyAdapter adapter;
    private String url;
    /**
     * Holds the status of the last clicked tab; it is empty for the all tab.
     */
    private String orderStatus = "";
    private String data;
    /**
     * Tab buttons indexed by position. onClick grays every entry and then colours index 0, 1 or 2,
     * so the list order must match the tab cases.
     */
    List<Button> blist;
    private ContentPage rootView;

    /**
     * Rows drawn by MyAdapter. A refresh replaces it with the parsed list, and a load-more appends
     * to whichever list it currently holds.
     */
    List<DbRecordEntity.Data.Records> orderList;

    /**
     * currentIndex is sent as "offset" and totalSize as "limit". currentIndex starts at 1, returns
     * to 1 on pull-down and on tab clicks, and goes up by one for each scroll-to-end or pull-up
     * load.
     */
    int currentIndex = 1;
    int totalSize = 10;
    /**
     * True while a scroll-to-end or pull-up load is pending. parseJson then appends the page
     * instead of replacing the list, and clears the flag.
     */
    boolean isLoading = false;
    private PullToRefreshListView mPullToRefreshListView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Built only on first creation; afterwards the cached view is detached from its old parent
        // so it can be attached again.
        if (rootView == null) {
            orderList = new ArrayList<DbRecordEntity.Data.Records>();
            blist = new ArrayList<Button>();
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(),
                            R.layout.fragment_kaijiang, null);
                    initView(view);
                    return view;
                }

                @Override
                public Object loadData() {

                    // Loads the page that currentIndex points to, which is 1 unless a gesture has
                    // moved it.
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
     * With no logged-in user it sets data to an empty string and sends nothing, so loadData
     * returns "" and no update is posted. Otherwise it blocks on the request with
     * offset=currentIndex and limit=totalSize; after two load-mores, for example, that is
     * offset=3&limit=10.
     */
    private void getData() {
        if (MyApplication.user == null) {
            data = "";
        } else {
            // Cleared first so that a failed request leaves null and posts no update.
            data = null;
            try {
                data = OkHttpUtils.get().url(Constant.getAllDbRecords)
                        .addParams("offset", currentIndex + "")
                        .addParams("limit", totalSize + "")
                        .addParams("db_status", "yizhongjiang").build()
                        .execute().body().string();

                if (data != null)
                    updateHan.sendEmptyMessage(0);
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

    /**
     * Reads the shared data field when the message is handled, so parsing and the adapter update
     * run on the handler's looper rather than on the request thread.
     */
    Handler updateHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            parseJson(data);
        }
    };

    /**
     * Non-success result codes only show the server message, and a page without records changes
     * nothing. Otherwise, during a scroll load, an empty page is dropped and isLoading stays true,
     * so no further scroll load starts until pull-down or a tab click resets it.
     */
    private void parseJson(String data) {
        if (data != null) {
            JSONObject jobj = JSON.parseObject(data);
            if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {// 异常
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            } else {
                DbRecordEntity bean = JSON.parseObject(data, DbRecordEntity.class);
                // Worked cases: a refresh with 0 records clears the list, and a refresh with 10
                // records replaces it. A load-more with 10 records appends them, taking 10 rows to
                // 20, and clears isLoading. A null records list is ignored in either mode.
                if (bean.data.records != null && (bean.data.records.size() > 0 || !isLoading)) {
                    if (isLoading) {
                        isLoading = false;
                        orderList.addAll(bean.data.records);
                        adapter.notifyDataSetChanged();
                    } else {
                        // The parsed list becomes orderList itself, so a later load-more appends
                        // to that same list in place.
                        orderList = bean.data.records;
                        adapter.notifyDataSetChanged();

                    }
                }

            }
        }
    }

    private void initView(View view) {
        mPullToRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.lv_main);

        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-down restarts at the first page and leaves append mode, so the
                        // reply replaces the list.
                        currentIndex = 1;
                        isLoading = false;
                        new GetDataTask().execute();

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Asks for the next page in append mode, as a scroll to the end does.
                        isLoading = true;
                        currentIndex = currentIndex + 1;
                        new GetDataTask().execute();

                    }
                });
        listview = mPullToRefreshListView.getRefreshableView();

        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        listview.setDividerHeight(0);
        // Only the idle and fling states are checked, so a touch scroll that reaches the end
        // starts loading once it settles. For example, when the ListView's adapter reports 10
        // items, showing position 9 asks for page currentIndex + 1.
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Load the next page once the last item is reached
                if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
                        && listview.getLastVisiblePosition() == (
                        listview.getAdapter().getCount() - 1)) {
                    if (!isLoading) {
                        // Set here, on the main thread, so a second scroll callback sees the load
                        // as pending. The request runs on a plain thread and updateHan delivers
                        // the result to the fragment's looper.
                        isLoading = true;
                        // Incremented before the thread starts so that getData sends the new page
                        // number; the catch in getData undoes it if the request throws.
                        currentIndex++;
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

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Used by both pull gestures. onPostExecute ends the refresh indicator after getData returns,
     * even on failure, while the rows themselves change only through updateHan.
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
            mPullToRefreshListView.onRefreshComplete();
        }

    }

    /**
     * Each tab case grays every tab button and highlights the one at its index in blist. It then
     * resets paging to the first page in replace mode, stores its status in orderStatus, and calls
     * setRefreshing to put the list into its refreshing state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_all:
                for (Button b : blist) {
                    b.setTextColor(getResources().getColor(R.color.mygray));
                }
                currentIndex = 1;
                isLoading = false;
                blist.get(0).setTextColor(
                        getResources().getColor(R.color.colorPrimary));
                orderStatus = "";
                mPullToRefreshListView.setRefreshing();
                break;
            case R.id.btn_yzf:
                for (Button b : blist) {
                    b.setTextColor(getResources().getColor(R.color.mygray));
                }
                currentIndex = 1;
                isLoading = false;
                blist.get(1).setTextColor(
                        getResources().getColor(R.color.colorPrimary));
                orderStatus = "yizhifu";
                mPullToRefreshListView.setRefreshing();
                break;
            case R.id.btn_ycd:
                for (Button b : blist) {
                    b.setTextColor(getResources().getColor(R.color.mygray));
                }
                currentIndex = 1;
                isLoading = false;
                blist.get(2).setTextColor(
                        getResources().getColor(R.color.colorPrimary));
                orderStatus = "yitaoxian";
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
     * Rows are drawn straight from orderList by position; getItem and getItemId return the fixed
     * values null and 0.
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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder = null;
            // A fresh row gets a ViewHolder as its tag, and a recycled row reuses the holder
            // stored in its tag.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_kaijiang, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The goods name is wrapped in 【】 and followed by a space and the description, so
            // Phone and 64G give 【Phone】 64G.
            holder.tv_goods_name.setText("【" + orderList.get(position).goods.goodsName + "】 " + orderList.get(position).goods.goodsDesc);
            holder.tv_need_renshu.setText(orderList.get(position).goods.totalNeedUser);
            holder.tv_current_renshu.setText(orderList.get(position).goods.currUser);
            holder.tv_kjsj.setText(orderList.get(position).goods.rewardTime);

            holder.tv_reward_user.setText(orderList.get(position).user.nickName);
            // The period number sits between a fixed prefix and a fixed suffix.
            holder.tv_peroid.setText("第" + orderList.get(position).goods.goodsPeriod+ "期");
            // Both images go through CommonUtil.getFinalUrl: first the goods picture, then the
            // winning user's logo.
            ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(orderList.get(position).goods.goodsPic),
                    holder.imv_goods_pic, ImageLoaderOptions.options_loop);
            ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(orderList.get(position).user.logo),
                    holder.imv_zj_pic, ImageLoaderOptions.options_loop);
            return convertView;
        }

        /**
         * Caches the eight row views, each looked up once when its row is inflated.
         */
        class ViewHolder {
            public TextView tv_goods_name;
            public TextView tv_peroid;
            public TextView tv_kjsj;
            public TextView tv_current_renshu;
            public TextView tv_need_renshu;
            public TextView tv_reward_user;
            public ImageView imv_goods_pic;
            public ImageView imv_zj_pic;

            public ViewHolder(View view) {
                tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
                tv_peroid = (TextView) view.findViewById(R.id.tv_peroid);
                tv_kjsj = (TextView) view.findViewById(R.id.tv_kjsj);
                tv_current_renshu = (TextView) view.findViewById(R.id.tv_current_renshu);
                tv_need_renshu = (TextView) view.findViewById(R.id.tv_need_renshu);
                tv_reward_user = (TextView) view.findViewById(R.id.tv_reward_user);
                imv_goods_pic = (ImageView) view.findViewById(R.id.imv_goods_pic);
                imv_zj_pic = (ImageView) view.findViewById(R.id.imv_zj_pic);
            }
        }

    }
}
