package com.torbetra.android.ui.table;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torbetra.android.ui.ManagedActivity;
import com.torbetra.android.ui.functions.activity.FunctionsActivity;

/**
 * Main screen after login. Its pages are activities (TabItem), each showing the tab bar, since
 * embedded child activities (TabActivity) are not created under every host; this opens the
 * functions tab first.
 */
public class TabContainer extends ManagedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openTab(this, FunctionsActivity.class);
        finish();
    }

    /**
     * Brings the tab page to the front, starting it when it is not running.
     */
    static void openTab(Activity from, Class<? extends TabItem> tab) {
        Intent intent = new Intent(from, tab);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        from.startActivity(intent);
        from.overridePendingTransition(0, 0);
    }
}
