/*
 * Drives the rental shop through MainsActivity and the activities it starts, each built by hand
 * from the intent it sent. The helpers from ShopTestBase list, row, items, indexOf, tapItem,
 * nextStarted and waitToast do the finding, tapping and waiting. The tests cover the home list,
 * notice and banner dot, filtering by category, the goods detail leading to an order whose price
 * follows the count, an order submitted twice that must count once on the server, adding an
 * address through the three-column province picker, and the picker dropping stale cities and areas
 * when the province changes.
 */
package com.britetor.rxjrj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.entity.HomesDataEntity;
import com.britetor.rxjrj.entity.ProvinceEntity;
import com.britetor.rxjrj.ui.activity.AddressActivity;
import com.britetor.rxjrj.ui.activity.AddressListlActivity;
import com.britetor.rxjrj.ui.activity.CreateOrderActivity;
import com.britetor.rxjrj.ui.activity.GoodsDetailActivity;
import com.britetor.rxjrj.ui.activity.JhddActivity;
import com.britetor.rxjrj.ui.activity.ProvinceActivity;
import com.britetor.rxjrj.ui.activity.PubLicWebViewActivity;
import com.britetor.rxjrj.ui.fragment.CategoryFragment;
import com.britetor.rxjrj.ui.fragment.OrderFragment;
import com.britetor.rxjrj.utils.CommonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The rental shop: home, category, goods detail, order and pay, addresses, orders. */
public class ShopTest extends ShopTestBase {

    /**
     * The goods travels as the "bean" entry of the "bun" bundle, the same way the test itself
     * hands goods to CreateOrderActivity.
     */
    private static HomesDataEntity.Data.Tuijians beanOf(Intent detail) {
        return (HomesDataEntity.Data.Tuijians) detail.getBundleExtra("bun").getSerializable("bean");
    }

    /** How many rental orders the seeded user has on the stand-in. */
    private static int orderCount() throws Exception {
        // Reads data.total from the getOrderList reply, so the count covers all of the user's
        // orders, not only one page of them.
        String reply = OkHttpUtils.post().url(Constant.getOrderList).addParams("userId", MyApplication.user.data.id)
                .build().execute().body().string();
        return JSON.parseObject(reply).getJSONObject("data").getIntValue("total");
    }

    private static ListView homeGoods(MainsActivity mains) {
        final ListView lv = list(viewOf(mains.homesFragment));
        // Exactly 4 recommended goods; later steps depend on row 0 being the phone and entry 1
        // being the camera.
        waitFor("the recommended goods", () -> items(lv) == 4);
        return lv;
    }

