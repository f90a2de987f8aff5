// Stand-in for the date picker (the app's fork of aigestudio DatePicker, not served here): shows one
// month, reports the picked day and the title tap.
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.util.AttributeSet;

import cn.aigestudio.datepicker.cons.DPMode;

public class CalendarDatePicker extends MonthView {
    private OnDatePickedListener onDatePickedListener;
    private OnTitleClickListener onTitleClickListener;

    public CalendarDatePicker(Context context) {
        super(context);
    }

    public CalendarDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The month shown first; month counts from 1.
     */
    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        invalidate();
    }

    /**
     * Turns to another month while the picker is shown; month counts from 1.
     */
    public void jumpTo(int year, int month) {
        setDate(year, month);
    }

    /**
     * Shows each day's festival, solar term or lunar day (the app's month cache) under its number.
     */
    public void setFestivalDisplay(boolean festivalDisplay) {
        this.festivalDisplay = festivalDisplay;
        invalidate();
    }

    public void setTodayDisplay(boolean todayDisplay) {
        this.todayDisplay = todayDisplay;
        invalidate();
    }

    public void setMode(DPMode mode) {
    }

    public void setOnDatePickedListener(OnDatePickedListener onDatePickedListener) {
        this.onDatePickedListener = onDatePickedListener;
    }

    public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
        this.onTitleClickListener = onTitleClickListener;
    }

    @Override
    protected void onTitleClick() {
        if (onTitleClickListener != null) onTitleClickListener.onTitleClick();
    }

    @Override
    protected void onDayClick(int day) {
        if (onDatePickedListener != null) onDatePickedListener.onDatePicked(year, month, day);
    }

    public interface OnDatePickedListener {
        /**
         * month counts from 1.
         */
        void onDatePicked(int year, int month, int day);
    }

    public interface OnTitleClickListener {
        void onTitleClick();
    }
}
