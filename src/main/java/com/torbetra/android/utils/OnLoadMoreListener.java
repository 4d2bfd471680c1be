package com.torbetra.android.utils;

/**
 * Called by the list adapters when the user scrolls near the end of the list.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
