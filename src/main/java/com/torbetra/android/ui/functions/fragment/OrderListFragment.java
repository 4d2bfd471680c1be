/*
 * Shows a paged list of orders of one type inside an OrderListActivity, filtered by booking time,
 * arrival time and status. Each filter or type change arrives as a bus event, resets to page 1 and
 * sets refreshPage so the next reply replaces the list. Pull to refresh, scrolling to the end and
 * every onResume also send requests through queryModels to FunctionManager. getOrderListResult
 * handles each reply: a filter reply is shown at once, a load-more reply is stored and appended by
 * the handler after 2000 ms, and a first or page-1 reply replaces the list. Events are received
 * only between onResume and onPause.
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
import com.torbetra.android.events.function.OrderArriveTimeChangeEvent;
import com.torbetra.android.events.function.OrderBookTimeChangedEvent;
import com.torbetra.android.events.function.OrderStatusChangeEvent;
import com.torbetra.android.events.function.OrderTypeChangeEvent;
import com.torbetra.android.events.function.RefreshOrderListEvent;
import com.torbetra.android.events.function.RequestOrderListResultEvent;
import com.torbetra.android.models.function.OrderListClass;
import com.torbetra.android.models.function.RequestOrderListClass;
import com.torbetra.android.ui.functions.OrderListAdapter;
import com.torbetra.android.ui.functions.activity.OrderListActivity;
import com.torbetra.android.utils.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 用于显示订单列表。
 */
public class OrderListFragment extends Fragment {
    //基本量
    private OrderListActivity mActivity;

    //UI
    private RecyclerView listRV;
    private OrderListAdapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The last load-more reply, kept for the delayed handler message that reads it.
     */
    private RequestOrderListResultEvent event;

    //数据
    private List<OrderListClass> blocksList;
    /**
     * Set only by loadNewerModels and loadOlderModels; a filter change leaves it as it was.
     */
    private boolean loadMore;
    /**
     * Filter values for the request, empty until a filter event sets them.
     */
    private String createTime = "";
    private String travelTime = "";
    private String status_eq = "";
    private int orderType = Constants.TYPE_SCENIC;
    private int requestPage = 1;
    private int pageCount = Constants.NORMAL_PAGE_ITEM_COUNT;
    /**
     * Set by a filter or type change so the next successful reply replaces the whole list, ahead
     * of the other cases in getOrderListResult. It is cleared once used.
     */
    private boolean refreshPage = false;

    private FunctionManager functionManager = FunctionManager.getInstance();

    public OrderListFragment() {
    }

    public static OrderListFragment newInstance() {
        OrderListFragment fragment = new OrderListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (OrderListActivity) getActivity();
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
        initAdapter();

        setStatusMap();
        return viewRoot;
    }

