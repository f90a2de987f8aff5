package app.util.lunar;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The 24 solar terms: the days (China time, UTC+8) on which the sun's apparent longitude reaches
 * a multiple of 15 degrees.
 */
public class SolarTerms {
    private static final String[] TERM_NAMES = {"小寒", "大寒", "立春", "雨水", "惊蛰", "春分", "清明", "谷雨",
            "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬",
            "小雪", "大雪", "冬至"};
    // Day of month of each term, per year
    private static Map<Integer, int[]> termDays = new HashMap<Integer, int[]>();

    private final String term;

    public SolarTerms(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int[] days = getTermDays(year);
        // Two terms fall in each month: 小寒 and 大寒 in January, and so on
        if (days[month * 2] == day) {
            term = TERM_NAMES[month * 2];
        } else if (days[month * 2 + 1] == day) {
            term = TERM_NAMES[month * 2 + 1];
        } else {
            term = null;
        }
    }

    /**
     * @return the name of the term on this day, null when there is none
     */
    public String getTerm() {
        return term;
    }

    public String getSolarTerm() {
        return term;
    }

    public String getSolarTermName() {
        return term;
    }

    /**
     * @param month 1-12
     */
    public static int getDaysInMonth(int year, int month) {
        switch (month) {
            case 2:
                return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 31;
        }
    }

    public static synchronized void reset() {
        termDays = new HashMap<Integer, int[]>();
    }

    private static synchronized int[] getTermDays(int year) {
        int[] days = termDays.get(year);
        if (days == null) {
            days = new int[24];
            for (int i = 0; i < 24; i++) {
                // China time of the moment, as a Julian day starting at midnight
                double jd = termTime(year, i) + 0.5 + 8 / 24.0;
                days[i] = dayOfMonth((long) Math.floor(jd));
            }
            termDays.put(year, days);
        }
        return days;
    }

    // Julian day (UT) at which term i of the year begins
    private static double termTime(int year, int i) {
        double target = (285 + 15 * i) % 360;
        // Terms come about every 15.22 days from 小寒 near January 6
        double jd = julianDay(year, 1, 1) + 5 + 15.22 * i;
        for (int n = 0; n < 6; n++) {
            double diff = target - sunLongitude(jd);
            diff -= 360 * Math.floor((diff + 180) / 360);
            jd += diff * 365.2422 / 360;
        }
        return jd;
    }

    // Apparent longitude of the sun in degrees (low-accuracy solar theory, about 0.01 degree)
    private static double sunLongitude(double jd) {
        double t = (jd - 2451545.0) / 36525;
        double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
        double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
        double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
                + (0.019993 - 0.000101 * t) * Math.sin(2 * m) + 0.000289 * Math.sin(3 * m);
        double omega = Math.toRadians(125.04 - 1934.136 * t);
        double lambda = l0 + c - 0.00569 - 0.00478 * Math.sin(omega);
        return lambda - 360 * Math.floor(lambda / 360);
    }

    // Julian day at 0h UT of a Gregorian date
    private static double julianDay(int year, int month, int day) {
        if (month <= 2) {
            year--;
            month += 12;
        }
        int a = year / 100;
        int b = 2 - a + a / 4;
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
    }

    // Day of month of the civil day that starts at Julian day number jdn - 0.5
    private static int dayOfMonth(long jdn) {
        long a = jdn + 32044;
        long b = (4 * a + 3) / 146097;
        long c = a - 146097 * b / 4;
        long d = (4 * c + 3) / 1461;
        long e = c - 1461 * d / 4;
        long m = (5 * e + 2) / 153;
        return (int) (e - (153 * m + 2) / 5 + 1);
    }
}
