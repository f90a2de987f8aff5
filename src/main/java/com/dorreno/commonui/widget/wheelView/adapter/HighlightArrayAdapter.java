/*
 * String array adapter that marks one index with a fixed colour resource and draws default text
 * views at size 16 in plain sans-serif rather than the base bold. The mark is set in
 * configureItemView, which updateItemState calls after applying the selected or normal colour, so
 * the marked index keeps its colour whether or not it is current.
 */
package com.dorreno.commonui.widget.wheelView.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import f.d.res.ColorRes;

/**
 *  由给定的数组生成文本滚轮项的适配器
 *
 */
public class HighlightArrayAdapter extends ArrayWheelAdapter<String> {

    // 一个高亮显示的item index
    private int highlightIndex;

    /**
     * 构造一个AbstractWheelTextAdapter，并铺一个包含项目数组
     *
     * @param context context
     * @param items 数组项目
     * @param highlightIndex 将变成高亮文字的项目
     */
    public HighlightArrayAdapter(Context context, String items[],int highlightIndex) {
       super(context,items);
       this.highlightIndex = highlightIndex;

       // Set after super, so it replaces the base default of 24; it reaches views the next time
       // configureTextView runs.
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
        // Compared with the adapter index, so highlightIndex counts from 0 within items; a value
        // out of range marks nothing.
        if(index == highlightIndex){
            itemView.setTextColor(context.getResources().getColor(ColorRes.dividerColor));
        }
    }

}
