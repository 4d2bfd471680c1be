/*
 * Drives the order list screen under Robolectric against a local shop server that each test resets
 * and signs into before opening the list. Every test builds an OrderListActivity through
 * firstPage, which records the controller so closeLists can tear it down, and waits until the
 * adapter holds the 20-row first page. Tests then change spinners, calendar filters or server
 * state and poll the adapter count or row texts with TestSupport.waitFor, because pages arrive
 * asynchronously. Server-side edits go through ScanOrderTest.order, which hands back the live JSON
 * object the server answers from, so an edit made after the list has loaded shows only once the
 * list fetches again.
 */
package com.torbetra.android.ui.functions;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.torbetra.android.R;
import com.torbetra.android.TestSupport;
import com.torbetra.android.models.function.OrderListClass;
import com.torbetra.android.ui.functions.activity.CateringDetailActivity;
import com.torbetra.android.ui.functions.activity.OrderListActivity;
import com.torbetra.android.ui.functions.activity.ScenicDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** OrderListActivity with OrderListFragment; the seed holds 31 scenic and 14 specialty orders. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    /**
     * Filled only through firstPage and emptied with each new instance, since JUnit creates a
     * fresh object for every test method.
     */
    private final List<ActivityController<OrderListActivity>> opened = new ArrayList<>();

    @Before
    public void signIn() {
        TestSupport.server().reset();
        TestSupport.signedIn();
    }

    private static RecyclerView list(OrderListActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.base_list_rv);
    }

    private static boolean shows(OrderListActivity activity, int rows) {
        // Polls until the count is exactly rows and returns false if waitFor gives up, which
        // callers turn into a failed assertTrue. The count includes any loading row, so 21 means
        // 20 orders plus the loading row.
        return TestSupport.waitFor(() -> list(activity).getAdapter().getItemCount() == rows);
    }

    /** The texts of a row once the list has laid it out. */
    private static String row(OrderListActivity activity, int position) {
        // Returns null for a position not yet laid out; the empty string then makes the callers'
        // contains checks false, so waitFor keeps polling instead of throwing.
        RecyclerView.ViewHolder holder = list(activity).findViewHolderForAdapterPosition(position);
        return holder == null ? "" : TestSupport.texts(holder.itemView);
    }

    /**
     * Lists left open would go on loading pages into the next test's bus (the manager is shared),
     * so each test closes its lists.
     */
    @After
    public void closeLists() {
        for (ActivityController<OrderListActivity> controller : opened) {
            // Pause, stop and destroy in this order take each activity through its normal teardown
            // so no list keeps loading after its test.
            controller.pause().stop().destroy();
        }
    }

    /** The first page, shown once it has arrived. */
    private OrderListActivity firstPage(ActivityController<OrderListActivity> controller) {
        // Recorded before setup, so the controller is still closed if the first-page assertion
        // fails.
        opened.add(controller);
        // setup runs create, start and resume; the first page has 20 rows.
        assertTrue(shows(controller.setup().get(), 20));
        return controller.get();
    }

    @Test
    public void theFirstPageShowsTwentyScenicOrdersNewestFirst() {
        OrderListActivity activity = firstPage(Robolectric.buildActivity(OrderListActivity.class));
        // The row is bound after the count is reached, so its text is waited for separately.
        assertTrue(TestSupport.waitFor(() -> row(activity, 0).contains("张伟")));
        assertTrue(row(activity, 0).contains("待确认"));
    }

    @Test
    public void typeAndStatusFilterTheListWhoseRowsFitEachOrder() throws Exception {
        // A catering order with no item list, and a specialty order of one piece.
        ScanOrderTest.order("1000038").remove("order_items");
        ScanOrderTest.order("1000052").addProperty("total_quantity", 1);
        OrderListActivity activity = firstPage(Robolectric.buildActivity(OrderListActivity.class));
        Spinner status = (Spinner) activity.findViewById(R.id.order_state_sp);
        Spinner type = (Spinner) activity.findViewById(R.id.order_type_sp);
        // Type position 2 narrows the list to 6 orders, and clicking row 0 must start
        // CateringDetailActivity.
        type.setSelection(2);
        assertTrue(shows(activity, 6));
        assertTrue(TestSupport.waitFor(() -> row(activity, 1).contains("(3菜)")));
        list(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.order_list_item).performClick();
        TestSupport.open(activity, CateringDetailActivity.class);
        // Type position 4 gives all 14 specialty orders; the status spinner's entries follow the
        // chosen type, offering 14 here.
        type.setSelection(4);
        assertTrue(shows(activity, 14));
        assertEquals(14, status.getAdapter().getCount());
        String more = activity.getString(R.string.order_more);
        // Row 0 is a several-piece order, so its row carries the order_more text.
        assertTrue(TestSupport.waitFor(() -> row(activity, 0).contains(more)));
        // Status position 3 narrows the 14 specialty orders to 2.
        status.setSelection(3);
        assertTrue(shows(activity, 2));
        assertTrue(TestSupport.waitFor(() -> row(activity, 1).contains("已付款")));
        // The row that showed a several-piece order shows no 'more' for the one-piece order.
        assertTrue(TestSupport.waitFor(() -> row(activity, 0).contains("共计1件") && !row(activity, 0).contains(more)));
    }

    @Test
    public void aRecreatedScreenShowsOneList() {
        // The controller is kept so recreate can run after the first page has loaded.
        ActivityController<OrderListActivity> controller = Robolectric.buildActivity(OrderListActivity.class);
        firstPage(controller);
        // recreate destroys and rebuilds the activity; a fragment restored from saved state plus
        // one added again in onCreate would make the container count 2.
        controller.recreate();
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.blocks_list_fragment)).getChildCount());
    }

    /** Picks a day in the calendar dialog the filter opens, or "全部" when day is 0. */
    private static void pick(OrderListActivity activity, int filter, int day) {
        activity.findViewById(filter).performClick();
        // A one-element array lets the polling lambda pass the found fragment out, since a lambda
        // can only capture effectively final locals.
        final DialogFragment[] dialog = new DialogFragment[1];
        // Waits for both the tagged fragment and its Dialog, because getDialog stays null until
        // the fragment has built it.
        assertTrue(TestSupport.waitFor(() -> (dialog[0] = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("select-calendar")) != null && dialog[0].getDialog() != null));
        if (day > 0) {
            ((DatePicker) dialog[0].getDialog().findViewById(R.id.calendar_date_picker)).updateDate(2024, 5, day);
        }
        // A positive day confirms the picked date with the OK button; 0 presses the all button,
        // clearing that filter.
        dialog[0].getDialog().findViewById(day > 0 ? R.id.calendar_ok_btn : R.id.calendar_all_btn).performClick();
    }

    @Test
    public void bookingAndArrivalDatesFilterThroughTheCalendar() {
        OrderListActivity activity = firstPage(Robolectric.buildActivity(OrderListActivity.class));
        // Booking on 1 June leaves 3 orders; arrival on 2 June narrows them to 1; clearing booking
        // keeps only the arrival filter, giving 4.
        pick(activity, R.id.order_book_ll, 1);
        assertEquals("2024年06月01日", ((TextView) activity.findViewById(R.id.order_book_tv)).getText().toString());
        assertTrue(shows(activity, 3));
        pick(activity, R.id.order_arrive_ll, 2);
        assertTrue(shows(activity, 1));
        pick(activity, R.id.order_book_ll, 0);
        assertEquals("全部", ((TextView) activity.findViewById(R.id.order_book_tv)).getText().toString());
        assertTrue(shows(activity, 4));
    }

    @Test
    public void pullToRefreshShowsTheOrdersAsTheyAreNow() throws Exception {
        OrderListActivity activity = firstPage(Robolectric.buildActivity(OrderListActivity.class));
        assertTrue(TestSupport.waitFor(() -> row(activity, 0).contains("待确认")));
        // Another device confirms the newest order.
        ScanOrderTest.order("1000001").addProperty("status", "confirmed");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.base_swipe_refresh_layout);
        // The list keeps the old status until the pull makes it fetch again.
        TestSupport.pull(swipe);
        assertTrue(TestSupport.waitFor(() -> row(activity, 0).contains("已确认")));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOfTwentyUntilNoneIsLeft() {
        OrderListActivity activity = firstPage(Robolectric.buildActivity(OrderListActivity.class));
        // The loading row shows at once; the page follows 2 s after its reply.
        list(activity).scrollBy(0, 100000);
        // Scrolling 100000 pixels reaches the end of any 20-row list; the loading row is added at
        // once, giving 21 before the remaining 11 of 31 orders arrive.
        assertEquals(21, list(activity).getAdapter().getItemCount());
        assertTrue(shows(activity, 31));
        list(activity).scrollBy(0, 100000);
        // With all 31 shown, another scroll still adds a loading row, giving 32, but the reply
        // holds no orders, so the count falls back to 31.
        assertEquals(32, list(activity).getAdapter().getItemCount());
        assertTrue(shows(activity, 31));
    }

    @Test
    public void aFailedLoadMoreTakesItsLoadingRowAwayAndTheNextLoadsThePage() {
        OrderListActivity activity = firstPage(Robolectric.buildActivity(OrderListActivity.class));
        // The shared helper covers a failed page request from 20 rows and a later request that
        // reaches 31.
        TestSupport.failedLoadMoreThenNextPage(list(activity), 20, 31);
    }

    @Test
    public void aRowOpensItsDetailAndAnOrderAcceptedThereShowsConfirmedOnReturn() {
        ActivityController<OrderListActivity> controller = Robolectric.buildActivity(OrderListActivity.class);
        OrderListActivity activity = firstPage(controller);
        assertTrue(TestSupport.waitFor(() -> row(activity, 0).contains("待确认")));
        list(activity).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.order_list_item).performClick();
        Intent intent = TestSupport.nextStarted(activity, ScenicDetailActivity.class);
        // Row 0 holds the newest order, whose id travels in the order_item extra.
        assertEquals("1000001", ((OrderListClass) intent.getSerializableExtra("order_item")).id);
        // The list goes to the background while the detail screen, built from the same intent, is
        // in front.
        controller.pause().stop();
        ScenicDetailActivity detail = Robolectric.buildActivity(ScenicDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.order_bottom_positive_btn).performClick();
        assertTrue(TestSupport.waitFor(detail::isFinishing));
        // The row shows the confirmed status only if the list reloads on its way back to the
        // front.
        controller.restart().start().resume();
        assertTrue(TestSupport.waitFor(() -> row(activity, 0).contains("已确认")));
    }
}
