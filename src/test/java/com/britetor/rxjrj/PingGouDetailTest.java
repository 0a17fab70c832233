/*
 * Fetches the first group-buy goods from getAllPgGoods with the same parameters the list screen
 * uses, and opens PingGouDetailActivity with it in the "bun" bundle. It checks the shown goods
 * texts, waits for the join records and collapses them. It then drives the buy dialog: the
 * quick-pick buttons and plus and minus change the count, a count above what is left is refused by
 * the server, and after choosing Alipay the buy ends with a failed payment.
 */
package com.britetor.rxjrj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.entity.DbGoodsEntity;
import com.britetor.rxjrj.ui.activity.PingGouDetailActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** PingGouDetailActivity: the goods, its join records, the dialog's count and pay method, pingGou. */
public class PingGouDetailTest extends AppTestBase {

    @Test
    public void showsGoodsAndRecordsAndJoinsUnpaid() throws Exception {
        launchLoggedIn();
        // The goods as DuoBaoFragment fetches and passes them.
        String reply = OkHttpUtils.get().url(Constant.getAllPgGoods).addParams("offset", "1").addParams("limit", "50")
                .addParams("category", "").build().execute().body().string();
        Bundle bun = new Bundle();
        // Takes data.get(0), so the reply must hold at least one goods.
        bun.putSerializable("bean", JSON.parseObject(reply, DbGoodsEntity.class).data.get(0));
        Activity pg = Robolectric.buildActivity(PingGouDetailActivity.class,
                new Intent(MyApplication.mContext, PingGouDetailActivity.class).putExtra("bun", bun)).setup().get();
        String text = screenText(pg);
        // The whole screen text is the assertion message, so a failure shows what was actually
        // rendered.
        assertTrue(text, text.contains("蓝牙音箱") && text.contains("第8期") && text.contains("100人次")
                && text.contains("40%") && text.contains("满100人次开奖"));
        waitFor("the join records", () -> screenText(pg).contains("小明"));
        // The records must have arrived first; the tap then hides ll_join_record.
        pg.findViewById(R.id.ll_cyjl).performClick();
        assertEquals(View.GONE, pg.findViewById(R.id.ll_join_record).getVisibility());

        pg.findViewById(R.id.btn_pingou).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText count = (EditText) dialog.findViewById(R.id.et_buy_num);
        // tv_shaokong fills in everything that is left: 100 人次 with 40% taken leaves 60.
        dialog.findViewById(R.id.tv_shaokong).performClick();
        assertEquals("60", count.getText().toString());
        // More than is left: the server's refusal.
        dialog.findViewById(R.id.tv_bai).performClick();
        dialog.findViewById(R.id.btn_pingou).performClick();
        waitFor("the refusal", () -> "剩余人次不足".equals(ShadowToast.getTextOfLatestToast()));

        dialog.findViewById(R.id.tv_shi).performClick();
        dialog.findViewById(R.id.rl_add).performClick();
        dialog.findViewById(R.id.rl_sub).performClick();
        dialog.findViewById(R.id.rl_sub).performClick();
        // Worked count: tv_shi sets a base, one add and two subtracts net minus one, and the
        // result is 9, so tv_shi set 10.
        assertEquals("9", count.getText().toString());
        dialog.findViewById(R.id.ll_wxpay).performClick();
        dialog.findViewById(R.id.ll_alipay).performClick();
        // Tapping WeChat and then Alipay leaves Alipay selected: the last tap picks the method.
        assertTrue(dialog.findViewById(R.id.imv_alipay).isSelected());
        dialog.findViewById(R.id.btn_pingou).performClick();
        waitFor("the pay result", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
