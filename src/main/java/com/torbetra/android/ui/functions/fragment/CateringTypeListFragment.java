/*
 * Shows a vertical list of User rows inside a CateringTypeListActivity, with a pull-to-refresh
 * gesture that only spins for a fixed time. onCreate takes the host activity, and onCreateView
 * builds the list and its empty adapter. A refresh schedules a timer whose message tells the
 * handler to stop the spinner. The fragment is on the app's event bus only between onResume and
 * onPause.
 */
package com.torbetra.android.ui.functions.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbetra.android.App;
import com.torbetra.android.R;
import com.torbetra.android.customer_view.DividerItemDecoration;
import com.torbetra.android.models.bizz.User;
import com.torbetra.android.ui.functions.CateringTypeListAdapter;
import com.torbetra.android.ui.functions.activity.CateringTypeListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CateringTypeListFragment extends Fragment {
    //基本量
    private CateringTypeListActivity mActivity;

    //UI
    private RecyclerView listRV;
    private CateringTypeListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    //数据
    private List<User> blocksList;


    public CateringTypeListFragment() {
    }

    /**
     * Returns a new fragment on every call, so each host activity adds its own.
     */
    public static CateringTypeListFragment newInstance() {
        CateringTypeListFragment fragment = new CateringTypeListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a CateringTypeListActivity or this cast throws. onCreate runs before
        // onCreateView, so mActivity is already set when it is used as the context there.
        mActivity = (CateringTypeListActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View viewRoot = inflater.inflate(R.layout.base_fragment_adapter, container, false);
        listRV = (RecyclerView) viewRoot.findViewById(R.id.base_list_rv);
        listRV.setLayoutManager(new LinearLayoutManager(mActivity));
        listRV.addItemDecoration(new DividerItemDecoration(mActivity, R.drawable.recyclerview_item_divider));
        swipeRefreshLayout = (SwipeRefreshLayout) viewRoot.findViewById(R.id.base_swipe_refresh_layout);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh fetches nothing; the spinner simply stops after a fixed 3000 ms. The
                // TimerTask runs on the timer's own thread, so it posts message 1 to the handler
                // instead of touching the view, and then ends that thread.
                final Timer t = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(1);
                        t.cancel();
                    }
                };
                t.schedule(task, 3000);
            }
        });
        initAdapter();

        return viewRoot;
    }

    private void initAdapter() {
        // The adapter is handed this empty list and nothing here adds to it, so the list starts
        // with no rows.
        blocksList = new ArrayList<User>();
        adapter = new CateringTypeListAdapter(mActivity, blocksList);
        listRV.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps the fragment off the event bus while
        // it is not in the foreground.
        App.getInstance().registerSubscriber(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        App.getInstance().unregisterSubscriber(this);
    }

    /**
     * Created with no looper argument, so it handles messages on the thread that constructs the
     * fragment. It acts on message 1 only; any other code falls through the switch.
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
