/*
 * Shows a two-column, pull-to-refresh grid of goods fetched over HTTP, plus a category grid that
 * picks which category the fetch asks for. The root view is built once and kept. A blocking
 * request in getData fills the shared data field, then posts to updateHan, which parses that field
 * into records and refreshes both adapters. Every refresh path (pull either way, or tapping a
 * category) runs GetDataTask, which fetches off the UI thread and then ends the refresh spinner.
 * initView must run before any parse, because parseJson uses both adapters.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.ImageLoaderOptions;
import com.britetor.rxjrj.entity.ActivityEntity;
import com.britetor.rxjrj.entity.DbGoodsEntity;
import com.britetor.rxjrj.entity.KvEntity;
import com.britetor.rxjrj.ui.activity.KaiJiangActivity;
import com.britetor.rxjrj.ui.activity.PingGouDetailActivity;
import com.britetor.rxjrj.ui.view.ContentPage;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class DuoBaoFragment extends BaseFragment implements View.OnClickListener {

    List<ActivityEntity.Data> activityList;
    private PullToRefreshGridView mPullToRefreshListView;
    private GridView listview;
    private MyAdapter adapter;
    private int totalSize = Constant.totalSize;
    private String url;
    /**
     * Last raw response body. getData writes it on a worker thread and updateHan reads it later,
     * so a newer fetch can overwrite it before an older message is handled.
     */
    private String data;
    /**
     * Replaced, not mutated, on each good response. MyAdapter reads this field on every call, so
     * it sees the new list.
     */
    List<DbGoodsEntity.Data> records;
    private ContentPage rootView;
    GridView gv_main;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the cached page when the fragment view is recreated, detaching it from its old
        // parent first so it can be added again. records is only set up on the first pass.
        if (rootView == null) {
            records = new ArrayList<>();
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_duobao, null);
                    initView(view);
                    return view;
                }

                @Override
                public Object loadData() {
                    // The return value is the field getData just set: null when the request threw.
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
        // Cleared first, so a failed request leaves null, and no message is posted for stale data.
        data = null;
        try {
            // Blocking call that always asks for the first 50 items of category cid. While cid is
            // still "", the category parameter is sent empty.
            data = OkHttpUtils.get().url(Constant.getAllPgGoods).addParams("offset", "1").addParams("limit", "50").addParams("category", cid).build().execute().body().string();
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
     * Has no Looper argument, so it handles messages on the thread that created the fragment. It
     * parses the data field as it is at handling time, not a copy taken when the message was sent.
     */
    Handler updateHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            parseJson(data);
        }
    };

    /**
     * 进行了解析jsn
     *
     * @param data
     */
    private void parseJson(String data) {
        if (data != null) {
            JSONObject jobj = JSON.parseObject(data);
            // A response whose result code is not Constant.SUCCESS only shows its message text,
            // and records keeps the old list.
            if (Constant.SUCCESS != (jobj.getInteger(Constant.KEY_RESNAME))) {
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            } else {
                DbGoodsEntity dbGoodsEntity = JSON.parseObject(data, DbGoodsEntity.class);
                records = dbGoodsEntity.data;
                myGvAdapter.notifyDataSetChanged();
                // Both adapters must already exist, so this needs createSuccessView (and initView)
                // to have run.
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
        view.findViewById(R.id.rl_kaijiang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), KaiJiangActivity.class));
                CommonUtil.inActivity(getActivity());
            }
        });

        //下拉刷新控件
        mPullToRefreshListView = (PullToRefreshGridView) view.findViewById(R.id.lv_main);
        // Pulling down and pulling up both run the same first-page request, so pulling up reloads
        // rather than appends.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                new GetDataTask().execute();
            }

        });
        listview = mPullToRefreshListView.getRefreshableView();
        listview.setNumColumns(2);
        //初始化page_category
        View view1 = View.inflate(getActivity(), R.layout.page_category, null);
        // The category grid comes from a separately inflated page_category layout, not from the
        // goods layout.
        gv_main = (GridView) view1.findViewById(R.id.gv_main);


        //GridView的条目点击事件
        gv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Stores the tapped index for MyGvAdapter's highlight and switches cid.
                // setRefreshing then puts the list into its refreshing state so the request reruns
                // with the new category.
                currentIndex = position;
                cid = categorys.get(position).val;
                mPullToRefreshListView.setRefreshing();
            }
        });

        //初始化adapter
        myGvAdapter = new MyGvAdapter();
        gv_main.setAdapter(myGvAdapter);
        adapter = new MyAdapter();
        listview.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        // Every id falls to the empty default branch, so clicks routed here do nothing.
        int id = v.getId();
        switch (id) {
            default:
                break;
        }
    }

    class GetDataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            getData();

            // The result is ignored. Parsing happens through updateHan, not through onPostExecute.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Runs on the UI thread and always stops the spinner, even when the fetch failed.
            mPullToRefreshListView.onRefreshComplete();
        }
    }


    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            // Items are not exposed through the adapter. The click handlers read records directly
            // instead.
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
            // A new row is inflated only when there is no view to recycle. Recycled rows carry
            // their ViewHolder in the tag.
            if (convertView == null) {
                view = View.inflate(getActivity(), R.layout.item_duobao, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            holder.tv_name.setText(records.get(position).goodsName);
            holder.tv_title.setText(records.get(position).goodsDesc);
            holder.tv_need_renshu.setText(records.get(position).totalNeedUser);
            holder.tv_current_renshu.setText(records.get(position).currUser);
            // dbProgress is a numeric string. For example, "35" shows as "35%" and sets the bar to
            // 35. A value that is not numeric makes parseInt throw.
            holder.tv_bfb.setText(records.get(position).dbProgress + "%");
            holder.tv_qihao.setText("第" + records.get(position).goodsPeriod + "期");
            holder.pb_jindu.setProgress(Integer.parseInt(records.get(position).dbProgress));

            // The listener is set again on every bind, so a recycled row opens its current
            // position. The item is looked up at click time and passed as the Serializable "bean"
            // inside the Bundle extra "bun".
            holder.ll_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bun = new Bundle();
                    bun.putSerializable("bean",records.get(position));
                    startActivity(new Intent(getActivity(), PingGouDetailActivity.class).putExtra("bun", bun));
                    CommonUtil.inActivity(getActivity());
                }
            });
            ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(records.get(position).goodsPic), holder.imv_pic, ImageLoaderOptions.options_loop);
            return view;
        }

        /**
         * Caches the row's child views once per inflated row, so rebinding skips the findViewById
         * lookups.
         */
        class ViewHolder {
            public TextView tv_title;
            public TextView tv_name;
            public TextView tv_qihao;
            public TextView tv_bfb;
            public ProgressBar pb_jindu;
            public TextView tv_current_renshu;
            public TextView tv_need_renshu;
            public ImageView imv_pic;
            public LinearLayout ll_main;

            public ViewHolder(View view) {
                tv_title = ((TextView) view.findViewById(R.id.tv_title));
                tv_name = ((TextView) view.findViewById(R.id.tv_name));
                tv_qihao = ((TextView) view.findViewById(R.id.tv_qihao));
                tv_bfb = ((TextView) view.findViewById(R.id.tv_bfb));
                pb_jindu = ((ProgressBar) view.findViewById(R.id.pb_jindu));
                tv_current_renshu = ((TextView) view.findViewById(R.id.tv_current_renshu));
                tv_need_renshu = ((TextView) view.findViewById(R.id.tv_need_renshu));
                imv_pic = ((ImageView) view.findViewById(R.id.imv_pic));
                ll_main = ((LinearLayout) view.findViewById(R.id.ll_main));
            }
        }
    }


    /**
     * Category sent with each request. It is empty until a category is tapped.
     */
    String cid = "";
    List<KvEntity> categorys = new ArrayList<>();
    /**
     * Index of the highlighted category. It starts at the first entry.
     */
    int currentIndex = 0;

    MyGvAdapter myGvAdapter;

    class MyGvAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            return categorys.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new TextView on every call without recycling, with its height set to 50dp
            // converted to pixels.
            TextView view = (TextView) View.inflate(getActivity(), R.layout.page_textview, null);
            view.setHeight(CommonUtil.dp2px(50));
            // The "" prefix turns the name into a String before it is passed to setText.
            view.setText("" + categorys.get(position).name);
            // Only the entry at currentIndex gets the primary color; all others are black. This
            // updates whenever the adapter is notified after a parse.
            if (currentIndex == position) {
                view.setTextColor(getResources().getColor(R.color.colorPrimary));
            } else {
                view.setTextColor(getResources().getColor(R.color.myblack));
            }
            return view;
        }
    }

}
