/*
 * Checks the two tabbed main screens under Robolectric: MainsActivity, whose terms dialog, tab
 * labels and pages depend on the stored config, and MainActivity with four fixed tabs. assertTabs
 * walks the tabs in order and finds each page by the tag FragmentPagerAdapter gives it, ending on
 * MinesFragment and waiting out that page's background user reload so that no worker outlives the
 * test. mainsWithConfig rewrites the config the start stored and marks the terms as agreed before
 * building the screen, so the wanted config is read and no dialog covers the tabs.
 * assertLoopsRestWhileStopped checks that the home page's banner and notice timers stop with the
 * screen and move again once it resumes.
 */
package com.britetor.rxjrj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.ui.activity.PubLicWebViewActivity;
import com.britetor.rxjrj.ui.dzwfragment.HomeDzwFragment;
import com.britetor.rxjrj.ui.fragment.CategoryFragment;
import com.britetor.rxjrj.ui.fragment.HomeFragment;
import com.britetor.rxjrj.ui.fragment.HomesFragment;
import com.britetor.rxjrj.ui.fragment.MinesFragment;
import com.britetor.rxjrj.ui.fragment.OrderFragment;
import com.britetor.rxjrj.ui.fragment.ShopCarFragment;
import com.britetor.rxjrj.ui.fragment.TuiJianFragment;
import com.britetor.rxjrj.ui.fragment.XinPingFragment;
import com.britetor.rxjrj.ui.fragment.YwpgFragment;
import com.britetor.rxjrj.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** MainsActivity (terms dialog, tabs by config, back) and MainActivity (four tabs, back). */
public class MainScreensTest extends AppTestBase {

    /**
     * Parallel arrays: tab i is clicked through MAINS_TABS[i] and must be the only one marked
     * through MAINS_ICONS[i]; rl_items is the middle tab that only some configs show.
     */
    private static final int[] MAINS_TABS = {R.id.rl_item1, R.id.rl_item2, R.id.rl_items, R.id.rl_item3, R.id.rl_item4};
    private static final int[] MAINS_ICONS = {R.id.imv_item1, R.id.imv_item2, R.id.imv_items, R.id.imv_item3, R.id.imv_item4};
    /**
     * MainActivity has no middle tab, so these arrays leave out rl_items and imv_items and hold
     * four entries.
     */
    private static final int[] MAIN_TABS = {R.id.rl_item1, R.id.rl_item2, R.id.rl_item3, R.id.rl_item4};
    private static final int[] MAIN_ICONS = {R.id.imv_item1, R.id.imv_item2, R.id.imv_item3, R.id.imv_item4};

