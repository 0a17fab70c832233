/*
 * Drives the group-buy shop end to end: a goods opened from the middle tab, its detail screen,
 * adding to the cart, the buy-now dialog with an address pick, the cart tab's checks, counts,
 * deletes and totals, and checkout, plus the first tab's post list. openGoods yields a built
 * detail activity, and addToCart reads the cart tab through cart() and count(). checkedTotal
 * recomputes the shown total from row texts and PRICE, so each total assertion compares the screen
 * with an independent sum. Backend state lasts through a test, and the final reopening of the cart
 * relies on that.
 */
package com.britetor.rxjrj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.britetor.rxjrj.ui.activity.ShopCarActivity;
import com.britetor.rxjrj.ui.activity.YwCreateorderActivity;
import com.britetor.rxjrj.ui.activity.YwGoodsDetailActivity;
import com.britetor.rxjrj.ui.dzwfragment.HomeDzwFragment;
import com.britetor.rxjrj.ui.fragment.ShopCarFragment;
import com.britetor.rxjrj.ui.fragment.YwpgFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** The yw pingou shop: goods tab, goods detail, cart, checkout; and the 我要点赞 posts. */
public class YwShopTest extends ShopTestBase {

    /**
     * Final prices in yuan of the three yw goods, keyed by name. Every checked row's name must be
     * a key here, or PRICE.get returns null and unboxing it in checkedTotal throws.
     */
    private static final Map<String, Integer> PRICE = new HashMap<>();

    static {
        PRICE.put("无线耳机", 9);
        PRICE.put("智能手表", 25);
        PRICE.put("扫地机器人", 30);
    }

    /** Taps the middle tab, then the goods row with this name: its YwGoodsDetailActivity. */
    private static YwGoodsDetailActivity openGoods(MainsActivity mains, String name) {
        mains.findViewById(R.id.rl_items).performClick();
        final ListView goods = list(viewOf((YwpgFragment) page(mains, 2)));
        // The list must hold exactly three goods, the three that PRICE knows.
        waitFor("the yw goods", () -> items(goods) == 3);
        row(goods, indexOf(goods, name)).findViewById(R.id.ll_main).performClick();
        // Robolectric does not start activities by itself, so the intent that the tap recorded is
        // taken with nextStarted and the detail is built from it.
        final YwGoodsDetailActivity detail = Robolectric.buildActivity(YwGoodsDetailActivity.class, nextStarted(mains)).setup().get();
        waitFor("the cart badge", () -> text(detail, R.id.tv_shopcarnum).length() > 0);
        return detail;
    }

    /** The cart list of the 拼购清单 tab, loaded. */
    private static ListView cart(MainsActivity mains) {
        final View page = viewOf((ShopCarFragment) page(mains, 3));
        waitFor("the cart", () -> list(page).isShown());
        return list(page);
    }

    /** Taps 加入购物车 on the detail; the cart tab reloads through the broadcast the detail sends. */
    private static ListView addToCart(MainsActivity mains, YwGoodsDetailActivity detail, final String name) {
        final ListView cart = cart(mains);
        // The count is read before the tap so the wait can require exactly one more, for example 0
        // before a first add and 1 after.
        final int before = count(cart, name);
        detail.findViewById(R.id.btn_addcar).performClick();
        waitFor("the cart to show the added goods", () -> count(cart, name) == before + 1);
        return cart;
    }

    /** The count of the goods in the cart list, 0 when it is not there. */
    private static int count(ListView cart, String name) {
        int i = indexOf(cart, name);
        return i < 0 ? 0 : Integer.parseInt(text(row(cart, i), R.id.tv_num));
    }

