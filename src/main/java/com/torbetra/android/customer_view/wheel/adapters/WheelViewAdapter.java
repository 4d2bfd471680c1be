package com.torbetra.android.customer_view.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * ClassName: WheelViewAdapter
 * 小部件视图适配器用于{ WheelView }
 */

public interface WheelViewAdapter {
    /**
     * 获取一个{从{index}位置的TextView。
     *
     * @param index
     * @param cachedView一个旧视图重用，如果可能的话。可以空的，也有可能是
     * 不能使用指定适配器的TextView。
     * @param parent一个父视图，这个TextView将会是什么样子它是
     * 渲染后，可能是零
     */
    View getItem(int index, View cachedView, ViewGroup parent);

    /***
     * 获取轮上的项目数
     */
    int getItemsCount();

    /***
     * 注册异步数据更新观察者
     */
    void registerDataSetObserver(DataSetObserver observer);

    /***
     * 未注册异步数据更新观察者
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    /***
     * 获取空项视图
     */
    View getEmptyItem(View convertView, ViewGroup parent);
}
