/*
 * Two-page message screen: a ViewPager pages through two MessageFragment instances, and a
 * RadioGroup above it picks the page. The two are kept in step both ways. A checked radio button
 * moves the pager, and a swipe checks the matching button. initView must fill fList before setting
 * the adapter, and it must register the group listener before the final check, so that the first
 * page is selected through the same path as a tap.
 */
package com.britetor.rxjrj.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.britetor.rxjrj.R;
import com.britetor.rxjrj.ui.BaseActivity;
import com.britetor.rxjrj.ui.fragment.MessageFragment;
import com.britetor.rxjrj.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息 个人消息
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {
    public ViewPager vp_main;
    public RadioGroup rg_type;
    /**
     * Page order is fixed: index 0 holds system messages and index 1 personal ones. The adapter
     * and both listeners rely on this order.
     */
    private List<MessageFragment> fList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_message);
        ButterKnife.bind(this);
        findViewById(R.id.rl_back).setOnClickListener(this);
        initView();
    }

    private void initView() {
        vp_main = (ViewPager) findViewById(R.id.vp_main);
        fList = new ArrayList<MessageFragment>();
        // MessageFragment reads "status": "0" lists system messages, "1" the user's own.
        for (int i = 0; i < 2; i++) {
            MessageFragment fragment = new MessageFragment();
            Bundle bun = new Bundle();
            bun.putString("status", i + "");
            fragment.setArguments(bun);
            fList.add(fragment);
        }
        rg_type = (RadioGroup) findViewById(R.id.rg_type);
        // The adapter reads fList for its count and pages, so fList must already hold both
        // fragments here.
        vp_main.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
        rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_xitong:
                        // Moving the pager fires onPageSelected, which checks the same button
                        // again. RadioGroup.check ignores an id that is already checked, so the
                        // two listeners do not loop.
                        vp_main.setCurrentItem(0);
                        break;
                    case R.id.rb_geren:
                        vp_main.setCurrentItem(1);
                        break;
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
                // A swipe to page 0 checks rb_xitong, and a swipe to page 1 checks rb_geren. The
                // group listener then asks for the page already shown, which changes nothing.
                switch (position) {
                    case 0:
                        rg_type.check(R.id.rb_xitong);
                        break;
                    case 1:
                        rg_type.check(R.id.rb_geren);
                        break;
                }
            }
        });
        // This runs after the group listener is set, so it fires onCheckedChanged and selects page
        // 0. Called before that, it would only mark the button.
        rg_type.check(R.id.rb_xitong);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                CommonUtil.outActivity(this);
                break;
        }
    }

    /**
     * FragmentPagerAdapter keeps each fragment once it has been added, so getItem is called only
     * the first time a page is needed. It returns the fList instance that carries the status
     * argument.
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
