/*
 * Shows four pages of YwPingoulogFragment in a ViewPager, each created with a "status" argument of
 * "0" to "3", and keeps them in step with a four-button RadioGroup and an indicator line under it.
 * Checking a button moves the pager, and selecting a page records currentIndex and checks the
 * matching button. While a page scrolls, the indicator's left margin is worked out from
 * currentIndex and the scroll offset. The back control closes the activity and the other control
 * opens KaiJiangActivity.
 */
package com.britetor.rxjrj.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.britetor.rxjrj.R;
import com.britetor.rxjrj.ui.BaseActivity;
import com.britetor.rxjrj.ui.fragment.YwPingoulogFragment;
import com.britetor.rxjrj.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部 中奖
 * 未中奖
 */

public class PingGouYwOrderActivity extends BaseActivity implements View.OnClickListener {
    public ViewPager vp_main;
    public RadioGroup rg_type;
    private List<YwPingoulogFragment> fList;
    /**
     * Index of the last selected page, written by onPageSelected and read by onPageScrolled to
     * tell which way the indicator is moving.
     */
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, since Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pingouyworder);
        ButterKnife.bind(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        findViewById(R.id.rl_zuixinkj).setOnClickListener(this);
        initView();
    }

    private void initView() {
        vp_main = (ViewPager) findViewById(R.id.vp_main);
        fList = new ArrayList<YwPingoulogFragment>();
        // One fragment per tab; the count of 4 has to match the four radio buttons, the four cases
        // in both listeners and the quarter-width indicator. The status goes in as a string, so
        // page 2 gets "2".
        for (int i = 0; i < 4; i++) {
            YwPingoulogFragment fragment = new YwPingoulogFragment();
            Bundle bun = new Bundle();
            bun.putString("status", i + "");
            fragment.setArguments(bun);
            fList.add(fragment);
        }
        rg_type = (RadioGroup) findViewById(R.id.rg_type);
        // The adapter reads fList, so the list must be filled before this point.
        vp_main.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_all:
                        vp_main.setCurrentItem(0);
                        break;
                    case R.id.rb_yicanyu:
                        vp_main.setCurrentItem(1);
                        break;
                    case R.id.rb_yizhongjiang:
                        vp_main.setCurrentItem(2);
                        break;
                    case R.id.rb_weizhongjiang:
                        vp_main.setCurrentItem(3);
                        break;
                    default:
                        break;
                }

            }
        });

        // The display width in pixels sets both the indicator's width and its margin during
        // scrolls.
        final DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay()
                .getMetrics(dpMetrics);
        final ImageView mTabLineIv = (ImageView) findViewById(R.id.id_tab_line_iv);
        final int screenWidth = dpMetrics.widthPixels;
        currentIndex = 0;

        // The cast needs the indicator's parent to be a LinearLayout, otherwise it throws
        // ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
                .getLayoutParams();
        // Example: on a 1080-pixel-wide screen each tab and the indicator are 270 pixels wide.
        lp.width = screenWidth / 4;// 设置宽度
        mTabLineIv.setLayoutParams(lp);

        vp_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            // position is the page on the left of what is showing, and positionOffset runs from 0
            // to 1 toward the next page. When position equals currentIndex the pages move right
            // and the margin grows from currentIndex*W/4. When position is one less, they move
            // left and the margin shrinks from there. With W=1080 and currentIndex 1, position 1
            // at offset 0.5 gives 135+270=405, and position 0 at offset 0.25 gives -202.5+270,
            // cast to 67. Pairs not listed leave the margin unchanged.
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
                        .getLayoutParams();
                if (currentIndex == 0 && position == 0)// 0->1
                {
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 4) + currentIndex
                            * (screenWidth / 4));

                } else if (currentIndex == 1 && position == 0) // 1->0
                {
                    lp.leftMargin = (int) (-(1 - positionOffset)
                            * (screenWidth * 1.0 / 4) + currentIndex
                            * (screenWidth / 4));

                } else if (currentIndex == 1 && position == 1) // 1->2
                {
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 4) + currentIndex
                            * (screenWidth / 4));
                } else if (currentIndex == 2 && position == 1) // 2->1
                {
                    lp.leftMargin = (int) (-(1 - positionOffset)
                            * (screenWidth * 1.0 / 4) + currentIndex
                            * (screenWidth / 4));
                } else if (currentIndex == 2 && position == 2) // 2->3
                {
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 4) + currentIndex
                            * (screenWidth / 4));
                } else if (currentIndex == 3 && position == 2) // 3->2
                {
                    lp.leftMargin = (int) (-(1 - positionOffset)
                            * (screenWidth * 1.0 / 4) + currentIndex
                            * (screenWidth / 4));
                } else if (currentIndex == 3 && position == 3) // 3->4
                {
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 4) + currentIndex
                            * (screenWidth / 4));
                } else if (currentIndex == 4 && position == 3) // 4->3
                {
                    lp.leftMargin = (int) (-(1 - positionOffset)
                            * (screenWidth * 1.0 / 4) + currentIndex
                            * (screenWidth / 4));
                } else if (currentIndex == 4 && position == 4) // 4->5
                {
                    lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 4) + currentIndex
                            * (screenWidth / 4));
                }

                // Setting the params again makes the view lay out with the new margin.
                mTabLineIv.setLayoutParams(lp);
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // Checking a button that is already checked does not fire onCheckedChanged again,
                // so this listener and the button listener do not keep calling each other.
                switch (position) {
                    case 0:
                        rg_type.check(R.id.rb_all);
                        break;
                    case 1:
                        rg_type.check(R.id.rb_yicanyu);
                        break;
                    case 2:
                        rg_type.check(R.id.rb_yizhongjiang);
                        break;
                    case 3:
                        rg_type.check(R.id.rb_weizhongjiang);
                        break;
                }

            }
        });
        // Runs after both listeners are set, so the first button shows as checked; the pager is
        // already on page 0, so nothing moves.
        rg_type.check(R.id.rb_all);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;
            case R.id.rl_zuixinkj:
                // This activity stays on the back stack, so leaving KaiJiangActivity returns here.
                startActivity(new Intent(this, KaiJiangActivity.class));
                CommonUtil.inActivity(this);
                break;
        }
    }

    /**
     * Serves the prebuilt fragments from fList by position, so the page count is the list's size,
     * 4. FragmentPagerAdapter keeps a fragment in the FragmentManager once it is added, so getItem
     * is only asked for a page that is not there yet.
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

}
