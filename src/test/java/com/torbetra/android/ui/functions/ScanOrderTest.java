/*
 * Checks the two ways of entering an order code: the camera scanner ContinuousCaptureActivity and
 * the typing screen CheckOrderNumberActivity. Codes reach the scanner through the barcode view's
 * private callback, called by reflection, and reach the typing screen by filling its field and
 * clicking submit. Each path must start the detail activity for the order's type with the order in
 * the order_item extra, or show a toast. Taking the server offline and back shows that a failed
 * send does not block sending the same code again. shopData and order reach into the server's
 * private state and also serve OrderListTest.
 */
package com.torbetra.android.ui.functions;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.torbetra.android.R;
import com.torbetra.android.TestSupport;
import com.torbetra.android.models.function.OrderListClass;
import com.torbetra.android.ui.functions.activity.AccommodationDetailActivity;
import com.torbetra.android.ui.functions.activity.CateringDetailActivity;
import com.torbetra.android.ui.functions.activity.CheckOrderNumberActivity;
import com.torbetra.android.ui.functions.activity.ContinuousCaptureActivity;
import com.torbetra.stub.shopapi.ShopApiServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scanning (ContinuousCaptureActivity) and typing (CheckOrderNumberActivity) an order code. */
@RunWith(RobolectricTestRunner.class)
public class ScanOrderTest {
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void signIn() {
        TestSupport.server().reset();
        TestSupport.signedIn();
    }

    /** A list the stand-in holds (its state, as another client would leave it). */
    @SuppressWarnings("unchecked")
    static List<JsonObject> shopData(String name) throws Exception {
        // Reads the server's private data field, then the named list inside it; the list returned
        // is the one the server answers from, so edits to its objects show in later replies.
        Field data = ShopApiServer.class.getDeclaredField("data");
        data.setAccessible(true);
        Object shop = data.get(TestSupport.server());
        Field list = shop.getClass().getDeclaredField(name);
        list.setAccessible(true);
        return (List<JsonObject>) list.get(shop);
    }

    /** An order as the stand-in holds it now. */
    static JsonObject order(String id) throws Exception {
        // Linear search by id; an unknown id fails with an AssertionError naming it instead of
        // returning null.
        for (JsonObject order : shopData("orders")) {
            if (order.get("id").getAsString().equals(id)) {
                return order;
            }
        }
        // A thrown error rather than null means a mistyped id cannot surface later as a
        // NullPointerException.
        throw new AssertionError(id);
    }

    private static ContinuousCaptureActivity scanner() {
        // CAMERA is granted before setup, so the activity's permission check passes when it is
        // created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(ContinuousCaptureActivity.class).setup().get();
    }

    /** Hands a decoded code to the barcode view's own callback, as its decoder does. */
    private static void scan(ContinuousCaptureActivity activity, String code) throws Exception {
        BarcodeView view = ((CompoundBarcodeView) activity.findViewById(R.id.barcode_scanner)).getBarcodeView();
        // Calling the field BarcodeView holds for decoded results skips the camera; only the text
        // and the QR_CODE format are set on the result.
        Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(view)).barcodeResult(
                new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
    }

    private static void assertOpensOrder(Activity from, Class<? extends Activity> detail, String orderId) {
        Intent intent = TestSupport.nextStarted(from, detail);
        // The extra is read back as the serialized OrderListClass and compared by id.
        assertEquals(orderId, ((OrderListClass) intent.getSerializableExtra("order_item")).id);
    }

    @Test
    public void aScannedCodeOpensTheDetailScreenOfItsOrderTypeAndTheInputEntryTheTypingScreen() throws Exception {
        ContinuousCaptureActivity activity = scanner();
        scan(activity, "ZS0000000001");
        // The ZS code resolves to order 1000032, which opens in AccommodationDetailActivity.
        assertOpensOrder(activity, AccommodationDetailActivity.class, "1000032");
        activity.findViewById(R.id.barcode_input_entry).performClick();
        TestSupport.nextStarted(activity, CheckOrderNumberActivity.class);
    }

    @Test
    public void anUnknownScannedCodeShowsItsToastAndACodeWhoseSendingFailedIsSentAgain() throws Exception {
        ContinuousCaptureActivity activity = scanner();
        scan(activity, "ZS9999999999");
        assertTrue(TestSupport.toastShown(activity.getString(R.string.send_fail)));
        // Clearing recorded toasts keeps the next check from matching the toast just shown.
        ShadowToast.reset();
        TestSupport.server().offline(true);
        // Offline, a known code also gets send_fail; back online, the same code must open its
        // order, so the earlier failure may not mark it as handled.
        scan(activity, "ZS0000000001");
        assertTrue(TestSupport.toastShown(activity.getString(R.string.send_fail)));
        TestSupport.server().offline(false);
        scan(activity, "ZS0000000001");
        assertOpensOrder(activity, AccommodationDetailActivity.class, "1000032");
    }

    @Test
    public void aCameraDeniedBeforeShowsWhyItIsNeeded() {
        // With the rationale flag set and no grant, the screen must show its explanation, searched
        // across all texts under the content root.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        ContinuousCaptureActivity activity = Robolectric.buildActivity(ContinuousCaptureActivity.class).setup().get();
        assertTrue(TestSupport.waitFor(() -> TestSupport.texts(activity.findViewById(android.R.id.content))
                .contains("请允许我们使用相机进行拍照")));
    }

    private static void submit(CheckOrderNumberActivity activity, String code) {
        ((EditText) activity.findViewById(R.id.check_order_number_input_et)).setText(code);
        activity.findViewById(R.id.check_order_number_submit).performClick();
    }

    @Test
    public void aTypedCodeOpensTheDetailScreenOfItsOrderType() {
        CheckOrderNumberActivity activity = Robolectric.buildActivity(CheckOrderNumberActivity.class).setup().get();
        submit(activity, "CY0000000001");
        // The CY code resolves to catering order 1000038.
        assertOpensOrder(activity, CateringDetailActivity.class, "1000038");
    }

    @Test
    public void aTypedCodeIsCheckedBeforeAndAfterItIsSent() {
        CheckOrderNumberActivity activity = Robolectric.buildActivity(CheckOrderNumberActivity.class).setup().get();
        // An empty field and an 11-character code, one digit short of the 12 used elsewhere, are
        // refused with their own toasts; a well-formed unknown code reaches the server and gets
        // send_fail.
        submit(activity, "");
        assertTrue(TestSupport.toastShown(activity.getString(R.string.order_identify_number_empty)));
        submit(activity, "CY000000001");
        assertTrue(TestSupport.toastShown(activity.getString(R.string.order_identify_number_error)));
        submit(activity, "CY9999999999");
        assertTrue(TestSupport.toastShown(activity.getString(R.string.send_fail)));
        // A code whose sending failed is sent again.
        ShadowToast.reset();
        TestSupport.server().offline(true);
        submit(activity, "CY0000000001");
        assertTrue(TestSupport.toastShown(activity.getString(R.string.send_fail)));
        TestSupport.server().offline(false);
        submit(activity, "CY0000000001");
        assertOpensOrder(activity, CateringDetailActivity.class, "1000038");
    }
}
