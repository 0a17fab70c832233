package com.britetor.rxjrj.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.britetor.rxjrj.entity.YwgoodsEntity;
import com.britetor.rxjrj.ui.activity.YwGoodsDetailActivity;
import com.britetor.rxjrj.ui.view.ContentPage;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of the yw pingou goods; a tap opens YwGoodsDetailActivity.
 */
public class YwpgFragment extends BaseFragment {
    private ContentPage rootView;
    private String data;
    List<YwgoodsEntity.Data> records;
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
            records = new ArrayList<>();
            rootView = new ContentPage(getActivity()) {

                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_ywpg, null);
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
        data = null;
        try {
            data = OkHttpUtils.get().url(Constant.getAllYwGoods)
                    .addParams("offset", currentIndex + "")
                    .addParams("limit", totalSize + "")
                    .build()
                    .execute().body().string();
            if (data != null) updateHan.sendEmptyMessage(0);
            LogUtils.i("响应的数据是getAllYwGoods" + data);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("载入数据异常了" + e.getMessage());
        }
    }

    private void parseJson(String data) {
        if (data != null) {
            JSONObject jobj = JSON.parseObject(data);
            if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME))
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            else {
                //data为空数组时表示没有更多数据了
                YwgoodsEntity bean = JSON.parseObject(data, YwgoodsEntity.class);
                if (bean.data != null && (bean.data.size() > 0 || !isLoading)) {
                    if (isLoading) {
                        isLoading = false;
                        records.addAll(bean.data);
                        adapter.notifyDataSetChanged();
                    } else {
                        records = bean.data;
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
            return records.size();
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
                view = View.inflate(getActivity(), R.layout.item_ywpg, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_goods_name.setText(records.get(position).goodsName);
            holder.tv_goods_desc.setText(records.get(position).goodsDesc);
            holder.tv_peroid.setText("第" + records.get(position).goodsPeriod + "期");
            holder.tv_price.setText(records.get(position).goodsFinalPrice + "元");
            holder.tv_jindu.setText(records.get(position).goodsProgress + "%");
            ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(records.get(position).goodsPic), holder.imv_goods_pic, ImageLoaderOptions.options_loop);
            holder.ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bun = new Bundle();
                    // YwGoodsDetailActivity reads the goods as the Serializable "bean" inside "bun".
                    bun.putSerializable("bean", records.get(position));
                    startActivity(new Intent(getActivity(), YwGoodsDetailActivity.class).putExtra("bun", bun));
                    CommonUtil.inActivity(getActivity());
                }
            });
            return view;
        }

        class ViewHolder {

            public TextView tv_goods_name, tv_goods_desc, tv_peroid, tv_price, tv_jindu;
            public ImageView imv_goods_pic;
            public LinearLayout ll_main;

            public ViewHolder(View view) {
                tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
                tv_goods_desc = (TextView) view.findViewById(R.id.tv_goods_desc);
                tv_peroid = (TextView) view.findViewById(R.id.tv_peroid);
                tv_price = (TextView) view.findViewById(R.id.tv_price);
                tv_jindu = (TextView) view.findViewById(R.id.tv_jindu);
                imv_goods_pic = (ImageView) view.findViewById(R.id.imv_goods_pic);
                ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
            }
        }
    }
}
