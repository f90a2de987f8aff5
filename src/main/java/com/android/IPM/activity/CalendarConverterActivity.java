/*
 * Converts dates both ways between the Gregorian and lunar calendars using two date pickers. A
 * change in either picker produces a Calendar, moves the other picker to the same day and
 * refreshes the Gregorian text (with weekday and descriptor), the lunar text and the festival
 * text. The converting flag blocks re-entry: if setting one picker from the other's listener fires
 * that picker's own listener, that listener returns at once instead of converting back. onCreate
 * shows today on both pickers.
 */
package com.android.IPM.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.android.IPM.R;
import com.android.common.base.exception.LunarDateException;
import com.android.common.base.ui.BaseUiActivity;
import com.android.common.util.DateUtil;
import com.android.common.util.StringUtil;
import com.android.common.util.lunar.LunarCalendar;
import com.android.common.util.lunar.LunarUtil;
import com.android.common.widget.CommonDatePicker;
import com.android.common.widget.DateChangeListener;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

public class CalendarConverterActivity extends BaseUiActivity {
    TextView lunarView;
    CommonDatePicker gregorianPicker;
    CommonDatePicker lunarPicker;
    private TextView gregorianView;

    private TextView festivalView;
    /**
     * compareAndSet lets only one conversion run at a time. The flag must be cleared on every exit
     * path, or both listeners stay blocked.
     */
    final AtomicBoolean converting = new AtomicBoolean(false);

    private void updateViews(Calendar calendar) {
        // 格里高利历
        gregorianView.setText(DateUtil.formatDate(calendar.getTimeInMillis()) + " " + DateUtil.getWeekday(calendar) + " "
                + LunarUtil.describe(calendar));

        // 阴历
        String lunarStr = DateUtil.formatLunarDate(calendar.getTimeInMillis());
        // An empty lunar string is shown as the lunar_date_out_range message instead.
        if (StringUtil.isEmpty(lunarStr)) {
            lunarView.setText(R.string.lunar_date_out_range);
        } else {
            lunarView.setText(lunarStr);
        }

        // 节日
        festivalView.setText(DateUtil.getFestival(calendar));
    }

    private void setToday() {
        Calendar calendar = Calendar.getInstance();
        gregorianPicker.setDateFromCalendar(true, false, calendar);
        lunarPicker.setDateFromCalendar(true, true, calendar);
        updateViews(calendar);
    }

    protected void initViews() {
        titleBar.setTitle(R.string.activity_title_calender_converter);
        gregorianPicker = (CommonDatePicker) findViewById(R.id.datePickerGregorian);
        lunarPicker = (CommonDatePicker) findViewById(R.id.datePickerLunar);

        gregorianView = (TextView) findViewById(R.id.tv_gregorian);
        lunarView = (TextView) findViewById(R.id.tv_lunar);
        festivalView = (TextView) findViewById(R.id.tv_festival);

        gregorianPicker.setOnDateChangedListener(new DateChangeListener() {

            @Override
            public void onDateChanged(int year, int month, int day, boolean isLunar) {
                if (!converting.compareAndSet(false, true)) {
                    return;
                }
                Calendar calendar = Calendar.getInstance();
                // The values are read from the picker rather than from the listener arguments. The
                // picker month is shifted down by one for Calendar's 0-based months; for example,
                // picker month 3 becomes Calendar.MARCH (2).
                calendar.set(gregorianPicker.getYear(), gregorianPicker.getMonth() - 1, gregorianPicker.getDay());
                lunarPicker.setCalendar(calendar);
                updateViews(calendar);
                converting.set(false);
            }
        });

        lunarPicker.setOnDateChangedListener(new DateChangeListener() {

            @Override
            public void onDateChanged(int year, int month, int day, boolean isLunar) {
                if (!converting.compareAndSet(false, true)) {
                    return;
                }
                LunarCalendar lunarCalendar;
                try {
                    // The LunarCalendar is built from the listener arguments with isLunar passed
                    // through. If it throws LunarDateException, the out-of-range message is shown
                    // and the Gregorian picker is left unchanged.
                    lunarCalendar = new LunarCalendar(year, month, day, isLunar);
                } catch (LunarDateException ex) {
                    lunarView.setText(R.string.lunar_date_out_range);
                    // Cleared before the early return; otherwise every later change on either
                    // picker would be ignored.
                    converting.set(false);
                    return;
                }
                Calendar calendar = lunarCalendar.toCalendar();
                gregorianPicker.setCalendar(calendar);
                updateViews(calendar);
                converting.set(false);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calendar_converter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initViews();
        // setToday uses the pickers found in initViews, so it has to run after it.
        this.setToday();
    }

}
