/*
 * Lets the user add a payout account under one of two tabs, bank account or Alipay. Each tab is a
 * fragment in a ViewPager tied to a PagerSlidingTabStrip. The page listener keeps addBankAccount
 * in step with the selected tab. The shared bottom button posts the matching request event on the
 * app bus and shows a wait dialog. An AddPaySuccessEvent ends the wait, and it closes the screen
 * when its result is true.
 */
package com.torbetra.android.ui.functions.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.astuetz.PagerSlidingTabStrip;
import com.squareup.otto.Subscribe;
import com.torbetra.android.App;
import com.torbetra.android.R;
import com.torbetra.android.events.function.AddAlipayAccountEvent;
import com.torbetra.android.events.function.AddBankAccountEvent;
import com.torbetra.android.events.function.AddPaySuccessEvent;
import com.torbetra.android.ui.ManagedActivity;
import com.torbetra.android.ui.functions.fragment.AddAlipayFragment;
import com.torbetra.android.ui.functions.fragment.AddBankCardFragment;
import com.torbetra.android.utils.ConnectionUtils;
import com.umeng.analytics.MobclickAgent;

public class AddDebitCardActivity extends ManagedActivity {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private MyPagerAdapter adapter;
    private Button btn;
    private ConnectionUtils utils;
    /**
     * Starts as true because the pager opens on page 0, the bank tab. Only onPageSelected changes
     * it.
     */
    private boolean addBankAccount = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_debit_card_activity);
        setActivityTitle(R.string.add_account_title);
        utils = new ConnectionUtils();
        initViews();
        initAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        App.getInstance().registerSubscriber(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // The activity listens only while resumed. Otto delivers only to registered subscribers,
        // so a result posted while the activity is paused does not reach addCardResult.
        App.getInstance().unregisterSubscriber(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        utils.exitWaitProgress();
    }

    private void initViews() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.add_account_strip);
        viewPager = (ViewPager) findViewById(R.id.add_account_pager);
        btn = (Button) findViewById(R.id.add_account_bottom);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCard();
            }
        });

    }

    private void initAdapter() {
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.e("onPageScrolled", position + "position" + positionOffset + "positionOffset" + positionOffsetPixels + "positionOffsetPixels");
            }

            @Override
            public void onPageSelected(int position) {
                Log.e("onPageSelected", position + "");
                // Any page other than 0 counts as the Alipay tab, which with two pages means page
                // 1.
                if (position == 0) {
                    addBankAccount = true;
                } else {
                    addBankAccount = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void addCard() {
        utils.showWaitProgress(this);
        // This only posts the request. The reply reaches this activity as an AddPaySuccessEvent in
        // addCardResult, which dismisses the dialog.
        if (addBankAccount) {
            App.getInstance().postEvent(new AddBankAccountEvent());
        } else {
            App.getInstance().postEvent(new AddAlipayAccountEvent());
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void addCardResult(AddPaySuccessEvent event) {
        utils.exitWaitProgress();
        // A false result only dismisses the dialog and keeps the screen open.
        if (event.getResult()) {
            tabStrip.removeAllViews();
            finish();
        }
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Titles are listed in page order and must line up with getItem: 0 is the bank card
         * fragment and 1 is the Alipay fragment. getCount takes the page count from this array.
         */
        private final String[] TITLES = {"银行账户", "支付宝"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return AddBankCardFragment.newInstance();
                case 1:
                    return AddAlipayFragment.newInstance();
                default:
                    // Reached only for positions outside 0 and 1, which a count of 2 rules out. It
                    // falls back to the bank card page.
                    return AddBankCardFragment.newInstance();
            }

        }

    }

}
