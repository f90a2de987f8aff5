package com.dorreno.ipm.reminders;

import static com.dorreno.ipm.reminders.Flows.*;
import static org.junit.Assert.*;

import com.dorreno.ipm.TestApp;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.AffairView;
import com.dorreno.ipm.model.BirthdayView;
import com.dorreno.ipm.model.Order;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ReminderRulesTest {

    private static long day(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, 9, 0);
        return c.getTimeInMillis();
    }

    private static void affair(String name, long date, int periodType, int period) {
        Order order = new Order();
        order.setOrderType(Order.orderType_AFFAIR);
        order.setOrderDetail(name);
        order.setOrderDate(date);
        order.setOrderEnable(1);
        order.setOrderPeriodType(periodType);
        order.setOrderPeriod(period);
        IpmDao.getInstance().insertOrder(order);
    }

    private static boolean dueOn(String name, long date) {
        for (AffairView affair : IpmDao.getInstance().getAffairViews(date, 0, 0, 0, false)) {
            if (name.equals(affair.getOrder().getOrderDetail())) return true;
        }
        return false;
    }

    /** Repeat dates of an affair, one case per repeat kind: on the day it repeats, not the day after. */
    @Test
    public void affairRepeatDates() {
        affair("once", day(2024, 3, 1), Order.orderPeriodType_NONE, 0);
        affair("every 3 days", day(2024, 3, 1), Order.orderPeriodType_DAY, 3);
        affair("weekly", day(2024, 3, 1), Order.orderPeriodType_WEEK, 1);
        affair("monthly", day(2024, 1, 15), Order.orderPeriodType_MONTH, 1);
        affair("yearly", day(2020, 2, 10), Order.orderPeriodType_YEAR, 1);
        affair("lunar monthly", day(2024, 2, 10), Order.orderPeriodType_LUNARMONTH, 1);
        affair("lunar yearly", day(2023, 1, 22), Order.orderPeriodType_LUNARYEAR, 1);
        affair("mondays", day(2024, 3, 1), Order.orderPeriodType_WEEKDAY, 4);

        String[][] cases = {
                {"once", "2024-3-1", "2024-3-2"},
                {"every 3 days", "2024-3-4", "2024-3-5"},
                {"weekly", "2024-3-8", "2024-3-9"},
                {"monthly", "2024-3-15", "2024-3-16"},
                {"yearly", "2024-2-10", "2024-2-11"},
                {"lunar monthly", "2024-3-10", "2024-3-11"}, // 二月初一
                {"lunar yearly", "2024-2-10", "2024-2-11"},  // 正月初一
                {"mondays", "2024-3-4", "2024-3-5"},
        };
        for (String[] c : cases) {
            assertTrue(c[0] + " on " + c[1], dueOn(c[0], parse(c[1])));
            assertFalse(c[0] + " on " + c[2], dueOn(c[0], parse(c[2])));
        }
    }

    private static long parse(String ymd) {
        String[] p = ymd.split("-");
        return day(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    /** Who is due: the contact period has passed (due today counts, due tomorrow not yet); without a period, never. */
    @Test
    public void whoIsDueForContact() {
        long now = System.currentTimeMillis();
        person("a", "Due today", 7, now - 7 * DAY);
        person("c", "Due tomorrow", 7, now - 6 * DAY);
        person("d", "No period", 0, now - 100 * DAY);
        List<String> due = new ArrayList<>();
        for (PersonView p : IpmDao.getInstance().getAllRemindPersons()) due.add(p.getPersonID());
        assertEquals(List.of("a"), due);
    }

    /** A lunar birthday (正月初一) falls on the lunar new year's solar date of the year asked. */
    @Test
    public void lunarBirthdayNextDate() {
        Person person = person("l", "Lunar", 0, 0);
        person.setHasBirthday(3);
        person.setBirthdayRemindType(3);
        person.setBirthdayLunarYear(1990);
        person.setBirthdayLunarMonth(1);
        person.setBirthdayLunarDay(1);
        IpmDao.getInstance().savePersonFull(person);

        List<BirthdayView> week = IpmDao.getInstance().queryBirthdayViews(day(2024, 2, 7), 3, false);
        assertEquals(1, week.size());
        Calendar shown = Calendar.getInstance();
        shown.setTimeInMillis(week.get(0).getBirthdayShow());
        assertEquals(2024, shown.get(Calendar.YEAR));
        assertEquals(Calendar.FEBRUARY, shown.get(Calendar.MONTH));
        assertEquals(10, shown.get(Calendar.DAY_OF_MONTH));
        assertEquals(BirthdayView.BirthdayTypeLunar, week.get(0).getBirthdayType());
        assertTrue(IpmDao.getInstance().queryBirthdayViews(day(2024, 2, 20), 3, false).isEmpty());
    }
}
