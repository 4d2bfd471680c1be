/*
 * Robolectric tests for the functions tab, signed in against the reset test server before each
 * test. The number of posters the server returns decides the layout. Several fill the slider,
 * exactly one shows the single image view instead, and a failed request leaves one default slide.
 * Other tests check that the three tiles open scanning, orders and finance, and that recreating
 * the tab does not add its tiles twice.
 */
package com.torbetra.android.ui.functions;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.slider.library.SliderLayout;
import com.google.gson.JsonObject;
import com.torbetra.android.R;
import com.torbetra.android.TestSupport;
import com.torbetra.android.ui.functions.activity.ContinuousCaptureActivity;
import com.torbetra.android.ui.functions.activity.FinanceListActivity;
import com.torbetra.android.ui.functions.activity.FunctionsActivity;
import com.torbetra.android.ui.functions.activity.OrderListActivity;
import com.torbetra.android.ui.support.WebViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The functions tab: posters from app_posters.json above the three function tiles. */
@RunWith(RobolectricTestRunner.class)
public class FunctionsActivityTest {
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void signIn() {
        TestSupport.server().reset();
        // Each test starts from the seeded data with a signed-in user, since the poster request
        // needs a session.
        TestSupport.signedIn();
    }

    private static FunctionsActivity functions() {
        return Robolectric.buildActivity(FunctionsActivity.class).setup().get();
    }

    /** Slides shown: the slider's indicator has a dot for each. */
    private static int slides(FunctionsActivity activity) {
        // Counts the indicator's dots, one per slide, including the default slide shown after a
        // failed request.
        return ((SliderLayout) activity.findViewById(R.id.function_promotion_sl)).getPagerIndicator().getChildCount();
    }

    private static String intro() {
        return TestSupport.server().baseUrl() + "static/intro.html";
    }

    @Test
    public void severalPostersFillTheSliderAndALinkedOneOpensItsPage() {
        FunctionsActivity activity = functions();
        // Posters load asynchronously, so the test waits for the slider to hold the three seeded
        // posters and asserts the wait did not time out.
        assertTrue(TestSupport.waitFor(() -> slides(activity) == 3));
        assertEquals(View.GONE, activity.findViewById(R.id.function_show_img).getVisibility());
        // The pager's id comes from the slider library's own R, not the app's.
        ViewGroup pager = (ViewGroup) activity.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        Set<String> opened = new HashSet<>();
        // Clicks every page the pager holds and records each tag and URL pair, since only one
        // poster needs to carry the intro link.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            Intent web = TestSupport.nextStarted(activity, WebViewActivity.class);
            opened.add(web.getStringExtra("web_tag") + " " + web.getStringExtra("function_intro"));
        }
        assertTrue(opened.toString(), opened.contains("function_intro " + intro()));
    }

    @Test
    public void onePosterFillsTheSingleImageWhichOpensItsLink() throws Exception {
        List<JsonObject> posters = ScanOrderTest.shopData("posters");
        // Trims the server's poster list to its first entry before the tab loads, which switches
        // the tab to single-image mode.
        posters.subList(1, posters.size()).clear();
        FunctionsActivity activity = functions();
        View image = activity.findViewById(R.id.function_show_img);
        assertTrue(TestSupport.waitFor(() -> image.getVisibility() == View.VISIBLE));
        // In single-image mode the slider holds no slides.
        assertEquals(0, slides(activity));
        image.performClick();
        assertEquals(intro(), TestSupport.nextStarted(activity, WebViewActivity.class).getStringExtra("function_intro"));
    }

    @Test
    public void aFailedPosterRequestShowsTheDefaultSlide() {
        // The stand-in ends the session, so it refuses the poster request.
        TestSupport.server().endSessions();
        FunctionsActivity activity = functions();
        // One slide after a refused request is the default slide, and the single image stays
        // hidden.
        assertTrue(TestSupport.waitFor(() -> slides(activity) == 1));
        assertEquals(View.GONE, activity.findViewById(R.id.function_show_img).getVisibility());
    }

    @Test
    public void aRecreatedTabShowsItsTilesOnce() {
        // recreate builds a new instance after the first one, so a single child in the container
        // shows the tiles were not added twice.
        FunctionsActivity activity = Robolectric.buildActivity(FunctionsActivity.class).setup().recreate().get();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.function_container)).getChildCount());
    }

    @Test
    public void theThreeTilesOpenScanningOrdersAndFinance() {
        FunctionsActivity activity = functions();
        RecyclerView tiles = (RecyclerView) activity.findViewById(R.id.base_list_rv);
        // The three tiles are laid out in this order: scanning, orders, finance.
        assertEquals(3, tiles.getChildCount());
        tiles.getChildAt(0).findViewById(R.id.function_item_img).performClick();
        TestSupport.nextStarted(activity, ContinuousCaptureActivity.class);
        tiles.getChildAt(1).findViewById(R.id.function_item_img).performClick();
        TestSupport.nextStarted(activity, OrderListActivity.class);
        tiles.getChildAt(2).findViewById(R.id.function_item_img).performClick();
        TestSupport.nextStarted(activity, FinanceListActivity.class);
    }
}
