/*
 * Shows the catering type edit layout and does nothing further.
 */
package com.torbetra.android.ui.functions.activity;

import android.os.Bundle;

import com.torbetra.android.R;
import com.torbetra.android.ui.ManagedActivity;

public class CateringTypeEditActivity extends ManagedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.catering_type_edit_activity);
    }
}
