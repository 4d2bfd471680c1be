/*
 * Follows the second step of merchant sign-up: after step one, tapping the picture opens a dialog
 * whose positive button picks from the gallery and whose negative button takes a photo. For either
 * source the picture must end up shown from the image loader's memory cache, announced by a
 * success toast, and stored byte for byte under the upyun.dir folder for the new org. Step two
 * must then lead back to login, and the merchant's audit screen must show pending. setUp resets
 * the server, replaces Picasso, points uploads at a temporary folder and grants storage and camera
 * permissions. The last test denies those permissions to check the explanation texts.
 */
package com.torbetra.android.ui.auth;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torbetra.android.R;
import com.torbetra.android.TestSupport;
import com.torbetra.android.ui.functions.activity.SelectPictureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImproveInformationSecondStepTest {
    /**
     * Each test gets a new, empty folder, which the single stored-file count depends on.
     */
    @Rule
    public TemporaryFolder upyun = new TemporaryFolder();
    private ImproveInformationSecondStep step;
    /**
     * Taken from the "id" extra of the intent step one starts; it names the folder the upload
     * lands in.
     */
    private int orgId;

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.server().reset();
        TestSupport.newPicasso();
        // Set before any activity starts so uploads land in the temporary folder; tearDown clears
        // it again.
        System.setProperty("upyun.dir", upyun.getRoot().getPath());
        // Granted up front so the gallery and camera tests reach their source directly; the
        // rationale test denies both again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        System.clearProperty("upyun.dir");
    }

    /**
     * The device's media store as the platform uses it for a target-28 app that hands the camera a
     * file:// Uri: scan_file gives the file a content Uri. A concrete provider base keeps it short.
     */
    public static class MediaStoreStandIn extends SearchRecentSuggestionsProvider {
        /**
         * Static so that fileOf can read what call recorded; the file at index n-1 belongs to the
         * Uri ending in n.
         */
        static final List<File> files = new ArrayList<>();

        static File fileOf(Uri uri) {
            // A Uri ending in "/3" maps to files.get(2), the third path recorded; a last segment
            // that isn't a number throws NumberFormatException.
            return files.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Records arg as a file path and answers with a content Uri numbered by the list size,
            // so the first call gives ".../media/1".
            files.add(new File(arg));
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + files.size()));
            return out;
        }
    }

    /** A real small PNG, as a picture app or the camera would write it. */
    private static byte[] png() throws Exception {
        // A 6 by 4 RGB image with one orange pixel, encoded as PNG so the image loader can decode
        // it.
        BufferedImage image = new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, Color.ORANGE.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Walks step 1 as the new merchant, opens step 2 and picks a source in its dialog. */
    private void openStepTwoAndChoose(int button) {
        // submitStepOne returns the intent step one starts; it carries the org id and is used to
        // build step two.
        Intent next = ImproveInformationTest.submitStepOne(ImproveInformationTest.openForNewMerchant());
        orgId = next.getIntExtra("id", -1);
        step = Robolectric.buildActivity(ImproveInformationSecondStep.class, next).setup().get();
        step.findViewById(R.id.improve_picture_iv).performClick();
        // The tests press BUTTON_POSITIVE for the gallery and BUTTON_NEGATIVE for the camera.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Runs the posted work so the chosen source's activity start is queued before the caller
        // looks for it.
        shadowOf(getMainLooper()).idle();
    }

    /** The view shows a bitmap the image loader decoded from the file. */
    private static boolean shows(ImageView view, File picture) {
        MemoryCache cache = ImageLoader.getInstance().getMemoryCache();
        // Matches cache keys for this file's Uri and requires the view's bitmap to be the very
        // object cached there, so a placeholder or another picture doesn't count.
        for (String key : cache.keys()) {
            if (key.startsWith("file://" + picture.getAbsolutePath() + "_") && view.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) view.getDrawable()).getBitmap() == cache.get(key)) {
                return true;
            }
        }
        return false;
    }

    /** The picture is shown, stored by the upload, sent to the org, and step 2 leads back to login. */
    private void assertShownUploadedAndSent(File picture) throws Exception {
        ImageView view = (ImageView) step.findViewById(R.id.improve_picture_iv);
        assertTrue("picture not shown", TestSupport.waitFor(() -> shows(view, picture)));
        assertTrue(TestSupport.toastShown(step.getString(R.string.improve_upload_pic_success)));
        TestSupport.nextStarted(step, LoginActivity.class);
        // Exactly one file is expected under org/pic/<orgId>/original, with the same bytes as the
        // source picture.
        File[] stored = new File(upyun.getRoot(), "org/pic/" + orgId + "/original").listFiles();
        assertEquals(1, stored.length);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(stored[0].toPath()));
        // Signing in again as this merchant opens the audit screen, whose texts must include the
        // pending state.
        AuditStateActivity audit = TestSupport.open(
                TestSupport.signIn(ImproveInformationTest.NO_ORG, TestSupport.PASSWORD), AuditStateActivity.class);
        assertTrue(TestSupport.texts(audit.getWindow().getDecorView()).contains(audit.getString(R.string.audit_state_pending)));
    }

    @Test
    public void pictureFromTheGalleryIsShownUploadedAndSent() throws Exception {
        // Written to the public Pictures folder so that SelectPictureActivity can list it; the
        // grid's first item is expected to be this file.
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "shop-cover.png");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), png());
        openStepTwoAndChoose(AlertDialog.BUTTON_POSITIVE);
        Intent pick = TestSupport.nextStarted(step, SelectPictureActivity.class);
        SelectPictureActivity select = Robolectric.buildActivity(SelectPictureActivity.class, pick).setup().get();
        GridView grid = (GridView) select.findViewById(R.id.select_picture_grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The picker answers RESULT_OK with the absolute path under "selectedPicture"; the result
        // is then handed to step two as the host would.
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent data = shadowOf(select).getResultIntent();
        assertEquals(picture.getAbsolutePath(), data.getStringExtra("selectedPicture"));
        shadowOf(step).receiveResult(pick, Activity.RESULT_OK, data);
        assertShownUploadedAndSent(picture);
    }

    @Test
    public void pictureFromTheCameraIsShownUploadedAndSent() throws Exception {
        // Registered under the authority "media", so the content Uris it returns resolve back to
        // this class.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        openStepTwoAndChoose(AlertDialog.BUTTON_NEGATIVE);
        Intent capture = shadowOf(step).getNextStartedActivityForResult().intent;
        // Listed among the plain starts too; taken off there, it can't answer a later wait.
        assertSame(capture, shadowOf(step).getNextStartedActivity());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        // The camera app writes the photo to the Uri it was given and answers RESULT_OK.
        File photo = MediaStoreStandIn.fileOf(output);
        Files.write(photo.toPath(), png());
        // The reply carries no data, so step two has to find the photo through the Uri it handed
        // out.
        shadowOf(step).receiveResult(capture, Activity.RESULT_OK, null);
        assertShownUploadedAndSent(photo);
    }

    /** Asked again after a refusal, each source first says why it needs its permission. */
    @Test
    public void refusedBeforeShowsWhyThePermissionIsNeeded() {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        // Both permissions are denied with the rationale flag set, so each source first shows its
        // explanation.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String permission : permissions) {
            packages.setShouldShowRequestPermissionRationale(permission, true);
        }
        openStepTwoAndChoose(AlertDialog.BUTTON_POSITIVE);
        assertTrue(TestSupport.waitFor(() -> TestSupport.texts(step.getWindow().getDecorView()).contains("请允许我们浏览本机图片")));
        // A second tap on the picture, this time choosing the camera.
        step.findViewById(R.id.improve_picture_iv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(TestSupport.waitFor(() -> TestSupport.texts(step.getWindow().getDecorView()).contains("请允许我们使用相机进行拍照")));
    }
}
