/*
 * Checks the cash-out order screen: payee fields prefilled from the latest paid cash-out, refusal
 * of a missing amount, and a failed pay that still records a "weizhifu" order. It then checks the
 * status filter of TxOrderLogActivity and the notice shown when nobody is logged in.
 */
package com.britetor.rxjrj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.entity.TjGoodsEntity;
import com.britetor.rxjrj.ui.activity.HbOrderActivity;
import com.britetor.rxjrj.ui.activity.TxOrderLogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Cash-out orders: HbOrderActivity, its pay and TxOrderLogActivity. */
public class HbOrderTest extends AppTestBase {

    @Test
    public void prefilledOrderIsPaidUnpaidAndListedByStatus() throws Exception {
        // CpOrderTest.tjGoods needs the logged-in user's id, so the login comes first; it supplies
        // the HUABETX entry under "bun".
        launchLoggedIn();
        Activity hb = Robolectric.buildActivity(HbOrderActivity.class, new Intent(MyApplication.mContext, HbOrderActivity.class)
                .putExtra("bun", CpOrderTest.tjGoods("HUABETX"))).setup().get();
        String text = screenText(hb);
        assertTrue(text, text.contains("花呗提现") && text.contains("1个工作日内到账"));
        // The name and account of the latest paid cash-out.
        waitFor("the prefill", () -> "wxm@example.com".equals(((TextView) hb.findViewById(R.id.tv_dzzh)).getText().toString()));
        assertEquals("王小明", ((TextView) hb.findViewById(R.id.tv_dzyh)).getText().toString());

        // With the amount field still empty, the order is refused before any pay step.
        hb.findViewById(R.id.btn_gotoorder).performClick();
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请输入正确的提现金额", ShadowToast.getTextOfLatestToast());

        ((EditText) hb.findViewById(R.id.tv_txed)).setText("300");
        // An amount of 300 passes the check. The pay then fails, which leaves the order recorded
        // as "weizhifu".
        hb.findViewById(R.id.btn_gotoorder).performClick();
        waitFor("the pay result", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        hb.findViewById(R.id.rl_order_log).performClick();
        Intent next = shadowOf(hb).getNextStartedActivity();
        assertEquals(TxOrderLogActivity.class.getName(), next.getComponent().getClassName());
        Activity log = Robolectric.buildActivity(TxOrderLogActivity.class, next).setup().get();
        // The new row is recognised by its amount, 300.
        waitFor("the new cash-out", () -> screenText(log).contains("300"));
        assertTrue(screenText(log).contains("weizhifu"));
        // After the btn_ycd filter the new "weizhifu" row is gone, and a seeded "yitaoxian" row of
        // 940.00 remains.
        log.findViewById(R.id.btn_ycd).performClick();
        waitFor("the paid-out ones", () -> !screenText(log).contains("weizhifu"));
        String paidOut = screenText(log);
        assertTrue(paidOut, paidOut.contains("yitaoxian") && paidOut.contains("940.00"));
    }

    @Test
    public void orderWithoutALoginEndsWithANotice() {
        // Without a login tjGoods cannot run, so the bean is made by hand. Data is an inner class
        // and needs a TjGoodsEntity instance to be created, and only the title and remark that the
        // screen shows are set.
        TjGoodsEntity.Data bean = new TjGoodsEntity().new Data();
        bean.title = "花呗提现";
        bean.remark = "1个工作日内到账";
        Bundle bun = new Bundle();
        bun.putSerializable("bean", bean);
        Activity hb = Robolectric.buildActivity(HbOrderActivity.class, new Intent(MyApplication.mContext, HbOrderActivity.class)
                .putExtra("bun", bun)).setup().get();
        ((EditText) hb.findViewById(R.id.tv_txed)).setText("300");
        hb.findViewById(R.id.btn_gotoorder).performClick();
        // MyApplication.user stays null from the base class. The order ends in the network notice,
        // and the latest dialog must not be left open.
        waitFor("the notice", () -> "网络异常!请稍后重试!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
