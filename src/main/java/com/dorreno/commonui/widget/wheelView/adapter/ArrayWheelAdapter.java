/*
 * Shows each element of an array as a wheel item, using an element that is a CharSequence as it is
 * and the toString of any other element.
 */
package com.dorreno.commonui.widget.wheelView.adapter;

import android.content.Context;

/**
 *  由给定的数组生成文本滚轮项的适配器
 *
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	//  项目数组
	private T items[];

	/**
	 * 构造一个AbstractWheelTextAdapter，并铺一个包含项目数组
	 * 
	 * @param context context
	 * @param items 数组项目
	 */
	public ArrayWheelAdapter(Context context, T items[]) {
		super(context);
		
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		// Out-of-range indexes give null; getItemView checks the range before asking, so it never
		// requests them.
		if (index >= 0 && index < items.length) {
			T item = items[index];
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			return  item.toString();
		}
		return null;
	}
}
