/*
 * Shows a home screen made of a pull-to-refresh list of loan products. The list's header holds an
 * auto-advancing banner pager with a moving red dot and a one-line notice that scrolls. getData
 * makes two blocking HTTP GETs, one for banner data and one for the loan list, and hands both
 * replies to updateHan. On the main thread, updateHan runs parseJson, which replaces the banner
 * and loan lists and notifies the pager and list adapters. vp_han and notice_han each reschedule
 * themselves while play is true, and onStart and onStop switch play and restart or clear their
 * messages. The ContentPage root is built once and reused each time the view is created again.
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
import com.britetor.rxjrj.entity.DaiKuanEntity;
import com.britetor.rxjrj.entity.HomeDataEntity;
import com.britetor.rxjrj.ui.activity.ProductDetailActivity;
import com.britetor.rxjrj.ui.activity.PubLicWebViewActivity;
import com.britetor.rxjrj.ui.view.ContentPage;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set and read only inside getData, where it holds the banner endpoint.
     */
    private String url;
    private ContentPage rootView;
    private PullToRefreshListView mPullToRefreshListView;

    /**
     * Banner entries, replaced as a whole by each successful parseJson. MyLoopAdapter, the page
     * listener and initData all work from its size, so an empty list gives no pages.
     */
    private List<HomeDataEntity.Data.Banners> toplist;

    private TextView tv_advance;
    private ImageView iv_redPoint;
    private LinearLayout ll__points;
    private ViewPager vp_recharge;
    MyLoopAdapter loopAdapter;

    /**
     * Loan rows shown by MyAdapter. The adapter reads this field on every call, so assigning a new
     * list and then notifying is enough to refresh the rows.
     */
    List<DaiKuanEntity.Data.Records> records;
    private ListView listview;
    MyAdapter adapter;
    List<HomeDataEntity.Data.Categories> categories;

    RecyclerView rv_top;
    /**
     * Assigned only on the first successful parse, so later refreshes leave the scrolling notices
     * unchanged.
     */
    List<HomeDataEntity.Data.Notices> notices;

    String productData;
    String categoryData;
    String daikuanData;
    private TextView tv_name;
    private TextView tv_cardnum;
    private TextView tv_score;
    private TextView tv_type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView lives as long as the fragment instance, so the lists and the ContentPage are
        // created once. On later calls the cached view is detached from its old parent, because
        // Android rejects adding a view that still has a parent.
        if (rootView == null) {
            //第一次显示加载状态
            toplist = new ArrayList<HomeDataEntity.Data.Banners>();
            records = new ArrayList<DaiKuanEntity.Data.Records>();
            categories = new ArrayList<HomeDataEntity.Data.Categories>();
            notices = new ArrayList<HomeDataEntity.Data.Notices>();
            rootView = new ContentPage(getActivity()) {
                @Override
                public View createSuccessView() {

                    View view = View.inflate(getActivity(), R.layout.fragment_home, null);
                    initView(view);
                    return view;
                }

                @Override
                public Object loadData() {
                    // Blocks on getData's two requests. The lists are filled through updateHan;
                    // the returned string is only the raw banner reply, or null when the first
                    // request threw.
                    getData();

                    return data;
                }
            };
        } else {
            //不是第一次显示
            CommonUtil.removeSelfFromParent(rootView);
        }
        return rootView;
    }

    /**
     * 联网获取数据
     */
    private String data = null;
    /**
     * Created on the main thread, so parseJson and the adapter notifications run there. It reads
     * the two replies from the message, not the fields, so a later fetch cannot change them.
     */
    Handler updateHan = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String[] reply = (String[]) msg.obj;
            // reply[0] is the banner reply and reply[1] the loan reply, in the order getData packs
            // them.
            parseJson(reply[0], reply[1]);
        }
    };

    private String getData() {

        // Cleared first so that a failed first request returns null rather than the previous
        // reply.
        data = null;
        url = Constant.AD_LIST;

        try {
//更新广告轮播图
            data = OkHttpUtils.get().url(url).build().execute().body().string();
//贷款数据
            daikuanData = OkHttpUtils.get().url(Constant.getDaiKuanListNew).addParams("offset", "1").addParams("limit", "50").build().execute().body().string();
            // Both replies are posted together, and only when the banner request returned. If the
            // loan request throws, control jumps to the catch, nothing is posted, and the method
            // still returns the banner body.
            if (data != null) {
                updateHan.sendMessage(updateHan.obtainMessage(0, new String[]{data, daikuanData}));
            }
            LogUtils.i("响应的数据是" + data);
            LogUtils.i("响应的贷款数据是" + daikuanData);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("载入数据异常了" + e.getMessage());
        }

        return data;
    }


    /**
     * 公告标志位
     */
    private boolean isNotices = true;

    /**
     * Must run after initView, because it notifies loopAdapter and adapter. A null banner reply is
     * ignored, and a non-success code only shows the server message and keeps the old lists.
     */
    private void parseJson(String resultStr, String daikuanData) {
        if (resultStr != null) {
            JSONObject jobj = JSON.parseObject(resultStr);
            int ret = jobj.getInteger(Constant.KEY_RESNAME);
            if (Constant.SUCCESS != ret) {
// 公告，异常信息
                String serviceNotice = jobj.getString(Constant.KEY_MSG);
                LogUtils.publicNotice(serviceNotice);
            } else {
//贷款数据
                DaiKuanEntity daiKuanEntity = JSON.parseObject(daikuanData, DaiKuanEntity.class);
                // The loan reply is parsed only after the banner reply reports success, and its
                // records replace the list as a whole.
                records = daiKuanEntity.data.records;
//解析轮播图
                HomeDataEntity bean = JSON.parseObject(resultStr, HomeDataEntity.class);
                toplist = bean.data.banners;
                categories = bean.data.categories;
                if (isNotices) {//如果为 第一次获取广告则开始轮播
                    // Clearing the flag before the first send keeps later refreshes from starting
                    // a second notice loop beside the one that is already rescheduling itself.
                    isNotices = false;
                    notices = bean.data.notices;
                    //滚动公告文字
                    notice_han.sendEmptyMessage(0);
                }
                // Both adapters read the fields directly, so these calls pick up the lists
                // assigned above.
                loopAdapter.notifyDataSetChanged();

                adapter.notifyDataSetChanged();

            }
        }

    }

    /**
     * Index of the next notice to show; it wraps to 0 after the last one.
     */
    private int notice_index;
    /**
     * Gates both Handler loops. When it is false, a loop handles its message without rescheduling
     * and so stops.
     */
    private boolean play = false;
    Handler notice_han = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // Each pass shows one notice and queues the next after the same 4000 ms that the
            // animation lasts, so one title is on screen per animation. With three notices the
            // index runs 0, 1, 2, 0 and so on. An empty list or a false play ends the loop.
            if (play && notices != null && notices.size() > 0) {
                AnimationSet set = new AnimationSet(true);
                int time = 4000;
                tv_advance.setText(notices.get(notice_index).title);

                AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
                alpha.setDuration(time);//设置动画执行的时间
                //位移动画
                TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, -1);
                translate.setDuration(time);//设置动画执行的时间
                // The translation moves the text from one own-height below its place to one
                // own-height above it, while the alpha fades it from opaque to clear over the same
                // span.
                set.addAnimation(translate);
                set.addAnimation(alpha);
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
     * 初始化轮播图的红点
     */
    private void initData(HomeDataEntity bean) {
        // Clears old dots so that repeated calls give exactly one dot per banner, counted from
        // toplist.
        ll__points.removeAllViews();
        for (int i = 0; i < toplist.size(); i++) {
            ImageView point = new ImageView(getActivity());
            point.setBackgroundResource(R.drawable.point_normal);
            int pixels = CommonUtil.dp2px(6);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pixels, pixels);
            // Dots are 6 dp squares with a 6 dp gap between them, so each dot starts 12 dp after
            // the previous one. onPageSelected relies on that 12 dp step.
            if (i != 0) {
                params.leftMargin = pixels;
            }
            point.setLayoutParams(params);
            ll__points.addView(point);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.i("可见了");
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
        // Clearing play alone would stop each loop only at its next message. Removing the queued
        // messages ends the loops now, and onStart's hasMessages checks then restart each loop
        // once.
        play = false;
        vp_han.removeMessages(0);
        notice_han.removeMessages(0);
    }

    private void initView(View view) {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_main);
        listview = mPullToRefreshListView.getRefreshableView();
        // Both pull directions reload everything; the loan request always asks for the same offset
        // and limit.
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

        View headLoop = View.inflate(getActivity(), R.layout.page_loop_home_vp, null);
        // Looked up here because notice_han writes every notice title into it.
        tv_advance = (TextView) headLoop.findViewById(R.id.tv_advance);

        initLoopView(headLoop);
        listview.addHeaderView(headLoop);

        listview.setDividerHeight(0);
        adapter = new MyAdapter();
        listview.setAdapter(adapter);
    }

    private void initLoopView(View view) {
        vp_recharge = (ViewPager) view.findViewById(R.id.vp_recharge);
        loopAdapter = new MyLoopAdapter();
        vp_recharge.setAdapter(loopAdapter);
        addPoint(view);
        //设置页面切换的监听
        vp_recharge.setOnPageChangeListener(new MyOnPageChangeListener());

        // Queues the first pager step. If play is still false when that message is handled, vp_han
        // does nothing and does not reschedule.
        vp_han.sendEmptyMessage(0);
    }

    Handler vp_han = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (play) {
                if (vp_recharge != null) {
                    // Moves one page forward every 2500 ms. The page count is the banner count
                    // times LOPPIC_DEFAULT_SIZE, so with 3 banners, page 4 shows banner 4 % 3 = 1.
                    // The pager reaches its last page only after that many steps.
                    vp_recharge.setCurrentItem(vp_recharge.getCurrentItem() + 1);

                    vp_han.sendEmptyMessageDelayed(0, 2500);
                }
            }
        }

        ;
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void addPoint(View view) {
        // iv_redPoint must sit in a RelativeLayout, because onPageSelected casts its layout params
        // to that type.
        iv_redPoint = (ImageView) view.findViewById(R.id.iv_redPoint);
        ll__points = (LinearLayout) view.findViewById(R.id.ll_guide_points);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Reruns getData off the main thread for pull-to-refresh. New data arrives through updateHan,
     * while onPostExecute only ends the refresh indicator, whether or not the requests succeeded.
     */
    class GetDataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            return getData();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    /**
     * Binds records by position. getItem and getItemId return null and 0, so every row has id 0.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            // Reuses a recycled row together with the ViewHolder in its tag, so findViewById runs
            // only when a row is first inflated.
            if (convertView == null) {
                view = View.inflate(getActivity(), R.layout.item_recharge_home, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_product_name.setText(records.get(position).productName);
            holder.tv_product_feature.setText(records.get(position).productFeature);
            holder.tv_month_rate.setText(records.get(position).monthRate + "%");
            // Shows the loan range as min-max, with each amount passed through
            // CommonUtil.numzhuanhyan.
            holder.tv_daikuanfanwei.setText(CommonUtil.numzhuanhyan(records.get(position).minDaikuanAmount) + "-" + CommonUtil.numzhuanhyan(records.get(position).maxDaikuanAmount));
            ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(records.get(position).productLogo), holder.imv_product, ImageLoaderOptions.options_loop);
            // A new listener is set on every bind, so a recycled row always acts on the position
            // it now shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Posts the product name to productUrl on a separate thread, keeping the
                    // network call off the main thread. The reply is discarded and an IOException
                    // is only printed, so the navigation below neither waits for it nor depends on
                    // it.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            try {
                                OkHttpUtils.post().url(Constant.productUrl).addParams("url", records.get(position).productName).build().execute().body().string();


                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();


                    // The literal code in isJumpUrl selects an in-app web page for productUrl. Any
                    // other value, including null, opens the detail screen with the whole record.
                    if ("10000001".equals(records.get(position).isJumpUrl)) {
//可以跳转到网页评级
                        getActivity().startActivity(new Intent(getActivity(), PubLicWebViewActivity.class).putExtra("title", records.get(position).productName).putExtra("url", records.get(position).productUrl));
                        CommonUtil.inActivity(getActivity());
                    } else {//跳转到本连的贷款详情
                        Bundle bun = new Bundle();
                        // putSerializable requires the record type to be Serializable.
                        // ProductDetailActivity receives the record inside the bundle extra named
                        // bun.
                        bun.putSerializable("bean", records.get(position));
                        startActivity(new Intent(getActivity(), ProductDetailActivity.class).putExtra("bun", bun));
                        CommonUtil.inActivity(getActivity());
                    }
                }
            });
            return view;
        }

        class ViewHolder {
            public TextView tv_product_name;
            public TextView tv_product_feature;
            public TextView tv_daikuanfanwei;
            public TextView tv_month_rate;
            public ImageView imv_product;

            public ViewHolder(View view) {
                tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
                tv_product_feature = (TextView) view.findViewById(R.id.tv_product_feature);
                tv_daikuanfanwei = (TextView) view.findViewById(R.id.tv_daikuanfanwei);
                tv_month_rate = (TextView) view.findViewById(R.id.tv_month_rate);
                imv_product = (ImageView) view.findViewById(R.id.imv_product);
            }

        }
    }

    /**
     * Grid cells for one category's goods, read from the list passed to the constructor. Rows are
     * recycled through a ViewHolder in the same way as MyAdapter.
     */
    class GvAdapter extends BaseAdapter {
        public List<HomeDataEntity.Data.Categories.Goods> goods;

        public GvAdapter(List<HomeDataEntity.Data.Categories.Goods> g) {
            this.goods = g;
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
            View view = null;
            ViewHolder holder = null;
            if (convertView == null) {
                view = View.inflate(getActivity(), R.layout.item_recharge_gv, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_goods_name.setText(goods.get(position).goodsName);
            ImageLoader.getInstance().displayImage(CommonUtil.getFinalUrl(goods.get(position).image), holder.imv_goods_pic, ImageLoaderOptions.options_loop);


            return view;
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

    /**
     * 轮播图的适配器
     */
    class MyLoopAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Repeats the banners LOPPIC_DEFAULT_SIZE times so that the auto-advance and swipes
            // have a long run of pages. Zero banners give zero pages.
            return toplist.size() * Constant.LOPPIC_DEFAULT_SIZE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);

        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView view = null;
            try {
                view = (ImageView) View.inflate(getActivity(), R.layout.item_imageview_looppic, null);
                if (toplist.size() > 0) {
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Reducing position modulo the banner count maps each repeated page back to a
                    // real banner.
                    String imageUrl = CommonUtil.getFinalUrl(toplist.get(position % toplist.size()).image);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtils.i("停止播放");
                            // Only banners with a non-empty url open the web view; taps on other
                            // banners are ignored.
                            if (toplist.get(position % toplist.size()).url != null && !"".equals(toplist.get(position % toplist.size()).url)) {
                                startActivity(new Intent(getActivity(), PubLicWebViewActivity.class).putExtra("title", toplist.get(position % toplist.size()).title).putExtra("url", CommonUtil.getFinalUrl(toplist.get(position % toplist.size()).url)));
                                CommonUtil.inActivity(getActivity());
                            }
                        }
                    });
                    ImageLoader.getInstance().displayImage(imageUrl, view, ImageLoaderOptions.options_loop);

                }

                container.addView(view);
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the page is not added, and null is returned as its key.
                view = null;
            }
            return view;
        }
    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        //当前item，页面滚出去的百分比，从当前Item的0～100%，
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        //切换到第的page事件回调
        @Override
        public void onPageSelected(int position) {
            // Slides the red dot to the selected banner's dot at 12 dp per dot, matching
            // initData's 6 dp dot plus 6 dp gap. Page 7 with 3 banners gives 7 % 3 = 1, which is a
            // 12 dp left margin.
            if (toplist.size() > 0) {
                int pixels = CommonUtil.dp2px(12);
                int leftMargin = (position % toplist.size() + 0) * pixels;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_redPoint.getLayoutParams();
                layoutParams.leftMargin = leftMargin;
                iv_redPoint.setLayoutParams(layoutParams);
            }
        }
    }
}
