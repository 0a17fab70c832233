/*
 * Shows a home screen: a pull-to-refresh list whose header holds an auto-scrolling banner pager, a
 * page-position red dot and a scrolling notice line, and whose rows are recommended goods. getData
 * fetches the home JSON with a blocking OkHttp call, stores it in the shared data field and posts
 * to updateHan, whose parseJson replaces the notices, tops and tuijians lists and refreshes both
 * adapters. Two self-rescheduling handlers drive the banner and the notice ticker while the play
 * flag is true; onStart and onStop set that flag and start or cancel their pending messages. The
 * content view is built once and reused by later onCreateView calls.
 */
package com.britetor.rxjrj.ui.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.britetor.rxjrj.entity.DaiKuanEntity;
import com.britetor.rxjrj.entity.HomeDataEntity;
import com.britetor.rxjrj.entity.HomesDataEntity;
import com.britetor.rxjrj.ui.activity.GoodsDetailActivity;
import com.britetor.rxjrj.ui.activity.PubLicWebViewActivity;
import com.britetor.rxjrj.ui.view.ContentPage;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.britetor.rxjrj.utils.SPUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class HomesFragment extends BaseFragment implements View.OnClickListener {
    List<HomeDataEntity.Data.Categories> categories;
    MyAdapter adapter;
    MyLoopAdapter loopAdapter;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView listview;
    private ImageView iv_redPoint;
    private ViewPager vp_recharge;
    private LinearLayout ll__points;
    /**
     * Latest response body, written by getData and read by updateHan when its message is handled;
     * every fetch resets it to null first.
     */
    private String data;
    private String url;
    private ContentPage rootView;
    private TextView tv_name;
    private TextView tv_type;
    private TextView tv_cardnum;
    private List<HomeDataEntity.Data.Banners> toplist;
    private TextView tv_advance;
    /**
     * Index of the next notice notice_han shows; it goes back to 0 on each successful parse and
     * wraps to 0 past the end of notices.
     */
    private int notice_index;
    /**
     * Parses on the thread that created the fragment rather than the fetching thread, so the list
     * swaps and adapter refreshes happen there. It reads the field data when the message is
     * handled, not the value at send time, so a fetch that resets data before then changes what is
     * parsed; parseJson ignores null. A fastjson parse error shows a network-error toast instead
     * of crashing.
     */
    Handler updateHan = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                parseJson(data);
            } catch (com.alibaba.fastjson.JSONException e) {
                LogUtils.toast("网络异常!请稍后重试!");
            }
        }
    };
    private TextView tv_score;
    List<DaiKuanEntity.Data.Records> records;
    RecyclerView rv_top;
    /**
     * Replaced as a whole by each successful parse, so notice_han always reads whichever list was
     * set last.
     */
    List<String> notices = new ArrayList<>();
    String categoryData;
    String productData;
    /**
     * Banner entries; the pager adapter and the dot listener both index them modulo their size.
     */
    List<HomesDataEntity.Data.Tops> tops = new ArrayList<>();
    /**
     * Recommended items shown as list rows by MyAdapter.
     */
    public List<HomesDataEntity.Data.Tuijians> tuijians = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ContentPage is created once; later calls detach the cached view from its old parent
        // so it can be returned again, which keeps the fetched lists and running handlers.
        if (rootView == null) {
            toplist = new ArrayList<>();
            records = new ArrayList<>();
            categories = new ArrayList<>();
            notices = new ArrayList<>();
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {
                    View view = View.inflate(getActivity(), R.layout.fragment_homes, null);
                    initView(view);
                    return view;
                }

                @Override
                public Object loadData() {
                    // Runs the fetch and returns the body, or null when the request failed.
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
     * Runs the home request synchronously, so it has to be called off the main thread, as
     * GetDataTask does. On success it stores the body in data and posts message 0 so parsing
     * happens on updateHan's thread; on any exception it logs, posts nothing and returns null.
     */
    private String getData() {
        // Cleared first so a failed request returns null instead of the previous body.
        data = null;
        url = Constant.AD_LIST;
        try {
            data = OkHttpUtils.get().url(Constant.getHomeData).build().execute().body().string();
            if (data != null) {
                updateHan.sendEmptyMessage(0);
            }
            LogUtils.i("响应的数据是" + data);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("载入数据异常了" + e.getMessage());
        }
        return data;
    }

    private boolean isNotices = true;

    /**
     * Parses twice: first as a loose JSONObject to compare the result code with Constant.SUCCESS,
     * showing the server message when it differs, then into HomesDataEntity to take the notices,
     * banner tops and recommended tuijians. A null body does nothing.
     */
    private void parseJson(String data) {
        if (data != null) {
            JSONObject jobj = JSON.parseObject(data);
            if (Constant.SUCCESS != jobj.getIntValue(Constant.KEY_RESNAME)) {
                LogUtils.publicNotice(jobj.getString(Constant.KEY_MSG));
            } else {
                HomesDataEntity homesDataEntity = JSON.parseObject(data, HomesDataEntity.class);
                notices = homesDataEntity.data.notices;
                notice_index = 0;
                // tops becomes the parsed list object itself, and the three addAll calls then
                // append that same list to itself, so the banner entries repeat.
                tops = homesDataEntity.data.tops;
                tops.addAll(homesDataEntity.data.tops);
                tops.addAll(homesDataEntity.data.tops);
                tops.addAll(homesDataEntity.data.tops);
                tuijians = homesDataEntity.data.tuijians;
                // The notice ticker reschedules itself, so it is started only on the first
                // successful parse. Later refreshes only swap the notices list and start it from its
                // first notice, which stops a second loop from running alongside the first.
                if (isNotices) {
                    isNotices = false;
                    notice_han.sendEmptyMessage(0);
                }
                // Both adapters read these fields directly, so they are notified after the swap;
                // loopAdapter and adapter must already have been created by initView.
                loopAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();

            }
        }
    }

    /**
     * Rebuilds the row of page dots, one per toplist entry. Each dot is 6dp square and each dot
     * after the first gets a 6dp left margin, so dots start 12dp apart, the same step
     * onPageSelected uses to move the red dot; with 3 entries the dots start at 0, 12 and 24dp.
     */
    private void initData(HomeDataEntity bean) {
        ll__points.removeAllViews();
        for (int i = 0; i < toplist.size(); i++) {
            ImageView point = new ImageView(getActivity());
            point.setBackgroundResource(R.drawable.point_normal);
            int dp2px = CommonUtil.dp2px(6);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp2px, dp2px);
            if (i != 0) {
                params.leftMargin = dp2px;
            }
            point.setLayoutParams(params);
            ll__points.addView(point);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.i("可见了");
        // Set before the sends below, because both handlers stop rescheduling when they see play
        // false.
        play = true;
        // Starts again the loops that onStop ended; on the first start initLoopView's message is
        // still queued, and the notice loop waits for the first parse.
        if (!vp_han.hasMessages(0)) vp_han.sendEmptyMessage(0);
        if (!isNotices && !notice_han.hasMessages(0)) notice_han.sendEmptyMessage(0);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.i("不可见了");
        // Together with removing the queued messages, this stops the banner and ticker while
        // hidden until onStart resumes them.
        play = false;
        vp_han.removeMessages(0);
        notice_han.removeMessages(0);
    }

    /**
     * Builds the list and its header: a pull in either direction reruns the fetch in a
     * GetDataTask, the header title comes from the cached config, the advance area opens a web
     * page, and the banner pager is wired. The header is added before setAdapter, which older
     * platform versions require.
     */
    private void initView(View view) {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_main);
        listview = mPullToRefreshListView.getRefreshableView();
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
        View headLoop = View.inflate(getActivity(), R.layout.page_loop_homes_vp, null);
        TextView tv_advance_title = (TextView) headLoop.findViewById(R.id.tv_advance_title);


        if (MyApplication.user != null) {
            // The stored config is JSON whose data.content is itself a JSON string, so it is
            // parsed twice to reach homeNotify; a missing or blank homeNotify keeps the layout's
            // own title.
            String config = SPUtils.getValue(MyApplication.mContext, MyApplication.CONFIG_NAME, "");
            if (config != null && !"".equals(config)) {
                String content = JSONObject.parseObject(config).getJSONObject("data").getString("content");
                String homeNotify = JSONObject.parseObject(content).getString("homeNotify");
                if (homeNotify != null && !"".equals(homeNotify.trim())) {
                    tv_advance_title.setText(homeNotify);
                }
            }
        }
        headLoop.findViewById(R.id.rl_advance).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The page opens only when the user has a non-blank creatorId, used as the title,
                // and a non-blank remark, used as the address; otherwise the tap does nothing.
                if (MyApplication.user != null && MyApplication.user.data.creatorId != null
                        && !"".equals(MyApplication.user.data.creatorId.trim()) && MyApplication.user.data.remark != null
                        && !"".equals(MyApplication.user.data.remark.trim())) {
                    // The user id and the current time in milliseconds are added as query
                    // parameters, so each tap loads a distinct address.
                    String url = CommonUtil.getFinalUrl(MyApplication.user.data.remark) + "?userId=" + MyApplication.user.data.id + "&timeStamp="
                            + System.currentTimeMillis();
                    LogUtils.i(url);
                    startActivity(new Intent(getActivity(), PubLicWebViewActivity.class).putExtra("title", MyApplication.user.data.creatorId).putExtra("url", url));
                    CommonUtil.inActivity(getActivity());
                }
            }
        });
        tv_advance = (TextView) headLoop.findViewById(R.id.tv_advance);
        initLoopView(headLoop);
        listview.addHeaderView(headLoop);
        listview.setDividerHeight(0);
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
    }

    /**
     * Ticker step: shows the current notice and animates it for 4000ms, sliding from one view
     * height below to one above while fading from opaque to clear, then advances the index with
     * wraparound and reschedules itself after the same 4000ms, so each animation ends as the next
     * begins. With three notices the index runs 0, 1, 2, 0. When play is false or notices is null
     * or empty it does not reschedule, and the loop ends.
     */
    Handler notice_han = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (play && notices != null && notices.size() > 0) {
                AnimationSet set = new AnimationSet(true);
                final int time = 4000;
                tv_advance.setText(notices.get(notice_index));
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(time);
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, -1.0f);
                translateAnimation.setDuration(time);
                set.addAnimation(translateAnimation);
                set.addAnimation(alphaAnimation);
                tv_advance.startAnimation(set);

                notice_index++;
                if (notice_index >= notices.size()) {
                    notice_index = 0;
                }
                notice_han.sendEmptyMessageDelayed(0, time);
            }
        }
    };

    /**
     * Refresh worker: fetches off the main thread, then ends the pull-to-refresh spinner in
     * onPostExecute whether or not the fetch succeeded; the list itself updates through updateHan.
     */
    class GetDataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            return getData();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    private void initLoopView(View headLoop) {
        vp_recharge = (ViewPager) headLoop.findViewById(R.id.vp_recharge);
        loopAdapter = new MyLoopAdapter();
        vp_recharge.setAdapter(loopAdapter);
        addPoint(headLoop);
        vp_recharge.setOnPageChangeListener(new MyOnPageChangeListener());
        // Starts the auto-scroll loop. If play is still false when the first message arrives, the
        // loop ends until onStart starts it again.
        vp_han.sendEmptyMessage(0);
    }

    private void addPoint(View view) {
        iv_redPoint = (ImageView) view.findViewById(R.id.iv_redPoint);
        ll__points = (LinearLayout) view.findViewById(R.id.ll_guide_points);// 用来装白点们
    }

    /**
     * 轮播图
     */
    class MyLoopAdapter extends PagerAdapter {
        /**
         * The banner count times Constant.LOPPIC_DEFAULT_SIZE gives many pages that map back onto
         * the same banners, so the pager can keep stepping forward; an empty tops gives zero
         * pages.
         */
        @Override
        public int getCount() {
            return tops.size() * Constant.LOPPIC_DEFAULT_SIZE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView view = null;
            try {
                view = (ImageView) View.inflate(getActivity(), R.layout.item_imageview_looppic, null);
                if (tops.size() > 0) {
                    // position modulo the banner count picks the banner; with 4 banners, page 9
                    // shows banner 1.
                    String urls = CommonUtil.getFinalUrl(tops.get(position % tops.size()).pic);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtils.i("停止播放");
                        }
                    });
                    ImageLoader.getInstance().displayImage(urls, view, ImageLoaderOptions.options_loop);
                }
                container.addView(view);
            } catch (Exception e) {
                e.printStackTrace();
                view = null;
            }
            return view;
        }
    }

    /**
     * Shared on/off flag for both handler loops; it is true only between onStart and onStop.
     */
    private boolean play = false;
    /**
     * Banner step: while play is true and the pager exists, moves it one page forward and
     * reschedules itself after 2500ms; otherwise it stops until onStart sends again.
     */
    Handler vp_han = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (play) {
                if (vp_recharge != null) {
                    vp_recharge.setCurrentItem(vp_recharge.getCurrentItem() + 1);
                    vp_han.sendEmptyMessageDelayed(0, 2500);
                }
            }
        }
    };

    /**
     * 页面滑动监听
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (tops.size() > 0) {
                // The offset steps 12dp per page, one 6dp dot plus one 6dp gap. With 5 banners,
                // page 7 puts the red dot on dot 2 at 24dp. An empty tops skips this and avoids
                // a modulo by zero.
                int redPointX = (position % tops.size() + 0) * CommonUtil.dp2px(12);
                // The red dot's parent is a RelativeLayout, and its left margin places it over the
                // matching dot.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_redPoint.getLayoutParams();
                layoutParams.leftMargin = redPointX;
                iv_redPoint.setLayoutParams(layoutParams);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * One row per entry in tuijians; getItem and getItemId return null and 0 for every position.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tuijians.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row and its holder only when there is no recycled view; a recycled row
            // reuses the holder stored in its tag.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_recharge_homes, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(tuijians.get(position).goodsName);
            holder.tv_ensureAmount.setText("￥" + tuijians.get(position).ensureAmount);
            holder.tv_goodsDesc.setText(tuijians.get(position).goodsDesc);
            holder.tv_price.setText("￥" + tuijians.get(position).price);
            // A new listener is set on each bind so the captured position matches the row's
            // current item; the detail screen gets that item serialized in a Bundle stored under
            // bun, with the key bean.
            holder.btn_msj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MyApplication.user != null && MyApplication.user.data.qq != null
                            && !MyApplication.user.data.qq.contains("yrz")) {
                    }
                    Bundle bun = new Bundle();
                    bun.putSerializable("bean", tuijians.get(position));
                    startActivity(new Intent(getActivity(), GoodsDetailActivity.class).putExtra("bun", bun));
                    CommonUtil.inActivity(getActivity());
                }
            });

            ImageLoader.getInstance()
                    .displayImage(CommonUtil.getFinalUrl(tuijians.get(position).pic), holder.pic, ImageLoaderOptions.options_loop);
            return convertView;
        }

        class ViewHolder {
            public TextView tv_name;
            public TextView tv_ensureAmount;
            public TextView tv_goodsDesc;
            public TextView tv_price;
            public ImageView pic;
            public Button btn_msj;

            public ViewHolder(View view) {
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_ensureAmount = (TextView) view.findViewById(R.id.tv_ensureAmount);
                tv_goodsDesc = (TextView) view.findViewById(R.id.tv_goodsDesc);
                tv_price = (TextView) view.findViewById(R.id.tv_price);
                pic = (ImageView) view.findViewById(R.id.pic);
                btn_msj = (Button) view.findViewById(R.id.btn_msj);
            }
        }
    }

    /**
     * Grid adapter over the goods list passed to its constructor; each cell shows a name and an
     * image.
     */
    class GvAdapter extends BaseAdapter {
        public List<HomeDataEntity.Data.Categories.Goods> goods;

        public GvAdapter(List<HomeDataEntity.Data.Categories.Goods> goods) {
            this.goods = goods;
        }

        @Override
        public int getCount() {
            return goods.size();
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
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_recharge_gv, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_goods_name.setText(goods.get(position).goodsName);
            ImageLoader.getInstance()
                    .displayImage(CommonUtil.getFinalUrl(goods.get(position).image), holder.imv_goods_pic, ImageLoaderOptions.options_loop);

            return convertView;
        }

        class ViewHolder {
            public TextView tv_goods_name;
            public ImageView imv_goods_pic;

            public ViewHolder(View view) {
                tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
                imv_goods_pic = (ImageView) view.findViewById(R.id.imv_goods_pic);
            }
        }

    }

}
