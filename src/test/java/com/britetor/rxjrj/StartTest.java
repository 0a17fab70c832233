/*
 * Runs the app's start through AppTestBase's launch(), which returns the intent of the next
 * screen. It checks the three outcomes that depend on the phone remembered under
 * Constant.USER_NAME and on the config saved under MyApplication.CONFIG_NAME. Preferences are set
 * before launch, or rewritten between launch and building MainsActivity, so that the activity
 * reads the changed state.
 */
package com.britetor.rxjrj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.ui.activity.LoginActivity;
import com.britetor.rxjrj.ui.fragment.CategoryFragment;
import com.britetor.rxjrj.ui.fragment.OrderFragment;
import com.britetor.rxjrj.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

    @Test
    public void withoutRememberedPhoneSavesConfigAndOpensLogin() {
        Intent next = launch();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        String config = SPUtils.getValue(MyApplication.mContext, MyApplication.CONFIG_NAME, "");
        // The assert message is the stored config itself, so a failure prints what the start
        // actually saved. Only the presence of a "content" key is checked.
        assertTrue(config, config.contains("\"content\""));
        assertNull(MyApplication.user);
        // What the first screen shows (README: the start command).
        System.out.println("First screen: LoginActivity\n" + screenText(Robolectric.buildActivity(LoginActivity.class, next).setup().get()));
    }

    @Test
    public void rememberedPhoneLoadsUserAndOpensMains() {
        MainsActivity mains = launchLoggedIn();
        assertNotNull(MyApplication.user);
        assertEquals(SEEDED_PHONE, MyApplication.user.data.phone);
        assertEquals("我要点赞", ((TextView) mains.findViewById(R.id.tv_item2)).getText().toString());
    }

    @Test
    public void withoutStoredConfigMainsShowsCategoryAndOrderTabs() {
        SPUtils.saveString(MyApplication.mContext, Constant.USER_NAME, SEEDED_PHONE);
        // The phone is saved before launch so that the start takes the logged-in path. The config
        // is blanked only after launch, because launch saves a fresh config, as the first test
        // shows, and that would overwrite the empty value.
        Intent next = launch();
        // As after a first start whose config request failed, or cleared data.
        SPUtils.saveString(MyApplication.mContext, MyApplication.CONFIG_NAME, "");
        MainsActivity mains = shown(Robolectric.buildActivity(MainsActivity.class, next).setup().get());
        assertEquals("分类", ((TextView) mains.findViewById(R.id.tv_item2)).getText().toString());
        assertEquals("订单", ((TextView) mains.findViewById(R.id.tv_item3)).getText().toString());
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) mains.findViewById(R.id.viewPager)).getAdapter();
        // Without a config, pager slot 1 holds the category page and slot 3 the order page.
        // YwShopTest, which has a config, finds HomeDzwFragment and ShopCarFragment in the same
        // slots.
        assertTrue(pages.getItem(1) instanceof CategoryFragment);
        assertTrue(pages.getItem(3) instanceof OrderFragment);
    }
}
