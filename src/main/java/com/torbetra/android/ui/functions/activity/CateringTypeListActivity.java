/*
 * Hosts a CateringTypeListFragment inside its container view. It also registers itself as the
 * click listener for the bottom button and the rules text.
 */
package com.torbetra.android.ui.functions.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torbetra.android.R;
import com.torbetra.android.ui.ManagedActivity;
import com.torbetra.android.ui.functions.fragment.CateringTypeListFragment;

public class CateringTypeListActivity extends ManagedActivity implements View.OnClickListener{

    private CateringTypeListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.catering_type_list_activity);
        initViews();
        // On recreation the fragment manager restores the fragment it held. Adding only on first
        // creation keeps a single copy, though the fragment field then stays null.
        if (savedInstanceState == null) {
            initAdapter();
        }
    }

    private void initViews(){
        Button btn = (Button)findViewById(R.id.catering_type_list_btn);
        TextView ruleTv = (TextView)findViewById(R.id.catering_type_list_regulation);
        btn.setOnClickListener(this);
        ruleTv.setOnClickListener(this);
    }

    private void initAdapter(){
        // The new fragment is committed into catering_type_list_container, and the field keeps a
        // reference to it.
        fragment = CateringTypeListFragment.newInstance();
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.catering_type_list_container, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:break;
        }
    }
}
