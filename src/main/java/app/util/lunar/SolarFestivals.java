package app.util.lunar;

import android.util.SparseArray;

import java.util.Calendar;

/**
 * Festivals on fixed days of the solar (Gregorian) year.
 */
public class SolarFestivals {
    private static SparseArray<String> festivals;

    private final String festival;

    public SolarFestivals(Calendar calendar) {
        int key = (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
        festival = getFestivals().get(key);
    }

    /**
     * @return the festival of this day, null when there is none
     */
    public String getFestival() {
        return festival;
    }

    public static synchronized void reset() {
        festivals = null;
    }

    private static synchronized SparseArray<String> getFestivals() {
        if (festivals == null) {
            SparseArray<String> map = new SparseArray<String>();
            map.put(101, "元旦");
            map.put(214, "情人节");
            map.put(308, "妇女节");
            map.put(312, "植树节");
            map.put(401, "愚人节");
            map.put(501, "劳动节");
            map.put(504, "青年节");
            map.put(601, "儿童节");
            map.put(701, "建党节");
            map.put(801, "建军节");
            map.put(910, "教师节");
            map.put(1001, "国庆节");
            map.put(1224, "平安夜");
            map.put(1225, "圣诞节");
            festivals = map;
        }
        return festivals;
    }
}
