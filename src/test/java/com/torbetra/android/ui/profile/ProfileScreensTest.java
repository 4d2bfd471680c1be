/*
 * Robolectric tests of the profile screens: the signed-in user's data and avatar, the redirect to
 * login when there is no user, the organization screen and the three screens it opens, the
 * nickname and user-information forms, and the business QR code screen. Pictures come from the
 * test server through Picasso, so pictureLoaded advances the clock while it polls until the 64 px
 * picture is in place. The QR screen's bitmap is decoded back with ZXing to check that it encodes
 * the URL passed in its intent. Unlike the message tests, this class does not reset the server
 * before each test; only TestSupport.newPicasso runs.
 */
package com.torbetra.android.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torbetra.android.R;
import com.torbetra.android.TestSupport;
import com.torbetra.android.data.account.UserManager;
import com.torbetra.android.ui.auth.LoginActivity;
import com.torbetra.android.ui.functions.activity.SetUserInformationActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void newPicasso() throws Exception {
        TestSupport.newPicasso();
    }

    /**
     * Waits until Picasso has put the stand-in's 64 px picture into the view; the clock moves on so
     * that its dispatcher's delayed batch runs.
     */
    private static boolean pictureLoaded(ImageView view) {
        return TestSupport.waitFor(() -> {
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            Drawable d = view.getDrawable();
            // Requiring a BitmapDrawable exactly 64 px wide means that a placeholder or any
            // differently sized drawable does not count as loaded.
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 64;
        });
    }

    /**
     * Returns the texts under the view with this id, each followed by a newline, for contains and
     * equality checks.
     */
    private static String row(Activity a, int id) {
        return TestSupport.texts(a.findViewById(id));
    }

    @Test
    public void profileDataShowsTheSignedInUser() {
        TestSupport.signedIn();
        ProfileDataActivity profile = Robolectric.buildActivity(ProfileDataActivity.class).setup().get();
        // The avatar is a nested layout, and its inner order_detail_dimension view holds the
        // picture.
        assertTrue(pictureLoaded(profile.findViewById(R.id.profile_data_avatar)
                .findViewById(R.id.order_detail_dimension)));
        assertTrue(row(profile, R.id.profile_data_nickname).contains("林掌柜"));
        assertTrue(row(profile, R.id.profile_data_name).contains("云山旅游度假区"));
        assertTrue(row(profile, R.id.profile_data_mobile).contains(TestSupport.APPROVED));
        assertTrue(row(profile, R.id.profile_data_department).contains("运营部"));
    }

    @Test
    public void profileDataWithNoUserGoesToLoginAndCloses() {
        // With no current user, setup must start LoginActivity and finish the profile screen.
        UserManager.getInstance().clearCurrentUser();
        ProfileDataActivity profile = Robolectric.buildActivity(ProfileDataActivity.class).setup().get();
        TestSupport.nextStarted(profile, LoginActivity.class);
        assertTrue(profile.isFinishing());
    }

    @Test
    public void organizationShowsDepartmentsAndOpensItsThreeEntries() {
        OrganizationEditActivity org = Robolectric.buildActivity(OrganizationEditActivity.class).setup().get();
        assertEquals("示例单位", ((TextView) org.findViewById(R.id.organization_edit_name)).getText().toString());
        ViewGroup rows = org.findViewById(R.id.organization_edit_container);
        // Exactly three department rows are expected, each one's text a name followed by a number.
        assertEquals(3, rows.getChildCount());
        assertEquals("超级管理员\n0\n", TestSupport.texts(rows.getChildAt(0)));
        assertEquals("财务部\n1\n", TestSupport.texts(rows.getChildAt(1)));
        assertEquals("运营部\n2\n", TestSupport.texts(rows.getChildAt(2)));

        // Each tap is followed by open, which waits for the started screen; all three taps are
        // made on the same organization screen instance in turn.
        org.findViewById(R.id.organization_edit_add_employee).performClick();
        Activity employee = TestSupport.open(org, AddEmployeeActivity.class);
        assertEquals(employee.getString(R.string.add_employees), employee.getTitle().toString());
        assertTrue(TestSupport.texts(employee.findViewById(android.R.id.content))
                .contains(employee.getString(R.string.org_person_name_label)));
        org.findViewById(R.id.organization_edit_add_position).performClick();
        Activity position = TestSupport.open(org, AddPositionActivity.class);
        assertEquals(position.getString(R.string.add_position), position.getTitle().toString());
        org.findViewById(R.id.organization_edit_add_department).performClick();
        Activity department = TestSupport.open(org, AddDepartmentActivity.class);
        assertEquals(department.getString(R.string.add_department), department.getTitle().toString());
        assertTrue(department.findViewById(R.id.add_department_et) instanceof EditText);
    }

    @Test
    public void resetNicknameFillsTheFieldAndUserInformationOpens() {
        ResetNicknameActivity reset = Robolectric.buildActivity(ResetNicknameActivity.class).setup().get();
        assertEquals("Alex", ((EditText) reset.findViewById(R.id.reset_nickname_et)).getText().toString());
        // SetUserInformationActivity is built directly, without an intent, and must still show the
        // name and department labels.
        Activity info = Robolectric.buildActivity(SetUserInformationActivity.class).setup().get();
        String shown = TestSupport.texts(info.findViewById(android.R.id.content));
        assertTrue(shown.contains(info.getString(R.string.org_person_name_label)));
        assertTrue(shown.contains(info.getString(R.string.org_department_label)));
    }

    @Test
    public void businessDimensionShowsNameAvatarAndAQrCodeOfItsUrl() throws Exception {
        // Both URLs point at the test server's static files: Picasso loads the avatar from one,
        // and the other is the text the QR code must encode.
        String url = TestSupport.server().baseUrl() + "static/org1.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusinessDimensionActivity.class)
                .putExtra("name", "云山旅游度假区")
                .putExtra("avatar_url", TestSupport.server().baseUrl() + "static/avatar1.png")
                .putExtra("dimension_url", url);
        BusinessDimensionActivity a = Robolectric.buildActivity(BusinessDimensionActivity.class, intent).setup().get();
        assertEquals("云山旅游度假区", ((TextView) a.findViewById(R.id.dimension_name)).getText().toString());
        assertTrue(pictureLoaded(a.findViewById(R.id.dimension_avatar)));
        ImageView qr = a.findViewById(R.id.dimension_dimension_img);
        // The code is drawn by the AsyncTask on Robolectric's background executor.
        assertTrue(TestSupport.waitFor(() -> qr.getDrawable() != null));
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // getPixels fills the array row by row with a stride of w, which is the layout
        // RGBLuminanceSource reads.
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        // Read as the drawn, unskewed code it is; the reader's camera search misses some of them.
        assertEquals(url, new QRCodeReader().decode(image,
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
    }
}
