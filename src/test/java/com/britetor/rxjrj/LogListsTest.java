/*
 * Exercises the lists reached from the Mine screen against seeded records: pingou logs, periodic
 * pingou settings, pingou and dz orders, messages, and lottery order rows. Most tests open the
 * Mine screen, tap an entry and build the screen it started. The helpers then run the looper until
 * a fragment or its list has loaded. tab finds pager pages by their "status" argument and fragment
 * finds them by type. rows renders each adapter position anew and returns all its TextView texts,
 * so a test can check which records a tab lists.
 */
package com.britetor.rxjrj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.ui.activity.CpOrderLogActivity;
import com.britetor.rxjrj.ui.activity.DingqiPingouActivity;
import com.britetor.rxjrj.ui.activity.DzOrderActivity;
import com.britetor.rxjrj.ui.activity.KaiJiangActivity;
import com.britetor.rxjrj.ui.activity.MessageActivity;
import com.britetor.rxjrj.ui.activity.MessageDetailActivity;
import com.britetor.rxjrj.ui.activity.PingGouLogActivity;
import com.britetor.rxjrj.ui.activity.PingGouYwOrderActivity;
import com.britetor.rxjrj.ui.fragment.PingouFragment;
import com.britetor.rxjrj.ui.fragment.PingouJoinFragment;
import com.britetor.rxjrj.ui.fragment.PingouYiduijiangFragment;
import com.britetor.rxjrj.ui.fragment.PingouZhongjiangFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LogListsTest extends MineTestBase {

    @Test
    public void pingouLogTabsListTheUsersRecordsByStatus() {
        openMine();
        // PingGouLogActivity holds its tabs in PingouFragment's child fragment manager. The tab
        // fragments are therefore looked up there, once the host has a view.
        PingGouLogActivity log = tapOpen(R.id.ll_pingoulog, PingGouLogActivity.class);
        PingouFragment host = (PingouFragment) fragment(log.getSupportFragmentManager(), PingouFragment.class);
        waitFor("the tabs", () -> host.getView() != null);
        FragmentManager tabs = host.getChildFragmentManager();
        assertTrue(rows(fragment(tabs, PingouJoinFragment.class)).contains("蓝牙音箱"));
        host.getView().findViewById(R.id.rb_zhongjiang).performClick();
        // rb_zhongjiang moves the pager to page 1, the second tab.
        assertEquals(1, ((ViewPager) host.getView().findViewById(R.id.vp_main)).getCurrentItem());
        // The only "won" record is another user's.
        assertFalse(rows(fragment(tabs, PingouZhongjiangFragment.class)).contains("电动牙刷"));
        host.getView().findViewById(R.id.rb_yiduijiang).performClick();
        assertTrue(rows(fragment(tabs, PingouYiduijiangFragment.class)).contains("移动电源"));
    }

    @Test
    public void dingqiPingouSavesTickedRowsWithCountsAndReadsThemBack() {
        openMine();
        DingqiPingouActivity dq = tapOpen(R.id.ll_dqpg, DingqiPingouActivity.class);
        ViewGroup goods = dq.findViewById(R.id.ll_main);
        // The three goods rows come from a reply, so the test waits for all of them before
        // tapping.
        waitFor("the goods", () -> goods.getChildCount() == 3);
        assertEquals("【蓝牙音箱】360度环绕", text(goods.getChildAt(0), R.id.tv_title));
        // Tapping a row toggles its tick, shown by imv_alipay, and the count is typed into that
        // row's et_num.
        goods.getChildAt(0).performClick();
        ((EditText) goods.getChildAt(0).findViewById(R.id.et_num)).setText("3");
        goods.getChildAt(2).performClick();
        ((EditText) goods.getChildAt(2).findViewById(R.id.et_num)).setText("2");
        goods.getChildAt(1).performClick();
        goods.getChildAt(1).performClick(); // ticked and unticked again
        // Saving shows the toast and closes the screen. A second open must read the saved ticks
        // and counts back.
        dq.findViewById(R.id.btn_sure).performClick();
        waitFor("the save", () -> "保存成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dq.isFinishing());

        // Reopened from the same Mine screen: rows 0 and 2 come back ticked with 3 and 2, and row
        // 1, ticked then unticked, stays off.
        DingqiPingouActivity again = tapOpen(R.id.ll_dqpg, DingqiPingouActivity.class);
        ViewGroup saved = again.findViewById(R.id.ll_main);
        waitFor("the saved rows", () -> saved.getChildCount() == 3);
        assertTrue(saved.getChildAt(0).findViewById(R.id.imv_alipay).isSelected());
        assertEquals("3", text(saved.getChildAt(0), R.id.et_num));
        assertFalse(saved.getChildAt(1).findViewById(R.id.imv_alipay).isSelected());
        assertTrue(saved.getChildAt(2).findViewById(R.id.imv_alipay).isSelected());
        assertEquals("2", text(saved.getChildAt(2), R.id.et_num));
    }

    @Test
    public void ywPingouOrdersTabsByStatusAndLatestDraws() {
        openMine();
        PingGouYwOrderActivity orders = tapOpen(R.id.ll_ywpgdd, PingGouYwOrderActivity.class);
        FragmentManager fm = orders.getSupportFragmentManager();
        // Tab "0" lists all of the user's orders. The radio buttons bring forward the pages whose
        // status is "1", "3" and "2", each narrower than "0".
        String all = rows(tab(fm, "0"));
        assertTrue(all, all.contains("无线耳机") && all.contains("扫地机器人"));
        orders.findViewById(R.id.rb_yicanyu).performClick();
        String joined = rows(tab(fm, "1"));
        assertTrue(joined, joined.contains("无线耳机") && !joined.contains("扫地机器人"));
        orders.findViewById(R.id.rb_weizhongjiang).performClick();
        String lost = rows(tab(fm, "3"));
        assertTrue(lost, lost.contains("扫地机器人") && !lost.contains("无线耳机"));
        orders.findViewById(R.id.rb_yizhongjiang).performClick();
        assertEquals(2, ((ViewPager) orders.findViewById(R.id.vp_main)).getCurrentItem());
        assertFalse(rows(tab(fm, "2")).contains("扫地机器人")); // won by another user

        // rl_zuixinkj opens the draws screen, whose list in fl_content shows the seeded draw with
        // its winner and winning number.
        orders.findViewById(R.id.rl_zuixinkj).performClick();
        KaiJiangActivity draws = open(orders, KaiJiangActivity.class);
        String won = rows(draws.getSupportFragmentManager().findFragmentById(R.id.fl_content));
        assertTrue(won, won.contains("扫地机器人") && won.contains("小红") && won.contains("10000023"));
    }

    @Test
    public void dzOrdersListTheUsersOrders() {
        openMine();
        DzOrderActivity dz = tapOpen(R.id.ll_ywdzdd, DzOrderActivity.class);
        // The dz list sits in the fragment in fl_content; one row carries the package, its points
        // and its state.
        String rows = rows(dz.getSupportFragmentManager().findFragmentById(R.id.fl_content));
        assertTrue(rows, rows.contains("点赞套餐A") && rows.contains("200积分") && rows.contains("进行中"));
    }

    @Test
    public void messagesInTwoTabsAndARowOpensItsDetail() {
        openMine();
        MessageActivity messages = tapOpen(R.id.ll_mymessage, MessageActivity.class);
        FragmentManager fm = messages.getSupportFragmentManager();
        // Tab "0" holds system messages and tab "1" personal ones; each must leave out the other
        // kind.
        String system = rows(tab(fm, "0"));
        assertTrue(system, system.contains("系统维护通知") || system.contains("节日祝福"));
        assertFalse(system, system.contains("充值成功"));
        messages.findViewById(R.id.rb_geren).performClick();
        Fragment mine = tab(fm, "1");
        String own = rows(mine);
        assertTrue(own, own.contains("充值成功") && !own.contains("节日祝福"));

        // The first row is the newest: 拼购中奖.
        ListView list = ((PullToRefreshListView) mine.getView().findViewById(R.id.lv_main)).getRefreshableView();
        // Positions count the header views, so the first data row sits at the header count.
        // performItemClick also needs a row view, and a freshly rendered one is passed.
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(first, null, list), first, 0);
        // The row tap starts MessageDetailActivity, which shows that first row's title and
        // content.
        MessageDetailActivity detail = open(messages, MessageDetailActivity.class);
        assertEquals("拼购中奖", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("恭喜您在第2期拼购中奖。", ((TextView) detail.findViewById(R.id.tv_content)).getText().toString());
    }

    /**
     * Takes and removes the next intent that from started, and fails if it names another screen.
     */
    private static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /**
     * Waits until the manager holds a fragment of the type; with several, the last in the list is
     * returned.
     */
    private static Fragment fragment(FragmentManager fm, Class<?> cls) {
        Fragment[] found = new Fragment[1];
        waitFor(cls.getSimpleName(), () -> {
            for (Fragment f : fm.getFragments()) if (cls.isInstance(f)) found[0] = f;
            return found[0] != null;
        });
        return found[0];
    }

    /** The pager page whose "status" argument is this. */
    private static Fragment tab(FragmentManager fm, String status) {
        Fragment[] found = new Fragment[1];
        waitFor("tab " + status, () -> {
            for (Fragment f : fm.getFragments()) {
                if (f != null && f.getArguments() != null && status.equals(f.getArguments().getString("status"))) found[0] = f;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits until the fragment's page has loaded, then answers the texts of its list rows. */
    private static String rows(Fragment f) {
        // The wait ends only when the page exists and its first child is visible, which these
        // tests take as the sign that the list has loaded.
        waitFor("the list of " + f, () -> f.getView() != null
                && ((ViewGroup) f.getView()).getChildAt(0).getVisibility() == View.VISIBLE);
        ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.lv_main)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        StringBuilder out = new StringBuilder();
        // Each row is rendered anew with no view to reuse, starting after the headers. Such views
        // are never attached, so collect checks no visibility and hidden texts count too.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            collect(adapter.getView(i, null, list), out);
        }
        return out.toString();
    }

    /**
     * Appends the text of every TextView, empty ones included, depth first in child order.
     */
    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    @Test
    public void cpOrderRowReusedForAnOrderWithoutRemarkShowsNoRemark() {
        // A second seeded user, whose lottery orders include one without a remark.
        openMine("13900139000");
        // Built without an intent; the order list is the fragment in fl_content.
        CpOrderLogActivity log = Robolectric.buildActivity(CpOrderLogActivity.class).setup().get();
        Fragment orders = log.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        // rows runs the adapter, so this wait covers both the load and the presence of the seeded
        // order.
        waitFor("the seeded orders", () -> rows(orders).contains("2024-03-07 09:00:00"));
        ListView list = ((PullToRefreshListView) orders.getView().findViewById(R.id.lv_main)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        int withRemark = -1;
        int without = -1; // the seeded order that has no remark
        // Rows are matched by the time they show, since their positions depend on the seeded data.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount(); i++) {
            String time = text(adapter.getView(i, null, list), R.id.tv_time);
            if ("2024-03-06 10:00:00".equals(time)) withRemark = i;
            if ("2024-03-07 09:00:00".equals(time)) without = i;
        }
        // Rendered without reuse, the row with a remark shows its numbers in tv_no. It is then
        // passed back as the view to reuse for the order without a remark, whose tv_no must come
        // out empty.
        View row = adapter.getView(withRemark, null, list);
        assertEquals("02 11 16 24 30 05 09", text(row, R.id.tv_no));
        // The list hands that row on to the order without a remark.
        assertEquals("", text(adapter.getView(without, row, list), R.id.tv_no));
    }

    @Test
    public void dingqiPingouPreselectsNoRowForASavedIdThatOnlyBeginsWithItsId() throws Exception {
        openMine();
        // Saved earlier: goods PGA2, which the list no longer offers; the first row is PGA.
        OkHttpUtils.post().url(Constant.updateUserDbConfig).addParams("content", "PGA2,5#")
                .addParams("user_id", MyApplication.user.data.id).build().execute().close();
        // The saved content is sent and its response closed before this tap, so the screen loads
        // that content.
        DingqiPingouActivity dq = tapOpen(R.id.ll_dqpg, DingqiPingouActivity.class);
        ViewGroup goods = dq.findViewById(R.id.ll_main);
        waitFor("the goods", () -> goods.getChildCount() == 3);
        // The first row's id PGA is only a prefix of the saved PGA2, so the row must stay unticked
        // with an empty count.
        assertFalse(goods.getChildAt(0).findViewById(R.id.imv_alipay).isSelected());
        assertEquals("", text(goods.getChildAt(0), R.id.et_num));
    }
}
