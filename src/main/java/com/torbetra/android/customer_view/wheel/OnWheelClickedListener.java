package com.torbetra.android.customer_view.wheel;

/**
 * ClassName: OnWheelClickedListener
 * 轮被点击监听器
 */
public interface OnWheelClickedListener {
    /**
     * 调用时，滚轮点击
     *
     * @param wheel 轮视图
     * @param itemIndex 索引项目被点击
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
