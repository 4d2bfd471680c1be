/*
 * Shows a pull-to-refresh list of customer-service messages backed by an initially empty string
 * list. onCreate sets the title and layout, fetches the shared UserMessageManager, then initViews
 * wires the recycler view, refresh listener and adapter. A pull only keeps the spinner up for
 * three seconds: a timer thread sends message 1 to the main-thread handler, which stops it. Each
 * resume registers on the app event bus, reports to analytics and calls getData, and each pause
 * undoes the registration.
 */
package com.torbetra.android.ui.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.torbetra.android.App;
import com.torbetra.android.R;
import com.torbetra.android.customer_view.DividerItemDecoration;
import com.torbetra.android.data.message.UserMessageManager;
import com.torbetra.android.ui.ManagedActivity;
import com.torbetra.android.ui.message.adapter.CustomerMessageAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 客服信息
 */

public class CustomerMessageActivity extends ManagedActivity {

    /**
     * Adapter's backing list; no code here fills it, so the list stays empty.
     */
    private List<String> messageList;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView listRV;
    private CustomerMessageAdapter adapter;

    private UserMessageManager messageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.tab_context_message);
        setContentView(R.layout.customer_message_activity);
        messageManager = UserMessageManager.getInstance();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.getInstance().registerSubscriber(this);
        MobclickAgent.onResume(this);
        // Runs on every resume, including the first one right after onCreate; getData has an empty
        // body, so resuming changes nothing in the list.
        getData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.getInstance().unregisterSubscriber(this);
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        listRV = (RecyclerView) findViewById(R.id.base_list_rv);
        listRV.setLayoutManager(new LinearLayoutManager(this));
        // Uses the taller divider drawable, unlike the channel distribution list.
        listRV.addItemDecoration(new DividerItemDecoration(this, R.drawable.recyclerview_high_divider));

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.base_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A fresh Timer per pull, cancelled by its own task once it has fired, so each
                // pull's thread ends after three seconds.
                final Timer t = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // Timer callbacks run off the main thread, so the spinner is stopped
                        // through the handler rather than directly.
                        handler.sendEmptyMessage(1);
                        t.cancel();
                    }
                };
                t.schedule(task, 3000);
            }
        });

        initAdapter();
    }

    private void initAdapter() {
        messageList = new ArrayList<>();
        adapter = new CustomerMessageAdapter(this, messageList);
        listRV.setAdapter(adapter);
    }

    private void getData() {

    }

    /**
     * Created on the main thread with the activity, so handleMessage runs there; what == 1 hides
     * the spinner and other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    swipeRefreshLayout.setRefreshing(false);
                    break;
            }
        }
    };

}
