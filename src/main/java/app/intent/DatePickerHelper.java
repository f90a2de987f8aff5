package app.intent;

import android.view.View;

import cn.aigestudio.datepicker.cons.DPMode;
import cn.aigestudio.datepicker.views.CalendarDatePicker;

import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.commonui.widget.CommonDatePicker;

import f.d.res.AppStrings;
import f.d.res.LayoutIds;
import f.d.res.ViewIds;

/**
 * Sets up a CalendarDatePicker in single mode. Tapping its title opens a year-month dialog.
 */
public class DatePickerHelper {
    public static void setupDatePicker(final CalendarDatePicker calendar, int default_year, int default_month, CalendarDatePicker.OnDatePickedListener listener) {
        calendar.setDate(default_year, default_month); //控件选中位置
        calendar.setFestivalDisplay(true); //显示节日
        calendar.setTodayDisplay(true); //显示今天
        calendar.setMode(DPMode.SINGLE); //单选模式
        calendar.setOnTitleClickListener(new CalendarDatePicker.OnTitleClickListener() {
            @Override
            public void onTitleClick() {
                BaseDialog dialog = new BaseDialog(calendar.getContext(), LayoutIds.dialogDatePicker);
                dialog.setTitle(AppStrings.datePickerTitle);
                final CommonDatePicker picker = dialog.getRootView().findViewById(ViewIds.datePicker);
                // The dialog starts at the calendar's current year and month.
                picker.setDate(calendar.getYear(), calendar.getMonth(), 0, false);
                picker.setYearMonthVisible(true);
                dialog.setConfirmListener(new BaseDialog.ButtonClickListener() {
                    @Override
                    public boolean onClick(View v) {
                        // Applies the chosen year and month to the calendar. Returning true lets
                        // the dialog close.
                        calendar.jumpTo(picker.getYear(), picker.getMonth());
                        return true;
                    }
                });
                dialog.show();
            }
        });
        // Picked dates go straight to the caller's listener.
        calendar.setOnDatePickedListener(listener);
    }
}
