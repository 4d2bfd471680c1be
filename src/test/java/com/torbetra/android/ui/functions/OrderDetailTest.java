/*
 * Robolectric tests for the detail screens of scenic, accommodation, catering and specialty
 * orders. Each screen is opened with an order id and a list position as extras, waits for its
 * data, and is then driven through its bottom buttons. Each test checks the result code the screen
 * finishes with and the status the server then holds for the order, read through
 * ScanOrderTest.order. A refusal goes through RefusedReasonActivity, whose result the helpers hand
 * back to the detail screen with receiveResult.
 */
package com.torbetra.android.ui.functions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torbetra.android.R;
import com.torbetra.android.TestSupport;
import com.torbetra.android.events.function.RefusedReasonActivity;
import com.torbetra.android.ui.functions.activity.AccommodationDetailActivity;
import com.torbetra.android.ui.functions.activity.CateringDetailActivity;
import com.torbetra.android.ui.functions.activity.ScenicDetailActivity;
import com.torbetra.android.ui.functions.activity.SpecialDetailActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static com.torbetra.android.ui.functions.ScanOrderTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail screens of the four order kinds, opened with an order id as the message lists do. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void signIn() {
        TestSupport.server().reset();
        TestSupport.signedIn();
    }

    private static <T extends Activity> T open(Class<T> screen, String orderId) {
        // Position 3 is passed so the accommodation test can check it comes back unchanged in the
        // result intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("order_id", orderId).putExtra("order_item_position", 3);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String status(String id) throws Exception {
        // Reads the status from the server's copy of the order, not from the screen.
        return order(id).get("status").getAsString();
    }

    private static void loaded(Activity activity, int bottom, String... texts) {
        View bar = activity.findViewById(bottom);
        // The bottom bar becoming visible marks the end of loading; only then is the whole
        // window's text searched.
        assertTrue(TestSupport.waitFor(() -> bar.getVisibility() == View.VISIBLE));
        String shown = TestSupport.texts(activity.getWindow().getDecorView());
        for (String text : texts) {
            assertTrue(shown, shown.contains(text));
        }
    }

    private static void closesWith(Activity activity, int result) {
        // Waits for the screen to finish, then checks the result code it set.
        assertTrue(TestSupport.waitFor(activity::isFinishing));
        assertEquals(result, shadowOf(activity).getResultCode());
    }

    /** Refuses on the reason screen the detail screen opens, then hands its result back. */
    private static RefusedReasonActivity refuse(Activity detail, int button, int orderStatus) {
        // The order_status extra tells the reason screen which kind of refusal it is: 2 for
        // catering and 5 for a specialty refund.
        detail.findViewById(button).performClick();
        Intent intent = TestSupport.nextStarted(detail, RefusedReasonActivity.class);
        assertEquals(orderStatus, intent.getIntExtra("order_status", -1));
        return Robolectric.buildActivity(RefusedReasonActivity.class, intent).setup().get();
    }

    private static void refused(Activity detail, RefusedReasonActivity reason) {
        // The reason screen closes with 200; passing its own launch intent lets the detail screen
        // match the result to its request, after which it finishes.
        closesWith(reason, 200);
        shadowOf(detail).receiveResult(reason.getIntent(), 200, null);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void scenicDetailShowsTheOrderAndAcceptingClosesWith88() throws Exception {
        ScenicDetailActivity activity = open(ScenicDetailActivity.class, "1000001");
        // Accepting closes the screen with result code 88 and moves the order to confirmed.
        loaded(activity, R.id.normal_order_bottom_container, "张伟", "13912345601", "云山景区成人票", "1000001", "待确认");
        activity.findViewById(R.id.order_bottom_positive_btn).performClick();
        closesWith(activity, 88);
        assertEquals("confirmed", status("1000001"));
    }

    @Test
    public void acceptingAnAccommodationHandsBackTheLaunchingIntent() throws Exception {
        AccommodationDetailActivity activity = open(AccommodationDetailActivity.class, "1000032");
        loaded(activity, R.id.acd_order_bottom_container, "山景豪华大床房", "需要无烟房", order("1000032").get("leave_date").getAsString());
        activity.findViewById(R.id.order_bottom_positive_btn).performClick();
        closesWith(activity, 88);
        // The result intent carries the launching intent's position 3, so the list can find the
        // row.
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("order_item_position", -1));
        assertEquals("confirmed", status("1000032"));
    }

    @Test
    public void refusingACateringOrderTakesAnOwnReasonOfTenCharactersOrMore() throws Exception {
        CateringDetailActivity activity = open(CateringDetailActivity.class, "1000038");
        loaded(activity, R.id.catering_order_bottom_container, "西湖醋鱼", "东坡肉", "x2", "张伟");
        RefusedReasonActivity reason = refuse(activity, R.id.order_bottom_negative_btn, 2);
        // The fourth option is the own-reason choice, which reveals the free-text field.
        reason.findViewById(R.id.refused_order_four).performClick();
        EditText input = (EditText) reason.findViewById(R.id.refused_order_user_input_et);
        assertEquals(View.VISIBLE, input.getVisibility());
        // This text has 8 characters, under the 10 required, so the refusal is blocked; the next
        // one has 11 including the comma.
        input.setText("今晚包场暂不接待");
        reason.findViewById(R.id.order_bottom_negative_btn).performClick();
        assertTrue(TestSupport.toastShown(reason.getString(R.string.refuse_input_error)));
        input.setText("今晚包场，暂不接待散客");
        reason.findViewById(R.id.order_bottom_negative_btn).performClick();
        refused(activity, reason);
        assertEquals("rejected", status("1000038"));
        assertEquals("今晚包场，暂不接待散客", order("1000038").get("reason").getAsString());
    }

    private static SpecialDetailActivity special(String id) {
        SpecialDetailActivity activity = open(SpecialDetailActivity.class, id);
        TextView shown = (TextView) activity.findViewById(R.id.special_order_id);
        // The specialty screen counts as loaded once it shows the requested order id.
        assertTrue(TestSupport.waitFor(() -> id.equals(shown.getText().toString())));
        return activity;
    }

    private static boolean visible(Activity activity, int view) {
        return activity.findViewById(view).getVisibility() == View.VISIBLE;
    }

    @Test
    public void anUnconfirmedSpecialtyOrderOffersAcceptAndRefuseAndIsAccepted() throws Exception {
        SpecialDetailActivity activity = special("1000050");
        // An unconfirmed specialty order shows refuse alongside accept and hides the single
        // button.
        assertTrue(visible(activity, R.id.special_bottom_negative_btn) && !visible(activity, R.id.special_bottom_single_btn));
        activity.findViewById(R.id.special_bottom_positive_btn).performClick();
        closesWith(activity, 88);
        assertEquals("confirmed", status("1000050"));
    }

    /** Fills the express dialog (company spinner position, its name for "other", the number) and submits. */
    private static void ship(SpecialDetailActivity activity, int company, String name, String number) {
        // The express form's views are looked up in the activity's window.
        View dialog = activity.getWindow().getDecorView();
        ((Spinner) dialog.findViewById(R.id.express_name_sp)).setSelection(company);
        // Position 8 is the "other" company: only then does the name field's container show, and
        // the wait covers the spinner's delayed selection callback.
        assertTrue(TestSupport.waitFor(() -> visible(activity, R.id.express_hide) == (company == 8)));
        ((EditText) dialog.findViewById(R.id.express_name_et)).setText(name);
        ((EditText) dialog.findViewById(R.id.express_number_et)).setText(number);
        dialog.findViewById(R.id.express_submit).performClick();
    }

    private static SpecialDetailActivity expressDialog(String id) {
        SpecialDetailActivity activity = special(id);
        activity.findViewById(R.id.special_bottom_single_btn).performClick();
        // Idles the main looper so the express dialog is showing before its fields are used.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aPaidOrderShipsThroughTheExpressDialogAfterItsChecks() throws Exception {
        SpecialDetailActivity activity = expressDialog("1000052");
        // Each row holds a spinner position, a name, a number and the expected toast. The rows
        // are: position 0 (no company picked), position 8 without a name, and position 8 with a
        // name but no number.
        String[][] checks = {{"0", "", "SF1", "请先选择快递公司"}, {"8", "", "YS1", "请先填写快递公司名称"}, {"8", "云山物流", "", "请填写快递单号"}};
        for (String[] check : checks) {
            ship(activity, Integer.parseInt(check[0]), check[1], check[2]);
            assertTrue(check[3], TestSupport.toastShown(check[3]));
        }
        // A valid shipment stores the typed name and number and moves the order to delivered.
        ship(activity, 8, "云山物流", "YS20240601");
        closesWith(activity, 88);
        JsonObject shipped = order("1000052").getAsJsonObject("logistics_info");
        assertEquals("云山物流 YS20240601", shipped.get("logistics_name").getAsString() + " " + shipped.get("logistics_number").getAsString());
        assertEquals("delivered", status("1000052"));
        // A listed company goes by its number, which the stand-in names as the spinner does.
        SpecialDetailActivity listed = expressDialog("1000053");
        ship(listed, 2, "", "ZT1");
        closesWith(listed, 88);
        // The expected name is the spinner's own entry at position 2.
        assertEquals(listed.getResources().getStringArray(R.array.express_company_entries)[2],
                order("1000053").getAsJsonObject("logistics_info").get("logistics_name").getAsString());
    }

    @Test
    public void returnsAndRefundsAreSettledByTheirStatus() throws Exception {
        // ids, buttons and next are parallel. For example, order 1000057 settled with the positive
        // button moves to to_send.
        String[] ids = {"1000054", "1000055", "1000057"};
        int[] buttons = {R.id.special_bottom_single_btn, R.id.special_bottom_positive_btn, R.id.special_bottom_positive_btn};
        String[] next = {"refunded", "refunded", "to_send"};
        for (int i = 0; i < ids.length; i++) {
            SpecialDetailActivity activity = special(ids[i]);
            activity.findViewById(buttons[i]).performClick();
            closesWith(activity, 88);
            assertEquals(next[i], status(ids[i]));
        }
        SpecialDetailActivity refunding = special("1000056");
        // Refusing a refund passes status 5 to the reason screen.
        RefusedReasonActivity reason = refuse(refunding, R.id.special_bottom_negative_btn, 5);
        // Submitting without picking an option stores the default specialty refusal reason.
        reason.findViewById(R.id.order_bottom_negative_btn).performClick();
        refused(refunding, reason);
        assertEquals("rejected_and_refund", status("1000056"));
        assertEquals(reason.getString(R.string.refuse_specialty_reason), order("1000056").get("reason").getAsString());
        // Order 1000059 loads with no bottom bar at all, so it offers no action.
        assertTrue(!visible(special("1000059"), R.id.special_bottom_container));
    }
}
