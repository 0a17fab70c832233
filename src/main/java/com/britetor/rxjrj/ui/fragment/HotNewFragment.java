/*
 * Shows a list of recommended goods fetched in one request, and opens a different screen when an
 * item's picture is tapped. A ContentPage built once per fragment instance calls loadData, which
 * fetches through getData and returns the raw body. It also calls createSuccessView, which
 * inflates the layout and wires the pull-to-refresh list to MyAdapter. getData stores the response
 * in the shared data field and posts a message to updateHan, whose handler parses it and swaps in
 * a new records list for MyAdapter to draw. Pull-down and pull-up both rerun the same request
 * through GetDataTask, which ends the refresh indicator when the request returns.
 */
package com.britetor.rxjrj.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.britetor.rxjrj.MainActivity;
import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.ImageLoaderOptions;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.entity.ActivityEntity;
import com.britetor.rxjrj.entity.TjGoodsEntity;
import com.britetor.rxjrj.ui.activity.CpOrderActivity;
import com.britetor.rxjrj.ui.activity.HbOrderActivity;
import com.britetor.rxjrj.ui.activity.PubLicWebViewPayActivity;
import com.britetor.rxjrj.ui.view.ContentPage;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门
 */
public class HotNewFragment extends BaseFragment implements
        View.OnClickListener {

    private ListView listview;
    private MyAdapter adapter;
    private String url;
    private String data;

    private ContentPage rootView;
    /**
     * Rows drawn by MyAdapter. The list starts empty in onCreateView, and each successful parse
     * replaces it rather than appending to it, so getCount and the click handlers read whatever
     * list the last parse stored.
     */
    List<TjGoodsEntity.Data> records;
    List<ActivityEntity.Data> activityList;
    private int currentIndex = Constant.currentIndex;
    private int totalSize = Constant.totalSize;
    private PullToRefreshListView mPullToRefreshListView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The page is built only on first creation. On later calls the cached view is detached
        // from its old parent before it is returned, because a view can have only one parent.
        if (rootView == null) {
            LogUtils.i("进入热门");
            records = new ArrayList<TjGoodsEntity.Data>();
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(),
                            R.layout.fragment_hotnew, null);
                    initView(view);
                    return view;
                }

                @Override
                public Object loadData() {

                    // Returns the raw body, or null after a failed request; the list itself is
                    // filled later through updateHan.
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
     * Runs the request synchronously with execute(), blocking the calling thread until the body is
     * read. It always asks for offset 1 and limit 50 for the current user, so every refresh
     * reloads the same window. The user id comes from MyApplication.user; if that lookup throws,
     * the catch below handles it like a network failure and data stays null.
     */
    private void getData() {
        // Cleared first so that a failed request leaves null instead of the previous body, and no
        // update message is posted.
        data = null;
        try {
            data = OkHttpUtils
                    .get()
                    .url(Constant.getAllTjGoods)
                    .addParams("offset", "1")
                    .addParams("limit", "50")
                    .addParams("extra", "1")
                    .addParams("userId", MyApplication.user.data.id)
                    .build()
                    .execute().body().string();
            if (data != null)
                updateHan.sendEmptyMessage(0);
            LogUtils.i("响应的数据是" + data);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("载入数据异常了");
        }

    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructed the fragment. Parsing and adapter notification happen there rather than on the
     * network thread. It reads the shared data field when the message is handled, not a copy sent
     * with the message.
     */
    Handler updateHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                parseJson(data);
            } catch (com.alibaba.fastjson.JSONException e) {
                LogUtils.toast("网络异常!请稍后重试!");
            }
        }
    };

    /**
     * The result code under Constant.KEY_RESNAME decides the outcome. Anything other than
     * Constant.SUCCESS shows the server's message and leaves the rows as they are. Success
     * deserialises the whole body into TjGoodsEntity and takes its data list.
     */
    private void parseJson(String data) {
        if (data != null) {
            JSONObject jobj = JSON.parseObject(data);
            if (Constant.SUCCESS != jobj.getIntValue(Constant.KEY_RESNAME)) {// 异常
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            } else {
                TjGoodsEntity tjGoodsEntity = JSON.parseObject(data,
                        TjGoodsEntity.class);
                // Replacing the reference is enough because MyAdapter reads the records field on
                // every call.
                records = tjGoodsEntity.data;
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void initView(View view) {
        view.findViewById(R.id.rl_message).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
        mPullToRefreshListView = (PullToRefreshListView) view
                .findViewById(R.id.lv_main);

        // Both pull directions run the same request, so a pull-up reloads the first 50 records
        // rather than fetching more.
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        new GetDataTask().execute();

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        new GetDataTask().execute();
                    }
                });
        listview = mPullToRefreshListView.getRefreshableView();
        // A divider height of zero removes the gap between rows.
        listview.setDividerHeight(0);
        adapter = new MyAdapter();
        listview.setAdapter(adapter);

    }

    /**
     * Runs getData off the main thread, and the rows change only through updateHan. onPostExecute
     * ends the refresh indicator after getData returns, even when the request failed, because
     * failures are caught inside getData.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return records.size();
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
            View view;
            ViewHolder holder;
            // Rows are recycled. A new view gets a ViewHolder stored as its tag, and a recycled
            // view reuses its tag, so findViewById runs once per inflated row.
            if (convertView == null) {
                view = View.inflate(getActivity(), R.layout.item_hot_goods,
                        null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            holder.tv_title.setText(records.get(position).title);

            ImageLoader.getInstance().displayImage(
                    CommonUtil.getFinalUrl(records.get(position).image),
                    holder.imv_pic, ImageLoaderOptions.options_loop);

            // A new listener is set on every bind and replaces the one from the row's previous
            // position. The tap reads records at click time, so it uses the current list.
            holder.imv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TjGoodsEntity.Data data = records.get(position);
                    // tjType selects the target screen; a value other than the four checked here
                    // does nothing on tap.
                    if ("H5ADDRESS".equals(data.tjType)) {
                        // Without content there is no page to open, so the tap is ignored.
                        if (records.get(position).content == null || "".equals(records.get(position).content)) {
                            return;
                        }
                        String content = CommonUtil.getFinalUrl(records.get(position).content);
                        // userId is joined with ? or &, depending on whether the URL already has a
                        // query, so the &timpStamp added next always follows a query. For example,
                        // /p becomes /p?userId=7&timpStamp=<millis>, and /p?a=1 becomes
                        // /p?a=1&userId=7&timpStamp=<millis>.
                        if (content.contains("?"))
                            content = content + "&userId=" + MyApplication.user.data.id;
                        else
                            content = content + "?userId=" + MyApplication.user.data.id;
                        // The current time in milliseconds makes the URL differ on each tap.
                        content = content + "&timpStamp=" + System.currentTimeMillis();
                        startActivity(new Intent(getActivity(),
                                PubLicWebViewPayActivity.class)
                                .putExtra("title", records.get(position).title)
                                .putExtra("url", content));
                        CommonUtil.inActivity(getActivity());
                    }
                    if ("GOAPP".equals(data.tjType)) {
                        startActivity(new Intent(getActivity(),
                                MainActivity.class));
                        CommonUtil.inActivity(getActivity());
                    }
                    // Both order screens receive the tapped record, serialised under "bean" inside
                    // a Bundle that is passed as the "bun" extra.
                    if ("CPDAIGOU".equals(data.tjType)) {
                        Bundle bun = new Bundle();
                        bun.putSerializable("bean", data);
                        startActivity(new Intent(getActivity(),
                                CpOrderActivity.class).putExtra("bun", bun));
                        CommonUtil.inActivity(getActivity());
                    }
                    if ("HUABETX".equals(data.tjType)) {
                        Bundle bun = new Bundle();
                        bun.putSerializable("bean", data);
                        startActivity(new Intent(getActivity(),
                                HbOrderActivity.class).putExtra("bun", bun));
                        CommonUtil.inActivity(getActivity());
                    }
                }
            });
            return view;
        }

        /**
         * Holds the row's views, looked up once when the row is inflated.
         */
        class ViewHolder {

            public TextView tv_title;
            public TextView tv_month_rate;
            public ImageView imv_pic;

            public ViewHolder(View view) {
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                imv_pic = (ImageView) view.findViewById(R.id.imv_pic);

            }

        }
    }

}