    @Test
    public void homeShowsBannerNoticesAndGoodsWhoseRowsOpenTheirPages() {
        MainsActivity mains = launchLoggedIn();
        final View home = viewOf(mains.homesFragment);
        ListView lv = homeGoods(mains);
        assertTrue(text(row(lv, 0)).contains("新款手机 128G"));
        waitFor("a notice", () -> text(home, R.id.tv_advance).contains("租赁"));
        assertEquals("新用户注册即可领取新人礼包", text(home, R.id.tv_advance_title));

        // The red dot follows the banner page: 12dp a page.
        ViewPager vp = (ViewPager) home.findViewById(R.id.vp_recharge);
        // The adapter repeats the banners LOPPIC_DEFAULT_SIZE times, so dividing its count gives
        // the number of distinct banners.
        int banners = vp.getAdapter().getCount() / Constant.LOPPIC_DEFAULT_SIZE;
        assertTrue(banners > 1);
        int p = vp.getCurrentItem() + 1;
        // Skips any page that maps back to the first banner, where the dot's margin would stay 0
        // and show no movement; with 3 banners and current item 5, p goes to 6, then to 7, and the
        // margin expected is 1 × 12dp.
        if (p % banners == 0) p++;
        // false moves without scrolling, so the dot's position can be checked right away.
        vp.setCurrentItem(p, false);
        RelativeLayout.LayoutParams dot = (RelativeLayout.LayoutParams) home.findViewById(R.id.iv_redPoint).getLayoutParams();
        assertEquals((p % banners) * CommonUtil.dp2px(12), dot.leftMargin);

        // The notice title opens the user's page; a goods row opens its detail.
        home.findViewById(R.id.rl_advance).performClick();
        Intent page = nextStarted(mains);
        assertEquals(PubLicWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The notice page is opened for userId=1, the seeded user, with more query parameters
        // following.
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url").startsWith(Constant.BASE_ADDRESS + "/app/page/notice?userId=1&"));
        row(lv, 0).findViewById(R.id.btn_msj).performClick();
        Intent detail = nextStarted(mains);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("新款手机 128G", beanOf(detail).goodsName);
    }

    @Test
    public void categoryGridFiltersGoodsAndRowOpensTheHomeGoodsDetail() {
        // With showDz at 0, the second tab is 分类, as checked next.
        MainsActivity mains = launchLoggedInWith("showDz", "0");
        homeGoods(mains);
        mains.findViewById(R.id.rl_item2).performClick();
        assertEquals("分类", text(mains.findViewById(R.id.tv_item2)).trim());
        View page = viewOf((CategoryFragment) page(mains, 1));
        final GridView grid = (GridView) page.findViewById(R.id.gv_main);
        final ListView lv = list(page);
        waitFor("categories and goods", () -> grid.getAdapter().getCount() == 4 && items(lv) == 4);

        // Position 2 of the grid is the 相机 category; the view is made through the adapter because
        // performItemClick needs one.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 0); // 相机
        waitFor("the camera goods", () -> items(lv) == 1);
        assertTrue(text(row(lv, 0)).contains("微单相机"));
        row(lv, 0).findViewById(R.id.btn_msj).performClick();
        Intent detail = nextStarted(mains);
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The filtered row leads to the detail of the goods with id 2.
        assertEquals("2", beanOf(detail).id);
    }

    @Test
    public void goodsDetailToCreateOrderWithPickedAddressPaysUnpaid() {
        MainsActivity mains = launchLoggedIn();
        row(homeGoods(mains), 0).findViewById(R.id.btn_msj).performClick();
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, nextStarted(mains)).setup().get();
        assertEquals("15.00", text(detail.findViewById(R.id.tv_rzj)).trim());
        assertEquals("500.00", text(detail.findViewById(R.id.tv_bzj)).trim());
        assertEquals(3, ((android.view.ViewGroup) detail.findViewById(R.id.ll_notifys)).getChildCount());

        detail.findViewById(R.id.btn_gotoorder).performClick();
        Intent orderIntent = nextStarted(detail);
        // The detail screen finishes once it hands the goods over to the order screen.
        assertTrue(detail.isFinishing());
        final CreateOrderActivity order = Robolectric.buildActivity(CreateOrderActivity.class, orderIntent).setup().get();
        // getLoadingUriForView gives the URI ImageLoader was asked to show; startsWith allows
        // anything appended to the path.
        String picture = ImageLoader.getInstance().getLoadingUriForView(order.imv_goods_pic);
        assertTrue(picture, picture.startsWith(Constant.BASE_ADDRESS + "/img/p2p-1.png"));

        // Total = price x num + deposit; the count stays at 1 or more.
        assertEquals("515.00元(500.00元保证金)", order.tv_total_price.getText().toString());
        order.findViewById(R.id.tv_add).performClick();
        // Worked total: 2 × 15.00 + 500.00 = 530.00.
        assertEquals("530.00元(500.00元保证金)", order.tv_total_price.getText().toString());
        order.findViewById(R.id.tv_sub).performClick();
        order.findViewById(R.id.tv_sub).performClick();
        assertEquals("1", order.tv_num.getText().toString());
        // From 2, two subtracts stop at 1, so the total goes back to 1 × 15.00 + 500.00 = 515.00.
        assertEquals("515.00元(500.00元保证金)", order.tv_total_price.getText().toString());

        // The default address arrives asynchronously; the pick is made only after it is in place.
        waitFor("the default address", () -> order.tv_name.getText().length() > 0);
        order.findViewById(R.id.ll_address).performClick();
        // pickFirstAddress returns the name the screen must then show.
        assertEquals(pickFirstAddress(order), order.tv_name.getText().toString());

        order.findViewById(R.id.btn_gotoorder).performClick();
        waitToast("支付失败");
        assertFalse(order.isFinishing());
    }

