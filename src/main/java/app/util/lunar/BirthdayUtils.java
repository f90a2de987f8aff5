/*
 * Derives ages in whole years and zodiac sign names from Gregorian dates, using the default
 * Calendar time zone. getAgeFromMillis and getAgeBetween subtract the year numbers, then take one
 * off when the later date's month and day fall before the earlier date's. getAge only subtracts
 * years. Sign names come from string resources through the application returned by
 * ToastHelper.getApplication, so that application must be available before the sign methods run.
 * The millis and Calendar variants both funnel into getConstellationName with a one-based month.
 */
package app.util.lunar;

import android.content.Context;

import app.res.ErrorCodes;
import com.dorreno.commontools.base.ToastHelper;

import java.util.Calendar;

public class BirthdayUtils {

    /**
     * 根据年份和当前时间，来计算年龄
     *
     * @param year 年份
     * @return 年龄
     */
    public static int getAge(int year) {
        Calendar ca = Calendar.getInstance();
        // No month or day is considered, so a person born late in a year counts one year older
        // until their birthday.
        return ca.get(Calendar.YEAR) - year;
    }

    /**
     * 根据生日获取当前年龄。
     *
     * @param millis 日期毫秒数
     * @return 年龄
     */
    public static int getAgeFromMillis(long millis) {
        Calendar ca = Calendar.getInstance();
        int currentYear = ca.get(Calendar.YEAR);
        // Today's fields are read before the same Calendar is moved to the birth instant, so the
        // order of these calls matters.
        int currentMonth = ca.get(Calendar.MONTH);
        int currentDay = ca.get(Calendar.DATE);
        ca.setTimeInMillis(millis);
        int myYear = ca.get(Calendar.YEAR);
        int myMonth = ca.get(Calendar.MONTH);
        int myDay = ca.get(Calendar.DATE);
        int age = currentYear - myYear;
        // Example: birth on month index 5, day 10, and today on month index 5, day 9, six years
        // later. The year difference is 6, reduced to 5 because the birthday has not come; on day
        // 10 it stays 6.
        if (currentMonth < myMonth ||
                (currentMonth == myMonth && currentDay < myDay)) {
            age--;// 未过生日
        }
        return age;
    }

    /**
     * 计算两个时间之间相差的年数。
     *
     * @param millis1 第一个日期毫秒数
     * @param millis2 第二个日期毫秒数
     * @return 相差的年数
     */
    public static int getAgeBetween(long millis1, long millis2) {
        Calendar ca = Calendar.getInstance();
        // millis2 acts as the reference "now" and millis1 as the birth date. A millis1 later than
        // millis2 yields zero or a negative count.
        ca.setTimeInMillis(millis2);
        int myYear = ca.get(Calendar.YEAR);
        int myMonth = ca.get(Calendar.MONTH);
        int myDay = ca.get(Calendar.DATE);
        ca.setTimeInMillis(millis1);
        int year = ca.get(Calendar.YEAR);
        int month = ca.get(Calendar.MONTH);
        int day = ca.get(Calendar.DATE);
        int age = myYear - year;
        if (myMonth < month ||
                (myMonth == month && myDay < day)) {
            age--;// 未过生日
        }
        return age;
    }

    /**
     * 根据日期，找到对应日期的星座
     *
     * @param month  month
     * @param day    day
     * @return 星座
     */
    public static String getConstellationName(int month, int day) {
        Context c = ToastHelper.getApplication();
        // Stays empty when no range matches, for example month 0 or 13.
        String name = "";
        // Months are one-based. The twelve ranges do not overlap, so at most one of these separate
        // if statements assigns a name. Day is not checked against month length, so month 2 day 31
        // still selects pisces.
        if ((month == 1 && day >= 20) || (month == 2 && day <= 18)) {
            name = c.getString(ErrorCodes.aquarius);
        }
        if ((month == 2 && day >= 19) || (month == 3 && day <= 20)) {
            name = c.getString(ErrorCodes.pisces);
        }
        if ((month == 3 && day >= 21) || (month == 4 && day <= 19)) {
            name = c.getString(ErrorCodes.aries);
        }
        if ((month == 4 && day >= 20) || (month == 5 && day <= 20)) {
            name = c.getString(ErrorCodes.taurus);
        }
        if ((month == 5 && day >= 21) || (month == 6 && day <= 21)) {
            name = c.getString(ErrorCodes.gemini);
        }
        if ((month == 6 && day >= 22) || (month == 7 && day <= 22)) {
            name = c.getString(ErrorCodes.cancer);
        }
        if ((month == 7 && day >= 23) || (month == 8 && day <= 22)) {
            name = c.getString(ErrorCodes.leo);
        }
        if ((month == 8 && day >= 23) || (month == 9 && day <= 22)) {
            name = c.getString(ErrorCodes.virgo);
        }
        if ((month == 9 && day >= 23) || (month == 10 && day <= 22)) {
            name = c.getString(ErrorCodes.libra);
        }
        if ((month == 10 && day >= 23) || (month == 11 && day <= 21)) {
            name = c.getString(ErrorCodes.scorpio);
        }
        if ((month == 11 && day >= 22) || (month == 12 && day <= 21)) {
            name = c.getString(ErrorCodes.sagittarius);
        }
        if ((month == 12 && day >= 22) || (month == 1 && day <= 19)) {
            name = c.getString(ErrorCodes.capricorn);
        }
        return name;
    }

    /**
     * 根据公历日期的毫秒数，计算此日期对应的星座。
     *
     * @param timeInMillis 日期毫秒数
     * @return 星座的名称
     */
    public static String getConstellationByMillis(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return getConstellationByCalendar(calendar);
    }

    /**
     * 根据公历日期，计算此日期对应的星座。
     *
     * @param calendar 日期
     * @return 星座的名称
     */
    public static String getConstellationByCalendar(Calendar calendar) {
        // Calendar.MONTH is zero-based, hence the +1 to fit the one-based ranges in
        // getConstellationName.
        return getConstellationName(calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }
}
