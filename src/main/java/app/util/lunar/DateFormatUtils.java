/*
 * Turns instants in milliseconds, Dates and Calendars into display text: ages, relative days and
 * times, durations, fixed date patterns, weekday names, and festival, solar-term and lunar labels.
 * Localized words come from string and plural resources through ToastHelper.getApplication. Day
 * distances come from DateUtils.daysSince, whose result this code reads as positive for past days
 * and negative for future ones. Festival helpers build LunarCalendar, SolarTerms and
 * SolarFestivals for the date, treat a LunarDateException as having no lunar text, and still check
 * the solar parts. Most public methods come in pairs: a millis version builds a Calendar or Date
 * and delegates to the Calendar or Date version.
 */
package app.util.lunar;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.dorreno.commontools.base.ToastHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateFormatUtils {
    /**
     * 1.如果是30天之内（含30天），以天为单位，如<pre>
     * 13天
     * </pre>
     * <p>2.不足十二个月，以月为单位，如<pre>
     * 8个月
     * </pre>
     * <p>3.整年时，以年为单位，如<pre>
     * 58年
     * </pre>
     * <p>4.其余情况精确到两个单位，如<pre>
     * 4年8个月
     * </pre>
     * <p>日期在今天之后时返回空字符串。
     *
     * @param birth 日期毫秒数
     * @return 年龄的文本表达
     */
    public static String getAgeText(long birth) {
        Context c = ToastHelper.getApplication();
        int days = DateUtils.daysSince(birth);
        if (days < 0) {
            return "";
        }
        // Counts 0 through 30 use the day plural, so a date of today gives the zero-day form.
        if (days <= 30) {// 不足一个月，均以天为单位
            return c.getResources().getQuantityString(app.res.PluralIds.days,
                    days, days);
        }
        // From 31 days on, the unit switches to months counted by DateUtils.monthsBetween up to
        // the current instant.
        int ms = DateUtils.monthsBetween(birth, System.currentTimeMillis());
        if (ms < 12) {// 不足一年，均以月为单位
            return c.getResources().getQuantityString(app.res.PluralIds.months,
                    ms, ms);
        }
        // Example: 56 months gives y = 4 and m = 8, joined as years then months. 24 months gives m
        // = 0, so only the two-year form is returned.
        int m = ms % 12;
        int y = ms / 12;
        if (m == 0) {
            return c.getResources().getQuantityString(
                    app.res.PluralIds.years, y, y);
        } else {
            return c.getString(
                    app.res.ErrorCodes.joinTwoUnits,
                    c.getResources().getQuantityString(
                            app.res.PluralIds.years, y, y),
                    c.getResources().getQuantityString(
                            app.res.PluralIds.months, m, m));
        }
    }

    /**
     * 根据日期得到对应的毫秒数。
     *
     * @param year  year
     * @param month 从一开始的数字
     * @param day   day
     * @return 毫秒数 timeInMillis
     */
    public static long toMillis(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence month - 1. Hour, minute, second and millisecond
        // keep the current time of day from getInstance, so two calls for the same date can return
        // different values.
        calendar.set(year, month - 1, day);
        return calendar.getTimeInMillis();
    }

    /**
     * 获取时间格式化后的字符串，仅包括小时和分钟。例如，下午4时15分，则返回{@code "16:15"}。
     *
     * @param millis 时间毫秒数
     * @return 时间字符串
     */
    public static String formatTime(long millis) {
        return formatTimeOfDay(new Date(millis));
    }

    /**
     * 获取时间格式化后的字符串，仅包括小时和分钟。例如，下午4时15分，则返回{@code "16:15"}。
     *
     * @param date 时间对象
     * @return 时间字符串
     */
    public static String formatTimeOfDay(Date date) {
        return format(date, "HH:mm");
    }

    /**
     * 获取相对于当前时间的相对时间描述，仅精确到秒、分钟、小时。<br>
     * 相差10秒之内，返回“刚刚”；<br>
     * 相差不足1分钟或不足1小时，返回以秒或分钟为单位的前后描述；<br>
     * 相差的小时数小于 maxH 时，返回以小时为单位的前后描述，否则返回 HH:mm 格式的时间。
     *
     * @param millis 时间毫秒数
     * @param maxH   可认定为相对于"现在"的最大小时数
     * @return 相对时间描述
     */
    public static String formatRelativeTime(long millis, int maxH) {
        // A positive time means millis lies in the future, which selects timeLater rather than
        // timeAgo below.
        long time = millis - System.currentTimeMillis();
        // tempi is the whole seconds of distance, s the leftover seconds and m the whole minutes.
        // Example: 90 seconds in the past gives s = 30 and m = 1, which reads as "1 minute ago"
        // with the seconds dropped.
        long tempi = Math.abs(time) / 1000;
        int s = (int) (tempi % 60);
        long m = tempi / 60;
        Context c = ToastHelper.getApplication();
        if (m == 0) {
            // Within ten seconds either way, the direction is ignored and justNow is returned.
            if (s <= 10) {
                return c.getString(app.res.ErrorCodes.justNow);
            } else {
                return c.getString(time > 0 ? app.res.ErrorCodes.timeLater
                        : app.res.ErrorCodes.timeAgo, c.getResources()
                        .getQuantityString(app.res.PluralIds.seconds, s, s));
            }
        } else if (m < 60) {
            int mi = (int) m;
            return c.getString(time > 0 ? app.res.ErrorCodes.timeLater
                    : app.res.ErrorCodes.timeAgo, c.getResources()
                    .getQuantityString(app.res.PluralIds.minutes, mi, mi));
        } else {
            long t = m / 60;
            // Example: 150 minutes gives t = 2 hours. With maxH = 3 the text is relative; with
            // maxH = 2 it falls back to formatTime's HH:mm, which carries no date.
            if (t < maxH) {
                int h = (int) t;
                return c.getString(time > 0 ? app.res.ErrorCodes.timeLater
                        : app.res.ErrorCodes.timeAgo, c.getResources()
                        .getQuantityString(app.res.PluralIds.hours, h, h));
            } else {
                return formatTime(millis);
            }
        }
    }

    /**
     * 根据 Calendar 接口中定义的一周中的天的编号，
     * 得到对应的字符串。{@link Calendar#DAY_OF_WEEK
     * Calendar.DAY_OF_WEEK}
     *
     * @param weekday weekday号 including
     * {@link Calendar#SUNDAY Calendar.SUNDAY},
     * {@link Calendar#MONDAY Calendar.MONDAY}, .....
     * @return 星期几
     */
    public static String getWeekdayName(int weekday) {
        // Compares against the Calendar constants SUNDAY through SATURDAY; any other number falls
        // through to the empty string.
        if (weekday == Calendar.SUNDAY) {
            return ToastHelper.getApplication().getString(
                    app.res.ErrorCodes.sunday);
        } else if (weekday == Calendar.MONDAY) {
            return ToastHelper.getApplication().getString(
                    app.res.ErrorCodes.monday);
        } else if (weekday == Calendar.TUESDAY) {
            return ToastHelper.getApplication().getString(
                    app.res.ErrorCodes.tuesday);
        } else if (weekday == Calendar.WEDNESDAY) {
            return ToastHelper.getApplication().getString(
                    app.res.ErrorCodes.wednesday);
        } else if (weekday == Calendar.THURSDAY) {
            return ToastHelper.getApplication().getString(
                    app.res.ErrorCodes.thursday);
        } else if (weekday == Calendar.FRIDAY) {
            return ToastHelper.getApplication().getString(
                    app.res.ErrorCodes.friday);
        } else if (weekday == Calendar.SATURDAY) {
            return ToastHelper.getApplication().getString(
                    app.res.ErrorCodes.saturday);
        }
        return "";
    }

    /**
     * 获取对应日期是星期几。
     *
     * @param millis 日期毫秒数
     * @return 星期几
     */
    public static String getWeekdayNameOf(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return getWeekdayNameByCalendar(calendar);
    }

    /**
     * 获取对应日期是星期几。
     *
     * @param calendar 日期对象
     * @return 星期几
     */
    public static String getWeekdayNameByCalendar(Calendar calendar) {
        return getWeekdayName(calendar.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * 如果指定日期是有公历或是农历的节日，则返回true。
     *
     * @param millis 日期毫秒数
     * @return 是否存在节日
     */
    public static boolean hasFestival(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return hasFestivalOn(calendar);
    }

    /**
     * 指定日期是有公历或是农历的节日。
     *
     * @param calendar 日历对象
     * @return 是否存在节日
     */
    public static boolean hasFestivalOn(Calendar calendar) {
        // lFestival stays null when the lunar conversion throws, and TextUtils.isEmpty treats null
        // as empty, so only the solar checks decide.
        String lFestival = null;
        try {
            lFestival = new LunarCalendar(calendar).getFestival();
        } catch (LunarDateException ignored) {
        }
        if (!TextUtils.isEmpty(lFestival)) {
            return true;
        }
        // Checks stop at the first non-empty text, so later objects are not built once a match is
        // found.
        String solarTerms = new SolarTerms(calendar).getSolarTerm();
        if (!TextUtils.isEmpty(solarTerms)) {
            return true;
        }
        String sFestival = new SolarFestivals(calendar).getFestival();
        return !TextUtils.isEmpty(sFestival);
    }

    /**
     * 如果指定日期是有农历的节日或节气，则返回true。
     *
     * @param millis 日期毫秒数
     * @return 是否有农历节日或节气
     */
    public static boolean hasLunarFestival(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return hasLunarFestivalOn(calendar);
    }

    /**
     * 指定日期是有农历的节日或节气。
     *
     * @param calendar 日历对象
     * @return 是否有农历节日或节气
     */
    public static boolean hasLunarFestivalOn(Calendar calendar) {
        // Uses getLunarFestival and getSolarTermName, unlike hasFestivalOn, which uses getFestival
        // and getSolarTerm; there is no SolarFestivals check here.
        String lFestival = null;
        try {
            lFestival = new LunarCalendar(calendar).getLunarFestival();
        } catch (LunarDateException ignored) {
        }
        if (!TextUtils.isEmpty(lFestival)) {
            return true;
        }
        String solarTerms = new SolarTerms(calendar).getSolarTermName();
        return !TextUtils.isEmpty(solarTerms);
    }

    /**
     * 将毫秒数格式化为形如 2014/12/01 的字符串。
     *
     * @param millis 日期毫秒数
     * @return 日期文本， 形如 2014/12/01
     */
    public static String formatYmd(long millis) {
        return formatYmdOf(new Date(millis));
    }

    /**
     * 将日期对象格式化为形如 2014/12/01 的字符串。
     *
     * @param date 日期
     * @return 日期文本， 形如 2014/12/01
     */
    public static String formatYmdOf(Date date) {
        return format(date, "yyyy/MM/dd");
    }

    /**
     * 将毫秒数格式化为形如 14/12 的字符串。
     *
     * @param millis 日期毫秒数
     * @return 日期文本， 形如 14/12
     */
    public static String formatYm(long millis) {
        return formatYmOf(new Date(millis));
    }

    /**
     * 将日期对象格式化为形如 14/12 的字符串，省略“年、月”，使用分隔符。
     *
     * @param date 日期
     * @return 日期文本， 形如 14/12
     */
    public static String formatYmOf(Date date) {
        // yy keeps only two digits of the year, so the text carries no century.
        return format(date, "yy/MM");
    }

    /**
     * 将毫秒数格式化为形如 12/01 的字符串。
     *
     * @param millis 日期毫秒数
     * @return 日期文本， 形如 12/01
     */
    public static String formatMd(long millis) {
        return formatMdOf(new Date(millis));
    }

    /**
     * 把日期对象格式化为形如 12/01 的字符串，省略“月、日”，使用分隔符。
     *
     * @param date 日期
     * @return 日期文本， 形如 12/01
     */
    public static String formatMdOf(Date date) {
        return format(date, "MM/dd");
    }

    /**
     * 获取以今天为参照的文字描述。前天、昨天、今天、明天、后天使用相对表达，其余日期返回日期文本。
     *
     * @param millis 日期毫秒数
     * @return 相对日期文本
     */
    public static String formatRelativeDay(long millis) {
        // With max = 0, only the five fixed words from the day before yesterday to the day after
        // tomorrow are relative; every other day goes to formatDate.
        return formatRelativeDayWithin(millis, 0);
    }

    /**
     * 获取以今天为参照的文字描述。
     *
     * @param millis 日期毫秒数
     * @param max    表示允许用相对时间表示的最大相对天数，从0开始。 假设今天是2014年4月10日，当max=7时，表示日期在 2014/04/17至2014/04/03之间时，使用相对表达方式，
     *               相对表达方式如 明天、7天前。
     * @return 相对日期文本
     */
    public static String formatRelativeDayWithin(long millis, int max) {
        Context c = ToastHelper.getApplication();
        int delta = DateUtils.daysSince(millis);
        // Zero is today, positive values are past days and negative values are future days, so -1
        // means tomorrow.
        switch (delta) {
            case -2:
                return c.getString(app.res.ErrorCodes.dayAfterTomorrow);
            case -1:
                return c.getString(app.res.ErrorCodes.tomorrow);
            case 0:
                return c.getString(app.res.ErrorCodes.today);
            case 1:
                return c.getString(app.res.ErrorCodes.yesterday);
            case 2:
                return c.getString(app.res.ErrorCodes.dayBeforeYesterday);
            default:
                // Example with max = 7: delta 5 gives the days-ago text and delta -4 the
                // days-later text; delta 8 falls to formatDate. With max of 2 or less these
                // branches never match, because ±1 and ±2 are handled above.
                if (delta > 0 && delta <= max) {
                    return c.getString(
                            app.res.ErrorCodes.timeAgo,
                            c.getResources()
                                    .getQuantityString(app.res.PluralIds.days, delta, delta));
                } else if (delta < 0 && delta >= -max) {
                    return c.getString(
                            app.res.ErrorCodes.timeLater,
                            c.getResources().getQuantityString(app.res.PluralIds.days, -delta,
                                    -delta));
                } else {
                    // formatDate shows MM/dd within the current year and yyyy/MM/dd otherwise.
                    return formatDate(millis);
                }
        }
    }

    public static String format(Date date, String pattern) {
        // A new SimpleDateFormat is built per call with the default locale and time zone, so no
        // formatter instance is shared between threads.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * 获取以今天为参照的相对日期、时间描述。
     *
     * @param millis 日期毫秒数
     * @return 相对日期时间文本
     */
    public static String formatRelativeDayTime(long millis) {
        Context c = ToastHelper.getApplication();
        int delta = DateUtils.daysSince(millis);
        // Today uses the same second, minute and hour breakdown as formatRelativeTime, but without
        // a maxH cutoff.
        if (delta == 0) {
            long time = millis - System.currentTimeMillis();
            long tempi = Math.abs(time) / 1000;
            int s = (int) (tempi % 60);
            long m = tempi / 60;
            if (m == 0) {
                if (s <= 10) {
                    return c.getString(app.res.ErrorCodes.justNow);
                } else {
                    return c.getString(time > 0 ? app.res.ErrorCodes.timeLater
                            : app.res.ErrorCodes.timeAgo, c.getResources()
                            .getQuantityString(app.res.PluralIds.seconds, s, s));
                }
            } else if (m < 60) {
                int mi = (int) m;
                return c.getString(time > 0 ? app.res.ErrorCodes.timeLater
                        : app.res.ErrorCodes.timeAgo, c.getResources()
                        .getQuantityString(app.res.PluralIds.minutes, mi, mi));
            } else {
                // Hours are truncated, so 119 minutes reads as 1 hour.
                int h = (int) (m / 60);
                return c.getString(time > 0 ? app.res.ErrorCodes.timeLater
                        : app.res.ErrorCodes.timeAgo, c.getResources()
                        .getQuantityString(app.res.PluralIds.hours, h, h));
            }
        } else if (delta == 1) {
            return c.getString(app.res.ErrorCodes.yesterday);
        } else if (delta == 2) {
            return c.getString(app.res.ErrorCodes.dayBeforeYesterday);
        } else if (delta == -1) {
            return c.getString(app.res.ErrorCodes.tomorrow);
        } else if (delta == -2) {
            return c.getString(app.res.ErrorCodes.dayAfterTomorrow);
        } else if (delta > 2 && delta < 10) {
            return c.getString(
                    app.res.ErrorCodes.timeAgo,
                    c.getResources()
                            .getQuantityString(app.res.PluralIds.days, delta, delta));
        } else if (delta < -2 && delta > -10) {
            return c.getString(
                    app.res.ErrorCodes.timeLater,
                    c.getResources().getQuantityString(app.res.PluralIds.days, -delta,
                            -delta));

        } else {
            return formatDate(millis);
        }
    }

    /**
     * 格式化以秒为单位的时长，不足一分钟时只含秒，不足一小时时含分和秒，否则含时、分、秒。
     *
     * @param duration 时长，以秒为单位
     * @return 时长文本描述
     */
    public static String formatDuration(int duration) {
        Application c = ToastHelper.getApplication();
        // Zero and negative durations both give the noDuration text.
        if (duration <= 0) {
            return c.getString(app.res.ErrorCodes.noDuration);
        } else if (duration < 60) {
            return c.getResources().getQuantityString(
                    app.res.PluralIds.seconds, duration, duration);
        } else {
            // Here h holds whole minutes and m the leftover seconds. Example: 125 gives h = 2 and
            // m = 5, joined as two units.
            int h = duration / 60;
            int m = duration % 60;
            String ms = c.getResources().getQuantityString(
                    app.res.PluralIds.seconds, m, m);
            if (h < 60) {
                String hs = c.getResources().getQuantityString(
                        app.res.PluralIds.minutes, h, h);
                return c.getString(app.res.ErrorCodes.joinTwoUnits, hs, ms);
            } else {
                // From 3600 seconds on, the minutes split again into hours d and minutes h.
                // Example: 3725 gives 62 minutes, so d = 1, h = 2 and m = 5, joined as three
                // units.
                int d = h / 60;
                h = h % 60;
                String hs = c.getResources().getQuantityString(
                        app.res.PluralIds.minutes, h, h);
                String ds = c.getResources().getQuantityString(
                        app.res.PluralIds.hours, d, d);
                return c.getString(app.res.ErrorCodes.joinThreeUnits, ds, hs,
                        ms);
            }
        }
    }

    /**
     * 格式化当前时间的标签的类型类，标签的文本对应的类型
     */
    public static class Tag {
        /**
         * text is the label shown to the user. type records its source as set by getTagsOf: 1 for
         * the LunarCalendar festival, 2 for SolarFestivals, 3 for SolarTerms.
         */
        public String text;
        public int type;

        public Tag(String text, int type) {
            this.text = text;
            this.type = type;
        }
    }

    /**
     * 获取对应毫秒数的标签列表。
     *
     * @param millis 日期毫秒数
     * @return 标签列表
     */
    public static List<Tag> getTags(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return getTagsOf(calendar);
    }

    /**
     * 获取某日期的标签列表：节日、节气等特殊日期概念。
     *
     * @param calendar 日历对象
     * @return 标签列表：节日、节气等
     */
    public static List<Tag> getTagsOf(Calendar calendar) {
        // Tags are appended in a fixed order (lunar festival, solar term, solar festival), which
        // joinTags keeps; the type numbers do not follow that order.
        List<Tag> tags = new ArrayList<Tag>();
        String lFestival = null;
        try {
            lFestival = new LunarCalendar(calendar).getFestival();
        } catch (LunarDateException e) {
        }
        if (!TextUtils.isEmpty(lFestival)) {
            tags.add(new Tag(lFestival, 1));
        }
        String solarTerms = new SolarTerms(calendar).getSolarTerm();
        if (!TextUtils.isEmpty(solarTerms)) {
            tags.add(new Tag(solarTerms, 3));
        }
        String sFestival = new SolarFestivals(calendar).getFestival();
        if (!TextUtils.isEmpty(sFestival)) {
            tags.add(new Tag(sFestival, 2));
        }
        return tags;
    }

    /**
     * 获取语义的日期标签的标签文字描述，多个标签时，用 | 连接。
     *
     * @param millis 日期毫秒数
     * @return 标签文本
     */
    public static String getTagText(long millis) {
        return joinTags(getTags(millis));
    }

    /**
     * 获取日期对应的所有标签列表，多个标签时，用 | 连接。
     *
     * @param calendar 日历对象
     * @return 标签文本
     */
    public static String getTagTextOf(Calendar calendar) {
        return joinTags(getTagsOf(calendar));
    }

    /**
     * 将标签列表中的标签合成一个文本，标签文本用 | 连接。
     *
     * @param tags 标签列表
     * @return 用 | 分隔的标签文本
     */
    public static String joinTags(List<Tag> tags) {
        if (tags != null) {
            int size = tags.size();
            if (size > 0) {
                // The first text is added without a separator and each later one is prefixed by
                // "|", so texts A, B, C give "A|B|C". A null or empty list gives "".
                String tagsText = tags.get(0).text;
                if (size > 1) {
                    for (int i = 1; i < size; i++) {
                        tagsText += "|" + tags.get(i).text;
                    }
                }
                return tagsText;
            }
        }
        return "";
    }

    /**
     * 获取对应毫秒数的农历节日或节气。
     *
     * @param millis 日期毫秒数
     * @return 农历节日、节气
     */
    public static String getLunarDateText(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return getLunarDateTextOf(calendar);
    }

    /**
     * 获取农历节日或节气，多个文本时，用 | 分隔。
     *
     * @param calendar 日历对象
     * @return 农历节日、节气
     */
    public static String getLunarDateTextOf(Calendar calendar) {
        String lFestival = null;
        try {
            lFestival = new LunarCalendar(calendar).getLunarFestival();
        } catch (LunarDateException e) {
        }
        String solarTerms = new SolarTerms(calendar).getSolarTermName();
        // Both present gives "festival|term"; either alone is returned unchanged; neither gives an
        // empty string.
        if (!TextUtils.isEmpty(lFestival) && !TextUtils.isEmpty(solarTerms)) {
            return lFestival + "|" + solarTerms;
        } else if (!TextUtils.isEmpty(lFestival)) {
            return lFestival;
        } else if (!TextUtils.isEmpty(solarTerms)) {
            return solarTerms;
        }
        return "";
    }

    /**
     * 获取对应的农历月和日，例如农历的正月初六，则返回“正月初六”。
     *
     * @param month     月份（1～12），包含闰月。
     * @param day       日
     * @param leapMonth 是否为闰月
     * @return 农历月和日
     */
    public static String formatLunarMonth(int month, int day, boolean leapMonth) {
        // month must be 1 to 12 because it indexes LunarCalendar.monthNames at month - 1. Leap
        // months get the leap prefix before the name, and dayName supplies the day text.
        return (leapMonth ? "闰" : "")
                + LunarCalendar.monthNames[month - 1] + "月"
                + LunarCalendar.dayName(day);
    }

    /**
     * 获取对应毫秒数的农历日。
     *
     * @param millis 日期毫秒数
     * @return 农历日
     */
    public static String getLunarDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return getLunarDayOf(calendar);
    }

    /**
     * 获取农历日
     *
     * @param calendar 日历对象
     * @return 农历日
     */
    public static String getLunarDayOf(Calendar calendar) {
        LunarCalendar lunar = null;
        try {
            lunar = new LunarCalendar(calendar);
        } catch (LunarDateException e) {
            // Dates the lunar conversion cannot handle give an empty string instead of an
            // exception.
            return "";
        }
        return lunar.getLunarDayText();
    }

    /**
     * 获取对应毫秒数的农历年，例如农历的丁丑年。
     *
     * @param millis 日期毫秒数
     * @return 农历年的文本描述
     */
    public static String getLunarYearText(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return getLunarYearTextOf(calendar);
    }

    /**
     * 获取农历年
     *
     * @param calendar 日历对象
     * @return 农历年的文本描述
     */
    public static String getLunarYearTextOf(Calendar calendar) {
        try {
            // Any LunarDateException becomes an empty string, the same as getLunarDayOf.
            return new LunarCalendar(calendar).getLunarYearText();
        } catch (LunarDateException e) {
            return "";
        }
    }

    /**
     * 根据指定时间，返回正确的年月日格式。
     * <p>如果比较的日期为今年之内，返回形如 04/10 样式的日期（即 MM/dd 的格式）
     * <p>如果比较的日期不在今年，那么返回形如 2014/04 的日期，即 yyyy/MM 的格式。
     *
     * @param millis 日期毫秒数
     * @return 艺术化的日期字符串
     */
    public static String formatShortDate(long millis) {
        Date now = new Date(System.currentTimeMillis());
        Date date = new Date(millis);
        String pattern;
        // Date.getYear counts years since 1900 in the default time zone, so this comparison only
        // tests for the same calendar year.
        if (date.getYear() == now.getYear()) {
            pattern = "MM/dd";
        } else {
            // Dates in other years drop the day, unlike formatDate, which keeps it.
            pattern = "yyyy/MM";
        }
        return format(date, pattern);
    }

    /**
     * 根据指定时间，返回正确的年月日格式。
     * <p>如果比较的日期为今年之内，返回形如 04/10 样式的日期（即 MM/dd 的格式）
     * <p>如果比较的日期不在今年，那么返回形如 2014/04/10 的日期，即 yyyy/MM/dd 的格式。
     *
     * @param millis 日期毫秒数
     * @return 艺术化的日期字符串
     */
    public static String formatDate(long millis) {
        Date now = new Date(System.currentTimeMillis());
        Date date = new Date(millis);
        String pattern;
        if (date.getYear() == now.getYear()) {
            pattern = "MM/dd";
        } else {
            pattern = "yyyy/MM/dd";
        }
        return format(date, pattern);
    }

    /**
     * 根据指定时间，返回正确的年月日格式。
     * <p>如果比较的日期为今天，那个的格式是 HH:mm 的样式；
     * <p>如果比较的日期为今年之内，返回 MM/dd HH:mm 的格式；
     * <p>如果比较的日期不在今年，返回 yyyy/MM/dd HH:mm 的格式。
     *
     * @param millis 日期毫秒数
     * @return 艺术化的日期字符串
     */
    public static String formatDateTime(long millis) {
        Date date = new Date(millis);
        String pattern;
        // A daysSince result of 0 shows only the time; other days add MM/dd, and other years add
        // the full year as well.
        if (DateUtils.daysSince(millis) == 0) {
            pattern = "HH:mm";
        } else {
            Date now = new Date(System.currentTimeMillis());
            if (date.getYear() == now.getYear()) {
                pattern = "MM/dd HH:mm";
            } else {
                pattern = "yyyy/MM/dd HH:mm";
            }
        }
        return format(date, pattern);
    }
}
