/*
 * Presents a three-column picker: provinces, then the cities of the chosen province, then the
 * areas of the chosen city. Every column is loaded from Constant.getAreaInfo with the parent id as
 * "pid", and "0" for the top level. Each request runs on its own worker thread and posts the reply
 * string to one of three handlers, which parse it with fastjson into ProvinceEntity and set a new
 * adapter on the matching ListView. A click records the row's position and id in shared fields,
 * clears the columns below and fetches the next level; the adapters read those fields to highlight
 * the chosen row. Tapping an area returns the three chosen items and closes the activity.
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
import com.britetor.rxjrj.entity.ProvinceEntity;
import com.britetor.rxjrj.ui.BaseActivity;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class ProvinceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The province, city and area columns, looked up in onCreate once the layout is set.
     */
    ListView lv_p;
    ListView lv_c;
    ListView lv_a;

    MyAdapterP myAdapterP;
    /**
     * Back the province, city and area columns and are replaced by each handler. Click listeners
     * index them with ListView positions, so each list must be the one behind the adapter now on
     * its column.
     */
    List<ProvinceEntity.Data> data;
    List<ProvinceEntity.Data> data_c;
    List<ProvinceEntity.Data> data_a;

    /**
     * Id of the chosen city, or -1 for none. Like c_p_id, it tells a late reply from the current
     * one.
     */
    int c_c_id=-1;
    /**
     * Id of the chosen province, 0 until one is picked. It is set before the city request starts,
     * so updateHanCity can compare msg.what with it; MyAdapterP highlights the row whose id equals
     * it.
     */
    int c_p_id;
    /**
     * Position of the chosen city in lv_c, or -1 for none. It is reset when another province is
     * picked, as currentC and c_c_id are.
     */
    int c_index=-1;
    /**
     * Positions of the chosen province and city in data and data_c, read when an area is tapped to
     * build the result.
     */
    int currentP=-1;
    int currentC=-1;
    int currentA=-1;


    /**
     * This handler is created with the activity on the main thread, so handleMessage runs there
     * and may touch the ListViews. It fills the province column from the reply in msg.obj.
     */
    Handler updateHan = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is the raw response body posted by the worker thread in onCreate.
            ProvinceEntity provinceEntity = JSON.parseObject((String) msg.obj, ProvinceEntity.class);
            data =provinceEntity.data;
            // Kept in a field so a province click can call notifyDataSetChanged to move the
            // highlight.
            myAdapterP = new MyAdapterP(provinceEntity.data);
            lv_p.setAdapter(myAdapterP);
        }
    };

    MyAdapterC myAdapterC;
    /**
     * Fills the city column with the children of the chosen province. msg.what is the province id
     * of the reply in msg.obj; a reply for a province no longer chosen is dropped.
     */
    Handler updateHanCity = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example: the user taps province 11 and then 12; if the reply for 11 (what = 11)
            // arrives after c_p_id became 12, it is dropped and the city column waits for 12.
            if (msg.what != c_p_id) return;
            ProvinceEntity provinceEntity = JSON.parseObject((String) msg.obj, ProvinceEntity.class);
            data_c =provinceEntity.data;
            myAdapterC = new MyAdapterC(provinceEntity.data);
            lv_c.setAdapter(myAdapterC);

            // A new city list means no city is chosen, so any areas still shown are cleared.
            lv_a.setAdapter(new MyAdapter(new ArrayList<ProvinceEntity.Data>()));
        }
    };

    /**
     * Fills the area column with the children of the chosen city. msg.what is the city id of the
     * reply in msg.obj; a reply for a city no longer chosen is dropped.
     */
    Handler updateHanArea = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != c_c_id) return;
            ProvinceEntity provinceEntity = JSON.parseObject((String) msg.obj, ProvinceEntity.class);
            data_a =provinceEntity.data;

            // Areas are never highlighted, so no adapter field is kept for this column.
            lv_a.setAdapter(new MyAdapter(provinceEntity.data));
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_province);
        // The ListViews below are still found by hand with findViewById after binding.
        ButterKnife.bind(this);
        findViewById(R.id.rl_back).setOnClickListener(this);

        lv_p = (ListView) findViewById(R.id.lv_p);
        lv_c = (ListView) findViewById(R.id.lv_c);
        lv_a = (ListView) findViewById(R.id.lv_a);

        // The area comes from the tapped position in data_a; the province and city come from the
        // positions stored when they were tapped. The Data objects go into one Bundle under "bun",
        // keys "p", "c" and "a", with result code 2.
        lv_a.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent =new Intent();
                Bundle bun =new Bundle();
                bun.putSerializable("p",data.get(currentP));
                bun.putSerializable("c",data_c.get(currentC));
                bun.putSerializable("a",data_a.get(position));
                intent.putExtra("bun",bun);
                setResult(2,intent);
                finish();
                CommonUtil.outActivity(ProvinceActivity.this);
            }
        });

        lv_p.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // pid is a final copy of the id so the worker thread can use it in the query.
                currentP= position;
                final int pid = data.get(position).id;
                c_p_id =data.get(position).id;
                // Clears the chosen city and the city and area columns because the city list is
                // about to be replaced: nothing of the previous province can be tapped meanwhile.
                c_index=-1;
                currentC=-1;
                c_c_id=-1;
                lv_c.setAdapter(new MyAdapterC(new ArrayList<ProvinceEntity.Data>()));
                lv_a.setAdapter(new MyAdapter(new ArrayList<ProvinceEntity.Data>()));
                // Repaints the province column so MyAdapterP highlights the row matching the new
                // c_p_id.
                myAdapterP.notifyDataSetChanged();
                // The network call runs off the main thread, and the result is posted back through
                // the handler. A failure shows a toast, and the city column stays empty.
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        //设置参数
                        try {
                            String pdata = OkHttpUtils.get()
                                    .url(Constant.getAreaInfo)
                                    .addParams("pid", pid+"")
                                    .build()
                                    .execute().body().string();
                            if(pdata!=null){
                                // The province id is passed as msg.what so updateHanCity can drop
                                // a reply that is no longer current.
                                updateHanCity.obtainMessage(pid, pdata).sendToTarget();
                            }
                            LogUtils.i("响应的数据是"+pdata);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.i("载入数据异常了"+e.getMessage());
                            LogUtils.toast("网络异常!请稍后重试!");
                        }
                    }
                }.start();
            }
        });

        // c_index drives the city highlight in MyAdapterC; c_c_id lets updateHanArea drop replies
        // for an earlier city.
        lv_c.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final int pid = data_c.get(position).id;
                currentC=position;
                c_index=position;
                c_c_id =data_c.get(position).id;
                // Empties the area column until this city's areas come, as for a province.
                lv_a.setAdapter(new MyAdapter(new ArrayList<ProvinceEntity.Data>()));
                // Repaints the city column so the row at c_index turns to the highlight color.
                myAdapterC.notifyDataSetChanged();
                new Thread(){
                    @Override
                    public void run() {
                        super.run();
                        //设置参数
                        try {
                            String pdata = OkHttpUtils.get()
                                    .url(Constant.getAreaInfo)
                                    .addParams("pid", pid+"")
                                    .build()
                                    .execute().body().string();
                            if(pdata!=null){
                                // The city id travels as msg.what for the check against c_c_id.
                                updateHanArea.obtainMessage(pid, pdata).sendToTarget();
                            }
                            LogUtils.i("响应的数据是"+pdata);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.i("载入数据异常了"+e.getMessage());
                            LogUtils.toast("网络异常!请稍后重试!");
                        }
                    }
                }.start();
            }
        });


        // Loads the top-level list with pid "0". This is the only request for provinces; if it
        // fails, lv_p stays empty. So myAdapterP is never null when a province can be tapped.
        new Thread(){
            @Override
            public void run() {
                super.run();
                //设置参数
                try {
                    String pdata = OkHttpUtils.get()
                            .url(Constant.getAreaInfo)
                            .addParams("pid", "0")
                            .build()
                            .execute().body().string();
                    if(pdata!=null){
                        // updateHan does not read msg.what, so the 0 here carries no meaning.
                        updateHan.obtainMessage(0, pdata).sendToTarget();
                    }
                    LogUtils.i("响应的数据是"+pdata);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.i("载入数据异常了"+e.getMessage());
                    LogUtils.toast("网络异常!请稍后重试!");
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;
        }
    }

    /**
     * Renders city names with item_province. getItem returns null and getItemId 0, so listeners
     * read data_c by position instead of going through the adapter.
     */
    class MyAdapterC extends BaseAdapter {
        List<ProvinceEntity.Data> datas;

        public MyAdapterC(List<ProvinceEntity.Data> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            View view_item = null;
            ViewHolder viewHolder = null;
            // A recycled row already carries its ViewHolder as tag, so the TextView lookup happens
            // once per inflated row.
            if (view == null) {
                view_item = View.inflate(getBaseContext(), R.layout.item_province, null);
                viewHolder = new ViewHolder(view_item);
                view_item.setTag(viewHolder);
            } else {
                view_item = view;
                viewHolder = (ViewHolder) view_item.getTag();
            }

            // Both branches set a color because a recycled row keeps whatever color it last had.
            // Example: the row at position 3 was highlighted, is scrolled out and reused for
            // position 7; without the else it would still be highlighted.
            if (c_index>= 0 && c_index==i){
                viewHolder.tv_name.setTextColor(getResources().getColor(R.color.colorPrimary));
            }else {
                viewHolder.tv_name.setTextColor(getResources().getColor(R.color.myblack));
            }
            viewHolder.tv_name.setText(datas.get(i).name);
            return view_item;
        }

        class ViewHolder {
            public TextView tv_name;

            public ViewHolder(View view) {
                tv_name = (TextView) view.findViewById(R.id.tv_name);
            }
        }
    }

    /**
     * Province adapter; unlike the city adapter it highlights by id against c_p_id instead of by
     * position.
     */
    class MyAdapterP extends BaseAdapter {
        List<ProvinceEntity.Data> datas;

        public MyAdapterP(List<ProvinceEntity.Data> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            View view_item = null;
            ViewHolder viewHolder = null;
            if (view == null) {
                view_item = View.inflate(getBaseContext(), R.layout.item_province, null);
                viewHolder = new ViewHolder(view_item);
                view_item.setTag(viewHolder);
            } else {
                view_item = view;
                viewHolder = (ViewHolder) view_item.getTag();
            }
            if (c_p_id== (datas.get(i).id)){
                viewHolder.tv_name.setTextColor(getResources().getColor(R.color.colorPrimary));
            }else {
                viewHolder.tv_name.setTextColor(getResources().getColor(R.color.myblack));
            }
            viewHolder.tv_name.setText(datas.get(i).name);
            return view_item;
        }

        class ViewHolder {
            public TextView tv_name;

            public ViewHolder(View view) {
                tv_name = (TextView) view.findViewById(R.id.tv_name);
            }
        }
    }

    /**
     * Area adapter: names only, with no highlight, since tapping an area closes the activity at
     * once.
     */
    class MyAdapter extends BaseAdapter {
        List<ProvinceEntity.Data> datas;

        public MyAdapter(List<ProvinceEntity.Data> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            View view_item = null;
            ViewHolder viewHolder = null;
            if (view == null) {
                view_item = View.inflate(getBaseContext(), R.layout.item_province, null);
                viewHolder = new ViewHolder(view_item);
                view_item.setTag(viewHolder);
            } else {
                view_item = view;
                viewHolder = (ViewHolder) view_item.getTag();
            }
            viewHolder.tv_name.setText(datas.get(i).name);
            return view_item;
        }

        class ViewHolder {
            public TextView tv_name;

            public ViewHolder(View view) {
                tv_name = (TextView) view.findViewById(R.id.tv_name);
            }
        }
    }
}
