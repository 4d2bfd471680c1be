/*
 * Backs the message-center list, one swipeable row per message source. Each row shows an icon and
 * title chosen by srcType, a formatted date, the text and an unread badge. Tapping a row opens the
 * screen for that source, and the delete and clear buttons remove the row from the shared list.
 * setInfo replaces the data and sorts it by creation time. The swipe item manager tracks which
 * rows are open and is told before each removal so it drops the removed layout.
 */
package com.torbetra.android.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;
import com.torbetra.android.R;
import com.torbetra.android.models.message.MessageCenterListClass;
import com.torbetra.android.models.message.MessageInfoClass;
import com.torbetra.android.ui.message.ChannelDistributionActivity;
import com.torbetra.android.ui.message.GoodsListActivity;
import com.torbetra.android.ui.message.SystemNoticeListActivity;
import com.torbetra.android.utils.OnLoadMoreListener;
import com.torbetra.android.utils.StringUtils;
import com.torbetra.android.utils.TimeUtils;

import java.util.Collections;
import java.util.List;

public class MessageRecyclerViewAdapter extends RecyclerSwipeAdapter<MessageRecyclerViewAdapter.SimpleViewHolder> {

    private Context mContext;
    /**
     * Holder object whose list field mDataset points at; removals write the list back here so the
     * two stay the same.
     */
    private MessageCenterListClass mData;
    private List<MessageInfoClass> mDataset;
    // icon per message source type, indexed by srcType
    private int[] iconList = {
            R.mipmap.ic_launcher,
            R.mipmap.message_notification_img,
            R.mipmap.message_order_img,
            R.mipmap.message_order_img,
            R.mipmap.message_order_img,
            R.mipmap.message_order_img,
            R.mipmap.message_order_img,
            R.mipmap.message_recharge_img,
            R.mipmap.message_withdraw_img,
            R.mipmap.message_channel_img,
            R.mipmap.message_statistics_img,
            R.mipmap.ic_launcher,};

    /**
     * Tracks opened swipe layouts; rows register with it at the end of each bind.
     */
    protected SwipeItemRecyclerMangerImpl mItemManger = new SwipeItemRecyclerMangerImpl(this);

    private int lastVisibleItem, totalItemCount;

    private boolean loadingMore;
    private int visibleThreshold = 1;
    private OnLoadMoreListener mOnLoadMoreListener;

