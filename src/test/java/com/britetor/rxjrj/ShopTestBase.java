package com.britetor.rxjrj;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.ui.activity.AddressListlActivity;
import com.britetor.rxjrj.utils.SPUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** What the shop tests share: lists, rows, toasts and the address picker round trip. */
abstract class ShopTestBase extends AppTestBase {

    /** Page i of MainsActivity's pager (the fragment its tab shows). */
    static android.support.v4.app.Fragment page(MainsActivity mains, int i) {
        android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) mains.findViewById(R.id.viewPager);
        return ((android.support.v4.app.FragmentPagerAdapter) vp.getAdapter()).getItem(i);
    }

    /** The view of a fragment, once the pager has made it. */
    static View viewOf(final android.support.v4.app.Fragment f) {
        waitFor("the page of " + f.getClass().getSimpleName(), () -> f.getView() != null);
        return f.getView();
    }

    /** The list of a screen's PullToRefreshListView lv_main. */
    static ListView list(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.lv_main)).getRefreshableView();
    }

    /** The adapter's items, without the list's header rows. */
    static int items(ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount();
    }

    /** The row of adapter item i: the one shown, or the one the adapter builds when it is not shown (yet). */
    static View row(ListView lv, int i) {
        int pos = i + lv.getHeaderViewsCount();
        View v = lv.isLayoutRequested() ? null : lv.getChildAt(pos - lv.getFirstVisiblePosition());
        return v != null ? v : lv.getAdapter().getView(pos, null, lv);
    }

    /** The index of the first item whose row shows a text with this part, or -1. */
    static int indexOf(ListView lv, String part) {
        for (int i = 0; i < items(lv); i++) {
            if (text(row(lv, i)).contains(part)) return i;
        }
        return -1;
    }

    /** Taps adapter item i of a list as a person would (its position counts the header rows). */
    static void tapItem(AdapterView<?> lv, View row, int position) {
        lv.performItemClick(row, position, lv.getAdapter().getItemId(position));
    }

    /** A finger's tap: down and up on the view as the screen delivers them, so a disabled view takes no click. */
    static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** All texts under a view, one a line. */
    static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.append(text(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    static void waitToast(final String text) {
        waitFor("the toast " + text, () -> ShadowToast.showedToast(text));
    }

    static Intent nextStarted(Activity a) {
        final Intent[] next = new Intent[1];
        waitFor("a started screen", () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * The caller has just opened AddressListlActivity for a result: builds it from that intent,
     * taps its first address and hands the result back to the caller. Returns the name picked.
     */
    static String pickFirstAddress(Activity caller) {
        Intent request = nextStarted(caller);
        assertEquals(AddressListlActivity.class.getName(), request.getComponent().getClassName());
        AddressListlActivity picker = Robolectric.buildActivity(AddressListlActivity.class, request).setup().get();
        final ListView lv = (ListView) picker.findViewById(R.id.lv_main);
        waitFor("the addresses", () -> items(lv) > 0);
        View first = row(lv, 0);
        tapItem(lv, first, 0);
        assertEquals(2, shadowOf(picker).getResultCode());
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return text(first, R.id.tv_name);
    }

    /**
     * Logs the seeded user in with the start's saved config changed in one key (as if the server
     * had sent it), then starts MainsActivity.
     */
    static MainsActivity launchLoggedInWith(String key, String value) {
        SPUtils.saveString(MyApplication.mContext, Constant.USER_NAME, SEEDED_PHONE);
        Intent next = launch();
        JSONObject config = JSON.parseObject(SPUtils.getValue(MyApplication.mContext, MyApplication.CONFIG_NAME, ""));
        JSONObject content = JSON.parseObject(config.getJSONObject("data").getString("content"));
        content.put(key, value);
        config.getJSONObject("data").put("content", content.toJSONString());
        SPUtils.saveString(MyApplication.mContext, MyApplication.CONFIG_NAME, config.toJSONString());
        return Robolectric.buildActivity(MainsActivity.class, next).setup().get();
    }
}