    @Test
    public void ordersTabAndJhddListTheOrderCreated() throws Exception {
        // With active set to test, the third tab reads 订单.
        MainsActivity mains = launchLoggedInWith("active", "test");
        assertEquals("订单", text(mains.findViewById(R.id.tv_item3)).trim());
        homeGoods(mains);
        // An order of 3 cameras, made as the goods detail hands its goods to CreateOrderActivity.
        Bundle bun = new Bundle();
        // Entry 1 of the recommended goods is the camera, the same goods the category test finds.
        bun.putSerializable("bean", mains.homesFragment.tuijians.get(1));
        final CreateOrderActivity order = Robolectric.buildActivity(CreateOrderActivity.class,
                new Intent(mains, CreateOrderActivity.class).putExtra("bun", bun)).setup().get();
        order.findViewById(R.id.tv_add).performClick();
        // Two adds raise the count from 1 to 3.
        order.findViewById(R.id.tv_add).performClick();
        waitFor("the default address", () -> order.tv_name.getText().length() > 0);
        // Submit tapped twice in quick succession: one order.
        int orders = orderCount();
        View submit = shown(order).findViewById(R.id.btn_gotoorder);
        touch(submit);
        touch(submit);
        waitToast("支付失败");
        settle();
        // Both taps came before any reply, yet the server gains exactly one order.
        assertEquals(orders + 1, orderCount());

        mains.findViewById(R.id.rl_item3).performClick();
        final ListView tab = list(viewOf((OrderFragment) page(mains, 3)));
        // The order is found by its total rather than its position, since the tab also lists
        // earlier orders.
        waitFor("the order in the tab", () -> indexOf(tab, "1090.00元") >= 0);
        String shown = text(row(tab, indexOf(tab, "1090.00元")));
        assertTrue(shown, shown.contains("微单相机") && shown.contains("3个"));

        JhddActivity jhdd = Robolectric.buildActivity(JhddActivity.class, new Intent(mains, JhddActivity.class)).setup().get();
        final View content = jhdd.findViewById(R.id.fl_content);
        // JhddActivity lists the same order, again found by its total.
        waitFor("the order in JhddActivity", () -> indexOf(list(content), "1090.00元") >= 0);
    }

