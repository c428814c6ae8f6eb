package com.zx.longmaoapp.view.wheel;

/**
 * 滚轮的滑动事件
 */
public interface OnWheelScrollListener {
    /**
     * 滑动开始时调用
     * @param wheel the wheel view 滚轮的视图
     */
    void onScrollingStarted(WheelView wheel);
    /**
     *  滑动结束时调用
     * @param wheel the wheel view 滚轮的视图
     */
    void onScrollingFinished(WheelView wheel);
}
