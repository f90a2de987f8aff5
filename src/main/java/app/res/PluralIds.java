package app.res;

import com.android.IPM.R;

/**
 * Plurals of time units.
 */
public final class PluralIds {
    public final static int days = R.plurals.unit_day;
    public final static int hours = R.plurals.unit_hour;
    public final static int minutes = R.plurals.unit_minute;
    public final static int months = R.plurals.unit_month;
    public final static int seconds = R.plurals.unit_second;
    public final static int years = R.plurals.unit_year;
}
