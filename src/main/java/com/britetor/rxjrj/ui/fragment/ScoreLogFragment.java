/*
 * Shows a paged list of the logged-in user's score records, fetched over HTTP and parsed with
 * fastjson. A ContentPage wrapper calls getData for the first load and builds the list through
 * initView. Later loads come from a pull-down, which restarts at page 1, and from a pull-up or a
 * scroll to the last row, which ask for the next page. getData blocks on the request, so each
 * caller shown runs it on a worker thread and hands the reply to updateHan, whose parseJson
 * replaces or extends orderList. currentIndex and isLoading are shared by every path: isLoading
 * makes parseJson append rather than replace, and it blocks the scroll trigger while a page is
 * pending.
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
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.entity.ScoreEntity;
import com.britetor.rxjrj.ui.view.ContentPage;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class ScoreLogFragment extends BaseFragment{
    /**
     * Rows the adapter shows: replaced on a fresh load and appended to on a load-more. The adapter
     * reads this field on every call, so assigning a new list is enough for it to see the change.
     */
    List<ScoreEntity.Data.Records> orderList;
    private MyAdapter adapter;
    private String url;
    /**
     * Raw reply of the latest getData call, and what loadData returns to ContentPage; it is null
     * while a request runs or after one fails.
     */
    private String data;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView listview;
    private ContentPage rootView;

    /**
     * Page number sent as the offset parameter, starting at 1, while totalSize is sent as limit.
     * Example: the first load asks for offset=1 and limit=10, and one scroll to the end asks for
     * offset=2.
     */
    int currentIndex=1;
    int totalSize=10;
    /**
     * True while a load-more is pending. parseJson clears it when records arrive, and getData
     * clears it on a failed request.
     */
    boolean isLoading=false;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page is built once and kept. On later calls it is only detached from its old parent,
        // because an Android view can have only one parent.
        if(rootView==null){
            orderList=new ArrayList<>();
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_scorelogdzw, null);
                   initView(view);
                    return view;
                }

                @Override
                public Object loadData() {
                   getData();
                    return data;
                }
            };
        }else{
            CommonUtil.removeSelfFromParent(rootView);
        }
        return rootView;
    }

    private void getData() {
        // With no logged-in user no request is sent and no message is posted, so the list keeps
        // its current rows.
        if (MyApplication.user==null){
            data="";
        }else {
            // Cleared first so that a failed request leaves null rather than the previous reply.
            data = null;
            try {
                String reply = OkHttpUtils
                        .get()
                        .url(Constant.getScoreLog)
                        .addParams("user_id", MyApplication.user==null?"":MyApplication.user.data.id)
                        .addParams("offset", currentIndex + "")
                        .addParams("limit", totalSize + "")
                        .build()
                        .execute()
                        .body()
                        .string();
                data = reply;
                // Parsing goes through updateHan because parseJson changes the adapter, and that
                // must happen on the handler's thread, not on the worker thread running this call.
                if(reply!=null) updateHan.sendMessage(updateHan.obtainMessage(0, reply));
                LogUtils.i("响应的数据是getOrderLog"+reply);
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
     * Parses the reply that the message carries, so a later getData call cannot replace it before
     * it is handled.
     */
    Handler updateHan=new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //解析json
            parseJson((String) msg.obj);
        };
    };
    /**
     * A reply whose result code is not Constant.SUCCESS only shows its message. A successful reply
     * with a missing or empty record list changes nothing.
     */
    private void parseJson(String data) {
        if(data!=null){
            JSONObject jobj = JSON.parseObject(data);
            if(Constant.SUCCESS!=jobj.getInteger(Constant.KEY_RESNAME)){
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            }else {
                ScoreEntity bean= JSON.parseObject(data, ScoreEntity.class);
                if (bean.data.records!=null && bean.data.records.size()>0){
                    if(isLoading){
                        isLoading=false;
                        orderList.addAll(bean.data.records);
                        adapter.notifyDataSetChanged();
                    }else{
                        orderList = bean.data.records;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * Wires the three load triggers to the shared currentIndex and isLoading state and attaches
     * the adapter. This must run before any reply is parsed, since parseJson calls the adapter.
     */
    private void initView(View view) {
        mPullToRefreshListView=(PullToRefreshListView)view.findViewById(R.id.lv_main);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Restarts at page 1 and clears isLoading, so the reply replaces the list instead
                // of being appended to it.
                currentIndex=1;
                isLoading=false;
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Asks for the next page and sets isLoading, so the result is appended.
                isLoading=true;
                currentIndex++;
                new GetDataTask().execute();
            }
        });
        listview=mPullToRefreshListView.getRefreshableView();
        //为listview设置适配器
        adapter=new MyAdapter();
        listview.setAdapter(adapter);
        listview.setDividerHeight(0);

        //为listview设置滚动监听
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires when scrolling stops or flings with the adapter's last position visible
                // and no load pending. Example: if the list's adapter reports 11 rows, seeing
                // position 10 asks for page currentIndex+1.
                if((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ||
                        AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) //如果滑动停止或者惯性滑动中
                        && listview.getLastVisiblePosition()==listview.getAdapter().getCount()-1 //如果最后一条它显示了
                        && !isLoading){
                    // Set before the thread starts, so a second scroll event starts no second load.
                    isLoading = true;
                    currentIndex++;
                    // Runs getData on a plain thread. Unlike GetDataTask, nothing here ends a
                    // pull-to-refresh state.
                    new Thread(){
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
     * Runs getData off the main thread and then ends the pull-to-refresh indicator. The rows
     * arrive through updateHan, not through the result string, which is always empty.
     */
    class GetDataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... arg0) {
            getData();
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // 通知listview数据更新完毕，供更新状态
            mPullToRefreshListView.onRefreshComplete();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds orderList rows to item views. getItem and getItemId return placeholders, so getView
     * takes row data straight from orderList.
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
            ViewHolder holder;
            // Reuses a recycled row and its holder when the list passes one back, so findViewById
            // runs only once per inflated row.
            if(convertView==null){
                convertView = View.inflate(getActivity(), R.layout.item_scorelog_lv, null);
                holder=new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }

            holder.tv_time.setText(orderList.get(position).creatorTime);
            holder.tv_score.setText(orderList.get(position).rechargeNum+"积分");
            holder.tv_title.setText(orderList.get(position).content);

            return convertView;
        }
        /**
         * Caches the three text views of one row so that binding skips view lookups.
         */
        class ViewHolder{
            public TextView tv_title;
            public TextView tv_time;
            public TextView tv_score;
            public ViewHolder(View v) {
                tv_title=(TextView) v.findViewById(R.id.tv_title);
                tv_time=(TextView) v.findViewById(R.id.tv_time);
                tv_score=(TextView) v.findViewById(R.id.tv_score);
            }
        }
    }
}
