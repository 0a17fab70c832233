/*
 * Covers recharge, the recharge log and feedback, each opened from the my page. Recharge refuses
 * an empty and a non-whole amount on the screen; a whole amount paid through Alipay ends unpaid,
 * and one paid through WeChat gets as far as the WeChat pay request, seen through
 * Constant.WX_APP_ID. The recharge log then shows all, only paid and only unpaid entries. A
 * recharge without a login ends with a network notice, and feedback refuses empty text before it
 * is sent and closes.
 */
package com.britetor.rxjrj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.ui.activity.FeedBackActivity;
import com.britetor.rxjrj.ui.activity.RechargeActivity;
import com.britetor.rxjrj.ui.activity.RechargeLogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

public class RechargeAndFeedbackTest extends MineTestBase {

    @Test
    public void rechargeRefusesBadAmountsAndAWholeAmountEndsUnpaidInTheLog() {
        openMine();
        RechargeActivity recharge = tapOpen(R.id.ll_recharge, RechargeActivity.class);
        EditText amount = recharge.findViewById(R.id.et_recharge_num);
        recharge.findViewById(R.id.btn_gotoorder).performClick();
        assertEquals("充值金额不能为空!", ShadowToast.getTextOfLatestToast());
        amount.setText("10.5");
        recharge.findViewById(R.id.btn_gotoorder).performClick();
        // 10.5 is refused: only whole amounts are accepted.
        assertEquals("请输入整数!", ShadowToast.getTextOfLatestToast());

        amount.setText("100");
        recharge.findViewById(R.id.btn_gotoorder).performClick();
        waitFor("the Alipay answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed payment leaves the recharge screen open for another try.
        assertFalse(recharge.isFinishing());

        // WeChat: the order's pay data reach the (not installed) WeChat stand-in; nothing is paid.
        Constant.WX_APP_ID = null;
        // The pay method is switched before the amount is typed and submitted.
        recharge.findViewById(R.id.ll_wxpay).performClick();
        amount.setText("7");
        recharge.findViewById(R.id.btn_gotoorder).performClick();
        waitFor("the WeChat pay request", () -> "wx00000000000001".equals(Constant.WX_APP_ID));
        assertFalse(recharge.isFinishing());

        recharge.findViewById(R.id.rl_recharge_log).performClick();
        RechargeLogActivity log = Robolectric.buildActivity(RechargeLogActivity.class,
                shadowOf(recharge).getNextStartedActivity()).setup().get();
        // The full log holds both earlier kinds of entry, among them the 7元 recharge just made.
        waitFor("all entries", () -> screenText(log).contains("拼购消费") && screenText(log).contains("7元"));
        log.findViewById(R.id.btn_yzf).performClick();
        // btn_yzf keeps only paid entries, so every 待支付 entry disappears.
        waitFor("paid entries", () -> !screenText(log).contains("待支付"));
        assertTrue(screenText(log).contains("拼购消费"));
        log.findViewById(R.id.btn_ycd).performClick();
        // btn_ycd keeps only unpaid entries, so the paid 拼购消费 entries disappear.
        waitFor("unpaid entries", () -> !screenText(log).contains("拼购消费"));
        String unpaid = screenText(log);
        // Both recharges from this test, 100 and 7, are listed as unpaid.
        assertTrue(unpaid, unpaid.contains("账户充值(待支付)") && unpaid.contains("100元") && unpaid.contains("7元"));
    }

    @Test
    public void rechargeWithoutALoginEndsWithANotice() {
        // No openMine here, so no user name is saved and the order request fails.
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        ((EditText) recharge.findViewById(R.id.et_recharge_num)).setText("100");
        recharge.findViewById(R.id.btn_gotoorder).performClick();
        waitFor("the notice", () -> "网络异常!请稍后重试!".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, the latest dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() {
        openMine();
        FeedBackActivity feedback = tapOpen(R.id.ll_feedback, FeedBackActivity.class);
        feedback.findViewById(R.id.btn_sure_submit).performClick();
        // The empty text is refused and the screen stays open.
        waitFor("the refusal", () -> "反馈内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
        ((EditText) feedback.findViewById(R.id.et_feed)).setText("希望增加更多商品");
        feedback.findViewById(R.id.btn_sure_submit).performClick();
        waitFor("the answer", () -> "提交成功,感谢您的反馈!".equals(ShadowToast.getTextOfLatestToast()));
        // A sent feedback closes the screen.
        assertTrue(feedback.isFinishing());
    }
}
