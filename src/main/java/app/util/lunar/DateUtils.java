/*
 * Computes differences between two millisecond timestamps in days, Gregorian months and years, and
 * lunar months and years. Day counts apply the raw offset from LocaleInfo. Month and year counts
 * read fields from a Calendar in the default time zone. Lunar counts convert each timestamp
 * through toLunar, and a failed conversion makes the result 0.
 */
package app.util.lunar;

import f.d.a.util.LocaleInfo;

import java.util.Calendar;

public class DateUtils {

    /**
     * Adds whole 24-hour spans, so a daylight-saving change moves the local clock time. The long
     * literal makes the product a long, so large day counts do not overflow int; 3 days adds
     * 259200000 ms.
     */
    public static long addDays(long timestamp, int days) {
        return timestamp + (days * 86400000L);
    }


    /**
     * Positive when the timestamp lies in the past, counted in local days up to now.
     */
    public static int daysSince(long timestamp) {
        return daysBetween(timestamp, System.currentTimeMillis());
    }

    // Day numbers are counted in local time using the raw time zone offset
    public static int daysBetween(long start, long end) {
        // Adding the offset before dividing turns each value into a local day number. With an
        // offset of +8 h, start 0 gives day 0 and end 57600000 gives (57600000 + 28800000) /
        // 86400000 = 1, so 16 hours apart count as 1 day. The raw offset ignores daylight saving.
        try {
            int startDays = (int) ((start+LocaleInfo.timeZoneOffset) / 86400000L);
            int endDays = (int) ((end+LocaleInfo.timeZoneOffset) / 86400000L);
            return endDays - startDays;
        } catch (Exception e) {
            if (LocaleInfo.debugLog)
                e.printStackTrace();
            return 0;
        }
    }

    /**
     * Counts month boundaries crossed and ignores the day of month, so Jan 31 to Feb 1 gives 1.
     * The result is negative when end precedes start.
     */
    public static int monthsBetween(long start, long end) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        int startYear = calendar.get(Calendar.YEAR);
        int startMonth = calendar.get(Calendar.MONTH);
        calendar.setTimeInMillis(end);
        int endYear = calendar.get(Calendar.YEAR);
        int endMonth = calendar.get(Calendar.MONTH);
        if (startYear == endYear) {
            return endMonth - startMonth;
        }
        // Adds the months left in the start year, 12 per full year between, then the end month:
        // November 2023 (month 10) to February 2025 (month 1) gives 2 + 12 + 1 = 15.
        if (startYear < endYear) {
            int res = 12 - startMonth;
            for (int i = startYear + 1; i < endYear; i++) {
                res += 12;
            }
            res += endMonth;
            return res;
        } else {
            // Mirrors the forward case and negates it at the end.
            int res = startMonth;
            for (int i = startYear - 1; i > endYear; i--) {
                res += 12;
            }
            res += 12 - endMonth;
            return 0 - res;
        }
    }

    /**
     * Compares only the year fields, so Dec 31 to the next Jan 1 gives 1.
     */
    public static int yearsBetween(long start, long end) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        int startYear = calendar.get(Calendar.YEAR);

        calendar.setTimeInMillis(end);
        int endYear = calendar.get(Calendar.YEAR);

        return endYear - startYear;
    }

    /**
     * Returns null when LunarCalendar rejects the date, so every caller must check the result.
     */
    public static LunarCalendar toLunar(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        try {
            return new LunarCalendar(calendar);
        } catch (LunarDateException e) {
            return null;
        }
    }

    // Counts lunar months, including leap months of the years in between
    public static int lunarMonthsBetween(long start, long end) {
        LunarCalendar startLC = toLunar(start);
        LunarCalendar endLC = toLunar(end);
        if (startLC == null || endLC == null) {
            return 0;
        } else {
            // Within one lunar year only month numbers are compared, so neither date's leap flag
            // changes the result.
            if (startLC.getYear() == endLC.getYear()) {
                return endLC.getMonth() - startLC.getMonth();
            } else {
                // Months left in the start year, plus one if that year's leap month is still
                // ahead: either it comes after the start month, or it is the start month and the
                // start date is in the regular one. With leap month 4, start month 2 and end month
                // 3 of a next year without a leap month: 10 + 1 + 3 = 14.
                int res = 12 - startLC.getMonth();
                int startLeapMonth = LunarCalendar.getLeapMonth(startLC.getYear());
                if (startLeapMonth == startLC.getMonth()? !startLC.isLeap(): startLeapMonth > startLC.getMonth()) {
                    res++;
                }
                for (int i = startLC.getYear() + 1; i < endLC.getYear(); i++) {
                    // Each full year in between adds 13 if it has a leap month, otherwise 12.
                    int leapMonth = LunarCalendar.getLeapMonth(i);
                    res += leapMonth > 0? 13: 12;
                }
                res += endLC.getMonth();
                // Adds one more when the end year's leap month comes before the end month, or when
                // the end date is itself in the leap month.
                int endLeapMonth = LunarCalendar.getLeapMonth(endLC.getYear());
                if ((endLeapMonth > 0 && endLeapMonth < endLC.getMonth()) || (endLeapMonth == endLC.getMonth() && endLC.isLeap())) {
                    res++;
                }
                return res;
            }
        }
    }

    /**
     * Changes at lunar new year rather than January 1; gives 0 if either date cannot be converted.
     */
    public static int lunarYearsBetween(long start, long end) {
        LunarCalendar startLC = toLunar(start);
        LunarCalendar endLC = toLunar(end);

        if (startLC == null || endLC == null) {
            return 0;
        } else {
            return endLC.getYear() - startLC.getYear();
        }
    }
}
