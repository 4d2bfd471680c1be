/*
 * Robolectric tests for the first step of the merchant information form, run against the shared
 * test server. The user seeded without an org signs in, lands on the form, fills the nine fields
 * and presses next. The tests check three things: the org the server then holds, the extras step
 * two receives, and the local checks that stop a bad form from being sent. The helpers are
 * package-visible statics so other test classes can reach step two the same way.
 */
package com.torbetra.android.ui.auth;

import android.content.Intent;

import com.torbetra.android.R;
import com.torbetra.android.TestSupport;
import com.torbetra.android.data.account.UserManager;
import com.torbetra.android.models.bizz.Organization;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.torbetra.android.ui.auth.RegisterActivityTest.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImproveInformationTest {
    /** The seeded user without an org. */
    static final String NO_ORG = "13800000004";
    /**
     * FIELDS and VALUES are parallel arrays, so VALUES[i] is typed into FIELDS[i] and both must
     * keep the same length and order. The scope value uses a full-width comma, and the first test
     * expects it to arrive as the ranges {1, 3}.
     */
    private static final int[] FIELDS = {R.id.improve_category_et, R.id.improve_name_et, R.id.improve_province_et,
            R.id.improve_city_et, R.id.improve_district_et, R.id.improve_address_et, R.id.improve_jd_name_et,
            R.id.improve_phone_et, R.id.improve_scope_et};
    private static final String[] VALUES = {"2", "青山茶舍", "浙江省", "杭州市", "西湖区", "龙井路1号", "青山茶业有限公司",
            "0571-12345678", "1，3"};

    @BeforeClass
    public static void startServer() {
        // Touches the shared server so it is running before the first test; the returned instance
        // is not needed here.
        TestSupport.server();
    }

    @Before
    public void resetServer() {
        // Restores the seeded data so an org created by one test does not make the next submission
        // a repeat, which the server refuses.
        TestSupport.server().reset();
    }

    /** Signs in as the user without an org and opens the form login leads to. */
    static ImproveInformation openForNewMerchant() {
        // The no-org account's login leads to ImproveInformation, and open returns that screen
        // already set up.
        return TestSupport.open(TestSupport.signIn(NO_ORG, TestSupport.PASSWORD), ImproveInformation.class);
    }

    private static void fill(ImproveInformation form) {
        for (int i = 0; i < FIELDS.length; i++) {
            type(form, FIELDS[i], VALUES[i]);
        }
    }

    /** Fills in and sends step 1; returns the intent of step 2. */
    static Intent submitStepOne(ImproveInformation form) {
        fill(form);
        form.findViewById(R.id.improve_next_btn).performClick();
        // Returns the intent the form started, which carries the org id and the parsed scope for
        // step two.
        return TestSupport.nextStarted(form, ImproveInformationSecondStep.class);
    }

    @Test
    public void stepOneCreatesTheOrgAndOpensStepTwoWithIdAndRanges() {
        ImproveInformation form = openForNewMerchant();
        Intent next = submitStepOne(form);
        assertTrue(form.isFinishing());
        // The "array" extra holds the scope ranges parsed from the scope text.
        assertArrayEquals(new int[]{1, 3}, next.getIntArrayExtra("array"));
        // The org now waits for its audit, under the id step 2 was given.
        TestSupport.nextStarted(TestSupport.signIn(NO_ORG, TestSupport.PASSWORD), AuditStateActivity.class);
        // The second sign-in replaced the current user in UserManager, so this org is the one the
        // server stored from step one.
        Organization org = UserManager.getInstance().getCurrentUser().org;
        // The default of -1 makes a missing id extra fail the comparison.
        assertEquals(org.id, next.getIntExtra("id", -1));
        assertEquals("青山茶舍", org.name);
        assertEquals("pending", org.status);
        assertArrayEquals(new int[]{1, 3}, org.ranges);
    }

    @Test
    public void incompleteOrNonNumericFormIsNotSent() {
        ImproveInformation form = openForNewMerchant();
        // Shown dialogs accumulate, so only the count taken now is compared at the end.
        int dialogs = ShadowDialog.getShownDialogs().size();
        fill(form);
        // A single space counts as missing, so the completeness check looks past blank text.
        type(form, R.id.improve_address_et, " ");
        form.findViewById(R.id.improve_next_btn).performClick();
        assertEquals(form.getString(R.string.improve_info_incomplete), ShadowToast.getTextOfLatestToast());
        // Refilling restores the address before the scope is made non-numeric, so the second click
        // can only fail on the number check.
        fill(form);
        type(form, R.id.improve_scope_et, "1,景区");
        form.findViewById(R.id.improve_next_btn).performClick();
        assertEquals(form.getString(R.string.improve_info_number_error), ShadowToast.getTextOfLatestToast());
        // Neither click opened a dialog or started step two, so neither form was sent.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void refusedSubmissionShowsTheServerMessage() {
        submitStepOne(openForNewMerchant());
        // Sent again while the first one waits for its audit.
        ImproveInformation again = Robolectric.buildActivity(ImproveInformation.class).setup().get();
        fill(again);
        again.findViewById(R.id.improve_next_btn).performClick();
        assertTrue(TestSupport.toastShown("商家信息已提交，请勿重复提交"));
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
