/*
 * Checks the user page (MinesFragment) opened through openMine, after which mains holds the host
 * screen and page its root view. Most tests first wait for the balance text, because the name,
 * score and rows are only final once the background user refresh has run. The tests cover the
 * shown user and config rows, signing for points, the version check with download and install,
 * logout, rows that open other screens, and the page built when no config was stored.
 */
package com.britetor.rxjrj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.britetor.rxjrj.application.Constant;
import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.ui.activity.AddressListlActivity;
import com.britetor.rxjrj.ui.activity.HeadPhotoActivity;
import com.britetor.rxjrj.ui.activity.LoginActivity;
import com.britetor.rxjrj.ui.activity.NickActivity;
import com.britetor.rxjrj.ui.activity.PubLicWebViewActivity;
import com.britetor.rxjrj.ui.fragment.MinesFragment;
import com.britetor.rxjrj.utils.CommonUtil;
import com.britetor.rxjrj.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class MinePageTest extends MineTestBase {

    @Test
    public void pageShowsRefreshedUserAndConfigRowsAndCopiesAContact() {
        openMine();
        // The balance comes only from the refresh through getUserByOpenId.
        waitFor("the user refresh", () -> "88.50".equals(text(page, R.id.tv_money)));
        // Read after the balance arrived, so the name and score also come from the refreshed user.
        assertEquals("小明", text(page, R.id.tv_username));
        assertEquals("120", text(page, R.id.tv_myscore));
        // Config active "prod", showDz "1".
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_recharge).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_ywpgdd).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_ywdzdd).getVisibility());
        ViewGroup contacts = page.findViewById(R.id.ll_server);
        // Three contact rows, built from the config; with no config stored the list stays empty,
        // as the last test shows.
        assertEquals(3, contacts.getChildCount());
        View wechat = contacts.getChildAt(0);
        assertEquals("客服微信", text(wechat, R.id.tv_key));
        // Copying puts the row's value on the system clipboard and then raises a toast.
        wechat.findViewById(R.id.contack_server).performClick();
        ClipboardManager clip = (ClipboardManager) mains.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("rxjrj-kefu", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signWithoutUserIsRefused() {
        openMine();
        waitFor("the user refresh", () -> "88.50".equals(text(page, R.id.tv_money)));
        // Cleared only after the refresh, or the refresh could set the user again before the tap.
        MyApplication.user = null;
        page.findViewById(R.id.rl_sign).performClick();
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signAddsScoreOnceADay() {
        // The other seeded user, so that the first user's score stays as the other tests read it.
        openMine("13900139000");
        // This balance belongs to the second seeded user, so seeing it means the refresh for this
        // phone has finished.
        waitFor("the user refresh", () -> "12.00".equals(text(page, R.id.tv_money)));
        assertEquals("未签到", text(page, R.id.tv_sigin));
        page.findViewById(R.id.rl_sign).performClick();
        waitFor("the sign", () -> "已签到".equals(text(page, R.id.tv_sigin)));
        // One sign gives 310; the second tap must bring the refusal toast and leave the score at
        // 310.
        assertEquals("310", text(page, R.id.tv_myscore));
        page.findViewById(R.id.rl_sign).performClick();
        waitFor("the refusal", () -> "今天已签到,明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("310", text(page, R.id.tv_myscore));
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        openMine();
        // Into the app's private folder, not external storage that other apps can write.
        File apk = new File(mains.getFilesDir(), "temp.apk");
        // Removed first so the bytes read below come from this download and not from an earlier
        // run.
        apk.delete();
        page.findViewById(R.id.check_version).performClick();
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_main) != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("是否更新版本至1.1", text(update.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(2, ((ViewGroup) update.findViewById(R.id.ll_main)).getChildCount());
        update.findViewById(R.id.btn_sure).performClick();
        assertFalse(update.isShowing());
        // Confirming replaces the update dialog with the progress dialog that holds pb_jindu.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.findViewById(R.id.pb_jindu) != null && progress.isShowing());
        Intent[] install = new Intent[1];
        // (The storage permission request, if any, opens first.)
        waitFor("the install", () -> (install[0] = shadowOf(mains).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The installer reads it through the app's file provider, by a read grant.
        assertEquals("content", install[0].getData().getScheme());
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("rxjrj 1.1 update package (stand-in)",
                new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        // Queries the same content uri the installer would open; the provider must report the
        // file's name and its size on disk.
        try (Cursor c = mains.getContentResolver().query(install[0].getData(), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("temp.apk", c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(apk.length(), c.getLong(c.getColumnIndex(OpenableColumns.SIZE)));
        }
        // The last progress report (all bytes in) closes the progress dialog.
        assertFalse(progress.isShowing());
    }

    @Test
    public void currentVersionIsAlreadyNewest() {
        openMine();
        // Makes the installed version equal the served 1.1, so the check finds nothing newer.
        shadowOf(mains.getPackageManager()).getInternalMutablePackageInfo(mains.getPackageName()).versionName = "1.1";
        page.findViewById(R.id.check_version).performClick();
        waitFor("the answer", () -> "当前版本已是最新版本!".equals(ShadowToast.getTextOfLatestToast()));
        Dialog latest = ShadowDialog.getLatestDialog();
        // A latest dialog is allowed only if it is not the update dialog with ll_main.
        assertTrue("no update dialog", latest == null || latest.findViewById(R.id.ll_main) == null);
    }

    @Test
    public void logoutAsksThenCancelStaysAndConfirmOpensLogin() {
        openMine();
        waitFor("the user refresh", () -> "88.50".equals(text(page, R.id.tv_money)));
        page.findViewById(R.id.logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog, opens nothing and keeps the remembered phone.
        confirm.findViewById(R.id.btn_cancel).performClick();
        assertFalse(confirm.isShowing());
        assertNull(shadowOf(mains).getNextStartedActivity());
        assertEquals(SEEDED_PHONE, SPUtils.getValue(MyApplication.mContext, Constant.USER_NAME, ""));

        page.findViewById(R.id.logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        // Confirm clears the remembered phone, opens login and finishes the host screen.
        assertEquals("", SPUtils.getValue(MyApplication.mContext, Constant.USER_NAME, ""));
        assertEquals(LoginActivity.class.getName(), shadowOf(mains).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mains.isFinishing());
        // A new start in the same process no longer opens the logged-out user.
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void rowsOpenTheirPagesWithTitleAndUrl() {
        openMine();
        // Help and about must carry the url CommonUtil.getFinalUrl builds from their constants;
        // the agreement rows are checked by title here and by url in the login and terms tests.
        checkPage(R.id.ll_help, PubLicWebViewActivity.class, "帮助中心", CommonUtil.getFinalUrl(Constant.help));
        checkPage(R.id.about, PubLicWebViewActivity.class, "关于我们", CommonUtil.getFinalUrl(Constant.about));
        checkPage(R.id.ll_yhxy, PubLicWebViewActivity.class, "用户协议", null);
        checkPage(R.id.ll_yszc, PubLicWebViewActivity.class, "隐私政策", null);
        // Null title and url skip the intent checks, but the built page must still show whatever
        // the row passed.
        checkPage(R.id.ll_nick, NickActivity.class, null, null);
        checkPage(R.id.ll_headphoto, HeadPhotoActivity.class, null, null);
        // The address list is not a web page, so only the class it opens is checked.
        tapOpen(R.id.ll_address, AddressListlActivity.class);

        page.findViewById(R.id.ll_zxzh).performClick();
        Dialog zxzh = ShadowDialog.getLatestDialog();
        assertTrue(zxzh.isShowing());
        zxzh.findViewById(R.id.btn_zdl).performClick();
        assertFalse(zxzh.isShowing());
    }

    /** Taps the row: the page shows the title it was given and loads the url it was given. */
    private void checkPage(int row, Class<? extends PubLicWebViewActivity> cls, String title, String url) {
        // tap returns the intent the row started, which the asserts below then read.
        Intent next = tap(row);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        if (title != null) assertEquals(title, next.getStringExtra("title"));
        if (url != null) assertEquals(url, next.getStringExtra("url"));
        // Built from the row's own intent; NickActivity and HeadPhotoActivity can go through here
        // because they extend PubLicWebViewActivity.
        PubLicWebViewActivity shown = org.robolectric.Robolectric.buildActivity(cls, next).setup().get();
        assertEquals(next.getStringExtra("title"), text(shown.getWindow().getDecorView(), R.id.title));
        WebView web = shown.findViewById(R.id.wv_answer);
        assertEquals(next.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pageOpensWhenNoConfigWasStored() {
        Intent next = PasswordLoginTest.loginToMain();
        // As after a start whose config request failed.
        SPUtils.saveString(MyApplication.mContext, MyApplication.CONFIG_NAME, null);
        MainActivity main = shown(Robolectric.buildActivity(MainActivity.class, next).setup().get());
        main.findViewById(R.id.rl_item4).performClick();
        waitFor("the my page", () -> {
            // This screen keeps no field for the page, so the fragment manager is searched until
            // MinesFragment has its view and the balance has arrived.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MinesFragment && f.getView() != null) {
                    page = f.getView();
                }
            }
            return page != null && "88.50".equals(text(page, R.id.tv_money));
        });
        assertEquals("小明", text(page, R.id.tv_username));
        // With no config stored there are no contact rows.
        assertEquals(0, ((ViewGroup) page.findViewById(R.id.ll_server)).getChildCount());
    }
}
