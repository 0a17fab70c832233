/*
 * Lists recommended loan products and opens a chosen one either in a web view or in a detail
 * activity. getData runs one blocking GET for up to 50 recommended records and stores the body in
 * the shared data field. It then posts a message to updateHan, whose handler parses that field,
 * replaces records and refreshes MyAdapter. The first load comes through the ContentPage loadData
 * override; pulling down or up later repeats the same request through GetDataTask, which then
 * closes the refresh indicator. Each row tap fires a POST with the product name on its own thread
 * and navigates without waiting for it.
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
import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.ImageLoaderOptions;
import com.britetor.rxjrj.entity.ActivityEntity;
import com.britetor.rxjrj.entity.DaiKuanEntity;
import com.britetor.rxjrj.ui.activity.ProductDetailActivity;
import com.britetor.rxjrj.ui.activity.PubLicWebViewActivity;
import com.britetor.rxjrj.ui.view.ContentPage;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TuiJianFragment extends BaseFragment implements  View.OnClickListener {
    private ContentPage rootView;
    private String data;

    private String url;
    private int currentIndex = Constant.currentIndex;
    private int totalSize = Constant.totalSize;
    private MyAdapter adapter;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView listview;
    /**
     * Rows shown by MyAdapter. The list is created empty in onCreateView and later only replaced
     * by a non-null parsed list, so getCount can always call size().
     */
    List<DaiKuanEntity.Data.Records> records;
    List<ActivityEntity.Data> activityList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built only on the first call, together with an empty records list; later calls reuse
        // both.
        if (rootView == null) {
            records = new ArrayList<>();
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_newkouzi, null);
                    initView(view);
                    return view;
                }

                @Override
                public Object loadData() {
                    // getData blocks on the network, stores the body in data and then returns, so
                    // the value handed back is null if the request failed.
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
     * Clears data first, so a failed request leaves it null instead of holding the previous reply.
     * execute() is synchronous, so this has to run off the main thread, as it does inside
     * GetDataTask.doInBackground. The query is fixed at offset 1, limit 50, extra 1 and
     * isRecommend "10000001", so every call asks for the same first 50 records.
     */
    private void getData() {
        data = null;
        try {
            data = OkHttpUtils.get().url(Constant.getDaiKuanListNew)
                    .addParams("offset", "1")
                    .addParams("limit", "50")
                    .addParams("extra", "1").addParams("isRecommend","10000001").build().execute().body().string();
            if (data != null) {
                updateHan.sendEmptyMessage(0);
            }
            LogUtils.i("响应的数据是" + data);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("载入数据异常了");
        }
    }

    /**
     * Reads the shared data field when the message is handled, not anything carried in the
     * message. It therefore parses whatever the latest getData left there. A later call may
     * already have reset the field to null, and parseJson skips null.
     */
    Handler updateHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            parseJson(data);
        }
    };

    /**
     * Parses the body twice: first as a generic object to check the status code under
     * Constant.KEY_RESNAME, then as DaiKuanEntity. A non-success code shows the KEY_MSG text
     * through LogUtils.publicNotice and leaves the list unchanged.
     */
    private void parseJson(String data) {


        if (data != null) {
            JSONObject jobj = JSON.parseObject(data);
            if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            } else {

                 DaiKuanEntity daiKuanEntity=JSON.parseObject(data,DaiKuanEntity.class);

                        // The adapter reads the records field on every call, so swapping the
                        // reference and notifying shows the new rows. A null records list in the
                        // reply keeps the old rows.
                        if (daiKuanEntity.data.records != null) records=daiKuanEntity.data.records;
                        adapter.notifyDataSetChanged();

            }
        }
    }

    private void initView(View view) {
        view.findViewById(R.id.rl_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The pull-to-refresh view wraps a ListView, and both of its pull directions run the same
        // GetDataTask.
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_main);

        // Set a listener to be invoked when the list should be refreshed.
        mPullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                        new GetDataTask().execute();
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Pull-up sends the identical request, so it reloads the same 50 records
                        // instead of fetching further ones.
                        new GetDataTask().execute();
                    }
                });

        // The inner ListView gets the adapter, and a divider height of 0 removes the separator
        // lines between rows.
        listview = mPullToRefreshListView.getRefreshableView();
        listview.setDividerHeight(0);
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    /**
     * doInBackground runs the blocking getData on a worker thread. onPostExecute runs on the main
     * thread and closes the refresh indicator whether or not the request succeeded, since getData
     * catches its own exceptions. The empty result string is not used.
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
     * Binds one row for each entry in records. getItem and getItemId return fixed values, and rows
     * read records directly by position.
     */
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

        /**
         * Reuses convertView when one is given, taking its ViewHolder from the tag, so
         * findViewById runs only once per inflated row.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            if (convertView == null) {
                view = View.inflate(getActivity(), R.layout.item_recharge_home, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }


            holder.tv_product_name.setText(records.get(position).productName);
            holder.tv_product_feature.setText(records.get(position).productFeature);
            // A percent sign is appended to the rate, so a monthRate of 1.5 shows as "1.5%".
            holder.tv_month_rate.setText(records.get(position).monthRate + "%");
            // The minimum and maximum amounts each pass through CommonUtil.numzhuanhyan and are
            // then joined with a hyphen.
            holder.tv_daikuanfanwei.setText(CommonUtil.numzhuanhyan(records.get(position).minDaikuanAmount) + "-" + CommonUtil.numzhuanhyan(records.get(position).maxDaikuanAmount));
            // The logo path goes through CommonUtil.getFinalUrl before Universal Image Loader
            // fetches it asynchronously with the options_loop settings.
            ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(records.get(position).productLogo), holder.imv_product, ImageLoaderOptions.options_loop);

            // A new listener is set on every bind, replacing the one left on a recycled row.
            // position is final so that the listener and the thread inside it can read it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts the product name as the "url" parameter to Constant.productUrl. The
                    // reply is discarded and an IOException is only printed. The navigation below
                    // goes ahead without waiting for this thread.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                OkHttpUtils.post().url(Constant.productUrl).addParams("url",records.get(position).productName).build().execute().body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                    // The literal is the receiver, so a null isJumpUrl takes the else branch
                    // instead of throwing. Only "10000001" opens the record's productUrl in
                    // PubLicWebViewActivity, titled with the product name.
                    if ("10000001".equals(records.get(position).isJumpUrl)) {
                        getActivity().startActivity(new Intent(getActivity(), PubLicWebViewActivity.class).putExtra("title", records.get(position).productName).putExtra("url", records.get(position).productUrl));
                        CommonUtil.inActivity(getActivity());
                    } else {
                        // All other records are serialized under "bean" inside a "bun" bundle
                        // extra for ProductDetailActivity.
                        Bundle bun = new Bundle();
                        bun.putSerializable("bean", records.get(position));
                        startActivity(new Intent(getActivity(), ProductDetailActivity.class).putExtra("bun", bun));
                        CommonUtil.inActivity(getActivity());
                    }
                }
            });
            return view;
        }

        /**
         * Holds the five child views of one row so that getView can update them without new
         * lookups.
         */
        class ViewHolder {
            public ImageView imv_product;
            public TextView tv_product_name;
            public TextView tv_product_feature;
            public TextView tv_daikuanfanwei;
            public TextView tv_month_rate;

            public ViewHolder(View view) {
                tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
                tv_product_feature = (TextView) view.findViewById(R.id.tv_product_feature);
                tv_daikuanfanwei = (TextView) view.findViewById(R.id.tv_daikuanfanwei);
                tv_month_rate = (TextView) view.findViewById(R.id.tv_month_rate);
                imv_product = (ImageView) view.findViewById(R.id.imv_product);
            }
        }
    }
}
