package app.util.lunar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LunarCalendarTest {

    private static long millis(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, 9, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void solarToLunar() {
        LunarCalendar newYear = DateUtils.toLunar(millis(2024, 2, 10));
        assertEquals(2024, newYear.getYear());
        assertEquals(1, newYear.getMonth());
        assertEquals(1, newYear.getDay());
        assertFalse(newYear.isLeap());
        assertEquals("春节", newYear.getFestival());
        assertEquals("正月初一", newYear.getLunarDayText());
        assertEquals("甲辰年", DateFormatUtils.getLunarYearText(millis(2024, 2, 10)));
        assertNull(DateUtils.toLunar(millis(1900, 1, 30)));
    }

    @Test
    public void lunarToSolar() throws LunarDateException {
        Calendar c = new LunarCalendar(1985, 1, 23, false).toCalendar();
        assertEquals(1985, c.get(Calendar.YEAR));
        assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
        assertEquals(14, c.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void leapMonth() throws LunarDateException {
        // 2023 has a leap second month: 闰二月初一 is 2023-03-22, its last day 2023-04-19
        assertEquals(2, LunarCalendar.getLeapMonth(2023));
        assertEquals(0, LunarCalendar.getLeapMonth(2024));
        LunarCalendar last = DateUtils.toLunar(millis(2023, 4, 19));
        assertTrue(last.isLeapMonth());
        assertEquals(2, last.getMonth());
        assertEquals(29, last.getDay());
        assertEquals("闰二月", last.getMonthName());
        assertEquals(3, DateUtils.toLunar(millis(2023, 4, 20)).getMonth());
        Calendar c = new LunarCalendar(2023, 2, 1, true).toCalendar();
        assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
        assertEquals(22, c.get(Calendar.DAY_OF_MONTH));
        // January 2023 (lunar 12th month of 2022) to May 2023 passes 二月, 闰二月, 三月, 四月
        assertEquals(5, DateUtils.lunarMonthsBetween(millis(2023, 1, 10), millis(2023, 5, 20)));
    }

    @Test(expected = LunarDateException.class)
    public void leapMonthThatTheYearLacks() throws LunarDateException {
        new LunarCalendar(2024, 2, 1, true);
    }

    @Test
    public void solarTermsAndFestivals() {
        assertEquals("冬至", DateFormatUtils.getTagTextOf(calendar(2024, 12, 21)));
        assertEquals("清明", DateFormatUtils.getTagTextOf(calendar(2024, 4, 4)));
        assertEquals("秋分", DateFormatUtils.getLunarDateTextOf(calendar(1999, 9, 23)));
        assertEquals("中秋节", DateFormatUtils.getLunarDateTextOf(calendar(1999, 9, 24)));
        assertEquals("国庆节", DateFormatUtils.getTagTextOf(calendar(2024, 10, 1)));
        assertEquals("", DateFormatUtils.getTagTextOf(calendar(2024, 10, 2)));
    }

    private static Calendar calendar(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis(year, month, day));
        return c;
    }
}
