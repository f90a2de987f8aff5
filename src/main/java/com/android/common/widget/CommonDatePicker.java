/*
 * Year, month and day wheels pick a date in either the Gregorian or the lunar calendar, with the
 * year wheel optionally hidden. applyDate is the central entry point: it recomputes today in the
 * chosen calendar, stores the target date and sets up the year wheel. It then cascades into
 * updateMonthWheel and updateDayWheel, which rebuild the adapters and clamp the day. Each wheel
 * listener writes back into year, month, leapMonth or day, repeats the cascade from that level
 * down, and reports to the DateChangeListener. In lunar mode, three parallel lists map wheel
 * positions to months, so getLunarMonths must run before any month position is looked up.
 */
package com.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.android.IPM.R;
import com.android.IPM.StyleableIds;
import com.android.common.base.exception.LunarDateException;
import com.android.common.util.calendar.LunarCalendar;
import com.android.common.util.calendar.SolarCalendarUtil;
import com.android.common.widget.wheelView.WheelView;
import com.android.common.widget.wheelView.WheelChangeListener;
import com.android.common.widget.wheelView.adapters.ArrayWheelAdapter;
import com.android.common.widget.wheelView.adapters.NumericWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 年月日滚轮选择控件，支持公历和农历
 */
public class CommonDatePicker extends LinearLayout {
	protected Context context;

	protected boolean yearVisible;
	protected boolean lunar;

	/**
	 * Selected date, with 1-based month and day; leapMonth is only meaningful in lunar mode.
	 */
	protected int year;
	protected int month;
	protected boolean leapMonth;
	protected int day;

	/**
	 * Today in the active calendar, refreshed by applyDate and used to highlight today's year,
	 * month and day in the adapters.
	 */
	protected int currentYear;
	protected int currentMonth;
	protected boolean currentLeapMonth;
	protected int currentDay;

	// 用来 显示 用来记录 农历月的 数组
	private List<String> lunarMonthNames = new ArrayList<String>();
	/**
	 * Filled together by getLunarMonths: entry i of each list describes wheel item i, giving its
	 * label, month number and leap flag.
	 */
	List<Integer> lunarMonthNumbers = new ArrayList<Integer>();
	List<Boolean> lunarMonthLeaps = new ArrayList<Boolean>();

	protected WheelView yearWheel;
	protected WheelView monthWheel;
	protected WheelView dayWheel;

	protected DateChangeListener listener;

	public CommonDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		setOrientation(HORIZONTAL);

		TypedArray a = context.obtainStyledAttributes(attrs,
				StyleableIds.CommonDatePicker);
		// Styleable index 0 is year visibility (shown by default) and index 1 is lunar mode (off
		// by default).
		yearVisible = a.getBoolean(0, true);
		lunar = a.getBoolean(1, false);

		a.recycle();

