/*
 * Lists the logged-in user's delivery addresses and also acts as a picker: tapping a row returns
 * that entry to the caller with result code 2 and closes the screen. The list is fetched again in
 * onStart on a worker thread, so it refreshes whenever the screen becomes visible, including after
 * returning from AddressActivity. The worker stores the body in the shared data field and signals
 * refreshHan. refreshHan hides the progress dialog, parses the reply into AddressEntity, and
 * replaces the datas list the adapter reads.
 */
package com.britetor.rxjrj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.britetor.rxjrj.R;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.entity.AddressEntity;
import com.britetor.rxjrj.ui.BaseActivity;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址
 */

public class AddressListlActivity extends BaseActivity implements View.OnClickListener{
    /**
     * The adapter reads the outer datas field on every call, so replacing the list and calling
     * notifyDataSetChanged is enough to redraw.
     */
    MyAdapter adapter;
    ListView lv_main;
    List<AddressEntity.Data> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_addrlist);
        ButterKnife.bind(this);
        this.findViewById(R.id.rl_back).setOnClickListener(this);
        this.findViewById(R.id.rl_add).setOnClickListener(this);
        adapter =new MyAdapter();
        // Starting with an empty list makes getCount return 0 until the first reply arrives.
        datas = new ArrayList<>();
        lv_main =(ListView)findViewById(R.id.lv_main);
        lv_main.setAdapter(adapter);
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bun  = new Bundle();
                // The chosen entry travels under "bean" inside a Bundle stored as extra "bun";
                // result code 2 tells the caller a row was picked.
                bun.putSerializable("bean",datas.get(position));
                intent.putExtra("bun",bun);
                setResult(2,intent);
                AddressListlActivity.this.finish();
                CommonUtil.outActivity(AddressListlActivity.this);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // With no logged-in user, no request is made and the list stays empty.
        if (MyApplication.user != null) {
            // The dialog is hidden only by refreshHan, which the worker signals on both the
            // success and the failure path.
            CommonUtil.showDialog(this);
            new Thread(){
                @Override
                public void run() {
                    super.run();
                    try {
                        // Only the user id is sent to Constant.getAdress; the whole list comes
                        // back in one reply.
                        data = OkHttpUtils
                                .post()
                                .url(Constant.getAdress)
                                .addParams("userId",MyApplication.user.data.id+"")
                                .build()
                                .execute()
                                .body()
                                .string();
                        // The handler is signalled with a body string here, or with none from the
                        // catch below.
                        if(data != null){
                            LogUtils.i("获取的数据信息 是 "+data);
                            refreshHan.sendEmptyMessage(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.i("获取商品项详情出错了 "+e.getMessage());
                        // The handler hides the dialog; with no reply the list stays as it is.
                        data = null;
                        refreshHan.sendEmptyMessage(0);
                        LogUtils.toast("网络异常!请稍后重试!");
                    }
                }
            }.start();
        }
    }

    /**
     * Shared between the worker thread and refreshHan.
     */
    String data;
    /**
     * Created during construction on the main thread, so handleMessage runs there and may update
     * the list and the dialog.
     */
    Handler refreshHan = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CommonUtil.hideDialog();
            if (data != null) {
                // The parsed entity's data list replaces datas outright rather than being merged
                // into it.
                AddressEntity addressEntity = JSON.parseObject(data, AddressEntity.class);
                datas = addressEntity.data;
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                this.finish();
                CommonUtil.outActivity(this);
                break;
            // 新增收货地址
            case R.id.rl_add:
                // Opened with startActivity rather than for a result; a newly added address shows
                // up because onStart fetches the list again when this screen returns.
                startActivity(new Intent(getBaseContext(), AddressActivity.class));
                CommonUtil.inActivity(this);
                break;
        }
    }

    /**
     * Rows map one to one onto datas by position.
     */
    class MyAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return datas.size();
        }

        /**
         * Item clicks read datas by position directly rather than going through getItem.
         */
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
            View view ;
            ViewHolder holder;
            // A recycled row keeps its ViewHolder in its tag, so only newly inflated rows look up
            // their text views.
            if (convertView == null) {
                view = View.inflate(getBaseContext(), R.layout.item_address, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // Each row shows the street, name and phone of the entry at that position.
            holder.tv_street.setText(datas.get(position).street);
            holder.tv_name.setText(datas.get(position).name);
            holder.tv_phone.setText(datas.get(position).phone);
            return view;
        }

        class ViewHolder{
            public TextView tv_name;
            public TextView tv_street;
            public TextView tv_phone;

            /**
             * Looks up the three text views once per inflated row.
             */
            public ViewHolder(View view){
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_street = (TextView) view.findViewById(R.id.tv_street);
                tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            }
        }
    }
}
