/*
 * Robolectric tests of the message tab, plus the shared helpers that the other message tests
 * import for signing in, opening the tab, scrolling a row into view and tapping a group. GROUPS
 * and ICONS describe the server's seed groups in adapter order, and the tests check each shown row
 * against them by adapter position. A subscriber registered before each test records every
 * NewMessageCountChangedEvent into counts, so a test can assert the exact sequence of posted
 * values.
 */
package com.torbetra.android.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.squareup.otto.Subscribe;
import com.torbetra.android.App;
import com.torbetra.android.R;
import com.torbetra.android.TestSupport;
import com.torbetra.android.events.message.NewMessageCountChangedEvent;
import com.torbetra.android.ui.functions.activity.FunctionsActivity;
import com.torbetra.android.ui.table.TabContainer;
import com.torbetra.android.utils.TimeUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.torbetra.android.TestSupport.texts;
import static com.torbetra.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {
    /** The seed's groups, newest first: title, time of its newest message, text, unread count. */
    private static final String[][] GROUPS = {
            {"注册通知", "2024-06-01 10:00:00", "欢迎入驻，您的商家信息已审核通过", ""},
            {"门票订单", "2024-06-01 10:00:00", "景区订单1000001：张伟预订了云山景区成人票", "2"},
            {"系统通知", "2024-06-01 03:00:00", "平台将于6月5日凌晨进行系统维护", "1"},
            {"支付通知", "2024-05-31 13:00:00", "用户支付订单1000006，金额¥240.00", "1"},
            {"提现通知", "2024-05-30 23:00:00", "提现¥500.00已到账", "1"},
            {"渠道分销", "2024-05-30 16:00:00", "分销渠道“云游旅行社”本周售出门票36张", "1"},
            {"统计通知", "2024-05-30 09:00:00", "5月经营统计：订单128笔，收入¥35,260.00", ""},
            {"关联通知", "2024-05-30 02:00:00", "“古镇客栈”申请与您关联经营", "1"},
            {"住宿订单", "2024-05-25 23:00:00", "住宿订单1000032：张伟预订了山景豪华大床房", "2"},
            {"餐饮订单", "2024-05-24 17:00:00", "餐饮订单1000038：张伟预订了西湖醋鱼", "2"},
            {"线路订单", "2024-05-23 11:00:00", "路线订单1000044：张伟预订了云山古镇两日游", "2"},
            {"特产订单", "2024-05-22 05:00:00", "特产订单1000050：张伟预订了云山高山云雾茶 250g", "2"}};
    /**
     * Short alias for the order icon, which is shared by the ticket group at position 1 and the
     * four order groups at positions 8 to 11.
     */
    private static final int O = R.mipmap.message_order_img;
    /**
     * Indexed like GROUPS, so ICONS[p] is the drawable resource expected in row p.
     */
    private static final int[] ICONS = {R.mipmap.ic_launcher, O, R.mipmap.message_notification_img,
            R.mipmap.message_recharge_img, R.mipmap.message_withdraw_img, R.mipmap.message_channel_img,
            R.mipmap.message_statistics_img, R.mipmap.ic_launcher, O, O, O, O};

    /**
     * JUnit creates a new instance for each test method, so this list starts empty in every test.
     */
    private final List<Integer> counts = new ArrayList<>();
    /**
     * Registered in reset. Each test instance has its own listener, which fills only that
     * instance's counts.
     */
    private final Object countListener = new Object() {
        @Subscribe
        public void counted(NewMessageCountChangedEvent event) {
            counts.add(event.getResult());
        }
    };

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void reset() throws Exception {
        TestSupport.server().reset();
        TestSupport.newPicasso();
        App.getInstance().registerSubscriber(countListener);
    }

    /** Signs in as the app does and waits for the functions tab it opens. */
    static FunctionsActivity signedIn() {
        // The nested open calls follow the chain of started screens: signing in starts
        // TabContainer, which in turn starts FunctionsActivity.
        return TestSupport.open(TestSupport.open(TestSupport.signIn(TestSupport.APPROVED, TestSupport.PASSWORD),
                TabContainer.class), FunctionsActivity.class);
    }

    /** Opens the message tab from the tab bar. */
    static MessageCenterActivity messageTab(FunctionsActivity functions) {
        // The message tab is reached through its tab-bar button, and open returns the
        // MessageCenterActivity that the click started.
        functions.findViewById(R.id.tab_message).performClick();
        return TestSupport.open(functions, MessageCenterActivity.class);
    }

    /** Brings the row at this position on screen and returns its view. */
    static View row(RecyclerView list, int position) {
        // A one-element array lets the lambda hand back the view it found.
        View[] row = new View[1];
        // Asked again on each wait: a scroll asked before the rows arrive is dropped by the layout.
        assertTrue("row " + position, waitFor(() -> {
            list.scrollToPosition(position);
            return (row[0] = list.getLayoutManager().findViewByPosition(position)) != null;
        }));
        return row[0];
    }

    /** Taps the group at this position and returns the intent of the screen it starts. */
    static Intent tapGroup(MessageCenterActivity tab, int position, Class<? extends Activity> expected) {
        // The click goes to the row's message_item_click view, not to the row itself, and
        // nextStarted checks that the started screen is of the expected class.
        row(tab.findViewById(R.id.recycler_view), position).findViewById(R.id.message_item_click).performClick();
        return TestSupport.nextStarted(tab, expected);
    }

    @Test
    public void showsGroupsNewestFirstWithIconTitleDateTextAndUnreadCount() {
        MessageCenterActivity tab = messageTab(signedIn());
        RecyclerView list = tab.findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        assertEquals(GROUPS.length, list.getAdapter().getItemCount());
        // Exactly one count event must arrive, with the value 15. That is the sum of the unread
        // counts in GROUPS: 2+1+1+1+1+1+2+2+2+2.
        assertEquals(Arrays.asList(15), counts);
        // Scrolled through step by step, every row shown (recycled ones too) matches its group.
        boolean[] seen = new boolean[GROUPS.length];
        do {
            // Scrolling 40 px at a time makes rows leave the screen and rebind, so recycled views
            // are checked as well as the first ones.
            list.scrollBy(0, 40);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                int p = list.getChildAdapterPosition(row);
                String[] g = GROUPS[p];
                // Groups with an empty unread field show no badge line, so no text is expected for
                // them.
                String badge = g[3].isEmpty() ? "" : g[3] + "\n";
                // texts joins the row's texts with a newline after each; the time is passed
                // through TimeUtils.cleverFormatDate before the comparison.
                assertEquals(g[0] + "\n" + TimeUtils.cleverFormatDate(g[1]) + "\n" + g[2] + "\n" + badge, texts(row));
                ImageView icon = row.findViewById(R.id.message_item_icon);
                assertEquals(ICONS[p], shadowOf(icon.getDrawable()).getCreatedFromResId());
                seen[p] = true;
            }
        } while (list.canScrollVertically(1));
        // Every group must have been shown at least once before the list could no longer scroll
        // down.
        for (boolean s : seen) {
            assertTrue(s);
        }
    }

    @Test
    public void tapOpensTheListOfItsSourceType() {
        MessageCenterActivity tab = messageTab(signedIn());
        // A null entry marks a group whose tap starts nothing: here the registration, statistics
        // and association groups.
        Class<?>[] screens = {null, GoodsListActivity.class, SystemNoticeListActivity.class, GoodsListActivity.class,
                GoodsListActivity.class, ChannelDistributionActivity.class, null, null, GoodsListActivity.class,
                GoodsListActivity.class, GoodsListActivity.class, GoodsListActivity.class};
        // These are the expected PW_TYPE extras by position. 0 is also the default read when the
        // extra is missing, so entries of 0 pass whether or not the extra is set.
        int[] pwTypes = {0, 2, 0, -3, -4, 0, 0, 0, 3, 4, 5, 6};
        for (int p = 0; p < screens.length; p++) {
            if (screens[p] == null) {
                row(tab.findViewById(R.id.recycler_view), p).findViewById(R.id.message_item_click).performClick();
                assertNull(GROUPS[p][0], shadowOf(tab).getNextStartedActivity());
            } else {
                Intent started = tapGroup(tab, p, (Class<? extends Activity>) screens[p]);
                assertEquals(GROUPS[p][0], pwTypes[p], started.getIntExtra(GoodsListActivity.PW_TYPE, 0));
            }
        }
    }

    @Test
    public void failedListShowsMessageAndPostsMinusOne() {
        FunctionsActivity functions = signedIn();
        // The stand-in ends the session, so messages.json is refused with 401.
        TestSupport.server().endSessions();
        MessageCenterActivity tab = messageTab(functions);
        // A failed load must show the failure toast, post -1 as the only count and leave the list
        // without rows.
        assertTrue(TestSupport.toastShown(tab.getString(R.string.message_list_fail)));
        assertEquals(Arrays.asList(-1), counts);
        assertEquals(0, ((RecyclerView) tab.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
