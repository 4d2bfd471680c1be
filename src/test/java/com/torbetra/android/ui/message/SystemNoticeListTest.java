/*
 * Robolectric tests of the system notice list, which the message tab opens from its group at
 * position 2. They cover newest-first order, the placeholder shown while loading, the default
 * picture on reused rows, rotation, paging after a return and pull to refresh. notices() signs in
 * and taps the group but returns a controller that has not been set up, so each test decides when
 * setup runs, for instance inside a synchronized block on the server. NEWEST is the expected text
 * of row 0 of the first page.
 */
package com.torbetra.android.ui.message;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torbetra.android.R;
import com.torbetra.android.TestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static com.torbetra.android.TestSupport.texts;
import static com.torbetra.android.TestSupport.waitFor;
import static com.torbetra.android.ui.message.MessageCenterActivityTest.messageTab;
import static com.torbetra.android.TestSupport.pull;
import static com.torbetra.android.ui.message.MessageCenterActivityTest.row;
import static com.torbetra.android.ui.message.MessageCenterActivityTest.signedIn;
import static com.torbetra.android.ui.message.MessageCenterActivityTest.tapGroup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SystemNoticeListTest {
    private static final String NEWEST = "2024-06-01 10:00:00\n平台公告（第23期）：新功能上线\n订单列表现已支持按下单日期和到店日期筛选。\n查看详情\n";

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void reset() throws Exception {
        TestSupport.server().reset();
        TestSupport.newPicasso();
    }

    /** Taps the system notices group on the message tab; the caller sets up the screen it starts. */
    private static ActivityController<SystemNoticeListActivity> notices() {
        MessageCenterActivity tab = messageTab(signedIn());
        // Waits for the tab's groups to load before tapping the notices group.
        assertTrue(waitFor(() -> ((RecyclerView) tab.findViewById(R.id.recycler_view)).getChildCount() > 0));
        return Robolectric.buildActivity(SystemNoticeListActivity.class, tapGroup(tab, 2, SystemNoticeListActivity.class));
    }

    private static RecyclerView list(ActivityController<SystemNoticeListActivity> c) {
        return c.get().findViewById(R.id.base_list_rv);
    }

    @Test
    public void firstPageShowsNewestFirst() {
        ActivityController<SystemNoticeListActivity> c = notices();
        // While the stand-in holds its answer, as a slow network would, the empty list is laid out
        // and shows its placeholder row, not a request for a second page.
        synchronized (TestSupport.server()) {
            c.setup();
            assertTrue(waitFor(() -> list(c).getChildCount() > 0));
            // Runs the pending main-looper work so that layout and any load-more trigger have had
            // their chance before the placeholder text is read.
            shadowOf(getMainLooper()).idle();
            assertEquals("暂无数据\n", texts(list(c).getChildAt(0)));
        }
        assertEquals("系统通知", c.get().getTitle().toString());
        RecyclerView list = list(c);
        // Once the lock is released, the first page of 20 notices replaces the placeholder.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 20));
        assertEquals(NEWEST, texts(row(list, 0)));
    }

    @Test
    public void aNoticeWithoutPictureShowsTheDefaultOneOnAReusedRowAndRotationKeepsOneList() {
        ActivityController<SystemNoticeListActivity> c = notices().setup();
        RecyclerView list = list(c);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 20));
        // Every third notice, from the second on, has no picture; rows are reused on the way down.
        // The clock moves on so that Picasso's delayed batch puts each picture in.
        for (int p = 0; p < 18; p++) {
            ImageView image = row(list, p).findViewById(R.id.sn_update_img);
            // p % 3 == 1 selects rows 1, 4, 7, 10, 13 and 16, which must show image_default_bg;
            // every other row must show a drawable from a different resource.
            boolean fallback = p % 3 == 1;
            assertTrue("row " + p, waitFor(() -> {
                ShadowSystemClock.advanceBy(Duration.ofMillis(50));
                return fallback == (shadowOf(image.getDrawable()).getCreatedFromResId() == R.mipmap.image_default_bg);
            }));
        }
        c.recreate();
        // After recreate, the container must hold exactly one list, and that list reloads the 20
        // rows of page 1.
        assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.system_notice_list_container)).getChildCount());
        assertTrue(waitFor(() -> list(c).getAdapter().getItemCount() == 20));
    }

    @Test
    public void afterLeavingAndComingBackLoadMoreAppendsAndPullRefreshReloadsFirstPage() throws Exception {
        ActivityController<SystemNoticeListActivity> c = notices().setup();
        RecyclerView list = list(c);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 20));
        // The full leave-and-return cycle happens before paging, so load more is tested on the
        // restarted screen.
        c.pause().stop().restart().start().resume();
        // Page 2 appends its three notices, once the list is back online.
        TestSupport.failedLoadMoreThenNextPage(list, 20, 23);
        // Row 20 is the first row of page 2.
        assertTrue(texts(row(list, 20)).contains("平台公告（第3期）：节假日服务安排"));
        // Brings the list back to its top before it is pulled.
        row(list, 0);
        SwipeRefreshLayout refresh = c.get().findViewById(R.id.base_swipe_refresh_layout);
        pull(refresh);
        assertTrue(waitFor(() -> !refresh.isRefreshing()));
        // The refresh drops the appended notices: the count goes back from 23 to 20, and row 0 is
        // again NEWEST.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 20));
        assertEquals(NEWEST, texts(row(list, 0)));
        assertFalse(c.get().isFinishing());
    }
}
