package com.torbetra.android.ui.table;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.torbetra.android.App;
import com.torbetra.android.R;
import com.torbetra.android.events.message.NewMessageCountChangedEvent;
import com.torbetra.android.ui.ManagedActivity;
import com.torbetra.android.ui.functions.activity.FunctionsActivity;
import com.torbetra.android.ui.message.MessageCenterActivity;

/**
 * Base of the tab pages: each page shows its layout above the tab bar, whose tabs switch between
 * the pages and whose message tab shows the count NewMessageCountChangedEvent carries.
 */
public abstract class TabItem extends ManagedActivity {
    /**
     * The last count posted; -1 on failure and 0 when there is nothing new. Kept for every page.
     */
    private static int messageCount;
    private TextView messageCountView;

    // Otto finds @Subscribe methods on the registered object's own class only, so the tab bar
    // listens through this object rather than through the page subclasses.
    private final Object countListener = new Object() {
        @Subscribe
        public void messageCountChanged(NewMessageCountChangedEvent event) {
            Integer count = event.getResult();
            messageCount = count == null ? 0 : count;
            showMessageCount();
        }
    };

    private final View.OnClickListener tabListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TabContainer.openTab(TabItem.this, v.getId() == R.id.tab_message
                    ? MessageCenterActivity.class : FunctionsActivity.class);
        }
    };

    @Override
    public void setContentView(int layoutResID) {
        View root = getLayoutInflater().inflate(R.layout.tab_container_activity, null);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) root.findViewById(R.id.tab_content));
        super.setContentView(root);
        root.findViewById(R.id.tab_functions).setOnClickListener(tabListener);
        root.findViewById(R.id.tab_message).setOnClickListener(tabListener);
        root.findViewById(this instanceof MessageCenterActivity ? R.id.tab_message : R.id.tab_functions)
                .setSelected(true);
        messageCountView = (TextView) root.findViewById(R.id.tab_message_count);
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.getInstance().registerSubscriber(countListener);
        showMessageCount();
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.getInstance().unregisterSubscriber(countListener);
    }

    private void showMessageCount() {
        if (messageCountView == null) {
            return;
        }
        messageCountView.setText(String.valueOf(messageCount));
        messageCountView.setVisibility(messageCount > 0 ? View.VISIBLE : View.GONE);
    }
}
