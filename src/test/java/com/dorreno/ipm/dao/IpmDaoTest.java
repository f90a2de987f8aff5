package com.dorreno.ipm.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import android.database.sqlite.SQLiteDatabase;

import com.dorreno.commonui.widget.UiTestApp;
import com.dorreno.ipm.Steps;
import com.dorreno.ipm.model.AffairView;
import com.dorreno.ipm.model.BirthdayView;
import com.dorreno.ipm.model.Group;
import com.dorreno.ipm.model.Order;
import com.dorreno.ipm.model.OrderView;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonGroup;
import com.dorreno.ipm.model.PersonOrder;
import com.dorreno.ipm.model.PersonView;
import com.dorreno.ipm.model.Task;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The data rules the jobs rest on, through IpmDao on the database that
 * InterpersonalDatabaseHelper creates.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UiTestApp.class)
public class IpmDaoTest {

    private static final long DAY = 24L * 3600 * 1000;
    private IpmDao dao;

    @Before
    public void openDao() {
        dao = IpmDao.getInstance();
    }

    @After
    public void closeDao() throws Exception {
        // The DAO is a singleton bound to this test's application and database.
        Steps.release();
    }

    private Person person(String id, String name) {
        Person p = new Person();
        p.setPersonID(id);
        p.setPersonName(name);
        return p;
    }

    private long addGroup(String name, int remindDays) {
        Group g = new Group();
        g.setGroupName(name);
        g.setRemindTimeDay(remindDays);
        dao.saveGroup(g);
        return dao.getMaxGroupId();
    }

    private void join(String personId, long groupId) {
        PersonGroup pg = new PersonGroup();
        pg.setPersonID(personId);
        pg.setGroupID(groupId);
        dao.savePersonGroup(pg);
    }

    @Test
    public void personIsFoundAgainWithItsGroups() {
        Person p = person("p1", "Alice");
        p.setSex(2);
        p.setHobbies("chess");
        dao.savePersonFull(p);
        long friends = addGroup("Friends", 0);
        long work = addGroup("Work", 0);
        join("p1", friends);
        join("p1", work);

        PersonView found = dao.findPersonView("p1");
        assertEquals("Alice", found.getPersonName());
        assertEquals("chess", found.getHobbies());
        assertEquals(2, found.getSex());
        List<Group> groups = dao.getPersonGroups("p1");
        assertEquals(2, groups.size());
        assertEquals(1, dao.getPersonCount());
        assertEquals(0, dao.countUngroupedPersons());
    }

    @Test
    public void orderKeepsPersonsAndTasksAndAffairsTheirDoneState() {
        dao.savePerson(person("p1", "Alice"));
        long today = System.currentTimeMillis();
        Order order = new Order();
        order.setOrderType(1);
        order.setOrderPeriodType(1); // every OrderPeriod days
        order.setOrderPeriod(1);
        order.setContinueDays(1);
        order.setOrderEnable(1);
        order.setOrderDetail("Water the plants");
        order.setOrderDate(today - 2 * DAY);
        dao.insertOrder(order);
        long orderId = dao.getLastInsertId();
        PersonOrder po = new PersonOrder();
        po.setPersonID("p1");
        po.setOrderID(orderId);
        dao.insertPersonOrder(po);
        Task task = new Task();
        task.setOrderID(orderId);
        task.setDetail("Fill the can");
        dao.insertTask(task);

        OrderView view = dao.getOrderView(orderId);
        assertEquals("Water the plants", view.getOrderDetail());
        assertEquals("Alice", view.getPersons().get(0).getPersonName());
        assertEquals("Fill the can", view.getTasks().get(0).getDetail());

        // Today's occurrence is the third since the order date.
        List<AffairView> open = dao.getAffairViews(today, 0, 0, 0, false);
        assertEquals(1, open.size());
        AffairView affair = open.get(0);
        assertEquals(2, affair.getRepeatCount());
        assertFalse(affair.isAffairDone());

        dao.toggleAffairDone(affair);
        assertTrue(dao.getAffairViews(today, 0, 0, 0, false).isEmpty());
        List<AffairView> done = dao.getAffairViews(today, 1, 0, 0, false);
        assertEquals(1, done.size());
        assertTrue(done.get(0).isAffairDone());
    }

