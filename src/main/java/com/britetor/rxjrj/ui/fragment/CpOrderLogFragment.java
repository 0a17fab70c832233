/*
 * Shows the signed-in user's orders as a paged list that can be filtered by status with four
 * buttons. getData requests one page for currentIndex, totalSize and orderStatus, then posts the
 * reply to updateHan, whose parseJson either replaces orderList or, while isLoading is set,
 * appends to it. Pages are requested by ContentPage's loadData, by GetDataTask on pull-to-refresh,
 * and by a plain thread when scrolling reaches the last row. The filter buttons reset paging to
 * page 1 and start a refresh. currentIndex, isLoading and orderStatus are therefore shared state,
 * and each path sets them before calling getData.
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
import com.britetor.rxjrj.entity.CpOrderEntity;
import com.britetor.rxjrj.ui.activity.OrderDetailActivity;
import com.britetor.rxjrj.ui.view.ContentPage;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class CpOrderLogFragment extends BaseFragment implements View.OnClickListener {
    private String url;
    private ContentPage rootView;
    private String data;
    /**
     * Status filter sent with every request; onClick sets it from the tapped button.
     */
    private String orderStatus ="";
    /**
     * Rows shown by MyAdapter; parseJson either swaps in a new list or appends to this one.
     */
    List<CpOrderEntity.Data.Records> orderList;
    /**
     * The four filter buttons in the order initView adds them; onClick highlights one by index, 0
     * to 3.
     */
    List<Button> blist;
    /**
     * Page number sent as offset. It starts at 1 and grows by one per load-more, so after two
     * load-mores it is 3; a refresh or filter tap sets it back to 1.
     */
    int currentIndex = 1;
    /**
     * Page size sent as limit.
     */
    int totalSize = 10;
    /**
     * True while a load-more is pending. It makes parseJson append instead of replace and keeps
     * the scroll listener from starting another load. A load-more page that has records clears it,
     * as does a failed request; a pull-down or filter tap also resets it.
     */
    boolean isLoading = false;

    /**
     * Bound to the looper of the thread that creates the fragment, so parseJson and adapter
     * updates run there rather than on the thread that fetched the reply.
     */
    Handler updateHan = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            parseJson((String) msg.obj);
        }

        ;
    };
    private MyAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ContentPage and both lists are created only once; on later calls the kept page is
        // detached from its old parent before being returned.
        if (rootView == null) {
            orderList = new ArrayList<>();
            blist = new ArrayList<>();
            rootView = new ContentPage(getActivity()) {//UI基类可以直接匿名实现

                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_scorelog, null);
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

        // With no signed-in user, no request is made, data is set to an empty string and nothing
        // is posted to updateHan, so the list keeps its rows.
        if (MyApplication.user == null) {
            data = "";
        } else {
            data = null;
            try {
                // Blocks until the reply arrives, which is why the callers in this file run
                // getData from GetDataTask or from a plain thread.
                String reply = OkHttpUtils.get().url(Constant.getAllCpOrder)
                        .addParams("userId", MyApplication.user == null ? "" : MyApplication.user.data.id)
                        .addParams("offset", currentIndex + "")
                        .addParams("limit", totalSize + "")
                        .addParams("orderStatus", orderStatus)
                        .build()
                        .execute().body().string();
                data = reply;
                // The message carries the reply, so an overlapping request cannot swap it before
                // parseJson reads it.
                if (reply != null) updateHan.sendMessage(updateHan.obtainMessage(0, reply));
                LogUtils.i("响应的数据是getOrderLog" + reply);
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
     * A reply whose result code is not Constant.SUCCESS only shows its message and leaves
     * orderList and isLoading unchanged.
     */
    private void parseJson(String data) {
        if (data != null) {
            JSONObject jobj = JSON.parseObject(data);
            if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME))
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            else {
                final CpOrderEntity bean = JSON.parseObject(data, CpOrderEntity.class);
                // Skips the update when records is null, or when a load-more page is empty; an
                // empty page on a refresh still replaces the list and clears it. For example, with
                // isLoading true and 0 records nothing changes, isLoading stays true and
                // currentIndex keeps its advanced value, so scrolling starts no further load until
                // a refresh or filter tap resets them.
                if (bean.data.records != null && (bean.data.records.size() > 0 || !isLoading)) {
                    if (isLoading) {
                        isLoading = false;
                        orderList.addAll(bean.data.records);
                        adapter.notifyDataSetChanged();
                    } else {
                        // A refresh swaps the reference, which is enough because MyAdapter reads
                        // the orderList field on every call.
                        orderList = bean.data.records;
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
        // Set a listener to be invoked when the list should be refreshed.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarts at page 1 and clears isLoading, so parseJson replaces the list instead
                // of appending to it.
                currentIndex = 1;
                isLoading = false;
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling up loads the next page and appends it, as scrolling to the end does.
                isLoading = true;
                currentIndex = currentIndex + 1;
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

                    // Only the idle and fling states check for the end of the list; touch
                    // scrolling does nothing.
                    case SCROLL_STATE_IDLE://滚动停止
                    case SCROLL_STATE_FLING://正在滚动

                        // load the next page once the last item is visible
                        if (listview.getLastVisiblePosition() == listview.getAdapter().getCount() - 1 && !isLoading) {
                            // getData blocks on the network, so it runs on its own thread.
                            // isLoading is set here, before the thread starts, so the result is
                            // appended and a second scroll event starts no second load.
                            isLoading = true;
                            currentIndex = currentIndex + 1;
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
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

        // Added to blist in this order, which onClick relies on: all, yzf, ycd and ydj map to
        // indexes 0 to 3.
        Button btn_all = (Button) view.findViewById(R.id.btn_all);
        Button btn_yzf = (Button) view.findViewById(R.id.btn_yzf);
        Button btn_ycd = (Button) view.findViewById(R.id.btn_ycd);
        Button btn_ydj = (Button) view.findViewById(R.id.btn_ydj);
        blist.add(btn_all);
        blist.add(btn_yzf);
        blist.add(btn_ycd);
        blist.add(btn_ydj);

        btn_all.setOnClickListener(this);
        btn_yzf.setOnClickListener(this);
        btn_ycd.setOnClickListener(this);
        btn_ydj.setOnClickListener(this);
    }

    /**
     * Each filter button greys all four buttons and highlights its own. It resets paging and
     * isLoading before setting orderStatus, then calls setRefreshing, whose refresh listener runs
     * GetDataTask, so the new filter's first page replaces the list. btn_all sends an empty
     * orderStatus.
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
                blist.get(0).setTextColor(getResources().getColor(R.color.colorPrimary));
                orderStatus = "";
                mPullToRefreshListView.setRefreshing();
                break;
            case R.id.btn_yzf:
                for (Button b : blist) {
                    b.setTextColor(getResources().getColor(R.color.mygray));
                }
                currentIndex = 1;
                isLoading = false;
                blist.get(1).setTextColor(getResources().getColor(R.color.colorPrimary));
                orderStatus = "yizhifu";
                mPullToRefreshListView.setRefreshing();
                break;
            case R.id.btn_ycd:
                for (Button b : blist) {
                    b.setTextColor(getResources().getColor(R.color.mygray));
                }
                currentIndex = 1;
                isLoading = false;
                blist.get(2).setTextColor(getResources().getColor(R.color.colorPrimary));
                orderStatus = "yichudan";
                mPullToRefreshListView.setRefreshing();
                break;
            case R.id.btn_ydj:
                for (Button b : blist) {
                    b.setTextColor(getResources().getColor(R.color.mygray));
                }
                currentIndex = 1;
                isLoading = false;
                blist.get(3).setTextColor(getResources().getColor(R.color.colorPrimary));
                orderStatus = "yiduijiang";
                mPullToRefreshListView.setRefreshing();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Runs the blocking getData off the main thread, then ends the refresh indicator on the main
     * thread. The rows are updated separately through updateHan.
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

    class MyAdapter extends BaseAdapter {

        public MyAdapter() {
        }

        public int getCount() {
            return orderList.size();
        }

        public Object getItem(int i) {
            return null;
        }

        public long getItemId(int i) {
            return 0;
        }

        /**
         * Reuses a recycled row through its ViewHolder and rebinds every field. Each record's
         * cpGoods must be present, because its name and picture are read without a check.
         */
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.item_cporderlog_lv, null);
                holder = new ViewHolder(view);
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_time.setText(orderList.get(position).creatorTime);
            holder.tv_name.setText(orderList.get(position).cpGoods.goodsName);
            holder.tv_num.setText(orderList.get(position).goodsNum+"个");
            holder.tv_status.setText(orderList.get(position).orderStatus);
            holder.tv_amount.setText(orderList.get(position).totalAmount+"元");

            // A null remark is shown as empty text, which also clears any text left over from a
            // recycled row.
            if (orderList.get(position).remark!=null){
                holder.tv_no.setText(orderList.get(position).remark+"");
            } else {
                holder.tv_no.setText("");
            }


            ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(orderList.get(position).cpGoods.goodsPic),holder.imv_goods_pic, ImageLoaderOptions.options_loop);

            // orderPic picks the button's look: with a picture, the label that opens the ticket on
            // the primary color; without one, the not-issued label on gray.
            if (orderList.get(position).orderPic != null){
                holder.btn_detail.setText("查看票据");
                holder.btn_detail.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }else{
                holder.btn_detail.setText("暂未出票");
                holder.btn_detail.setBackgroundColor(getResources().getColor(R.color.mygray2));
            }
            // The check runs again at click time. With a picture, the whole record goes as the
            // serializable "bean" in the "bun" bundle to OrderDetailActivity; without one, only a
            // toast is shown.
            holder.btn_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (orderList.get(position).orderPic == null) {
                        LogUtils.toast("暂未出票!");
                    } else {
                        Bundle bun = new Bundle();
                        bun.putSerializable("bean", orderList.get(position));
                        CpOrderLogFragment.this.startActivity(new Intent(getActivity(), OrderDetailActivity.class).putExtra("bun",bun));
                        CommonUtil.inActivity(getActivity());
                    }
                }
            });

            return view;
        }

        /**
         * Keeps the row's views so that rebinding a recycled row needs no findViewById calls.
         */
        class ViewHolder {

            public TextView tv_time,tv_num,tv_status,tv_amount,tv_name,tv_no;
            public Button btn_detail;
            public ImageView imv_goods_pic;

            public ViewHolder(View view) {
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_num = (TextView) view.findViewById(R.id.tv_num);
                tv_status = (TextView) view.findViewById(R.id.tv_status);
                tv_amount = (TextView) view.findViewById(R.id.tv_amount);
                imv_goods_pic= (ImageView) view.findViewById(R.id.imv_goods_pic);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_no = (TextView) view.findViewById(R.id.tv_no);
                btn_detail= (Button) view.findViewById(R.id.btn_detail);
            }
        }
    }


}
