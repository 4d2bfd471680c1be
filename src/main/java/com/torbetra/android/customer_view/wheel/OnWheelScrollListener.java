package com.torbetra.android.customer_view.wheel;

/**
 * ClassName: OnWheelScrollListener
 * 滚轮滚动监听器
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     *
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 回调方法，以在滚动完成调用。
     *
     * @param wheel 该轮视图状态发生了变化。
     */
    void onScrollingFinished(WheelView wheel);
}
