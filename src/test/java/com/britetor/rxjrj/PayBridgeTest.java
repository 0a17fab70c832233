/*
 * Opens the pay web page the way the H5ADDRESS goods entry does, with the user id and a timestamp
 * appended to its URL. It then calls the page's "phonebook" JavaScript interface by reflection,
 * each call on a fresh thread, because a WebView runs bridge methods off the main thread and the
 * bridge must post its own UI work. The tests cover pubPay ending unpaid and notifying the page,
 * pubPay refusing an empty amount, getContacts echoing its arguments, and returnApp closing the
 * screen.
 */
package com.britetor.rxjrj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.entity.TjGoodsEntity;
import com.britetor.rxjrj.ui.activity.PubLicWebViewPayActivity;
import com.britetor.rxjrj.utils.CommonUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;

/** PubLicWebViewPayActivity's JavaScript bridge, called as the page calls it (off the main thread). */
public class PayBridgeTest extends AppTestBase {

    private Activity pay;
    private WebView web;

    @Before
    public void openPayPage() throws Exception {
        // The page URL carries MyApplication.user.data.id, so a logged-in user must exist first.
        launchLoggedIn();
        // As HotNewFragment opens its H5ADDRESS entry.
        TjGoodsEntity.Data h5 = (TjGoodsEntity.Data) CpOrderTest.tjGoods("H5ADDRESS").getSerializable("bean");
        String url = CommonUtil.getFinalUrl(h5.content) + "?userId=" + MyApplication.user.data.id + "&timpStamp=" + System.currentTimeMillis();
        pay = Robolectric.buildActivity(PubLicWebViewPayActivity.class, new Intent(MyApplication.mContext, PubLicWebViewPayActivity.class)
                .putExtra("title", h5.title).putExtra("url", url)).setup().get();
        web = (WebView) pay.findViewById(R.id.wv_answer);
        // The activity has to load the URL it was given unchanged, query string included.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    /** Calls the bridge method "phonebook".name on a thread of its own, as a page's script does. */
    private Object js(String name, Object... args) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("phonebook");
        // getMethods lists public methods, inherited ones too; only methods marked
        // @JavascriptInterface count, as only those are reachable from a page, and the first one
        // whose name matches is used, whatever its parameters.
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class)) {
                Object[] out = new Object[1];
                Exception[] err = new Exception[1];
                // A separate thread mirrors how a page's script reaches the bridge; work the
                // bridge does without posting to the main thread would show up here.
                Thread t = new Thread(() -> {
                    try {
                        out[0] = m.invoke(bridge, args);
                    } catch (Exception e) {
                        err[0] = e;
                    }
                });
                t.start();
                // join waits for the call to end, and also makes the thread's writes to out and
                // err visible to this thread.
                t.join();
                if (err[0] != null) {
                    // Method.invoke wraps anything the bridge throws in an
                    // InvocationTargetException, so that wrapper is what gets rethrown.
                    throw err[0];
                }
                return out[0];
            }
        }
        throw new AssertionError("no @JavascriptInterface " + name);
    }

    @Test
    public void pubPayPaysThroughPayPublicOrderAndTellsThePageUnpaid() throws Exception {
        js("pubPay", "H5-1001", "aliPay", "9.90");
        waitFor("the pay result", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed payment, the page is told by loading a javascript: URL that calls
        // androidPayNotify with the result code.
        assertEquals("javascript:androidPayNotify('6001')", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pubPayRefusalIsShown() throws Exception {
        js("pubPay", "H5-1002", "aliPay", "");
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);
        // An empty amount is refused; the message is passed as the assertion text so a mismatch
        // shows what was actually shown.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("金额"));
    }

    @Test
    public void getContactsAndReturnApp() throws Exception {
        // getContacts returns its three arguments as a list, in the order they were passed.
        assertEquals(Arrays.asList("H5-1001", "9.90", "aliPay"), js("getContacts", "H5-1001", "9.90", "aliPay"));
        js("returnApp");
        // Waited for, because the close need not happen on the calling thread.
        waitFor("the page to close", () -> pay.isFinishing());
    }
}
