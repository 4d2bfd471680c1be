/*
 * Shows the new_catering_activity layout and nothing else, extending AppCompatActivity directly,
 * without bus registration or analytics calls.
 */
package com.torbetra.android.ui.functions.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torbetra.android.R;

public class NewCateringActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_catering_activity);
    }
}