    @Test
    public void addressAddedThroughTheProvincePickerIsListedAndEmptyFieldRefused() {
        MainsActivity mains = launchLoggedIn();
        // The controller is kept so the list can be sent to the background and brought back, which
        // makes it reload.
        ActivityController<AddressListlActivity> listCtl = Robolectric.buildActivity(AddressListlActivity.class,
                new Intent(mains, AddressListlActivity.class)).setup();
        final ListView addresses = (ListView) listCtl.get().findViewById(R.id.lv_main);
        waitFor("the addresses", () -> indexOf(addresses, "天河路100号") >= 0);

        listCtl.get().findViewById(R.id.rl_add).performClick();
        Intent addIntent = nextStarted(listCtl.get());
        // The list stops while the add screen is in front, as it would on a device.
        listCtl.pause().stop();
        AddressActivity add = Robolectric.buildActivity(AddressActivity.class, addIntent).setup().get();
        // Confirmed before a region is chosen: refused on the screen.
        add.findViewById(R.id.btn_sure).performClick();
        waitToast("请完善收货地址!");
        assertFalse(add.isFinishing());

        add.findViewById(R.id.et_provice).performClick();
        Intent provIntent = nextStarted(add);
        ProvinceActivity prov = Robolectric.buildActivity(ProvinceActivity.class, provIntent).setup().get();
        int[] columns = {R.id.lv_p, R.id.lv_c, R.id.lv_a};
        int[] taps = {0, 0, 1}; // 广东省 广州市 天河区
        for (int c = 0; c < 3; c++) {
            final ListView lv = (ListView) prov.findViewById(columns[c]);
            // Each column waits for its 2 entries; a tap in one column loads the next.
            waitFor("the area column " + c, () -> items(lv) == 2);
            tapItem(lv, row(lv, taps[c]), taps[c]);
        }
        // The picker ends with result code 2, which is delivered by hand because activities built
        // separately do not pass results to each other.
        assertEquals(2, shadowOf(prov).getResultCode());
        shadowOf(add).receiveResult(provIntent, 2, shadowOf(prov).getResultIntent());
        assertEquals("广东省 广州市 天河区", add.et_provice.getText().toString());

        ((EditText) add.findViewById(R.id.et_name)).setText("赵收货");
        ((EditText) add.findViewById(R.id.et_phone)).setText("13700000001");
        add.findViewById(R.id.btn_sure).performClick();
        waitToast("详细地址不能为空");
        assertFalse(add.isFinishing());

        // nanoTime makes the street unique, so the list search finds this run's address and not
        // one saved by an earlier run.
        final String street = "体育西路" + System.nanoTime() + "号";
        ((EditText) add.findViewById(R.id.et_street)).setText(street);
        add.findViewById(R.id.btn_sure).performClick();
        waitToast("添加成功");
        assertTrue(add.isFinishing());

        // Bringing the list back makes it fetch the addresses again.
        listCtl.restart().start().resume();
        waitFor("the new address in the list", () -> indexOf(addresses, street) >= 0);
    }

    @Test
    public void provincePickerDropsTheCityAndAreasOfTheProvinceBefore() {
        // The picker is opened on its own, with no screen waiting for its result.
        ProvinceActivity prov = Robolectric.buildActivity(ProvinceActivity.class,
                new Intent(MyApplication.mContext, ProvinceActivity.class)).setup().get();
        final ListView p = (ListView) prov.findViewById(R.id.lv_p);
        final ListView c = (ListView) prov.findViewById(R.id.lv_c);
        final ListView a = (ListView) prov.findViewById(R.id.lv_a);
        waitFor("the provinces", () -> items(p) == 2);
        tapItem(p, row(p, indexOf(p, "广东省")), indexOf(p, "广东省"));
        waitFor("the cities", () -> indexOf(c, "广州市") >= 0);
        tapItem(c, row(c, indexOf(c, "广州市")), indexOf(c, "广州市"));
        waitFor("the areas", () -> indexOf(a, "越秀区") >= 0);

        // Another province: its cities are still on their way, and nothing of 广州市 can be tapped.
        int zj = indexOf(p, "浙江省");
        tapItem(p, row(p, zj), zj);
        // Right after the new province is tapped, none of 广州市's city or areas can still be found,
        // even before the new cities have arrived.
        assertEquals(-1, indexOf(c, "广州市"));
        assertEquals(-1, indexOf(a, "越秀区"));
        waitFor("the new cities", () -> indexOf(c, "杭州市") >= 0);
        tapItem(c, row(c, indexOf(c, "杭州市")), indexOf(c, "杭州市"));
        waitFor("the new areas", () -> indexOf(a, "西湖区") >= 0);
        tapItem(a, row(a, indexOf(a, "西湖区")), indexOf(a, "西湖区"));
        // The result holds the chosen province, city and area under the keys p, c and a.
        Bundle bun = shadowOf(prov).getResultIntent().getBundleExtra("bun");
        assertEquals("浙江省 杭州市 西湖区", ((ProvinceEntity.Data) bun.getSerializable("p")).name + " "
                + ((ProvinceEntity.Data) bun.getSerializable("c")).name + " " + ((ProvinceEntity.Data) bun.getSerializable("a")).name);
    }
}
