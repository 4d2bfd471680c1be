/*
 * Shows the nickname editing screen: onCreate sets its title and layout, then initViews finds the
 * text field and fills it with a fixed preset text.
 */
package com.torbetra.android.ui.profile;

import android.os.Bundle;
import android.widget.EditText;

import com.torbetra.android.R;
import com.torbetra.android.ui.ManagedActivity;

public class ResetNicknameActivity extends ManagedActivity {

    // views
    private EditText nicknameET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.nickname);
        setContentView(R.layout.reset_nickname_activity);
        initViews();
    }

    private void initViews() {
        nicknameET = (EditText) findViewById(R.id.reset_nickname_et);
        nicknameET.setText("Alex");
    }
}