    /** The total of the checked cart rows as the cart computes it: price x count. */
    private static int checkedTotal(ListView cart) {
        int total = 0;
        for (int i = 0; i < items(cart); i++) {
            View r = row(cart, i);
            if (r.findViewById(R.id.imv_check).isSelected()) {
                // The greedy pattern removes everything from the first 【 to the last 】, and the
                // part before the first space is kept; a text such as "【第5期】无线耳机 蓝牙" becomes 无线耳机.
                String name = text(r, R.id.tv_goods_name).replaceAll("【.*】", "").split(" ")[0];
                // For example, 无线耳机 with count 2 and 智能手表 with count 1, both checked, give 9*2 +
                // 25*1 = 43.
                total += PRICE.get(name) * Integer.parseInt(text(r, R.id.tv_num));
            }
        }
        return total;
    }

    @Test
    public void ywTabOpensDetailWithRecordsAddsToCartAndOpensCart() {
        MainsActivity mains = launchLoggedIn();
        final YwGoodsDetailActivity detail = openGoods(mains, "无线耳机");
        assertEquals("第5期", text(detail, R.id.tv_qihao));
        assertEquals("9元", text(detail, R.id.tv_finalprice));
        assertEquals("699元", text(detail, R.id.tv_oldprice));
        assertEquals("37%", text(detail, R.id.tv_jindu));
        // The join records load separately from the detail's fields, so the test waits for them.
        waitFor("the join records", () -> text(detail.findViewById(R.id.ll_join_record)).contains("参与了3人次"));

        final ListView cart = addToCart(mains, detail, "无线耳机");
        // The badge must equal the number of distinct lines in the cart list, not the sum of their
        // counts.
        waitFor("the badge", () -> text(detail, R.id.tv_shopcarnum).equals("" + items(cart)));

        detail.findViewById(R.id.imv_shopcar).performClick();
        Intent open = nextStarted(detail);
        assertEquals(ShopCarActivity.class.getName(), open.getComponent().getClassName());
        ShopCarActivity shopCar = Robolectric.buildActivity(ShopCarActivity.class, open).setup().get();
        final View content = shopCar.findViewById(R.id.fl_content);
        waitFor("the cart screen", () -> indexOf(list(content), "无线耳机") >= 0);
        assertFalse(content.findViewById(R.id.tl_title).isShown());
    }

