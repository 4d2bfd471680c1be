/*
 * Message-center tab showing the user's message list with swipeable rows. onCreate builds the
 * recycler view and an adapter over an empty MessageCenterListClass. Each resume registers on the
 * app event bus and asks UserMessageManager for the list. The answer arrives as a
 * GetMessageListResultEvent in getListResult, which refreshes the adapter and republishes the
 * unread total as a NewMessageCountChangedEvent. Registration ends in onPause, so a result that
 * arrives after that is not delivered here.
 */
package com.torbetra.android.ui.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.daimajia.swipe.util.Attributes;
import com.squareup.otto.Subscribe;
import com.torbetra.android.App;
import com.torbetra.android.R;
import com.torbetra.android.customer_view.DividerItemDecoration;
import com.torbetra.android.data.message.UserMessageManager;
import com.torbetra.android.events.message.GetMessageListResultEvent;
import com.torbetra.android.events.message.NewMessageCountChangedEvent;
import com.torbetra.android.models.message.MessageCenterListClass;
import com.torbetra.android.ui.message.adapter.MessageRecyclerViewAdapter;
import com.torbetra.android.ui.table.TabItem;
import com.umeng.analytics.MobclickAgent;

import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

public class MessageCenterActivity extends TabItem {

    private RecyclerView recyclerView;
    private MessageRecyclerViewAdapter mAdapter;
    private MessageCenterListClass mDataSet;

    private UserMessageManager messageManager;

    /**
     * Every onScrolled callback, whatever its distance, calls the adapter's removeShowingViews, so
     * it also fires on layout passes that report zero movement.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            mAdapter.removeShowingViews();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        setActivityLogo();

        messageManager = UserMessageManager.getInstance();

        initViews();
        initAdapter();
        queryModels();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration must happen before getMessageList below, or a quickly posted result event
        // would find no subscriber.
        App.getInstance().registerSubscriber(this);
        MobclickAgent.onResume(this);
        getMessageList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.getInstance().unregisterSubscriber(this);
        MobclickAgent.onPause(this);
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, R.drawable.recyclerview_item_divider));
        recyclerView.setItemAnimator(new FadeInLeftAnimator());
        // This setter holds a single listener, so setting another one later would replace this
        // one.
        recyclerView.setOnScrollListener(onScrollListener);
    }

    private void initAdapter() {
        mDataSet = new MessageCenterListClass();
        mAdapter = new MessageRecyclerViewAdapter(this, mDataSet, recyclerView);
        // With the swipe library's Single mode, opening one row's swipe layout closes any other
        // open row.
        mAdapter.setMode(Attributes.Mode.Single);
        recyclerView.setAdapter(mAdapter);
    }

    private void queryModels() {

    }

    private void getMessageList() {
        // Asynchronous: the list is not returned here but arrives later as a
        // GetMessageListResultEvent on the bus.
        messageManager.getMessageListResult();
    }

    /**
     * Count codes posted: -1 on failure, 0 when the result is null, otherwise the result's
     * totalCount, so a totalCount of 5 posts NewMessageCountChangedEvent(5).
     */
    @Subscribe
    public void getListResult(GetMessageListResultEvent event) {
        if (event.isFail()) {
            showToast(R.string.message_list_fail);
            App.getInstance().postEvent(new NewMessageCountChangedEvent(-1));
        } else {
            // The field takes the event's result even when it is null; in that case the adapter
            // keeps showing the previous data.
            mDataSet = event.getResult();
            if (mDataSet != null) {
                mAdapter.setInfo(mDataSet);
                mAdapter.notifyDataSetChanged();
                int totalCount = event.getResult().totalCount;
                App.getInstance().postEvent(new NewMessageCountChangedEvent(totalCount));
            } else {
                App.getInstance().postEvent(new NewMessageCountChangedEvent(0));
            }
        }
    }
}
