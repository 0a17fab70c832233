/*
 * Drives the lottery order flow against the backend the tests start. Each test begins from a
 * logged-in CpOrderActivity built with the goods entry that HotNewFragment would pass. It taps
 * controls and reads the outcome from toasts, view texts and the intents the screens start. A
 * screen started by a tap is not run by itself: the test takes the recorded intent with
 * getNextStartedActivity and builds the next activity from it, so every hop between screens is
 * explicit. tjGoods is shared with HbOrderTest, and view lookup by text comes from
 * LoanPagesTest.find.
 */
package com.britetor.rxjrj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.entity.TjGoodsEntity;
import com.britetor.rxjrj.ui.activity.CpOrderActivity;
import com.britetor.rxjrj.ui.activity.CpOrderLogActivity;
import com.britetor.rxjrj.ui.activity.DscpActivity;
import com.britetor.rxjrj.ui.activity.OrderDetailActivity;
import com.britetor.rxjrj.ui.activity.RechargeActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Lottery orders: CpOrderActivity, its pay, DscpActivity, CpOrderLogActivity and OrderDetailActivity. */
public class CpOrderTest extends AppTestBase {

    /**
     * Built fresh by openCpOrder before each test; openLog and the Dscp test read the intents it
     * starts.
     */
    private Activity cp;

    /**
     * tjGoods reads MyApplication.user.data.id, which the base class clears before each test, so
     * the login has to come first.
     */
    @Before
    public void openCpOrder() throws Exception {
        launchLoggedIn();
        cp = Robolectric.buildActivity(CpOrderActivity.class, new Intent(MyApplication.mContext, CpOrderActivity.class)
                .putExtra("bun", tjGoods("CPDAIGOU"))).setup().get();
        // The goods arrive from a worker thread, so the set-up waits until the 大乐透 entry is on
        // screen; every test then starts with the grid filled.
        waitFor("the lottery goods", () -> LoanPagesTest.find(cp.getWindow().getDecorView(), "大乐透") != null);
    }

    /** HotNewFragment's entry of this tjType, fetched as HotNewFragment fetches it, as it passes it on. */
    static Bundle tjGoods(String tjType) throws Exception {
        // execute() blocks the test thread until the reply is read, so no looper work is needed
        // here. The query asks only for the first 50 entries, so a type beyond them is not found.
        String reply = OkHttpUtils.get().url(Constant.getAllTjGoods).addParams("offset", "1").addParams("limit", "50")
                .addParams("extra", "1").addParams("userId", MyApplication.user.data.id).build().execute().body().string();
        // The first entry with a matching tjType wins. It is stored under the key "bean" as a
        // Serializable, in the bundle that the order screens take from their "bun" extra.
        for (TjGoodsEntity.Data d : JSON.parseObject(reply, TjGoodsEntity.class).data) {
            if (tjType.equals(d.tjType)) {
                Bundle bun = new Bundle();
                bun.putSerializable("bean", d);
                return bun;
            }
        }
        // Failing with the asked type's name points straight at a missing seed entry, rather than
        // at a null much later.
        throw new AssertionError(tjType);
    }

    private String text(int id) {
        return ((TextView) cp.findViewById(id)).getText().toString();
    }

