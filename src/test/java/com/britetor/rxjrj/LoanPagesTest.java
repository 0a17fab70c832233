/*
 * Tests the loan lists on MainActivity's three tabs and the pages a row opens, after a logged-in
 * launch. The lists load on worker threads, so every check first waits, through find, for a known
 * product name among the shown views. pageOf picks a tab's fragment page by type. clickRowIn taps
 * the nearest clickable ancestor of a text and returns the intent that MainActivity then started,
 * which the test builds into the next screen. find is static and also used by CpOrderTest.
 */
package com.britetor.rxjrj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.britetor.rxjrj.ui.fragment.HomeFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.britetor.rxjrj.entity.DaiKuanEntity;
import com.britetor.rxjrj.ui.activity.ProductDetailActivity;
import com.britetor.rxjrj.ui.activity.PubLicWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** MainActivity's loan tabs, the loan detail page and the web page they open. */
public class LoanPagesTest extends AppTestBase {

    /**
     * Built directly rather than from the intent that launchLoggedIn checks; the fragments and
     * started intents the tests read all belong to it.
     */
    private MainActivity main;

    @Before
    public void openMain() {
        launchLoggedIn();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeShowsBannerNoticesAndLoansAndRowOpensWebPage() {
        // Seeing a product name inside the pager shows that the home list reply has been bound.
        waitFor("the home loans", () -> find(main.findViewById(R.id.viewPager), "极速贷") != null);
        View home = main.findViewById(R.id.viewPager);
        // The scrolling notice is filled from its own reply, so it is waited on separately, by the
        // start of its text.
        waitFor("a notice", () -> ((TextView) home.findViewById(R.id.tv_advance)).getText().toString().startsWith("用户"));
        assertTrue(((android.support.v4.view.ViewPager) home.findViewById(R.id.vp_recharge)).getAdapter().getCount() > 0);
        // The count leaves out the list's header and footer views, so 3 is the number of loan rows
        // alone.
        ListView list = ((PullToRefreshListView) pageOf(HomeFragment.class).findViewById(R.id.lv_main)).getRefreshableView();
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // isJumpUrl 10000001: the product's own page.
        Intent next = clickRow(main, "极速贷");
        assertEquals(PubLicWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("极速贷", next.getStringExtra("title"));
        assertTrue(next.getStringExtra("url"), next.getStringExtra("url").endsWith("/app/page/loan"));
    }

    @Test
    public void tuiJianListsRecommendedAndRowOpensDetailWhoseApplyOpensPage() {
        // rl_item2 switches to the TuiJian tab, whose page pageOf then waits for.
        main.findViewById(R.id.rl_item2).performClick();
        View page = pageOf(com.britetor.rxjrj.ui.fragment.TuiJianFragment.class);
        waitFor("the recommended loans", () -> find(page, "信用借") != null);
        // The recommended list holds 信用借 and 极速贷 but not 小额贷, which the XinPing tab lists instead.
        assertNotNull(find(page, "极速贷"));
        assertEquals(null, find(page, "小额贷"));
        Intent next = clickRowIn(page, "信用借");
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(ProductDetailActivity.class, next).setup().get();
        String text = screenText(detail);
        assertTrue(text, text.contains("信用借") && text.contains("1.2%") && text.contains("人工审核")
                && text.contains("芝麻分600以上") && text.contains("1:上班族") && text.contains("3:借款"));
        // Apply on the detail page starts PubLicWebViewActivity, built next from that intent.
        detail.findViewById(R.id.btn_apply).performClick();
        Intent apply = shadowOf(detail).getNextStartedActivity();
        assertEquals(PubLicWebViewActivity.class.getName(), apply.getComponent().getClassName());
        // The web page shows the title and loads the url it is given.
        Activity web = Robolectric.buildActivity(PubLicWebViewActivity.class, apply).setup().get();
        assertEquals("信用借", ((TextView) web.findViewById(R.id.title)).getText().toString());
        // The WebView's shadow records the last url asked for, so the test can see which page was
        // loaded.
        String url = shadowOf((WebView) web.findViewById(R.id.wv_answer)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/app/page/loan2"));
    }

    @Test
    public void xinPingListsNewLoansAndRowOpensDetail() {
        main.findViewById(R.id.rl_item3).performClick();
        View page = pageOf(com.britetor.rxjrj.ui.fragment.XinPingFragment.class);
        waitFor("the new loans", () -> find(page, "小额贷") != null);
        // The new-loan tab leaves out 极速贷, which the home and recommended tabs show.
        assertEquals(null, find(page, "极速贷"));
        Intent next = clickRowIn(page, "小额贷");
        // The row hands its record on as a Serializable under "bean", inside the "bun" bundle
        // extra.
        DaiKuanEntity.Data.Records bean = (DaiKuanEntity.Data.Records) next.getBundleExtra("bun").getSerializable("bean");
        assertEquals("小额贷", bean.productName);
    }

    /**
     * Polls the fragment manager while the looper runs, since a tab page exists only after the
     * pager has made it. With several matches, the last one that has a view is taken. A null
     * answer from getFragments is read as an empty list.
     */
    private View pageOf(Class<?> type) {
        View[] page = new View[1];
        waitFor(type.getSimpleName(), () -> {
            java.util.List<android.support.v4.app.Fragment> all = main.getSupportFragmentManager().getFragments();
            for (android.support.v4.app.Fragment f : all == null ? java.util.Collections.<android.support.v4.app.Fragment>emptyList() : all) {
                if (type.isInstance(f) && f.getView() != null) {
                    page[0] = f.getView();
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    private Intent clickRow(Activity activity, String text) {
        return clickRowIn(activity.getWindow().getDecorView(), text);
    }

    /**
     * The started intent is read from main, so root must lie in MainActivity's window. The loop
     * climbs from the matched text to the nearest ancestor with a click listener, since the text
     * view itself need not be clickable.
     */
    private Intent clickRowIn(View root, String text) {
        View v = find(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** The shown TextView with exactly this text, or null. */
    static View find(View view, String text) {
        // A hidden view hides its whole subtree, so texts on a page that is not shown are never
        // found. The search is depth first, and the first match in child order wins.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View f = find(((ViewGroup) view).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }
}
