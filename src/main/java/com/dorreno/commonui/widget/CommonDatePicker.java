/*
 * Builds a date picker from three wheels (year, month, day) that shows either Gregorian or lunar
 * dates. applyDate works out today's date in the active calendar, stores the chosen date and fills
 * the year wheel, then calls updateMonthWheel, which rebuilds the month wheel and calls
 * updateDayWheel. Each wheel's change listener writes its value back into the date fields,
 * rebuilds the wheels below it and reports the full date to OnDateChangedListener. In lunar mode,
 * three parallel lists map each month-wheel position to a month number and a leap flag.
 * onFinishInflate must find the wheels before any setter that touches them runs, and it ends by
 * filling them through refreshDate.
 */
package com.dorreno.commonui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import f.d.res.AppStrings;
import f.d.res.LayoutIds;
import com.android.IPM.R;
import f.d.res.ViewIds;
import app.util.lunar.LunarCalendar;
import app.util.lunar.LunarDateException;
import app.util.lunar.SolarTerms;

import com.dorreno.commonui.widget.wheelView.OnWheelChangedListener;
import com.dorreno.commonui.widget.wheelView.WheelView;
import com.dorreno.commonui.widget.wheelView.adapter.HighlightArrayAdapter;
import com.dorreno.commonui.widget.wheelView.adapter.HighlightNumericAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CommonDatePicker extends LinearLayout {
    
    public interface OnDateChangedListener {
        
        void onDateChanged(int year, int month, int day, boolean isLeapMonth);
    }
    
    /**
     * Today's date in the active calendar, recomputed by every applyDate call that completes its
     * conversion; comparing against it decides which wheel item gets the adapter's highlight
     * index.
     */
    protected boolean currentLeapMonth;
    protected int currentYear, currentMonth, currentDay;
    /**
     * The selected date: month and day are 1-based, and in lunar mode leapMonth marks the leap
     * copy of that month.
     */
    protected int year, month, day;
    protected boolean leapMonth;
    
    /**
     * When false, the year wheel is hidden and month and day ranges are built without the stored
     * year.
     */
    protected boolean showYear;
    protected boolean lunar;
    
    /**
     * Parallel lists rebuilt by getLunarMonths: position i of each list describes month-wheel item
     * i, so a lunar wheel index converts to month number and leap flag through them.
     */
    private List<String> monthNames = new ArrayList<String>();
    private List<Integer> monthNumbers = new ArrayList<Integer>();
    private List<Boolean> monthLeapFlags = new ArrayList<Boolean>();
    
    protected Context context;
    private String leapPrefix;
    
    protected WheelView yearWheel;
    protected WheelView monthWheel;
    protected WheelView dayWheel;
    
    protected OnDateChangedListener listener;
    
    /**
     * Reads showYear (default true) and lunar (default false) from XML attributes before inflating
     * the wheel layout into this view; context and the leap-month prefix are kept for building
     * adapters and month names later.
     */
    public CommonDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonDatePicker);
        showYear = a.getBoolean(R.styleable.CommonDatePicker_showYear, true);
        lunar = a.getBoolean(R.styleable.CommonDatePicker_lunar, false);
        a.recycle();
        
        LinearLayout.inflate(getContext(), LayoutIds.datePicker, this);
        this.context = context;
        leapPrefix = context.getString(AppStrings.leapMonthPrefix);
    }
    
    /**
     * Caps the stored day at the month's length, changing the field itself, and returns the
     * 0-based wheel index; e.g. day 31 in a 30-day month becomes day 30 and index 29.
     */
    private int clampDayIndex(int total) {
        if (day > total) {
            day = total;
        }
        return day - 1;
    }
    
    /**
     * Searches the month lists for the position of a month number and leap flag. It starts at
     * monthNumber - 1 because the list never holds fewer than one entry per earlier month, returns
     * the first position matching both, and falls back to the last position with that number, or 0
     * if none. Example with leap month 4: positions 3 and 4 both hold month 4, so (4, true) checks
     * 3, then returns 4.
     */
    private int findMonthIndex(int monthNumber, boolean leap) {
        int candidate = 0;
        int i = monthNumber - 1;
        while (i < monthNames.size()) {
            int number = monthNumbers.get(i);
            if (number == monthNumber) {
                candidate = i;
                if (monthLeapFlags.get(i) == leap) {
                    return candidate;
                }
                if (number > monthNumber) {
                    return candidate;
                }
            }
            i++;
        }
        return candidate;
    }
    
    /**
     * A highlight index is passed only when the selected year, month and leap flag all equal
     * today's; otherwise -1. The adapter is replaced before setCurrentItem so the clamped index
     * falls inside the new range.
     */
    private void updateDayWheel() {
        int currentDayIndex = -1;
        if (year == currentYear && month == currentMonth && leapMonth == currentLeapMonth) {
            currentDayIndex = currentDay - 1;
        }
        if (lunar) {
            String[] days = getLunarDays();
            dayWheel.setViewAdapter(new HighlightArrayAdapter(context, days, currentDayIndex));
            dayWheel.setCurrentItem(clampDayIndex(days.length));
        } else {
            if (showYear) {
                int days = SolarTerms.getDaysInMonth(year, month);
                dayWheel.setViewAdapter(new HighlightNumericAdapter(context, 1, days, currentDayIndex, "%02d"));
                dayWheel.setCurrentItem(clampDayIndex(days));
            } else {
                // With the year hidden, month length is taken from the fixed year 2000, so the day
                // range depends only on the month.
                int days = SolarTerms.getDaysInMonth(2000, month);
                dayWheel.setViewAdapter(new HighlightNumericAdapter(context, 1, days, currentDayIndex, "%02d"));
                dayWheel.setCurrentItem(clampDayIndex(days));
            }
        }
    }
    
    /**
     * Day count comes from the leap-month length or the regular month length for the stored year,
     * or a fixed 30 when the year is hidden; i is raised before use, so names are made for days 1
     * through that count.
     */
    private String[] getLunarDays() {
        int days = showYear ? (leapMonth ? LunarCalendar.getLeapMonthDays(year) : LunarCalendar.getMonthDays(year, month)) : 30;
        List<String> dayNames = new ArrayList<String>();
        int i = 0;
        while (i < days) {
            i++;
            dayNames.add(LunarCalendar.getDayName(i));
        }
        return dayNames.toArray(new String[0]);
    }
    
    /**
     * Clears and refills all three month lists together so their positions stay aligned, and
     * returns the names for the wheel.
     */
    private String[] getLunarMonths() {
        monthNames.clear();
        monthNumbers.clear();
        monthLeapFlags.clear();
        
        if (showYear) {
            for (int i = 0; i < LunarCalendar.MONTH_NAMES.length; i++) {
                monthNames.add(LunarCalendar.MONTH_NAMES[i]);
                monthNumbers.add(i + 1);
                monthLeapFlags.add(Boolean.FALSE);
            }
            // The leap month is inserted at index leapMonth, right after its regular month; e.g.
            // leap month 6 puts regular 6 at index 5, leap 6 at index 6, and shifts month 7 to
            // index 7.
            int leapMonth = LunarCalendar.getLeapMonth(year);
            if (leapMonth > 0) {
                monthNames.add(leapMonth, leapPrefix + LunarCalendar.MONTH_NAMES[leapMonth - 1]);
                monthNumbers.add(leapMonth, leapMonth);
                monthLeapFlags.add(leapMonth, Boolean.TRUE);
            }
        } else {
            for (int i = 0; i < LunarCalendar.MONTH_NAMES.length; i++) {
                monthNames.add(LunarCalendar.MONTH_NAMES[i]);
                monthNumbers.add(i + 1);
                monthLeapFlags.add(Boolean.FALSE);
                
                monthNames.add(leapPrefix + LunarCalendar.MONTH_NAMES[i]);
                monthNumbers.add(i + 1);
                monthLeapFlags.add(Boolean.TRUE);
            }
        }
        
        return monthNames.toArray(new String[0]);
    }
    
    /**
     * In lunar mode the month lists must be rebuilt before findMonthIndex reads them. Today's
     * month is highlighted when the selected year is the current one or the year is hidden. The
     * day wheel is rebuilt last because its range depends on the month just chosen.
     */
    private void updateMonthWheel() {
        int monthIndex;
        if (lunar) {
            int currentMonthIndex;
            String[] months = getLunarMonths();
            if (year == currentYear || !showYear) {
                currentMonthIndex = findMonthIndex(currentMonth, currentLeapMonth);
            } else {
                currentMonthIndex = -1;
            }
            monthWheel.setViewAdapter(new HighlightArrayAdapter(context, months, currentMonthIndex));
            monthIndex = findMonthIndex(month, leapMonth);
        } else {
            int currentMonthIndex;
            if (year == currentYear || !showYear) {
                currentMonthIndex = currentMonth - 1;
            } else {
                currentMonthIndex = -1;
            }
            monthWheel.setViewAdapter(new HighlightNumericAdapter(context, 1, 12, currentMonthIndex, "%02d"));
            monthIndex = month - 1;
        }
        monthWheel.setCurrentItem(monthIndex);
        updateDayWheel();
    }

    public int getDay() {
        return day;
    }
    
    public int getMonth() {
        return month;
    }
    
    public boolean getMonthLeap() {
        return leapMonth;
    }
    
    public int getYear() {
        return year;
    }

    public void setDate(int year, int month, int day, boolean isLeapMonth) {
        applyDate(showYear, lunar, false, year, month, day, isLeapMonth);
    }

    public void refreshDate(boolean showYear, boolean lunar) {
        applyDate(showYear, lunar, false, year, month, day, leapMonth);
    }
    
    public void setDateWithLeap(boolean showYear, boolean lunar, int year, int month, int day, boolean isLeapMonth) {
        applyDate(showYear, lunar, false, year, month, day, isLeapMonth);
    }
    
    /**
     * Calendar.MONTH is 0-based, hence the +1. In lunar mode, if conversion throws
     * LunarDateException the call returns and the picker keeps its previous date.
     */
    public void setDateFromCalendar(boolean showYear, boolean lunar, Calendar calendar) {
        if (!lunar) {
            applyDate(showYear, lunar, false, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), false);
            return;
        }
        LunarCalendar lunarCalendar;
        try {
            lunarCalendar = new LunarCalendar(calendar);
        } catch (LunarDateException e) {
            return;
        }
        applyDate(showYear, lunar, false, lunarCalendar.getYear(), lunarCalendar.getMonth(), lunarCalendar.getDay(), lunarCalendar.isLeapMonth());
    }

    /**
     * @param useToday true to show today's date instead of the given one
     */
    public void applyDate(boolean showYear, boolean isLunar, boolean useToday, int year, int month, int day, boolean leapMonth) {
        setDayVisible(false);
        lunar = isLunar;
        Calendar current = Calendar.getInstance();
        if (!lunar) {
            currentYear = current.get(Calendar.YEAR);
            currentMonth = current.get(Calendar.MONTH) + 1;
            currentDay = current.get(Calendar.DAY_OF_MONTH);
        } else {
            LunarCalendar lunarCalendar;
            try {
                lunarCalendar = new LunarCalendar(current);
            } catch (LunarDateException e) {
                return;
            }
            currentYear = lunarCalendar.getYear();
            currentMonth = lunarCalendar.getMonth();
            currentDay = lunarCalendar.getDay();
            currentLeapMonth = lunarCalendar.isLeapMonth();
        }
        if (useToday) {
            this.year = currentYear;
            this.month = currentMonth;
            this.day = currentDay;
            this.leapMonth = currentLeapMonth;
        } else {
            // Wheel positions are year - 1900, so years below 1900 are raised to 1900 to keep the
            // index non-negative.
            if (year < 1900) {
                year = 1900;
            }
            this.year = year;
            this.month = month;
            this.day = day;
            this.leapMonth = leapMonth;
        }
        this.showYear = showYear;
        if (showYear) {
            yearWheel.setVisibility(View.VISIBLE);
        } else {
            yearWheel.setVisibility(View.GONE);
        }
        // The year wheel spans 1900 to 2100 in lunar mode and 1900 to 2101 otherwise; e.g. year
        // 2024 sits at item 124.
        int endYear = lunar ? 2100 : 2101;
        yearWheel.setViewAdapter(new HighlightNumericAdapter(context, 1900, endYear, currentYear - 1900, "%02d"));
        yearWheel.setCurrentItem(this.year - 1900);
        updateMonthWheel();
    }

    /**
     * True shows the year and month wheels and hides the day wheel; false only makes the day wheel
     * visible again.
     */
    public void setYearMonthVisible(boolean visible) {
        if (visible) {
            yearWheel.setVisibility(View.VISIBLE);
            monthWheel.setVisibility(View.VISIBLE);
            dayWheel.setVisibility(View.GONE);
        } else {
            dayWheel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True shows the year wheel and hides the month and day wheels; false shows the month and day
     * wheels and leaves the year wheel as it is.
     */
    public void setDayVisible(boolean visible) {
        if (visible) {
            yearWheel.setVisibility(View.VISIBLE);
            monthWheel.setVisibility(View.GONE);
        } else {
            monthWheel.setVisibility(View.VISIBLE);
        }
        dayWheel.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        yearWheel = (WheelView) findViewById(ViewIds.yearWheel);
        monthWheel = (WheelView) findViewById(ViewIds.monthWheel);
        dayWheel = (WheelView) findViewById(ViewIds.dayWheel);
        
        // The leap flag is reset because a leap month chosen in one year may not exist in the new
        // one. updateMonthWheel also rebuilds the day wheel, so the listener reports a date whose
        // day is already clamped.
        yearWheel.setCyclic(true);
        yearWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                year = 1900 + newValue;
                leapMonth = false;
                updateMonthWheel();
                if (listener != null) {
                    listener.onDateChanged(year, month, day, leapMonth);
                }
            }
        });
        
        monthWheel.setCyclic(true);
        monthWheel.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // A lunar wheel index is converted through the parallel month lists, because with
                // a leap month inserted the position no longer equals month - 1.
                month = lunar ? monthNumbers.get(newValue) : newValue + 1;
                leapMonth = lunar ? monthLeapFlags.get(newValue) : false;
                updateDayWheel();
                if (listener != null) {
                    listener.onDateChanged(year, month, day, leapMonth);
                }
            }
        });
        
        dayWheel.setCyclic(true);
        dayWheel.addChangingListener(new OnWheelChangedListener() {
            
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                day = newValue + 1;
                if (listener != null) {
                    listener.onDateChanged(year, month, day, leapMonth);
                }
            }
        });
        // Fills the wheels from the XML flags and the stored date; from the fields' starting
        // values the year is raised to 1900.
        refreshDate(showYear, lunar);
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        this.listener = listener;
    }
    
    public void setValue(Calendar calendar) {
        setDateFromCalendar(showYear, lunar, calendar);
    }

    /**
     * Only moves the year wheel after raising the year to at least 1900; this method does not
     * write the year field itself.
     */
    public void setYear(int year) {
        if (year < 1900) {
            year = 1900;
        }
        yearWheel.setCurrentItem(year - 1900);
    }
}
