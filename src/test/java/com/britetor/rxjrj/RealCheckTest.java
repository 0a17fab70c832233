/*
 * Opens the identity check from the my page and walks it to the end. Submitting is refused for
 * each missing input in turn: name, then number, then the front picture. Two pictures are then
 * picked, one through a file URI and one through a content URI; the test waits for both uploads
 * and downloads them again to compare the bytes. The final save shows its toast, finishes the
 * screen and writes a '#'-joined record into MyApplication.user.data.qq, and after returning to
 * the my page its status text changes. pick fakes the permission grant and the picker result;
 * field reads the screen's private zm and bm by reflection.
 */
package com.britetor.rxjrj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.EditText;

import com.britetor.rxjrj.application.MyApplication;
import com.britetor.rxjrj.ui.activity.RealCheckActivity;
import com.britetor.rxjrj.utils.CommonUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RealCheckTest extends MineTestBase {

    /**
     * Gives each test its own folder for the front picture, deleted when the test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private RealCheckActivity check;

    @Test
    public void twoPicturesUploadedThenNameAndNumberSavedAndPageShowsInReview() throws Exception {
        openMine();
        check = tapOpen(R.id.ll_checkname, RealCheckActivity.class);
        // Each submit checks one missing input, in a fixed order, and stops at the first one
        // missing.
        check.findViewById(R.id.btn_sure).performClick();
        assertEquals("请输入身份证名称!", ShadowToast.getTextOfLatestToast());
        ((EditText) check.findViewById(R.id.et_name)).setText("王小明");
        check.findViewById(R.id.btn_sure).performClick();
        assertEquals("请输入身份证身份证号码!", ShadowToast.getTextOfLatestToast());
        ((EditText) check.findViewById(R.id.et_card)).setText("110101199001011234");
        check.findViewById(R.id.btn_sure).performClick();
        assertEquals("请上传身份证正面信息!", ShadowToast.getTextOfLatestToast());

        // Small arbitrary contents; only their round trip through upload and download is compared.
        byte[] front = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        byte[] back = {(byte) 0xff, (byte) 0xd8, 4, 5, 6};
        File frontFile = tmp.newFile("front.png");
        Files.write(frontFile.toPath(), front);
        pick(R.id.ll_pic, Uri.fromFile(frontFile));
        Uri backUri = Uri.parse("content://picker.test/back");
        // registerInputStream makes the content resolver return these bytes for backUri, so the
        // second pick exercises the content URI path.
        shadowOf(check.getContentResolver()).registerInputStream(backUri, new ByteArrayInputStream(back));
        pick(R.id.ll_video, backUri);
        // zm and bm hold "" until their upload answers with a stored path.
        waitFor("both uploads", () -> !"".equals(field("zm")) && !"".equals(field("bm")));
        // fetch downloads each stored path, proving the bytes reached the server unchanged.
        assertArrayEquals(front, fetch(field("zm")));
        assertArrayEquals(back, fetch(field("bm")));

        check.findViewById(R.id.btn_sure).performClick();
        waitFor("the save", () -> "上传完成!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(check.isFinishing());
        // Record layout: rzz, name, card number, front path, back path, each followed by '#'.
        assertEquals("rzz#王小明#110101199001011234#" + field("zm") + "#" + field("bm") + "#", MyApplication.user.data.qq);

        // Resuming the main screen makes the my page read the user again and show the new status.
        comeBack();
        waitFor("认证中", () -> "认证中".equals(text(page, R.id.tv_rz)));
    }

    /** Taps a picture slot, allows storage access, and hands the picker's answer back. */
    private void pick(int slot, Uri picked) {
        check.findViewById(slot).performClick();
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Granting in the shadow alone does not call back into the activity, so the result is
        // delivered by hand with request code 100.
        shadowOf(check.getApplication()).grantPermissions(perms);
        check.onRequestPermissionsResult(100, perms,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = shadowOf(check).getNextStartedActivityForResult();
        // The picker must be a document picker; receiveResult then answers it with the chosen URI
        // as its data.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        shadowOf(check).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    private String field(String name) throws Exception {
        // zm and bm are private fields of RealCheckActivity, so they are read by reflection from
        // the current screen.
        Field f = RealCheckActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return (String) f.get(check);
    }

    private static byte[] fetch(String url) throws Exception {
        // getFinalUrl turns a stored path into a full URL; the whole body is read as bytes.
        return new OkHttpClient().newCall(new Request.Builder().url(CommonUtil.getFinalUrl(url)).build())
                .execute().body().bytes();
    }
}