    @Test
    public void contactPeriodMakesPersonsDue() {
        long now = System.currentTimeMillis();
        Person overdue = person("p1", "Overdue");
        overdue.setContactPeriod(7);
        overdue.setLastContactTime(now - 10 * DAY);
        dao.savePersonFull(overdue);
        Person recent = person("p2", "Recent");
        recent.setContactPeriod(30);
        recent.setLastContactTime(now - 2 * DAY);
        dao.savePersonFull(recent);
        // No own period: the group's interval applies.
        Person member = person("p3", "Member");
        member.setLastContactTime(now - 5 * DAY);
        dao.savePersonFull(member);
        join("p3", addGroup("Family", 3));
        dao.savePersonFull(person("p4", "NoPeriod"));

        List<String> due = new ArrayList<>();
        for (PersonView p : dao.getAllRemindPersons()) {
            due.add(p.getPersonID());
        }
        assertEquals(2, due.size());
        assertTrue(due.contains("p1"));
        assertTrue(due.contains("p3"));
        assertEquals(3, dao.countContactRemindPersons());
    }

    @Test
    public void birthdaysAreFoundBySolarAndLunarDate() {
        // 2024-02-10 is the first day of the first lunar month.
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.FEBRUARY, 10, 12, 0, 0);
        Calendar born = Calendar.getInstance();
        born.set(1990, Calendar.FEBRUARY, 10, 12, 0, 0);
        Person solar = person("p1", "Solar");
        solar.setHasBirthday(2);
        solar.setBirthdayRemindType(2);
        solar.setBirthday(born.getTimeInMillis());
        dao.savePersonFull(solar);
        Person lunar = person("p2", "Lunar");
        lunar.setHasBirthday(3);
        lunar.setBirthdayRemindType(3);
        lunar.setBirthdayLunarMonth(1);
        lunar.setBirthdayLunarDay(1);
        dao.savePersonFull(lunar);
        Person later = person("p3", "Later");
        later.setHasBirthday(2);
        born.add(Calendar.DAY_OF_MONTH, 3);
        later.setBirthday(born.getTimeInMillis());
        dao.savePersonFull(later);

        List<BirthdayView> views = dao.queryBirthdayViews(day.getTimeInMillis(), 0, false);
        assertEquals(2, views.size());
        for (BirthdayView v : views) {
            assertEquals(v.getPersonID().equals("p1") ? 1 : 2, v.getBirthdayType());
        }
        // With three days either side the later solar birthday comes in.
        assertEquals(3, dao.queryBirthdayViews(day.getTimeInMillis(), 3, false).size());
    }

    @Test
    public void keywordSearchMatchesNamesOrAllFields() {
        Person alice = person("p1", "Alice");
        alice.setHobbies("chess and tennis");
        dao.savePersonFull(alice);
        dao.savePersonFull(person("p2", "Bob"));

        assertEquals("Alice", dao.searchPersonViewList("ali", 0).get(0).getPersonName());
        assertTrue(dao.searchPersonViewList("chess", 0).isEmpty());
        assertEquals("p1", dao.searchPersonViewList("tennis chess", 1).get(0).getPersonID());
        assertTrue(dao.searchPersonViewList("tennis golf", 1).isEmpty());
        assertNull(dao.searchPersonViewList(" ", 1));
    }

    @Test
    public void chartCountsGroupPersonsByValue() {
        int[] sexes = {1, 2, 2, 0};
        for (int i = 0; i < sexes.length; i++) {
            Person p = person("p" + i, "P" + i);
            p.setSex(sexes[i]);
            dao.savePersonFull(p);
        }
        Object[] counts = dao.sexCounts();
        assertEquals(2, ((List<?>) counts[0]).get(0));
        assertEquals(2, ((List<?>) counts[1]).get(0));
        assertEquals(3, dao.getSexPersonCount());
        assertEquals(2, dao.getTopSex()[0]);
        // A new database has the Trade column that the trade chart reads.
        assertTrue(((List<?>) dao.tradeCounts()[0]).isEmpty());
    }

    @Test
    public void databaseOfAnOldVersionIsUpgraded() {
        Steps.release();
        Steps.app().deleteDatabase("interpersonalmanager.db");
        SQLiteDatabase old = Steps.app().openOrCreateDatabase("interpersonalmanager.db", 0, null);
        old.execSQL("CREATE TABLE tbPerson (PersonID varchar(100) primary key, PersonName varchar(100),"
                + " PersonNameJP varchar(100), LastContactTime BIG INT default 0, PersonLevel integer);");
        old.execSQL("CREATE TABLE tbGroup (GroupID integer primary key autoincrement, GroupName varchar(50),"
                + " RemindTimeDay integer);");
        old.execSQL("CREATE TABLE tbPersonGroup (PersonID varchar(100), GroupID integer);");
        old.execSQL("INSERT INTO tbPerson (PersonID, PersonName) VALUES ('p1', 'Alice');");
        old.setVersion(2);
        old.close();

        assertEquals("Alice", IpmDao.getInstance().findPersonById("p1").getPersonName());
    }
}
