/*
 * Shows a paged list of FinanceListItemClass entries with three row kinds. One placeholder row
 * appears when the list is empty, a null entry shows as a progress row, and every other entry is a
 * data row. A scroll listener added in the constructor calls the load-more listener when the last
 * row comes into view, and loadingMore blocks further calls until the owner calls
 * setLoadingMore(false). getItemCount refreshes isEmpty, which getItemViewType then reads.
 */
package com.torbetra.android.ui.functions;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.torbetra.android.data.Constants;
import com.torbetra.android.models.function.FinanceListItemClass;
import com.torbetra.android.ui.functions.holder.FinanceListItemHolder;
import com.torbetra.android.ui.support.DummyViewHolder;
import com.torbetra.android.ui.support.ProgressBarViewHolder;
import com.torbetra.android.utils.OnLoadMoreListener;

import java.util.List;

public class FinanceListAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context context;
    private List<FinanceListItemClass> blockList;

    private boolean isEmpty;

    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean loadingMore;
    /**
     * With a threshold of 1 the trigger fires on the very last position, e.g. 20 rows and last
     * visible index 19 gives 19 + 1 == 20.
     */
    private int visibleThreshold = 1;
    private int lastVisibleItem;
    private int totalItemCount;

    public FinanceListAdapter(Context context, List<FinanceListItemClass> list, final RecyclerView recyclerView){
        inflater = LayoutInflater.from(context);
        this.context = context;
        blockList = list;

        // The listener is only added for a LinearLayoutManager; with any other layout manager,
        // load-more never fires.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager llManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = llManager.getItemCount();
                    lastVisibleItem = llManager.findLastVisibleItemPosition();

                    // The count must also exceed Constants.NORMAL_PAGE_ITEM_COMPARE_COUNT, so a
                    // short first page never asks for more.
                    if (!loadingMore && totalItemCount > Constants.NORMAL_PAGE_ITEM_COMPARE_COUNT && totalItemCount == lastVisibleItem + visibleThreshold) {
                        if (mOnLoadMoreListener != null) {
                            mOnLoadMoreListener.onLoadMore();
                        }

                        // Set even when no listener is attached, so no further trigger happens
                        // until the flag is reset.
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
     * Relies on isEmpty from the latest getItemCount call; with an empty list, position 0 is the
     * placeholder and the list is not read.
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
        } else { // biz list
            return Constants.VALUABLE_LIST;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return Constants.EMPTY_LIST == viewType ?
                DummyViewHolder.createInstance(parent):
                (Constants.PROGRESS_ITEM == viewType ? ProgressBarViewHolder.createInstance(parent) :
                        FinanceListItemHolder.FinanceListItem.createInstance(parent));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof FinanceListItemHolder.FinanceListItem){
            FinanceListItemHolder.FinanceListItem financeListItem = (FinanceListItemHolder.FinanceListItem) holder;
            financeListItem.bindModel(blockList.get(position));
        } else if (!(holder instanceof DummyViewHolder)) {
            if (holder instanceof ProgressBarViewHolder) {
                ((ProgressBarViewHolder) holder).progressBar.setIndeterminate(true);
            }
        }
    }

    /**
     * An empty list still reports one row so the placeholder can be shown; blockList must not be
     * null here.
     */
    @Override
    public int getItemCount() {
        int itemCount = 1;

        if (blockList.size() == 0) {
            isEmpty = true;
            itemCount = 1;
        } else {
            isEmpty = false;
            itemCount = blockList.size();
        }

        return itemCount;
    }

    /**
     * Only swaps the reference; the owner has to notify the adapter for the new rows to appear.
     */
    public void setFinanceList(List<FinanceListItemClass> list){
        blockList = list;
    }

}
