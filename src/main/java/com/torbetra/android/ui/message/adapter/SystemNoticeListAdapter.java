/*
 * Shows system notices with a one-row placeholder when the list is empty and a spinner row for
 * each null entry. getItemCount sets isEmpty, and getItemViewType reads it to choose the row kind.
 * The scroll listener also reads it, so the placeholder alone never asks for more. The caller
 * registers an OnLoadMoreListener, supplies new data with setNoticeList and clears the loading
 * flag with setLoadingMore(false).
 */
package com.torbetra.android.ui.message.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.torbetra.android.data.Constants;
import com.torbetra.android.models.bizz.BaseNoticeItem;
import com.torbetra.android.ui.message.holder.SystemNoticeItemHolder;
import com.torbetra.android.ui.support.DummyViewHolder;
import com.torbetra.android.ui.support.ProgressBarViewHolder;
import com.torbetra.android.utils.OnLoadMoreListener;

import java.util.List;

public class SystemNoticeListAdapter extends RecyclerView.Adapter {

    private List<BaseNoticeItem> noticeList;

    private LayoutInflater inflater;
    private Context context;
    /**
     * Written only by getItemCount, so it reflects the list as of the last count.
     */
    private boolean isEmpty;
    private int lastVisibleItem, totalItemCount;

    private boolean loadingMore;
    private int visibleThreshold = 1;
    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * itemList is kept as given, so changes the caller makes to it show up on the next refresh.
     */
    public SystemNoticeListAdapter(Context context, List<BaseNoticeItem> itemList, RecyclerView recyclerView) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.noticeList = itemList;

        // Load-more is wired only if a LinearLayoutManager, or a subclass, is already set on
        // recyclerView.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // No minimum size applies, so a short list also triggers; the empty
                    // placeholder row does not. loadingMore stays true until the caller resets it.
                    if (!loadingMore && !isEmpty
                            && (totalItemCount == lastVisibleItem + visibleThreshold)) {
                        // Example: 12 notices with position 11 as the last visible row gives 11 +
                        // 1 == 12, so the callback runs.
                        if (mOnLoadMoreListener != null) {
                            mOnLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered.
                        setLoadingMore(true);
                    }
                }
            });
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.mOnLoadMoreListener = listener;
    }

    /**
     * The short-circuit on isEmpty keeps position 0 from calling get on an empty list; a null
     * entry marks a spinner row.
     */
    @Override
    public int getItemViewType(int position) {
        // EMPTY_LIST: empty placeholder, PROGRESS_ITEM: loading row, VALUABLE_LIST: data row
        return (isEmpty&&position==0)?
                Constants.EMPTY_LIST:(noticeList.get(position)==null)?
                Constants.PROGRESS_ITEM:Constants.VALUABLE_LIST;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other viewType gets a SystemNotice data holder.
        return (Constants.EMPTY_LIST == viewType)? DummyViewHolder.createInstance(parent):
                (Constants.PROGRESS_ITEM == viewType)? ProgressBarViewHolder.createInstance(parent):
                        SystemNoticeItemHolder.SystemNotice.createInstance(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Placeholder rows get no binding; data rows take their notice and the context.
        if (holder instanceof SystemNoticeItemHolder.SystemNotice) {
            SystemNoticeItemHolder.SystemNotice mHolder = (SystemNoticeItemHolder.SystemNotice) holder;
            mHolder.bindModel(noticeList.get(position), context);
        } else if (!(holder instanceof DummyViewHolder) && holder instanceof ProgressBarViewHolder) {
            ((ProgressBarViewHolder)holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // noticeList must not be null. An empty list still reports one row so the placeholder shows.
        if (noticeList.size() == 0) {
            isEmpty = true;
            return 1;
        } else {
            isEmpty = false;
            return noticeList.size();
        }
    }

    /**
     * Sends no change notification; the caller must refresh the view, which also makes
     * getItemCount recompute isEmpty.
     */
    public void setNoticeList(List<BaseNoticeItem> list) {
        noticeList = list;
    }
}
