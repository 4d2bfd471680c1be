/*
 * Shows the user's finance records as a paged list and forwards the total balance from each reply
 * to the rest of the app. Pull to refresh resets to page 1, and scrolling to the end adds a
 * placeholder row and asks for the next page; both paths go through queryModels to
 * FunctionManager. The reply comes back as an event to getFinanceListResult. It either replaces
 * the list directly or, for a load-more, stores the event and lets the handler append it after a
 * 2000 ms delay. requestPage, loadMore, event and blocksList are shared across these steps, and
 * the handler needs event set before message 1 arrives.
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
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.torbetra.android.App;
import com.torbetra.android.R;
import com.torbetra.android.customer_view.DividerItemDecoration;
import com.torbetra.android.data.Constants;
import com.torbetra.android.data.function.FunctionManager;
import com.torbetra.android.events.function.RequestBalanceResultEvent;
import com.torbetra.android.events.function.RequestFinanceListResultEvent;
import com.torbetra.android.models.SHA1;
import com.torbetra.android.models.function.FinanceListClass;
import com.torbetra.android.models.function.FinanceListItemClass;
import com.torbetra.android.ui.functions.FinanceListAdapter;
import com.torbetra.android.ui.functions.activity.FinanceListActivity;
import com.torbetra.android.utils.MD5;
import com.torbetra.android.utils.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FinanceListFragment extends Fragment {
    //基本量
    private FinanceListActivity mActivity;

    //UI
    private RecyclerView listRV;
    private FinanceListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the last load-more reply between getFinanceListResult and the delayed handler message
     * that reads it.
     */
    private RequestFinanceListResultEvent event;

    //数据
    private List<FinanceListItemClass> blocksList;
    /**
     * True when the pending request is for the next page and false for page 1. The handler uses it
     * to choose between appending and replacing.
     */
    private boolean loadMore;
    /**
     * 1-based page sent to the server. It is raised before a load-more request and lowered again
     * when that request fails or comes back empty.
     */
    private int requestPage = 1;
    /**
     * Rows per page. A list longer than this that ends in the placeholder is taken to be a
     * load-more in progress.
     */
    private int pageCount = Constants.NORMAL_PAGE_ITEM_COUNT;

    private FunctionManager functionManager = FunctionManager.getInstance();

    public FinanceListFragment() {
    }

    public static FinanceListFragment newInstance() {
        FinanceListFragment fragment = new FinanceListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from creation to destruction, so replies are still received while the
        // fragment is paused.
        App.getInstance().registerSubscriber(this);
        mActivity = (FinanceListActivity) getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        App.getInstance().unregisterSubscriber(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.base_fragment_adapter, container, false);
        listRV = (RecyclerView) viewRoot.findViewById(R.id.base_list_rv);
        listRV.setLayoutManager(new LinearLayoutManager(mActivity));
        listRV.addItemDecoration(new DividerItemDecoration(mActivity, R.drawable.recyclerview_item_divider));
        swipeRefreshLayout = (SwipeRefreshLayout) viewRoot.findViewById(R.id.base_swipe_refresh_layout);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadNewerModels();
            }
        });
        // The adapter and blocksList must exist before the first reply arrives, because
        // getFinanceListResult reads both.
        initAdapter();

        // 加载数据
        queryModels();
        return viewRoot;
    }

    private void initAdapter() {
        blocksList = new ArrayList<FinanceListItemClass>();
        adapter = new FinanceListAdapter(mActivity, blocksList, listRV);
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A null entry is the loading-row placeholder. getFinanceListResult recognises a
                // load-more reply by this trailing null and removes it before the new rows are
                // added, or when the request fails.
                blocksList.add(null);
                adapter.notifyDataSetChanged();
                listRV.scrollToPosition(blocksList.size() - 1);

                loadOlderModels();
            }
        });
        listRV.setAdapter(adapter);
    }

    /**
     * Pull to refresh goes back to page 1 in replace mode.
     */
    private void loadNewerModels() {
        requestPage = 1;
        loadMore = false;
        queryModels();
    }

    /**
     * The page number is raised before the request so the reply is read as the next page, e.g.
     * page 2 after the first screen.
     */
    private void loadOlderModels() {
        requestPage++;
        loadMore = true;
        queryModels();
    }

    private void queryModels() {
        //当前请求所使用的signature
        SHA1 sh1 = MD5.encryptToSHA();
        // Each request is signed with a freshly generated SHA1. Its time and random number are sent
        // as strings together with the signature.
        functionManager.getFinanceList(requestPage, sh1.time + "", sh1.randomNumber + "", sh1.signature);
    }

    @Subscribe
    public void getFinanceListResult(RequestFinanceListResultEvent event) {
        // The spinner and the adapter's loading flag are cleared for every reply, success or
        // failure, so a new refresh or load-more can start.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        adapter.setLoadingMore(false);
        // 网络消息错误时或者服务器返回异常时
        if (event.isFail()) {
            // Only a load-more raised the page, so page 1 is never lowered to 0.
            if (requestPage > 1) {
                requestPage--;
            }
            // A failed load-more takes its loading row away, so the next one adds its own.
            if (!blocksList.isEmpty() && blocksList.get(blocksList.size() - 1) == null) {
                blocksList.remove(blocksList.size() - 1);
                adapter.notifyDataSetChanged();
            }
            Toast.makeText(getContext(), "获取信息失败！", Toast.LENGTH_SHORT).show();
            return;
        } else {
            //发送个人总余额
            RequestBalanceResultEvent balanceEvent;
            // A missing or empty totalBalance is posted as an empty string, so a balance event is
            // sent for every successful reply.
            if (event.getResult().totalBalance == null || event.getResult().totalBalance.isEmpty()) {
                balanceEvent = new RequestBalanceResultEvent("");
            } else {
                balanceEvent = new RequestBalanceResultEvent(event.getResult().totalBalance);

            }
            App.getInstance().postEvent(balanceEvent);

            //加载更多时
            if (blocksList.size() > pageCount && blocksList.get(blocksList.size() - 1) == null) {
                blocksList.remove(blocksList.size() - 1);
                // Scrolling is disabled and the event is kept; the timer has the handler apply it
                // after 2000 ms and then ends its thread.
                listRV.setEnabled(false);
                this.event = event;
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
                // First load, or page 1 again (pull to refresh): blocksList now refers to the
                // response's own list object.
                blocksList = event.getResult().list;
                // The adapter is given the new list object, so it draws the same rows that later
                // load-mores append to.
                adapter.setFinanceList(blocksList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 延时后将加载结果显示到列表
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Reads the stored event, so this only works after getFinanceListResult has
                    // set it on the load-more path.
                    List<FinanceListItemClass> lst = event.getResult().list;
                    // An empty page beyond page 1 means no more data. The page number is stepped
                    // back and the list is redrawn without new rows and enabled again.
                    if ((lst != null && lst.size() != 0) || requestPage <= 1) {
                        // Append mode keeps the loaded rows and scrolls to the first new one. With
                        // 20 rows loaded and 10 added, the size is 30, and 30 - 10 gives position
                        // 20.
                        if (loadMore) {
                            blocksList.addAll(lst);
                            adapter.setFinanceList(blocksList);
                            adapter.notifyDataSetChanged();
                            listRV.smoothScrollToPosition(blocksList.size() - lst.size());
                        } else {
                            // Replace mode empties the old list, then points blocksList at the new
                            // page and scrolls to the top.
                            blocksList.clear();
                            blocksList = lst;
                            adapter.setFinanceList(blocksList);
                            adapter.notifyDataSetChanged();
                            listRV.scrollToPosition(0);
                        }
                        listRV.setEnabled(true);
                    } else {
                        requestPage--;
                        adapter.setFinanceList(blocksList);
                        adapter.notifyDataSetChanged();
                        // Scrolls to the last existing row, since the placeholder was already
                        // taken away.
                        listRV.smoothScrollToPosition(blocksList.size() - 1);
                        listRV.setEnabled(true);
                    }


                    break;

            }
        }
    };

}
