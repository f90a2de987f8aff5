/*
 * Shows a month calendar picker in a dialog with no caption, body or buttons, starting at the
 * current month; picking a date reports it to the caller and then dismisses.
 */
package com.dorreno.commonui.widget;

import android.content.Context;
import android.view.ViewGroup;

import app.intent.DatePickerHelper;
import cn.aigestudio.datepicker.views.CalendarDatePicker;
import cn.aigestudio.datepicker.views.MonthView.OnDrawCellListener;

import java.util.Calendar;

public class CalendarDialog extends BaseDialog {

    private CalendarDatePicker picker;

    public CalendarDialog(Context context, CalendarDatePicker.OnDatePickedListener callback, OnDrawCellListener drawCellListener) {
        // All-zero layouts hide every base container, and setupPicker then replaces the content
        // view with the picker.
        super(context, 0, 0, 0);

        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so March (2) is passed as 3.
        setupPicker(context, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, callback, drawCellListener);
    }

    public int getMonth() {
        return picker.getMonth();
    }

    public int getYear() {
        return picker.getYear();
    }

    /**
     * Each call builds a new picker and makes it the content view; the caller's listener, if any,
     * runs before dismiss.
     */
    public void setupPicker(Context context, int year, int month, CalendarDatePicker.OnDatePickedListener listener, final OnDrawCellListener drawCellListener) {
        picker = new CalendarDatePicker(context);
        picker.setOnDrawCellListener(drawCellListener);
        DatePickerHelper.setupDatePicker(picker, year, month, new CalendarDatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(int year, int month, int day) {
                if (listener != null) {
                    listener.onDatePicked(year, month, day);
                }

                dismiss();
            }
        });

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(picker, params);
    }

    public void refreshPicker() {
        // postInvalidate also works from a non-UI thread to redraw the cells.
        picker.postInvalidate();
    }
}
