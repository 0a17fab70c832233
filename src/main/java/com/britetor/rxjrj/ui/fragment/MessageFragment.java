/*
 * Lists messages from Constant.getMessageLog in a pull-to-refresh list, page by page, and opens
 * MessageDetailActivity for the tapped record. The fragment argument "status" chooses the message
 * type: system messages are fetched without a user id, all others with the logged-in user's id.
 * Requests start from ContentPage's loadData, from GetDataTask on pull gestures, and from a Thread
 * at the list end. Each one goes through getData, which posts the reply to updateHan for
 * parseJson. currentIndex and isLoading are shared across these paths and decide the offset and
 * whether a page is appended to orderList or replaces it.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.entity.MessageEntity;
import com.britetor.rxjrj.ui.activity.MessageDetailActivity;
import com.britetor.rxjrj.ui.view.ContentPage;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment {

    private ContentPage rootView;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView listview;
    private MyAdapter adapter;
    /**
     * These rows back both MyAdapter and the item click handler. parseJson may swap the whole
     * reference, so both read the field each time.
     */
    List<MessageEntity.Data.Records> orderList;
    
    /**
     * loadData returns this to ContentPage: "" when no user is logged in, null after a failed
     * request, and otherwise the reply body.
     */
    private String data;
    private String url;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page is built once. Later calls detach it from its previous parent before returning
        // it again.
        if (null == rootView) {
            orderList = new ArrayList<>();
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_order_list, null);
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
     * This page number is sent as offset, starting at 1. Pull-down resets it, pull-up and
     * scroll-to-end add one, and a failed load-more takes one back.
     */
    int currentIndex = 1;
    int totalSize = 10;
    String order_status = "";

    /**
     * When true, the next non-empty page is appended to orderList instead of replacing it.
     */
    boolean isLoading = false;

    private void getData() {
        if (MyApplication.user == null) {
            data = "";
        } else {
            // Fragment arguments must be set. Status maps as follows: missing or empty becomes "",
            // "0" becomes "xitong", "1" becomes "geren", and any other value is sent unchanged.
            String status = getArguments().getString("status");
            LogUtils.i("状态是"+status);
            if(status ==null || "".equals(status)){
                status = "";
            }else if("0".equals(status)){
                status = "xitong";
            }else if("1".equals(status)){
                status = "geren";
            }
            data = null;
            try {
                String reply;
                // System messages are requested without user_id. Every other status, including "",
                // sends the logged-in user's id; for example, status "1" sends type=geren together
                // with user_id.
                if("xitong".equals(status)){
                    reply = OkHttpUtils.get()
                            .url(Constant.getMessageLog)
                            .addParams("offset", currentIndex + "")
                            .addParams("limit", totalSize + "")
                            .addParams("type", status)
                            .build()
                            .execute()
                            .body()
                            .string();
                }else{
                    reply = OkHttpUtils.get()
                            .url(Constant.getMessageLog)
                            .addParams("user_id", MyApplication.user == null?"geren":MyApplication.user.data.id)
                            .addParams("offset", currentIndex + "")
                            .addParams("limit", totalSize + "")
                            .addParams("type", status)
                            .build()
                            .execute()
                            .body()
                            .string();
                }
                
                // The reply is also kept in data so loadData can return it. data stays null if the
                // request throws.
                data = reply;
                // Parsing is handed to updateHan so the adapter changes on the thread that created
                // the fragment. The message carries the reply, so an overlapping request cannot
                // swap it before it is parsed.
                if (reply != null) {
                    updateHan.sendMessage(updateHan.obtainMessage(0, reply));
                }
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
     * The handler is bound to the Looper of the thread that creates the fragment, so parseJson and
     * the adapter updates run there and not on the worker.
     */
    Handler updateHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            parseJson((String) msg.obj);
        }
    };
    /**
     * The reply must carry Constant.SUCCESS under KEY_RESNAME. Otherwise its KEY_MSG is shown
     * through LogUtils.publicNotice. Rows are read from data.records.
     */
    private void parseJson(String data) {
        if (data != null) {
            JSONObject jobj = JSON.parseObject(data);
            if (Constant.SUCCESS != jobj.getInteger(Constant.KEY_RESNAME)) {
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            } else {
                //records为空数组时表示没有更多数据了
                MessageEntity bean = JSON.parseObject(data, MessageEntity.class);
                // A missing or empty records array is ignored even on refresh, so the old list
                // stays on screen. During load-more, isLoading then stays true and scrolling stops
                // starting new loads.
                if (bean.data.records != null && bean.data.records.size()>0) {
                    // Example: with 10 rows shown and a load-more returning 10, the list becomes
                    // 20 rows. A refresh returning 10 replaces the reference, leaving 10.
                    if (isLoading) {
                        isLoading = false;
                        orderList.addAll(bean.data.records);
                        adapter.notifyDataSetChanged();
                    } else {
                        orderList = bean.data.records;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Called once from createSuccessView. It wires the pull gestures, the item taps, the adapter
     * and the end-of-list loader onto the inflated layout.
     */
    private void initView(View view) {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_main);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Pull-down goes back to the first page and makes the next non-empty parse replace
                // the list.
                currentIndex = 1;
                isLoading = false;
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Asks for the next offset and makes the next parse append to the list.
                isLoading = true;
                currentIndex++;
                new GetDataTask().execute();
            }
        });
        listview = mPullToRefreshListView.getRefreshableView();

        /**
         * 点击条目进入消息详情
         */
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                LogUtils.i("进入消息" + (position));
                // The click position counts one row ahead of orderList, so position 1 opens
                // orderList.get(0).
                MessageEntity.Data.Records records = orderList.get(position - 1);
                Bundle bun = new Bundle();
                // The record goes into a Bundle under "bean", and that Bundle goes into the Intent
                // extra "bun", so the detail screen must read it from there.
                bun.putSerializable("bean",records);
                startActivity(new Intent(getActivity(), MessageDetailActivity.class).putExtra("bun",bun));
                CommonUtil.inActivity(getActivity());
            }
        });
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        listview.setDividerHeight(0);
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // This fires only when scrolling settles or flings, the last row of the list's
                // adapter is visible, and no append is already pending.
                if ((SCROLL_STATE_IDLE == scrollState || SCROLL_STATE_FLING == scrollState)
                        && (listview.getLastVisiblePosition() == listview.getAdapter().getCount() - 1)
                        && !isLoading) {
                    //列表滑到底部了
                    // Set here, before the worker starts, so the parsed page is appended at the
                    // next offset and a second scroll event starts no second load.
                    isLoading = true;
                    currentIndex++;
                    // This plain thread has no completion step, so unlike the pull path it never
                    // calls onRefreshComplete.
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


    // 异步获取列表数据 并且异步刷新
    class GetDataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // The reply reaches the list through updateHan, so the returned string carries
            // nothing.
            getData();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // This runs on the main thread after getData returns, whether the request succeeded or
            // failed, because getData catches its own exceptions.
            mPullToRefreshListView.onRefreshComplete();
        }

    }

    /**
     * The adapter reads orderList on every call, so notifyDataSetChanged shows both appended pages
     * and a replaced list. getItem and getItemId return fixed values.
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
            // A new row is inflated and its ViewHolder stored as the tag. A recycled row reuses
            // that holder, so its child views are looked up only once.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_messagelist_lv, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Concatenating with "" turns the title into a String, so a null title is shown as the
            // text "null".
            holder.tv_title.setText(""+orderList.get(position).title);
            holder.tv_time.setText(orderList.get(position).creatorTime);
            holder.tv_content.setText(orderList.get(position).content);
            
            
            return convertView;
        }

        /**
         * Caches the row's title, time and content views, found once by id in the constructor.
         */
        class ViewHolder {
            public TextView tv_title;
            public TextView tv_time;
            public TextView tv_content;
            

            public ViewHolder(View view) {
                tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_content = (TextView)view.findViewById(R.id.tv_content);
                tv_time = (TextView)view.findViewById(R.id.tv_time);
            }
        }
    }


    /**
     * This only delegates. Requests already started keep running and still post their replies to
     * updateHan.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
