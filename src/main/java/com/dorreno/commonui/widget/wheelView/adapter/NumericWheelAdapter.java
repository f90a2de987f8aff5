/*
 * Shows each integer from minValue to maxValue inclusive as a wheel item, formatted with
 * String.format when a format is given and as a plain decimal otherwise.
 */
package com.dorreno.commonui.widget.wheelView.adapter;

import android.content.Context;

/**
 * 文本滚轮适配器，由文本数字项目生成
 *
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    // 最小和最大值
    private int minValue;
    private int maxValue;

    // 格式化
    private String format;

    /**
     * 构造一个NumericWheelAdapter并铺上一个文本项，在显示时使用指定的最小值和最大值以及填充值
     *
     * @param context context
     * @param minValue 滚轮最小值
     * @param maxValue 滚轮最大值
     * @param format 要显示的项目的格式
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);

        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // Both ends are included: minValue 1 and maxValue 12 give 12 items, and equal values give
        // one.
        return maxValue - minValue + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            // Index 0 maps to minValue; with minValue 1 and format "%02d", index 4 gives value 5
            // and the text "05".
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }

        return null;
    }

}
