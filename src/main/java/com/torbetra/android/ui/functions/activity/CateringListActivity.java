/*
 * Hosts the catering list fragment in catering_list_container and sets the screen title. The
 * fragment is added only on the first creation.
 */
package com.torbetra.android.ui.functions.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.torbetra.android.R;
import com.torbetra.android.ui.ManagedActivity;
import com.torbetra.android.ui.functions.fragment.CateringListFragment;

/**
 * Hosts the catering list fragment, which casts its activity to this class.
 */
public class CateringListActivity extends ManagedActivity {

    /**
     * Stays null after the activity is recreated, because initAdapter does not run then.
     */
    private CateringListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.catering_list_activity);
        setActivityTitle(R.string.message_catering_list);
        // After recreation the FragmentManager restores the fragment it already holds, so adding
        // another one would stack two lists.
        if (savedInstanceState == null) {
            initAdapter();
        }
    }

    private void initAdapter() {
        // The fragment is attached by add and commit, which runs asynchronously.
        fragment = CateringListFragment.newInstance();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.catering_list_container, fragment).commit();
    }
}