    private void initAdapter() {
        blocksList = new ArrayList<OrderListClass>();
        // The adapter gets orderType here and again with each setOrderList call, so a type change
        // reaches it with the next reply.
        adapter = new OrderListAdapter(mActivity, blocksList,orderType, listRV);
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The null entry is the loading-row placeholder. getOrderListResult looks for it
                // to recognise a load-more reply, and removes it before adding rows or after a
                // failure.
                blocksList.add(null);
                adapter.notifyDataSetChanged();
                listRV.scrollToPosition(blocksList.size() - 1);

                loadOlderModels();
            }
        });
        listRV.setAdapter(adapter);
    }

    private void setStatusMap() {
    }

    @Override
    public void onResume() {
        super.onResume();
        App.getInstance().registerSubscriber(this);
        // Registration comes before the query so that the reply, which is delivered as an event,
        // can reach this fragment.
        queryModels();
    }

    @Override
    public void onPause() {
        super.onPause();
        App.getInstance().unregisterSubscriber(this);
    }

    private void loadNewerModels() {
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
        RequestOrderListClass requestOrderListClass = new RequestOrderListClass();
        // A null filter leaves the request field unset, while the empty-string default is sent as
        // is.
        if (createTime != null) {
            requestOrderListClass.createTime = createTime;
        }
        if (travelTime != null) {
            requestOrderListClass.travelTime = travelTime;
        }
        if (status_eq != null) {
            requestOrderListClass.status = status_eq;
        }
        functionManager.requestOrderList(requestOrderListClass, orderType + "", requestPage);
    }

    @Subscribe
    public void bookTimeChanged(OrderBookTimeChangedEvent event) {
        // Each filter handler stores the new value, goes back to page 1 and marks refreshPage, so
        // the reply replaces the list rather than being appended.
        createTime = event.getResult();
        requestPage = 1;
        refreshPage = true;
        queryModels();
    }

    @Subscribe
    public void arriveTimeChanged(OrderArriveTimeChangeEvent event) {
        travelTime = event.getResult();
        requestPage = 1;
        refreshPage = true;
        queryModels();
    }

    @Subscribe
    public void statusChanged(OrderStatusChangeEvent event) {
        status_eq = event.getResult();
        requestPage = 1;
        refreshPage = true;
        queryModels();
    }

    @Subscribe
    public void typeChanged(OrderTypeChangeEvent event) {
        orderType = event.getResult();
        requestPage = 1;
        refreshPage = true;
        queryModels();
    }

    @Subscribe
    public void refreshList(RefreshOrderListEvent event) {
        int itemPosition = event.getResult();
        // -1 means there is no row to update. Any other value must be a valid index into
        // blocksList; that row is set to confirmed locally without a new request.
        if (itemPosition != -1) {
            blocksList.get(itemPosition).status = "confirmed";
            adapter.setOrderList(blocksList, orderType);
            adapter.notifyDataSetChanged();
            listRV.smoothScrollToPosition(itemPosition);
        }
    }

    @Subscribe
    public void getOrderListResult(RequestOrderListResultEvent event) {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        adapter.setLoadingMore(false);
        // 网络消息错误时或者服务器返回异常时
        if (event.isFail() || event.getResult() == null) {
            // A null result counts as a failure too. Only a load-more raised the page, so page 1
            // stays at 1.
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
            // 筛选条件改变、加载更多或者第一次加载时
            if (refreshPage) {
                // Cleared first so that later replies go back to the load-more and page-1 checks
                // below.
                refreshPage = false;
                List<OrderListClass> lsts = event.getResult();
                // A filter reply replaces the list even if a load-more placeholder was showing,
                // because this branch is checked first.
                blocksList = lsts;
                adapter.setOrderList(lsts, orderType);
                adapter.notifyDataSetChanged();

            } else if (blocksList.size() > pageCount && blocksList.get(blocksList.size() - 1) == null) {
                // With pageCount rows plus the placeholder the size is pageCount + 1 and this
                // branch runs. The placeholder goes and scrolling stops, and the timer has the
                // handler add the rows after 2000 ms before ending its thread.
                blocksList.remove(blocksList.size() - 1);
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
                // First load, or page 1 again (pull to refresh, the query on resume): blocksList
                // now refers to the response list itself.
                blocksList = event.getResult();
                adapter.setOrderList(blocksList, orderType);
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
                    // Reads the stored event, so message 1 must only follow the load-more path
                    // that sets it.
                    List<OrderListClass> lst = event.getResult();
                    // An empty or null page beyond page 1 means no more orders. The page number is
                    // stepped back and the existing rows are redrawn and enabled again.
                    if ((lst != null && lst.size() != 0) || requestPage <= 1) {
                        // Append mode keeps the loaded rows and scrolls to the first new one. With
                        // 20 rows loaded and 10 added, the size is 30, and 30 - 10 gives position
                        // 20.
                        if (loadMore) {
                            blocksList.addAll(lst);
                            adapter.setOrderList(blocksList, orderType);
                            adapter.notifyDataSetChanged();
                            listRV.smoothScrollToPosition(blocksList.size() - lst.size());
                        } else {
                            // Replace mode empties the old list, then points blocksList at the new
                            // page and scrolls to the top.
                            blocksList.clear();
                            blocksList = lst;
                            adapter.setOrderList(blocksList, orderType);
                            adapter.notifyDataSetChanged();
                            listRV.scrollToPosition(0);
                        }
                        listRV.setEnabled(true);
                    } else {
                        // No more orders: the page raised by loadOlderModels is undone, so the
                        // next load-more asks for the same page again.
                        requestPage--;
                        adapter.setOrderList(blocksList, orderType);
                        adapter.notifyDataSetChanged();
                        listRV.smoothScrollToPosition(blocksList.size() - 1);
                        listRV.setEnabled(true);
                    }


                    break;

            }
        }
    };



}
