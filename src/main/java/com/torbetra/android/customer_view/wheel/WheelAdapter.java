package com.torbetra.android.customer_view.wheel;

/**
 * ClassName: WheelAdapter
 * 滚轮观点的适配器
 */
public interface WheelAdapter {

    /**
     * 获取项目的数量
     *
     * @return 多个项目
     */
    int getItemsCount();

    /**
     * 返回从0到项的具体项
     * {@link #getItemsCount()}被传递给
     *
     * @param index 项目索引
     * @return 项目文本
     */
    String getItem(int index);

    /**
     * 返回项目的最大长度
     *
     * @return 物品的最大长度
     */
    int getMaximumLength();
}
