package com.britetor.rxjrj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.ui.activity.SplashActivity;
import com.britetor.rxjrj.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Runs the app under Robolectric against the backend stand-in (started once per JVM, before
 * Constant builds its URLs).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** A user the stand-in's seed data holds. */
    protected static final String SEEDED_PHONE = "13800138000";

    @BeforeClass
    public static void startBackend() {
        backend.Backend.startOnce();
    }

    @Before
    public void loggedOut() {
        MyApplication.user = null;
        // Frames come only as the clock is moved on (waitFor), so an endless animation ends no idle().
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Lets the work that the test's screens started on other threads finish and post its results
     * here, while frames are still paused: posted later, it would start an endless animation in
     * the next test's set-up, whose frames are not paused.
     */
    @After
    public void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (Thread.getAllStackTraces().keySet().stream().noneMatch(AppTestBase::runsAppCode)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return;
            }
            Thread.sleep(20);
        }
    }

    private static boolean runsAppCode(Thread thread) {
        if (thread == Thread.currentThread()) {
            return false;
        }
        for (StackTraceElement frame : thread.getStackTrace()) {
            if (frame.getClassName().startsWith("com.britetor.rxjrj.")) {
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper until the condition holds (worker threads post their results there). */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The texts that the screen shows, in view order, one a line. */
    public static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collectText(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Runs the main looper until the activity's first frame: its views are attached, so a tap can
     * come (ButterKnife's clicks re-arm through View.post, which waits for that) and a pager has
     * its pages.
     */
    public static <T extends Activity> T shown(final T activity) {
        waitFor("the first frame", () -> activity.getWindow().getDecorView().isAttachedToWindow());
        return activity;
    }

    /** Starts the app from its launcher and returns the intent of the screen it opens. */
    public static Intent launch() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final org.robolectric.shadows.ShadowActivity shadow = shadowOf(splash);
        final Intent[] next = new Intent[1];
        waitFor("the start to open a screen", () -> (next[0] = shadow.getNextStartedActivity()) != null);
        return next[0];
    }

    /** Logs the seeded user in the way the app remembers a login, then starts the app: MainsActivity. */
    public static MainsActivity launchLoggedIn() {
        SPUtils.saveString(MyApplication.mContext, Constant.USER_NAME, SEEDED_PHONE);
        Intent next = launch();
        assertEquals(MainsActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainsActivity.class, next).setup().get();
    }
}
