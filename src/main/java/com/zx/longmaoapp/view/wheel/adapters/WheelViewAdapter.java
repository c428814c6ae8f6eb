package com.zx.longmaoapp.view.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮的adapter
 *
 */
public interface WheelViewAdapter {

    /**
     * 获取items 个数
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * 获取指定位置的item
     *
     * @param index
     * @param cachedView
     * @param parent
     * @return wheel item 的view
     */
    View getItem(int index, View cachedView, ViewGroup parent);

    /**
     * 获取一个空的item 的view
     * @param cachedView
     * @param parent
     * @return null if empty items views are not needed
     */
    View getEmptyItem(View cachedView, ViewGroup parent);


    /**
     * 注册监听
     *
     * @param observer
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 取消监听
     *
     * @param observer
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
