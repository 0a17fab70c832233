package com.britetor.rxjrj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.britetor.rxjrj.ui.fragment.MinesFragment;

import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts logged in and opens the last tab, the "my" page (MinesFragment), as a person would. */
public abstract class MineTestBase extends AppTestBase {

    protected ActivityController<MainsActivity> mainsScreen;
    protected MainsActivity mains;
    protected View page;

    protected View openMine() {
        return openMine(SEEDED_PHONE);
    }

    protected View openMine(String phone) {
        SPUtils.saveString(MyApplication.mContext, Constant.USER_NAME, phone);
        mainsScreen = Robolectric.buildActivity(MainsActivity.class, launch()).setup();
        mains = mainsScreen.get();
        mains.findViewById(R.id.rl_item4).performClick();
        waitFor("the my page", () -> {
            for (Fragment f : mains.getSupportFragmentManager().getFragments()) {
                if (f instanceof MinesFragment && f.getView() != null) {
                    page = f.getView();
                }
            }
            return page != null && page.findViewById(R.id.tv_username) != null;
        });
        return page;
    }

    /** Comes back to the page from a screen it opened. */
    protected void comeBack() {
        mainsScreen.pause().stop().restart().start().resume();
    }

    /** Taps a row of the page and answers the intent of the screen it opens. */
    protected Intent tap(int id) {
        page.findViewById(id).performClick();
        Intent next = shadowOf(mains).getNextStartedActivity();
        assertNotNull("a screen opens", next);
        return next;
    }

    /** Taps a row and builds the screen it opens, checking which one it is. */
    protected <T extends Activity> T tapOpen(int id, Class<T> cls) {
        Intent next = tap(id);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
