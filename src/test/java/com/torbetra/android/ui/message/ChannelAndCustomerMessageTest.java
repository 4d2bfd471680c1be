/*
 * Robolectric tests that open the channel distribution screen by tapping its group on the message
 * tab, and the customer message screen directly, then check each screen's title and that its list
 * holds 30 rows built from its own row layout. Both tests use the shared test server, which is
 * started once per class and reset before each test. They also use MessageCenterActivityTest's
 * helpers for signing in, opening the tab, tapping a group and scrolling to a row.
 */
package com.torbetra.android.ui.message;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.torbetra.android.R;
import com.torbetra.android.TestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.torbetra.android.TestSupport.waitFor;
import static com.torbetra.android.ui.message.MessageCenterActivityTest.messageTab;
import static com.torbetra.android.ui.message.MessageCenterActivityTest.row;
import static com.torbetra.android.ui.message.MessageCenterActivityTest.signedIn;
import static com.torbetra.android.ui.message.MessageCenterActivityTest.tapGroup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChannelAndCustomerMessageTest {
    @BeforeClass
    public static void startServer() {
        // TestSupport.server() is called here only for its side effect, before any test in the
        // class runs; the returned object is discarded.
        TestSupport.server();
    }

    @Before
    public void reset() {
        // Resetting before each test means each test starts from the server's seed data, so the
        // row counts asserted here do not depend on test order.
        TestSupport.server().reset();
    }

    /** The adapters fill 30 rows of their own layout, the last one reachable too. */
    private static void showsThirtyRows(Activity screen, int rowViewId) {
        RecyclerView list = screen.findViewById(R.id.base_list_rv);
        // The adapter is filled after an asynchronous load, so waitFor polls until rows are laid
        // out; assertTrue fails the test if the wait gives up.
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        assertEquals(30, list.getAdapter().getItemCount());
        assertNotNull(list.getChildAt(0).findViewById(rowViewId));
        // row scrolls to position 29 first, so this checks that the last of the 30 rows is bound
        // with the same layout, not only the rows on the first screen.
        assertNotNull(row(list, 29).findViewById(rowViewId));
    }

    @Test
    public void channelDistributionOpensFromItsGroupAndShowsItsRows() {
        MessageCenterActivity tab = messageTab(signedIn());
        ChannelDistributionActivity channel = Robolectric.buildActivity(ChannelDistributionActivity.class,
                tapGroup(tab, 5, ChannelDistributionActivity.class)).setup().get();
        assertEquals("分销订单", channel.getTitle().toString());
        showsThirtyRows(channel, R.id.channel_distribution_title);
    }

    @Test
    public void customerMessagesOpenAndShowTheirRows() {
        CustomerMessageActivity messages = Robolectric.buildActivity(CustomerMessageActivity.class).setup().get();
        assertEquals("消息", messages.getTitle().toString());
        showsThirtyRows(messages, R.id.sn_update_info);
    }
}