    @Test
    public void buyNowThroughDialogWithAddressPaysUnpaidAndTooManyIsRefused() {
        MainsActivity mains = launchLoggedIn();
        YwGoodsDetailActivity detail = openGoods(mains, "无线耳机");
        detail.findViewById(R.id.btn_pingou).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows ll_address when the user already has an address and ll_setaddress
        // otherwise. Either one leads to the picker, so the test taps whichever is visible.
        View shown = dialog.findViewById(R.id.ll_address).getVisibility() == View.VISIBLE
                ? dialog.findViewById(R.id.ll_address) : dialog.findViewById(R.id.ll_setaddress);
        shown.performClick();
        // pickFirstAddress hands the picker's result back to the detail, which must then show the
        // picked name in the dialog and switch to ll_address.
        assertEquals(pickFirstAddress(detail), text(dialog.findViewById(R.id.tv_recname)).trim());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_address).getVisibility());

        dialog.findViewById(R.id.tv_shi).performClick();
        dialog.findViewById(R.id.rl_add).performClick();
        assertEquals("11", text(dialog.findViewById(R.id.et_buy_num)).trim());
        dialog.findViewById(R.id.btn_pingou).performClick();
        // A valid buy ends at the 支付失败 toast because the backend never completes a payment.
        waitToast("支付失败");

        dialog.findViewById(R.id.tv_bai).performClick(); // 100, more than the 63 left
        dialog.findViewById(R.id.btn_pingou).performClick();
        // pingGouYw builds this refusal from the goods name and throws it before it stores any
        // record or payment.
        waitToast("无线耳机剩余人次不足");
    }

    @Test
    public void cartChecksCountsDeletesTotalsAndChecksOut() {
        MainsActivity mains = launchLoggedIn();
        addToCart(mains, openGoods(mains, "无线耳机"), "无线耳机");
        final ListView cart = addToCart(mains, openGoods(mains, "智能手表"), "智能手表");
        mains.findViewById(R.id.rl_item3).performClick();
        View page = viewOf((ShopCarFragment) page(mains, 3));
        CheckBox all = (CheckBox) page.findViewById(R.id.cb_checkall);
        View totalView = page.findViewById(R.id.tv_totalscore);

        all.performClick();
        assertTrue(all.isChecked());
        assertEquals(checkedTotal(cart) + "元", text(totalView).trim());
        // Unchecking one row unchecks all; the total follows.
        int watch = indexOf(cart, "智能手表");
        // The position passed to tapItem counts header rows, while row() takes the adapter index.
        // A row tap toggles the check of that line.
        tapItem(cart, row(cart, watch), watch + cart.getHeaderViewsCount());
        assertFalse(all.isChecked());
        assertFalse(row(cart, watch).findViewById(R.id.imv_check).isSelected());
        assertEquals(checkedTotal(cart) + "元", text(totalView).trim());
        // The count is captured here and reused after checkout to show that the +1 reached the
        // server.
        int earphones = count(cart, "无线耳机");
        row(cart, indexOf(cart, "无线耳机")).findViewById(R.id.tv_add).performClick();
        assertEquals(earphones + 1, count(cart, "无线耳机"));
        assertEquals(checkedTotal(cart) + "元", text(totalView).trim());
        row(cart, indexOf(cart, "智能手表")).findViewById(R.id.tv_del).performClick();
        assertEquals(-1, indexOf(cart, "智能手表"));
        assertEquals(checkedTotal(cart) + "元", text(totalView).trim());

        page.findViewById(R.id.rl_calc).performClick();
        final YwCreateorderActivity order = Robolectric.buildActivity(YwCreateorderActivity.class, nextStarted(mains)).setup().get();
        // After check-all, the uncheck and the delete, every remaining line is checked, so each
        // one must appear as one child of ll_main.
        assertEquals(ShopCarFragment.shopCarList.size(), order.ll_main.getChildCount());
        int total = 0;
        for (com.britetor.rxjrj.entity.ShopCarEntity.Data d : ShopCarFragment.shopCarList) {
            assertTrue(d.check);
            // The order total is recomputed from the static shopCarList as price x buyNum; for
            // example, a line of 2 earphones at 9 gives 18.
            total += d.goods.goodsFinalPrice.intValue() * Integer.parseInt(d.buyNum);
        }
        assertEquals(total + "元", order.tv_total_price.getText().toString());
        // The address arrives through its own request, so the test waits for it before the
        // picker's choice replaces it.
        waitFor("the address", () -> order.tv_name.getText().length() > 0);
        order.findViewById(R.id.ll_address).performClick();
        assertEquals(pickFirstAddress(order), order.tv_name.getText().toString());
        order.findViewById(R.id.btn_gotoorder).performClick();
        waitToast("支付失败");

        // The count and the delete reached the server: a cart opened now shows them.
        ShopCarActivity again = Robolectric.buildActivity(ShopCarActivity.class, new Intent(mains, ShopCarActivity.class)).setup().get();
        final ListView saved = list(again.findViewById(R.id.fl_content));
        waitFor("the saved cart", () -> count(saved, "无线耳机") == earphones + 1);
        assertEquals(-1, indexOf(saved, "智能手表"));
    }

    @Test
    public void dzwTabShowsTheNewestPosts() {
        MainsActivity mains = launchLoggedIn();
        mains.findViewById(R.id.rl_item2).performClick();
        final ListView posts = list(viewOf((HomeDzwFragment) page(mains, 1)));
        waitFor("the posts", () -> items(posts) == 10);
        // The newest post comes first because getShuoShuoByPageChanelOne sorts the posts by tid,
        // highest first.
        assertTrue(text(row(posts, 0)).contains("今天天气不错"));
    }
}
