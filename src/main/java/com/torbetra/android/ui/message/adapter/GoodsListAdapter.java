/*
 * Shows a paged list of bill records for one list type, with a placeholder row when there is
 * nothing to show and a spinner row for each null entry. getItemCount picks the row count from
 * type and sets isEmpty, which getItemViewType then reads to choose between placeholder, spinner
 * and data rows. A scroll listener fires the load-more callback once the last row comes into view.
 * The caller supplies data with setOrderList and must clear the flag with setLoadingMore(false)
 * before the callback can fire again.
 */
package com.torbetra.android.ui.message.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.torbetra.android.data.Constants;
import com.torbetra.android.models.message.BillInfoClass;
import com.torbetra.android.ui.message.GoodsListActivity;
import com.torbetra.android.ui.message.holder.GoodsItemHolder;
import com.torbetra.android.ui.support.DummyViewHolder;
import com.torbetra.android.ui.support.ProgressBarViewHolder;
import com.torbetra.android.utils.OnLoadMoreListener;

import java.util.List;

public class GoodsListAdapter extends RecyclerView.Adapter {

    private List<BillInfoClass> orderList;
    /**
     * One of the GoodsListActivity SHOW_ constants, fixed at construction; it decides both the row
     * count and what each data row binds.
     */
    private int type;
    private String infoType;

    private LayoutInflater inflater;
    private Context context;
    private Activity activity;
    /**
     * Written only by getItemCount, on every call.
     */
    private boolean isEmpty;

    private int lastVisibleItem, totalItemCount;

    private boolean loadingMore;
    private int visibleThreshold = 1;
    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * recyclerView must already have its layout manager, because it is checked once here; any
     * manager that is not a LinearLayoutManager or subclass leaves load-more off.
     */
    public GoodsListAdapter(Activity activity, List<BillInfoClass> itemList, int type, RecyclerView recyclerView,String infoType) {
        inflater = LayoutInflater.from(activity);
        this.activity = activity;
        this.orderList = itemList;
        this.type = type;
        this.infoType = infoType;

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = layoutManager.getItemCount();
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    // With 25 rows, last visible position 24 gives 24 + 1 == 25, so the last row
                    // is in view; the count must also exceed NORMAL_PAGE_ITEM_COMPARE_COUNT, so a
                    // short first page never asks for more.
                    if (!loadingMore&&totalItemCount>Constants.NORMAL_PAGE_ITEM_COMPARE_COUNT
                            && (totalItemCount == lastVisibleItem + visibleThreshold)) {
                        if (mOnLoadMoreListener != null) {
                            mOnLoadMoreListener.onLoadMore();
                        }
                        // Set even when no listener is registered, so further scrolling stays
                        // quiet until setLoadingMore(false) is called.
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
     * Relies on isEmpty, which is written in getItemCount. RecyclerView asks for the count before
     * it asks for view types. A null list shows the one placeholder row getItemCount counts for it.
     */
    @Override
    public int getItemViewType(int position) {
        // EMPTY_LIST: empty placeholder, PROGRESS_ITEM: loading row, VALUABLE_LIST: data row
        return ((isEmpty || orderList == null)&&position==0)?
                Constants.EMPTY_LIST:(orderList.get(position)==null)?
                Constants.PROGRESS_ITEM:Constants.VALUABLE_LIST;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every viewType other than the placeholder and spinner gets a PayAndWithdraw data holder.
        return (Constants.EMPTY_LIST == viewType)? DummyViewHolder.createInstance(parent):
                (Constants.PROGRESS_ITEM == viewType)? ProgressBarViewHolder.createInstance(parent):
                        GoodsItemHolder.PayAndWithdraw.createInstance(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GoodsItemHolder.PayAndWithdraw) {
            GoodsItemHolder.PayAndWithdraw mHolder = (GoodsItemHolder.PayAndWithdraw) holder;
            // On a null or empty list a data holder gets the no-argument bind, which takes no
            // record.
            if (orderList != null && orderList.size() > 0){
                mHolder.bindModel(position, orderList.get(position), type, activity,infoType);
            }
                else mHolder.bindModel();
        } else if (!(holder instanceof DummyViewHolder) && holder instanceof ProgressBarViewHolder) {
            ((ProgressBarViewHolder)holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Stays 1 when type matches no case, or when a data type's list is null; isEmpty then
        // keeps whatever the last call left, starting at false.
        int count = 1;
        switch (type) {
            // Withdraw and pay lists always show the single placeholder row, whatever orderList
            // holds.
            case GoodsListActivity.SHOW_WITHDRAW_LIST:
                count = 1;
                isEmpty = true;
                break;
            case GoodsListActivity.SHOW_PAY_LIST:
                count = 1;
                isEmpty = true;
                break;
            // These data types count the list as it is, so an empty non-null list gives zero rows
            // and no placeholder, and null entries count as spinner rows.
            case GoodsListActivity.SHOW_TICKET_LIST:
                if (orderList != null) {
                    isEmpty = false;
                    count = orderList.size();
                }
                break;
            case GoodsListActivity.SHOW_ACCOMMODATION_LIST:
                if (orderList != null) {
                    isEmpty = false;
                    count = orderList.size();
                }
                break;
            case GoodsListActivity.SHOW_CATERING_LIST:
                if (orderList != null) {
                    isEmpty = false;
                    count = orderList.size();
                }
                break;
            case GoodsListActivity.SHOW_LINE_LIST:
                if (orderList != null) {
                    isEmpty = false;
                    count = orderList.size();
                }
                break;
            case GoodsListActivity.SHOW_SPECIALTY_LIST:
                if (orderList != null) {
                    isEmpty = false;
                    count = orderList.size();
                }
                break;
        }
        return count;
    }

    /**
     * Refreshes every row, which also makes RecyclerView call getItemCount again and so recompute
     * isEmpty.
     */
    public void setOrderList(List<BillInfoClass> list){
        orderList = list;
        notifyDataSetChanged();
    }
}