    @Test
    public void orderWithChosenNumbersIsPaidUnpaidAndListedWithoutTicket() {
        // The default lottery's heading, draw days and unit price are checked before anything is
        // tapped.
        String text = screenText(cp);
        assertTrue(text, text.contains("彩票代购") && text.contains("每周二、四、日开奖"));
        assertEquals("2.00", text(R.id.tv_price));
        // Another lottery: its notice lines and price.
        View row = LoanPagesTest.find(cp.getWindow().getDecorView(), "大乐透");
        // The matched TextView need not be clickable itself, so the loop climbs its parents to the
        // row view that takes the tap.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertTrue(screenText(cp).contains("每周一、三、六开奖"));
        // From the starting count of 1, the two adds and one subtract go 2, 3, 2, and the asserted
        // price follows that count.
        cp.findViewById(R.id.tv_add).performClick();
        cp.findViewById(R.id.tv_add).performClick();
        cp.findViewById(R.id.tv_sub).performClick();
        assertEquals("2", text(R.id.tv_num));
        assertEquals("4.00", text(R.id.tv_price));
        // Choosing fixed numbers reveals et_buy_num; it is asserted visible before the numbers are
        // typed into it.
        cp.findViewById(R.id.ll_zhiding).performClick();
        assertEquals(View.VISIBLE, cp.findViewById(R.id.et_buy_num).getVisibility());
        ((EditText) cp.findViewById(R.id.et_buy_num)).setText("03 09 15 21 27 33 08");
        ((EditText) cp.findViewById(R.id.tv_zfb_name)).setText("王小明");
        ((EditText) cp.findViewById(R.id.tv_zfb_account)).setText("13800138000");
        cp.findViewById(R.id.btn_gotoorder).performClick();
        // The pay attempt ends in the 支付失败 toast. The screen stays open, so the order log can
        // still be reached from it.
        waitFor("the pay result", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!cp.isFinishing());

        // The order log lists it unpaid, without a ticket.
        Activity log = openLog();
        // The log loads on a worker thread. Waiting for the typed numbers to appear proves that
        // this new order reached the list.
        waitFor("the new order", () -> screenText(log).contains("03 09 15 21 27 33 08"));
        String listed = screenText(log);
        assertTrue(listed, listed.contains("大乐透") && listed.contains("weizhifu") && listed.contains("4.00元"));
        // An order without a ticket shows a label that only toasts. Unlike 查看票据 in the filter
        // test, it must start no screen.
        View ticket = LoanPagesTest.find(log.getWindow().getDecorView(), "暂未出票");
        ticket.performClick();
        assertEquals("暂未出票!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(log).getNextStartedActivity());
    }

    /**
     * Only the name is left blank, so the refusal has to come from the name check. The wait
     * accepts any toast, and the assert pins down which one it is.
     */
    @Test
    public void emptyAlipayNameIsRefused() {
        ((EditText) cp.findViewById(R.id.tv_zfb_name)).setText("");
        ((EditText) cp.findViewById(R.id.tv_zfb_account)).setText("13800138000");
        cp.findViewById(R.id.btn_gotoorder).performClick();
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付宝姓名不能为空", ShadowToast.getTextOfLatestToast());
    }

    /**
     * create, start and resume without visible(): the goods reply is still queued on the main
     * looper, so the taps change the count before any goods are known.
     */
    @Test
    public void quantityChosenBeforeTheGoodsArriveCountsInThePrice() throws Exception {
        // Not yet shown, so the goods' reply still waits on the main looper when the taps come.
        Activity early = Robolectric.buildActivity(CpOrderActivity.class, new Intent(MyApplication.mContext,
                CpOrderActivity.class).putExtra("bun", tjGoods("CPDAIGOU"))).create().start().resume().get();
        // The taps go 1, 2, 3, 2, and the count shows at once.
        early.findViewById(R.id.tv_add).performClick();
        early.findViewById(R.id.tv_add).performClick();
        early.findViewById(R.id.tv_sub).performClick();
        TextView price = early.findViewById(R.id.tv_price);
        assertEquals("2", ((TextView) early.findViewById(R.id.tv_num)).getText().toString());
        // The price can only be worked out once the goods reply is handled. Reaching 4.00 shows
        // that the reply applies the count already chosen instead of resetting it.
        waitFor("the price of two", () -> "4.00".equals(price.getText().toString()));
    }

    /**
     * With the entry's id set to "0" the goods query finds nothing, which covers both an empty
     * grid and an order with no goods.
     */
    @Test
    public void categoryWithoutGoodsListsNoneAndAnOrderEndsWithANotice() throws Exception {
        Bundle bun = tjGoods("CPDAIGOU");
        ((TjGoodsEntity.Data) bun.getSerializable("bean")).id = "0"; // the stand-in holds no goods for it
        Activity empty = Robolectric.buildActivity(CpOrderActivity.class, new Intent(MyApplication.mContext,
                CpOrderActivity.class).putExtra("bun", bun)).setup().get();
        GridView grid = empty.findViewById(R.id.gv_cp);
        // An adapter being set, even an empty one, marks that the reply was handled.
        waitFor("the empty goods list", () -> grid.getAdapter() != null);
        assertEquals(0, grid.getAdapter().getCount());
        // Ordering with no goods ends in the network notice, and the latest dialog must not be
        // left showing.
        empty.findViewById(R.id.btn_gotoorder).performClick();
        waitFor("the notice", () -> "网络异常!请稍后重试!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * btn_mrcp starts DscpActivity, which is built from the recorded intent.
     */
    @Test
    public void dscpShowsBalanceSavesSwitchAndOpensRecharge() {
        cp.findViewById(R.id.btn_mrcp).performClick();
        Intent next = shadowOf(cp).getNextStartedActivity();
        Activity dscp = Robolectric.buildActivity(DscpActivity.class, next).setup().get();
        // The balance shown is the seeded one for the logged-in user.
        assertEquals("88.50", ((TextView) dscp.findViewById(R.id.tv_money)).getText().toString());
        assertTrue(screenText(dscp).contains("余额不足时暂停参与"));
        // The switch starts on the bkq side. Tapping ll_kq saves remotely, and only after the
        // success toast does the in-memory user read creatorId "YES".
        assertTrue(dscp.findViewById(R.id.imv_bkq).isSelected());
        dscp.findViewById(R.id.ll_kq).performClick();
        waitFor("the switch saved", () -> "操作成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("YES", MyApplication.user.data.creatorId);
        assertTrue(dscp.findViewById(R.id.imv_kq).isSelected());
        dscp.findViewById(R.id.ll_bkq).performClick();
        // Switching back is checked on the in-memory user, which must read "NO" once the save
        // returns.
        waitFor("the switch saved off", () -> "NO".equals(MyApplication.user.data.creatorId));
        // The recharge row starts RechargeActivity; that screen is checked only by the class its
        // intent names.
        dscp.findViewById(R.id.rl_recharge).performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(dscp).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The lists change only after the looper has run the reload, so each filter step waits for the
     * rows to change rather than asserting right after the tap.
     */
    @Test
    public void logFiltersByStatusAndTicketOpensOrderDetail() {
        Activity log = openLog();
        // The unfiltered list holds seeded "yichudan" orders, and btn_yzf leaves none of them.
        waitFor("the orders", () -> screenText(log).contains("yichudan"));
        log.findViewById(R.id.btn_yzf).performClick();
        waitFor("the paid orders (none)", () -> !screenText(log).contains("yichudan"));
        log.findViewById(R.id.btn_ycd).performClick();
        waitFor("the ticketed orders", () -> screenText(log).contains("yichudan"));
        assertTrue(!screenText(log).contains("weizhifu"));
        // A ticketed order's 查看票据 label opens OrderDetailActivity, which shows the seeded ticket's
        // lottery, count and amount.
        LoanPagesTest.find(log.getWindow().getDecorView(), "查看票据").performClick();
        Intent next = shadowOf(log).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(OrderDetailActivity.class, next).setup().get();
        String text = screenText(detail);
        assertTrue(text, text.contains("双色球") && text.contains("5个") && text.contains("10.00元"));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only what this tap
     * started; a null means that the tap started nothing.
     */
    private Activity openLog() {
        cp.findViewById(R.id.rl_order_log).performClick();
        Intent next = shadowOf(cp).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CpOrderLogActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CpOrderLogActivity.class, next).setup().get();
    }
}
