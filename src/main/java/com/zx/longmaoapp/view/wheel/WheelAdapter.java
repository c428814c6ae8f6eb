package com.zx.longmaoapp.view.wheel;

/**
 * 滚轮的adapter
 */
public interface WheelAdapter {
    
    /**
     * 获取items 个数
     */
    int getItemsCount();

    /**
     * 获取指定位置的item
     * @param index
     * @return
     */
    String getItem(int index);

    /**
     * 得到最大的长度
     * @return
     */
    int getMaximumLength();

}
