/*
 * Robolectric tests of GoodsListActivity, the list screen that several message-tab groups open:
 * order notices by type, accepting an order and returning, paging across a leave and a rotation,
 * and the pay and withdraw lists. Each test signs in, opens the message tab and taps a group
 * through MessageCenterActivityTest's helpers, then builds the started intent into a screen with
 * openGroup. Lists are always read through the shared base_list_rv id and polled with waitFor,
 * because rows arrive from the test server asynchronously. The server is reset before each test,
 * so counts such as 20 or 6 rows refer to its seed data.
 */
package com.torbetra.android.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Subscribe;
import com.torbetra.android.App;
import com.torbetra.android.R;
import com.torbetra.android.TestSupport;
import com.torbetra.android.events.message.RequestBillNoticeListResultEvent;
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
import org.robolectric.android.controller.ActivityController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.torbetra.android.TestSupport.texts;
import static com.torbetra.android.TestSupport.waitFor;
import static com.torbetra.android.ui.message.MessageCenterActivityTest.messageTab;
import static com.torbetra.android.TestSupport.pull;
import static com.torbetra.android.ui.message.MessageCenterActivityTest.row;
import static com.torbetra.android.ui.message.MessageCenterActivityTest.signedIn;
import static com.torbetra.android.ui.message.MessageCenterActivityTest.tapGroup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsListTest {
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void reset() {
        TestSupport.server().reset();
    }

    /**
     * Taps the group at this tab position and runs the started screen through create, start and
     * resume with setup. The controller is returned so tests can drive later lifecycle steps such
     * as stop, restart or recreate.
     */
    private static ActivityController<GoodsListActivity> openGroup(MessageCenterActivity tab, int position) {
        return Robolectric.buildActivity(GoodsListActivity.class, tapGroup(tab, position, GoodsListActivity.class)).setup();
    }

    private static RecyclerView list(Activity goods) {
        return goods.findViewById(R.id.base_list_rv);
    }

    @Test
    public void eachOrderTypeListsItsNoticesAndARowOpensItsOrder() {
        MessageCenterActivity tab = messageTab(signedIn());
        // Tab positions of the order groups, their titles, rows on the first page and detail screens.
        int[] positions = {1, 8, 9, 10, 11};
        int[] titles = {R.string.message_ticket_list, R.string.message_accommodation_list,
                R.string.message_catering_list, R.string.message_line_list, R.string.message_specialty_list};
        int[] rows = {20, 6, 6, 6, 14};
        Class<?>[] details = {ScenicDetailActivity.class, AccommodationDetailActivity.class,
                CateringDetailActivity.class, null, SpecialDetailActivity.class};
        // The four arrays are read in parallel by index, so each added group needs an entry in
        // every one of them.
        for (int i = 0; i < positions.length; i++) {
            GoodsListActivity goods = openGroup(tab, positions[i]).get();
            assertEquals(tab.getString(titles[i]), goods.getTitle().toString());
            RecyclerView list = list(goods);
            int count = rows[i];
            // Waits for the exact page size as well as a laid-out child, so the first row read
            // below belongs to the full first page.
            assertTrue(waitFor(() -> list.getAdapter().getItemCount() == count && list.getChildCount() > 0));
            String first = texts(row(list, 0));
            assertTrue(first, first.startsWith("订单消息\n") && first.contains("订单状态："));
            // The order number is captured from the row text so it can be compared with the
            // order_id extra of the detail intent.
            Matcher order = Pattern.compile("订单编号：(\\d+)").matcher(first);
            assertTrue(first, order.find());
            row(list, 0).findViewById(R.id.paw_item_detail).performClick();
            // A null entry, here the line orders at tab position 10, means tapping the row's
            // detail view must start no screen.
            if (details[i] == null) {
                assertNull(shadowOf(goods).getNextStartedActivity());
            } else {
                Intent detail = TestSupport.nextStarted(goods, (Class<? extends Activity>) details[i]);
                assertEquals(order.group(1), detail.getStringExtra("order_id"));
                // Row 0 was tapped, so the position extra must be 0; the default of -1 would show
                // that no position was sent.
                assertEquals(0, detail.getIntExtra("order_item_position", -1));
            }
        }
    }

    @Test
    public void acceptingAnOrderFromItsRowShowsItsNewStateOnReturn() {
        // Position 9 is the catering orders group, whose first page has 6 rows.
        ActivityController<GoodsListActivity> goods = openGroup(messageTab(signedIn()), 9);
        RecyclerView list = list(goods.get());
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 6));
        // Oldest first: the newest catering order, 1000038, waits for confirmation in the last row.
        View last = row(list, 5);
        assertTrue(texts(last), texts(last).contains("订单状态：待确认\n") && texts(last).endsWith("订单编号：1000038\n游客电话：13912345601\n确认订单\n"));
        last.findViewById(R.id.paw_item_detail).performClick();
        Intent opened = TestSupport.nextStarted(goods.get(), CateringDetailActivity.class);
        // The list is paused and stopped as if covered by the detail screen, so the later restart
        // runs its return path.
        goods.pause().stop();
        ActivityController<CateringDetailActivity> detail = Robolectric.buildActivity(CateringDetailActivity.class, opened).setup();
        View accept = detail.get().findViewById(R.id.order_bottom_positive_btn);
        assertTrue(waitFor(() -> accept.isShown()));
        accept.performClick();
        assertTrue(waitFor(() -> detail.get().isFinishing()));
        // 88 is the result code the detail screen sets after the order is accepted; receiveResult
        // then hands the list that code and the result intent, as the framework would on return.
        assertEquals(88, shadowOf(detail.get()).getResultCode());
        shadowOf(goods.get()).receiveResult(opened, 88, shadowOf(detail.get()).getResultIntent());
        // While the stand-in holds its answer to the list's new request, the returned row alone
        // must show the order's new state.
        synchronized (TestSupport.server()) {
            goods.restart().start().resume();
            assertTrue(waitFor(() -> texts(row(list, 5)).contains("订单状态：已确认\n")));
        }
        // After the lock is released and the list's reload completes, the row must still show the
        // order as confirmed, with its button text changed.
        assertTrue(texts(row(list, 5)).endsWith("订单编号：1000038\n游客电话：13912345601\n查看详情\n"));
    }

    @Test
    public void pagesShownStayOnReturnAndARotatedScreenShowsOneListAgain() {
        // Position 1 is the ticket orders group, whose first page holds 20 notices.
        ActivityController<GoodsListActivity> goods = openGroup(messageTab(signedIn()), 1);
        RecyclerView list = list(goods.get());
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 20));
        // Page 2 appends its 11 notices, once the list is back online.
        TestSupport.failedLoadMoreThenNextPage(list, 20, 31);
        // A one-element array lets the anonymous subscriber increment a count that the test reads;
        // it counts the list replies posted on the App event bus.
        int[] replies = {0};
        App.getInstance().registerSubscriber(new Object() {
            @Subscribe
            public void replied(RequestBillNoticeListResultEvent event) {
                replies[0]++;
            }
        });
        // A full stop and return must send exactly one new request, and the list must keep all 31
        // rows rather than fall back to page 1.
        goods.pause().stop().restart().start().resume();
        assertTrue(waitFor(() -> replies[0] == 1));
        assertEquals(31, list.getAdapter().getItemCount());
        // recreate rebuilds the activity as a rotation would. The container must then hold a
        // single list, not a second one beside the old, and the new list loads only the 20 rows of
        // page 1.
        goods.recreate();
        assertEquals(1, ((ViewGroup) goods.get().findViewById(R.id.pay_list_container)).getChildCount());
        RecyclerView again = list(goods.get());
        assertTrue(waitFor(() -> again.getAdapter().getItemCount() == 20 && again.getChildCount() > 0));
        assertTrue(texts(row(again, 0)).contains("订单编号："));
    }

    @Test
    public void payAndWithdrawListsShowTheirPlaceholderRowAndRefresh() throws Exception {
        MessageCenterActivity tab = messageTab(signedIn());
        // Positions 3 and 4 are the pay and withdraw groups, whose lists show only a placeholder
        // row.
        int[] positions = {3, 4};
        String[] titles = {"支付", "提现"};
        for (int i = 0; i < positions.length; i++) {
            GoodsListActivity goods = openGroup(tab, positions[i]).get();
            assertEquals(titles[i], goods.getTitle().toString());
            RecyclerView list = list(goods);
            assertTrue(waitFor(() -> list.getChildCount() == 1));
            assertEquals("暂无数据\n", texts(list.getChildAt(0)));
            SwipeRefreshLayout refresh = goods.findViewById(R.id.base_swipe_refresh_layout);
            // After the pull, the refresh must end with the adapter still holding one item, the
            // placeholder, and the screen must stay open.
            pull(refresh);
            assertTrue(waitFor(() -> !refresh.isRefreshing()));
            assertEquals(1, list.getAdapter().getItemCount());
            assertFalse(goods.isFinishing());
        }
    }
}
