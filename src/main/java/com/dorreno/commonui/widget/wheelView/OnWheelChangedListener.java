package com.dorreno.commonui.widget.wheelView;

/**
 * 滚轮当前项变化的监听
 */
public interface OnWheelChangedListener {

    /**
     * @param wheel    变化的滚轮
     * @param oldValue 原来的当前项
     * @param newValue 新的当前项
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
