package com.britetor.rxjrj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.ui.activity.LoginActivity;
import com.britetor.rxjrj.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

    @Test
    public void withoutRememberedPhoneSavesConfigAndOpensLogin() {
        Intent next = launch();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        String config = SPUtils.getValue(MyApplication.mContext, MyApplication.CONFIG_NAME, "");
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
}
