/*
 * Covers the finance list and the withdraw screen. openFinance signs in, expects TabContainer to
 * start next and builds FinanceListActivity; openWithdraw clicks withdraw, pauses finance, builds
 * WithDrawActivity from the started intent and waits until its weekly count is filled.
 * AddDebitCardTest reuses both helpers. Toasts are checked by text and by ShadowToast's count, so
 * a local check that still sent a request would show up as an extra toast from the server's
 * refusal.
 */
package com.torbetra.android.ui.functions.finance;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.torbetra.android.R;
import com.torbetra.android.TestSupport;
import com.torbetra.android.ui.functions.activity.FinanceListActivity;
import com.torbetra.android.ui.functions.activity.WithDrawActivity;
import com.torbetra.android.ui.table.TabContainer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


import static com.torbetra.android.TestSupport.texts;
import static com.torbetra.android.TestSupport.toastShown;
import static com.torbetra.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FinanceTest {
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Before
    public void resetServer() {
        TestSupport.server().reset();
    }

    /** Signs in as the approved merchant and opens the finance screen. */
    static ActivityController<FinanceListActivity> openFinance() {
        return openFinance(TestSupport.APPROVED);
    }

    static ActivityController<FinanceListActivity> openFinance(String mobile) {
        // TabContainer starting next shows that sign-in succeeded before finance is opened.
        TestSupport.nextStarted(TestSupport.signIn(mobile, TestSupport.PASSWORD), TabContainer.class);
        return Robolectric.buildActivity(FinanceListActivity.class).setup();
    }

    /** Opens the withdraw screen from the finance screen (which pauses) and waits for its detail. */
    static ActivityController<WithDrawActivity> openWithdraw(ActivityController<FinanceListActivity> finance) {
        finance.get().findViewById(R.id.finance_withdraw).performClick();
        finance.pause();
        ActivityController<WithDrawActivity> withdraw = Robolectric.buildActivity(WithDrawActivity.class,
                TestSupport.nextStarted(finance.get(), WithDrawActivity.class)).setup();
        // The count text stays empty until withdraw's detail has arrived, so later reads wait for
        // it.
        assertTrue(waitFor(() -> count(withdraw.get()).length() > 0));
        return withdraw;
    }

    static String count(WithDrawActivity w) {
        return ((TextView) w.findViewById(R.id.finance_with_draw_count)).getText().toString();
    }

    static String hint(WithDrawActivity w) {
        return ((EditText) w.findViewById(R.id.finance_input_amount_et)).getHint().toString();
    }

    private static void submit(WithDrawActivity w, String amount) {
        ((EditText) w.findViewById(R.id.finance_input_amount_et)).setText(amount);
        w.findViewById(R.id.finance_submit).performClick();
    }

    private static String row(RecyclerView list, int i) {
        // Only positions that are laid out have a view, so callers scroll to a row before reading
        // it.
        return texts(list.getLayoutManager().findViewByPosition(i));
    }

    @Test
    public void listShowsBalanceAndFirstPageThenLoadsMore() {
        FinanceListActivity a = openFinance().get();
        TextView balance = a.findViewById(R.id.finance_amount);
        RecyclerView list = a.findViewById(R.id.base_list_rv);
        // Balance, the first 20 rows and their layout arrive separately, so all three are awaited
        // together.
        assertTrue(waitFor(() -> "12580.50".equals(balance.getText().toString())
                && list.getAdapter().getItemCount() == 20 && list.getChildCount() > 0));
        assertTrue(row(list, 0), row(list, 0).contains("+240.00") && row(list, 0).contains("景区门票 张伟"));
        // Scrolled to its end, the list asks for page 2: 6 more rows after the loading row.
        list.scrollToPosition(19);
        // 20 rows plus the 6 on page 2 gives 26; the loading row is gone once the page arrives.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 26));
        list.scrollToPosition(25);
        assertTrue(waitFor(() -> list.getLayoutManager().findViewByPosition(25) != null));
        assertTrue(row(list, 25), row(list, 25).contains("住宿 李娜"));
    }

    @Test
    public void aRecreatedFinanceScreenShowsOneList() {
        FinanceListActivity a = openFinance().recreate().get();
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.finance_fragment_container)).getChildCount());
    }

    @Test
    public void aFailedLoadMoreTakesItsLoadingRowAwayAndTheNextLoadsThePage() {
        RecyclerView list = openFinance().get().findViewById(R.id.base_list_rv);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 20 && list.getChildCount() > 0));
        TestSupport.failedLoadMoreThenNextPage(list, 20, 26);
    }

    @Test
    public void listFailureShowsToast() {
        TestSupport.signedIn();
        TestSupport.server().endSessions(); // trades.json answers 401
        Robolectric.buildActivity(FinanceListActivity.class).setup();
        // The failed load of the trade list must end in the failure toast.
        assertTrue(toastShown("获取信息失败！"));
    }

    @Test
    public void withdrawLowersBalanceAndCountAndPullShowsIt() throws Exception {
        ActivityController<FinanceListActivity> fc = openFinance();
        RecyclerView list = fc.get().findViewById(R.id.base_list_rv);
        TextView balance = fc.get().findViewById(R.id.finance_amount);
        assertTrue(waitFor(() -> list.getChildCount() > 0));
        ActivityController<WithDrawActivity> wc = openWithdraw(fc);
        WithDrawActivity w = wc.get();
        // Starting state: 3 withdrawals left this week, balance 12580.50 and two accounts.
        assertEquals("本周还可提现 3 次", count(w));
        assertEquals("当前账户余额12580.50", hint(w));
        Spinner cards = w.findViewById(R.id.finance_spinner);
        assertEquals(2, cards.getAdapter().getCount());
        assertEquals("中国工商银行林晓:6222020200112233445", cards.getAdapter().getItem(0));
        // 80.5 off 12580.50 leaves 12500.00 and lowers the count from 3 to 2.
        submit(w, "80.5");
        assertTrue(toastShown("提现成功"));
        assertTrue(waitFor(() -> count(w).equals("本周还可提现 2 次")));
        assertEquals("当前账户余额12500.00", hint(w));

        // Back on the finance screen a pull to refresh shows the new balance and the withdrawal.
        wc.pause();
        // Finance comes back to the front before the pull, which fetches balance and list again.
        fc.resume();
        TestSupport.pull(fc.get().findViewById(R.id.base_swipe_refresh_layout));
        // The newest row now shows the withdrawal as -80.50.
        assertTrue(waitFor(() -> "12500.00".equals(balance.getText().toString()) && row(list, 0).contains("-80.50")));
    }

    @Test
    public void withdrawChecksShowToastsAndSendNothing() {
        WithDrawActivity w = openWithdraw(openFinance()).get();
        // The first four inputs are refused locally: empty, a lone dot, zero and one cent above
        // the balance. Three withdrawals of 1 then use up the weekly count of 3, and a fourth is
        // refused; the balance ends at 12580.50 minus 3, which is 12577.50.
        String[][] steps = {{"", "请输入取现金额"}, {".", "请输入取现金额"}, {"0", "取现金额需大于0"},
                {"12580.51", "取现金额不能大于余额"},
                {"1", "提现成功"}, {"1", "提现成功"}, {"1", "提现成功"}, {"1", "本周取现次数已用完"}};
        // Baseline count, so toasts from sign-in or earlier screens are not counted.
        int shown = ShadowToast.shownToastCount();
        for (int i = 0; i < steps.length; i++) {
            String left = count(w);
            submit(w, steps[i][0]);
            assertTrue(steps[i][1], toastShown(steps[i][1]));
            // Only steps 4 to 6 succeed and change the count text; waiting for that change keeps
            // the next submit from starting before the reply.
            if (i >= 4 && i < 7) {
                assertTrue(waitFor(() -> !count(w).equals(left)));
            }
            // Exactly one toast per step; a second would be a server refusal.
            assertEquals(shown + i + 1, ShadowToast.shownToastCount());
        }
        assertNothingMoreShown(shown + steps.length);
        assertEquals("本周还可提现 0 次", count(w));
        assertEquals("当前账户余额12577.50", hint(w));
    }

    /** A check that let a request through would bring a second toast with the server's refusal. */
    private static void assertNothingMoreShown(int toasts) {
        // Half a second of real time passes before the count is checked, leaving room for any late
        // reply.
        long until = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void withdrawWithNoCardAsksForOne() {
        // 13800000005: a clerk of the approved org with a balance and no card yet
        WithDrawActivity w = openWithdraw(openFinance("13800000005")).get();
        // This merchant has 200.00; without an account the submit is refused locally.
        assertEquals("当前账户余额200.00", hint(w));
        int shown = ShadowToast.shownToastCount();
        submit(w, "50");
        assertTrue(toastShown("请先选择银行卡"));
        assertNothingMoreShown(shown + 1);
    }

    @Test
    public void withdrawRefusalShowsServerMessage() {
        WithDrawActivity w = openWithdraw(openFinance()).get();
        // Compared as floats, 12580.5001 is not above the balance; the server compares exactly.
        submit(w, "12580.5001");
        // The server's wording differs from the local check's, so this toast shows that the
        // request went out; the count stays at 3.
        assertTrue(toastShown("提现金额不能大于余额"));
        assertEquals("本周还可提现 3 次", count(w));
    }
}
