/*
 * Hosts four fragment pages in a ViewPager, with a bottom bar of four icon-and-label items.
 * Tapping a bar item passes its index to check, which jumps to that page without animation and
 * marks only that item's icon and label as selected. On API 21 and later the content is laid out
 * under a transparent status bar, and view_main is hidden on page 0 and shown on every other page.
 * A first back press only shows a toast; a second press within 2000 ms finishes the activity.
 */
package com.britetor.rxjrj;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.britetor.rxjrj.ui.BaseActivity;
import com.britetor.rxjrj.ui.fragment.HomeFragment;
import com.britetor.rxjrj.ui.fragment.MinesFragment;
import com.britetor.rxjrj.ui.fragment.TuiJianFragment;
import com.britetor.rxjrj.ui.fragment.XinPingFragment;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    /**
     * Page fragments indexed by ViewPager position; the adapter hands out these same instances.
     */
    private List<Fragment> fList;
    private ViewPager vpMain;

    /**
     * imvList and tvList are parallel to fList: entry i is the bottom-bar icon and label for page
     * i. check relies on both lists having the same size.
     */
    private List<ImageView> imvList;
    private List<TextView> tvList;

    @Bind(R.id.imv_item1)
    public ImageView imv_item1;
    @Bind(R.id.tv_item1)
    public TextView tv_item1;
    @Bind(R.id.imv_item2)
    public ImageView imv_item2;
    @Bind(R.id.tv_item2)
    public TextView tv_item2;
    @Bind(R.id.imv_item3)
    public ImageView imv_item3;
    @Bind(R.id.tv_item3)
    public TextView tv_item3;
    @Bind(R.id.imv_item4)
    public ImageView imv_item4;
    @Bind(R.id.tv_item4)
    public TextView tv_item4;
    /**
     * Only touched on API 21 and later, where its visibility follows the current page.
     */
    private View view_main;
    /**
     * Time of the back press that last showed the exit toast. Starting at 0 makes the first press
     * always exceed 2000 ms, so it shows the toast.
     */
    private long mExitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run after setContentView so the bound ids exist in the view tree; it assigns the
        // @Bind fields through MainActivity$$ViewBinder.
        ButterKnife.bind(this);
        view_main = findViewById(R.id.view_main);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The app starts on page 0, and check hides view_main on page 0 as well, so the two
            // places must agree.
            view_main.setVisibility(View.GONE);
            Window window = getWindow();
            // Lets the content extend behind the status bar while keeping insets stable; together
            // with the transparent colour below, the page draws under the status bar.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);//要使状态栏透明的，背景是透明的，你的内容当然撑满全屏
        }

        imvList = new ArrayList<ImageView>();
        tvList = new ArrayList<TextView>();
        // The add order fixes each page's index: 0 HomeFragment, 1 TuiJianFragment, 2
        // XinPingFragment, 3 MinesFragment. This must match the order of the bottom views in
        // initView() and the ids in MyBottomOnClickListener.
        fList = new ArrayList<Fragment>();
        fList.add(new HomeFragment());
        fList.add(new TuiJianFragment());
        fList.add(new XinPingFragment());
        fList.add(new MinesFragment());

        // initView needs fList already filled and the bound fields set, so it has to come last.
        initView();
    }

    private void initView() {
        vpMain = (ViewPager) findViewById(R.id.viewPager);
        // The adapter is set before the bar lists are filled; both steps read fields that onCreate
        // has already prepared.
        vpMain.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
        imvList.add(imv_item1);
        tvList.add(tv_item1);
        imvList.add(imv_item2);
        tvList.add(tv_item2);
        imvList.add(imv_item3);
        tvList.add(tv_item3);
        imvList.add(imv_item4);
        tvList.add(tv_item4);
        // Only item 1 is marked selected at start, because the ViewPager opens on page 0.
        imv_item1.setSelected(true);
        tv_item1.setSelected(true);
        findViewById(R.id.rl_item1).setOnClickListener(new MyBottomOnClickListener());
        findViewById(R.id.rl_item2).setOnClickListener(new MyBottomOnClickListener());
        findViewById(R.id.rl_item3).setOnClickListener(new MyBottomOnClickListener());
        findViewById(R.id.rl_item4).setOnClickListener(new MyBottomOnClickListener());
    }

    /**
     * Returns the prebuilt fragments from fList. FragmentPagerAdapter calls getItem only when the
     * fragment manager has no fragment for that position yet.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fList.get(position);
        }

        @Override
        public int getCount() {
            return fList.size();
        }
    }

    /**
     * Reads the platform "status_bar_height" dimension in pixels. getIdentifier returns 0 when the
     * name is not found, and in that case the method returns 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Maps the id of the clicked bar container to a page index; clicks from any other id fall
     * through and do nothing.
     */
    class MyBottomOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_item1:
                    check(0);
                    break;
                case R.id.rl_item2:
                    check(1);
                    break;
                case R.id.rl_item3:
                    check(2);
                    break;
                case R.id.rl_item4:
                    check(3);
                    break;
            }
        }
    }

    /**
     * Example: check(2) shows page 2 at once (smooth scroll off), makes view_main visible on API
     * 21 and later, selects icon and label 2, and deselects entries 0, 1 and 3.
     */
    private void check(int index) {
        vpMain.setCurrentItem(index, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(index==0) {
                view_main.setVisibility(View.GONE);
            }else{
                view_main.setVisibility(View.VISIBLE);
            }
        }
        for (int i = 0; i < imvList.size(); i++) {
            if (index == i) {
                imvList.get(i).setSelected(true);
                tvList.get(i).setSelected(true);
            } else {
                imvList.get(i).setSelected(false);
                tvList.get(i).setSelected(false);
            }
        }
    }

    /**
     * Example: a press at t=10000 with mExitTime=0 gives a difference of 10000 > 2000, so it
     * toasts and records 10000. A press at 11500 gives 1500, so it hides the dialog, finishes and
     * calls outActivity. A press at 12500 instead would toast again and restart the window.
     * super.onBackPressed is never called.
     */
    @Override
    public void onBackPressed() {
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            LogUtils.toast("再次点击退出应用");
            mExitTime = System.currentTimeMillis();
        } else {
            CommonUtil.hideDialog();
            finish();
            CommonUtil.outActivity(this);
        }
    }
}
