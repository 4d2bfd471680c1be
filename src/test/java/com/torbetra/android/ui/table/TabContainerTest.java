/*
 * Drives a signed-in user through the tab bar under Robolectric. After sign-in, the tab container
 * hands over to the functions page and finishes. The tabs then switch between the functions page
 * and the message center. The unread badge mirrors the server's count until a zero-count event
 * hides it.
 */
package com.torbetra.android.ui.table;

import android.view.View;
import android.widget.TextView;

import com.torbetra.android.App;
import com.torbetra.android.R;
import com.torbetra.android.TestSupport;
import com.torbetra.android.events.message.NewMessageCountChangedEvent;
import com.torbetra.android.ui.auth.LoginActivity;
import com.torbetra.android.ui.functions.activity.FunctionsActivity;
import com.torbetra.android.ui.message.MessageCenterActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TabContainerTest {
    /**
     * Runs once for the class, so the backend that sign-in and message requests reach comes from
     * TestSupport.server().
     */
    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    /**
     * Resets that backend before each test, so state left by an earlier test cannot change the
     * counts asserted here.
     */
    @Before
    public void resetServer() {
        TestSupport.server().reset();
    }

    @Test
    public void signInOpensFunctionsTabAndTheTabBarSwitchesPagesAndShowsTheMessageCount() {
        LoginActivity login = TestSupport.signIn(TestSupport.APPROVED, TestSupport.PASSWORD);
        TabContainer container = TestSupport.open(login, TabContainer.class);
        FunctionsActivity functions = TestSupport.open(container, FunctionsActivity.class);
        // The container only routes: once it has opened the functions page it is finishing, which
        // leaves that page on screen.
        assertTrue(container.isFinishing());
        assertTrue(functions.findViewById(R.id.tab_functions).isSelected());

        functions.findViewById(R.id.tab_message).performClick();
        MessageCenterActivity messages = TestSupport.open(functions, MessageCenterActivity.class);
        assertTrue(messages.findViewById(R.id.tab_message).isSelected());
        TextView count = (TextView) messages.findViewById(R.id.tab_message_count);
        // The seed holds 15 unread messages for the approved user's org.
        assertTrue(TestSupport.waitFor(() -> count.getVisibility() == View.VISIBLE && count.getText().toString().equals("15")));

        messages.findViewById(R.id.tab_functions).performClick();
        FunctionsActivity again = TestSupport.open(messages, FunctionsActivity.class);
        TextView badge = (TextView) again.findViewById(R.id.tab_message_count);
        // The badge on the new page starts from the same count the message center showed, not from
        // a fresh zero.
        assertEquals(count.getText().toString(), badge.getText().toString());
        // A count of zero must hide the badge rather than show it, and the check right after
        // posting does not wait.
        App.getInstance().postEvent(new NewMessageCountChangedEvent(0));
        assertEquals(View.GONE, badge.getVisibility());
    }
}
