/*
 * Numeric range adapter that marks one item with a fixed colour resource and draws default text
 * views at size 16 in plain sans-serif; the mark is applied after updateItemState sets the
 * selected or normal colour, so it wins in both states.
 */
package com.dorreno.commonui.widget.wheelView.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import f.d.res.ColorRes;

/**
 * 文本滚轮适配器，由文本数字项生成
 *
 */
public class HighlightNumericAdapter extends NumericWheelAdapter {

    /**
     * An adapter index, not a value: with minValue 2000 and highlightIndex 5, the item showing
     * 2005 is marked.
     */
    private int highlightIndex;

    /**
     * 构造一个NumericWheelAdapter并铺上一个文本项，在显示时使用指定的最小值和最大值以及填充值
     *
     * @param context context
     * @param minValue 滚轮最小值
     * @param maxValue 滚轮最大值
     * @param highlightIndex 将变成高亮文字的item
     * @param format 要显示的项目的格式
     */
    public HighlightNumericAdapter(Context context, int minValue, int maxValue, int highlightIndex, String format) {
        super(context,minValue,maxValue,format);
        this.highlightIndex = highlightIndex;
        initDefaults();
    }

    private void initDefaults(){
        // Replaces the base default text size of 24 once construction has finished.
        setTextSize(16);
    }

    @Override
    protected void configureTextView(TextView view) {
        super.configureTextView(view);
        view.setTypeface(Typeface.SANS_SERIF);
    }

    @Override
    public void configureItemView(int index, TextView itemView, boolean current) {
        super.configureItemView(index, itemView, current);
        // Runs after the selected or normal colour is set, so the marked item keeps this colour
        // even when current.
        if(index == highlightIndex){
            itemView.setTextColor(context.getResources().getColor(ColorRes.dividerColor));
        }
    }
}
