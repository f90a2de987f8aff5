/*
 * Keeps a lazily created list of DataSetObserver objects for wheel adapters, supplying the
 * observer registration part of WheelViewAdapter while subclasses supply counts and views.
 */
package com.dorreno.commonui.widget.wheelView.adapter;

import android.database.DataSetObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮视图适配器的抽象基类。
 *
 */
public abstract  class AbstractWheelAdapter implements WheelViewAdapter {
	
	// 观察list
	private List<DataSetObserver> datasetObservers;

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
        // The list is created on the first registration, so unregistering before any registration
        // does nothing.
        if (datasetObservers == null) {
            datasetObservers = new LinkedList<>();
        }
        datasetObservers.add(observer);
    }

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
        if (datasetObservers != null) {
            datasetObservers.remove(observer);
        }
	}
}
