/*
 * Shows a category grid above a list of goods, where picking a category reloads the goods for it.
 * A ContentPage built once in onCreateView runs getData as its loadData step and builds the views
 * through initView. Pull-to-refresh runs getData again through GetDataTask. getData fetches the
 * categories (only while categorys is empty) and then the goods, and posts the goods reply to
 * updateHan, whose parseJson replaces records and refreshes both adapters. The grid's click
 * handler sets cid and currentIndex, which the next getData and the grid highlight read.
 */
package com.britetor.rxjrj.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.britetor.rxjrj.MainsActivity;
import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.ImageLoaderOptions;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.entity.ActivityEntity;
import com.britetor.rxjrj.entity.CategoryGoodsEntity;
import com.britetor.rxjrj.entity.HomesDataEntity;
import com.britetor.rxjrj.entity.KvEntity;
import com.britetor.rxjrj.ui.activity.GoodsDetailActivity;
import com.britetor.rxjrj.ui.view.ContentPage;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends BaseFragment implements View.OnClickListener {

    List<ActivityEntity.Data> activityList;
    private String url;
    private ContentPage rootView;
    private String data;
    /**
     * Goods shown by MyAdapter; parseJson swaps in a new list with each successful reply.
     */
    List<CategoryGoodsEntity.Data.Records> records;
    private int totalSize = Constant.totalSize;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment. getData posts the goods reply here so that parseJson and the adapter
     * updates run on that thread rather than on GetDataTask's background thread.
     */
    Handler updateHan = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            parseJson((String) msg.obj);
        }

        ;
    };
    private MyAdapter adapter;
    /**
     * Sent as the category parameter. It starts with the same val that getData gives the first
     * grid entry.
     */
    String cid = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ContentPage and records are created only once and kept when the view is recreated;
        // on later calls the page is detached from its old parent first, since a view can have
        // only one parent.
        if (rootView == null) {
            records = new ArrayList<>();
            rootView = new ContentPage(getActivity()) {//UI基类可以直接匿名实现

                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_category, null);
                    initView(view);
                    return view;
                }

                @Override
                public Object loadData() {
                    // Hands ContentPage whatever getData left in data, which is the goods reply
                    // after a full run.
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
     * Grid entries, with the entry getData adds first at index 0, so grid position i maps directly
     * to categorys.get(i).
     */
    List<KvEntity> categorys = new ArrayList<>();
    private void getData() {

        data = null;
        try {
            data = OkHttpUtils.get().url(Constant.getCategory)
                    .build().execute().body().string();
            // When categorys is still empty, a reply without a data array makes arrays null, so
            // the loop below throws and the goods request is skipped.
            JSONArray arrays = JSONObject.parseObject(data).getJSONArray("data");
            LogUtils.i("" + data);
            // Categories are filled only once per fragment instance; later refreshes fetch the
            // category reply but leave the grid as it was. For example, a reply with 3 categories
            // gives 4 grid cells.
            if (categorys.size() == 0) {
                KvEntity kv = new KvEntity();
                kv.name = "全部";
                kv.val = "";
                categorys.add(kv);
                for (int i = 0; i < arrays.size(); i++) {
                    JSONObject jsonObject = arrays.getJSONObject(i);
                    KvEntity kv1 = new KvEntity();
                    kv1.name = jsonObject.getString("codeName");
                    kv1.val = jsonObject.getString("codeValue");

                    categorys.add(kv1);
                }
            }

            // Always the first page, offset 1 and limit 50, for the current cid. Each load
            // replaces the list and never appends to it. A failed goods request leaves data null.
            data = null;
            data = OkHttpUtils.get().url(Constant.getGoodsByCategory)
                    .addParams("offset", "1")
                    .addParams("limit", "50")
                    .addParams("category", cid)
                    .build()
                    .execute().body().string();
            // Parsing is posted to updateHan. The message carries this reply, so a later getData
            // that replaces the field does not change what is parsed.
            if (data != null) updateHan.sendMessage(updateHan.obtainMessage(0, data));
            LogUtils.i("响应的数据是" + data);

        } catch (Exception e) {
            // Failures are only logged; the list keeps the records it already shows.
            e.printStackTrace();
            LogUtils.i("载入数据异常了");
        }
    }

    /**
     * A reply whose result code is not Constant.SUCCESS only shows its message. A success replaces
     * records and notifies both adapters, so the grid also redraws with the current highlight.
     */
    private void parseJson(String data) {
        if (data != null) {
            JSONObject jobj = JSON.parseObject(data);
            if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME))
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            else {
                CategoryGoodsEntity categoryGoodsEntity = JSON.parseObject(data, CategoryGoodsEntity.class);
                // Swapping the reference is enough because MyAdapter reads the records field on
                // every call.
                records = categoryGoodsEntity.data.records;
                myGvAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
            }
        }

    }

    private ListView listview;
    private PullToRefreshListView mPullToRefreshListView;

    GridView gv_main;

    /**
     * Inflates the category grid as the list's header view, so the grid scrolls together with the
     * goods.
     */
    private void initView(View view) {

        view.findViewById(R.id.rl_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_main);
        // Set a listener to be invoked when the list should be refreshed.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Both pull directions run the same full reload, because getData always asks for
                // the first 50 records of the current cid.
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new GetDataTask().execute();
            }
        });
        listview = mPullToRefreshListView.getRefreshableView();
        listview.setDividerHeight(0);
        View h_view =  View.inflate(getActivity(), R.layout.page_category, null);
        gv_main = (GridView) h_view.findViewById(R.id.gv_main);
        gv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the tapped index for the highlight and its val for the request.
                // setRefreshing then puts the list into the refreshing state, and the refresh
                // listener starts GetDataTask.
                currentIndex = i;
                cid = categorys.get(i).val;
                mPullToRefreshListView.setRefreshing();
            }
        });
        myGvAdapter = new MyGvAdapter();
        gv_main.setAdapter(myGvAdapter);
        // Added before setAdapter, so the list wraps MyAdapter together with the grid header.
        listview.addHeaderView(h_view);
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Runs the blocking getData off the main thread. onPostExecute then ends the refresh
     * indicator, while the list rows are updated separately through updateHan.
     */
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

    class MyGvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return categorys.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {


            // A fresh cell is inflated on every call and the recycled view is not used, so the
            // text and color are always set on a new view.
            TextView tv = (TextView) View.inflate(getActivity(), R.layout.page_textview, null);

            tv.setHeight(CommonUtil.dp2px(50));
            tv.setText(categorys.get(i).name+"");

            // Only the cell at currentIndex gets the primary color. For example, after a tap on
            // the third cell currentIndex is 2, and parseJson's notify on myGvAdapter redraws that
            // cell highlighted.
            if (currentIndex == i) tv.setTextColor(getResources().getColor(R.color.colorPrimary));
            else tv.setTextColor(getResources().getColor(R.color.myblack));

            return tv;
        }
    }

    /**
     * Grid position of the selected category: 0, the first entry, until another cell is tapped.
     */
    int currentIndex = 0;
    MyGvAdapter myGvAdapter;
    class MyAdapter extends BaseAdapter {

        public MyAdapter() {
        }

        public int getCount() {
            return records.size();
        }

        public Object getItem(int i) {
            return null;
        }

        public long getItemId(int i) {
            return 0;
        }

        /**
         * Reuses a recycled row together with the ViewHolder stored in its tag, and rebinds every
         * field and the button listener for the row at position.
         */
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.item_recharge_homes, null);
                holder = new ViewHolder(view);
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_name.setText(records.get(position).goodsName);
            holder.tv_ensureAmount.setText("￥" + records.get(position).ensureAmount);
            holder.tv_goodsDesc.setText(records.get(position).goodsDesc);
            holder.tv_price.setText("￥" + records.get(position).price);
            ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(records.get(position).pic), holder.pic, ImageLoaderOptions.options_loop);
            holder.btn_msj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MyApplication.user != null && MyApplication.user.data.qq != null && !MyApplication.user.data.qq.contains("yrz")) {
                    }
                    // The detail screen gets its data from the home fragment's tuijians list, not
                    // from records. The host activity must be a MainsActivity. Each entry whose id
                    // equals the tapped goods id is passed as "bean", and an id not found in that
                    // list opens nothing.
                    String goodsId = records.get(position).id;
                    MainsActivity activity = (MainsActivity) getActivity();
                    List<HomesDataEntity.Data.Tuijians> tuijians = activity.homesFragment.tuijians;
                    for (HomesDataEntity.Data.Tuijians bean:tuijians){
                        if (bean.id.equals(goodsId)){
                            Bundle bun = new Bundle();
                            bun.putSerializable("bean",bean);
                            CategoryFragment.this.startActivity(new Intent(getActivity(), GoodsDetailActivity.class).putExtra("bun",bun));
                            CommonUtil.inActivity(getActivity());
                        }

                    }
                }
            });

            return view;
        }

        /**
         * Keeps the row's views so that rebinding a recycled row needs no findViewById calls.
         */
        class ViewHolder {

            public TextView tv_name, tv_ensureAmount, tv_goodsDesc, tv_price;
            public ImageView pic;
            public Button btn_msj;

            public ViewHolder(View view) {
                btn_msj = (Button) view.findViewById(R.id.btn_msj);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_ensureAmount = (TextView) view.findViewById(R.id.tv_ensureAmount);
                tv_goodsDesc = (TextView) view.findViewById(R.id.tv_goodsDesc);
                tv_price = (TextView) view.findViewById(R.id.tv_price);
                pic = (ImageView) view.findViewById(R.id.pic);

            }
        }
    }
}
