package com.dorreno.commonui.widget.wheelView.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮视图适配器的接口
 *
 */
public interface WheelViewAdapter {

    /**
     * 获取tab的数量
     *

     * @return tab的数量
     */
    int getItemsCount();

    /**
     * 获取索引对应的item视图
     *

     * @param index tab索引
     * @param convertView 将使用的重用视图
     * @param parent 会被视图控制的父viewgroup
     *
     * @return tab的视图
     */
    View getItemView(int index, View convertView, ViewGroup parent);

    /**
     * 获取不存在值的item视图
     *
     * @param convertView 将使用的重用视图
     * @param parent 会被视图控制的父viewgroup
     *
     * @return the empty item view
     */
    View getEmptyView(View convertView, ViewGroup parent);

    /**
     *根据listener更新tab状态数据
     *
     * @param index 索引
     * @param convertView 整条条目
     * @param current  true-当前选中项，否则false
     */
    void updateItemState(int index, View convertView, boolean current);

    /**
     * 注册DataSetObserver
     *
     * @param observer DataSetObserver
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 取消注册DataSetObserver
     *
     * @param observer DataSetObserver
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
