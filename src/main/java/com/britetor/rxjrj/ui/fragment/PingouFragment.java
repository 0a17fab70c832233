/*
 * Shows three record pages in a ViewPager under a RadioGroup of tabs and keeps the two in step
 * both ways. initView builds the page list, gives the pager an adapter that reads that list, makes
 * a tab check move the pager and a page swipe check the matching tab, and finally checks the first
 * tab. Both switches use a page's index in fList, so the list order and the radio ids must agree.
 */
package com.britetor.rxjrj.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.britetor.rxjrj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 已参与 已中奖 已兑奖: the user's pingou records in three tabs.
 */
public class PingouFragment extends BaseFragment {
    public ViewPager vp_main;
    public RadioGroup rg_type;
    private List<Fragment> fList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout is not attached to container here; the fragment
        // manager adds the returned view itself.
        View view = View.inflate(getActivity(), R.layout.fragment_pingou, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        vp_main = (ViewPager) view.findViewById(R.id.vp_main);
        // Page order must match the radio cases in both listeners below.
        fList = new ArrayList<Fragment>();
        fList.add(new PingouJoinFragment());
        fList.add(new PingouZhongjiangFragment());
        fList.add(new PingouYiduijiangFragment());
        rg_type = (RadioGroup) view.findViewById(R.id.rg_type);
        // The pages are nested in this fragment, so they belong to its child fragment manager.
        vp_main.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager()));
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_join:
                        // Tab to page: rb_join is 0, rb_zhongjiang is 1, rb_yiduijiang is 2, the
                        // order the pages were added to fList.
                        vp_main.setCurrentItem(0);
                        break;
                    case R.id.rb_zhongjiang:
                        vp_main.setCurrentItem(1);
                        break;
                    case R.id.rb_yiduijiang:
                        vp_main.setCurrentItem(2);
                        break;
                    // Any other id leaves the current page unchanged.
                    default:
                        break;
                }
            }
        });
        vp_main.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page to tab, the reverse of the mapping above; a position outside 0 to 2 checks
                // nothing.
                switch (position) {
                    case 0:
                        rg_type.check(R.id.rb_join);
                        break;
                    case 1:
                        rg_type.check(R.id.rb_zhongjiang);
                        break;
                    case 2:
                        rg_type.check(R.id.rb_yiduijiang);
                        break;
                }
            }
        });
        // Runs last, once both listeners exist, so checking rb_join can reach the tab listener and
        // point the pager at page 0.
        rg_type.check(R.id.rb_join);
    }

    /**
     * Serves the fragments already held in fList, so the adapter must only be set after the list
     * is filled; getItem returns those same instances rather than new ones.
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
