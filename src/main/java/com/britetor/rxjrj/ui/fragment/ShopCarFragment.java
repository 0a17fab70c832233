/*
 * Shows the user's shopping cart and lets the user check items, change quantities, delete entries
 * and total the checked items. getData blocks on the cart request, and updateHan parses the reply
 * into records. Every change to the check flags, the quantities or the list goes through calc,
 * which keeps the total, the check-all box and the bottom bar in line with records. Quantity
 * changes and deletions update records first and then send the change to the server on a new
 * thread, whose reply is only logged. A local broadcast with the action refreshCarData asks for a
 * reload, and tapping the total bar copies the checked rows into shopCarList before the order
 * screen opens.
 */
package com.britetor.rxjrj.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
import com.britetor.rxjrj.entity.ActivityEntity;
import com.britetor.rxjrj.entity.ShopCarEntity;
import com.britetor.rxjrj.ui.activity.YwCreateorderActivity;
import com.britetor.rxjrj.ui.view.ContentPage;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShopCarFragment extends BaseFragment implements View.OnClickListener{
    private MyAdapter adapter;
    private String url;
    /**
     * Latest raw reply, and what loadData returns to ContentPage. updateHan parses this field when
     * it runs, not a copy carried in the message.
     */
    private String data;
    /**
     * Cart rows shown by the adapter. Each row's check flag is held on the entity itself.
     */
    List<ShopCarEntity.Data> records;
    List<ActivityEntity.Data> activityList;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView listview;
    private ContentPage rootView;
    /**
     * Static, so it outlives this fragment. It is cleared and refilled with the checked rows just
     * before the order screen is started.
     */
    public static List<ShopCarEntity.Data> shopCarList =new ArrayList<>();

    /**
     * Bottom-bar views found in initView. calc writes to them, so calc can only run after
     * initView.
     */
    View rl_calc;
    TextView tv_totalscore;
    View ll_bottomcontent;
    CheckBox cb_checkall;

    /**
     * The receiver is registered once, when the page is first built, and unregistered in
     * onDestroy.
     */
    LocalBroadcastManager localBroadcastManager;
    LocalReceiver localReceiver;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once, and the receiver is registered here rather than on each view creation, so a
        // recreated view registers no second receiver.
        if(rootView==null){

            registBroad();

            records=new ArrayList<>();

            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_shopcar, null);
                    // Any non-null hideTitle argument hides the title bar, whatever its value.
                    Bundle arguments = getArguments();
                    if(arguments!=null){
                        String hideTitle = arguments.getString("hideTitle");
                        if(hideTitle!=null)  view.findViewById(R.id.tl_title).setVisibility(View.GONE);
                    }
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

    /**
     * Reads MyApplication.user directly, so a logged-in user is required. On failure data stays
     * null and no message is posted.
     */
    private void getData() {
        // Cleared first so that a failed request leaves null and the handler is not triggered.
        data = null;
        try {
            data = OkHttpUtils
                    .get()
                    .url(Constant.getShopCarYw)
                    .addParams("userId",MyApplication.user.data.id)
                    .build()
                    .execute()
                    .body()
                    .string();
            if(data!=null) updateHan.sendEmptyMessage(0);
            LogUtils.i("响应的数据是"+data);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("载入数据异常了");
        }
    }

    /**
     * Parses the data field when the message is handled. If a second request finished in between,
     * the newer reply is the one parsed.
     */
    Handler updateHan=new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            parseJson(data);
        };
    };
    /**
     * A non-success reply only shows its message and leaves records as they were.
     */
    private void parseJson(String data) {
        if(data!=null){
            JSONObject jobj = JSON.parseObject(data);
            if(Constant.SUCCESS!=jobj.getInteger(Constant.KEY_RESNAME)){
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            }else {
                ShopCarEntity shopCarEntity= JSON.parseObject(data, ShopCarEntity.class);
                // Replaces the whole list, so check flags from the previous list are dropped; calc
                // then brings the total, check-all box and bottom bar in line.
                records=shopCarEntity.data;
                calc();
                adapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Puts the list into its refreshing state; the broadcast receiver calls this.
     */
    public void refreshCarData(){
        mPullToRefreshListView.setRefreshing(true);
    }
    private void registBroad(){
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("refreshCarData");
        localReceiver=new LocalReceiver();
        localBroadcastManager=LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.registerReceiver(localReceiver,intentFilter);
    }

    /**
     * Unregisters the receiver added in registBroad, so no broadcast reaches a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(localReceiver);
    }

    private void initView(View view) {
        rl_calc=view.findViewById(R.id.rl_calc);
        tv_totalscore=(TextView) view.findViewById(R.id.tv_totalscore);
        ll_bottomcontent=view.findViewById(R.id.ll_bottomcontent);
        cb_checkall=(CheckBox)view.findViewById(R.id.cb_checkall);

        // Copies the box's new state onto every row and then recalculates. With an empty cart no
        // flag changes, but calc still runs.
        cb_checkall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ShopCarEntity.Data bean:records){
                    bean.check=cb_checkall.isChecked();
                }
                calc();
                adapter.notifyDataSetChanged();
            }
        });
        rl_calc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilt from scratch on each tap, so a row unchecked since the last tap is
                // dropped. The same entity objects are added, not copies.
                shopCarList.clear();
                for(ShopCarEntity.Data bean:records){
                    if(bean.check){
                        shopCarList.add(bean);
                    }
                }
                startActivity(new Intent(getActivity(),YwCreateorderActivity.class));
                CommonUtil.inActivity(getActivity());
            }
        });

        mPullToRefreshListView=(PullToRefreshListView)view.findViewById(R.id.lv_main);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // The bar is hidden during a pull-down. calc shows it again once a successful
                // reply has at least one checked row.
                ll_bottomcontent.setVisibility(View.GONE);
                new GetDataTask().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // A pull-up reloads the whole cart, because the request has no paging parameters.
                new GetDataTask().execute();
            }
        });
        listview=mPullToRefreshListView.getRefreshableView();

        listview.setDividerHeight(0);
        adapter=new MyAdapter();
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LogUtils.i("点击了"+i);
                // The click position here is one ahead of the index into records, so i - 1 picks
                // the row before its flag is toggled.
                ShopCarEntity.Data data = records.get(i - 1);
                if(data.check){
                    data.check=false;
                }else{
                    data.check=true;
                }
                calc();
                adapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Sums price times quantity over the checked rows in BigDecimal, so decimal prices add without
     * rounding. Example: checked rows at 12.50 x 3 and 4 x 2 give 37.50 + 8 = 45.50, shown as
     * "45.50元". If a third row is unchecked, j is 2 of 3, so the check-all box is cleared and the
     * bar stays visible. An empty cart has j equal to its size of 0, so the box is checked and the
     * bar hidden.
     */
    public  void calc(){
        BigDecimal total =BigDecimal.ZERO;
        //统计勾选的商品数和总价，全部勾选时选中全选框
        int j=0;
        for (ShopCarEntity.Data bean:records) {
            if (bean.check) {
                j++;
                total = total.add(new BigDecimal(bean.goods.goodsFinalPrice).multiply(new BigDecimal(bean.buyNum)));
            }
        }
        if(j==records.size()){
            cb_checkall.setChecked(true);
        }else{
            cb_checkall.setChecked(false);
        }
        if(j>0){
            ll_bottomcontent.setVisibility(View.VISIBLE);
        }else{
            ll_bottomcontent.setVisibility(View.GONE);
        }
        tv_totalscore.setText(total.toString()+"元");
    }
    /**
     * No view id is handled, so every click reaches the default branch and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }


    /**
     * Sends the row's current buyNum for its goods to the server on a new thread. The reply is
     * only logged, and records is not changed back if the request fails.
     */
    private void updateShopCar(final ShopCarEntity.Data datas) {
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    String data = OkHttpUtils.get().url(Constant.updateShopCar)
                            .addParams("userId",datas.userId)
                            .addParams("goodsId",datas.goodsId)
                            .addParams("buyNum",datas.buyNum)
                            .build()
                            .execute()
                            .body()
                            .string();
                    LogUtils.i("响应的数据是"+data);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("载入数据异常了"+e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Runs getData off the main thread and then ends the pull-to-refresh indicator. The parsed
     * cart arrives separately, through updateHan.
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
    /**
     * Binds records to cart rows. getCount reads the field on each call, so a list assigned by
     * parseJson is picked up on the next notify.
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView==null){
                convertView = View.inflate(getActivity(), R.layout.item_shopcar, null);
                holder=new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder=(ViewHolder) convertView.getTag();
            }
            //利用网络获取的地址去展示图片
            ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(records.get(position).goods.goodsPic), holder.imv_goods_pic, ImageLoaderOptions.options_loop);
            holder.tv_goods_name.setText("【第"+records.get(position).goods.goodsPeriod+"期】"+records.get(position).goods.goodsName+" "+records.get(position).goods.goodsDesc);
            // The price is cut to a whole number for display, for example 12.50 shows as "¥12元",
            // while calc keeps the decimals.
            holder.tv_goods_price.setText("¥"+new BigDecimal(records.get(position).goods.goodsFinalPrice).intValue()+"元");
            // The check mark uses the image's selected state, driven by the row's check flag.
            holder.imv_check.setSelected(records.get(position).check);
            holder.tv_num.setText(""+records.get(position).buyNum);

            // Listeners are set again on every bind, so a recycled row always acts on the position
            // it now shows.
            holder.tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // buyNum is held as a string. It is parsed, raised by one and stored back, for
                    // example "3" becomes "4", before the total is recalculated and the new count
                    // is sent.
                    String buyNum=records.get(position).buyNum;
                    int i = Integer.parseInt(buyNum);
                    i++;
                    records.get(position).buyNum=""+i;
                    notifyDataSetChanged();
                    calc();
                    updateShopCar(records.get(position));
                }
            });
            holder.tv_sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String buyNum=records.get(position).buyNum;
                    // Decrements only above 1, so this button never takes a quantity below 1;
                    // removing a row is left to tv_del.
                    if(Integer.parseInt(buyNum)>1){
                        int i = Integer.parseInt(buyNum);
                        i--;
                        records.get(position).buyNum=""+i;
                        notifyDataSetChanged();
                        calc();
                        updateShopCar(records.get(position));
                    }
                }
            });
            holder.tv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //从服务器删除购物车商品
                    final String goodsId=records.get(position).goods.id;
                    records.remove(position);
                    notifyDataSetChanged();
                    calc();
                    new Thread(){
                        @Override
                        public void run() {
                            super.run();
                            try {
                                String data = OkHttpUtils.get().url(Constant.delShopCar)
                                        .addParams("userId",MyApplication.user.data.id)
                                        .addParams("goodsId", goodsId)
                                        .build()
                                        .execute()
                                        .body()
                                        .string();
                                LogUtils.i("响应的数据是"+data);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.i("载入数据异常了"+e.getMessage());
                            }
                        }
                    }.start();
                }
            });
            return convertView;
        }
        /**
         * Caches the views of one cart row, including the three quantity controls and the delete
         * control.
         */
        class ViewHolder{
            public ImageView imv_goods_pic;
            public ImageView imv_check;
            public TextView tv_goods_price;
            public TextView tv_goods_name;

            public TextView tv_add;
            public TextView tv_sub;
            public TextView tv_num;
            public TextView tv_del;

            public ViewHolder(View v) {
                imv_goods_pic=(ImageView) v.findViewById(R.id.imv_goods_pic);
                imv_check=(ImageView) v.findViewById(R.id.imv_check);
                tv_goods_name=(TextView) v.findViewById(R.id.tv_goods_name);
                tv_goods_price=(TextView) v.findViewById(R.id.tv_goods_price);
                tv_add=(TextView) v.findViewById(R.id.tv_add);
                tv_sub=(TextView) v.findViewById(R.id.tv_sub);
                tv_num=(TextView) v.findViewById(R.id.tv_num);
                tv_del=(TextView) v.findViewById(R.id.tv_del);
            }
        }
    }
    /**
     * Triggers a reload for each intent delivered here; registBroad limits these to the
     * refreshCarData action.
     */
    class LocalReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshCarData();
        }
    }
}
