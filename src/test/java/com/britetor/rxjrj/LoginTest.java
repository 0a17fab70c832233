/*
 * Drives the login screen under Robolectric, reached through the app's own start flow, and checks
 * the SMS-code button, login by code, the two social-login icons and the two agreement links. Each
 * test first calls openLogin, which asserts that the start routes to LoginActivity and stores the
 * built screen in the login field that every helper taps and reads. sendCode records each text the
 * SMS button takes, so the countdown checks can index into that list. smsTo reads the code the
 * backend holds for a phone, which the screen itself never shows.
 */
package com.britetor.rxjrj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CheckBox;
import android.widget.TextView;

import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.ui.activity.LoginActivity;
import com.britetor.rxjrj.ui.activity.PubLicWebViewActivity;
import com.britetor.rxjrj.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** LoginActivity as the start opens it: SMS code, login by code, QQ and WeChat, agreement pages. */
public class LoginTest extends AppTestBase {

    /**
     * Set by openLogin and read by every helper below, so a test must open the screen before it
     * taps or types.
     */
    private LoginActivity login;

    private LoginActivity openLogin() {
        Intent next = launch();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Built from the very intent the start produced, so whatever that intent carries reaches
        // the screen as on a real launch.
        return login = shown(Robolectric.buildActivity(LoginActivity.class, next).setup().get());
    }

    /** Taps a view, then lets the next frame come (ButterKnife re-arms its clicks after it). */
    private void tap(int id) {
        login.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void typePhone(String phone) {
        login.et_username.setText(phone);
    }

    private String toastAfterTap(int id) {
        // Clears earlier toasts so the wait below can only end on one raised by this tap; a
        // message repeated from a previous step would otherwise pass at once.
        ShadowToast.reset();
        tap(id);
        waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Sends the SMS code for the phone and waits until the button counts down; returns the texts the button showed. */
    private List<String> sendCode(String phone) {
        typePhone(phone);
        final List<String> texts = new ArrayList<>();
        // Attached before the tap so the first tick is caught; afterTextChanged runs once per text
        // change, which gives one list entry per tick.
        login.btn_sms.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            public void onTextChanged(CharSequence s, int a, int b, int c) { }
            public void afterTextChanged(Editable s) { texts.add(s.toString()); }
        });
        tap(R.id.btn_sms);
        // Waits only for the first tick; callers that need the end of the countdown wait for it
        // themselves.
        waitFor("the countdown to start", () -> texts.contains("59S"));
        return texts;
    }

    /** The code the stand-in sent to the phone by SMS, as the user reads it there. */
    private static String smsTo(String phone) {
        String code = backend.Backend.smsCode(phone);
        // Fails, with the code as its message, unless the backend holds exactly six digits for
        // this phone; a null code means no SMS was sent.
        assertTrue(code, code != null && code.matches("\\d{6}"));
        return code;
    }

    @Test
    public void smsCodeReachesOnlyThePhoneAndButtonCountsDown() {
        openLogin();
        List<String> texts = sendCode("13700137001");
        // The reply carries no code: the field stays empty until the user types the SMS's code.
        assertEquals("", login.et_userpwd.getText().toString());
        smsTo("13700137001");
        waitFor("the countdown to end", () -> texts.contains("发送"));
        assertEquals("59S", texts.get(0));
        // Entry 0 is 59S and each tick drops one second, so 1S sits at index 58 and the reset text
        // at 59: sixty entries, with no tick skipped or doubled.
        assertTrue(texts.toString(), texts.indexOf("1S") == 58 && texts.indexOf("发送") == 59);
        assertTrue(login.btn_sms.isClickable());
    }

    @Test
    public void smsCodeRefusesMalformedPhone() {
        openLogin();
        // Ten digits, one short of the eleven the valid numbers here have, so the screen refuses
        // before any request and the code field stays empty.
        typePhone("1230013800");
        assertEquals("请输入正确的手机号码!", toastAfterTap(R.id.btn_sms));
        assertEquals("", login.et_userpwd.getText().toString());
    }

    @Test
    public void codeLoginSetsUserRemembersPhoneAndOpensMains() {
        openLogin();
        sendCode("13700137002");
        // Types the code the phone received, the only way a test can get it, since the reply to
        // the send carries none.
        login.et_userpwd.setText(smsTo("13700137002"));
        ((CheckBox) login.findViewById(R.id.cb_yd)).setChecked(true);
        tap(R.id.btn_login);
        final Intent[] next = new Intent[1];
        // Kept in an array because the lambda can only capture effectively final locals;
        // getNextStartedActivity removes the intent it returns, so it is held for the asserts.
        waitFor("MainsActivity", () -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(MainsActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("13700137002", MyApplication.user.data.phone);
        assertEquals("13700137002", SPUtils.getValue(MyApplication.mContext, Constant.USER_NAME, ""));
        assertTrue(login.isFinishing());
    }

    @Test
    public void codeLoginRefusesUntickedBoxMalformedPhoneAndWrongCode() {
        openLogin();
        sendCode("13700137003");
        assertEquals("请先阅读用户使用协议和隐私政策!", toastAfterTap(R.id.btn_login));
        ((CheckBox) login.findViewById(R.id.cb_yd)).setChecked(true);
        // Again ten digits, now with the box ticked, so the phone rule is the refusal that
        // remains.
        typePhone("2370013700");
        assertEquals("请输入正确的手机号码!", toastAfterTap(R.id.btn_login));
        typePhone("13700137003");
        String code = smsTo("13700137003");
        // Picks a six-digit code certain to differ from the real one: 000000 unless that happens
        // to be the code, then 111111.
        login.et_userpwd.setText(code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", toastAfterTap(R.id.btn_login));
        // A refused login leaves no user, starts no screen and remembers no phone.
        assertNull(MyApplication.user);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", SPUtils.getValue(MyApplication.mContext, Constant.USER_NAME, ""));
    }

    @Test
    public void qqAndWeChatLoginThroughTheirStandIns() {
        openLogin();
        assertEquals("请先阅读用户使用协议和隐私政策!", toastAfterTap(R.id.imv_qqlogin));
        assertEquals("请先阅读用户使用协议和隐私政策!", toastAfterTap(R.id.imv_wxlogin));
        ((CheckBox) login.findViewById(R.id.cb_yd)).setChecked(true);
        // Once the box is ticked the second icon checks for its client app; none is installed on
        // this device, so the tap ends in a toast instead of a login.
        assertEquals("请安装微信客户端!", toastAfterTap(R.id.imv_wxlogin));
        // The QQ stand-in cancels every login: nobody is logged in, the screen stays.
        tap(R.id.imv_qqlogin);
        assertNull(MyApplication.user);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        openLogin();
        tap(R.id.tv_protocol);
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(PubLicWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("用户协议", page.getStringExtra("title"));
        // Only the end of the path is checked, so the host may follow whatever server the app is
        // set to.
        assertTrue(page.getStringExtra("url").endsWith("/jdzj_yhxy.html"));
        // Builds the web page from that same intent to see that it shows the passed title and
        // loads exactly the passed url.
        PubLicWebViewActivity web = Robolectric.buildActivity(PubLicWebViewActivity.class, page).setup().get();
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.title)).getText().toString());
        assertEquals(page.getStringExtra("url"), shadowOf(web.wv_answer).getLastLoadedUrl());

        tap(R.id.tv_protocol2);
        page = shadowOf(login).getNextStartedActivity();
        assertEquals(PubLicWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("隐私政策", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").endsWith("/jdzj_yszc.html"));
    }
}
