/*
 * Drives the password login screen, started by its own intent, and checks both outcomes of
 * USER_LOGIN. passwordLogin fills both fields, taps login and advances the main looper a little;
 * loginToMain builds on it and waits for the MainActivity intent. The success test then reopens
 * the screen without an intent to see the remembered login filled in. The failure test checks the
 * server's message and that no user, no next screen and no IS_LOGIN flag are left behind.
 */
package com.britetor.rxjrj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.ui.activity.FindPassWordActivity;
import com.britetor.rxjrj.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** FindPassWordActivity, started by its intent: password login through USER_LOGIN. */
public class PasswordLoginTest extends AppTestBase {

    /** Logs in with the password; returns the screen, the started intent is then its next started activity. */
    static FindPassWordActivity passwordLogin(String phone, String password) {
        launch(); // the app always starts here: the config is saved
        FindPassWordActivity screen = shown(Robolectric.buildActivity(FindPassWordActivity.class,
                new Intent(MyApplication.mContext, FindPassWordActivity.class)).setup().get());
        screen.et_username.setText(phone);
        screen.et_userpwd.setText(password);
        // Both fields are filled at this point; asserting here fails at once if the button stayed
        // disabled, instead of leaving a later wait to time out.
        assertTrue(screen.btn_login.isEnabled());
        screen.btn_login.performClick();
        // Advances the main looper's clock by 100 ms so that tasks the click posts with a delay
        // run before the caller starts waiting.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return screen;
    }

    /** The MainActivity intent a login with the seeded user's password leads to. */
    static Intent loginToMain() {
        FindPassWordActivity screen = passwordLogin(SEEDED_PHONE, "123456");
        // A one-slot array lets the lambda keep the intent it finds, since a captured local must
        // be effectively final.
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the value is stored inside the
        // condition; a second call would give null.
        waitFor("MainActivity", () -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // The login screen finishes itself once it has started MainActivity.
        assertTrue(screen.isFinishing());
        return next[0];
    }

    @Test
    public void loginSavesPreferencesAndOpensMainActivity() {
        loginToMain();
        assertEquals(SEEDED_PHONE, MyApplication.user.data.phone);
        assertTrue(SPUtils.getBoolean(MyApplication.mContext, Constant.IS_LOGIN, false));
        assertTrue(SPUtils.getBoolean(MyApplication.mContext, Constant.AUTO_LOGIN, false));
        assertEquals(SEEDED_PHONE, SPUtils.getValue(MyApplication.mContext, Constant.USER_NAME, ""));
        assertEquals("123456", SPUtils.getValue(MyApplication.mContext, Constant.PASS_WORD, ""));
        // The next time the screen opens, it fills in the remembered login.
        FindPassWordActivity again = Robolectric.buildActivity(FindPassWordActivity.class).setup().get();
        assertEquals(SEEDED_PHONE, again.et_username.getText().toString());
        assertEquals("123456", again.et_userpwd.getText().toString());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        FindPassWordActivity screen = passwordLogin(SEEDED_PHONE, "000000");
        waitFor("the server's message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login sets no user, starts no screen and leaves IS_LOGIN at its default of
        // false.
        assertNull(MyApplication.user);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(SPUtils.getBoolean(MyApplication.mContext, Constant.IS_LOGIN, false));
    }
}
