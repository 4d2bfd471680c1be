/*
 * Hosts the system notice list by placing a SystemNoticeListFragment in its container under the
 * system notice title. The fragment is created and added only on a first creation.
 */
package com.torbetra.android.ui.message;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.torbetra.android.R;
import com.torbetra.android.ui.ManagedActivity;
import com.torbetra.android.ui.message.fragment.SystemNoticeListFragment;

public class SystemNoticeListActivity extends ManagedActivity {

    private SystemNoticeListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_notice_list_activity);
        setActivityTitle(R.string.system_notice);
        // On recreation the fragment manager restores the list fragment itself.
        if (savedInstanceState == null) {
            initAdapter();
        }
    }

    private void initAdapter() {
        // Only this method assigns the field, so after a recreation it stays null even though the
        // restored fragment is on screen.
        fragment = SystemNoticeListFragment.newInstance();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // add() would stack a second fragment in the container, which the savedInstanceState check
        // in onCreate prevents.
        transaction.add(R.id.system_notice_list_container, fragment)
                .commit();
    }
}
