/*
 * Shows one paged list of bill notices, chosen by listType, that UserMessageManager fetches and
 * the app's event bus delivers back. Requests go out on pull-to-refresh, on the adapter's
 * load-more callback and on resume. getOrderDataResult takes each answer while the fragment is
 * resumed. It either replaces the list or, for a further page, keeps the event for two seconds and
 * lets handleMessage add it. requestPage, loadMore, blocksList and the stored event are shared by
 * these steps.
 */
package com.torbetra.android.ui.message.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.torbetra.android.App;
import com.torbetra.android.R;
import com.torbetra.android.customer_view.DividerItemDecoration;
import com.torbetra.android.data.message.UserMessageManager;
import com.torbetra.android.events.function.RefreshOrderListEvent;
import com.torbetra.android.events.message.RequestBillNoticeListResultEvent;
import com.torbetra.android.models.message.BillInfoClass;
import com.torbetra.android.ui.message.GoodsListActivity;
import com.torbetra.android.ui.message.adapter.GoodsListAdapter;
import com.torbetra.android.utils.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GoodsListFragment extends Fragment {

    private GoodsListActivity mActivity;
    private GoodsListAdapter adapter;
    /**
     * Backing list given to the adapter. A null last entry is the loading row added by a
     * load-more. handleMessage may replace it with the result list, which setOrderList then hands
     * to the adapter.
     */
    private List<BillInfoClass> blocksList;

    private UserMessageManager messageManager;

    private RecyclerView listRV;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * True after a load-more request and false after a refresh; handleMessage uses it to choose
     * between appending the page and replacing the list.
     */
    private boolean loadMore;
    /**
     * Page last asked for, starting at 1. It is stepped back after a failed request or an empty
     * later page, so the next load-more asks for that same page again.
     */
    private int requestPage = 1;
    /**
     * Chooses which list the manager fetches and is passed to the adapter. It also decides whether
     * onResume asks for data.
     */
    private int listType;
    private String infoType;

    private int pageCount = 1;

    public static GoodsListFragment newInstance(int type, String infoType) {
        GoodsListFragment fragment = new GoodsListFragment();
        fragment.listType = type;
        fragment.infoType = infoType;
        // Kept as arguments too, which a fragment restored on recreation gets back.
        Bundle args = new Bundle();
        args.putInt("list_type", type);
        args.putString("info_type", infoType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is set only through newInstance, so a fragment built any other way fails
        // here.
        listType = getArguments().getInt("list_type");
        infoType = getArguments().getString("info_type");
        // The host must be a GoodsListActivity, or this cast throws ClassCastException.
        mActivity = (GoodsListActivity) getActivity();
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
        // Pull-to-refresh restarts from page 1. The spinner is turned off in getOrderDataResult
        // when the answer arrives.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNewerModels();
            }
        });

        initAdapter();

        return viewRoot;
    }

    /**
     * Every type gets a backing list here, so a pull-to-refresh of the pay and withdraw lists
     * finds one too.
     */
    private void initAdapter() {
        switch (listType){
            default:
            case GoodsListActivity.SHOW_TICKET_LIST:
            case GoodsListActivity.SHOW_ACCOMMODATION_LIST:
            case GoodsListActivity.SHOW_CATERING_LIST:
            case GoodsListActivity.SHOW_LINE_LIST:
            case GoodsListActivity.SHOW_SPECIALTY_LIST:
                blocksList = new ArrayList<>();
                break;
        }

        adapter = new GoodsListAdapter(mActivity, blocksList, listType, listRV, infoType);
        // Adds a null row for the adapter to show as loading and scrolls to it, then asks for the
        // next page. The result handler later removes that row.
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                blocksList.add(null);
                adapter.notifyDataSetChanged();
                listRV.scrollToPosition(blocksList.size() - 1);

                loadOlderModels();
            }
        });

        listRV.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.e("fragment", "onResume");

        // Results are received only while resumed. Every resume re-requests the current page when
        // listType is above 1; only page 1 replaces the list.
        App.getInstance().registerSubscriber(this);
        if (listType > 1)
            queryModels();
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.e("fragment", "onPause");
        
        // While unregistered, results posted on the bus are not delivered to this fragment.
        App.getInstance().unregisterSubscriber(this);
    }

    private void loadNewerModels() {
        // Clearing first makes getOrderDataResult see an empty list, so it takes the replace path.
        blocksList.clear();
        requestPage = 1;
        loadMore = false;
        queryModels();
    }

    private void loadOlderModels() {
        // The page number is raised before the request is made.
        requestPage++;
        loadMore = true;
        queryModels();
    }

    private void queryModels() {
        // The return value is not used; results are taken from RequestBillNoticeListResultEvent in
        // getOrderDataResult.
        messageManager.getOrderNoticeListResult(listType, requestPage);
    }

    @Subscribe
    public void onRefreshList(RefreshOrderListEvent event) {
        // The event carries a row position, and -1 means no row. For example, a result of 3 sets
        // blocksList.get(3).states to "confirmed", re-sends the list to the adapter and scrolls to
        // row 3.
        final int itemPosition = event.getResult().intValue();
        if (itemPosition != -1) {
            blocksList.get(itemPosition).states = "confirmed";

            adapter.setOrderList(blocksList);
            adapter.notifyDataSetChanged();

            listRV.smoothScrollToPosition(itemPosition);
        }
    }

    /**
     * Keeps a successful result for the two-second delay so that handleMessage can read it.
     */
    private RequestBillNoticeListResultEvent event = null;

    @Subscribe
    public void getOrderDataResult(RequestBillNoticeListResultEvent event) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // Clears the adapter's loading flag; the delayed path below sets it again.
        adapter.setLoadingMore(false);

        if (event.isFail()) {
            // Only a page above 1 is stepped back. After a failed load-more of page 3, requestPage
            // returns to 2, so the next one asks for page 3 again.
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
            // The delayed path runs only with more than 19 entries and a trailing loading row.
            // Otherwise a first load or page 1 again (pull to refresh) replaces the list; a later
            // page asked again on resume leaves the pages already shown.
            if (blocksList.size() > 19 && blocksList.get(blocksList.size() - 1) == null) {
                // drop the loading placeholder and show the new page after a short delay; until
                // then no further page is asked for
                blocksList.remove(blocksList.size() - 1);
                // For example, 20 rows plus the loading row give size 21, which takes this path.
                adapter.setLoadingMore(true);

                // The list stays disabled until handleMessage enables it again.
                listRV.setEnabled(false);
                this.event = event;

                // The Timer runs on its own thread, so it only posts message 1; the list is
                // updated in handleMessage on the handler's looper. The Timer then ends its thread.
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
                // Cleared and refilled, so blocksList stays the same object. The page is then
                // reversed: a result [a, b, c] shows as c, b, a.
                blocksList.clear();
                blocksList.addAll(event.getResult());
                if (blocksList != null) {
                    Collections.reverse(blocksList);
                }
                adapter.setOrderList(blocksList);
            }
        }
    }

    /**
     * Completes the delayed path started in getOrderDataResult, reading the stored event.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter.setLoadingMore(false);
                    List<BillInfoClass> lst = event.getResult();
                    // An empty later page ends paging. The page number is stepped back, and the
                    // list, already without its loading row, is shown again at its end.
                    if ((lst == null || lst.size() == 0) && requestPage > 1) {
                        requestPage--;
                        adapter.setOrderList(blocksList);
                        listRV.smoothScrollToPosition(blocksList.size() - 1);
                        listRV.setEnabled(true);
                    } else {
                        // Each later page is reversed, like the first one.
                        Collections.reverse(lst);
                        if (loadMore) {
                            blocksList.addAll(lst);
                            adapter.setOrderList(blocksList);
                            // Scrolls to the first appended row. For example, 20 shown plus 10 new
                            // gives 30 - 10 = 20.
                            listRV.smoothScrollToPosition(blocksList.size() - lst.size());

                        } else {
                            blocksList.clear();
                            // blocksList becomes the result list itself, the same object the
                            // adapter then holds.
                            blocksList = lst;
                            adapter.setOrderList(blocksList);
                            listRV.scrollToPosition(0);
                        }
                        listRV.setEnabled(true);
                    }

                    break;
            }
        }
    };
}
