/*
 * Shows a pull-to-refresh list backed by an initially empty string list, where a pull only keeps
 * the spinner visible for three seconds. onCreate sets the title and layout, then initViews wires
 * the recycler view and refresh listener before initAdapter attaches the adapter. The timer's
 * background thread sends message 1 to the handler, which stops the spinner on the main thread.
 * While resumed, the activity is registered on the app-wide event bus and reports resume and pause
 * to the analytics agent.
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
import com.torbetra.android.ui.ManagedActivity;
import com.torbetra.android.ui.message.adapter.ChannelDistributionAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 分销订单
 */

public class ChannelDistributionActivity extends ManagedActivity {

    /**
     * Backing list handed to the adapter; nothing in this class adds to it, so the list shows no
     * rows.
     */
    private List<String> channelList;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView listRV;
    private ChannelDistributionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.delete_1);
        setContentView(R.layout.channel_distribution_activity);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.getInstance().registerSubscriber(this);
        MobclickAgent.onResume(this);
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
        listRV.addItemDecoration(new DividerItemDecoration(this, R.drawable.recyclerview_item_divider));

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.base_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull creates its own Timer, and the task cancels that Timer after firing,
                // so its thread ends instead of lingering after repeated pulls.
                final Timer t = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // This runs on the Timer thread, where views must not be touched, so the
                        // spinner is stopped by sending message 1 to the main-thread handler.
                        handler.sendEmptyMessage(1);
                        t.cancel();
                    }
                };
                // Delay in milliseconds: a pull at time 0 hides the spinner at about 3000 ms.
                t.schedule(task, 3000);
            }
        });

        initAdapter();
    }

    private void initAdapter() {
        channelList = new ArrayList<>();
        adapter = new ChannelDistributionAdapter(this, channelList);
        listRV.setAdapter(adapter);
    }

    /**
     * Built during construction on the main thread, so it is bound to the main looper; only what
     * == 1 is acted on, and any other code is ignored.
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
