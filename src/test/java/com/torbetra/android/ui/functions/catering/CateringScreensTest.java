/*
 * Walks the catering screens: type list, catering list, new catering and the type edit form,
 * against the shared server with no per-test reset. A list counts as shown once its RecyclerView
 * has laid out children, and a screen is checked by searching all texts under its content root for
 * a label string. Screens opened in a test are torn down before it ends.
 */
package com.torbetra.android.ui.functions.catering;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.torbetra.android.R;
import com.torbetra.android.TestSupport;
import com.torbetra.android.ui.functions.activity.CateringListActivity;
import com.torbetra.android.ui.functions.activity.CateringTypeEditActivity;
import com.torbetra.android.ui.functions.activity.CateringTypeListActivity;
import com.torbetra.android.ui.functions.activity.NewCateringActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CateringScreensTest {
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    /** Waits for the list's rows and returns it. */
    private static RecyclerView rows(Activity a) {
        // If the layout lacks base_list_rv, list is null; the null check makes waitFor fail
        // instead of throwing.
        RecyclerView list = a.findViewById(R.id.base_list_rv);
        assertTrue(TestSupport.waitFor(() -> list != null && list.getChildCount() > 0));
        return list;
    }

    private static String shown(Activity a) {
        // Joins every text under the content root, so a label is found wherever the layout places
        // it.
        return TestSupport.texts(a.findViewById(android.R.id.content));
    }

    @Test
    public void typeRowOpensTheCateringListWhoseRowOpensNewCatering() {
        ActivityController<CateringTypeListActivity> typesScreen = Robolectric.buildActivity(CateringTypeListActivity.class).setup();
        CateringTypeListActivity types = typesScreen.get();
        RecyclerView typeRows = rows(types);
        assertTrue(shown(types).contains(types.getString(R.string.catering_type_item_text)));

        // The started intent is used to build CateringListActivity, so the list gets whatever
        // extras the type row put in.
        typeRows.getChildAt(0).findViewById(R.id.catering_type_list_item_rl).performClick();
        ActivityController<CateringListActivity> listScreen = Robolectric.buildActivity(
                CateringListActivity.class, TestSupport.nextStarted(types, CateringListActivity.class)).setup();
        CateringListActivity list = listScreen.get();
        RecyclerView listRows = rows(list);
        assertTrue(shown(list).contains(list.getString(R.string.catering_food_name_text)));

        // The first catering row must lead to NewCateringActivity, whose form shows the price
        // label.
        listRows.getChildAt(0).findViewById(R.id.catering_list_item_rl).performClick();
        NewCateringActivity added = TestSupport.open(list, NewCateringActivity.class);
        assertTrue(shown(added).contains(added.getString(R.string.catering_food_price_label)));

        // Leave the screens as a user would.
        listScreen.pause().stop().destroy();
        typesScreen.pause().stop().destroy();
    }

    @Test
    public void eachListScreenOpenedTwiceOrRecreatedShowsOneListOfItsOwn() {
        List<Class<? extends Activity>> screens = Arrays.asList(CateringTypeListActivity.class, CateringListActivity.class);
        int[] containers = {R.id.catering_type_list_container, R.id.catering_list_container};
        // Each screen is opened twice side by side, then the first is recreated; a container count
        // of 1 shows that neither the second instance nor restored state added another child.
        for (int i = 0; i < 2; i++) {
            ActivityController<? extends Activity> first = Robolectric.buildActivity(screens.get(i)).setup();
            ActivityController<? extends Activity> second = Robolectric.buildActivity(screens.get(i)).setup();
            rows(first.get());
            rows(second.get());
            first.recreate();
            assertEquals(1, ((ViewGroup) first.get().findViewById(containers[i])).getChildCount());
            // The second instance is torn down before the first, the reverse of opening.
            second.pause().stop().destroy();
            first.pause().stop().destroy();
        }
    }

    @Test
    public void typeEditOpensWithItsForm() {
        // Opened with no intent extras, the form still shows its name label.
        Activity edit = Robolectric.buildActivity(CateringTypeEditActivity.class).setup().get();
        assertTrue(shown(edit).contains(edit.getString(R.string.catering_type_name_label)));
    }
}
