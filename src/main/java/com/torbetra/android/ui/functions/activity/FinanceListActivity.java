/*
 * Shows the account balance in amountTV and hosts FinanceListFragment below it, and tapping the
 * withdraw area opens WithDrawActivity. The balance text changes only when a
 * RequestBalanceResultEvent with a non-empty value arrives on the app bus while the activity is
 * resumed, since it subscribes in onResume and unsubscribes in onPause.
 */
package com.torbetra.android.ui.functions.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.torbetra.android.App;
import com.torbetra.android.R;
import com.torbetra.android.events.function.RequestBalanceResultEvent;
import com.torbetra.android.ui.ManagedActivity;
import com.torbetra.android.ui.functions.fragment.FinanceListFragment;

public class FinanceListActivity extends ManagedActivity implements View.OnClickListener {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.finance_activity);
        setContentView(R.layout.finance_list_activity);
        initViews();
        // The fragment is added only on a fresh start. After recreation the FragmentManager
        // restores it, so adding it again would stack a second copy, and the fragment field stays
        // null in that case.
        if (savedInstanceState == null) {
            initAdapter();
        }
    }

    protected void onResume() {
        super.onResume();
        App.getInstance().registerSubscriber(this);
    }

    protected void onPause() {
        super.onPause();
        App.getInstance().unregisterSubscriber(this);
    }

    private void initViews() {
        withdrawFL = (FrameLayout) findViewById(R.id.finance_withdraw);
        amountTV = (TextView) findViewById(R.id.finance_amount);
        withdrawFL.setOnClickListener(this);
    }

    private void initAdapter() {
        fragment = FinanceListFragment.newInstance();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.finance_fragment_container, fragment).commit();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finance_withdraw:
                Intent intent = new Intent(this, WithDrawActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Subscribe
    public void getBalanceResult(RequestBalanceResultEvent event) {
        // A null or empty balance leaves whatever text amountTV already shows.
        if (event.getResult() != null && !event.getResult().isEmpty()) {
            amountTV.setText(event.getResult());
        }
    }

    private FinanceListFragment fragment;
    private FrameLayout withdrawFL;
    private TextView amountTV;
}
