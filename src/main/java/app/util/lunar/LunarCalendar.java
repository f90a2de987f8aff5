package app.util.lunar;

import f.d.a.util.LocaleInfo;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * A date of the Chinese lunar calendar, from lunar 1900-01-01 (1900-01-31) to the end of lunar
 * 2100. Months are 1-based; a leap month has the number of the month it follows.
 */
public class LunarCalendar {
    public static final String[] monthNames = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    public static final String[] MONTH_NAMES = monthNames;
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DAY_UNITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[] GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] ZODIAC = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};

    private static final int MIN_YEAR = 1900;
    private static final int MAX_YEAR = 2100;
    // Bits 0-3: leap month (0 none); bits 4-15: months 12..1 with 30 days; bit 16: leap month has 30 days
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x18da3, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x1b0b6, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04db0, 0x025b0, 0x18573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x1ad47, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096e5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0bca4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x05270, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4f0, 0x05260, 0x0ea65, 0x0d520,
            0x0daa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x092d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
            0x0d520
    };
    // Day number (days since 1970-01-01) of lunar 1900-01-01, which is 1900-01-31
    private static final long BASE_DAY = -25537;

    private static Boolean supported;

    private final int year;
    private final int month;
    private final int day;
    private final boolean leap;
    private final long dayNumber;

    public LunarCalendar(Calendar calendar) throws LunarDateException {
        dayNumber = dayNumber(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        int offset = (int) (dayNumber - BASE_DAY);
        if (offset < 0) {
            throw new LunarDateException(calendar.getTimeInMillis());
        }
        int y = MIN_YEAR;
        while (y <= MAX_YEAR && offset >= yearDays(y)) {
            offset -= yearDays(y);
            y++;
        }
        if (y > MAX_YEAR) {
            throw new LunarDateException(calendar.getTimeInMillis());
        }
        int leapMonth = getLeapMonth(y);
        int m = 1;
        boolean isLeap = false;
        while (true) {
            int days = isLeap ? getLeapMonthDays(y) : getMonthDays(y, m);
            if (offset < days) {
                break;
            }
            offset -= days;
            if (!isLeap && m == leapMonth) {
                isLeap = true;
            } else {
                isLeap = false;
                m++;
            }
        }
        year = y;
        month = m;
        day = offset + 1;
        leap = isLeap;
    }

    public LunarCalendar(int year, int month, int day, boolean leapMonth) throws LunarDateException {
        if (year < MIN_YEAR || year > MAX_YEAR || month < 1 || month > 12 || day < 1
                || (leapMonth && getLeapMonth(year) != month)
                || day > (leapMonth ? getLeapMonthDays(year) : getMonthDays(year, month))) {
            throw new LunarDateException(year);
        }
        long offset = 0;
        for (int y = MIN_YEAR; y < year; y++) {
            offset += yearDays(y);
        }
        int leap = getLeapMonth(year);
        for (int m = 1; m < month; m++) {
            offset += getMonthDays(year, m);
            if (m == leap) {
                offset += getLeapMonthDays(year);
            }
        }
        if (leapMonth) {
            offset += getMonthDays(year, month);
        }
        this.year = year;
        this.month = month;
        this.day = day;
        this.leap = leapMonth;
        this.dayNumber = BASE_DAY + offset + day - 1;
    }

    private static long dayNumber(int year, int month, int day) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(year, month - 1, day);
        return Math.floorDiv(utc.getTimeInMillis(), 86400000L);
    }

    private static int info(int year) {
        return year < MIN_YEAR || year > MAX_YEAR ? 0 : LUNAR_INFO[year - MIN_YEAR];
    }

    private static int yearDays(int year) {
        int days = getLeapMonthDays(year);
        for (int m = 1; m <= 12; m++) {
            days += getMonthDays(year, m);
        }
        return days;
    }

    /**
     * @return the leap month of the lunar year (1-12), 0 when it has none
     */
    public static int getLeapMonth(int year) {
        return info(year) & 0xf;
    }

    public static int getLeapMonthDays(int year) {
        if (getLeapMonth(year) == 0) {
            return 0;
        }
        return (info(year) & 0x10000) != 0 ? 30 : 29;
    }

    public static int getMonthDays(int year, int month) {
        return (info(year) & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    public static String dayName(int day) {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return DAY_TENS[day / 10] + DAY_UNITS[(day - 1) % 10];
    }

    public static String getDayName(int day) {
        return dayName(day);
    }

    private static String ganzhi(int year) {
        int n = ((year - 4) % 60 + 60) % 60;
        return GAN[n % 10] + ZHI[n % 12];
    }

    /**
     * @return the sexagenary name of the lunar year, such as 甲子年
     */
    public static String getLunarYearName(int year) {
        return ganzhi(year) + "年";
    }

    /**
     * @return the zodiac animal of the lunar year, such as 鼠年
     */
    public static String getZodiacYear(int year) {
        return ZODIAC[((year - 4) % 12 + 12) % 12] + "年";
    }

    /**
     * Lunar text is shown for Chinese and Japanese.
     */
    public static boolean isSupported() {
        if (supported == null) {
            supported = "zh".equals(LocaleInfo.language) || "ja".equals(LocaleInfo.language);
        }
        return supported;
    }

    public static boolean isLunarSupported() {
        return isSupported();
    }

    public static boolean isLunarEnabled() {
        return isSupported();
    }

    /**
     * Forgets what depends on the locale; called after the locale changed.
     */
    public static void reset() {
        supported = null;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getLunarMonth() {
        return month;
    }

    public int getLunarDay() {
        return day;
    }

    public boolean isLeap() {
        return leap;
    }

    public boolean isLeapMonth() {
        return leap;
    }

    /**
     * @return the lunar festival of this day, null when there is none
     */
    public String getFestival() {
        if (leap) {
            return null;
        }
        if (month == 12 && day == getMonthDays(year, 12)) {
            return "除夕";
        }
        switch (month * 100 + day) {
            case 101: return "春节";
            case 115: return "元宵节";
            case 202: return "龙抬头";
            case 505: return "端午节";
            case 707: return "七夕";
            case 715: return "中元节";
            case 815: return "中秋节";
            case 909: return "重阳节";
            case 1208: return "腊八节";
            case 1223: return "小年";
            default: return null;
        }
    }

    public String getLunarFestival() {
        return getFestival();
    }

    /**
     * @return the month name, such as 正月 or 闰四月
     */
    public String getMonthName() {
        return (leap ? "闰" : "") + monthNames[month - 1] + "月";
    }

    public String getDayName() {
        return dayName(day);
    }

    /**
     * @return month and day, such as 正月初六
     */
    public String getLunarDayText() {
        return getMonthName() + getDayName();
    }

    /**
     * @return the sexagenary year, such as 丁丑年
     */
    public String getLunarYearText() {
        return getLunarYearName(year);
    }

    /**
     * @return year, month and day, such as 1997年正月初六
     */
    public String toDisplayText() {
        return year + "年" + getMonthName() + getDayName();
    }

    /**
     * @return today's time of day on the solar date of this lunar date
     */
    public Calendar toCalendar() {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(dayNumber * 86400000L);
        Calendar calendar = Calendar.getInstance();
        calendar.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH));
        return calendar;
    }
}
