/*
 * Turns an Order's repeat settings and dates into display strings and coloured status labels.
 * Repeat type 0 means no repeat. Types 1 to 6 map to day, week, month or year plural resources
 * through periodUnitRes, and type 7 treats the period as a weekday bit mask. The status setters
 * pick a string resource, and setStatusText then chooses the colour from that same resource id.
 */
package com.dorreno.ipm.contacts;

import android.content.Context;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.ipm.model.Order;

import app.util.lunar.DateFormatUtils;
import app.util.lunar.DateUtils;

/**
 * 订单显示工具。
 */
public class OrderDisplayHelper {

	/**
	 * 获取循环周期文字。
	 */
	public static String periodText(int orderPeriodType, int orderPeriod) {
		// A period of 0 or less, type 0, or a type with no unit resource, such as 7, all give an
		// empty string.
		if (orderPeriod <= 0) {
			return "";
		}
		String periodText = "";
		switch (orderPeriodType) {
			case 0 : // 不重复
				return "";
		}
		Context application = ToastHelper.getApplication();
		int r = periodUnitRes(orderPeriodType, true);
		if (r > 0) {
			periodText = application.getResources().getQuantityString(r, orderPeriod, orderPeriod);
		}
		return periodText;
	}

	/**
	 * 获取第几次文字。
	 * @param orderPeriodType 重复类型
	 * @param doneTimes 已完成次数
	 */
	public static String timesText(int orderPeriodType, int doneTimes) {
		if (doneTimes <= 0) {
			return "";
		}
		String timesText = "";
		switch (orderPeriodType) {
			case 0 : // 不重复
				return "";
		}
		Context application = ToastHelper.getApplication();
		// Shows the number of the upcoming occurrence, one past the completed count: doneTimes 2
		// gives 3.
		timesText = application.getString(R.string.how_many_times, doneTimes + 1);
		return timesText;
	}

	/**
	 * 获取周期描述
	 * @param order 当前订单
	 */
	public static PeriodDescription periodDescription(Order order) {
		return describePeriod(order, true);
	}

	/**
	 * 根据当前订单重复信息，输出格式化描述。
	 * @param order 当前订单
	 * @param alwaysVisible 非重复订单描述文字是否总是可见
	 */
	public static PeriodDescription describePeriod(Order order, boolean alwaysVisible) {
		PeriodDescription description = new PeriodDescription();
		Context application = ToastHelper.getApplication();
		int orderPeriodType = order.getOrderPeriodType();
		if (orderPeriodType == 0) {
			description.text = alwaysVisible ? application.getString(R.string.no_repeat) : "";
		} else {
			description.repeating = true;
			description.isMonthOrYear = isMonthOrYear(orderPeriodType);
			String period = "";
			// 7：按星期重复，周期为星期的位掩码
			if (orderPeriodType == 7) {
				// Bits 1 to 7 name weekdays 1 to 7, and bit 0 is never read. For example, period 6
				// (bits 1 and 2) lists weekdays 1 and 2.
				for (int i = 1; i <= 7; i++) {
					if ((order.getOrderPeriod() & (1 << i)) != 0) {
						period += " " + DateFormatUtils.getWeekdayName(i);
					}
				}
			} else {
				int r = periodUnitRes(orderPeriodType, false);
				int orderPeriod = order.getOrderPeriod();
				if (r > 0) {
					period = application.getResources().getQuantityString(r, orderPeriod, orderPeriod);
				}
			}
			description.text = application.getString(R.string.every, period);
		}
		return description;
	}

	private static int periodUnitRes(int orderPeriodType, boolean plural) {
		if (orderPeriodType == 1) {
			return R.plurals.unit_day;
		}
		if (orderPeriodType == 2) {
			return R.plurals.unit_week;
		}
		if (orderPeriodType == 3) {
			return R.plurals.unit_month;
		}
		if (orderPeriodType == 4) {
			// Types 4 and 6 pick between two year resources by the plural flag: periodText passes
			// true and describePeriod passes false.
			return plural ? R.plurals.unit_full_year : R.plurals.unit_year;
		}
		if (orderPeriodType == 5) {
			return R.plurals.unit_month;
		}
		if (orderPeriodType == 6) {
			return plural ? R.plurals.unit_full_year : R.plurals.unit_year;
		}
		return 0;
	}

	private static boolean isMonthOrYear(int orderPeriodType) {
		return orderPeriodType == 5
				|| orderPeriodType == 6;
	}

	/**
	 * @param done 0表示未完成，其他表示已完成
	 */
	public static void setDoneText(int done, TextView view) {
		setStatusText(done == 0 ? R.string.undone : R.string.done, view);
	}

	public static void setEnabledText(int enabled, TextView view) {
		setStatusText(enabled == 0 ? R.string.disabled : R.string.enabled, view);
	}

	/**
	 * 更新手工订单状态显示文字。
	 * @param date 生效日期
	 * @param term 有效天数
	 * @param statucText 显示文字控件
	 */
	public static void setDateStatus(long date, int term, TextView statucText) {
		int days = DateUtils.daysSince(date);
		// A term below 1 counts as 1. With term 3, days of 3 or more is outdate, day 2 is ondate,
		// days 0 and 1 are doing, and a future date (negative days) is indate.
		if (term < 1) {
			term = 1;
		}
		if (days >= term) {
			setStatusText(R.string.outdate, statucText);
		} else if (days == (term - 1)) {
			setStatusText(R.string.ondate, statucText);
		} else if (days < (term - 1) && days >= 0) {
			setStatusText(R.string.doing, statucText);
		} else {
			setStatusText(R.string.indate, statucText);
		}
	}

	public static void setOrderStatus(Order order, TextView view) {
		int status;
		if (order.getOrderEnable() != 0) {
			if (order.getOrderPeriodType() == 0) {
				// The sign is flipped so that positive means the date is still ahead. 0 is today
				// (ondate), negative is past (outdate) and positive is doing. Enabled repeating
				// orders always show doing.
				int days = 0 - DateUtils.daysSince(order.getOrderDate());
				if (days == 0) {
					status = R.string.ondate;
				} else if (days < 0) {
					status = R.string.outdate;
				} else {
					setStatusText(R.string.doing, view);
					return;
				}
			} else {
				setStatusText(R.string.doing, view);
				return;
			}
		} else {
			status = R.string.disabled;
		}
		setStatusText(status, view);
	}

	public static void setStatusText(int status, TextView statusText) {
		statusText.setText(status);
		int colorId = 0;
		switch (status) {
			case R.string.enabled:
			case R.string.doing:
			case R.string.undone:
				colorId = R.color.blue;
				break;
			case R.string.done:
			case R.string.indate:
				colorId = R.color.green;
				break;
			case R.string.ondate:
				colorId = R.color.orange;
				break;
			case R.string.outdate:
				colorId = R.color.red;
				break;
			case R.string.disabled:
				colorId = R.color.gray;
				break;
			default:
				// A status outside the switch keeps the text set above but leaves the colour
				// unchanged.
				return;
		}
		int color = statusText.getResources().getColor(colorId);
		statusText.setTextColor(color);
	}

	public static class PeriodDescription {
		/**
		 * 周期描述文字
		 */
		public String text = "";
		/**
		 * 是否是月或年的周期
		 */
		public boolean isMonthOrYear = false;
		/**
		 * 是否是重复周期
		 */
		public boolean repeating = false;
	}

}
