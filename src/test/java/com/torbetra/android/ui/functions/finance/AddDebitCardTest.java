/*
 * Tests the add-account screen reached from withdraw. Before each test the server is reset,
 * finance and withdraw are opened through FinanceTest's helpers, and AddDebitCardActivity is built
 * from the intent the add-account click started. Withdraw stays paused behind it and is resumed
 * only where a test checks its account spinner. The screen has a bank card page and an Alipay page
 * behind a tab strip, each with its own fields, and one send button for the page shown.
 */
package com.torbetra.android.ui.functions.finance;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.torbetra.android.R;
import com.torbetra.android.TestSupport;
import com.torbetra.android.ui.functions.activity.AddDebitCardActivity;
import com.torbetra.android.ui.functions.activity.WithDrawActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.torbetra.android.TestSupport.toastShown;
import static com.torbetra.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AddDebitCardTest {
    /**
     * Kept paused behind the add-card screen so a test can resume it and read its spinner.
     */
    private ActivityController<WithDrawActivity> withdraw;
    private ActivityController<AddDebitCardActivity> add;

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    /** Signs in, opens withdraw from the finance screen, and from there the add-card screen. */
    @Before
    public void openAddCard() {
        TestSupport.server().reset();
        withdraw = FinanceTest.openWithdraw(FinanceTest.openFinance());
        withdraw.get().findViewById(R.id.finance_add_account).performClick();
        // Withdraw is paused before add is built, as when one screen covers another.
        withdraw.pause();
        add = Robolectric.buildActivity(AddDebitCardActivity.class,
                TestSupport.nextStarted(withdraw.get(), AddDebitCardActivity.class)).setup();
    }

    /** The add-card screen is closed after each test, as a user would leave it. */
    @After
    public void closeAddCard() {
        if (add != null) {
            add.pause().stop().destroy();
        }
    }

    /** Clicks a tab of the PagerSlidingTabStrip (0 bank account, 1 Alipay). */
    private void tab(int index) {
        ((ViewGroup) ((ViewGroup) add.get().findViewById(R.id.add_account_strip)).getChildAt(0)).getChildAt(index).performClick();
        waitFor(() -> true);
    }

    private void type(int id, String text) {
        ((EditText) add.get().findViewById(id)).setText(text);
    }

    /** Sends the page shown and checks the toast; the screen stays open. */
    private void sendRefused(String toast) {
        add.get().findViewById(R.id.add_account_bottom).performClick();
        // The expected text is the assertion message, so a failure names the toast that never
        // appeared.
        assertTrue(toast, toastShown(toast));
        assertFalse(add.get().isFinishing());
    }

    @Test
    public void addAlipayClosesAndCardIsInWithdrawSpinner() {
        // The new account becomes the third spinner entry, formatted as label, name, colon,
        // account.
        tab(1);
        type(R.id.add_alipay_name_et, "林晓");
        type(R.id.add_alipay_account_et, "lx2@example.net");
        add.get().findViewById(R.id.add_account_bottom).performClick();
        assertTrue(toastShown("添加成功"));
        // The screen finishes itself after the success toast, so this waits for isFinishing.
        assertTrue(waitFor(() -> add.get().isFinishing()));
        withdraw.resume();
        Spinner cards = withdraw.get().findViewById(R.id.finance_spinner);
        assertTrue(waitFor(() -> cards.getAdapter().getCount() == 3));
        assertEquals("支付宝林晓:lx2@example.net", cards.getAdapter().getItem(2));
    }

    @Test
    public void eachPageChecksItsFieldsAndShowsRefusals() {
        // Each send is refused with the message for the first empty field; filling that field
        // moves the refusal to the next. A full bank page for an account already held is refused
        // as a duplicate and keeps the typed number.
        sendRefused("用户名不能为空");
        type(R.id.add_bank_card_name, "林晓");
        sendRefused("开户行分行信息不能为空");
        type(R.id.add_bank_card_branch, "杭州西湖支行");
        sendRefused("银行卡号不能为空");
        type(R.id.add_bank_card_number, "6222020200112233445");
        sendRefused("该账户已添加");
        assertEquals("6222020200112233445", ((EditText) add.get().findViewById(R.id.add_bank_card_number)).getText().toString());

        // The Alipay page repeats the same order of checks with its own two fields.
        tab(1);
        sendRefused("用户名不能为空");
        type(R.id.add_alipay_name_et, "林晓");
        sendRefused("账户不能为空");
        type(R.id.add_alipay_account_et, "linxiao@example.com");
        sendRefused("该账户已添加");
    }
}
