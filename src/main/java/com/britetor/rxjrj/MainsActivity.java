/*
 * Hosts five fragment pages in a ViewPager, selected from a five-item bottom bar through check,
 * following the same pattern as MainActivity. At startup a JSON config string read from SPUtils
 * decides which fragments fill pages 1 and 3, and which labels the second and fourth bar items
 * show. Until the "showXy" preference holds a value, a centred agreement dialog appears after the
 * views are set up. Declining it finishes the activity; accepting it stores "YES" so it does not
 * appear again. Back must be pressed twice within 2000 ms to leave.
 */
package com.britetor.rxjrj;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.ui.BaseActivity;
import com.britetor.rxjrj.ui.activity.PubLicWebViewActivity;
import com.britetor.rxjrj.ui.dzwfragment.HomeDzwFragment;
import com.britetor.rxjrj.ui.fragment.CategoryFragment;
import com.britetor.rxjrj.ui.fragment.HomesFragment;
import com.britetor.rxjrj.ui.fragment.MinesFragment;
import com.britetor.rxjrj.ui.fragment.OrderFragment;
import com.britetor.rxjrj.ui.fragment.ShopCarFragment;
import com.britetor.rxjrj.ui.fragment.YwpgFragment;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.LogUtils;
import com.britetor.rxjrj.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class MainsActivity extends BaseActivity {
    private List<Fragment> fList;
    private ViewPager vpMain;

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
     * Icon of the middle bar item, which sits at index 2 in imvList and maps to YwpgFragment.
     */
    @Bind(R.id.imv_items)
    public ImageView imv_items;
    @Bind(R.id.tv_items)
    public TextView tv_items;
    private long mExitTime = 0;
    /**
     * Same instance that is placed at page 0; it is null until onCreate runs.
     */
    public HomesFragment homesFragment;
    /**
     * Page 3 fragment chosen in onCreate: ShopCarFragment under the "prod" config, otherwise
     * OrderFragment.
     */
    public Fragment thirdFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mains);
        ButterKnife.bind(this);
        // Without a stored config (first launch, cleared data), pages 1 and 3 are those of a
        // config that is not "prod": CategoryFragment and OrderFragment.
        Fragment secondFragment=null;
        String showConfig = SPUtils.getValue(MyApplication.mContext, MyApplication.CONFIG_NAME, "");
        if (showConfig != null && !"".equals(showConfig)) {
            // The stored string is JSON whose data.content field is itself a JSON string, so it is
            // parsed twice to reach "active" and "showDz".
            JSONObject jsonObject1 = JSONObject.parseObject(showConfig);
            String data = jsonObject1.getJSONObject("data").getString("content");
            JSONObject jsonObject = JSONObject.parseObject(data);
            String showJd = jsonObject.getString("active");
            String showDz =jsonObject.getString("showDz");
            // Example: content {"active":"prod","showDz":"0"} gives CategoryFragment on page 1 and
            // ShopCarFragment on page 3. {"active":"prod"} without showDz leaves showDz null, so
            // "0".equals fails and HomeDzwFragment stays on page 1.
            if ("prod".equals(showJd)) {
                // The middle bar container is made visible only on this branch; the other branches
                // leave its visibility as the layout set it.
                findViewById(R.id.rl_items).setVisibility(View.VISIBLE);
                secondFragment=new HomeDzwFragment();
                tv_item2.setText("我要点赞");

                if("0".equals(showDz)){
                    secondFragment=new CategoryFragment();
                    tv_item2.setText("分类");
                }
                tv_item3.setText("拼购清单");
                thirdFragment=new ShopCarFragment();
            } else {
                secondFragment=new CategoryFragment();
                tv_item3.setText("订单");
                tv_item2.setText("分类");
                thirdFragment=new OrderFragment();
            }
        } else {
            secondFragment=new CategoryFragment();
            tv_item3.setText("订单");
            tv_item2.setText("分类");
            thirdFragment=new OrderFragment();
        }
        if (MyApplication.user.data.ext4 != null && !"".equals(MyApplication.user.data.ext4)) {
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }

        imvList = new ArrayList<ImageView>();
        tvList = new ArrayList<TextView>();
        fList = new ArrayList<Fragment>();
        homesFragment = new HomesFragment();
        // The add order fixes each page index (0 home, 1 second, 2 YwpgFragment, 3 third, 4
        // MinesFragment), and it must match the id-to-index switch in MyBottomOnClickListener.
        fList.add(homesFragment);
        fList.add(secondFragment);
        fList.add(new YwpgFragment());
        fList.add(thirdFragment);
        fList.add(new MinesFragment());
        initView();
        // The agreement is shown when no value is stored under "showXy", that is, null or empty.
        String xieyi = SPUtils.getValue(this, "showXy", "");
        if (xieyi == null || "".equals(xieyi)) {
            showAgreementDialog();
        }
    }

    /**
     * Builds the agreement dialog from page_dialog_xieyi2. dialog is final so that the anonymous
     * click listeners can dismiss it.
     */
    void showAgreementDialog() {
        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);

        View inflate = View.inflate(this, R.layout.page_dialog_xieyi2, null);
        // Both text links open PubLicWebViewActivity with a title and a URL passed through
        // CommonUtil.getFinalUrl, then call CommonUtil.inActivity. The dialog stays open behind
        // the new activity.
        inflate.findViewById(R.id.tv_yhxy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), PubLicWebViewActivity.class)
                        .putExtra("title", "用户协议")
                        .putExtra("url", CommonUtil.getFinalUrl("http://wx.site.example/wx/jdzj_yhxy.html")));
                CommonUtil.inActivity(MainsActivity.this);
            }
        });
        inflate.findViewById(R.id.tv_yszc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), PubLicWebViewActivity.class)
                        .putExtra("title", "隐私政策")
                        .putExtra("url", CommonUtil.getFinalUrl("http://wx.site.example/wx/jdzj_yszc.html")));
                CommonUtil.inActivity(MainsActivity.this);
            }
        });
        // Decline: nothing is saved, so the dialog appears again on the next onCreate.
        inflate.findViewById(R.id.btn_bty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        // Accept: storing "YES" under "showXy" makes the check in onCreate skip the dialog from
        // then on.
        inflate.findViewById(R.id.btn_ty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPUtils.saveString(getBaseContext(), "showXy", "YES");
                dialog.dismiss();
            }
        });
        dialog.setContentView(inflate);
        /**
         * 获取Dialog窗口对象
         */
        Window dialogWindow = dialog.getWindow();
        // 设置Dialog显示的位置
        dialogWindow.setGravity(Gravity.CENTER);
        // 获取窗口参数
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
        // 显示Dialog
        dialog.show();
    }

    /**
     * Returns the icon of the bar item for page 3, the fragment held in thirdFragment.
     */
    public ImageView getImg() {
        return imv_item3;
    }

    private void initView() {
        vpMain = (ViewPager) findViewById(R.id.viewPager);
        // Keeps two pages on each side of the current one alive; from page 2, all five fragments
        // stay retained.
        vpMain.setOffscreenPageLimit(2);
        vpMain.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
        imvList.add(imv_item1);
        tvList.add(tv_item1);
        imvList.add(imv_item2);
        tvList.add(tv_item2);
        imvList.add(imv_items);
        tvList.add(tv_items);
        imvList.add(imv_item3);
        tvList.add(tv_item3);
        imvList.add(imv_item4);
        tvList.add(tv_item4);
        imv_item1.setSelected(true);
        tv_item1.setSelected(true);
        findViewById(R.id.rl_item1).setOnClickListener(new MyBottomOnClickListener());
        findViewById(R.id.rl_item2).setOnClickListener(new MyBottomOnClickListener());
        findViewById(R.id.rl_items).setOnClickListener(new MyBottomOnClickListener());
        findViewById(R.id.rl_item3).setOnClickListener(new MyBottomOnClickListener());
        findViewById(R.id.rl_item4).setOnClickListener(new MyBottomOnClickListener());
    }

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

    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * rl_item1, rl_item2, rl_items, rl_item3 and rl_item4 map to indices 0 to 4; ids not listed do
     * nothing.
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
                case R.id.rl_items:
                    check(2);
                    break;
                case R.id.rl_item3:
                    check(3);
                    break;
                case R.id.rl_item4:
                    check(4);
                    break;
            }
        }
    }

    private void check(int index) {
        vpMain.setCurrentItem(index, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (index == 0) {
            }
        }
        // Example: check(2) selects imv_items and tv_items and deselects the four other
        // icon-and-label pairs.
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
     * Same double-press rule as in MainActivity: a press more than 2000 ms after the last toast
     * shows the toast again, and only a press within that window hides the dialog and finishes.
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