    /** Taps each tab in turn: its page is the one shown, of the given class, and only its tab is marked. */
    private static void assertTabs(FragmentActivity screen, int[] tabs, int[] icons, Class<?>... pages) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
        // Captured before the clicks so the wait at the end can tell when the refresh has replaced
        // the user object.
        final Object user = MyApplication.user;
        for (int i = 0; i < tabs.length; i++) {
            screen.findViewById(tabs[i]).performClick();
            // Runs the work the click posted, such as the pager's page change, before the current
            // item is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(i, pager.getCurrentItem());
            Fragment page = screen.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
            assertNotNull("page " + i, page);
            assertSame(pages[i], page.getClass());
            // The pager sets the user-visible hint only on its current page, so this also proves
            // no other page claims to be shown.
            assertTrue(page.isAdded() && page.getUserVisibleHint());
            for (int j = 0; j < icons.length; j++) {
                // Exactly one icon is selected: for i = 2 only icons[2] must be true and every
                // other icon false.
                assertEquals(i + "/" + j, i == j, screen.findViewById(icons[j]).isSelected());
            }
        }
        // MinesFragment (the last page) reloads the user on a worker thread: let it end within this test.
        waitFor("MinesFragment's user refresh", () -> MyApplication.user != user);
        // A short extra idle lets the main-thread work that follows the refresh run before the
        // test ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Back once asks again; back after more than 2 s asks again; back within 2 s exits. */
    private static void assertBackTwiceExits(FragmentActivity screen) throws InterruptedException {
        ShadowToast.reset();
        screen.onBackPressed();
        assertEquals("再次点击退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // The code reads System.currentTimeMillis(), which Robolectric leaves on the real clock here.
        Thread.sleep(2100);
        ShadowToast.reset();
        screen.onBackPressed();
        assertEquals("再次点击退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // Pressed right after the previous one, well inside 2 s, so this press finishes the
        // screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    /** Starts logged in with the served config changed as given, and builds MainsActivity. */
    private static MainsActivity mainsWithConfig(String active, String showDz) {
        // Remembers the seeded phone so launch sees a logged-in user instead of routing to login.
        SPUtils.saveString(MyApplication.mContext, Constant.USER_NAME, SEEDED_PHONE);
        Intent next = launch();
        // The stored config is JSON whose data.content holds another JSON document as a string, so
        // content is parsed separately and later written back as a string.
        JSONObject config = JSONObject.parseObject(SPUtils.getValue(MyApplication.mContext, MyApplication.CONFIG_NAME, ""));
        JSONObject content = JSONObject.parseObject(config.getJSONObject("data").getString("content"));
        content.put("active", active);
        content.put("showDz", showDz);
        // Put back as a string so the stored shape stays the one the screen parses.
        config.getJSONObject("data").put("content", content.toJSONString());
        SPUtils.saveString(MyApplication.mContext, MyApplication.CONFIG_NAME, config.toJSONString());
        // Marks the terms as agreed, the value btn_ty stores, so no dialog is shown over the tabs.
        SPUtils.saveString(MyApplication.mContext, "showXy", "YES");
        return shown(Robolectric.buildActivity(MainsActivity.class, next).setup().get());
    }

    private static String text(FragmentActivity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void termsDialogLinksThenAgreeStoresIt() {
        MainsActivity mains = shown(launchLoggedIn());
        // The dialog appears because nothing has stored showXy yet in this test.
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        terms.findViewById(R.id.tv_yhxy).performClick();
        Intent page = shadowOf(mains).getNextStartedActivity();
        assertEquals(PubLicWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("用户协议", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").endsWith("/jdzj_yhxy.html"));
        terms.findViewById(R.id.tv_yszc).performClick();
        page = shadowOf(mains).getNextStartedActivity();
        assertEquals("隐私政策", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").endsWith("/jdzj_yszc.html"));
        // Both links open their pages but leave the dialog open; only its buttons close it.
        assertTrue(terms.isShowing());

        terms.findViewById(R.id.btn_ty).performClick();
        assertFalse(terms.isShowing());
        assertFalse(mains.isFinishing());
        assertEquals("YES", SPUtils.getValue(mains, "showXy", ""));
        // Agreed once: the next start shows no dialog.
        Robolectric.buildActivity(MainsActivity.class).setup();
        assertSame(terms, ShadowDialog.getLatestDialog());
    }

    @Test
    public void termsDialogDeclineFinishes() {
        MainsActivity mains = shown(launchLoggedIn());
        Dialog terms = ShadowDialog.getLatestDialog();
        // Declining closes the dialog and finishes the screen without storing showXy.
        terms.findViewById(R.id.btn_bty).performClick();
        assertFalse(terms.isShowing());
        assertTrue(mains.isFinishing());
        assertEquals("", SPUtils.getValue(mains, "showXy", ""));
    }

    @Test
    public void prodConfigTabsTapsAndBackTwice() throws InterruptedException {
        MainsActivity mains = shown(launchLoggedIn());
        // Agrees first so the dialog neither covers the tabs nor finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ty).performClick();
        // The seeded config is active prod with showDz 1: the middle tab is shown and the second
        // tab is HomeDzwFragment.
        assertEquals(View.VISIBLE, mains.findViewById(R.id.rl_items).getVisibility());
        assertEquals("我要点赞", text(mains, R.id.tv_item2));
        assertEquals("拼购清单", text(mains, R.id.tv_item3));
        assertTabs(mains, MAINS_TABS, MAINS_ICONS, HomesFragment.class, HomeDzwFragment.class,
                YwpgFragment.class, ShopCarFragment.class, MinesFragment.class);
        // The field the screen keeps for its home page is the very instance the pager shows at
        // position 0.
        assertSame(mains.homesFragment, mains.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":0"));
        assertBackTwiceExits(mains);
    }

    @Test
    public void prodWithoutDzShowsCategory() {
        // Still prod but showDz 0: the second tab falls back to CategoryFragment while the other
        // four pages stay as with showDz 1.
        MainsActivity mains = mainsWithConfig("prod", "0");
        assertEquals("分类", text(mains, R.id.tv_item2));
        assertEquals("拼购清单", text(mains, R.id.tv_item3));
        assertTabs(mains, MAINS_TABS, MAINS_ICONS, HomesFragment.class, CategoryFragment.class,
                YwpgFragment.class, ShopCarFragment.class, MinesFragment.class);
    }

    @Test
    public void notProdShowsCategoryAndOrders() {
        // With active test the middle tab is hidden and the fourth page becomes OrderFragment,
        // even though showDz is 1; performClick still works on the hidden view, so page 2 is still
        // reached in assertTabs.
        MainsActivity mains = mainsWithConfig("test", "1");
        assertEquals(View.GONE, mains.findViewById(R.id.rl_items).getVisibility());
        assertEquals("分类", text(mains, R.id.tv_item2));
        assertEquals("订单", text(mains, R.id.tv_item3));
        assertTabs(mains, MAINS_TABS, MAINS_ICONS, HomesFragment.class, CategoryFragment.class,
                YwpgFragment.class, OrderFragment.class, MinesFragment.class);
    }

    @Test
    public void mainActivityFourTabsAndBackTwice() throws InterruptedException {
        // Logs in by password to obtain the intent for MainActivity, the screen that flow leads
        // to.
        Intent next = PasswordLoginTest.loginToMain();
        MainActivity main = shown(Robolectric.buildActivity(MainActivity.class, next).setup().get());
        View statusBar = main.findViewById(R.id.view_main);
        // view_main is hidden on the first tab; after assertTabs ends on the last tab it is shown,
        // and going back to the first tab hides it again.
        assertEquals(View.GONE, statusBar.getVisibility());
        assertTabs(main, MAIN_TABS, MAIN_ICONS, HomeFragment.class, TuiJianFragment.class,
                XinPingFragment.class, MinesFragment.class);
        assertEquals(View.VISIBLE, statusBar.getVisibility());
        main.findViewById(R.id.rl_item1).performClick();
        assertEquals(View.GONE, statusBar.getVisibility());
        assertBackTwiceExits(main);
    }

    @Test
    public void homeLoopsRestWhileTheScreenIsStopped() {
        SPUtils.saveString(MyApplication.mContext, Constant.USER_NAME, SEEDED_PHONE);
        // Kept as a controller, not just the activity, so the helper can drive pause, stop and
        // restart.
        ActivityController<MainsActivity> mains = Robolectric.buildActivity(MainsActivity.class, launch()).setup();
        assertLoopsRestWhileStopped(mains, mains.get().homesFragment);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                PasswordLoginTest.loginToMain()).setup();
        assertLoopsRestWhileStopped(main, shown(main.get()).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":0"));
    }

    /** The home page's banners and notices move on while its screen is started, not while it is stopped. */
    private static void assertLoopsRestWhileStopped(ActivityController<? extends FragmentActivity> screen, Fragment home) {
        final View[] views = new View[2];
        // The views are looked up inside the wait because the page view only exists once the
        // fragment has created it; they are handed out through the array since the lambda cannot
        // assign locals.
        waitFor("the banners and notices", () -> {
            View page = home.getView();
            views[0] = page == null ? null : page.findViewById(R.id.vp_recharge);
            views[1] = page == null ? null : page.findViewById(R.id.tv_advance);
            return views[0] != null && ((ViewPager) views[0]).getAdapter().getCount() > 0
                    && ((TextView) views[1]).getText().length() > 0;
        });
        ViewPager banners = (ViewPager) views[0];
        TextView notice = (TextView) views[1];
        // Stopped before the item and text are read, so the baseline is what the stopped screen
        // shows.
        screen.pause().stop();
        int item = banners.getCurrentItem();
        String shown = notice.getText().toString();
        // Longer than a banner step (2.5 s) and a notice step (4 s).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertEquals(item, banners.getCurrentItem());
        assertEquals(shown, notice.getText().toString());
        screen.restart().start().resume();
        // Only 100 ms, far below either step, so both the banner and the notice must move right
        // after the resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(banners.getCurrentItem() > item);
        assertNotEquals(shown, notice.getText().toString());
    }
}