		inflate(getContext(), R.layout.common_date_picker, this);
		this.context = context;
	}

	/**
	 * 计算真实的 天
	 * 
	 * @param maxDay
	 * @return
	 */
	private int clampDay(int maxDay) {
		// Lowers day to maxDay when the month is shorter, then returns a 0-based wheel index. For
		// example, day 31 with maxDay 30 stores 30 and returns 29.
		if (day > maxDay) {
			day = maxDay;
		}
		return day - 1;
	}

	/**
	 * 根据月份 和是否为 闰月 返回 月的 下标
	 * 
	 * @param month
	 * @param leapMonth
	 */
	private int findLunarMonthIndex(int month, boolean leapMonth) {
		// The scan starts at position month-1, because an inserted leap month only shifts later
		// items one place. It returns the first item with the same number and leap flag, else the
		// last item with the same number, else 0. Example with leap 4 inserted at position 4:
		// month 5, not leap, starts at index 4 (number 4, skipped) and matches at index 5.
		int idx = 0;
		for (int i = month - 1; i < lunarMonthNames.size(); i++) {
			int itemNumber = lunarMonthNumbers.get(i);
			if (itemNumber == month) {
				// 闰月标记也匹配，当前找到的就是
				if (lunarMonthLeaps.get(i) == leapMonth) {
					return i;
				}
				// 如果下个不是闰的且是大于当前月的直接使用平月
				else if (itemNumber > month) {
					return i;
				}

				// 否则先记下来
				idx = i;
			}
		}
		return idx;
	}

	/**
	 * 更新 日选择 项
	 */
	final void updateDayWheel() {
		// Today's day is highlighted only when the shown year, month and leap flag all equal
		// today's.
		int selectedDay = -1;
		if (year == currentYear && month == currentMonth
				&& leapMonth == currentLeapMonth) {
			selectedDay = currentDay - 1;
		}

		if (lunar) {
			String[] days = getLunarDays();
			dayWheel.setViewAdapter(new ArrayWheelAdapter(context, days, selectedDay));
			// clampDay runs after the new adapter is set, so a day past the month's end moves to
			// its last day.
			dayWheel.setCurrentItem(clampDay(days.length));
		} else {
			if (yearVisible) {
				dayWheel.setViewAdapter(new NumericWheelAdapter(context, 1,
						SolarCalendarUtil.daysInMonth(year, month), selectedDay));
			} else {
				// With the year hidden, the fixed year 2000 is used, so the day count depends only
				// on the month.
				dayWheel.setViewAdapter(new NumericWheelAdapter(context, 1,
						SolarCalendarUtil.daysInMonth(2000, month), selectedDay));
			}

			dayWheel.setCurrentItem(clampDay(SolarCalendarUtil.daysInMonth(
					yearVisible ? year : 2000, month)));
		}
	}

	/**
	 * 更新月份 选择项
	 */
	final void updateMonthWheel() {
		int selectedMonth = -1;
		if (lunar) {
			String[] months = getLunarMonths();
			// Today's month is highlighted when the year matches or when no year is shown.
			if (year == currentYear || yearVisible == false) {
				selectedMonth = findLunarMonthIndex(currentMonth,
						currentLeapMonth);
			}
			monthWheel.setViewAdapter(new ArrayWheelAdapter(context, months,
					selectedMonth));
			// month and leapMonth are mapped to a wheel position through the lists that
			// getLunarMonths has just rebuilt.
			monthWheel.setCurrentItem(findLunarMonthIndex(month, leapMonth));
		} else {
			if (year == currentYear || yearVisible == false) {
				selectedMonth = currentMonth - 1;
			}
			monthWheel.setViewAdapter(new NumericWheelAdapter(context, 1, 12, selectedMonth));
			monthWheel.setCurrentItem(month - 1);
		}

		// The day wheel depends on the month, so it is rebuilt last.
		updateDayWheel();
	}

	/**
	 * 获取 农历的 日期 数组
	 * 
	 * @return
	 */
	private String[] getLunarDays() {
		// With the year hidden, every lunar month gets 30 days. Otherwise LunarCalendar gives the
		// count for the leap month or the regular month of year.
		int lunarDays = 30;
		if (yearVisible) {
			if (leapMonth) {
				lunarDays = LunarCalendar.leapMonthDays(year);
			} else {
				lunarDays = LunarCalendar.monthDays(year, month);
			}
		}

		List<String> days = new ArrayList<String>();
		for (int i = 0; i < lunarDays; i++) {
			days.add(LunarCalendar.dayName(i + 1));
		}

		return days.toArray(new String[0]);
	}

	/**
	 * 获取 农历的 月份 数组
	 * 
	 * @return
	 */
	private String[] getLunarMonths() {
		// All three lists are cleared together to keep their positions aligned.
		lunarMonthNames.clear();
		lunarMonthNumbers.clear();
		lunarMonthLeaps.clear();

		if (yearVisible) {
			for (int i = 0; i < LunarCalendar.monthNames.length; i++) {
				lunarMonthNames.add(LunarCalendar.monthNames[i]);
				lunarMonthNumbers.add(i + 1);
				lunarMonthLeaps.add(false);
			}

			// 闰月放标准月后面
			int leapMonth = LunarCalendar.getLeapMonth(year);
			if (leapMonth > 0) {
				// Inserting at position leapMonth puts the leap item right after its regular
				// month; for example, leap month 4 gives the order 1, 2, 3, 4, leap 4, 5. Its
				// label is the month name with a fixed prefix.
				lunarMonthNames.add(leapMonth, "\u95f0" +
						LunarCalendar.monthNames[leapMonth - 1]);
				lunarMonthNumbers.add(leapMonth, leapMonth);
				lunarMonthLeaps.add(leapMonth, true);
			}
		} else { // 不显示年时, 将闰月跟标准月放在一起
			// Without a year, each regular month is followed by its leap variant, giving twice as
			// many items as monthNames.
			for (int i = 0; i < LunarCalendar.monthNames.length; i++) {
				lunarMonthNames.add(LunarCalendar.monthNames[i]);
				lunarMonthNumbers.add(i + 1);
				lunarMonthLeaps.add(false);

				lunarMonthNames.add("\u95f0" +
						LunarCalendar.monthNames[i]);
				lunarMonthNumbers.add(i + 1);
				lunarMonthLeaps.add(true);
			}
		}

		return lunarMonthNames.toArray(new String[0]);
	}

	public void setOnDateChangedListener(DateChangeListener listener) {
		this.listener = listener;
	}

	public void setCalendar(Calendar calendar) {
		setDateFromCalendar(yearVisible, lunar, calendar);
	}

	public void setYearVisible(boolean yearVisible) {
		// For false, month and day are shown again and the year wheel is left for applyDate to
		// set.
		if (yearVisible) {
			yearWheel.setVisibility(View.VISIBLE);
			monthWheel.setVisibility(View.GONE);
			dayWheel.setVisibility(View.GONE);
		} else {
			monthWheel.setVisibility(View.VISIBLE);
			dayWheel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置日期,只是更新 年月日信息
	 * 
	 * @param yearShow
	 * @param isLunar
	 * @param y
	 * @param m
	 * @param d
	 * @param lm
	 */
	public void setDate(boolean yearShow, boolean isLunar, int y, int m,
			int d, boolean lm) {
		applyDate(yearShow, isLunar, false, y, m, d, lm);
	}

	public void setDateFromCalendar(boolean yearShow, boolean isLunar,
			Calendar calendar) {
		int y;
		int m;
		int d;
		boolean lm = false;

		if (!isLunar) {
			y = calendar.get(Calendar.YEAR);
			// Calendar months are 0-based, hence the +1. In lunar mode the calendar is converted
			// first, and a LunarDateException leaves the date unchanged.
			m = calendar.get(Calendar.MONTH) + 1;
			d = calendar.get(Calendar.DAY_OF_MONTH);

			applyDate(yearShow, isLunar, false, y, m, d, lm);
		} else {
			try {
				LunarCalendar lunar = new LunarCalendar(calendar);

				y = lunar.getYear();
				m = lunar.getMonth();
				d = lunar.getDay();
				lm = lunar.isLeap();

				applyDate(yearShow, isLunar, false, y, m, d, lm);
			} catch (LunarDateException e) {
			}
		}
	}

	public void applyDate(boolean yearShow, boolean isLunar, boolean current,
			int y, int m, int d, boolean lm) {
		// Month and day wheels are made visible first; the year wheel is shown or hidden further
		// down.
		setYearVisible(false);

		this.lunar = isLunar;

		Calendar calendar = Calendar.getInstance();
		if (!isLunar) {
			currentYear = calendar.get(Calendar.YEAR);
			currentMonth = calendar.get(Calendar.MONTH) + 1;
			currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		} else {
			// If the lunar conversion of today fails, the method returns with only the lunar flag
			// changed.
			try {
				LunarCalendar lunar = new LunarCalendar(calendar);
				currentYear = lunar.getYear();
				currentMonth = lunar.getMonth();
				currentDay = lunar.getDay();
				currentLeapMonth = lunar.isLeap();
			} catch (LunarDateException e) {
				return;
			}
		}

		// current=true selects today and ignores y, m, d and lm.
		if (current) {
			year = currentYear;
			month = currentMonth;
			day = currentDay;
			leapMonth = currentLeapMonth;
		} else {
			year = y;
			month = m;
			day = d;
			leapMonth = lm;
		}

		yearVisible = yearShow;
		if (yearVisible) {
			yearWheel.setVisibility(View.VISIBLE);
			// The year wheel spans 1900 to 2049 in lunar mode or 1900 to 2050 otherwise, and each
			// item index is the year minus 1900. For example, 1990 is item 90; today's year is the
			// highlighted item.
			yearWheel.setViewAdapter(new NumericWheelAdapter(context,
					1900, (lunar ? 2049
							: 2050), currentYear - 1900));
			yearWheel.setCurrentItem(year - 1900);
		} else { // 隐藏年控件
			yearWheel.setVisibility(View.GONE);
		}

		updateMonthWheel();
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

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		yearWheel = (WheelView) findViewById(R.id.year);
		monthWheel = (WheelView) findViewById(R.id.month);
		dayWheel = (WheelView) findViewById(R.id.day);

		yearWheel.setCyclic(true);
		yearWheel.addChangingListener(new WheelChangeListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				year = newValue + 1900;
				// The leap flag is dropped, so a leap month carried over from another year is not
				// kept; the month and day wheels are then rebuilt.
				leapMonth = false;
				updateMonthWheel();
				if (listener != null) {
					listener.onDateChanged(year, month, day, leapMonth);
				}
			}
		});

		monthWheel.setCyclic(true);
		monthWheel.addChangingListener(new WheelChangeListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// In lunar mode the position maps through the parallel lists. For example,
				// position 4 in a year with a leap fourth month gives month 4, leap true.
				month = lunar ? lunarMonthNumbers.get(newValue) : newValue + 1;
				leapMonth = lunar ? lunarMonthLeaps.get(newValue) : false;
				updateDayWheel();
				if (listener != null) {
					listener.onDateChanged(year, month, day, leapMonth);
				}
			}
		});

		dayWheel.setCyclic(true);
		dayWheel.addChangingListener(new WheelChangeListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				day = newValue + 1;
				if (listener != null) {
					listener.onDateChanged(year, month, day, leapMonth);
				}
			}
		});

		// Starts on today's date, using the year visibility and lunar mode from the attributes.
		// This runs only after the three wheels have been looked up, since applyDate uses them.
		setValue(yearVisible, lunar);
	}

	/**
	 * 设置 日期
	 * 
	 * @param y
	 * @param m
	 * @param d
	 * @param lm
	 */
	public void setValue(int y, int m, int d, boolean lm) {
		applyDate(yearVisible, lunar, false, y, m, d, lm);
	}

	public void setValue(boolean yearShow, boolean isLunar) {
		// With current=true, the zero date arguments are never read.
		applyDate(yearShow, isLunar, true, 0, 0, 0, false);
	}

	/**
	 * 设置 年
	 * 
	 * @param year
	 */
	public void setYear(int year) {
		// The index is the year minus 1900, matching the adapter built in applyDate.
		yearWheel.setCurrentItem(year - 1900);
	}
}
