/*
 * Shows a paged list of OrderListClass entries with three row kinds. One placeholder row appears
 * when the list is null or empty, a null entry shows as a progress row, and other entries are data
 * rows. The scroll listener wired in the constructor calls the load-more listener once the last
 * row is visible, and loadingMore blocks repeat calls until the owner resets it. getItemCount
 * refreshes isEmpty, which getItemViewType reads. setOrderList swaps both the list and orderType,
 * which also changes the holder class picked for new data rows.
 */
package com.torbetra.android.ui.functions;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.torbetra.android.data.Constants;
import com.torbetra.android.models.function.OrderListClass;
import com.torbetra.android.ui.functions.holder.OrderListScenicItemHolder;
import com.torbetra.android.ui.functions.holder.OrderListSpecialItemHolder;
import com.torbetra.android.ui.support.DummyViewHolder;
import com.torbetra.android.ui.support.ProgressBarViewHolder;
import com.torbetra.android.utils.OnLoadMoreListener;

import java.util.List;

/**
 * Paged order list. orderType is used both as the view type of data rows and to choose the
 * holder: 5 selects the special layout, any other value selects the scenic one.
 */
public class OrderListAdapter extends RecyclerView.Adapter{
    private LayoutInflater inflater;
    private Context context;
    private List<OrderListClass> blockList;

    private boolean isEmpty;

    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean loadingMore;
    private int visibleThreshold = 1;
    private int lastVisibleItem;
    private int totalItemCount;

    /**
     * Passed to scenic rows in bindModel as well as used to pick the row layout.
     */
    private int orderType;

    public OrderListAdapter(Context context, List<OrderListClass> list, int type, final RecyclerView recyclerView){
        inflater = LayoutInflater.from(context);
        this.context = context;
        blockList = list;

        orderType = type;

        // Load-more is only wired for a LinearLayoutManager; other layout managers get no
        // listener.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager llManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = llManager.getItemCount();
                    lastVisibleItem = llManager.findLastVisibleItemPosition();

                    // Fires only when no load is pending, the count exceeds
                    // Constants.NORMAL_PAGE_ITEM_COMPARE_COUNT, and the last position is visible.
                    // For example, with 20 rows the last visible index must be 19, since 19 + 1 ==
                    // 20.
                    if (!loadingMore && totalItemCount > Constants.NORMAL_PAGE_ITEM_COMPARE_COUNT && totalItemCount == lastVisibleItem + visibleThreshold) {
                        if (mOnLoadMoreListener != null) {
                            mOnLoadMoreListener.onLoadMore();
                        }

                        // Set even without a listener, so scrolling stays quiet until
                        // setLoadingMore(false) is called.
                        setLoadingMore(true);
                    }
                }
            });
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Reads isEmpty from the latest getItemCount call; with an empty list, position 0 is the
     * placeholder and the list is not touched.
     */
    @Override
    public int getItemViewType(int position) {
        // empty view
        if (isEmpty && position == 0) {
            return Constants.EMPTY_LIST;
        }

        // progress bar view
        if (blockList.get(position) == null) {
            return Constants.PROGRESS_ITEM;
        } else {
            // Data rows use orderType as their view type, so a type value of -1 or -3 would be
            // taken for the placeholder or progress row.
            return orderType;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder kind is chosen from the orderType field rather than viewType, so holders
        // created after setOrderList() follow the new type.
        return  Constants.PROGRESS_ITEM == viewType ?
                ProgressBarViewHolder.createInstance(parent) :

                Constants.EMPTY_LIST == viewType ? DummyViewHolder.createInstance(parent) :

                (orderType == Constants.TYPE_SPECIALITY ?

                    OrderListSpecialItemHolder.SpecialItem.createInstance(parent):
                    OrderListScenicItemHolder.ScenicItem.createInstance(parent));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Scenic rows also receive orderType, while special rows below are bound without it.
        if(holder instanceof OrderListScenicItemHolder.ScenicItem){
            OrderListScenicItemHolder.ScenicItem orderListScenic = (OrderListScenicItemHolder.ScenicItem) holder;
            orderListScenic.bindModel(position, context, orderType, blockList.get(position));
        } else if (!(holder instanceof DummyViewHolder)) {
            if (holder instanceof ProgressBarViewHolder) {
                ((ProgressBarViewHolder) holder).progressBar.setIndeterminate(true);
            }else if(holder instanceof OrderListSpecialItemHolder.SpecialItem){
                // Reached only for special rows, since placeholder rows fall outside the outer
                // branch and progress rows are handled just above.
                OrderListSpecialItemHolder.SpecialItem orderListSpecial = (OrderListSpecialItemHolder.SpecialItem) holder;
                orderListSpecial.bindModel(position, context, blockList.get(position));
            }
        }
    }

    @Override
    public int getItemCount() {
        int itemCount = 1;

        // A null list is treated like an empty one and still yields one placeholder row.
        if (blockList == null || blockList.size() == 0) {
            isEmpty = true;
            itemCount = 1;
        } else {
            isEmpty = false;
            itemCount = blockList.size();
        }

        return itemCount;
    }

    /**
     * Swaps references without notifying, so the owner must call a notify method afterwards for
     * the rows to refresh.
     */
    public void setOrderList(List<OrderListClass> list, int type){
        blockList = list;
        orderType = type;
    }

}
