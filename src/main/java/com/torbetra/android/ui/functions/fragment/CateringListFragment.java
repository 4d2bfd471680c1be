/*
 * Shows a list of User entries in a RecyclerView with dividers, inside a swipe-refresh layout.
 * onCreate casts the host activity to CateringListActivity, and onCreateView later uses it as the
 * context. This class creates the list empty and adds nothing to it. Pull-to-refresh only shows
 * the refresh indicator for three seconds, using a Timer and a Handler.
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
import com.torbetra.android.ui.functions.CateringListAdapter;
import com.torbetra.android.ui.functions.activity.CateringListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CateringListFragment extends Fragment {
    /**
     * Cast in onCreate, so attaching this fragment to any other activity throws a
     * ClassCastException.
     */
    private CateringListActivity mActivity;
    private RecyclerView listRV;
    private CateringListAdapter adapter;
    /**
     * The same list object is handed to the adapter in initAdapter. Changes to it appear only
     * after the adapter is notified.
     */
    private List<User> blocksList;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Returns a new fragment on every call, so each host activity adds its own.
     */
    public static CateringListFragment newInstance() {
        CateringListFragment fragment = new CateringListFragment();
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (CateringListActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.base_fragment_adapter, container, false);
        listRV = (RecyclerView) viewRoot.findViewById(R.id.base_list_rv);
        // mActivity is already set here because onCreate runs before onCreateView.
        listRV.setLayoutManager(new LinearLayoutManager(mActivity));
        listRV.addItemDecoration(new DividerItemDecoration(mActivity, R.drawable.recyclerview_item_divider));
        swipeRefreshLayout = (SwipeRefreshLayout) viewRoot.findViewById(R.id.base_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh loads nothing and only hides the indicator 3000 ms later.
                // TimerTask runs off the main thread, so it goes through handler to touch the
                // view, and then ends its timer's thread.
                final Timer t = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // Message code 1 is the only case the handler acts on.
                        handler.sendEmptyMessage(1);
                        t.cancel();
                    }
                };
                t.schedule(task, 3000);
            }
        });
        // The adapter is attached after the layout manager and divider are in place.
        initAdapter();
        return viewRoot;
    }
    /**
     * Built when the fragment is constructed, so it uses that thread's looper, the main thread in
     * normal use, and handleMessage can safely touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Hides the indicator that the pull gesture started.
                    swipeRefreshLayout.setRefreshing(false);
                    break;
                default:
                    break;
            }
        }
    };

    private void initAdapter() {
        // Starts each new view with a fresh empty list and adapter.
        blocksList = new ArrayList<User>();
        adapter = new CateringListAdapter(mActivity, blocksList);
        listRV.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        App.getInstance().registerSubscriber(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        App.getInstance().unregisterSubscriber(this);
    }
}
