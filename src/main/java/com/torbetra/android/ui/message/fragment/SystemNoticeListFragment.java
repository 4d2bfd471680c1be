/*
 * Shows a paged list of system notices. UserMessageManager fetches each page, and every request is
 * signed with the time, random number and signature from MD5.encryptToSHA. The first page is asked
 * for as soon as the view is built, and again on pull-to-refresh; further pages come from the
 * adapter's load-more callback. getNoticeListResult takes each answer from the event bus and
 * either replaces the list, or keeps the event so that handleMessage adds the page two seconds
 * later. requestPage, loadMore, blocksList and the stored event are shared by these steps.
 */
package com.torbetra.android.ui.message.fragment;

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
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.torbetra.android.App;
import com.torbetra.android.R;
import com.torbetra.android.customer_view.DividerItemDecoration;
import com.torbetra.android.data.message.UserMessageManager;
import com.torbetra.android.events.message.GetSystemMessageListResultEvent;
import com.torbetra.android.models.SHA1;
import com.torbetra.android.models.bizz.BaseNoticeItem;
import com.torbetra.android.ui.message.SystemNoticeListActivity;
import com.torbetra.android.ui.message.adapter.SystemNoticeListAdapter;
import com.torbetra.android.utils.MD5;
import com.torbetra.android.utils.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SystemNoticeListFragment extends Fragment {

    private SystemNoticeListActivity mActivity;
    private SystemNoticeListAdapter adapter;
    /**
     * Backing list shown by the adapter. A null last entry is the loading row of a pending
     * load-more. The replace paths swap in the result list itself.
     */
    private List<BaseNoticeItem> blocksList;

    private UserMessageManager messageManager;

    private RecyclerView listRV;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * True after a load-more and false after a refresh; handleMessage appends when it is true and
     * replaces when it is false.
     */
    private boolean loadMore;
    /**
     * Page last requested, starting at 1. It is stepped back on failure or on an empty later page.
     */
    private int requestPage = 1;

    /**
     * Threshold for the delayed path in getNoticeListResult. With the value 1, one notice plus its
     * loading row (size 2) is already enough.
     */
    private int pageCount = 1;

    public static SystemNoticeListFragment newInstance() {
        return new SystemNoticeListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate and unregistered in onDestroy.
        App.getInstance().registerSubscriber(this);

        // The host must be a SystemNoticeListActivity, or this cast throws ClassCastException.
        mActivity = (SystemNoticeListActivity) getActivity();
        messageManager = UserMessageManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View viewRoot = inflater.inflate(R.layout.base_fragment_adapter, container, false);

        listRV = (RecyclerView) viewRoot.findViewById(R.id.base_list_rv);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        listRV.setLayoutManager(manager);

        listRV.addItemDecoration(new DividerItemDecoration(mActivity, R.drawable.recyclerview_high_divider));

        swipeRefreshLayout = (SwipeRefreshLayout) viewRoot.findViewById(R.id.base_swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNewerModels();
            }
        });

        initAdapter();

        // Asks for the first page as soon as the view exists; the subscriber is already registered
        // from onCreate.
        queryModels();


        return viewRoot;
    }

    private void initAdapter() {
        blocksList = new ArrayList<>();
        adapter = new SystemNoticeListAdapter(mActivity, blocksList, listRV);
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Adds a null loading row and scrolls to it, then requests the next page. The
                // result handler removes the row.
                blocksList.add(null);
                adapter.notifyDataSetChanged();
                listRV.scrollToPosition(blocksList.size() - 1);

                loadOlderModels();
            }
        });

        listRV.setAdapter(adapter);
    }

    private void loadNewerModels() {
        // The list is not cleared, so a list ending in a notice goes through the requestPage == 1
        // branch of getNoticeListResult and is replaced.
        requestPage = 1;
        loadMore = false;
        queryModels();
    }

    private void loadOlderModels() {
        requestPage++;
        loadMore = true;
        queryModels();
    }

    private void queryModels() {
        // A fresh time, random number and signature are taken for every request. The time and
        // random number are sent as strings.
        SHA1 sh1 = MD5.encryptToSHA();
        messageManager.getSystemMessageListResult(requestPage, ""+sh1.time, ""+sh1.randomNumber, sh1.signature);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        App.getInstance().unregisterSubscriber(this);
    }

    /**
     * Keeps a successful result for the delay so that handleMessage can read it.
     */
    private GetSystemMessageListResultEvent event = null;

    @Subscribe
    public void getNoticeListResult(GetSystemMessageListResultEvent event) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        adapter.setLoadingMore(false);

        if (event.isFail()) {
            // Only a page above 1 is stepped back, so a failed load-more of page 2 leaves
            // requestPage at 1.
            if (requestPage > 1) {
                requestPage--;
            }
            // A failed load-more takes its loading row away, so the next one adds its own.
            if (!blocksList.isEmpty() && blocksList.get(blocksList.size() - 1) == null) {
                blocksList.remove(blocksList.size() - 1);
                adapter.notifyDataSetChanged();
            }
            Toast.makeText(getContext(), "获取信息失败！", Toast.LENGTH_SHORT).show();

        } else {
            // For example, 10 notices plus the loading row give size 11, which is above 1, so the
            // answer is held.
            if (blocksList.size() > pageCount && blocksList.get(blocksList.size() - 1) == null) {
                // drop the loading placeholder and show the new page after a short delay; until
                // then no further page is asked for
                blocksList.remove(blocksList.size() - 1);
                adapter.setLoadingMore(true);

                // The list stays disabled until handleMessage enables it again.
                listRV.setEnabled(false);
                this.event = event;

                // The Timer runs on its own thread, so it only posts message 1; views are touched
                // only in handleMessage. The Timer then ends its thread.
                final Timer t = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(1);
                        t.cancel();
                    }
                };
                t.schedule(task, 2000);

            } else if (blocksList.size() == 0 || requestPage == 1) {
                // First load, or page 1 again (pull to refresh): blocksList becomes the result
                // list itself.
                blocksList = event.getResult();
                // The page is shown in the order it was received, with no reversal.
                adapter.setNoticeList(blocksList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Completes the delayed path by reading the event stored in getNoticeListResult.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter.setLoadingMore(false);
                    List<BaseNoticeItem> lst = event.getResult();
                    // An empty later page ends paging. The page number is stepped back, and the
                    // list, already without its loading row, is shown again at its end.
                    if ((lst == null || lst.size() == 0) && requestPage > 1) {
                        requestPage--;
                        adapter.setNoticeList(blocksList);
                        adapter.notifyDataSetChanged();

                        listRV.smoothScrollToPosition(blocksList.size() - 1);
                        listRV.setEnabled(true);
                    } else {
                        if (loadMore) {
                            blocksList.addAll(lst);
                            adapter.setNoticeList(blocksList);
                            adapter.notifyDataSetChanged();

                            // Scrolls to the first appended notice. For example, 10 shown plus 5
                            // new gives 15 - 5 = 10.
                            listRV.smoothScrollToPosition(blocksList.size() - lst.size());

                        } else {
                            // The old list is emptied before blocksList is pointed at the result
                            // list.
                            blocksList.clear();
                            blocksList = lst;
                            adapter.setNoticeList(blocksList);
                            adapter.notifyDataSetChanged();

                            listRV.scrollToPosition(0);
                        }
                        listRV.setEnabled(true);
                    }

                    break;
            }
        }
    };
}
