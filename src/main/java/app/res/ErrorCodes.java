package app.res;

import com.android.IPM.R;

/**
 * Messages, names of days and signs, and other texts of the app.util helpers.
 */
public final class ErrorCodes {
    public final static int aquarius = R.string.zodiac_aquarius;
    public final static int aries = R.string.zodiac_aries;
    public final static int cancer = R.string.zodiac_cancer;
    public final static int capricorn = R.string.zodiac_capricorn;
    public final static int copiedToClipboard = R.string.copied_to_clipboard;
    public final static int copyNotSupported = R.string.copy_not_supported;
    public final static int dayAfterTomorrow = R.string.day_after_tomorrow;
    public final static int dayBeforeYesterday = R.string.day_before_yesterday;
    public final static int debugServerUrl = R.string.server_url_debug;
    public final static int DEFAULT_OPTION = R.string.other;
    public final static int defaultEntry = R.string.other;
    public final static int friday = R.string.weekday_friday;
    public final static int gemini = R.string.zodiac_gemini;
    public final static int joinThreeUnits = R.string.join_three_units;
    public final static int joinTwoUnits = R.string.union;
    public final static int justNow = R.string.just_now;
    public final static int leo = R.string.zodiac_leo;
    public final static int libra = R.string.zodiac_libra;
    public final static int monday = R.string.weekday_monday;
    public final static int NO_PERMISSION = R.string.no_permission;
    public final static int noDuration = R.string.no_duration;
    public final static int OPERATION_FAILED = R.string.operation_failed;
    public final static int pisces = R.string.zodiac_pisces;
    public final static int releaseServerUrl = R.string.server_url_release;
    public final static int sagittarius = R.string.zodiac_sagittarius;
    public final static int saturday = R.string.weekday_saturday;
    public final static int scorpio = R.string.zodiac_scorpio;
    public final static int sunday = R.string.weekday_sunday;
    public final static int taurus = R.string.zodiac_taurus;
    public final static int thursday = R.string.weekday_thursday;
    public final static int timeAgo = R.string.time_ago;
    public final static int timeLater = R.string.time_later;
    public final static int today = R.string.today_text;
    public final static int tomorrow = R.string.tomorrow_text;
    public final static int tuesday = R.string.weekday_tuesday;
    public final static int verifyFailed = R.string.verify_failed;
    public final static int virgo = R.string.zodiac_virgo;
    public final static int wednesday = R.string.weekday_wednesday;
    public final static int yesterday = R.string.yesterday_text;
}