    /**
     * objects must be non-null. Its list is used as given, unsorted, and it is the same list the
     * delete and clear buttons later shrink.
     */
    public MessageRecyclerViewAdapter(Context context, MessageCenterListClass objects, RecyclerView recyclerView) {
        mContext = context;
        mData = objects;
        mDataset = mData.list;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent so the root gets its layout params, but not attached, because
        // RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_recyclerview_item, parent, false);
        return new SimpleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {
        final MessageInfoClass item = mDataset.get(position);

        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);

        // Reads the type from the view tag, which is set from item.srcType further down this bind,
        // instead of capturing item.
        viewHolder.itemLL.setOnClickListener(new View.OnClickListener() {
            Intent intent;
            @Override
            public void onClick(View view) {
                // The cast unboxes the Integer that setTag received.
                int type = (int)view.getTag();
                // 1 opens system notices. 2 to 8 open GoodsListActivity with the ticket,
                // accommodation, catering, line, specialty, pay or withdraw list. 9 opens channel
                // distribution. Any other value, such as 0, 10 or 11, does nothing.
                switch (type){
                    case 1:
                        intent = new Intent(mContext, SystemNoticeListActivity.class);
                        mContext.startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(mContext, GoodsListActivity.class);
                        intent.putExtra(GoodsListActivity.PW_TYPE, GoodsListActivity.SHOW_TICKET_LIST);
                        mContext.startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(mContext, GoodsListActivity.class);
                        intent.putExtra(GoodsListActivity.PW_TYPE, GoodsListActivity.SHOW_ACCOMMODATION_LIST);
                        mContext.startActivity(intent);
                        break;
                    case 4:
                        intent = new Intent(mContext, GoodsListActivity.class);
                        intent.putExtra(GoodsListActivity.PW_TYPE, GoodsListActivity.SHOW_CATERING_LIST);
                        mContext.startActivity(intent);
                        break;
                    case 5:
                        intent = new Intent(mContext, GoodsListActivity.class);
                        intent.putExtra(GoodsListActivity.PW_TYPE, GoodsListActivity.SHOW_LINE_LIST);
                        mContext.startActivity(intent);
                        break;
                    case 6:
                        intent = new Intent(mContext, GoodsListActivity.class);
                        intent.putExtra(GoodsListActivity.PW_TYPE, GoodsListActivity.SHOW_SPECIALTY_LIST);
                        mContext.startActivity(intent);
                        break;
                    case 7:
                        intent = new Intent(mContext, GoodsListActivity.class);
                        intent.putExtra(GoodsListActivity.PW_TYPE, GoodsListActivity.SHOW_PAY_LIST);
                        mContext.startActivity(intent);
                        break;
                    case 8:
                        intent = new Intent(mContext, GoodsListActivity.class);
                        intent.putExtra(GoodsListActivity.PW_TYPE, GoodsListActivity.SHOW_WITHDRAW_LIST);
                        mContext.startActivity(intent);
                        break;
                    case 9:
                        intent = new Intent(mContext, ChannelDistributionActivity.class);
                        mContext.startActivity(intent);
                        break;
                }
            }
        });

        // Uses the position captured at this bind; the steps below keep that position current.
        viewHolder.buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tells the swipe manager to forget this layout before the data shifts under it.
                mItemManger.removeShownLayouts(viewHolder.swipeLayout);
                mDataset.remove(position);
                mData.list = mDataset;
                notifyItemRemoved(position);
                // Rebinds every row from the removed position on, so each gets new listeners that
                // capture its shifted position; without this, a later tap would act on the wrong
                // entry.
                notifyItemRangeChanged(position, mDataset.size());
                // Closes any row left open so no revealed buttons stay on moved data.
                mItemManger.closeAllItems();
            }
        });

        // Clear runs exactly the same removal as delete.
        viewHolder.buttonClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemManger.removeShownLayouts(viewHolder.swipeLayout);
                mDataset.remove(position);
                mData.list = mDataset;
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, mDataset.size());
                mItemManger.closeAllItems();
            }
        });

        viewHolder.itemLL.setTag(item.srcType);
        // iconList has twelve entries, so srcType must be 0 to 11; any other value throws
        // ArrayIndexOutOfBoundsException.
        viewHolder.messageIcon.setImageResource(iconList[item.srcType]);
        viewHolder.messageTitle.setText(StringUtils.getMessageTitle(item.srcType));
        viewHolder.messageDate.setText(TimeUtils.cleverFormatDate(item.updatedAt));
        viewHolder.messageInfo.setText(item.msgInfo);

        // The badge is hidden with INVISIBLE, not GONE, so it keeps its space and the row layout
        // does not shift.
        if (item.unreadMsg > 0) {
            // Concatenation turns the count into a String; passing the int to setText would be
            // read as a string resource id.
            viewHolder.messageCount.setText("" + item.unreadMsg);
            viewHolder.messageCount.setVisibility(View.VISIBLE);
        } else {
            viewHolder.messageCount.setVisibility(View.INVISIBLE);
        }

        // Registers this row at its position with the swipe manager, which is how closeAllItems
        // and removeShownLayouts reach it.
        mItemManger.bindView(viewHolder.itemView, position);
    }

    /**
     * info must be non-null, and its list is sorted in place. No change notification is sent, so
     * the caller has to refresh the view after calling this.
     */
    public void setInfo(MessageCenterListClass info) {
        mData = info;
        mDataset = sortListByTime(info.list);
    }

    public void removeShowingViews() {
        mItemManger.closeAllItems();
    }

    @Override
    public int getItemCount() {
        // A null list, possible after setInfo with a null list, counts as zero rows.
        return mDataset == null ? 0 : mDataset.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id from message_recyclerview_item.
        return R.id.swipe;
    }

    /**
     * Caches the row's views; swiping by touch is turned off for every row when it is created.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        private SwipeLayout swipeLayout;
        private ImageView messageIcon;
        private TextView messageTitle;
        private TextView messageDate;
        private TextView messageInfo;
        private TextView messageCount;
        private LinearLayout itemLL;
        private TextView buttonDelete;
        private TextView buttonClear;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            swipeLayout.setSwipeEnabled(false);
            messageIcon = (ImageView) itemView.findViewById(R.id.message_item_icon);
            messageTitle = (TextView) itemView.findViewById(R.id.message_item_title);
            messageDate = (TextView) itemView.findViewById(R.id.message_item_date);
            messageInfo = (TextView) itemView.findViewById(R.id.message_item_info);
            messageCount = (TextView) itemView.findViewById(R.id.message_item_count);
            itemLL = (LinearLayout) itemView.findViewById(R.id.message_item_click);
            buttonDelete = (TextView) itemView.findViewById(R.id.message_list_delete);
            buttonClear = (TextView) itemView.findViewById(R.id.message_list_clear);
        }
    }

    // sorts in place, newest createAt first
    private List<MessageInfoClass> sortListByTime(List<MessageInfoClass> list) {
        // Returns the same list object it was given, or null for null.
        List<MessageInfoClass> result = list;
        if (result != null) {
            // Exchange sort: for each slot i, any later entry that compareDate ranks above the
            // current holder of i is swapped in, and current is re-read on each step. With A, B, C
            // ranked C above B above A: i=0 gives B,A,C, then C,A,B; i=1 gives C,B,A. Cost grows
            // with the square of the size.
            for (int i = 0; i < list.size(); i++) {
                for (int j = i + 1; j < list.size(); j++) {
                    MessageInfoClass current = list.get(i);
                    MessageInfoClass later = list.get(j);
                    if (TimeUtils.compareDate(later.createAt, current.createAt) == 1) {
                        Collections.swap(list, j, i);
                    }
                }
            }
        }
        return result;
    }

}
