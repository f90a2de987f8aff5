/*
 * Stores the app's people, groups, super groups, scheduled orders with their affairs and tasks,
 * contact details and relationships in SQLite, all reached through one lazily built IpmDao
 * instance. Public methods build SQL text, run reads on readableDb and writes on writableDb, and
 * hand each cursor to a private reader that maps rows onto model objects. Recurring orders are
 * expanded in Java: forEachOccurrence walks a window of days and reports each occurrence, and
 * getAffairs, queryMemorialdays and getPendingAffairNotifies merge those occurrences with stored
 * tbAffair rows. syncContacts and matchPersonIds reconcile stored people with the system contacts,
 * and the replace and save methods that take an idMap rewrite whole tables using the person IDs
 * that matching produced. Some write methods open their own transaction; the table-replacing ones
 * run each statement separately unless the caller has opened one.
 */
package com.dorreno.ipm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import com.dorreno.commontools.base.BaseApplication;
import com.dorreno.ipm.model.Affair;
import com.dorreno.ipm.model.AffairView;
import com.dorreno.ipm.model.ContactHistory;
import com.dorreno.ipm.model.ContactInfo;
import com.dorreno.ipm.model.Memorialday;
import com.dorreno.ipm.model.NotePerson;
import com.dorreno.ipm.model.Order;
import com.dorreno.ipm.model.OrderClass;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonDefaultPhone;
import com.dorreno.ipm.model.PersonView;
import com.dorreno.ipm.model.SmsPerson;
import com.dorreno.ipm.model.TaskAffair;

import f.d.a.util.LocaleInfo;
import app.db.DbAccess;
import app.util.lunar.DateUtils;
import app.util.lunar.LunarCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import com.dorreno.ipm.model.Group;
import com.dorreno.ipm.model.GroupView;
import com.dorreno.ipm.model.Note;
import com.dorreno.ipm.model.Task;
import app.util.StringUtils;
import com.dorreno.ipm.model.PersonSearchCondition;
import com.dorreno.ipm.model.SuperGroup;
import android.database.sqlite.SQLiteDatabase;
import com.android.IPM.R;
import com.dorreno.ipm.contacts.ContactsReader;
import com.dorreno.ipm.model.SmsHistory;
import com.dorreno.ipm.model.SmsSignature;
import java.util.HashMap;
import java.util.Iterator;
import com.dorreno.ipm.model.PersonGroup;
import com.dorreno.ipm.model.RelationshipView;
import com.dorreno.ipm.model.TaskAffairView;
import app.util.PinyinHelper;
import android.util.Base64;
import app.util.ContactsHelper;
import com.dorreno.ipm.model.GroupContact;
import com.dorreno.ipm.model.PersonOrder;
import com.dorreno.ipm.model.Relationship;
import android.database.sqlite.SQLiteOpenHelper;
import androidx.collection.LongSparseArray;
import com.dorreno.ipm.model.AffairNotify;
import com.dorreno.ipm.model.OrderView;
import com.dorreno.ipm.model.BirthdayView;
import com.dorreno.ipm.reminder.DialogHelper;

// 联系人、分组、事务等数据的数据库访问类。
/**
 * 数据库操作类，主要代表数据库CRUD等操作
 * <p>
 * Maps query cursors onto model objects and builds search conditions. Every reader returns null
 * for a null cursor and closes any cursor it is given.
 * <p>
 * Reads go through readableDb and changes through writableDb. Methods that read rows themselves
 * close their cursor before returning.
 */
public class IpmDao extends DbAccess {
    /**
     * Declared volatile so that, under the double-checked lock in getInstance, a thread that reads
     * a non-null INSTANCE also sees the fully constructed object.
     */
    private static volatile IpmDao INSTANCE = null;
    /**
     * Read once when the class initialises, so later changes to LocaleInfo.debugLog are not seen
     * through this constant; matchPersonIds reads the flag directly instead.
     */
    private static final boolean DEBUG = LocaleInfo.debugLog;

    /**
     * Private so that getInstance is the only way to create the object; it is given the
     * application-level context from BaseApplication.
     */
    private IpmDao(Context context) {
        super(context);
    }

    /**
     * Creates the single instance on first use. The outer null check keeps later calls free of
     * locking; the second check inside the lock stops two threads that both saw null from each
     * building an instance. BaseApplication.getInstance() must already return the application when
     * this first runs.
     */
    public static IpmDao getInstance() {
        if (INSTANCE == null) {
            synchronized (IpmDao.class) {
                if (INSTANCE == null) {
                    INSTANCE = new IpmDao(BaseApplication.getInstance());
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Receives each Order as queryOrdersWithCallback maps it, while the cursor is still open;
     * forEachOrder uses it to process orders without collecting them in a list.
     */
    private interface OrderCallback {
        void onOrder(Order order);
    }

    // Called for each occurrence time of an order
    private interface AffairTimeCallback {
        /**
         * time is the occurrence's start in milliseconds, built from the order date plus whole
         * days; repeatCount counts how many periods have passed since the order date, so the first
         * occurrence is 0.
         */
        void onAffairTime(long time, int repeatCount);
    }

    /**
     * 遍历订单中所有的事务
     */
    private void forEachOccurrence(Order order, long startTimeMs, int dataOffsetDay, boolean isCalendarWeek,
                                   AffairTimeCallback callback) {
        // Type 0 is a one-off order: its date is reported once with repeat 0, whether or not it
        // lies inside the window. Types 1 to 7 scan day offsets around startTimeMs, and any other
        // type reports nothing. Types 1 to 6 take a modulo by OrderPeriod once a day on or after
        // the order date is reached, so OrderPeriod must be positive for them or
        // ArithmeticException is thrown.
        if (order.getOrderPeriodType() == 0) {
            callback.onAffairTime(order.getOrderDate(), 0);
        } else if (order.getOrderPeriodType() == 1) {//天
            // Days from the order date to the window start; negative when the order starts after
            // startTimeMs, in which case nowDay below is negative for offsets before the order
            // date.
            int orderToStartDay = DateUtils.daysBetween(order.getOrderDate(), startTimeMs);
            // dayAffair is an offset from startTimeMs. The scan starts 1 - dataOffsetDay -
            // ContinueDays days back, so an occurrence that began before the window but still
            // lasts into it is found, and ends dataOffsetDay days ahead. Example: dataOffsetDay 3
            // and ContinueDays 2 scan offsets -4 through 3.
            int dayAffair = 1 - dataOffsetDay - order.getContinueDays();
            // With the calendar week view and a gift reminder the scan end moves to at least 7
            // days ahead; the start was fixed on the line above, so only the end grows. Every
            // branch below repeats this rule.
            if (isCalendarWeek && order.getGiftRemind() > 0) {
                dataOffsetDay = Math.max(dataOffsetDay, 7);
            }
            for (; dayAffair <= dataOffsetDay; dayAffair++) {
                int nowDay = orderToStartDay + dayAffair;
                // nowDay counts days since the order date; days before it are skipped, and a day
                // is an occurrence when it is a whole number of periods after it. Example: period
                // 3, orderToStartDay 10 and dayAffair -1 give nowDay 9, an occurrence with repeat
                // count 3.
                if (nowDay >= 0 && (nowDay % order.getOrderPeriod() == 0)) {
                    long time = DateUtils.addDays(order.getOrderDate(), nowDay);
                    callback.onAffairTime(time, nowDay / order.getOrderPeriod());
                    // After a hit the next period - 1 offsets cannot match, so they are skipped;
                    // the loop's own increment supplies the last day, landing exactly one period
                    // later.
                    dayAffair += order.getOrderPeriod() - 1;
                }
            }
        } else if (order.getOrderPeriodType() == 2) {//周
            int orderToStartDay = DateUtils.daysBetween(order.getOrderDate(), startTimeMs);
            // A weekly period expressed in days: OrderPeriod 2 gives 14, so occurrences fall every
            // 14 days from the order date.
            int oneWeekLong = order.getOrderPeriod() * 7;//周数
            int dayAffair = 1 - dataOffsetDay - order.getContinueDays();
            if (isCalendarWeek && order.getGiftRemind() > 0) {
                dataOffsetDay = Math.max(dataOffsetDay, 7);
            }

            for (; dayAffair <= dataOffsetDay; dayAffair++) {
                int nowDay = orderToStartDay + dayAffair;
                if (nowDay >= 0 && (nowDay % oneWeekLong == 0)) {
                    long time = DateUtils.addDays(order.getOrderDate(), nowDay);
                    // Example: with a two-week period, day 28 after the order date is occurrence
                    // 2, and the skip below moves straight to day 42.
                    callback.onAffairTime(time, nowDay / oneWeekLong);
                    dayAffair += oneWeekLong - 1;
                }
            }
        } else if (order.getOrderPeriodType() == 3) {//月
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(order.getOrderDate());
            // Monthly occurrences must land on this day of the month; an order on day 31 has no
            // occurrence in months that lack that day, because dayOfTime never equals 31 there.
            int dayOfOrder = cal.get(Calendar.DAY_OF_MONTH);

            int orderToStartDay = DateUtils.daysBetween(order.getOrderDate(), startTimeMs);
            int dayAffair = 1 - dataOffsetDay - order.getContinueDays();
            if (isCalendarWeek && order.getGiftRemind() > 0) {
                dataOffsetDay = Math.max(dataOffsetDay, 7);
            }

            for (; dayAffair <= dataOffsetDay; dayAffair++) {
                int nowDay = orderToStartDay + dayAffair;
                if (nowDay >= 0) {
                    long affairTime = DateUtils.addDays(order.getOrderDate(), nowDay);
                    // Months between the order date and the candidate day as DateUtils counts
                    // them; only multiples of the period can match.
                    int orderToAffairMonth = DateUtils.monthsBetween(order.getOrderDate(), affairTime);
                    cal.setTimeInMillis(affairTime);
                    int dayOfTime = cal.get(Calendar.DAY_OF_MONTH);
                    // Both tests must hold, the month count divisible by the period and the same
                    // day of month, so every other day of a matching month is rejected.
                    if ((orderToAffairMonth % order.getOrderPeriod() == 0)
                            && dayOfOrder == dayOfTime) {
                        callback.onAffairTime(affairTime, orderToAffairMonth / order.getOrderPeriod());
                        //在对日期进行累加
                        cal.add(Calendar.MONTH, order.getOrderPeriod());
                        // cal still holds affairTime moved ahead by the period in months, so the
                        // skip lands on the next candidate. Example: an occurrence on day 15 of a
                        // 31-day month with period 1 skips 30 offsets, and the loop's increment
                        // brings the scan to day 15 of the next month. The next iteration resets
                        // cal from affairTime, so this shift does not carry over.
                        dayAffair += DateUtils.daysBetween(affairTime, cal.getTimeInMillis()) - 1;
                    }
                }
            }
        } else if (order.getOrderPeriodType() == 4) {//年
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(order.getOrderDate());
            // Yearly occurrences must match both the month and the day of the order date, so an
            // order on 29 February only recurs in years that have that day.
            int monthOfOrder = cal.get(Calendar.MONTH);
            int dayOfOrder = cal.get(Calendar.DAY_OF_MONTH);

            int orderToStartDay = DateUtils.daysBetween(order.getOrderDate(), startTimeMs);
            int dayAffair = 1 - dataOffsetDay - order.getContinueDays();
            if (isCalendarWeek && order.getGiftRemind() > 0) {
                dataOffsetDay = Math.max(dataOffsetDay, 7);
            }

            for (; dayAffair <= dataOffsetDay; dayAffair++) {
                int nowDay = orderToStartDay + dayAffair;
                if (nowDay < 0) continue;
                long affairTime = DateUtils.addDays(order.getOrderDate(), nowDay);
                int orderToAffairYear = DateUtils.yearsBetween(order.getOrderDate(), affairTime);
                cal.setTimeInMillis(affairTime);
                int monthOfTime = cal.get(Calendar.MONTH);
                int dayOfTime = cal.get(Calendar.DAY_OF_MONTH);
                if ((orderToAffairYear % order.getOrderPeriod() == 0)
                        && monthOfOrder == monthOfTime && dayOfOrder == dayOfTime) {
                    callback.onAffairTime(affairTime, orderToAffairYear / order.getOrderPeriod());
                    // As in the monthly branch, cal moves ahead by the period in years so the skip
                    // lands on the next anniversary: period 1 across a 365-day gap skips 364
                    // offsets and the increment supplies the 365th.
                    cal.add(Calendar.YEAR, order.getOrderPeriod());
                    dayAffair += DateUtils.daysBetween(affairTime, cal.getTimeInMillis()) - 1;
                }
            }

        } else if (order.getOrderPeriodType() == 5) {//农历月
            // Lunar date of the order. If it is null no day can match and the order reports
            // nothing; a null for a single candidate day only skips that day.
            LunarCalendar lunarCalendar = DateUtils.toLunar(order.getOrderDate());

            int orderToStartDay = DateUtils.daysBetween(order.getOrderDate(), startTimeMs);
            int dayAffair = 1 - dataOffsetDay - order.getContinueDays();
            if (isCalendarWeek && order.getGiftRemind() > 0) {
                dataOffsetDay = Math.max(dataOffsetDay, 7);
            }
            for (; dayAffair <= dataOffsetDay; dayAffair++) {
                int nowDay = orderToStartDay + dayAffair;
                if (nowDay < 0) continue;
                long affairTime = DateUtils.addDays(order.getOrderDate(), nowDay);
                int orderToAffairMonth = DateUtils.lunarMonthsBetween(order.getOrderDate(), affairTime);
                LunarCalendar lunarCalendar2 = DateUtils.toLunar(affairTime);
                // A match needs the lunar month count divisible by the period and the same lunar
                // day; the lunar month itself is not compared, so with period 1 every lunar month
                // qualifies.
                if ((orderToAffairMonth % order.getOrderPeriod() == 0)
                        && lunarCalendar != null && lunarCalendar2 != null && lunarCalendar.getLunarDay() == lunarCalendar2.getLunarDay()) {
                    callback.onAffairTime(affairTime, orderToAffairMonth / order.getOrderPeriod());
                    // Lunar months have 29 or 30 days, so moving 29 × period days in total (this
                    // skip plus the loop's increment) cannot pass the next match; a two-month
                    // period moves 58 days.
                    dayAffair += 29 * order.getOrderPeriod() - 1;//跳过本月
                }
            }

        } else if (order.getOrderPeriodType() == 6) {//农历年
            // Lunar yearly orders must match the order date's lunar month and lunar day, and the
            // lunar year count must be a multiple of the period.
            LunarCalendar lunarCalendar = DateUtils.toLunar(order.getOrderDate());

            int orderToStartDay = DateUtils.daysBetween(order.getOrderDate(), startTimeMs);
            int dayAffair = 1 - dataOffsetDay - order.getContinueDays();
            if (isCalendarWeek && order.getGiftRemind() > 0) {
                dataOffsetDay = Math.max(dataOffsetDay, 7);
            }
            for (; dayAffair <= dataOffsetDay; dayAffair++) {
                int nowDay = orderToStartDay + dayAffair;
                if (nowDay < 0) continue;
                long affairTime = DateUtils.addDays(order.getOrderDate(), nowDay);
                int orderToAffairYear = DateUtils.lunarYearsBetween(order.getOrderDate(), affairTime);
                LunarCalendar lunarCalendar2 = DateUtils.toLunar(affairTime);
                if (lunarCalendar != null && lunarCalendar2 != null && orderToAffairYear % order.getOrderPeriod() == 0
                        && lunarCalendar.getLunarMonth() == lunarCalendar2.getLunarMonth()
                        && lunarCalendar.getLunarDay() == lunarCalendar2.getLunarDay()) {
                    callback.onAffairTime(affairTime, orderToAffairYear / order.getOrderPeriod());
                    // With the loop's increment the next candidate is 353 days later; a lunar year
                    // has at least 353 days, so the next match is not passed over.
                    dayAffair += 352;//跳过一年
                }
            }
        } else if (order.getOrderPeriodType() == 7) {//指定星期几，按位标记
            // OrderPeriod here is a weekday bit mask rather than a count: bit n stands for
            // Calendar.DAY_OF_WEEK n, 1 for Sunday through 7 for Saturday, so bit 0 is never
            // tested. Every day in the window is checked with no skipping, since several weekdays
            // can match within one week.
            int orderToStartDay = DateUtils.daysBetween(order.getOrderDate(), startTimeMs);
            int dayAffair = 1 - dataOffsetDay - order.getContinueDays();
            if (isCalendarWeek && order.getGiftRemind() > 0) {
                dataOffsetDay = Math.max(dataOffsetDay, 7);
            }
            for (; dayAffair <= dataOffsetDay; dayAffair++) {
                int nowDay = orderToStartDay + dayAffair;
                if (nowDay >= 0) {
                    long affairTime = DateUtils.addDays(order.getOrderDate(), nowDay);
                    Calendar c = Calendar.getInstance();
                    c.setTimeInMillis(affairTime);
                    int dayIndex = c.get(Calendar.DAY_OF_WEEK);/*1:Sunday  7:Saturday*/
                    // Java's shift binds tighter than &, so this tests bit dayIndex. Example: mask
                    // 34 has bits 1 and 5 set, matching Sundays and Thursdays.
                    if ((order.getOrderPeriod() & 1 << dayIndex) != 0) {
                        // The repeat count is the number of matching weekdays from the order date
                        // up to this day, computed by countWeeklyRepeats from the days elapsed.
                        callback.onAffairTime(affairTime, countWeeklyRepeats(dayIndex, nowDay, order.getOrderPeriod()));
                    }
                }
            }
        }
    }

    /**
     * Removes the given people and every row that refers to them. An empty list returns at once,
     * which also keeps get(0) below from being reached. Link tables are cleared before tbPerson;
     * nothing here opens a transaction, and syncContacts calls it inside one.
     */
    private void deletePersons(List<Person> deleteList) {
        if (deleteList.size() <= 0) return;
        if (DEBUG) {
            for (Person p : deleteList) {
                String msg = "delete:" + p.getPersonName() + p.getPersonID();
            }
        }

        // Builds a quoted ID list for the IN clauses: IDs 7 and 9 become '7','9'. The same string
        // goes to the model helpers below for their own tables.
        StringBuilder pids = new StringBuilder("'").append(deleteList.get(0).getPersonID());
        for (int i = 1; i < deleteList.size(); i++) {
            pids.append("','").append(deleteList.get(i).getPersonID());
        }
        pids.append("'");
        String pId = pids.toString();
        writableDb.delete("tbPersonGroup", "PersonID in (" + pId + ")", null);
        writableDb.delete("tbPersonOrder", "PersonID in (" + pId + ")", null);
        // A relationship is removed when either of its two sides is a deleted person.
        writableDb.delete("tbRelationship", "Person1ID in (" + pId + ") or Person2ID in (" + pId + ")", null);
        writableDb.delete("tbContactInfo", "PersonID in (" + pId + ")", null);
        writableDb.delete("tbPerson", "PersonID in (" + pId + ")", null);
        //同步删除通话记录中的pid
        ContactHistory.deleteByPidStr(pId);
        SmsPerson.deleteByPidStr(pId);
        PersonDefaultPhone.deleteByPidStr(pId);
        NotePerson.deleteByPidStr(pId);
    }

    /**
     * Turns each occurrence of one order into an AffairView and prepends it to checkedAffairs.
     * When dbAffairs holds an equal view, as AffairView.equals decides, a done one suppresses the
     * occurrence, since getAffairs adds done rows itself when dateType asks for them, and an open
     * one is used in place of the fresh view so its stored AffairID is kept.
     */
    private void collectAffairViews(long startTimeMs, int dataOffsetDay, boolean isCalendarWeek, ArrayList<AffairView> dbAffairs,
                                    ArrayList<AffairView> checkedAffairs, Order order) {
        forEachOccurrence(order, startTimeMs, dataOffsetDay, isCalendarWeek, (time, repeatCount) -> {
            AffairView c = new AffairView();
            c.setAffairDate(time);
            c.setOrder(order);
            c.setAffairDone(0);
            c.setRepeatCount(repeatCount);
            AffairView fromTb = null;
            if (dbAffairs != null) {
                for (AffairView a : dbAffairs) {
                    if (c.equals(a)) {
                        if (a.isAffairDone()) {
                            //已完成的事务不在此加入
                            return;
                        }
                        fromTb = a;
                        break;
                    }
                }
            }
            //还包含没完成的，因为也在tbAffair表中
            AffairView addAffair = fromTb == null ? c : fromTb;
            // Prepending reverses the order: forEachOccurrence reports dates from earliest to
            // latest, so each order's occurrences end up latest first, and orders handled later
            // come before earlier ones.
            checkedAffairs.add(0, addAffair);
        });
    }

    /**
     * Each entry pairs a newly read system contact (key) with a stored person about to be removed
     * (value) who has the same name. The stored record keeps all its data but takes the new ID: it
     * is rewritten under that ID, every reference to the old ID is repointed, and the old row is
     * deleted.
     */
    private void exchangePersonIds(Map<Person, Person> map) {
        for (Map.Entry<Person, Person> entry : map.entrySet()) {
            Person newP = entry.getKey();
            Person oldP = entry.getValue();
            String oldPid = oldP.getPersonID();
            String newPid = newP.getPersonID();
            if (DEBUG) {
                String msg = "exchanged:" + newP.getPersonName() + " " + newPid + " from " + oldP.getPersonName() + " " + oldPid;
            }
            // Changes the stored Person object itself, so the value in the map carries the new ID
            // afterwards.
            oldP.setPersonID(newPid);
            // savePersonFull uses replace, so this writes the full old record under the new ID
            // before any reference is moved to it.
            savePersonFull(oldP);
            //update records that reference the pid
            ContactHistory.changePid(oldPid, newPid);
            SmsPerson.changePid(oldPid, newPid);
            PersonDefaultPhone.changePid(oldPid, newPid);
            NotePerson.changePid(oldPid, newPid);
            //update tbPersonGroup
            ContentValues cv = new ContentValues();
            // One ContentValues is reused; clear() after each update makes the next update set
            // only its own column, which matters for tbRelationship where Person1ID and Person2ID
            // are updated separately.
            cv.put("PersonID", newPid);
            writableDb.update("tbPersonGroup", cv, "PersonID = ?", new String[]{oldPid});
            cv.clear();
            //update tbPersonOrder
            cv.put("PersonID", newPid);
            writableDb.update("tbPersonOrder", cv, "PersonID = ?", new String[]{oldPid});
            cv.clear();
            //update tbRelationship
            cv.put("Person1ID", newPid);
            writableDb.update("tbRelationship", cv, "Person1ID = ?", new String[]{oldPid});
            cv.clear();
            cv.put("Person2ID", newPid);
            // Both relationship columns are updated so that a relationship naming the old ID on
            // either side moves to the new one.
            writableDb.update("tbRelationship", cv, "Person2ID = ?", new String[]{oldPid});
            cv.clear();
            //update tbContactInfo
            cv.put("PersonID", newPid);
            writableDb.update("tbContactInfo", cv, "PersonID = ?", new String[]{oldPid});
            //delete old person
            writableDb.delete("tbPerson", "PersonID = ?", new String[]{oldPid});
        }
    }

    /**
     * Adds each new contact through savePerson, which writes only ID, name, pinyin and HasBirthday
     * 0.
     */
    private void insertPersons(List<Person> saveList) {
        for (Person p : saveList) {
            if (DEBUG) {
                String msg = "insert:" + p.getPersonName() + p.getPersonID();
            }
            savePerson(p);
        }
    }

    /**
     * SQL expression for the local calendar days from dateBase to dateField, field day minus base
     * day. Dividing by 1000 turns milliseconds into the seconds 'unixepoch' expects, and date()
     * drops the time, so two instants on the same local day differ by 0. Example: a field at 23:00
     * two days after a base at 01:00 gives 2. dateBase is written into the SQL as a number.
     */
    private String dayDiffSql(String dateField, long dateBase) {
        return "CAST(julianday(date(" + dateField + "/1000,'unixepoch','localtime')) as INTEGER)-CAST(julianday(date(" + dateBase + "/1000,'unixepoch','localtime')) as INTEGER)";
    }

    /**
     * Reads stored affairs joined with their order and order class, as built by the public
     * queryAffairViews; every column looked up below must be in the result. Returns null only when
     * rawQuery gives no cursor.
     */
    private ArrayList<AffairView> queryAffairViews(String sql) {
        Cursor cursor = readableDb.rawQuery(sql, null);
        if (cursor == null) return null;
        ArrayList<AffairView> list = new ArrayList<>();
        //affair
        int affairId = cursor.getColumnIndex("AffairID");
        int affairDate = cursor.getColumnIndex("AffairDate");
        int done = cursor.getColumnIndex("AffairDone");
        int repeatCount = cursor.getColumnIndex("RepeatCount");
        //order
        int orderId = cursor.getColumnIndex("OrderID");
        int orderDate = cursor.getColumnIndex("OrderDate");
        int continueDays = cursor.getColumnIndex("ContinueDays");
        int giftRemind = cursor.getColumnIndex("GiftRemind");
        int calendarShow = cursor.getColumnIndex("CalendarShow");
        int orderTimeEnable = cursor.getColumnIndex("OrderTimeEnable");
        int remindMin = cursor.getColumnIndex("RemindMin");
        int period = cursor.getColumnIndex("OrderPeriod");
        int level = cursor.getColumnIndex("OrderLevel");
        int detail = cursor.getColumnIndex("OrderDetail");
        int enable = cursor.getColumnIndex("OrderEnable");
        int periodType = cursor.getColumnIndex("OrderPeriodType");
        int orderType = cursor.getColumnIndex("OrderType");
        int orderClass = cursor.getColumnIndex("OrderClass");
        int orderClassName = cursor.getColumnIndex("Name");
        int orderClassColor = cursor.getColumnIndex("Color");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            AffairView c = new AffairView();
            c.setAffairDate(cursor.getLong(affairDate));
            c.setAffairID(cursor.getLong(affairId));
            c.setAffairDone(cursor.getInt(done));
            c.setRepeatCount(cursor.getInt(repeatCount));

            Order o = new Order();
            o.setOrderID(cursor.getLong(orderId));
            o.setOrderDate(cursor.getLong(orderDate));
            o.setContinueDays(cursor.getInt(continueDays));
            o.setGiftRemind(cursor.getInt(giftRemind));
            // The CalendarShow column is read into the order's calendar-hide field; updateOrder
            // and insertOrder write it back the same way.
            o.setCalendarHide(cursor.getInt(calendarShow));
            o.setOrderTimeEnable(cursor.getInt(orderTimeEnable));
            o.setRemindMin(cursor.getInt(remindMin));
            o.setOrderPeriod(cursor.getInt(period));
            o.setOrderLevel(cursor.getInt(level));
            o.setOrderDetail(cursor.getString(detail));
            o.setOrderEnable(cursor.getInt(enable));
            o.setOrderPeriodType(cursor.getInt(periodType));
            o.setOrderType(cursor.getInt(orderType));
            o.setOrderClassId(cursor.getInt(orderClass));
            String className = cursor.getString(orderClassName);
            // The class is attached only when the left join found a named class; orders without
            // one keep whatever orderClass an Order starts with.
            if (!TextUtils.isEmpty(className)) {
                OrderClass oc = new OrderClass();
                oc.setId(o.getOrderClassId());
                oc.setName(className);
                oc.setColor(cursor.getInt(orderClassColor));
                o.orderClass = oc;
            }
            c.setOrder(o);
            list.add(c);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Only the name and its pinyin are rewritten for changed contacts; every other stored field is
     * left as it is.
     */
    private void updatePersons(List<Person> updateList) {
        for (Person p : updateList) {
            if (DEBUG) {
                String msg = "update:" + p.getPersonName() + p.getPersonID();
            }
            updatePersonName(p);
        }
    }

    /**
     * Local calendar days from today to dateField, positive when dateField is in the future;
     * getPendingAffairNotifies keeps repeating orders whose value is at most 0, meaning they have
     * started.
     */
    private String dayDiffFromNowSql(String dateField) {
        return "CAST(julianday(date(" + dateField + "/1000,'unixepoch','localtime')) as INTEGER)-CAST(julianday(date('now','localtime')) as INTEGER)";
    }

    /**
     * dateType 0 returns open affairs generated from orders, 1 returns done affairs stored in
     * tbAffair, and 2 returns both, generated ones first. The stored rows are read before
     * generation so collectAffairViews can merge or suppress matching occurrences.
     */
    private List<AffairView> getAffairs(long startTimeMs, int dateType, int dataOffsetDay, boolean isCalendarWeek,
                                        String affairSearchString, String dataSearchString) {
        ArrayList<AffairView> dbAffairs = queryAffairViews(affairSearchString);
        ArrayList<AffairView> result = new ArrayList<>();
        if (dateType == 0 || dateType == 2) {//未完成的
            forEachOrder(dataSearchString, order -> collectAffairViews(startTimeMs, dataOffsetDay, isCalendarWeek, dbAffairs, result, order));
        }

        // Done affairs come only from tbAffair, so a null result from queryAffairViews means none
        // are added.
        if ((dateType == 1 || dateType == 2) && dbAffairs != null) {//已完成的
            for (AffairView c : dbAffairs) {
                if (c.isAffairDone()) result.add(c);
            }
        }
        return result;
    }

    /**
     * Days from dateField to dateBase, base day minus field day, positive when dateField is
     * earlier. queryAffairViews uses it to keep rows dated no more than subDays ahead whose
     * ContinueDays span still reaches the base day.
     */
    private String dayDiffReverseSql(String dateField, long dateBase) {
        return "CAST(julianday(date(" + dateBase + "/1000,'unixepoch','localtime')) as INTEGER)-CAST(julianday(date(" + dateField + "/1000,'unixepoch','localtime')) as INTEGER)";
    }

    /**
     * Runs raw SQL over tbAffair rows and maps them with cursorToAffairs; findAffair uses it for
     * an exact date lookup.
     */
    private ArrayList<Affair> queryAffairs(String sql) {
        Cursor cursor = readableDb.rawQuery(sql, null);
        return cursorToAffairs(cursor);
    }

    /**
     * Days elapsed from dateField to today, today minus field: 0 on the same local day, 1 for
     * yesterday. getPendingAffairNotifies and queryOrders compare it with ContinueDays.
     */
    private String dayDiffToNowSql(String dateField) {
        return "CAST(julianday(date('now','localtime')) as INTEGER)-CAST(julianday(date(" + dateField + "/1000,'unixepoch','localtime')) as INTEGER)";
    }

    /**
     * Contact info rows for a selection, sorted by Type ascending so entries of the same kind stay
     * together.
     */
    private ArrayList<ContactInfo> queryContactInfos(String selection, String[] selectionArgs) {
        Cursor cursor = readableDb.query("tbContactInfo", null, selection, selectionArgs, null, null, "Type ASC");
        return cursorToContactInfos(cursor);
    }

    /**
     * Builds memorial-day entries: for each order row the occurrences inside the window are
     * expanded and each one is prepended to the result. Only the columns read below are set on the
     * Order, so ContinueDays, the calendar flag and the class keep Order's defaults while
     * forEachOccurrence computes the window from them. The list is created before the cursor
     * check, but a null cursor still returns null.
     */
    private List<Memorialday> queryMemorialdays(long startTimeMs, int dataOffsetDay, boolean isCalendarWeek, String sql) {
        ArrayList<Memorialday> list = new ArrayList<>();
        Cursor cursor = readableDb.rawQuery(sql, null);
        if (cursor == null) return null;
        int orderId = cursor.getColumnIndex("OrderID");
        int orderDate = cursor.getColumnIndex("OrderDate");
        int giftRemind = cursor.getColumnIndex("GiftRemind");
        int detail = cursor.getColumnIndex("OrderDetail");
        int level = cursor.getColumnIndex("OrderLevel");
        int period = cursor.getColumnIndex("OrderPeriod");
        int enable = cursor.getColumnIndex("OrderEnable");
        int periodType = cursor.getColumnIndex("OrderPeriodType");
        int orderType = cursor.getColumnIndex("OrderType");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Order o = new Order();
            o.setOrderDate(cursor.getLong(orderDate));
            o.setOrderID(cursor.getLong(orderId));
            o.setGiftRemind(cursor.getInt(giftRemind));
            o.setOrderDetail(cursor.getString(detail));
            o.setOrderLevel(cursor.getInt(level));
            o.setOrderPeriod(cursor.getInt(period));
            o.setOrderEnable(cursor.getInt(enable));
            o.setOrderPeriodType(cursor.getInt(periodType));
            o.setOrderType(cursor.getInt(orderType));

            forEachOccurrence(o, startTimeMs, dataOffsetDay, isCalendarWeek, new AffairTimeCallback() {
                @Override
                public void onAffairTime(long time, int repeatCount) {
                    Memorialday memorialday = new Memorialday();
                    memorialday.setRemindDate(time);
                    memorialday.setRepeatCount(repeatCount);
                    memorialday.setOrder(o);
                    // Prepending puts the latest occurrence of the last order first, reversing the
                    // query's level and date order.
                    list.add(0, memorialday);
                }
            });
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * All matching orders with their class, no placeholder arguments and no row limit.
     */
    private List<Order> queryOrders(String orderRow) {
        return queryOrdersWithCallback(orderRow, null, null, true, 0);
    }

    /**
     * Same as queryOrders but binds args to the ? placeholders in orderRow and appends a limit
     * when it is above 0.
     */
    private List<Order> queryOrdersLimited(String orderRow, String[] args, int limit) {
        return queryOrdersWithCallback(orderRow, args, null, true, limit);
    }

    /**
     * The one reader for tbOrder joined with its class under alias f, so condition fragments may
     * refer to f.Name. orderRow is appended after where as written, so it must be a complete
     * condition. With collect false no list is built and null is returned even on success; callers
     * then rely on callback, which sees each order before the cursor moves on.
     */
    private List<Order> queryOrdersWithCallback(String orderRow, String[] args, OrderCallback callback, boolean collect, int limit) {
        StringBuilder sb = new StringBuilder("select a.*,f.Name,f.Color from tbOrder a left join tbOrderClass f on a.OrderClass=f.ID where ");
        sb.append(orderRow);
        // A limit of 0 or less adds no limit clause.
        if (limit > 0) sb.append(" limit ").append(limit);
        sb.append(";");
        String sql = sb.toString();
        Cursor cursor = readableDb.rawQuery(sql, args);
        if (cursor == null) return null;
        int orderId = cursor.getColumnIndex("OrderID");
        int orderDate = cursor.getColumnIndex("OrderDate");
        int continueDays = cursor.getColumnIndex("ContinueDays");
        int giftRemind = cursor.getColumnIndex("GiftRemind");
        int calendarShow = cursor.getColumnIndex("CalendarShow");
        int orderTimeEnable = cursor.getColumnIndex("OrderTimeEnable");
        int remindMin = cursor.getColumnIndex("RemindMin");
        int detail = cursor.getColumnIndex("OrderDetail");
        int level = cursor.getColumnIndex("OrderLevel");
        int period = cursor.getColumnIndex("OrderPeriod");
        int enable = cursor.getColumnIndex("OrderEnable");
        int periodType = cursor.getColumnIndex("OrderPeriodType");
        int orderType = cursor.getColumnIndex("OrderType");
        int orderClass = cursor.getColumnIndex("OrderClass");
        int orderClassName = cursor.getColumnIndex("Name");
        int orderClassColor = cursor.getColumnIndex("Color");
        List<Order> list = collect ? new ArrayList<>() : null;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Order o = new Order();
            o.setOrderDate(cursor.getLong(orderDate));
            o.setContinueDays(cursor.getInt(continueDays));
            o.setGiftRemind(cursor.getInt(giftRemind));
            o.setCalendarHide(cursor.getInt(calendarShow));
            o.setOrderTimeEnable(cursor.getInt(orderTimeEnable));
            o.setRemindMin(cursor.getInt(remindMin));
            o.setOrderID(cursor.getLong(orderId));
            o.setOrderDetail(cursor.getString(detail));
            o.setOrderLevel(cursor.getInt(level));
            o.setOrderPeriod(cursor.getInt(period));
            o.setOrderEnable(cursor.getInt(enable));
            o.setOrderPeriodType(cursor.getInt(periodType));
            o.setOrderType(cursor.getInt(orderType));
            o.setOrderClassId(cursor.getInt(orderClass));
            String className = cursor.getString(orderClassName);
            if (!TextUtils.isEmpty(className)) {
                OrderClass oc = new OrderClass();
                oc.setId(o.getOrderClassId());
                oc.setName(className);
                oc.setColor(cursor.getInt(orderClassColor));
                o.orderClass = oc;
            }
            if (collect) {
                list.add(o);
            }
            if (callback != null) {
                callback.onOrder(o);
            }
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    /**
     * Streams every order matching orderRow to the callback without building a list; getAffairs
     * uses it to expand each order while the rows are read.
     */
    private void forEachOrder(String orderRow, OrderCallback callback) {
        queryOrdersWithCallback(orderRow, null, callback, false, 0);
    }

    /**
     * First person view for a parameterised query, or null when the cursor is missing or has no
     * rows.
     */
    private PersonView queryFirstPersonView(String selection, String[] args) {
        ArrayList<PersonView> list = queryPersonViewsWithArgs(selection, args);
        if (list == null || list.size() <= 0) return null;
        return list.get(0);
    }

    /**
     * Maps a raw query to PersonView objects without the reminder filter; the SQL must select
     * GroupName, RemindTimeDay, LastContactTime and ContactPeriod, since cursorToPersonViews reads
     * them without checking their index.
     */
    private ArrayList<PersonView> queryPersons(String sql) {
        return queryPersonsWithArgs(sql, null);
    }

    private ArrayList<PersonView> queryPersonsWithArgs(String sql, String[] args) {
        Cursor cursor = readableDb.rawQuery(sql, args);
        return cursorToPersonViews(cursor, false);
    }

    /**
     * Same mapping with the reminder filter on, so only people whose computed overdue days are 0
     * or more come back.
     */
    private ArrayList<PersonView> queryPersonViews(String sql) {
        Cursor cursor = readableDb.rawQuery(sql, null);
        return cursorToPersonViews(cursor, true);
    }

    /**
     * Task-affair links for a where clause on TbTaskAffair; getTaskAffairs passes an AffairID
     * condition.
     */
    private List<TaskAffair> queryTaskAffairs(String selection) {
        Cursor cursor = readableDb.query("TbTaskAffair", null, selection, null, null, null, null);
        return readTaskAffairs(cursor);
    }

    /**
     * Maps a parameterised query with readPersonViews, which reads the full profile and tolerates
     * a missing GroupName or RemindTimeDay column.
     */
    private ArrayList<PersonView> queryPersonViewsWithArgs(String sql, String[] args) {
        Cursor cursor = readableDb.rawQuery(sql, args);
        return readPersonViews(cursor);
    }

    /**
     * First stored person for a selection and sort order, or null when none match.
     */
    private Person queryFirstPerson(String selection, String[] args, String sortOrder) {
        ArrayList<Person> list = queryPersonsWhereOrdered(selection, args, sortOrder);
        if (list == null || list.size() <= 0) return null;
        return list.get(0);
    }

    /**
     * Largest AffairID in tbAffair. toggleTaskAffair and toggleAffairDone call it right after
     * saveAffair to learn the new row's ID, which holds as long as each insert gets an ID above
     * all earlier ones.
     */
    private long queryMaxAffairId() {
        Cursor c = readableDb.rawQuery("select max(AffairID) from tbAffair;", null);
        return readLong(c);
    }

    /**
     * Tasks in TbTask matching selection; a null selection returns every task.
     */
    private List<Task> queryTasks(String selection) {

        final String table = "TbTask";

        Cursor c = readableDb.query(table, null, selection, null, null, null, null);
        if (c == null)
            return null;

        int taskID = c.getColumnIndex("TaskID");
        int orderid = c.getColumnIndex("OrderID");
        int detail = c.getColumnIndex("Detail");

        List<Task> taskList = new ArrayList<Task>();

        c.moveToFirst();
        while (!c.isAfterLast()) {
            Task task = new Task();
            task.setTaskID(c.getLong(taskID));
            task.setOrderID(c.getLong(orderid));
            task.setDetail(c.getString(detail));
            taskList.add(task);
            c.moveToNext();
        }
        c.close();
        return taskList;
    }

    /**
     * Basic person fields for a selection, sorted by PersonNameJP, the pinyin form that savePerson
     * and updatePersonName store.
     */
    private ArrayList<Person> queryPersonsOrderedByName(String selection) {
        return queryPersonsWithOrder(selection, null, "PersonNameJP");
    }

    /**
     * 统计按星期重复的次数，mask 的第 n 位表示星期 n
     */
    private int countWeeklyRepeats(int weekday, int days, int mask) {
        // Each full week adds one repeat for every bit counted by countBits(mask). The leftover
        // days % 7 days are then checked one by one, walking back from weekday. Example: weekday
        // 4, days 10, mask with bits 2 and 4 set: 1 full week gives 2, and the leftover offsets 2,
        // 1, 0 hit weekdays 2, 3, 4, which adds 2 more, so the result is 4.
        int repeatCount = (days / 7) * countBits(mask);
        for (int offset = days % 7 - 1; offset >= 0; offset--) {
            int previousWeekday = weekday - offset;
            // Steps that fall before Sunday wrap into the previous week: weekday 2 minus offset 3
            // gives -1, which becomes 6, Friday.
            if (previousWeekday <= 0) {
                previousWeekday += 7;
            }
            if ((mask & (1 << previousWeekday)) != 0) {
                repeatCount++;
            }
        }
        return repeatCount;
    }

    private ArrayList<Person> queryPersonsOrderedByNameArgs(String selection, String[] selectionArgs) {
        return queryPersonsWithOrder(selection, selectionArgs, "PersonNameJP");
    }

    /**
     * Reads tbPerson through readBasicPersons, which fills only the core columns such as name,
     * level, ToCall and ShowOrder.
     */
    private ArrayList<Person> queryPersonsWithOrder(String selection, String[] selectionArgs, String orderBy) {
        return readBasicPersons(readableDb.query("tbPerson", null, selection, selectionArgs, null, null, orderBy));
    }

    /**
     * Raw SQL variant; the query must select every column readBasicPersons reads, as
     * getGroupPersons and getPersonsByOrderId do.
     */
    private ArrayList<Person> queryPersonsRaw(String sql) {
        return readBasicPersons(readableDb.rawQuery(sql, null));
    }

    /// <summary>
    /// 根据条件查询联系人信息
    /// </summary>
    private ArrayList<Person> queryPersonsWhere(String selection) {
        return queryPersonsWhereOrdered(selection, null, null);
    }

    private ArrayList<Person> queryPersonsWhereArgs(String selection, String[] selectionArgs) {
        return queryPersonsWhereOrdered(selection, selectionArgs, null);
    }

    /**
     * Reads whole tbPerson rows through readFullPersons, so every profile field is filled.
     */
    private ArrayList<Person> queryPersonsWhereOrdered(String selection, String[] selectionArgs, String orderBy) {
        return readFullPersons(readableDb.query("tbPerson", null, selection, selectionArgs, null, null, orderBy));
    }

    /**
     * Highest PersonLevel first, then by pinyin name; readLimitedPersons with limit 0 returns
     * every row.
     */
    private List<Person> listPersonsByLevel(String selection) {
        return queryPersonList(selection, null, "PersonLevel desc, PersonNameJP", 0);
    }

    private List<Person> listPersonsByLevelArgs(String selection, String[] selectionArgs) {
        return queryPersonList(selection, selectionArgs, "PersonLevel desc, PersonNameJP", 0);
    }

    private List<Person> queryPersonList(String selection, String[] selectionArgs, String orderBy, int limit) {
        return readLimitedPersons(readableDb.query("tbPerson", null, selection, selectionArgs, null, null, orderBy), limit);
    }

    /**
     * Condition for people whose solar birthday has the same month and day as date in local time,
     * with remind type 0 or 2 and HasBirthday 1 or 2. Calendar.MONTH counts from 0, so the SQL
     * subtracts 1 from strftime's month: a date in March has MONTH 2, and a stored March birthday
     * gives 3 - 1 = 2. The birth year is ignored.
     */
    private String birthdaySolarSelection(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return "((BirthdayRemindType=0 or BirthdayRemindType=2) and (HasBirthday=1 or HasBirthday=2) and CAST(strftime('%m',date(Birthday/1000,'unixepoch','localtime')) as INTEGER)-1=" + calendar.get(Calendar.MONTH) + " and CAST(strftime('%d',date(Birthday/1000,'unixepoch','localtime')) as INTEGER)=" + calendar.get(Calendar.DAY_OF_MONTH) + ")";
    }

    /**
     * Maps a raw query with readPersonViewsWithGroup, which needs GroupName and RemindTimeDay in
     * the result.
     */
    private ArrayList<PersonView> queryPersonViewsRaw(String sql, String[] whereArg) {
        return readPersonViewsWithGroup(readableDb.rawQuery(sql, whereArg));
    }

    /**
     * 公历生日在接下来 7 天内（不含当天）的礼物提醒条件
     */
    private String upcomingBirthdaySelection(long date) {
        // Adding 604800000 ms moves 7 days ahead, giving the window (d1, d2] that excludes date
        // itself. From month 6 day 28 the end is month 7 day 5, so the else branch matches month 6
        // after day 28 or month 7 up to day 5; the months-between clause is empty for consecutive
        // months. Across a year end m1 is 12 and m2 is 1, so that clause matches nothing and the
        // first two cover the remaining days.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        int m1 = calendar.get(Calendar.MONTH) + 1;
        int d1 = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(date + 604800000L);
        int m2 = calendar.get(Calendar.MONTH) + 1;
        int d2 = calendar.get(Calendar.DAY_OF_MONTH);
        String filter;
        // Both ends fall in one month, so a single day range within that month is enough.
        if (m1 == m2 && d1 < d2) {
            filter = "((BirthdayRemindType=0 or BirthdayRemindType=2) and (HasBirthday=1 or HasBirthday=2) and GiftRemind>0 "
                    + " and CAST(strftime('%m',date(Birthday/1000,'unixepoch','localtime')) as INTEGER)=" + m1 + " and CAST(strftime('%d',date(Birthday/1000,'unixepoch','localtime')) as INTEGER)>" + d1 + " and CAST(strftime('%d',date(Birthday/1000,'unixepoch','localtime')) as INTEGER)<=" + d2 + ")";
        } else {
            filter = "((BirthdayRemindType=0 or BirthdayRemindType=2) and (HasBirthday=1 or HasBirthday=2) and GiftRemind>0 "
                    + " and ((CAST(strftime('%m',date(Birthday/1000,'unixepoch','localtime')) as INTEGER)=" + m1 + " and CAST(strftime('%d',date(Birthday/1000,'unixepoch','localtime')) as INTEGER)>" + d1 + ") or (CAST(strftime('%m',date(Birthday/1000,'unixepoch','localtime')) as INTEGER)=" + m2 + " and CAST(strftime('%d',date(Birthday/1000,'unixepoch','localtime')) as INTEGER)<=" + d2 + ") or (CAST(strftime('%m',date(Birthday/1000,'unixepoch','localtime')) as INTEGER)>" + m1 + " and CAST(strftime('%m',date(Birthday/1000,'unixepoch','localtime')) as INTEGER)<" + m2 + ")))";
        }
        return filter;
    }

    /// <summary>
    /// 返回affairList
    /// </summary>
    private ArrayList<Affair> cursorToAffairs(Cursor c) {
        if (c == null)
            return null;

        // Maps plain tbAffair rows; OrderID is kept as a number only, with no Order attached.
        int affairID = c.getColumnIndex("AffairID");
        int affairDate = c.getColumnIndex("AffairDate");
        int affairDone = c.getColumnIndex("AffairDone");
        int repeatCount = c.getColumnIndex("RepeatCount");
        int orderID = c.getColumnIndex("OrderID");

        ArrayList<Affair> affairList = new ArrayList<Affair>();

        c.moveToFirst();
        while (!c.isAfterLast()) {
            Affair affair = new Affair();
            affair.setAffairID(c.getLong(affairID));
            affair.setAffairDate(c.getLong(affairDate));
            affair.setAffairDone(c.getInt(affairDone));
            affair.setRepeatCount(c.getInt(repeatCount));
            affair.setOrderID(c.getLong(orderID));
            affairList.add(affair);
            c.moveToNext();
        }
        c.close();
        return affairList;
    }

    /**
     * Same as birthdaySolarSelection but also requires GiftRemind above 0; queryBirthdayViews
     * applies it to each of the 7 following days.
     */
    private String giftSolarSelection(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return "((BirthdayRemindType=0 or BirthdayRemindType=2) and (HasBirthday=1 or HasBirthday=2) and GiftRemind>0 and CAST(strftime('%m',date(Birthday/1000,'unixepoch','localtime')) as INTEGER)-1=" + calendar.get(Calendar.MONTH) + " and CAST(strftime('%d',date(Birthday/1000,'unixepoch','localtime')) as INTEGER)=" + calendar.get(Calendar.DAY_OF_MONTH) + ")";
    }

    private ArrayList<ContactInfo> cursorToContactInfos(Cursor c) {
        if (c == null)
            return null;
        // ID goes into the public id field, which updateContactInfo later uses as its key.
        int id = c.getColumnIndex("ID");
        int personID = c.getColumnIndex("PersonID");
        int Type = c.getColumnIndex("Type");
        int Value1 = c.getColumnIndex("Value1");
        int Value2 = c.getColumnIndex("Value2");
        int Value3 = c.getColumnIndex("Value3");
        int Remark = c.getColumnIndex("Remark");

        ArrayList<ContactInfo> personList = new ArrayList<ContactInfo>();

        c.moveToFirst();
        while (!c.isAfterLast()) {
            ContactInfo ptoc = new ContactInfo();
            ptoc.id = c.getLong(id);
            ptoc.setPersonID(c.getString(personID));
            ptoc.setType(c.getInt(Type));
            ptoc.setValue1(c.getString(Value1));
            ptoc.setValue2(c.getString(Value2));
            ptoc.setValue3(c.getString(Value3));
            ptoc.setRemark(c.getString(Remark));
            personList.add(ptoc);
            c.moveToNext();
        }
        c.close();
        return personList;
    }

    /**
     * Lunar counterpart for remind type 0 or 3 and HasBirthday 1 or 3: compares the stored lunar
     * month and day with date converted to the lunar calendar. When conversion yields null or
     * throws, the text () is returned in place of a condition.
     */
    private String birthdayLunarSelection(long date) {
        try {
            LunarCalendar calendar = DateUtils.toLunar(date);
            if (calendar == null) return "()";
            return "((BirthdayRemindType=0 or BirthdayRemindType=3) and (HasBirthday=1 or HasBirthday=3) and BirthdayLunarMonth="
                    + calendar.getMonth() + " and BirthdayLunarDay=" + calendar.getDay() + ")";
        } catch (Exception ex) {
            return "()";
        }
    }

    /**
     * 从游标读取第一个组
     */
    private Group cursorToGroup(Cursor c) {
        // Only the first row is mapped. Each column is read only when the cursor has it (index 0
        // or more), so narrower selects work; an empty cursor gives null.
        if (c == null)
            return null;
        Group group = null;

        if (c.moveToFirst()) {
            int groupID = c.getColumnIndex("GroupID");
            int groupName = c.getColumnIndex("GroupName");
            int remindTimeDay = c.getColumnIndex("RemindTimeDay");
            int showOrder = c.getColumnIndex("ShowOrder");
            int superID = c.getColumnIndex("SuperID");

            group = new Group();
            if (groupID >= 0) {
                group.setGroupID(c.getLong(groupID));
            }
            if (groupName >= 0) {
                group.setGroupName(c.getString(groupName));
            }
            if (remindTimeDay >= 0) {
                group.setRemindTimeDay(c.getInt(remindTimeDay));
            }
            if (showOrder >= 0) {
                group.setShowOrder(c.getLong(showOrder));
            }
            if (superID >= 0) {
                group.setSuperID(c.getLong(superID));
            }
        }
        c.close();
        return group;
    }

    /**
     * 农历生日在接下来 7 天内（不含当天）的礼物提醒条件
     */
    private String upcomingLunarGiftSelection(long date) {
        // Lunar version of upcomingBirthdaySelection: the window (d1, d2] comes from the lunar
        // dates of date and date plus 7 days, split over two lunar months when it crosses a month
        // end. A failed conversion of either date returns ().
        try {
            LunarCalendar calendar1 = DateUtils.toLunar(date);
            if (calendar1 == null) return "()";
            int m1 = calendar1.getMonth();
            int d1 = calendar1.getDay();
            LunarCalendar calendar2 = DateUtils.toLunar(date + 604800000L);
            if (calendar2 == null) return "()";
            int m2 = calendar2.getMonth();
            int d2 = calendar2.getDay();
            String filter;
            if (m1 == m2 && d1 < d2) {
                filter = "((BirthdayRemindType=0 or BirthdayRemindType=3) and (HasBirthday=1 or HasBirthday=3) and GiftRemind>0 "
                        + " and BirthdayLunarMonth=" + m1 + " and BirthdayLunarDay>" + d1 + " and BirthdayLunarDay<=" + d2 + ")";
            } else {
                filter = "((BirthdayRemindType=0 or BirthdayRemindType=3) and (HasBirthday=1 or HasBirthday=3) and GiftRemind>0 "
                        + " and ((BirthdayLunarMonth=" + m1 + " and BirthdayLunarDay>" + d1 + ") or (BirthdayLunarMonth=" + m2 + " and BirthdayLunarDay<=" + d2 + ") or (BirthdayLunarMonth>" + m1 + " and BirthdayLunarMonth<" + m2 + ")))";
            }
            return filter;
        } catch (Exception ex) {
            return "()";
        }
    }

    private ArrayList<GroupView> cursorToGroupViews(Cursor c) {
        return cursorToGroupViewsSorted(c, null);
    }

    /**
     * Lunar birthday on date with a gift reminder set; used together with giftSolarSelection for
     * the 7-day gift look-ahead.
     */
    private String giftLunarSelection(long date) {
        try {
            LunarCalendar calendar = DateUtils.toLunar(date);
            if (calendar == null) return "()";
            return "((BirthdayRemindType=0 or BirthdayRemindType=3) and (HasBirthday=1 or HasBirthday=3) and GiftRemind>0 and BirthdayLunarMonth="
                    + calendar.getMonth() + " and BirthdayLunarDay=" + calendar.getDay() + ")";
        } catch (Exception ex) {
            return "()";
        }
    }

    /**
     * Maps group rows with the member count and super-group name when present. sortColumn names
     * the column read as ShowOrder; getGroupViews passes show, its computed value that falls back
     * to GroupID when ShowOrder is 0 or null. Any column the query lacks is skipped.
     */
    private ArrayList<GroupView> cursorToGroupViewsSorted(Cursor c, String sortColumn) {
        if (c == null)
            return null;

        int groupID = c.getColumnIndex("GroupID");
        int groupName = c.getColumnIndex("GroupName");
        int remindTimeDay = c.getColumnIndex("RemindTimeDay");
        int showOrder = c
                .getColumnIndex(TextUtils.isEmpty(sortColumn) ? "ShowOrder"
                        : sortColumn);
        int superID = c.getColumnIndex("SuperID");
        int superName = c.getColumnIndex("SuperName");
        int personCount = c.getColumnIndex("PersonCount");

        ArrayList<GroupView> groupViewList = new ArrayList<GroupView>();
        c.moveToFirst();
        while (!c.isAfterLast()) {
            GroupView groupView = new GroupView();
            if (groupID >= 0) {
                groupView.setGroupID(c.getLong(groupID));
            }
            if (groupName >= 0) {
                groupView.setGroupName(c.getString(groupName));
            }
            if (remindTimeDay >= 0) {
                groupView.setRemindTimeDay(c.getInt(remindTimeDay));
            }
            if (showOrder >= 0) {
                groupView.setShowOrder(c.getLong(showOrder));
            }
            if (superID >= 0) {
                groupView.setSuperID(c.getLong(superID));
            }
            if (superName >= 0) {
                groupView.setSuperName(c.getString(superName));
            }
            if (personCount >= 0) {
                groupView.setPersonCount(c.getInt(personCount));
            }

            groupViewList.add(groupView);
            c.moveToNext();
        }
        c.close();
        return groupViewList;
    }

    /**
     * 获取组信息列表
     */
    private ArrayList<Group> cursorToGroups(Cursor c) {
        return cursorToGroupsSorted(c, null);
    }

    /**
     * 判断周期事务在目标日期是否发生，发生则生成对应的事务视图
     */
    private AffairView buildAffairView(Order order, long targetDate) {
        // Decides whether order occurs exactly on targetDate without scanning a window, returning
        // an unsaved AffairView with its repeat count, or null. Dates before the order date never
        // occur.
        long startDate = order.getOrderDate();
        if (startDate > targetDate) {
            return null;
        }

        int repeatCount;
        if (order.getOrderPeriodType() == 0) {
            // A one-off order occurs only when targetDate equals the order date to the
            // millisecond.
            if (startDate != targetDate) {
                return null;
            }
            repeatCount = 0;
        } else {
            int days = DateUtils.daysBetween(startDate, targetDate);
            if (order.getOrderPeriodType() == 1) {
                // Example: period 3 with 12 days since the order gives repeat 4; 13 days give
                // null.
                if (days % order.getOrderPeriod() != 0) {
                    return null;
                }
                repeatCount = days / order.getOrderPeriod();
            } else if (order.getOrderPeriodType() == 2) {
                // Example: a two-week period needs a multiple of 14 days, and 28 days give repeat
                // 2.
                if (days % (order.getOrderPeriod() * 7) != 0) {
                    return null;
                }
                repeatCount = days / (order.getOrderPeriod() * 7);
            } else {
                // The order date moved forward by whole days, so the calendar fields compared
                // below come from targetDate's day at the order's time of day.
                long effectiveDate = DateUtils.addDays(startDate, days);
                if (order.getOrderPeriodType() == 3) {
                    days = DateUtils.monthsBetween(startDate, effectiveDate);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(startDate);
                    int day1 = calendar.get(Calendar.DATE);
                    calendar.setTimeInMillis(effectiveDate);
                    int day2 = calendar.get(Calendar.DATE);
                    // The month count must be a multiple of the period and the day of month must
                    // equal the order's.
                    if (days % order.getOrderPeriod() != 0 || day1 != day2) {
                        return null;
                    }
                    repeatCount = days / order.getOrderPeriod();
                } else if (order.getOrderPeriodType() == 4) {
                    days = DateUtils.yearsBetween(startDate, effectiveDate);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(startDate);
                    int month1 = calendar.get(Calendar.MONTH);
                    int day1 = calendar.get(Calendar.DATE);
                    calendar.setTimeInMillis(effectiveDate);
                    int month2 = calendar.get(Calendar.MONTH);
                    int day2 = calendar.get(Calendar.DATE);
                    // Month and day must equal the order date's, and the year count must be a
                    // multiple of the period.
                    if (days % order.getOrderPeriod() != 0 || month1 != month2 || day1 != day2) {
                        return null;
                    }
                    repeatCount = days / order.getOrderPeriod();
                } else if (order.getOrderPeriodType() == 5) {
                    days = DateUtils.lunarMonthsBetween(startDate, effectiveDate);
                    LunarCalendar calendar1 = DateUtils.toLunar(startDate);
                    LunarCalendar calendar2 = DateUtils.toLunar(effectiveDate);
                    // A null lunar conversion rejects the date; otherwise the lunar day must match
                    // and the lunar month count must be a multiple of the period.
                    if (days % order.getOrderPeriod() != 0 || calendar1 == null || calendar2 == null || calendar1.getDay() != calendar2.getDay()) {
                        return null;
                    }
                    repeatCount = days / order.getOrderPeriod();
                } else if (order.getOrderPeriodType() == 6) {
                    days = DateUtils.lunarYearsBetween(startDate, effectiveDate);
                    LunarCalendar calendar1 = DateUtils.toLunar(startDate);
                    LunarCalendar calendar2 = DateUtils.toLunar(effectiveDate);
                    if (calendar1 == null || calendar2 == null || days % order.getOrderPeriod() != 0 || calendar1.getMonth() != calendar2.getMonth() || calendar1.getDay() != calendar2.getDay()) {
                        return null;
                    }
                    repeatCount = days / order.getOrderPeriod();
                } else if (order.getOrderPeriodType() == 7) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(effectiveDate);
                    int day = calendar.get(Calendar.DAY_OF_WEEK);
                    // Days whose weekday bit is clear in the mask are rejected, as in
                    // forEachOccurrence.
                    if ((order.getOrderPeriod() & (1 << day)) == 0) {
                        return null;
                    }
                    repeatCount = countWeeklyRepeats(day, days, order.getOrderPeriod());
                } else {
                    // Period types outside 0 to 7 never occur.
                    return null;
                }
            }
        }

        // The view carries no AffairID; callers that store it get one through saveAffair.
        AffairView affair = new AffairView();
        affair.setAffairDate(targetDate);
        affair.setOrder(order);
        affair.setAffairDone(0);
        affair.setRepeatCount(repeatCount);
        return affair;
    }

    /**
     * Group version of cursorToGroupViewsSorted without count or super-group name; getGroups
     * passes the computed show column.
     */
    private ArrayList<Group> cursorToGroupsSorted(Cursor c, String sortColumn) {
        if (c == null)
            return null;

        int groupID = c.getColumnIndex("GroupID");
        int groupName = c.getColumnIndex("GroupName");
        int remindTimeDay = c.getColumnIndex("RemindTimeDay");
        int showOrder = c
                .getColumnIndex(TextUtils.isEmpty(sortColumn) ? "ShowOrder"
                        : sortColumn);
        int superID = c.getColumnIndex("SuperID");

        ArrayList<Group> groupViewList = new ArrayList<Group>();
        c.moveToFirst();
        while (!c.isAfterLast()) {
            Group groupView = new Group();
            if (groupID >= 0) {
                groupView.setGroupID(c.getLong(groupID));
            }
            if (groupName >= 0) {
                groupView.setGroupName(c.getString(groupName));
            }
            if (remindTimeDay >= 0) {
                groupView.setRemindTimeDay(c.getInt(remindTimeDay));
            }
            if (showOrder >= 0) {
                groupView.setShowOrder(c.getLong(showOrder));
            }
            if (superID >= 0) {
                groupView.setSuperID(c.getLong(superID));
            }
            groupViewList.add(groupView);
            c.moveToNext();
        }
        c.close();
        return groupViewList;
    }

    /**
     * 从游标读取联系人视图列表；isRemindFilter 为 true 时只保留已到提醒时间的联系人
     */
    private ArrayList<PersonView> cursorToPersonViews(Cursor c,
                                                      boolean isRemindFilter) {
        if (c == null)
            return null;
        int personID = c.getColumnIndex("PersonID");
        int personName = c.getColumnIndex("PersonName");
        int personNameJP = c.getColumnIndex("PersonNameJP");

        int lastContactTime = c.getColumnIndex("LastContactTime");
        int contactPeriod = c.getColumnIndex("ContactPeriod");
        int personLevel = c.getColumnIndex("PersonLevel");
        int hasBirthday = c.getColumnIndex("HasBirthday");
        int sex = c.getColumnIndex("Sex");
        int showOrder = c.getColumnIndex("ShowOrder");
        int groupName = c.getColumnIndex("GroupName");
        int remindTimeDay = c.getColumnIndex("RemindTimeDay");

        int conHisID = c.getColumnIndex("ConHisID");
        int conHisTime = c.getColumnIndex("ConHisTime");
        int conHisType = c.getColumnIndex("ConHisType");
        int conHisMark = c.getColumnIndex("ConHisMark");
        int conHisCnt = c.getColumnIndex("ConHisCnt");

        int noteID = c.getColumnIndex("NoteID");
        int noteTime = c.getColumnIndex("NoteTime");
        int noteContent = c.getColumnIndex("NoteContent");
        int notePNum = c.getColumnIndex("NotePNum");

        ArrayList<PersonView> personList = new ArrayList<PersonView>();
        c.moveToFirst();
        while (!c.isAfterLast()) {
            PersonView p = new PersonView();
            p.setLastContactTime(c.getLong(lastContactTime));
            p.setContactPeriod(c.getInt(contactPeriod));
            // minGroupRemind is read without an index check, so every query routed here must
            // select RemindTimeDay, even as a constant 0.
            p.minGroupRemind = c.getInt(remindTimeDay);
            p.setLastTimePassDay(DateUtils.daysSince(p.getLastContactTime()));
            int lastTimePassDay;
            // Overdue days are days since last contact minus the personal ContactPeriod when set,
            // otherwise minus the smallest group reminder; -99999 when neither is set, which the
            // remind filter always drops. Example: last contact 10 days ago with ContactPeriod 7
            // gives 3.
            if (p.getContactPeriod() > 0) {
                lastTimePassDay = p.getLastTimePassDay()
                        - p.getContactPeriod();
            } else if (p.minGroupRemind <= 0) {
                lastTimePassDay = -99999;
            } else {
                lastTimePassDay = p.getLastTimePassDay() - p.minGroupRemind;
            }

            p.setRemindTimePassDay(lastTimePassDay);

            // Without the filter every row is kept; with it only rows whose period has been
            // reached or passed.
            if (!isRemindFilter || p.getRemindTimePassDay() >= 0) {
                p.setPersonID(c.getString(personID));
                p.setPersonName(c.getString(personName));
                p.setPersonNameJP(c.getString(personNameJP));
                p.setPersonLevel(c.getInt(personLevel));
                p.setHasBirthday(c.getInt(hasBirthday));
                p.setSex(c.getInt(sex));
                if (showOrder >= 0) {
                    p.setShowOrder(c.getLong(showOrder));
                }
                p.groupName = c.getString(groupName);
                // The latest contact history comes from the columns joined from
                // getContactHistorySql; the index check and the ID above 0 skip queries without
                // that join and people without history.
                if (conHisID >= 0) {
                    long b = c.getLong(conHisID);
                    if (b > 0) {
                        ContactHistory history = new ContactHistory();
                        history.id = b;
                        history.time = c.getLong(conHisTime);
                        history.type = c.getInt(conHisType);
                        history.mark = c.getString(conHisMark);
                        history.cnt = c.getInt(conHisCnt);
                        p.lastContactHistory = history;
                    }
                }

                // Same pattern for the latest note joined from getNoteSql.
                if (noteID >= 0) {
                    long nid = c.getLong(noteID);
                    if (nid > 0) {
                        Note note = new Note();
                        note.nid = nid;
                        note.time = c.getLong(noteTime);
                        note.content = c.getString(noteContent);
                        note.pnum = c.getInt(notePNum);
                        p.lastNote = note;
                    }
                }

                personList.add(p);
            }
            c.moveToNext();
        }
        c.close();

        return personList;
    }

    private ArrayList<PersonView> readPersonViews(Cursor cursor) {
        // Reads the full profile into PersonView objects. searchPersonsWithLimit selects from
        // tbPerson alone, so GroupName and RemindTimeDay are absent there, and the index checks
        // below leave groupName and minGroupRemind unset.
        if (cursor == null) return null;
        int indexPersonID = cursor.getColumnIndex("PersonID");
        int indexPersonName = cursor.getColumnIndex("PersonName");
        int indexPersonNameJP = cursor.getColumnIndex("PersonNameJP");
        int indexLastContactTime = cursor.getColumnIndex("LastContactTime");
        int indexContactPeriod = cursor.getColumnIndex("ContactPeriod");
        int indexPersonLevel = cursor.getColumnIndex("PersonLevel");
        int indexHasBirthday = cursor.getColumnIndex("HasBirthday");
        int indexBirthday = cursor.getColumnIndex("Birthday");
        int indexBirthdayLunarYear = cursor.getColumnIndex("BirthdayLunarYear");
        int indexBirthdayLunarMonth = cursor.getColumnIndex("BirthdayLunarMonth");
        int indexBirthdayLunarMonthLeap = cursor.getColumnIndex("BirthdayLunarMonthLeap");
        int indexBirthdayLunarDay = cursor.getColumnIndex("BirthdayLunarDay");
        int indexBirthdayRemindType = cursor.getColumnIndex("BirthdayRemindType");
        int indexGiftRemind = cursor.getColumnIndex("GiftRemind");
        int indexNativePlace = cursor.getColumnIndex("NativePlace");
        int indexLivePlace = cursor.getColumnIndex("LivePlace");
        int indexWorkExp = cursor.getColumnIndex("WorkExp");
        int indexEdu = cursor.getColumnIndex("Edu");
        int indexEduExp = cursor.getColumnIndex("EduExp");
        int indexCommunity = cursor.getColumnIndex("Community");
        int indexCharacter = cursor.getColumnIndex("Character");
        int indexHobbies = cursor.getColumnIndex("Hobbies");
        int indexExperience = cursor.getColumnIndex("Experience");
        int indexAchievement = cursor.getColumnIndex("Achievement");
        int indexFamily = cursor.getColumnIndex("Family");
        int indexHowKnow = cursor.getColumnIndex("HowKnow");
        int indexRemarks = cursor.getColumnIndex("Remarks");
        int indexToCall = cursor.getColumnIndex("ToCall");
        int indexIndustry = cursor.getColumnIndex("Industry");
        int indexIndustryDes = cursor.getColumnIndex("IndustryDes");
        int indexSex = cursor.getColumnIndex("Sex");
        int indexWhenKnow = cursor.getColumnIndex("WhenKnow");
        int indexRelate = cursor.getColumnIndex("Relate");
        int indexRelateDes = cursor.getColumnIndex("RelateDes");
        int indexNation = cursor.getColumnIndex("Nation");
        int indexRelige = cursor.getColumnIndex("Relige");
        int indexGroupName = cursor.getColumnIndex("GroupName");
        int indexRemindTime = cursor.getColumnIndex("RemindTimeDay");

        int indexShowOrder = cursor.getColumnIndex("ShowOrder");

        ArrayList<PersonView> list = new ArrayList<>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            PersonView e = new PersonView();
            e.setPersonID(cursor.getString(indexPersonID));
            e.setPersonName(cursor.getString(indexPersonName));
            e.setPersonNameJP(cursor.getString(indexPersonNameJP));
            e.setLastContactTime(cursor.getLong(indexLastContactTime));
            e.setContactPeriod(cursor.getInt(indexContactPeriod));
            e.setPersonLevel(cursor.getInt(indexPersonLevel));
            e.setHasBirthday(cursor.getInt(indexHasBirthday));
            e.setBirthday(cursor.getLong(indexBirthday));
            e.setBirthdayLunarYear(cursor.getInt(indexBirthdayLunarYear));
            e.setBirthdayLunarMonth(cursor.getInt(indexBirthdayLunarMonth));
            e.setBirthdayLunarMonthLeap(cursor.getInt(indexBirthdayLunarMonthLeap));
            e.setBirthdayLunarDay(cursor.getInt(indexBirthdayLunarDay));
            e.setBirthdayRemindType(cursor.getInt(indexBirthdayRemindType));
            e.setGiftRemind(cursor.getInt(indexGiftRemind));

            e.setNativePlace(cursor.getString(indexNativePlace));
            e.setLivePlace(cursor.getString(indexLivePlace));
            e.setWorkExp(cursor.getString(indexWorkExp));
            e.setEdu(cursor.getInt(indexEdu));
            e.setEduExp(cursor.getString(indexEduExp));
            e.setCommunity(cursor.getString(indexCommunity));
            e.setCharacter(cursor.getString(indexCharacter));
            e.setHobbies(cursor.getString(indexHobbies));
            e.setExperience(cursor.getString(indexExperience));
            e.setAchievement(cursor.getString(indexAchievement));
            e.setFamily(cursor.getString(indexFamily));
            e.setHowKnow(cursor.getString(indexHowKnow));
            e.setRemarks(cursor.getString(indexRemarks));

            e.setToCall(cursor.getString(indexToCall));
            e.setIndustry(cursor.getString(indexIndustry));
            e.setIndustryDes(cursor.getString(indexIndustryDes));
            e.setSex(cursor.getInt(indexSex));
            e.setWhenKnow(cursor.getLong(indexWhenKnow));
            e.setRelate(cursor.getInt(indexRelate));
            e.setRelateDes(cursor.getString(indexRelateDes));
            e.setNation(cursor.getInt(indexNation));
            e.setRelige(cursor.getInt(indexRelige));
            if (indexGroupName >= 0) {
                e.groupName = cursor.getString(indexGroupName);
            }
            if (indexRemindTime >= 0) {
                e.minGroupRemind = cursor.getInt(indexRemindTime);
            }
            e.setLastTimePassDay(DateUtils.daysSince(e.getLastContactTime()));
            // Same overdue rule as cursorToPersonViews; the fallback -(Integer.MAX_VALUE / 21475)
            // evaluates to -99999, the value used there.
            if (e.getContactPeriod() > 0) {  //自定义联系人自定义联系期
                e.setRemindTimePassDay(e.getLastTimePassDay() - e.getContactPeriod());
            } else {
                int remindDay;
                if (e.minGroupRemind > 0) { //所在的小组，有设置联系期
                    remindDay = e.getLastTimePassDay() - e.minGroupRemind;
                } else remindDay = -(Integer.MAX_VALUE / 21475);  //哪个组都没有设置联系期

                e.setRemindTimePassDay(remindDay);
            }

            // ShowOrder is read without an index check, so callers must select it; the a.* and
            // select * queries routed here include it.
            e.setShowOrder(cursor.getLong(indexShowOrder));

            list.add(e);
        }
        cursor.close();
        return list;
    }

    /**
     * Core columns only, each read without an index check, so every query passed in must select
     * them all.
     */
    private ArrayList<Person> readBasicPersons(Cursor cursor) {
        if (cursor == null) return null;
        int indexPersonID = cursor.getColumnIndex("PersonID");
        int indexPersonName = cursor.getColumnIndex("PersonName");
        int indexPersonNameJP = cursor.getColumnIndex("PersonNameJP");
        int indexLastContactTime = cursor.getColumnIndex("LastContactTime");
        int indexContactPeriod = cursor.getColumnIndex("ContactPeriod");
        int indexPersonLevel = cursor.getColumnIndex("PersonLevel");
        int indexHasBirthday = cursor.getColumnIndex("HasBirthday");
        int indexToCall = cursor.getColumnIndex("ToCall");
        int indexSex = cursor.getColumnIndex("Sex");
        int indexShowOrder = cursor.getColumnIndex("ShowOrder");

        ArrayList<Person> list = new ArrayList<>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            Person per = new Person();
            per.setPersonID(cursor.getString(indexPersonID));
            per.setPersonName(cursor.getString(indexPersonName));
            per.setPersonNameJP(cursor.getString(indexPersonNameJP));
            per.setLastContactTime(cursor.getLong(indexLastContactTime));
            per.setContactPeriod(cursor.getInt(indexContactPeriod));
            per.setPersonLevel(cursor.getInt(indexPersonLevel));
            per.setHasBirthday(cursor.getInt(indexHasBirthday));

            per.setToCall(cursor.getString(indexToCall));
            per.setSex(cursor.getInt(indexSex));
            per.setShowOrder(cursor.getLong(indexShowOrder));
            list.add(per);
        }
        cursor.close();
        return list;
    }

    /**
     * Every stored person column; used by queryPersonsWhere and its variants, whose queries select
     * whole rows.
     */
    private ArrayList<Person> readFullPersons(Cursor cursor) {
        if (cursor == null) return null;
        int indexPersonID = cursor.getColumnIndex("PersonID");
        int indexPersonName = cursor.getColumnIndex("PersonName");
        int indexPersonNameJP = cursor.getColumnIndex("PersonNameJP");
        int indexLastContactTime = cursor.getColumnIndex("LastContactTime");
        int indexContactPeriod = cursor.getColumnIndex("ContactPeriod");
        int indexPersonLevel = cursor.getColumnIndex("PersonLevel");
        int indexHasBirthday = cursor.getColumnIndex("HasBirthday");
        int indexBirthday = cursor.getColumnIndex("Birthday");
        int indexBirthdayLunarYear = cursor.getColumnIndex("BirthdayLunarYear");
        int indexBirthdayLunarMonth = cursor.getColumnIndex("BirthdayLunarMonth");
        int indexBirthdayLunarMonthLeap = cursor.getColumnIndex("BirthdayLunarMonthLeap");
        int indexBirthdayLunarDay = cursor.getColumnIndex("BirthdayLunarDay");
        int indexBirthdayRemindType = cursor.getColumnIndex("BirthdayRemindType");
        int indexGiftRemind = cursor.getColumnIndex("GiftRemind");
        int indexNativePlace = cursor.getColumnIndex("NativePlace");
        int indexLivePlace = cursor.getColumnIndex("LivePlace");
        int indexWorkExp = cursor.getColumnIndex("WorkExp");
        int indexEdu = cursor.getColumnIndex("Edu");
        int indexEduExp = cursor.getColumnIndex("EduExp");
        int indexCommunity = cursor.getColumnIndex("Community");
        int indexCharacter = cursor.getColumnIndex("Character");
        int indexHobbies = cursor.getColumnIndex("Hobbies");
        int indexExperience = cursor.getColumnIndex("Experience");
        int indexAchievement = cursor.getColumnIndex("Achievement");
        int indexFamily = cursor.getColumnIndex("Family");
        int indexHowKnow = cursor.getColumnIndex("HowKnow");
        int indexRemarks = cursor.getColumnIndex("Remarks");
        int indexToCall = cursor.getColumnIndex("ToCall");
        int indexIndustry = cursor.getColumnIndex("Industry");
        int indexIndustryDes = cursor.getColumnIndex("IndustryDes");
        int indexSex = cursor.getColumnIndex("Sex");
        int indexWhenKnow = cursor.getColumnIndex("WhenKnow");
        int indexRelate = cursor.getColumnIndex("Relate");
        int indexRelateDes = cursor.getColumnIndex("RelateDes");
        int indexNation = cursor.getColumnIndex("Nation");
        int indexRelige = cursor.getColumnIndex("Relige");
        int indexShowOrder = cursor.getColumnIndex("ShowOrder");

        ArrayList<Person> list = new ArrayList<>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            Person per = new Person();
            per.setPersonID(cursor.getString(indexPersonID));
            per.setPersonName(cursor.getString(indexPersonName));
            per.setPersonNameJP(cursor.getString(indexPersonNameJP));
            per.setLastContactTime(cursor.getLong(indexLastContactTime));
            per.setContactPeriod(cursor.getInt(indexContactPeriod));
            per.setPersonLevel(cursor.getInt(indexPersonLevel));
            per.setHasBirthday(cursor.getInt(indexHasBirthday));

            per.setBirthday(cursor.getLong(indexBirthday));
            per.setBirthdayLunarYear(cursor.getInt(indexBirthdayLunarYear));
            per.setBirthdayLunarMonth(cursor.getInt(indexBirthdayLunarMonth));
            per.setBirthdayLunarMonthLeap(cursor.getInt(indexBirthdayLunarMonthLeap));
            per.setBirthdayLunarDay(cursor.getInt(indexBirthdayLunarDay));
            per.setBirthdayRemindType(cursor.getInt(indexBirthdayRemindType));
            per.setGiftRemind(cursor.getInt(indexGiftRemind));

            per.setNativePlace(cursor.getString(indexNativePlace));
            per.setLivePlace(cursor.getString(indexLivePlace));
            per.setWorkExp(cursor.getString(indexWorkExp));
            per.setEdu(cursor.getInt(indexEdu));
            per.setEduExp(cursor.getString(indexEduExp));
            per.setCommunity(cursor.getString(indexCommunity));
            per.setCharacter(cursor.getString(indexCharacter));
            per.setHobbies(cursor.getString(indexHobbies));
            per.setExperience(cursor.getString(indexExperience));
            per.setAchievement(cursor.getString(indexAchievement));
            per.setFamily(cursor.getString(indexFamily));
            per.setHowKnow(cursor.getString(indexHowKnow));
            per.setRemarks(cursor.getString(indexRemarks));

            per.setToCall(cursor.getString(indexToCall));
            per.setIndustry(cursor.getString(indexIndustry));
            per.setIndustryDes(cursor.getString(indexIndustryDes));
            per.setSex(cursor.getInt(indexSex));
            per.setWhenKnow(cursor.getLong(indexWhenKnow));
            per.setRelate(cursor.getInt(indexRelate));
            per.setRelateDes(cursor.getString(indexRelateDes));
            per.setNation(cursor.getInt(indexNation));
            per.setRelige(cursor.getInt(indexRelige));
            per.setShowOrder(cursor.getLong(indexShowOrder));

            list.add(per);
        }
        cursor.close();
        return list;
    }

    /**
     * 读取部分人员信息
     *
     * @param limit  <=0 表示不限制
     */
    private ArrayList<Person> readLimitedPersons(Cursor cursor, int limit) {
        if (cursor == null) return null;
        int indexPersonID = cursor.getColumnIndex("PersonID");
        int indexPersonName = cursor.getColumnIndex("PersonName");
        int indexPersonNameJP = cursor.getColumnIndex("PersonNameJP");
        int indexLastContactTime = cursor.getColumnIndex("LastContactTime");
        int indexPersonLevel = cursor.getColumnIndex("PersonLevel");
        int indexHasBirthday = cursor.getColumnIndex("HasBirthday");
        int indexBirthday = cursor.getColumnIndex("Birthday");
        int indexBirthdayLunarYear = cursor.getColumnIndex("BirthdayLunarYear");
        int indexBirthdayLunarMonth = cursor.getColumnIndex("BirthdayLunarMonth");
        int indexBirthdayLunarMonthLeap = cursor.getColumnIndex("BirthdayLunarMonthLeap");
        int indexBirthdayLunarDay = cursor.getColumnIndex("BirthdayLunarDay");
        int indexBirthdayRemindType = cursor.getColumnIndex("BirthdayRemindType");
        int indexGiftRemind = cursor.getColumnIndex("GiftRemind");
        int indexToCall = cursor.getColumnIndex("ToCall");
        int indexSex = cursor.getColumnIndex("Sex");

        ArrayList<Person> list = new ArrayList<>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            Person per = new Person();
            per.setPersonID(cursor.getString(indexPersonID));
            per.setPersonName(cursor.getString(indexPersonName));
            per.setPersonNameJP(cursor.getString(indexPersonNameJP));
            per.setLastContactTime(cursor.getLong(indexLastContactTime));
            per.setPersonLevel(cursor.getInt(indexPersonLevel));
            per.setHasBirthday(cursor.getInt(indexHasBirthday));
            per.setBirthday(cursor.getLong(indexBirthday));
            per.setBirthdayLunarYear(cursor.getInt(indexBirthdayLunarYear));
            per.setBirthdayLunarMonth(cursor.getInt(indexBirthdayLunarMonth));
            per.setBirthdayLunarMonthLeap(cursor.getInt(indexBirthdayLunarMonthLeap));
            per.setBirthdayLunarDay(cursor.getInt(indexBirthdayLunarDay));
            per.setBirthdayRemindType(cursor.getInt(indexBirthdayRemindType));
            per.setGiftRemind(cursor.getInt(indexGiftRemind));
            per.setToCall(cursor.getString(indexToCall));
            per.setSex(cursor.getInt(indexSex));
            list.add(per);
            // Stops reading once limit rows are collected; getPersonsByAge passes its limit here.
            // ContactPeriod and ShowOrder are not read.
            if (limit > 0 && list.size() >= limit) break;
        }
        cursor.close();
        return list;
    }

    /**
     * Lighter view with the comma-joined group names and the group reminder days; ContactPeriod is
     * not read and overdue days are not computed.
     */
    private ArrayList<PersonView> readPersonViewsWithGroup(Cursor cursor) {
        if (cursor == null) return null;
        int indexPersonID = cursor.getColumnIndex("PersonID");
        int indexPersonName = cursor.getColumnIndex("PersonName");
        int indexPersonNameJP = cursor.getColumnIndex("PersonNameJP");
        int indexLastContactTime = cursor.getColumnIndex("LastContactTime");
        int indexPersonLevel = cursor.getColumnIndex("PersonLevel");
        int indexHasBirthday = cursor.getColumnIndex("HasBirthday");
        int indexToCall = cursor.getColumnIndex("ToCall");
        int indexSex = cursor.getColumnIndex("Sex");
        int indexGroupName = cursor.getColumnIndex("GroupName");
        int indexMinGroupRemind = cursor.getColumnIndex("RemindTimeDay");

        ArrayList<PersonView> list = new ArrayList<PersonView>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            PersonView per = new PersonView();
            per.setPersonID(cursor.getString(indexPersonID));
            per.setPersonName(cursor.getString(indexPersonName));
            per.setPersonNameJP(cursor.getString(indexPersonNameJP));
            per.setLastContactTime(cursor.getLong(indexLastContactTime));
            per.setPersonLevel(cursor.getInt(indexPersonLevel));
            per.setHasBirthday(cursor.getInt(indexHasBirthday));
            per.setToCall(cursor.getString(indexToCall));
            per.setSex(cursor.getInt(indexSex));
            per.groupName = cursor.getString(indexGroupName);
            per.minGroupRemind = cursor.getInt(indexMinGroupRemind);
            list.add(per);
        }
        cursor.close();
        return list;
    }

    /**
     * Super groups share the GroupID, GroupName and ShowOrder column names with groups but live in
     * tbSuperGroup.
     */
    private ArrayList<SuperGroup> readSuperGroups(Cursor cursor) {
        if (cursor == null) return null;
        int indexGroupID = cursor.getColumnIndex("GroupID");
        int indexGroupName = cursor.getColumnIndex("GroupName");
        int indexShowOrder = cursor.getColumnIndex("ShowOrder");

        ArrayList<SuperGroup> list = new ArrayList<SuperGroup>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            SuperGroup e = new SuperGroup();
            e.setGroupID(cursor.getLong(indexGroupID));

            e.setGroupName(cursor.getString(indexGroupName));
            e.setShowOrder(cursor.getLong(indexShowOrder));
            list.add(e);
        }
        cursor.close();
        return list;
    }


    private List<TaskAffair> readTaskAffairs(Cursor cursor) {
        if (cursor == null) return null;
        int indexTaskID = cursor.getColumnIndex("TaskID");
        int indexAffairID = cursor.getColumnIndex("AffairID");
        int indexDone = cursor.getColumnIndex("Done");

        ArrayList<TaskAffair> list = new ArrayList<TaskAffair>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            TaskAffair e = new TaskAffair();
            e.setTaskID(cursor.getLong(indexTaskID));
            e.setAffairID(cursor.getLong(indexAffairID));
            e.setDone(cursor.getInt(indexDone));
            list.add(e);
        }
        cursor.close();
        return list;
    }

    /**
     * Turns a PersonSearchCondition into and-joined SQL, each column prefixed by tableName such as
     * a.; a null condition gives an empty string, which callers treat as no filter. Example:
     * personLevelA 3 and sex 1 with prefix a. give a.PersonLevel>=3 and a.Sex=1.
     */
    private String buildSearchWhereClause(PersonSearchCondition condi, String tableName) {
        if (condi == null) return "";
        if (tableName == null) tableName = "";
        ArrayList<String> sqlWhere = new ArrayList<>();
        if (condi.personLevelA > 0) sqlWhere.add(tableName + "PersonLevel" + ">=" + condi.personLevelA);
        if (condi.personLevelB > 0) sqlWhere.add(tableName + "PersonLevel" + "<=" + condi.personLevelB);
        if (condi.contactPeriodA > 0) sqlWhere.add(tableName + "ContactPeriod" + ">=" + condi.contactPeriodA);
        // An upper contact-period bound also requires a period above 0, so people without a
        // personal period are excluded.
        if (condi.contactPeriodB > 0)
            sqlWhere.add(tableName + "ContactPeriod" + "<=" + condi.contactPeriodB + " and " + tableName + "ContactPeriod" + ">0");
        if (condi.sex > 0) sqlWhere.add(tableName + "Sex" + "=" + condi.sex);
        // Relate values above 25 select the whole range above 25 rather than one value; 1 to 25
        // select exactly that value.
        if (condi.relate > 25)
            sqlWhere.add(tableName + "Relate" + ">" + (25));
        else if (condi.relate > 0)
            sqlWhere.add(tableName + "Relate" + "=" + condi.relate);

        // The industry text is matched with a space on each side inside the wildcards, so it must
        // appear as a space-separated token in the stored Industry value; single quotes are
        // doubled to keep it inside the literal.
        if (!TextUtils.isEmpty(condi.industry))
            sqlWhere.add(tableName + "Industry" + " like " + "'% " + condi.industry.replace("'", "''") + " %'");

        // Education above 10 selects every value above 10; 1 to 10 select one value.
        if (condi.edu > 10)
            sqlWhere.add(tableName + "Edu" + ">" + (10));
        else if (condi.edu > 0)
            sqlWhere.add(tableName + "Edu" + "=" + condi.edu);

        // Relige and Nation treat 0 or more as an active filter, so 0 selects rows equal to 0 and
        // only a negative value turns the filter off.
        if (condi.relige > 6)
            sqlWhere.add(tableName + "Relige" + ">" + (6));
        else if (condi.relige >= 0)
            sqlWhere.add(tableName + "Relige" + "=" + condi.relige);

        if (condi.nation >= 0) sqlWhere.add(tableName + "Nation" + "=" + condi.nation);
        // Known-time bounds apply when non-zero and are compared with WhenKnow in milliseconds.
        if (condi.knownTimeA != 0) sqlWhere.add(tableName + "WhenKnow" + ">=" + condi.knownTimeA);
        if (condi.knownTimeB != 0) sqlWhere.add(tableName + "WhenKnow" + "<=" + condi.knownTimeB);
        return StringUtils.join(sqlWhere.iterator(), " and ");
    }

    // ==========================================================
    // 内部辅助方法
    // ==========================================================

    /**
     * 将联系人与系统联系人按关键字段匹配，记录 ID 变化到 personIds 映射。
     * refresh 为 true 时，把未匹配的联系人写入系统联系人后再匹配一次。
     */
    private Map<String, String> matchPersonIds(List<Person> newPersons, boolean refresh,
            Map<String, String> personIds) {
        // The caller's map is reused on the recursive pass so both rounds fill one result.
        if (personIds == null) {
            personIds = new HashMap<String, String>();
        }
        // A null list from ContactsReader.readContacts returns the map unchanged, so nothing is
        // marked as dropped.
        List<Person> androidContacts = ContactsReader.readContacts(appContext);
        if (androidContacts == null) {
            return personIds;
        }
        List<Person> addContacts = new ArrayList<Person>();
        for (Iterator<Person> it = newPersons.iterator(); it.hasNext();) {
            Person p = it.next();
            if (p == null) {
                continue;
            }
            String newPersonId = p.getPersonID();
            if (TextUtils.isEmpty(newPersonId)) {
                continue;
            }
            if (LocaleInfo.debugLog) {
                String msg = "getPersonMap person " + newPersonId;
            }
            int i = 0;
            // Finds the first system contact equal by key. An ID that differs is recorded as new
            // ID to system ID; an equal ID adds nothing, and callers then keep the original.
            for (; i < androidContacts.size(); i++) {
                Person androidContact = androidContacts.get(i);
                if (p.equalsByKey(androidContact)) {
                    if (!newPersonId.equals(androidContact.getPersonID())) {
                        personIds.put(newPersonId, androidContact.getPersonID());
                    }
                    break;
                }
            }
            // A matched system contact is removed so it cannot pair with a second person.
            if (i < androidContacts.size()) {
                androidContacts.remove(i);
            } else {
                if (LocaleInfo.debugLog) {}
                // Unmatched people are either queued for writing to the system contacts (refresh)
                // or mapped to the empty string, which saveContactInfos, savePersonGroups,
                // replacePersons and the other idMap users treat as dropped.
                if (refresh) {
                    addContacts.add(p);
                } else {
                    personIds.put(newPersonId, "");
                }
            }
        }
        // After saving, the second pass runs with refresh false, so recursion stops there and
        // anything still unmatched is mapped to the empty string. If saving returns false, the
        // queued people get no entry at all.
        if (addContacts.size() > 0) {
            if (LocaleInfo.debugLog) {}
            // 添加新联系人后 Android 联系人ID 会不一致
            boolean saved = ContactsReader.saveContacts(appContext, addContacts);
            if (saved) {
                return matchPersonIds(addContacts, false, personIds);
            }
        }
        return personIds;
    }

    /**
     * One branch of the birthday union: selects the birthday columns plus two constants, type (1
     * solar, 2 lunar, as passed by queryBirthdayViews) and timeshow, the day the match was found
     * for.
     */
    private String buildPersonQuery(long timeShow, int type, String where) {
        return "select distinct PersonID,PersonName,PersonNameJP,LastContactTime,PersonLevel,"
                + "HasBirthday,Birthday,BirthdayLunarYear,BirthdayLunarMonth,BirthdayLunarMonthLeap,BirthdayLunarDay,BirthdayRemindType,GiftRemind,Sex,"
                + type + " as type," + timeShow + " as timeshow from tbPerson where " + where;
    }

    /** 构建"联系人分组名" SQL */
    private String buildPersonGroupSql() {
        // One row per person with the names of all their groups joined by group_concat,
        // comma-separated by default.
        return "select pg.PersonID,group_concat(gr.GroupName) as GroupName from tbPersonGroup pg"
                + " left join tbGroup gr on pg.GroupID = gr.GroupID group by pg.PersonID";
    }

    /** 统计整数二进制表示中 1 的个数 */
    private int countBits(int value) {
        // Each step clears the lowest set bit, so the loop runs once per set bit: 22 (binary
        // 10110) takes 3 steps.
        int count = 0;
        for (; value != 0; value &= value - 1) {
            count++;
        }
        return count;
    }

    /** 构建"联系人最小提醒周期天数" SQL */
    private String buildMinRemindSql() {
        // One row per person with the smallest positive RemindTimeDay among their groups; people
        // whose groups have no positive value are absent, so left joins give them null.
        return "select pg.PersonID,min(gr.RemindTimeDay) as RemindTimeDay from tbPersonGroup pg"
                + " left join tbGroup gr on pg.GroupID = gr.GroupID where gr.RemindTimeDay>0 group by pg.PersonID";
    }

    /** 已填写认识时间的条件 */
    private String whenKnownCondition() {
        // Shared by getPersonsByWhenKnown, getPersonAges, getKnownLongPersonCount and
        // getLongestKnownPerson so they agree on who has a known time.
        return "WhenKnow is not null and WhenKnow!=0";
    }

    /**
     * 统计每种性别的联系人数（供统计分析页使用）。
     * 返回 Object[2]: Object[0] = 字段值列表, Object[1] = 计数列表
     */
    public Object[] sexCounts() {
        // values and counts are parallel lists for the same Sex value, most common first; Sex 0 or
        // below is left out, and a missing cursor gives two empty lists.
        List<Integer> values = new ArrayList<Integer>();
        List<Integer> counts = new ArrayList<Integer>();
        Cursor cursor = readableDb.rawQuery(
                "select Sex,count(Sex) as cnt from tbPerson where Sex>0 group by Sex order by cnt desc;", null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                values.add(cursor.getInt(0));
                counts.add(cursor.getInt(1));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return new Object[] { values, counts };
    }

    /**
     * 统计每种关系的联系人数。
     */
    public Object[] relateCounts() {
        List<Integer> values = new ArrayList<Integer>();
        List<Integer> counts = new ArrayList<Integer>();
        // Same shape as sexCounts for Relate values above 0.
        Cursor cursor = readableDb.rawQuery(
                "select Relate,count(Relate) as cnt from tbPerson where Relate>0 group by Relate order by cnt desc;",
                null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                values.add(cursor.getInt(0));
                counts.add(cursor.getInt(1));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return new Object[] { values, counts };
    }

    /**
     * 统计每种行业的联系人数。
     */
    public Object[] tradeCounts() {
        List<Integer> values = new ArrayList<Integer>();
        List<Integer> counts = new ArrayList<Integer>();
        // Same shape for Trade values above 0; findPersonsByTrade filters on the same column.
        Cursor cursor = readableDb.rawQuery(
                "select Trade,count(Trade) as cnt from tbPerson where Trade>0 group by Trade order by cnt desc;",
                null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                values.add(cursor.getInt(0));
                counts.add(cursor.getInt(1));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return new Object[] { values, counts };
    }

    /**
     * 统计每种信仰的联系人数。
     */
    public Object[] religeCounts() {
        List<Integer> values = new ArrayList<Integer>();
        List<Integer> counts = new ArrayList<Integer>();
        // Same shape for Relige values above 0.
        Cursor cursor = readableDb.rawQuery(
                "select Relige,count(Relige) as cnt from tbPerson where Relige>0 group by Relige order by cnt desc;",
                null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                values.add(cursor.getInt(0));
                counts.add(cursor.getInt(1));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return new Object[] { values, counts };
    }

    /**
     * 查询联系人最多的分组。
     * 返回 Object[2]: Object[0] = String 分组名, Object[1] = Integer 人数；没有分组时返回 null
     */
    public Object[] getTopGroup() {
        SQLiteDatabase db = this.readableDb;
        int cntIdx = 1;
        // count(b.PersonID) skips the null from the left join, so an empty group counts 0. Only
        // the first row, the largest group, is returned, and null when there are no groups.
        Cursor cursor = db.rawQuery(
                "select a.GroupName,count(b.PersonID) as cnt from tbGroup a "
                        + "left join tbPersonGroup b on a.GroupID=b.GroupID "
                        + "group by a.GroupID order by cnt desc;", null);
        if (cursor == null) {
            return null;
        }
        Object[] result = null;
        if (cursor.moveToFirst()) {
            String groupName = cursor.getString(0);
            result = new Object[] { groupName, cursor.getInt(cntIdx) };
        }
        cursor.close();
        return result;
    }

    // ==========================================================
    // 事务操作
    // ==========================================================

    /**
     * 切换事务完成状态。
     * 如果已完成则标记为未完成并删除关联；否则标记为完成并创建关联（必要时先保存事务）。
     * 取消完成后若事务不再关联任何任务则删除事务。
     */
    public void toggleTaskAffair(TaskAffair ta, Affair affair) {
        // The link's affair ID is synced first, so an affair stored earlier is used.
        ta.setAffairID(affair.getAffairID());
        // Undoing a task removes its link, and when it was the last link the affair row is deleted
        // too.
        if (ta.isDone()) {
            ta.setDone(0);
            deleteTaskAffair(ta.getTaskID(), ta.getAffairID());
            if (countTaskAffairs(ta.getAffairID()) <= 0) {
                deleteAffair(ta.getAffairID());
            }
        } else {
            ta.setDone(1);
            // An affair not yet stored (ID 0 or below) is inserted first and its new ID read back
            // with queryMaxAffairId, then copied to both objects before the link is written.
            if (ta.getAffairID() <= 0) {
                saveAffair(affair);
                long affairId = queryMaxAffairId();
                affair.setAffairID(affairId);
                ta.setAffairID(affairId);
            }
            insertTaskAffair(ta);
        }
    }

    /**
     * 更新事务。
     */
    public void updateAffair(Affair affair) {
        ContentValues values = new ContentValues();
        values.put("OrderID", affair.getOrderID());
        values.put("AffairDate", affair.getAffairDate());
        values.put("AffairDone", affair.getAffairDone());
        values.put("RepeatCount", affair.getRepeatCount());
        writableDb.update("tbAffair", values, "AffairID = " + affair.getAffairID(), null);
    }

    /**
     * 删除事务。
     */
    public void deleteAffair(long affairId) {
        // Only the affair row is removed; TbTaskAffair rows are handled by the callers.
        writableDb.delete("tbAffair", "AffairID = " + affairId, null);
    }

    // ==========================================================
    // 联系人查询
    // ==========================================================

    /**
     * 按联系周期查询联系人列表。
     */
    public List<Person> findPersonsByContactPeriod(int contactPeriod) {
        // The effective period p is the personal ContactPeriod when above 0, else the smallest
        // group reminder; people with neither have null p and never match.
        String sql = "select a.*, CASE WHEN a.ContactPeriod>0 THEN a.ContactPeriod"
                + " ELSE c.RemindTimeDay END as p from (tbPerson a"
                + "  left join (" + buildMinRemindSql() + ") c"
                + "  on a.PersonID=c.PersonID) where p=" + contactPeriod + ";";
        return readBasicPersons(readableDb.rawQuery(sql, null));
    }

    /**
     * 查询指定分组中的联系人（带分组信息）。
     */
    public ArrayList<PersonView> listPersonsByGroup(long groupId) {
        // Joins each person with all their group names, minimum group reminder and membership
        // rows; the filter on d.GroupID keeps members of groupId only, while b.GroupName still
        // lists every group they belong to. Sorted by ShowOrder, then level, then pinyin.
        String sql = "select a.PersonID,a.PersonName,a.PersonNameJP,"
                + "a.LastContactTime,a.ContactPeriod,a.PersonLevel,"
                + "a.HasBirthday,a.ToCall,a.Sex,a.ShowOrder,"
                + "b.GroupName,c.RemindTimeDay from tbPerson a"
                + " left join (" + buildPersonGroupSql() + ") b "
                + " on a.PersonID=b.PersonID"
                + " left join (" + buildMinRemindSql() + ") c "
                + " on a.PersonID=c.PersonID"
                + " left join tbPersonGroup d "
                + " on a.PersonID=d.PersonID"
                + " where d.GroupID=" + groupId
                + " order by ShowOrder, PersonLevel desc, PersonNameJP;";
        return queryPersons(sql);
    }

    /**
     * 获取所有联系人的 PersonView 列表。
     */
    public ArrayList<PersonView> getAllPersonViews() {
        return getPersonViewsByIds(null);
    }

    /**
     * 按 PersonID 列表查询联系人视图。
     */
    public ArrayList<PersonView> findPersonViewsByIds(ArrayList<String> ids) {
        return searchPersonViewsByIds(ids, null);
    }

    /**
     * 按 PersonID 列表查询联系人视图，可选额外过滤。
     */
    public ArrayList<PersonView> searchPersonViewsByIds(ArrayList<String> ids, PersonSearchCondition condition) {
        // Builds a quoted IN list from ids; ids must not be null, and an empty list gives in ('')
        // which matches only an empty PersonID.
        String idWhere = " a.PersonID in ('" + StringUtils.join(ids.iterator(), "','") + "')";
        String conditionWhere = buildSearchWhereClause(condition, "a.");
        // The condition clause is and-ed onto the ID filter only when buildSearchWhereClause
        // produced something.
        String where = !TextUtils.isEmpty(conditionWhere) ? idWhere + " and " + conditionWhere : idWhere;
        return queryPersonsWithArgs("select a.PersonID,a.PersonName,a.PersonNameJP,a.LastContactTime,a.ContactPeriod,a.PersonLevel,a.HasBirthday,a.Sex,b.GroupName,c.RemindTimeDay from (tbPerson a left join ("
                + buildPersonGroupSql() + ") b  on a.PersonID=b.PersonID left join (" + buildMinRemindSql()
                + ") c  on a.PersonID=c.PersonID) where " + where + " order by PersonNameJP asc;", null);
    }

    /**
     * 查询所有联系人。
     */
    public List<Person> findAllPersons() {
        return queryPersonsWhere(null);
    }

    /**
     * 按性别查询联系人列表。
     */
    public List<Person> findPersonsBySex(int sex) {
        return queryPersonsOrderedByName("Sex=" + sex);
    }

    /**
     * 按关系查询联系人列表。
     */
    public List<Person> findPersonsByRelate(int relate) {
        return queryPersonsOrderedByName("Relate=" + relate);
    }

    /**
     * 按行业查询联系人列表。
     */
    public List<Person> findPersonsByTrade(int trade) {
        return queryPersonsOrderedByName("Trade=" + trade);
    }

    /**
     * 按信仰查询联系人列表。
     */
    public List<Person> findPersonsByRelige(int relige) {
        return queryPersonsOrderedByName("Relige=" + relige);
    }

    /**
     * 查询指定事项关联的联系人姓名。
     */
    public String findPersonNamesByOrder(long orderId) {
        String sql = "select a.PersonName from tbPerson a,tbOrder b,tbPersonOrder c where b.OrderID='" + orderId
                + "' and a.PersonID=c.PersonID and b.OrderID=c.OrderID;";
        return readString(readableDb.rawQuery(sql, null));
    }

    /**
     * 查询指定事项关联的第一个联系人的姓名和拼音，可按关键字过滤。
     * 返回 String[2]: 姓名, 拼音；没有结果时返回 null
     */
    public String[] findOrderPersonNames(long orderId, String keyword, boolean option) {
        // Keyword filtering goes through DbAccess.buildSearchSelection, which returns the where
        // text and its arguments together; option is passed on unchanged.
        boolean empty = TextUtils.isEmpty(keyword);
        String defaultNameJP = "";
        String[] args;
        String keywordWhere;
        if (!empty) {
            Object[] whereAndArgs = DbAccess.buildSearchSelection(keyword,
                    "a.PersonName like ? or a.PersonNameJP like ?", 2, option);
            String where = (String) whereAndArgs[0];
            args = (String[]) whereAndArgs[1];
            keywordWhere = !TextUtils.isEmpty(where) ? " and (" + where + ")" : "";
        } else {
            keywordWhere = "";
            args = null;
        }
        String sql = "select a.PersonName, a.PersonNameJP from tbPerson a,tbOrder b,tbPersonOrder c where b.OrderID='"
                + orderId + "' and a.PersonID=c.PersonID and b.OrderID=c.OrderID" + keywordWhere + ";";
        Cursor cursor = readableDb.rawQuery(sql, args);
        if (cursor == null) {
            return null;
        }
        String name;
        String nameJP;
        // Only the first linked person is used; a null name gives null, and a null pinyin becomes
        // the empty string.
        if (cursor.moveToFirst()) {
            name = cursor.getString(0);
            nameJP = cursor.getString(1);
        } else {
            name = null;
            nameJP = null;
        }
        cursor.close();
        if (name == null) {
            return null;
        }
        return new String[] { name, nameJP != null ? nameJP : defaultNameJP };
    }

    /**
     * 获取待提醒的联系人列表（有联系周期或分组设置了提醒天数）。
     */
    public ArrayList<PersonView> listRemindPersonsByGroup(long groupId) {
        // Starts from the group's membership rows, so c is this group itself: GroupName and
        // RemindTimeDay are this group's, not the smallest across all groups. d adds the latest
        // contact history, and no reminder filter is applied in Java.
        String sql = "select a.PersonID,a.PersonName,a.PersonNameJP,"
                + "a.LastContactTime,a.ContactPeriod,a.PersonLevel,"
                + "a.HasBirthday,a.Sex,c.GroupName,c.RemindTimeDay,d.*"
                + " from tbPersonGroup b"
                + " left join tbGroup c on b.GroupID=c.GroupID"
                + " left join tbPerson a on a.PersonID=b.PersonID"
                + " left join (" + getContactHistorySql() + ") d "
                + " on a.PersonID=d.pid"
                + " where  b.GroupID=" + groupId
                + " and (a.ContactPeriod>0 or c.RemindTimeDay>0)"
                + " order by PersonLevel desc;";
        return queryPersons(sql);
    }

    /**
     * 获取未分组的联系人列表（联系周期大于0）。
     */
    public ArrayList<PersonView> listUngroupedContactPersons() {
        // People in no group who have a personal period; the constants '' and 0 fill the GroupName
        // and RemindTimeDay columns cursorToPersonViews requires.
        String sql = "select a.PersonID,a.PersonName,a.PersonNameJP,"
                + "a.LastContactTime,a.ContactPeriod,a.PersonLevel,"
                + "a.HasBirthday,a.Sex,'' as GroupName,0 as RemindTimeDay,d.*"
                + " from tbPerson a"
                + " left join (" + getContactHistorySql() + ") d "
                + " on a.PersonID=d.pid"
                + " where a.ContactPeriod>0 and a.PersonID not in (select distinct PersonID from tbPersonGroup)"
                + " order by PersonLevel desc;";
        return queryPersons(sql);
    }

    /**
     * 获取包含联系人详细信息的列表（含分组和最近联系历史）。
     */
    public ArrayList<PersonView> listPersonsByGroupDetailed(long groupId) {
        // Like listPersonsByGroup plus the latest contact history (e) and latest note (f), which
        // cursorToPersonViews attaches when present.
        String sql = "select a.PersonID,a.PersonName,a.PersonNameJP,"
                + "a.LastContactTime,a.ContactPeriod,a.PersonLevel,"
                + "a.HasBirthday,a.ToCall,a.Sex,a.ShowOrder,"
                + "b.GroupName,c.RemindTimeDay,e.*, f.* from tbPerson a"
                + " left join (" + buildPersonGroupSql() + ") b "
                + " on a.PersonID=b.PersonID"
                + " left join (" + buildMinRemindSql() + ") c "
                + " on a.PersonID=c.PersonID"
                + " left join tbPersonGroup d "
                + " on a.PersonID=d.PersonID"
                + " left join (" + getContactHistorySql() + ") e "
                + " on a.PersonID=e.pid"
                + " left join (" + getNoteSql() + ") f "
                + " on a.PersonID=f.pid"
                + " where d.GroupID=" + groupId
                + " order by ShowOrder, PersonLevel desc, PersonNameJP;";
        return queryPersons(sql);
    }

    /**
     * 获取指定联系人的 PersonView。
     */
    public PersonView findPersonView(String personId) {
        // The whole person row with group names and minimum reminder; the ID is bound as an
        // argument.
        String sql = "select a.*,b.GroupName,c.RemindTimeDay"
                + " from (tbPerson a left join (" + buildPersonGroupSql() + ") b "
                + " on a.PersonID=b.PersonID left join (" + buildMinRemindSql() + ") c "
                + " on a.PersonID=c.PersonID) where a.PersonID=?"
                + " limit 1;";
        return queryFirstPersonView(sql, new String[] { personId });
    }

    // ==========================================================
    // 分组
    // ==========================================================

    /**
     * 按 ID 查询分组。
     */
    public Group findGroup(long groupId) {
        // cursorToGroup reads only the first row and returns null when the ID is absent.
        return cursorToGroup(readableDb.query("tbGroup", null, "GroupID=?", new String[] { String.valueOf(groupId) },
                null, null, null));
    }

    /**
     * 更新分组。
     */
    public void updateGroup(Group group) {
        ContentValues values = new ContentValues();
        values.put("GroupName", group.getGroupName());
        values.put("RemindTimeDay", group.getRemindTimeDay());
        values.put("ShowOrder", group.getShowOrder());
        values.put("SuperID", group.getSuperID());
        writableDb.update("tbGroup", values, "GroupID = " + group.getGroupID(), null);
    }

    /**
     * "全部联系人"分组视图。
     */
    public GroupView getAllPersonsGroup() {
        GroupView view = new GroupView();
        // ID 0 marks the pseudo group holding every person; getAllGroupViews puts it first.
        view.setGroupID(0L);
        view.setGroupName(appContext.getString(R.string.all_persons));
        view.setPersonCount(getPersonCount());
        return view;
    }

    /**
     * "未分组联系人"分组视图。
     */
    public GroupView getUngroupedPersonsGroup() {
        GroupView view = new GroupView();
        // Long.MAX_VALUE marks the pseudo group of people with no group; getAllGroupViews appends
        // it last.
        view.setGroupID(Long.MAX_VALUE);
        view.setGroupName(appContext.getString(R.string.no_group_persons));
        view.setPersonCount(countUngroupedPersons());
        return view;
    }

    // ==========================================================
    // 事务操作
    // ==========================================================

    /**
     * 创建事务与任务的关联。
     */
    public void insertTaskAffair(TaskAffair ta) {
        ContentValues values = new ContentValues();
        values.put("TaskID", ta.getTaskID());
        values.put("AffairID", ta.getAffairID());
        values.put("Done", ta.getDone());
        writableDb.insert("TbTaskAffair", null, values);
    }

    /**
     * 更新事项。
     */
    public void updateOrder(Order order) {
        ContentValues values = new ContentValues();
        values.put("OrderDate", order.getOrderDate());
        values.put("ContinueDays", order.getContinueDays());
        values.put("GiftRemind", order.getGiftRemind());
        // The calendar-hide flag is stored in the CalendarShow column; every reader maps it back
        // through setCalendarHide.
        values.put("CalendarShow", order.getCalendarHide());
        values.put("OrderTimeEnable", order.getOrderTimeEnable());
        values.put("RemindMin", order.getRemindMin());
        values.put("OrderPeriod", order.getOrderPeriod());
        values.put("OrderLevel", order.getOrderLevel());
        values.put("OrderDetail", order.getOrderDetail());
        values.put("OrderEnable", order.getOrderEnable());
        values.put("OrderPeriodType", order.getOrderPeriodType());
        values.put("OrderType", order.getOrderType());
        values.put("OrderClass", order.getOrderClassId());
        writableDb.update("tbOrder", values, "OrderID = " + order.getOrderID(), null);
    }

    // ==========================================================
    // 联系方式
    // ==========================================================

    /**
     * 更新联系方式。
     */
    public void updateContactInfo(ContactInfo info) {
        ContentValues values = new ContentValues();
        values.put("PersonID", info.getPersonID());
        values.put("Type", info.getType());
        values.put("Value1", info.getValue1());
        values.put("Value2", info.getValue2());
        values.put("Value3", info.getValue3());
        values.put("Remark", info.getRemark());
        // Keyed by the public id field, set when the row was read by cursorToContactInfos.
        writableDb.update("tbContactInfo", values, "ID = " + info.id, null);
    }

    /**
     * 删除联系方式。
     */
    public void deleteContactInfo(long id) {
        writableDb.delete("tbContactInfo", "ID = " + id, null);
    }

    // ==========================================================
    // 数据同步
    // ==========================================================

    /**
     * 清空所有本地数据。
     */
    public void clearAll() {
        // Link tables are cleared before the tables they point at, then the SMS, contact history
        // and note tables through their model classes; no transaction is opened here.
        writableDb.delete("tbPersonGroup", null, null);
        writableDb.delete("tbPersonOrder", null, null);
        writableDb.delete("tbRelationship", null, null);
        writableDb.delete("tbContactInfo", null, null);
        writableDb.delete("tbPerson", null, null);
        writableDb.delete("tbGroup", null, null);
        writableDb.delete("tbSuperGroup", null, null);
        writableDb.delete("tbAffair", null, null);
        writableDb.delete("tbOrder", null, null);
        writableDb.delete("tbOrderClass", null, null);
        SmsPerson.clear();
        SmsHistory.clear();
        SmsSignature.clear();
        ContactHistory.clear();
        NotePerson.clear();
        Note.clear();
    }

    /**
     * 将所有联系人的联系周期清零。
     */
    public void resetContactPeriod() {
        // Sets ContactPeriod to 0 for every person, so reminders then come from group
        // RemindTimeDay only.
        ContentValues values = new ContentValues();
        values.put("ContactPeriod", 0);
        writableDb.update("tbPerson", values, null, null);
    }

    /**
     * 同步本地联系人数据与系统联系人。
     * 通过回调给出删除、更新、新增的联系人列表。
     */
    public void syncContacts(PersonListsListener listener) {
        // Without a writable database this returns at once and the listener is not called.
        if (writableDb == null) {
            return;
        }
        List<Person> delContacts = new ArrayList<Person>();
        List<Person> updContacts = new ArrayList<Person>();
        // addContacts starts as every system contact and is reduced to those with no stored
        // counterpart.
        List<Person> addContacts = ContactsReader.readContactsBasic(appContext);
        List<Person> oldContacts = findAllPersons();
        if (oldContacts != null && oldContacts.size() > 0) {
            for (Person oldContact : oldContacts) {
                // contacted stays true when no system contact has this stored ID, which marks the
                // stored person for deletion.
                boolean contacted = true;
                for (Person contact : addContacts) {
                    if (oldContact.getPersonID().equals(contact.getPersonID())) {
                        contacted = false;
                        // Removing from the list being iterated is followed at once by break, so
                        // the for-each never advances its iterator afterwards and no
                        // ConcurrentModificationException is thrown.
                        addContacts.remove(contact);
                        // A person present on both sides is updated only when equalsByInfo reports
                        // a difference.
                        if (!oldContact.equalsByInfo(contact)) {
                            updContacts.add(contact);
                        }
                        break;
                    }
                }
                if (contacted) {
                    delContacts.add(oldContact);
                }
            }
        }
        // 可能新增的联系人ID与已存在的数据一致（相同名字），需要ID转换
        Map<Person, Person> exList = new HashMap<Person, Person>();
        // A new system ID with the same name as a person being deleted is treated as that person
        // under a changed ID, paired with the first such deleted person. Empty names are never
        // paired.
        if (addContacts.size() > 0 && delContacts.size() > 0) {
            for (Person add : addContacts) {
                if (TextUtils.isEmpty(add.getPersonName())) {
                    continue;
                }
                for (Person del : delContacts) {
                    if (add.getPersonName().equals(del.getPersonName())) {
                        exList.put(add, del);
                        break;
                    }
                }
            }
        }
        if (exList.size() > 0) {
            // 需要交换ID的联系人不需要进行删除更新
            addContacts.removeAll(exList.keySet());
            // Paired people are taken out of both lists, so they are neither inserted nor deleted,
            // and the listener does not see them.
            delContacts.removeAll(exList.values());
        }
        // All four changes run in one transaction; an exception skips setTransactionSuccessful, so
        // endTransaction rolls everything back. The listener is called only after the transaction
        // has ended.
        writableDb.beginTransaction();
        try {
            deletePersons(delContacts);
            updatePersons(updContacts);
            insertPersons(addContacts);
            exchangePersonIds(exList);
            writableDb.setTransactionSuccessful();
        } finally {
            writableDb.endTransaction();
        }
        if (listener != null) {
            listener.onPersonsLoaded(delContacts, updContacts, addContacts);
        }
    }

    // ==========================================================
    // 回调接口
    // ==========================================================

    /**
     * 联系人列表加载完成回调。
     */
    public interface PersonListsListener {
        /**
         * Receives the final lists after syncContacts commits; exchanged people are in none of
         * them.
         */
        void onPersonsLoaded(List<Person> delContacts, List<Person> updContacts,
                List<Person> addContacts);
    }

    // ==========================================================
    // 搜索
    // ==========================================================

    /**
     * 使用关键字搜索联系人列表。
     * @param mode 0 仅搜索 PersonName/PersonNameJP, 其他值搜索全部字段
     */
    public ArrayList<PersonView> searchPersons(String keyword, int mode, PersonSearchCondition condition,
            boolean includeTask, List<String> taskPersonIds) {
        // Unlimited form of searchPersonViews.
        return searchPersonViews(keyword, mode, condition, includeTask, taskPersonIds, 0);
    }

    /**
     * 使用关键字和筛选条件搜索联系人列表，limit 大于 0 时限制条数。
     * 没有任何条件且 includeTask 为 false 时返回 null；taskPersonIds 不为 null 时只保留其中的联系人。
     */
    public ArrayList<PersonView> searchPersonViews(String keyword, int mode, PersonSearchCondition condition,
            boolean includeTask, List<String> taskPersonIds, int limit) {
        // argCount matches the number of ? in likeClause, 2 for names only and 18 for the full set
        // including b.GroupName from the join; both are passed together to
        // DbAccess.buildLikeSelection.
        int argCount;
        String likeClause;
        if (mode == 0) {
            argCount = 2;
            likeClause = "a.PersonName like ? or a.PersonNameJP like ?";
        } else {
            argCount = 18;
            likeClause = "a.PersonName like ? or a.PersonNameJP like ? or a.NativePlace like ? or a.LivePlace like ? or a.WorkExp like ? or a.EduExp like ? or a.Community like ? or a.Character like ? or a.Hobbies like ? or a.Experience like ? or a.Achievement like ? or a.Family like ? or a.HowKnow like ? or a.Remarks like ? or a.IndustryDes like ? or a.RelateDes like ? or a.ToCall like ? or b.GroupName like ?";
        }
        Object[] whereAndArgs = DbAccess.buildLikeSelection(keyword, likeClause, argCount);
        String keywordWhere = (String) whereAndArgs[0];
        String conditionWhere = buildSearchWhereClause(condition, "a.");
        boolean noCondition = TextUtils.isEmpty(conditionWhere);
        boolean noKeyword = TextUtils.isEmpty(keywordWhere);
        // With no keyword, no condition and includeTask false there is nothing to filter on, so
        // null is returned instead of every person.
        if (!includeTask && noCondition && noKeyword) {
            return null;
        }
        // 1=1 lets the condition and keyword clauses be appended with and whether or not the other
        // is present.
        String where = " where 1=1 ";
        if (!noCondition) {
            where = " where 1=1  and " + conditionWhere;
        }
        String fullWhere = !noKeyword ? where + " and " + keywordWhere : where;
        String[] args = (String[]) whereAndArgs[1];
        String limitSql = limit > 0 ? " limit " + limit : "";
        ArrayList<PersonView> persons = queryPersonViewsWithArgs("select a.*,b.GroupName,c.RemindTimeDay from (tbPerson a left join ("
                + buildPersonGroupSql() + ") b  on a.PersonID=b.PersonID left join (" + buildMinRemindSql()
                + ") c  on a.PersonID=c.PersonID) " + fullWhere + " order by PersonNameJP asc " + limitSql + ";", args);
        // taskPersonIds is applied in memory after the query, so a limit cuts rows before this
        // filter and the result can hold fewer than limit people.
        if (taskPersonIds == null) {
            return persons;
        }
        ArrayList<PersonView> filtered = new ArrayList<PersonView>();
        Iterator<PersonView> iterator = persons.iterator();
        while (iterator.hasNext()) {
            PersonView person = iterator.next();
            if (taskPersonIds.contains(person.getPersonID())) {
                filtered.add(person);
            }
        }
        return filtered;
    }

    /**
     * 使用关键字搜索联系人（不限条数）。
     */
    public List<PersonView> searchPersonViewList(String keyword, int mode) {
        return searchPersonsWithLimit(keyword, mode, 0);
    }

    /**
     * 使用关键字搜索联系人，limit 大于 0 时限制条数；关键字为空时返回 null。
     */
    public List<PersonView> searchPersonsWithLimit(String keyword, int mode, int limit) {
        // Searches tbPerson alone, so the full mode has 17 columns without the group name; an
        // empty keyword clause returns null.
        int argCount;
        String likeClause;
        if (mode == 0) {
            argCount = 2;
            likeClause = "PersonName like ? or PersonNameJP like ?";
        } else {
            argCount = 17;
            likeClause = "PersonName like ? or PersonNameJP like ? or NativePlace like ? or LivePlace like ? or WorkExp like ? or EduExp like ? or Community like ? or Character like ? or Hobbies like ? or Experience like ? or Achievement like ? or Family like ? or HowKnow like ? or Remarks like ? or IndustryDes like ? or RelateDes like ? or ToCall like ?";
        }
        Object[] whereAndArgs = DbAccess.buildLikeSelection(keyword, likeClause, argCount);
        String keywordWhere = (String) whereAndArgs[0];
        if (TextUtils.isEmpty(keywordWhere)) {
            return null;
        }
        return queryPersonViewsWithArgs("select * from tbPerson where " + keywordWhere
                + (limit > 0 ? " limit " + limit : "") + ";", (String[]) whereAndArgs[1]);
    }

    public ArrayList<PersonView> getPersonsToRemind() {
        // Everyone with a personal period or a group reminder, with group names and latest contact
        // history, most important first; overdue days are computed but not filtered on.
        return queryPersons("select a.PersonID,a.PersonName,a.PersonNameJP,a.LastContactTime,a.ContactPeriod,a.PersonLevel,a.HasBirthday,a.Sex,b.GroupName,c.RemindTimeDay,d.* from tbPerson a left join (" + buildPersonGroupSql() + ") b  on a.PersonID=b.PersonID left join (" + buildMinRemindSql() + ") c  on a.PersonID=c.PersonID left join (" + getContactHistorySql() + ") d  on a.PersonID=d.pid where (a.ContactPeriod>0 or c.RemindTimeDay>0) order by PersonLevel desc;");
    }

    public ArrayList<PersonView> searchPersons(String key, ArrayList<String> ids) {
        // The ID list is or-ed with the name match, so listed people are returned even when their
        // names do not match the key.
        Object[] selResult = buildLikeSelection(key, "a.PersonName like ? or a.PersonNameJP like ?", 2);
        String selection = (String) selResult[0];
        if (ids != null && ids.size() > 0) {
            selection = selection + " or a.PersonID in ('" + StringUtils.join(ids.iterator(), "','") + "')";
        }
        String sql = "select a.PersonID,a.PersonName,a.PersonNameJP,a.LastContactTime,a.PersonLevel,a.HasBirthday,a.ToCall,a.Sex,b.GroupName,c.RemindTimeDay from (tbPerson a left join (" +
                buildPersonGroupSql() + ") b  on a.PersonID=b.PersonID left join (" + buildMinRemindSql() + ") c  on a.PersonID=c.PersonID) where " + selection + " order by PersonNameJP asc;";
        return queryPersonViewsRaw(sql, (String[]) selResult[1]);
    }

    public void updateOrderClass(OrderClass oClass) {
        ContentValues values = new ContentValues();
        values.put("Name", oClass.getName());
        values.put("Color", oClass.getColor());
        writableDb.update("tbOrderClass", values, "ID = " + oClass.getId(), null);
    }

    public void deleteGroup(long groupId) {
        // Membership rows go first, then the group itself.
        writableDb.delete("tbPersonGroup", "GroupID = " + groupId, null);
        writableDb.delete("tbGroup", "GroupID = " + groupId, null);
    }

    public ArrayList<GroupView> getGroupViews() {
        // show replaces a ShowOrder of 0 or null with the GroupID, so groups without an order sort
        // by ID; ties on show fall back to GroupID. PersonCount comes from a grouped count of
        // membership rows and SuperName from the super group.
        String sql = "select a.GroupID,a.GroupName,a.RemindTimeDay,a.SuperID,CASE WHEN a.ShowOrder=0 or a.ShowOrder is null THEN a.GroupID ELSE a.ShowOrder END as show,b.cnt as PersonCount,c.GroupName as SuperName from tbGroup a left join (select GroupID, count(GroupID) as cnt from tbPersonGroup group by GroupID) b on b.GroupID=a.GroupID left join tbSuperGroup c on c.GroupID=a.SuperID order by show, a.GroupID;";
        Cursor cursor = readableDb.rawQuery(sql, null);
        return cursorToGroupViewsSorted(cursor, "show");
    }

    public ArrayList<PersonView> getOverdueRemindPersons() {
        // The SQL computes RemindTimePassDay as days since last contact minus the personal or
        // group period and keeps rows at -1 or more; queryPersonViews then recomputes the value in
        // Java and keeps only 0 or more. Sorted by level, then most overdue first.
        return queryPersonViews("select a.PersonID,a.PersonName,a.PersonNameJP" + ",a.LastContactTime,a.ContactPeriod,a.PersonLevel,a.HasBirthday,a.Sex,b.GroupName,c.RemindTimeDay" + ",CASE WHEN a.ContactPeriod>0 THEN (julianday(date('now','localtime'))-julianday(date(a.LastContactTime/1000,'unixepoch','localtime'))-a.ContactPeriod) ELSE (julianday(date('now','localtime'))-julianday(date(a.LastContactTime/1000,'unixepoch','localtime'))-c.RemindTimeDay) END as RemindTimePassDay" + " from tbPerson a left join (" + buildPersonGroupSql() + ") b  on a.PersonID=b.PersonID left join (" + buildMinRemindSql() + ") c  on a.PersonID=c.PersonID" + " where (a.ContactPeriod>0 or c.RemindTimeDay>0) and RemindTimePassDay>=-1 order by PersonLevel desc ,RemindTimePassDay desc;");
    }

    public ArrayList<PersonView> getPersonViewsByIds(List<String> ids) {
        // Loads every person and filters in memory by ids; null ids returns everyone.
        // ContactPeriod is not selected.
        String sql = "select a.PersonID,a.PersonName,a.PersonNameJP" +
                ",a.LastContactTime,a.PersonLevel,a.HasBirthday,a.ToCall,a.Sex" +
                ",b.GroupName,c.RemindTimeDay" +
                " from (tbPerson a left join (" + buildPersonGroupSql() + ") b" +
                "  on a.PersonID=b.PersonID left join (" + buildMinRemindSql() + ") c" +
                "  on a.PersonID=c.PersonID) order by PersonNameJP asc;";
        ArrayList<PersonView> source = queryPersonViewsRaw(sql, null);
        if (ids == null) return source;
        ArrayList<PersonView> result = new ArrayList<>();
        for (PersonView person : source) {
            if (ids.contains(person.getPersonID())) {
                result.add(person);
            }
        }
        return result;
    }

    public void updateBirthday(Person person) {
        ContentValues values = new ContentValues();
        values.put("HasBirthday", person.getHasBirthday());
        values.put("Birthday", person.getBirthday());
        values.put("BirthdayLunarDay", person.getBirthdayLunarDay());
        values.put("BirthdayLunarMonth", person.getBirthdayLunarMonth());
        values.put("BirthdayLunarMonthLeap", person.getBirthdayLunarMonthLeap());
        values.put("BirthdayLunarYear", person.getBirthdayLunarYear());
        values.put("BirthdayRemindType", person.getBirthdayRemindType());
        values.put("GiftRemind", person.getGiftRemind());
        writableDb.update("tbPerson", values, "PersonID = ?", new String[]{person.getPersonID()});
    }

    public void deleteOrder(long orderId) {
        // Affairs and person links are removed before the order they refer to.
        writableDb.delete("tbAffair", "OrderID = " + orderId, null);
        writableDb.delete("tbPersonOrder", "OrderID = " + orderId, null);
        writableDb.delete("tbOrder", "OrderID = " + orderId, null);
    }

    public ArrayList<GroupView> getAllGroupViews() {
        ArrayList<GroupView> groups = getGroupViews();
        // A null list from getGroupViews is passed through; otherwise the two pseudo groups wrap
        // the stored ones.
        if (groups == null)
            return null;
        groups.add(0, getAllPersonsGroup());
        groups.add(getUngroupedPersonsGroup());
        return groups;
    }

    public ArrayList<PersonView> getGroupRemindPersons(long groupId) {
        // Group-scoped form of getOverdueRemindPersons; c is this group, so its own RemindTimeDay
        // is used instead of the smallest across the person's groups.
        return queryPersonViews("select a.PersonID,a.PersonName,a.PersonNameJP" + ",a.LastContactTime,a.ContactPeriod,a.PersonLevel,a.HasBirthday,a.Sex,c.GroupName,c.RemindTimeDay" + ",CASE WHEN a.ContactPeriod>0 THEN (julianday(date('now','localtime'))-julianday(date(a.LastContactTime/1000,'unixepoch','localtime'))-a.ContactPeriod) ELSE (julianday(date('now','localtime'))-julianday(date(a.LastContactTime/1000,'unixepoch','localtime'))-c.RemindTimeDay) END as RemindTimePassDay" + " from tbPersonGroup b left join tbGroup c on b.GroupID=c.GroupID" + " left join tbPerson a on a.PersonID=b.PersonID" + " where  b.GroupID=" + groupId + " and (a.ContactPeriod>0 or c.RemindTimeDay>0) and RemindTimePassDay>=-1 order by PersonLevel desc ,RemindTimePassDay desc;");
    }

    public Object[] getRelationshipCounts() {
        List<String> list = new ArrayList<>();
        List<Integer> result = new ArrayList<>();
        // union all keeps both sides of each relationship, so a person named in three
        // relationships counts 3. Returns person IDs, not names, with their counts, most related
        // first.
        String sql = "select pid, count(pid) as cnt from (" + "select Person1ID as pid from tbRelationship " + "union all " + "select Person2ID from tbRelationship)" + " group by pid order by cnt desc;";
        Cursor cursor = readableDb.rawQuery(sql, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                list.add(cursor.getString(0));
                result.add(cursor.getInt(1));
                cursor.moveToNext();
            }
            cursor.close();
        }
        Object[] ret = new Object[2];
        ret[0] = list;
        ret[1] = result;
        return ret;
    }

    public void updatePersonName(Person person) {
        ContentValues values = new ContentValues();
        values.put("PersonName", person.getPersonName());
        // Pinyin is recomputed with the name so sorting by PersonNameJP stays in step.
        values.put("PersonNameJP", PinyinHelper.toPinyin(person.getPersonName()));
        writableDb.update("tbPerson", values, "PersonID = ?", new String[]{person.getPersonID()});
    }

    public void deleteOrderClass(int id) {
        writableDb.delete("tbOrderClass", "ID = " + id, null);
    }

    public ArrayList<Group> getGroups() {
        // Same show ordering as getGroupViews, read through cursorToGroupsSorted.
        String sql = "select GroupID,GroupName,RemindTimeDay,SuperID,CASE WHEN ShowOrder=0 or ShowOrder is null THEN GroupID ELSE ShowOrder END as show from tbGroup order by show, GroupID;";
        Cursor cursor = readableDb.rawQuery(sql, null);
        return cursorToGroupsSorted(cursor, "show");
    }

    public ArrayList<PersonView> getGroupPersonsWithRelations(long groupId) {
        // getGroupRemindPersons plus the latest contact history joined as d.
        return queryPersonViews("select a.PersonID,a.PersonName,a.PersonNameJP" + ",a.LastContactTime,a.ContactPeriod,a.PersonLevel,a.HasBirthday,a.Sex,c.GroupName,c.RemindTimeDay" + ",CASE WHEN a.ContactPeriod>0 THEN (julianday(date('now','localtime'))-julianday(date(a.LastContactTime/1000,'unixepoch','localtime'))-a.ContactPeriod) ELSE (julianday(date('now','localtime'))-julianday(date(a.LastContactTime/1000,'unixepoch','localtime'))-c.RemindTimeDay) END as RemindTimePassDay" + ",d.* from tbPersonGroup b left join tbGroup c on b.GroupID=c.GroupID" + " left join tbPerson a on a.PersonID=b.PersonID" + " left join (" + getContactHistorySql() + ") d on a.PersonID=d.pid" + " where b.GroupID=" + groupId + " and (a.ContactPeriod>0 or c.RemindTimeDay>0) and RemindTimePassDay>=-1 order by PersonLevel desc ,RemindTimePassDay desc;");
    }

    public ArrayList<RelationshipView> getRelationships(Person person) {
        // Finds relationships on either side of the person; the name joins are left joins, so a
        // missing person row gives a null name.
        String sql = "select a.*,b.PersonName as name1,c.PersonName as name2 from tbRelationship a "
                + "LEFT JOIN tbPerson b on a.Person1ID=b.PersonID "
                + "LEFT JOIN tbPerson c on a.Person2ID=c.PersonID "
                + "where a.Person1ID=? or a.Person2ID=?;";
        Cursor cursor = readableDb.rawQuery(sql, new String[]{person.getPersonID(), person.getPersonID()});
        if (cursor == null) return null;
        int i_id = cursor.getColumnIndex("RelationshipID");
        int i_pid1 = cursor.getColumnIndex("Person1ID");
        int i_pid2 = cursor.getColumnIndex("Person2ID");
        int i_relate = cursor.getColumnIndex("Relationship");
        int i_des = cursor.getColumnIndex("Description");
        int i_name1 = cursor.getColumnIndex("name1");
        int i_name2 = cursor.getColumnIndex("name2");
        ArrayList<RelationshipView> relationships = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            RelationshipView relationshipView = new RelationshipView();
            relationshipView.id = cursor.getLong(i_id);
            relationshipView.setRelationship(cursor.getInt(i_relate));
            relationshipView.setDescription(cursor.getString(i_des));
            relationshipView.setPersonMaster(person);
            Person another;
            String anotherName;
            // The other person is Person1 unless Person1 is the given person, in which case it is
            // Person2; a relationship of a person with themself therefore names them on both
            // sides.
            another = new Person(cursor.getString(i_pid1));
            if (!another.getPersonID().equals(person.getPersonID())) {
                anotherName = cursor.getString(i_name1);
            } else {
                another = new Person(cursor.getString(i_pid2));
                anotherName = cursor.getString(i_name2);
            }
            another.setPersonName(anotherName);
            relationshipView.setPersonSlave(another);
            relationships.add(relationshipView);
            cursor.moveToNext();
        }
        cursor.close();
        return relationships;
    }

    public void updateContactPeriod(Person person) {
        ContentValues values = new ContentValues();
        values.put("ContactPeriod", person.getContactPeriod());
        writableDb.update("tbPerson", values, "PersonID = ?", new String[]{person.getPersonID()});
    }

    public void deletePersonGroup(PersonGroup personGroup) {
        // GroupID is a number written into the clause; PersonID is bound as an argument.
        writableDb.delete("tbPersonGroup", "PersonID = ? and GroupID = " + personGroup.getGroupID(), new String[]{personGroup.getPersonID()});
    }

    public int getGroupCount() {
        Cursor cursor = readableDb.rawQuery("select count(*) from tbGroup;", null);
        return readCount(cursor);
    }

    public ArrayList<PersonView> getUngroupedRemindPersons() {
        // People in no group can only be due by their personal period, so the overdue formula uses
        // ContactPeriod alone.
        return queryPersonViews("select a.PersonID,a.PersonName,a.PersonNameJP" + ",a.LastContactTime,a.ContactPeriod,a.PersonLevel,a.HasBirthday,a.Sex,'' as GroupName,0 as RemindTimeDay" + ",(julianday(date('now','localtime'))-julianday(date(a.LastContactTime/1000,'unixepoch','localtime'))-a.ContactPeriod) as RemindTimePassDay" + " from tbPerson a where a.ContactPeriod>0 and a.PersonID not in" + " (select distinct PersonID from tbPersonGroup)" + " and RemindTimePassDay>=-1 order by PersonLevel desc ,RemindTimePassDay desc;");
    }

    public List<SuperGroup> getSuperGroups() {
        Cursor cursor = readableDb.query("tbSuperGroup", null, null, null, null, null, "ShowOrder,GroupID");
        return readSuperGroups(cursor);
    }

    public void updateContactPeriods(List<Person> persons) {
        if (persons != null && persons.size() > 0) {
            // One transaction covers the whole batch; a null or empty list opens none.
            writableDb.beginTransaction();
            try {
                int i = 0;
                while (i < persons.size()) {
                    updateContactPeriod(persons.get(i));
                    i++;
                }
                writableDb.setTransactionSuccessful();
            } finally {
                writableDb.endTransaction();
            }
        }

    }

    public void removePersonFromGroup(String personId, long groupId) {
        writableDb.delete("tbPersonGroup", "PersonID = ? and GroupID = " + groupId, new String[]{personId});
    }

    public ArrayList<Group> getPersonGroups(String personID) {
        // Groups a person belongs to, found through the membership table.
        Cursor cursor = readableDb.rawQuery("select a.* from tbGroup a,tbPersonGroup c where c.PersonID=? and a.GroupID=c.GroupID;", new String[]{personID});
        return cursorToGroups(cursor);
    }

    public ArrayList<PersonView> getUngroupedPersonsWithRelations() {
        // getUngroupedRemindPersons plus the latest contact history.
        return queryPersonViews("select a.PersonID,a.PersonName,a.PersonNameJP" + ",a.LastContactTime,a.ContactPeriod,a.PersonLevel,a.HasBirthday,a.Sex,'' as GroupName,0 as RemindTimeDay" + ",(julianday(date('now','localtime'))-julianday(date(a.LastContactTime/1000,'unixepoch','localtime'))-a.ContactPeriod) as RemindTimePassDay" + ",d.* from tbPerson a left join (" + getContactHistorySql() + ") d on a.PersonID=d.pid" + " where a.ContactPeriod>0 and a.PersonID not in (select distinct PersonID from tbPersonGroup)" + " and RemindTimePassDay>=-1 order by PersonLevel desc ,RemindTimePassDay desc;");
    }

    public int countTaskAffairs(long affairID) {
        // Number of task links on the affair; the toggle methods delete the affair when it reaches
        // 0.
        String sql = "select count(*) from TbTaskAffair where AffairID=" + affairID + ";";
        Cursor cursor = readableDb.rawQuery(sql, null);
        return readCount(cursor);
    }

    public void updatePerson(Person person) {
        // Writes the profile fields only; name, birthday, level, contact period, ToCall and
        // ShowOrder keep their stored values.
        ContentValues cv = new ContentValues();
        cv.put("NativePlace", person.getNativePlace());
        cv.put("LivePlace", person.getLivePlace());
        cv.put("WorkExp", person.getWorkExp());
        cv.put("Edu", person.getEdu());
        cv.put("EduExp", person.getEduExp());
        cv.put("Community", person.getCommunity());
        cv.put("Character", person.getCharacter());
        cv.put("Hobbies", person.getHobbies());
        cv.put("Experience", person.getExperience());
        cv.put("Achievement", person.getAchievement());
        cv.put("Family", person.getFamily());
        cv.put("HowKnow", person.getHowKnow());
        cv.put("Remarks", person.getRemarks());
        cv.put("Industry", person.getIndustry());
        cv.put("IndustryDes", person.getIndustryDes());
        cv.put("Sex", person.getSex());
        cv.put("WhenKnow", person.getWhenKnow());
        cv.put("Relate", person.getRelate());
        cv.put("RelateDes", person.getRelateDes());
        cv.put("Nation", person.getNation());
        cv.put("Relige", person.getRelige());
        writableDb.update("tbPerson", cv, "PersonID = ?", new String[]{person.getPersonID()});
    }

    public void deletePersonGroups(String personID) {
        writableDb.delete("tbPersonGroup", "PersonID = ?", new String[]{personID});
    }

    public Object[] getTopEducation() {
        // Edu is limited to 1 through 10 here, leaving out the values above 10 that
        // buildSearchWhereClause groups together.
        Cursor cursor = readableDb.rawQuery("select Edu,count(Edu) as cnt from tbPerson where Edu>0 and Edu<11 group by Edu order by Edu desc;", null);
        if (cursor == null) return null;
        // only the first row (highest education level) is returned
        Object[] result = null;
        if (cursor.moveToFirst()) {
            result = new Object[2];
            result[0] = cursor.getInt(0);
            result[1] = cursor.getInt(1);
        }
        cursor.close();
        return result;
    }

    public ArrayList<PersonView> getAllRemindPersons() {
        // Everyone due by personal or group period with the latest history; SQL keeps -1 and
        // above, and the Java filter then keeps 0 and above.
        return queryPersonViews("select a.PersonID,a.PersonName,a.PersonNameJP" + ",a.LastContactTime,a.ContactPeriod,a.PersonLevel,a.HasBirthday,a.Sex,b.GroupName,c.RemindTimeDay" + ",CASE WHEN a.ContactPeriod>0 THEN (julianday(date('now','localtime'))-julianday(date(a.LastContactTime/1000,'unixepoch','localtime'))-a.ContactPeriod) ELSE (julianday(date('now','localtime'))-julianday(date(a.LastContactTime/1000,'unixepoch','localtime'))-c.RemindTimeDay) END as RemindTimePassDay" + ",d.* from tbPerson a left join (" + buildPersonGroupSql() + ") b  on a.PersonID=b.PersonID left join (" + buildMinRemindSql() + ") c  on a.PersonID=c.PersonID" + " left join (" + getContactHistorySql() + ") d  on a.PersonID=d.pid" + " where (a.ContactPeriod>0 or c.RemindTimeDay>0) and RemindTimePassDay>=-1 order by PersonLevel desc ,RemindTimePassDay desc;");
    }

    public List<TaskAffairView> loadTaskAffairs(Affair affair) {
        // One view per task of the affair's order; a null affair or null task list gives null.
        if (affair == null) return null;
        List<Task> tasks = getTasks(affair.getOrderID());
        if (tasks == null) return null;
        List<TaskAffair> taskAffairs = null;
        // Done states come only from stored links, so for an unsaved affair (ID 0 or below) no
        // view has its done state set.
        if (affair.getAffairID() > 0) {
            taskAffairs = getTaskAffairs(affair.getAffairID());
        }
        List<TaskAffairView> taskAffairViews = new ArrayList<>();
        for (Task task : tasks) {
            TaskAffairView taskAffair = new TaskAffairView();
            taskAffair.setTask(task);
            taskAffair.setAffairID(affair.getAffairID());
            if (taskAffairs != null) {
                for (TaskAffair ta : taskAffairs) {
                    // Tasks without a link keep the view's initial done state.
                    if (task.getTaskID() == ta.getTaskID()) {
                        taskAffair.setDone(ta.getDone());
                        break;
                    }
                }
            }
            taskAffairViews.add(taskAffair);
        }
        return taskAffairViews;
    }

    public void updateContactHistoryTime(ContactHistory contactHistory) {
        ContentValues values = new ContentValues();
        // Copies the history entry's time into its person's LastContactTime, the base of the
        // overdue calculation.
        values.put("LastContactTime", contactHistory.time);
        writableDb.update("tbPerson", values, "PersonID = ?", new String[]{contactHistory.pid});
    }

    public void deletePersonOrders(long orderId) {
        writableDb.delete("tbPersonOrder", "OrderID = " + orderId, null);
    }

    public int countOverdueRemindPersons() {
        // Builds the full overdue list and counts it, so the number matches
        // getOverdueRemindPersons exactly.
        List<PersonView> persons = getOverdueRemindPersons();
        return persons.size();
    }

    public List<TaskAffair> getTaskAffairs(long affairId) {
        return queryTaskAffairs("AffairID=" + affairId);
    }

    public void updateLastContactFromHistory(String personID) {
        // When ContactHistory.selectLast finds an entry for the person, its time becomes the new
        // LastContactTime; otherwise nothing changes.
        ContactHistory ch = ContactHistory.selectLast(personID);
        if (ch != null) {
            updateContactHistoryTime(ch);
        }
    }

    public void deleteRelationship(long id) {
        writableDb.delete("tbRelationship", "RelationshipID = " + id, null);
    }

    public List<Person> getPersonsByWhenKnown() {
        // Full rows ordered by WhenKnow, earliest first.
        return queryPersonsWhereOrdered(whenKnownCondition(), null, "WhenKnow");
    }

    public int countGroupRemindPersons(long groupId) {
        List<PersonView> list = getGroupRemindPersons(groupId);
        return list.size();
    }

    public void updatePersonLastContact(Person person) {
        ContentValues values = new ContentValues();
        values.put("LastContactTime", person.getLastContactTime());
        writableDb.update("tbPerson", values, "PersonID = ?", new String[]{person.getPersonID()});
    }

    public void deleteSuperGroup(long id) {
        ContentValues values = new ContentValues();
        // Member groups are detached by setting SuperID to 0 before the super group row is
        // removed.
        values.put("SuperID", 0);
        writableDb.update("tbGroup", values, "SuperID = " + id, null);
        writableDb.delete("tbSuperGroup", "GroupID = " + id, null);
    }

    public List<Integer> getPersonAges() {
        List<Integer> ages = new ArrayList<>();
        // Whole years from WhenKnow to now: the year difference, minus 1 when the current month is
        // before the known month. Example: known in month 9, now month 5 five years later, gives 5
        // - 1 = 4. Days within the month are ignored.
        String sql = "select CAST(strftime('%Y',date('now','localtime')) as INTEGER)-CAST(strftime('%Y',date(WhenKnow/1000,'unixepoch','localtime')) as INTEGER)" +
                "-(case when CAST(strftime('%m',date('now','localtime')) as INTEGER)>=CAST(strftime('%m',date(WhenKnow/1000,'unixepoch','localtime')) as INTEGER) then 0 " +
                "else 1 end) as age from tbPerson where " + whenKnownCondition() + ";";
        Cursor cursor = readableDb.rawQuery(sql, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int age = cursor.getInt(0);
                ages.add(age);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return ages;
    }

    public int countUngroupedRemindPersons() {
        List<PersonView> list = getUngroupedRemindPersons();
        return list.size();
    }

    public List<Task> getTasks(long orderId) {
        return queryTasks("OrderID=" + orderId);
    }

    public void updatePersonLevel(Person person) {
        ContentValues values = new ContentValues();
        values.put("PersonLevel", person.getPersonLevel());
        writableDb.update("tbPerson", values, "PersonID = ?", new String[]{person.getPersonID()});
    }

    public void deleteTask(long id) {
        writableDb.delete("TbTask", "TaskID = " + id, null);
    }

    public void updateTask(Task task) {
        ContentValues values = new ContentValues();
        values.put("Detail", task.getDetail());
        writableDb.update("TbTask", values, "TaskID = ?", new String[]{String.valueOf(task.getTaskID())});
    }

    public Person getPersonById(String personId) {
        // Reads through readLimitedPersons, so birthday fields are set but ContactPeriod and
        // ShowOrder are not; findPersonById fills a different subset.
        List<Person> persons = listPersonsByLevelArgs("PersonID=?", new String[]{personId});
        return persons != null && persons.size() > 0 ? persons.get(0) : null;
    }

    public void updateGroupPersonLevel(long groupId, int level) {
        // Sets one level on every member of the group in a single statement.
        String sql = "update tbPerson set PersonLevel=" + level +
                " where PersonID in (select PersonID from tbPersonGroup where GroupID=" + groupId + ")";
        writableDb.execSQL(sql);
    }

    public void deleteTaskAffair(long taskId, long affairId) {
        writableDb.delete("TbTaskAffair", "TaskID = " + taskId + " and AffairID = " + affairId, null);
    }

    public long getMaxGroupId() {
        // saveGroupContacts calls this right after saveGroup to obtain the new group's ID.
        Cursor cursor = readableDb.rawQuery("select max(GroupID) from tbGroup;", null);
        return readLong(cursor);
    }

    public ArrayList<Person> getGroupPersons(long groupId) {
        // Joins people with their memberships in this group, sorted by ShowOrder, level and
        // pinyin.
        return queryPersonsRaw("select a.PersonID,a.PersonName,a.PersonNameJP,a.LastContactTime,a.ContactPeriod,a.PersonLevel,a.HasBirthday,a.ToCall,a.Sex,a.ShowOrder" +
                " from tbPerson a,tbPersonGroup c where c.GroupID=" +
                groupId + " and a.PersonID=c.PersonID order by ShowOrder, PersonLevel desc, PersonNameJP;");
    }

    public void updatePersonRelation(Person person) {
        ContentValues values = new ContentValues();
        values.put("Relate", person.getRelate());
        values.put("RelateDes", person.getRelateDes());
        writableDb.update("tbPerson", values, "PersonID = ?", new String[]{person.getPersonID()});
    }

    public boolean hasPerson(String personId) {
		// True when a row with this ID exists; a missing cursor counts as absent.
		Cursor c = readableDb.query("tbPerson", null, "PersonID=?", new String[]{personId}, null, null, null);
		if (c == null)
			return false;
		int count = c.getCount();
		c.close();
		return count > 0;
	}
	
	public int getMaxOrderClassId() {
		String sql = "select max(ID) from tbOrderClass;";
		Cursor c = readableDb.rawQuery(sql, null);
		// Read through readCount, so the result is an int.
		return readCount(c);
	}

	public ArrayList<Person> getPersonsByGroups(List<Group> groups) {
		if (groups != null && groups.size() > 0) {
			// Numeric group IDs joined with commas: groups 3 and 8 give in (3,8). distinct keeps a
			// person who is in several of them once; a null or empty list returns null.
			String groupIds = groups.get(0).getGroupID() + "";
			for (int i = 1; i < groups.size(); i++)
				groupIds += "," + groups.get(i).getGroupID();
			String sql = "select distinct a.PersonID,a.PersonName,a.PersonNameJP,a.LastContactTime,a.ContactPeriod,"
					+ "a.PersonLevel,a.HasBirthday,a.ToCall,a.Sex,a.ShowOrder "
					+ "from tbPerson a,tbPersonGroup c where c.GroupID in (" + groupIds + ") and a.PersonID=c.PersonID"
					+ " order by ShowOrder, PersonLevel desc, PersonNameJP;";
			return queryPersonsRaw(sql);
		}
		return null;
	}
	
	public void saveAffairs(List<Affair> affairs) {
		// Replaces all stored affairs with the list, keeping their IDs; no transaction is opened
		// here.
		writableDb.delete("tbAffair", null, null);
		ContentValues values;
		for (Affair affair : affairs) {
			values = new ContentValues();
			values.put("AffairID", affair.getAffairID());
			values.put("OrderID", affair.getOrderID());
			values.put("AffairDate", affair.getAffairDate());
			values.put("AffairDone", affair.getAffairDone());
			values.put("RepeatCount", affair.getRepeatCount());
			writableDb.insert("tbAffair", null, values);
		}
	}

	public void updatePersonToCall(Person person) {
		ContentValues values = new ContentValues();
		values.put("ToCall", person.getToCall());
		writableDb.update("tbPerson", values, "PersonID = ?", new String[]{person.getPersonID()});			
	}

	public List<Affair> getAffairs() {
		String sql = null;
		// A null selection returns every affair.
		Cursor c = readableDb.query("tbAffair", null, sql, null, null, null, null);
		return cursorToAffairs(c);
	}
	
	public long getLastInsertId() {
		// Largest OrderID; callers can use it after insertOrder to get the new order's ID as long
		// as IDs only grow.
		String sql = "select max(OrderID) from tbOrder;";
		Cursor c = readableDb.rawQuery(sql, null);
		return readLong(c);
	}

	/**
	 * 获取重要性为特定级别的好友列表
	 * @param level 重要性
	 * @return 好友列表
	 */
	public ArrayList<Person> getPersonsByLevel(int level) {
		String condition = "PersonLevel=" + level;
		return queryPersonsOrderedByName(condition);
	}

	public void importPersonsFromSystem(List<Person> persons, boolean allCallHistory, boolean allSmsMessages) {
		if (persons != null && persons.size() > 0) {
			// All imports share one transaction; an exception ends it without success.
			writableDb.beginTransaction();
			try {
				for (int i = 0; i < persons.size(); i++) {
					Person p = persons.get(i);
					ContactHistory.importDataFromSystem(appContext, p, allCallHistory, allSmsMessages);
				}
				writableDb.setTransactionSuccessful();
			} finally {
				writableDb.endTransaction();
			}
		}
	}

	public void updatePersonWorkExp(Person person) {
		ContentValues values = new ContentValues();
		values.put("WorkExp", person.getWorkExp());
		writableDb.update("tbPerson", values, "PersonID = ?", new String[]{person.getPersonID()});			
	}

	public List<ContactInfo> getContactInfos() {
		return queryContactInfos(null, null);
	}
	
	public long getMaxSuperGroupId() {
		String sql = "select max(GroupID) from tbSuperGroup;";
		Cursor c = readableDb.rawQuery(sql, null);
		return readLong(c);
	}

	public ArrayList<Person> getPersonsByOrderId(long orderId) {
		// People linked to the order, with the same columns and sort as getGroupPersons.
		String sql = "select a.PersonID,a.PersonName,a.PersonNameJP,a.LastContactTime,a.ContactPeriod,"
					+ "a.PersonLevel,a.HasBirthday,a.ToCall,a.Sex,a.ShowOrder "
					+ "from tbPerson a,tbPersonOrder c where c.OrderID=" + orderId
					+ " and a.PersonID=c.PersonID order by ShowOrder, PersonLevel desc, PersonNameJP;";
		return queryPersonsRaw(sql);
	}

	/**
	 * 导入联系人的联系方式、联系记录、短信记录
	 */
	public void importContactsFromSystem(boolean allCallHistory, boolean allSmsMessages) {
		// Wraps ContactHistory's bulk import in one transaction.
		writableDb.beginTransaction();
		try {
			ContactHistory.importDataFromSystem(appContext, allCallHistory, allSmsMessages);
			writableDb.setTransactionSuccessful();
		} finally {
			writableDb.endTransaction();
		}
	}

	public void updateGroupPersons(long groupId, List<String> addPersonIds, List<String> removePersonIds) {
		writableDb.beginTransaction();
		// Removals use one bound placeholder per ID: three IDs give in (?,?,?).
		if (removePersonIds != null && removePersonIds.size() > 0) {
			List<String> personIds = new ArrayList<String>();
			List<String> sqlMarks = new ArrayList<String>();
			for (String personId : removePersonIds) {
				personIds.add(personId + "");
				sqlMarks.add("?");
			}
			String placeHolson = StringUtils.join(sqlMarks.iterator(), ",");
			String sql = "GroupID = " + groupId + " and PersonID in (" + placeHolson + ")";
			writableDb.delete("tbPersonGroup", sql, (String[]) personIds.toArray(new String[0]));
		}
		
		// Additions insert one membership row each through savePersonGroup.
		if (addPersonIds != null && addPersonIds.size() > 0) {
			PersonGroup personGroup;
			for (String personId : addPersonIds) {
				personGroup = new PersonGroup();
				personGroup.setGroupID(groupId);
				personGroup.setPersonID(personId);
				savePersonGroup(personGroup);
			}
		}
		
		// Committed here after both steps, so the transaction opened at the top covers removals
		// and additions together.
		writableDb.setTransactionSuccessful();
		writableDb.endTransaction();
	}
	
	public List<Group> getAllGroups() {
		// Unsorted, every column; cursorToGroups reads ShowOrder as stored.
		Cursor c = readableDb.query("tbGroup", null, null, null, null, null, null);
		return cursorToGroups(c);
	}

	public List<String> getLivePlaces() {
		List<String> livePlaces = new ArrayList<>();
		// One entry per person, duplicates included, empty places excluded.
		String sql = "select LivePlace from tbPerson where LivePlace is not null and LivePlace!='';";
		Cursor cursor = readableDb.rawQuery(sql, null);
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				livePlaces.add(cursor.getString(0));
				cursor.moveToNext();
			}
			cursor.close();
		}
		return livePlaces;
	}
	
	public List<Person> getBirthdayPersons() {
		// HasBirthday 1 to 3 are the kinds the birthday conditions test; sorted by level, then
		// pinyin.
		String condition = "HasBirthday>=1 and HasBirthday<=3";
		return listPersonsByLevel(condition);
	}

	public void saveContactInfos(List<ContactInfo> contactInfos, Map<String, String> idMap) {
		// Rewrites the table from scratch. Each person ID passes through idMap: no entry keeps it,
		// an empty string drops the row, anything else replaces it. Row IDs are not copied, so the
		// database assigns new ones.
		writableDb.delete("tbContactInfo", null, null);
		ContentValues values;
		for (ContactInfo contactInfo : contactInfos) {
			String personID = idMap.get(contactInfo.getPersonID());
			if (personID == null)
				personID = contactInfo.getPersonID();
			else if (personID.equals(""))
				continue;
			values = new ContentValues();
			values.put("PersonID", personID);
			values.put("Type", contactInfo.getType());
			values.put("Value1", contactInfo.getValue1());
			values.put("Value2", contactInfo.getValue2());
			values.put("Value3", contactInfo.getValue3());
			values.put("Remark", contactInfo.getRemark());
			writableDb.insert("tbContactInfo", null, values);
		}
	}

	public void updateWhenKnow(List<Person> persons) {
		// Stamps every listed person with the current time, read separately for each row, inside
		// one transaction.
		writableDb.beginTransaction();
		for (Person person : persons) {
			ContentValues values = new ContentValues();
			values.put("WhenKnow", System.currentTimeMillis());
			writableDb.update("tbPerson", values, "PersonID = ?", new String[]{person.getPersonID()});
		}
		writableDb.setTransactionSuccessful();		
		writableDb.endTransaction();		
	}
	
	/**
	 * 获取订单分类
	 * @return 分类列表
	 */
	public List<OrderClass> getOrderClasses() {
		// Every stored class without the pseudo entries; getAllOrderClasses adds those.
		Cursor c = readableDb.query("tbOrderClass", null, null, null, null, null, null);
		if (c == null)
			return null;
		int indexID = c.getColumnIndex("ID");
		int indexName = c.getColumnIndex("Name");
		int indexColor = c.getColumnIndex("Color");
		List<OrderClass> orderClasses = new ArrayList<OrderClass>();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			OrderClass orderClass = new OrderClass();
			orderClass.setId(c.getInt(indexID));
			orderClass.setName(c.getString(indexName));
			orderClass.setColor(c.getInt(indexColor));
			orderClasses.add(orderClass);
		}
		c.close();
		return orderClasses;
	}

	/**
	 * 获取好友重要程度的统计，结果的第0列为重要程度，1列为数量
	 * @return 好友重要程度的统计结果
	 */
	public Object[] getTopLevel() {
		String sql = "select PersonLevel,count(PersonLevel) as cnt from tbPerson"
				+ " where PersonLevel>0 group by PersonLevel order by cnt desc;";
		Cursor c = readableDb.rawQuery(sql, null);
		if (c == null)
			return null;
		Object[] statValues = null;
		// Only the first row is returned, which is the most common PersonLevel above 0 together
		// with its count; the result is null when no person has a positive level.
		if (c.moveToFirst())
			statValues = new Object[] { c.getInt(0), c.getInt(1) };
		c.close();
		return statValues;
	}

	/**
	 * 获取有居住地址的联系人
	 * @return 有居住地址的联系人列表
	 */
	public List<Person> getPersonsWithLivePlace() {
		return queryPersonsWhere("LivePlace is not null and LivePlace!=''");
	}
	
	/**
	 * 保存组别，清空后重新录入
	 * @param groups 要保存的组别列表
	 */
	public void saveGroups(List<Group> groups) {
		// Membership rows are cleared as well, so savePersonGroups must run afterwards to restore
		// them. Group IDs are kept from the list.
		writableDb.delete("tbPersonGroup", null, null);
		writableDb.delete("tbGroup", null, null);
		ContentValues values;
		for (Group group : groups) {
			values = new ContentValues();
			values.put("GroupID", group.getGroupID());
			values.put("GroupName", group.getGroupName());
			values.put("RemindTimeDay", group.getRemindTimeDay());
			values.put("ShowOrder", group.getShowOrder());
			values.put("SuperID", group.getSuperID());
			writableDb.insert("tbGroup", null, values);
		}
	}

	public void updateRelationship(RelationshipView relationShip) {
		ContentValues values = new ContentValues();
		// The master person goes to Person1ID and the slave to Person2ID.
		values.put("Person1ID", relationShip.getPersonMaster().getPersonID());
		values.put("Person2ID", relationShip.getPersonSlave().getPersonID());
		values.put("Relationship", relationShip.getRelationship());
		values.put("Description", relationShip.getDescription());
		writableDb.update("tbRelationship", values, "RelationshipID = " + relationShip.id, null);		
	}

	public List<Order> getAllOrders() {
		// Reads tbOrder without the class join, so only the class ID is set and no orderClass is
		// attached.
		Cursor c = readableDb.query("tbOrder", null, null, null, null, null, null);
		if (c == null)
			return null;
		int indexOrderID = c.getColumnIndex("OrderID");
		int indexOrderDate = c.getColumnIndex("OrderDate");
		int indexContinueDays = c.getColumnIndex("ContinueDays");
		int indexGiftRemind = c.getColumnIndex("GiftRemind");
		int indexCalendarHide = c.getColumnIndex("CalendarShow");
		int indexOrderTimeEnable = c.getColumnIndex("OrderTimeEnable");
		int indexRemindMin = c.getColumnIndex("RemindMin");
		int indexOrderDetail = c.getColumnIndex("OrderDetail");
		int indexOrderLevel = c.getColumnIndex("OrderLevel");
		int indexOrderPeriod = c.getColumnIndex("OrderPeriod");
		int indexOrderEnable = c.getColumnIndex("OrderEnable");
		int indexOrderPeriodType = c.getColumnIndex("OrderPeriodType");
		int indexOrderType = c.getColumnIndex("OrderType");
		int indexOrderClass = c.getColumnIndex("OrderClass");
		List<Order> orders = new ArrayList<Order>();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			Order order = new Order();
			order.setOrderID(c.getLong(indexOrderID));
			order.setOrderDate(c.getLong(indexOrderDate));
			order.setContinueDays(c.getInt(indexContinueDays));
			order.setGiftRemind(c.getInt(indexGiftRemind));
			order.setCalendarHide(c.getInt(indexCalendarHide));
			order.setOrderTimeEnable(c.getInt(indexOrderTimeEnable));
			order.setRemindMin(c.getInt(indexRemindMin));
			order.setOrderDetail(c.getString(indexOrderDetail));
			order.setOrderLevel(c.getInt(indexOrderLevel));
			order.setOrderPeriod(c.getInt(indexOrderPeriod));
			order.setOrderEnable(c.getInt(indexOrderEnable));
			order.setOrderPeriodType(c.getInt(indexOrderPeriodType));
			order.setOrderType(c.getInt(indexOrderType));
			order.setOrderClassId(c.getInt(indexOrderClass));
			orders.add(order);
		}
		c.close();
		return orders;
	}

	public Object[] getTopNation() {
		// Most common Nation above 0 with its count, or null when none.
		String sql = "select Nation,count(Nation) as cnt from tbPerson"
				+ " where Nation>0 group by Nation order by cnt desc;";
		Cursor c = readableDb.rawQuery(sql, null);
		if (c == null)
			return null;
		Object[] statValues = null;
		if (c.moveToFirst())
			statValues = new Object[] { c.getInt(0), c.getInt(1) };
		c.close();
		return statValues;
	}

	public List<Person> getPersonsWithNativePlace() {

		return queryPersonsWhere("NativePlace is not null and NativePlace!=''");
	}

	public boolean saveGroupContacts(ArrayList<GroupContact> contacts) {
		// Each GroupContact becomes a new group whose ID is read back as the largest GroupID.
		// Every listed person is removed from all groups before being linked, so a person named in
		// several contacts ends up only in the last one.
		try {
			writableDb.beginTransaction();
			for (GroupContact contact : contacts) {
				saveGroup(contact);
				contact.setGroupID(getMaxGroupId());
				for (String personID : contact.getPersonIds()) {
					writableDb.delete("tbPersonGroup", "PersonID = ?", new String[]{personID});
					ContentValues values = new ContentValues();
					values.put("PersonID", personID);
					values.put("GroupID", contact.getGroupID());
					writableDb.insert("tbPersonGroup", null, values);
				}
			}
			writableDb.setTransactionSuccessful();
			writableDb.endTransaction();			
			return true;
		} catch (Exception e) {
			// An exception thrown before setTransactionSuccessful ends the transaction without
			// success, rolling back all groups and links, and false is returned.
			e.printStackTrace();
			if (writableDb.inTransaction()) {
				writableDb.endTransaction();
			}
		}
		return false;
	}
	
	public void updateSuperGroup(SuperGroup superGroup) {
		ContentValues values = new ContentValues();
		values.put("GroupName", superGroup.getGroupName());
		values.put("ShowOrder", superGroup.getShowOrder());
		writableDb.update("tbSuperGroup", values, "GroupID = " + superGroup.getGroupID(), null);
	}
	
	/**
	 * 获取好友-组别关系
	 * @return 好友-组别关系列表
	 */
	public List<PersonGroup> getPersonGroups() {
		Cursor c = readableDb.query("tbPersonGroup", null, null, null, null, null, null);
		if (c == null)
			return null;
		int indexID = c.getColumnIndex("ID");
		int indexPersonID = c.getColumnIndex("PersonID");
		int indexGroupID = c.getColumnIndex("GroupID");
		List<PersonGroup> personGroups = new ArrayList<PersonGroup>();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			PersonGroup personGroup = new PersonGroup();
			personGroup.id = c.getLong(indexID);
			personGroup.setPersonID(c.getString(indexPersonID));
			personGroup.setGroupID(c.getLong(indexGroupID));
			personGroups.add(personGroup);
		}
		c.close();
		return personGroups;
	}

	/**
	 * 获取好友关系的统计，结果的第0列为关系，1列为数量
	 * @return 好友关系的统计结果
	 */
	public Object[] getTopRelate() {
		String sql = "select Relate,count(Relate) as cnt from tbPerson"
				+ " where Relate>0 group by Relate order by cnt desc;";
		Cursor c = readableDb.rawQuery(sql, null);
		if (c == null)
			return null;
		Object[] statValues = null;
		if (c.moveToFirst())
			statValues = new Object[] { c.getInt(0), c.getInt(1) };
		c.close();
		return statValues;
	}

	public List<Person> getUngroupedPersons() {
		return getUngroupedPersonsIn(null);
	}

	public void saveOrderClasses(List<OrderClass> orderClasses) {
		writableDb.delete("tbOrderClass", null, null);
		ContentValues values;
		for (OrderClass orderClass : orderClasses) {
			values = new ContentValues();
			values.put("ID", orderClass.getId());
			values.put("Name", orderClass.getName());
			values.put("Color", orderClass.getColor());
			writableDb.insert("tbOrderClass", null, values);
		}
	}

	public void setGroupsSuperGroup(long superGroupId, List<Long> groupIds) {
		// First detaches every group now under the super group, then attaches the listed ones, so
		// the list becomes the complete membership; a null list just empties it.
		writableDb.beginTransaction();
		ContentValues values = new ContentValues();
		values.put("SuperID", 0);
		writableDb.update("tbGroup", values, "SuperID = " + superGroupId, null);
		if (groupIds != null) {
			for (long groupId : groupIds) {
				values = new ContentValues();
				values.put("SuperID", superGroupId);
				writableDb.update("tbGroup", values, "GroupID = " + groupId, null);
			}
		}
		writableDb.setTransactionSuccessful();
		writableDb.endTransaction();
	}

	/**
	 * 获取好友-重要日关系
	 * @return 好友-重要日关系列表
	 */
	public List<PersonOrder> getPersonOrders() {
		Cursor c = readableDb.query("tbPersonOrder", null, null, null, null, null, null);
		if (c == null)
			return null;
		int indexID = c.getColumnIndex("PersonOrderID");
		int indexPersonID = c.getColumnIndex("PersonID");
		int indexOrderID = c.getColumnIndex("OrderID");
		List<PersonOrder> personOrders = new ArrayList<PersonOrder>();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			PersonOrder personOrder = new PersonOrder();
			personOrder.id = c.getLong(indexID);
			personOrder.setPersonID(c.getString(indexPersonID));
			personOrder.setOrderID(c.getLong(indexOrderID));
			personOrders.add(personOrder);
		}
		c.close();
		return personOrders;
	}

	public Object[] getTopRelation() {
		// Counts each person's relationships on either side, takes the top one and looks up the
		// name; null when there are none or the person row is missing.
		String sql = "select pid, count(*) as cnt from (select Person1ID as pid from tbRelationship union all select Person2ID from tbRelationship) group by pid order by cnt desc;";
		Cursor c = readableDb.rawQuery(sql, null);
		if (c == null)
			return null;
		Object[] statValues = null;
		if (c.moveToFirst()) {
			Person person = findPersonById(c.getString(0));
			if (person != null)
				statValues = new Object[] { person.getPersonName(), c.getInt(1) };
		}
		c.close();
		return statValues;
	}

	public List<Person> getUngroupedPersonsIn(List<String> personIds) {
		// Correlated subquery: a person qualifies when no membership row names them. A null ID
		// list returns all such people; otherwise only those in the list.
		String condition = "(select count(1) from tbPersonGroup b where b.PersonID=tbPerson.PersonID) = 0";
		ArrayList<Person> persons = queryPersonsOrderedByName(condition);
		if (personIds == null)
			return persons;
		
		ArrayList<Person> unGroupedPersons = new ArrayList<Person>();
		for (Person person : persons) {
			if (personIds.contains(person.getPersonID()))
				unGroupedPersons.add(person);
		}
		return unGroupedPersons;
	}

	public void saveOrders(List<Order> orders) {
		// Person links and affairs are cleared with the orders, since they refer to order IDs;
		// orders are inserted with their IDs kept.
		writableDb.delete("tbPersonOrder", null, null);
		writableDb.delete("tbAffair", null, null);
		writableDb.delete("tbOrder", null, null);
		ContentValues values;
		for (Order order : orders) {
			values = new ContentValues();
			values.put("OrderID", order.getOrderID());
			values.put("OrderDate", order.getOrderDate());
			values.put("ContinueDays", order.getContinueDays());
			values.put("GiftRemind", order.getGiftRemind());
			values.put("CalendarShow", order.getCalendarHide());
			values.put("OrderTimeEnable", order.getOrderTimeEnable());
			values.put("RemindMin", order.getRemindMin());
			values.put("OrderPeriod", order.getOrderPeriod());
			values.put("OrderLevel", order.getOrderLevel());
			values.put("OrderDetail", order.getOrderDetail());
			values.put("OrderEnable", order.getOrderEnable());
			values.put("OrderPeriodType", order.getOrderPeriodType());
			values.put("OrderType", order.getOrderType());
			values.put("OrderClass", order.getOrderClassId());
			writableDb.insert("tbOrder", null, values);
		}
	}

	public List<Person> getPersonsWithDetails() {
		// After reading full rows, each person gets what ContactsHelper returns for their contact
		// ID: phone numbers as key data, and photo bytes stored as Base64 text when not null.
		List<Person> persons = queryPersonsWhereArgs(null, null);
		if (persons == null)
			return null;
		for (Person person : persons) {
			long contactID = person.getContactID();
			person.setKeyDatas(ContactsHelper.getPhoneNumbersOfContact(appContext, contactID));
			byte[] photoBytes = ContactsHelper.getContactPhotoBytes(appContext, contactID);
			if (photoBytes != null) {
				String photo = Base64.encodeToString(photoBytes, Base64.DEFAULT);
				person.setPhoto(photo);
			}
		}
		return persons;
	}

	/**
	 * 获取好友信仰的统计，结果的第0列为信仰，1列为数量
	 * @return 好友信仰的统计结果
	 */
	public Object[] getTopRelige() {
		String sql = "select Relige,count(Relige) as cnt from tbPerson"
				+ " where Relige>0 group by Relige order by cnt desc;";
		Cursor c = readableDb.rawQuery(sql, null);
		if (c == null)
			return null;
		Object[] statValues = null;
		if (c.moveToFirst())
			statValues = new Object[] { c.getInt(0), c.getInt(1) };
		c.close();
		return statValues;
	}

	public int getPersonCount() {
		// countPersons(null) counts every person.
		return countPersons(null);
	}
	
	public void savePersonGroups(List<PersonGroup> personGroups, Map<String, String> idMap) {
		// Same idMap rule as saveContactInfos: no entry keeps the ID, an empty string drops the
		// row, anything else replaces it.
		writableDb.delete("tbPersonGroup", null, null);
		ContentValues values;
		for (PersonGroup personGroup : personGroups) {
			String personID = idMap.get(personGroup.getPersonID());
			if (personID == null)
				personID = personGroup.getPersonID();
			else if (personID.equals(""))
				continue;
			values = new ContentValues();
			values.put("PersonID", personID);
			values.put("GroupID", personGroup.getGroupID());
			writableDb.insert("tbPersonGroup", null, values);
		}
	}

	/**
	 * 获取好友-关系列表
	 * @return 好友-关系列表
	 */
	public List<Relationship> getRelationships() {
		Cursor c = readableDb.query("tbRelationship", null, null, null, null, null, null);
		if (c == null)
			return null;
		int indexID = c.getColumnIndex("RelationshipID");
		int indexPerson1ID = c.getColumnIndex("Person1ID");
		int indexPerson2ID = c.getColumnIndex("Person2ID");
		int indexRelationship = c.getColumnIndex("Relationship");
		int indexDescription = c.getColumnIndex("Description");
		List<Relationship> personGroups = new ArrayList<Relationship>();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			Relationship relationship = new Relationship();
			relationship.id = c.getLong(indexID);
			relationship.setPerson1ID(c.getString(indexPerson1ID));
			relationship.setPerson2ID(c.getString(indexPerson2ID));
			relationship.setRelationship(c.getInt(indexRelationship));
			relationship.setDescription(c.getString(indexDescription));
			personGroups.add(relationship);
		}
		c.close();
		return personGroups;
	}

	/**
	 * 获取好友性别的统计，结果的第0列为性别，1列为数量
	 * @return 好友性别的统计结果
	 */
	public Object[] getTopSex() {
		String sql = "select Sex,count(Sex) as cnt from tbPerson"
				+ " where Sex>0 group by Sex order by cnt desc;";
		Cursor c = readableDb.rawQuery(sql, null);
		if (c == null)
			return null;
		Object[] statValues = null;
		if (c.moveToFirst())
			statValues = new Object[] { c.getInt(0), c.getInt(1) };
		c.close();
		return statValues;
	}

	public int countPersons(String condition) {
		// condition is appended as raw SQL after where; null counts every row.
		String sql = "select count(*) from tbPerson";
		if (condition != null)
			sql += " where " + condition;
		sql += ";";
		Cursor cursor = readableDb.rawQuery(sql, null);
		return readCount(cursor);
	}

    /**
     * Class ID meaning orders with no named class, while 0 means no class filter; queryAffairViews
     * and queryOrders turn this value into a test on the joined f.Name.
     */
    private static final int NOT_CLASSIFIED = Integer.MAX_VALUE;

    @Override
    protected SQLiteOpenHelper createOpenHelper(Context context) {
        // Overrides the DbAccess hook with this app's InterpersonalDatabaseHelper.
        return new InterpersonalDatabaseHelper(context);
    }

    public void importSystemContacts(boolean withLogs, boolean withSms) {
        // A null contact list returns before any transaction is opened.
        List<Person> persons = ContactsReader.readContacts(appContext);
        if (persons == null) {
            return;
        }

        // Call log and SMS maps are fetched once, passing 0L, and shared across all people; each
        // is skipped when its flag is off.
        Map recentCallsByNumber = withLogs ? ContactsHelper.getRecentCallsByNumber(appContext, 0L) : null;
        Map smsList = withSms ? ContactsHelper.getSmsByAddress(appContext, 0L) : null;

        writableDb.beginTransaction();
        try {
            for (int i = 0; i < persons.size(); i++) {
                Person person = persons.get(i);
                // New people are inserted; existing ones are left as stored, though their history
                // is still imported and their last contact time refreshed.
                if (!hasPerson(person.getPersonID())) {
                    savePerson(person);
                }
                ContactHistory.importDataFromSystem(appContext, person, recentCallsByNumber, smsList, withLogs, withSms);
                updateLastContactFromHistory(person.getPersonID());
            }
            writableDb.setTransactionSuccessful();
        } finally {
            writableDb.endTransaction();
        }
    }

    public List<AffairView> getAffairViews(long nowDate, int classId, int subDays, int affairClassId, boolean calendarShow) {
        // classId is forwarded as getAffairs's dateType: 0 open, 1 done, 2 both.
        return queryAffairViews(nowDate, classId, subDays, affairClassId, calendarShow, false);
    }

    public int countAffairViews(long nowDate, boolean calendarShow, boolean isHidedGiving) {
        // Counts open affairs for the day only (dateType 0, subDays 0); isHidedGiving becomes the
        // calendar-hide filter.
        return queryAffairViews(nowDate, 0, 0, 0, calendarShow, isHidedGiving).size();
    }

    public List<AffairView> queryAffairViews(long time, int classId, int subDays, int affairClassId, boolean calendarShow, boolean calendarHide) {
        // affairClassId 0 applies no class filter, NOT_CLASSIFIED keeps orders whose joined class
        // name is missing or empty, and any other value keeps that class.
        String where = "";
        if (affairClassId == 0) {
            //不限制
        } else if (affairClassId == NOT_CLASSIFIED) {
            where = " and (f.Name is null or f.Name='') ";
        } else {
            where += " and OrderClass=" + affairClassId + " ";
        }

        String calendarOrder = "";
        // calendarHide drops orders whose CalendarShow flag is 1.
        if (calendarHide) {
            calendarOrder = " and (CalendarShow is null or CalendarShow!=1) ";
        }

        // With calendarShow, gift orders dated up to 7 days ahead also pass the lower window test.
        // The stored-affair query keeps affairs of type-1 orders dated at most subDays ahead and
        // no more than ContinueDays - 1 + subDays back. Example: subDays 0 and ContinueDays 3 keep
        // affairs dated today or one or two days earlier.
        String gift = "";
        if (calendarShow) {
            gift = " or (" + dayDiffSql("a.AffairDate", time) + " <= 7 and b.GiftRemind>0)";
        }
        // 包括7天内的礼物事项
        String sql1 = "select a.AffairID,a.AffairDate,a.AffairDone,a.RepeatCount,b.*,f.Name,f.Color from tbAffair a " +
                "left join tbOrder b on a.OrderID=b.OrderID " +
                "left join tbOrderClass f on b.OrderClass=f.ID " +
                "where b.OrderType=1 and " +
                "((" + dayDiffReverseSql("a.AffairDate", time) + " >=0-" + subDays + gift + ") and " + dayDiffReverseSql("a.AffairDate", time) + " <=b.ContinueDays-1+" + subDays + ") " + where + calendarOrder +
                " order by AffairDate asc;";

        // The order filter keeps one-off orders by the same window on OrderDate and repeating
        // orders that start no later than subDays ahead, leaving exact dates to forEachOccurrence.
        // f.Name works in both queries because each joins the class table as f.
        gift = "";
        if (calendarShow) {
            gift = " or (" + dayDiffSql("OrderDate", time) + " <= 7 and GiftRemind>0)";
        }
        // 包括7天内的礼物事项
        String sql = "OrderEnable=1 and " +
                "((OrderPeriodType=0 and (" + dayDiffReverseSql("OrderDate", time) + " >=0-" + subDays + gift + ") and " + dayDiffReverseSql("OrderDate", time) + " <=ContinueDays-1+" + subDays + ") or " +
                "(OrderPeriodType!=0 and (" + dayDiffSql("OrderDate", time) + " <=" + subDays + gift + "))" +
                ") and OrderType=1" + where + calendarOrder;

        // time is also the expansion start, and subDays the day range on each side.
        return getAffairs(time, classId, subDays, calendarShow, sql1, sql);
    }

    public List<Memorialday> getMemorialdays(long nowDate, int classId, boolean calendarShow) {
        // classId is used as the day range around nowDate.
        int subDays = classId;
        return queryMemorialdays(nowDate, subDays, calendarShow, false);
    }

    public int countMemorialdays(long nowDate, boolean calendarShow, boolean isCalendarHided) {
        // Range 0 counts only today's memorial days.
        return queryMemorialdays(nowDate, 0, calendarShow, isCalendarHided).size();
    }

    public List<Memorialday> queryMemorialdays(long nowDate, int classId, boolean calendarShow, boolean isCalendarHided) {
        int subDays = classId;
        String calendarOrder = "";
        if (isCalendarHided) {
            calendarOrder = " and (CalendarShow is null or CalendarShow!=1) ";
        }

        String gift = "";
        if (calendarShow) {
            // With calendarShow, gift orders dated up to 7 days ahead are included.
            gift = " or (" + dayDiffSql("OrderDate", nowDate) + " <= 7 and GiftRemind>0)";
        }
        // Memorial days are OrderType 2. One-off ones are kept when within subDays of nowDate in
        // either direction, repeating ones when they start no later than subDays ahead. Sorted by
        // level, then date.
        String sql = "select * from tbOrder where " +
                "OrderEnable=1 and " +
                "((OrderPeriodType=0 and (abs(" + dayDiffReverseSql("OrderDate", nowDate) + ") <=" + subDays + gift + ")) or " +
                "(OrderPeriodType!=0 and (" + dayDiffSql("OrderDate", nowDate) + " <=" + subDays + gift + "))" +
                ") and OrderType=2" + calendarOrder + " order by OrderLevel asc,OrderDate asc;";

        return queryMemorialdays(nowDate, subDays, calendarShow, sql);
    }

    public OrderClass createNotClassifiedOrderClass() {
        // Pseudo class whose ID matches the NOT_CLASSIFIED filter; colour 0.
        OrderClass orderClass = new OrderClass();
        orderClass.setId(NOT_CLASSIFIED);
        orderClass.setName(appContext.getString(R.string.not_classified));
        orderClass.setColor(0);
        return orderClass;
    }

    public OrderClass createAllOrderClass() {
        // Pseudo class with ID 0, which the class filters treat as no restriction.
        OrderClass orderClass = new OrderClass();
        orderClass.setId(0);
        orderClass.setName(appContext.getString(R.string.all));
        orderClass.setColor(0);
        return orderClass;
    }

    public List<OrderClass> getAllOrderClasses() {
        // A null list from getOrderClasses becomes empty, so the two pseudo classes are always
        // present, first and last.
        List<OrderClass> list = getOrderClasses();
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(0, createAllOrderClass());
        list.add(createNotClassifiedOrderClass());
        return list;
    }

    public void createDefaultOrderClasses() {
        writableDb.beginTransaction();
        try {
            // One object is reused for both inserts; insertOrderClass copies name and colour into
            // fresh ContentValues, so the second change does not alter the first row. There is no
            // check for existing classes.
            OrderClass orderClass = new OrderClass();
            orderClass.setName(appContext.getString(R.string.work));
            orderClass.setColor(appContext.getResources().getColor(R.color.blue));
            insertOrderClass(orderClass);
            orderClass.setName(appContext.getString(R.string.life));
            orderClass.setColor(appContext.getResources().getColor(R.color.green));
            insertOrderClass(orderClass);
            writableDb.setTransactionSuccessful();
        } finally {
            writableDb.endTransaction();
        }
    }

    public void createDefaultGroups() {
        // Runs only when tbGroup is empty, so repeated calls add nothing.
        int groupCount = getGroupCount();
        if (groupCount > 0) {
            return;
        }

        writableDb.beginTransaction();
        try {
            Group group = new Group();
            group.setGroupName(appContext.getString(R.string.family));
            saveGroup(group);
            group = new Group();
            group.setGroupName(appContext.getString(R.string.friends));
            saveGroup(group);
            group = new Group();
            group.setGroupName(appContext.getString(R.string.customers));
            saveGroup(group);
            group = new Group();
            group.setGroupName(appContext.getString(R.string.workmates));
            saveGroup(group);
            group = new Group();
            group.setGroupName(appContext.getString(R.string.schoolmates));
            saveGroup(group);

            writableDb.setTransactionSuccessful();
        } finally {
            writableDb.endTransaction();
        }
    }

    public void saveGroup(Group group) {
        ContentValues values = new ContentValues();
        values.put("GroupName", group.getGroupName());
        values.put("RemindTimeDay", group.getRemindTimeDay());
        values.put("ShowOrder", group.getShowOrder());
        values.put("SuperID", group.getSuperID());
        // GroupID is not supplied, so the database assigns it.
        writableDb.insert("tbGroup", "GroupID", values);
    }

    public int countOrdersByType(int orderType) {
        String sql = "select count(*) from tbOrder where OrderType=" + orderType + ";";
        return readCount(readableDb.rawQuery(sql, null));
    }

    public List<Order> queryOrders(int orderType, int enable, int nowMonthDays, int orderClassId) {
        // orderClassId follows the same 0 or NOT_CLASSIFIED or class rule as queryAffairViews;
        // f.Name refers to the class join in queryOrdersWithCallback.
        String where = "OrderType=" + orderType;
        if (orderClassId == 0) {
            //不限制
        } else if (orderClassId == NOT_CLASSIFIED) {
            where += " and (f.Name is null or f.Name='') ";
        } else {
            where += " and OrderClass=" + orderClassId + " ";
        }
        // A negative nowMonthDays disables this test. Otherwise one-off orders are kept while the
        // days since OrderDate are at most nowMonthDays - 1 + ContinueDays: with 0 and
        // ContinueDays 1, only orders dated today or later.
        if (nowMonthDays >= 0) {
            // 一次性事务存在该日前
            where += " and ((OrderPeriodType=0 and " + dayDiffToNowSql("OrderDate") + " <=" + nowMonthDays + "-1+ContinueDays)" +
                    " or OrderPeriodType!=0)";
        }
        // enable 0 prepends OrderEnable=1; any other value includes disabled orders.
        if (enable == 0) {
            where = "OrderEnable=1 and " + where;
        }

        return queryOrders(where);
    }

    public List<Task> getAllTasks() {
        return queryTasks(null);
    }

    public Affair findAffair(long orderId, long time) {
        // A stored affair must match the order and the date to the millisecond.
        String sql = "select * from tbAffair where " +
                "OrderID=" + orderId +
                " and AffairDate=" + time;
        ArrayList<Affair> affairs = queryAffairs(sql);
        if (affairs != null && affairs.size() > 0) {
            return affairs.get(0);
        }

        Order order = null;
        List<Order> orderList = queryOrders("OrderID=" + orderId);
        if (orderList != null && orderList.size() > 0) {
            order = orderList.get(0);
        }
        if (order == null) {
            return null;
        }
        // Without a stored row the occurrence is computed from the order; buildAffairView returns
        // null when the order does not occur on that date.
        return buildAffairView(order, time);
    }

    public void saveAffair(Affair affair) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("OrderID", affair.getOrderID());
        contentValues.put("AffairDate", affair.getAffairDate());
        contentValues.put("AffairDone", affair.getAffairDone());
        contentValues.put("RepeatCount", affair.getRepeatCount());
        // No AffairID is given, so the database assigns it; callers read it back with
        // queryMaxAffairId.
        writableDb.insert("tbAffair", "AffairID", contentValues);
    }

    public List<SuperGroup> getSuperGroupsUnordered() {
        Cursor cursor = readableDb.query("tbSuperGroup",
                null,
                null,
                null,
                null,
                null,
                null);

        return readSuperGroups(cursor);
    }

    public void replacePersonOrders(List<PersonOrder> list, Map<String, String> idMap) {
        // Clears every person-order link and reinserts the list with IDs translated through idMap,
        // by the same rule as saveContactInfos.
        writableDb.delete("tbPersonOrder",
                null,
                null);

        PersonOrder personOrder;
        for (int i = 0; i < list.size(); i++) {
            personOrder = list.get(i);

            String oriPersonID = personOrder.getPersonID();
            String realPersonId = idMap.get(oriPersonID);
            if (realPersonId == null) {
                realPersonId = oriPersonID;
            } else if (realPersonId.equals("")) {
                continue;
            }
            long orderId = personOrder.getOrderID();
            ContentValues values = new ContentValues();
            values.put("PersonID",
                    realPersonId);
            values.put("OrderID",
                    orderId);
            writableDb.insert("tbPersonOrder",
                    null,
                    values);
        }
    }

    public List<Person> getAllPersonsByAge() {
        return getPersonsByAge(true, 0);
    }

    public List<Person> getPersonsByAge(boolean ascending, int limit) {
        // HasBirthday 1 or 4 are the kinds getAges treats as having a birth year. Ascending sorts
        // by BirthdayLunarYear, then HasBirthday descending, then Birthday; descending reverses
        // each key. A limit above 0 stops after that many rows.
        return queryPersonList("HasBirthday=1 or HasBirthday=4", null,
                ascending ? "BirthdayLunarYear,HasBirthday desc,Birthday" : "BirthdayLunarYear desc,HasBirthday,Birthday desc",
                limit);
    }

    public List<String> getNativePlaces() {
        List<String> places = new ArrayList<>();
        String sql = "select NativePlace from tbPerson where NativePlace is not null and NativePlace!='';";
        Cursor cursor = readableDb.rawQuery(sql, null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                places.add(cursor.getString(0));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return places;
    }

    public int countByIndustry(String industry) {
        // An empty industry returns 0 without a query; the pattern puts a space on each side of
        // the name, as buildSearchWhereClause does.
        if (TextUtils.isEmpty(industry)) {
            return 0;
        }
        // Escape quotes so the value stays inside the SQL literal
        return countPersons("Industry like '% " + industry.replace("'", "''") + " %'");
    }

    /**
     * Counts people with a non-empty LivePlace, the same set getPersonsWithLivePlace returns.
     */
    public int getLivePlacePersonCount() {
        return countPersons("LivePlace is not null and LivePlace!=''");
    }

    public int getNativePlacePersonCount() {
        return countPersons("NativePlace is not null and NativePlace!=''");
    }

    /**
     * Level above 0, the same set getLevelCounts groups.
     */
    public int getLevelPersonCount() {
        return countPersons("PersonLevel>0");
    }

    public int getTradePersonCount() {
        return countPersons("Industry is not null and Industry!=''");
    }

    public int getNationPersonCount() {
        return countPersons("Nation>0");
    }

    public int getEducationPersonCount() {
        return countPersons("Edu>0");
    }

    /**
     * Same filter as getPersonsByAge and getAges.
     */
    public int getAgePersonCount() {
        return countPersons("HasBirthday=1 or HasBirthday=4");
    }

    public void replacePersons(List<Person> list, Map<String, String> idMap) {
        // Clears tbPerson and every table linking to it, then writes each person with
        // savePersonFull under its translated ID; people mapped to an empty string are dropped.
        writableDb.delete("tbPersonGroup",
                null,
                null);
        writableDb.delete("tbPersonOrder",
                null,
                null);
        writableDb.delete("tbRelationship",
                null,
                null);
        writableDb.delete("tbContactInfo",
                null,
                null);
        writableDb.delete("tbPerson",
                null,
                null);

        Person person;
        for (int i = 0; i < list.size(); i++) {
            person = list.get(i);

            String oriPersonID = person.getPersonID();
            String realPersonId = idMap.get(oriPersonID);
            if (realPersonId == null) {
                realPersonId = oriPersonID;
            } else if (realPersonId.equals("")) {
                continue;
            }
            // The new ID is written back onto the caller's Person object before saving.
            person.setPersonID(realPersonId);

            savePersonFull(person);
        }
    }

    public void saveContactInfo(ContactInfo contactInfo) {
        ContentValues values = new ContentValues();
        values.put("PersonID",
                contactInfo.getPersonID());
        values.put("Type", contactInfo.getType());
        values.put("Value1", contactInfo.getValue1());
        values.put("Value2", contactInfo.getValue2());
        values.put("Value3", contactInfo.getValue3());
        values.put("Remark", contactInfo.getRemark());
        // ID is left to the database.
        writableDb.insert("tbContactInfo", "ID", values);
    }

    public void replaceSuperGroups(List<SuperGroup> list) {
        // Replaces every super group, keeping IDs so SuperID values in tbGroup still match.
        writableDb.delete("tbSuperGroup",
                null,
                null);

        SuperGroup superGroup;
        for (int i = 0; i < list.size(); i++) {
            superGroup = list.get(i);
            ContentValues values = new ContentValues();
            values.put("GroupID",
                    superGroup.getGroupID());
            values.put("GroupName",
                    superGroup.getGroupName());
            values.put("ShowOrder",
                    superGroup.getShowOrder());
            writableDb.insert("tbSuperGroup",
                    null,
                    values);
        }
    }

    public List<TaskAffair> getTaskAffairs() {
        Cursor cursor = readableDb.query("TbTaskAffair",
                null,
                null,
                null,
                null,
                null,
                null);
        if (cursor == null) {
            return null;
        }
        int index1 = cursor.getColumnIndex("TaskID");
        int index2 = cursor.getColumnIndex("AffairID");
        int index3 = cursor.getColumnIndex("Done");
        List<TaskAffair> list = new ArrayList<>();
        TaskAffair taskAffair;
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            taskAffair = new TaskAffair();
            taskAffair.setTaskID(cursor.getLong(index1));
            taskAffair.setAffairID(cursor.getLong(index2));
            taskAffair.setDone(cursor.getInt(index3));
            list.add(taskAffair);
        }
        cursor.close();
        return list;
    }

    public void replaceTaskAffairs(List<TaskAffair> list) {
        // Copies links as given; affair and task IDs are not translated.
        writableDb.delete("TbTaskAffair",
                null,
                null);

        TaskAffair taskAffair;
        for (int i = 0; i < list.size(); i++) {
            taskAffair = list.get(i);
            ContentValues values = new ContentValues();
            values.put("AffairID",
                    taskAffair.getAffairID());
            values.put("TaskID",
                    taskAffair.getTaskID());
            values.put("Done",
                    taskAffair.getDone());
            writableDb.insert("TbTaskAffair",
                    null,
                    values);
        }
    }

    public void replaceRelationships(List<Relationship> list, Map<String, String> idMap) {
        // Both sides go through idMap, and a relationship is dropped when either side maps to an
        // empty string.
        writableDb.delete("tbRelationship",
                null,
                null);

        Relationship relationship;
        for (int i = 0; i < list.size(); i++) {
            relationship = list.get(i);

            String oriPersonID1 = relationship.getPerson1ID();
            String oriPersonID2 = relationship.getPerson2ID();
            String realPersonId1 = idMap.get(oriPersonID1);
            String realPersonId2 = idMap.get(oriPersonID2);
            if (realPersonId1 == null) {
                realPersonId1 = oriPersonID1;
            } else if (realPersonId1.equals("")) {
                continue;
            }
            if (realPersonId2 == null) {
                realPersonId2 = oriPersonID2;
            } else if (realPersonId2.equals("")) {
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("Person1ID",
                    realPersonId1);
            values.put("Person2ID",
                    realPersonId2);
            values.put("Relationship",
                    relationship.getRelationship());
            values.put("Description",
                    relationship.getDescription());
            writableDb.insert("tbRelationship",
                    null,
                    values);
        }
    }

    public void replaceTasks(List<Task> list) {
        // Task IDs are kept so TbTaskAffair links still refer to them.
        writableDb.delete("TbTask",
                null,
                null);

        Task task;
        for (int i = 0; i < list.size(); i++) {
            task = list.get(i);
            ContentValues values = new ContentValues();
            values.put("TaskID",
                    task.getTaskID());
            values.put("OrderID",
                    task.getOrderID());
            values.put("Detail",
                    task.getDetail());
            writableDb.insert("TbTask",
                    null,
                    values);
        }
    }

    public List<AffairNotify> getPendingAffairNotifies() {
        final List<AffairNotify> list = new ArrayList<>();
        // First collects, per order, the date of an affair with AffairDone=1 whose ContinueDays
        // span includes today; those count as already handled. LongSparseArray holds one date per
        // OrderID, so when several qualify the last one read wins.
        String sql = "select a.OrderID,a.AffairDate from tbAffair a,tbOrder b where a.OrderID=b.OrderID and a.AffairDone=1 and " +
                "" + dayDiffToNowSql("a.AffairDate") + " >=0 and " + dayDiffToNowSql("a.AffairDate") + " <=b.ContinueDays-1;";
        Cursor cursor = readableDb.rawQuery(sql,
                null);
        final LongSparseArray<Long> notifiedAffairs = new LongSparseArray<Long>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                notifiedAffairs.put(cursor.getLong(0),
                        cursor.getLong(1));
                cursor.moveToNext();
            }
            cursor.close();
        }
        // Candidate orders are enabled, have a time reminder, are OrderType 1, and are either a
        // one-off order running today or a repeating order that has started.
        sql = "select * from tbOrder b where OrderEnable=1 and OrderTimeEnable=1 and " +
                "(" +
                "(OrderPeriodType=0 and " + dayDiffToNowSql("OrderDate") + " >=0 and " + dayDiffToNowSql("OrderDate") + " <=ContinueDays-1) or " +
                "(OrderPeriodType!=0 and " + dayDiffFromNowSql("OrderDate") + " <=0)) and b.OrderType=1 order by OrderDate asc;";
        cursor = readableDb.rawQuery(sql,
                null);
        if (cursor == null) {
            return null;
        }
        final int index1 = cursor.getColumnIndex("OrderID");
        final int index2 = cursor.getColumnIndex("OrderDate");
        final int index3 = cursor.getColumnIndex("ContinueDays");
        final int index4 = cursor.getColumnIndex("RemindMin");
        final int index5 = cursor.getColumnIndex("OrderDetail");
        final int index6 = cursor.getColumnIndex("OrderPeriod");
        int index7 = cursor.getColumnIndex("OrderPeriodType");
        // now is read once, so every order is expanded against the same instant.
        final long now = System.currentTimeMillis();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            final Order order = new Order();
            order.setOrderDate(cursor.getLong(index2));
            order.setContinueDays(cursor.getInt(index3));
            order.setRemindMin(cursor.getInt(index4));
            order.setOrderID(cursor.getLong(index1));
            order.setOrderDetail(cursor.getString(index5));
            order.setOrderPeriod(cursor.getInt(index6));
            order.setOrderPeriodType(cursor.getInt(index7));
            // A window of 0 scans offsets 1 - ContinueDays through 0, so only occurrences still
            // running today are reported; false keeps the gift widening off.
            forEachOccurrence(order, now, 0, false,
                    new AffairTimeCallback() {
                        @Override
                        public void onAffairTime(long affairTime, int offset) {
                            // The Long unboxes for the comparison; 0 stands for no stored date.
                            Long date = notifiedAffairs.get(order.getOrderID(), 0L);
                            if (date == affairTime) {// 无需通知已经通知过的日程事项
                                return;
                            }
                            AffairNotify affairNotify = new AffairNotify();
                            affairNotify.affairTime = affairTime;
                            affairNotify.orderDetail = order.getOrderDetail();
                            affairNotify.remindMin = order.getRemindMin();
                            affairNotify.orderId = order.getOrderID();
                            // Prepended, so later orders and later occurrences come first.
                            list.add(0, affairNotify);
                        }
                    });
        }
        cursor.close();
        return list;
    }

    public int[] getTopPeriod() {
        // Rows are ordered by period ascending, so the first row is the shortest effective period
        // with its count, not the most common one; null when nobody has a period.
        String sql = "select p,count(p) as cnt from " +
                "(select CASE WHEN a.ContactPeriod>0 THEN a.ContactPeriod ELSE c.RemindTimeDay END as p from " +
                "(tbPerson a  left join (" + buildMinRemindSql() + ") c  on a.PersonID=c.PersonID) " +
                "where (a.ContactPeriod>0 or c.RemindTimeDay>0)) group by p order by p;";

        Cursor cursor = readableDb.rawQuery(sql,
                null);
        if (cursor == null) {
            return null;
        }
        int[] values = null;
        if (cursor.moveToFirst()) {
            values = new int[2];
            values[0] = cursor.getInt(0);
            values[1] = cursor.getInt(1);
        }
        cursor.close();
        return values;
    }

    public OrderView getOrderView(long orderId) {
        // One order with its class, plus linked people and tasks, or null when the ID is unknown.
        String sql = "select a.*,b.Name,b.Color from tbOrder a left join tbOrderClass b on a.OrderClass=b.ID" +
                " where OrderID=" + orderId + ";";
        Cursor cursor = readableDb.rawQuery(sql,
                null);
        if (cursor == null) {
            return null;
        }
        OrderView orderView = null;
        if (cursor.moveToFirst()) {
            int index1 = cursor.getColumnIndex("OrderID");
            int index2 = cursor.getColumnIndex("OrderDate");
            int index3 = cursor.getColumnIndex("ContinueDays");
            int index4 = cursor.getColumnIndex("GiftRemind");
            int index5 = cursor.getColumnIndex("CalendarShow");
            int index6 = cursor.getColumnIndex("OrderTimeEnable");
            int index7 = cursor.getColumnIndex("RemindMin");
            int index8 = cursor.getColumnIndex("OrderDetail");
            int index9 = cursor.getColumnIndex("OrderLevel");
            int index10 = cursor.getColumnIndex("OrderPeriod");
            int index11 = cursor.getColumnIndex("OrderEnable");
            int index12 = cursor.getColumnIndex("OrderPeriodType");
            int index13 = cursor.getColumnIndex("OrderType");
            int classIdIndex = cursor.getColumnIndex("OrderClass");
            int index14 = cursor.getColumnIndex("Name");
            int index15 = cursor.getColumnIndex("Color");
            orderView = new OrderView();
            orderView.setOrderID(cursor.getLong(index1));
            orderView.setOrderDate(cursor.getLong(index2));
            orderView.setContinueDays(cursor.getInt(index3));
            orderView.setGiftRemind(cursor.getInt(index4));
            orderView.setCalendarHide(cursor.getInt(index5));
            orderView.setOrderTimeEnable(cursor.getInt(index6));
            orderView.setRemindMin(cursor.getInt(index7));
            orderView.setOrderDetail(cursor.getString(index8));
            orderView.setOrderLevel(cursor.getInt(index9));
            orderView.setOrderPeriod(cursor.getInt(index10));
            orderView.setOrderEnable(cursor.getInt(index11));
            orderView.setOrderPeriodType(cursor.getInt(index12));
            orderView.setOrderType(cursor.getInt(index13));
            orderView.setOrderClassId(cursor.getInt(classIdIndex));
            String name = cursor.getString(index14);
            if (!TextUtils.isEmpty(name)) {
                OrderClass orderClass = new OrderClass();
                orderClass.setId(orderView.getOrderClassId());
                orderClass.setName(name);
                orderClass.setColor(cursor.getInt(index15));
                orderView.orderClass = orderClass;
            }
            orderView.setPersons(getPersonsByOrderId(orderId));
            orderView.setTasks(getTasks(orderId));
        }
        cursor.close();
        return orderView;
    }

    public int countGroupContactRemindPersons(long groupId) {
        // Counts members of the group with a personal period or with this group's reminder set,
        // without checking whether they are overdue.
        String sql = "select count(*) from tbPersonGroup b left join tbGroup c on b.GroupID=c.GroupID " +
                "left join tbPerson a on a.PersonID=b.PersonID where  b.GroupID=" + groupId + " and (a.ContactPeriod>0 or c.RemindTimeDay>0);";
        return readCount(readableDb.rawQuery(sql, null));
    }

    public int countPersonsWithoutGroup() {
        // Only people with a personal period above 0 are counted.
        String sql = "select count(*) from tbPerson a where a.ContactPeriod>0 " +
                "and a.PersonID not in (select distinct PersonID from tbPersonGroup);";
        return readCount(readableDb.rawQuery(sql, null));
    }

    /**
     * Uses the same filter as getTopPeriod, so this total equals the sum of that
     * query's per-period counts.
     */
    public int countContactRemindPersons() {
        String sql2 = "select count(*) from (tbPerson a left join (" +
                buildMinRemindSql() + ") c  on a.PersonID=c.PersonID) " +
                "where (a.ContactPeriod>0 or c.RemindTimeDay>0);";
        return readCount(readableDb.rawQuery(sql2, null));
    }

    public List<Integer> getAges() {
        // Current year minus birth year: the solar year for HasBirthday 1, BirthdayLunarYear for
        // 4. Month and day are ignored, so a birthday later this year already counts the full
        // year.
        String sql = "select CAST(strftime('%Y',date('now','localtime')) as INTEGER)-("
                + "case when HasBirthday=1 then " + "CAST(strftime('%Y',date(Birthday/1000,'unixepoch','localtime')) as INTEGER)"
                + " else BirthdayLunarYear end"
                + ") as age from tbPerson where HasBirthday=1 or HasBirthday=4;";
        List<Integer> ageList = new ArrayList<>();
        Cursor cursor = readableDb.rawQuery(sql, null);
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                ageList.add(cursor.getInt(0));
            }
            cursor.close();
        }
        return ageList;
    }

    public List<Order> searchOrders(int orderType, int orderEnable, String search) {
        return queryOrdersFiltered(orderType, orderEnable, search, 0);
    }

    public void insertOrder(Order order) {
        ContentValues values = new ContentValues();
        values.put("OrderDate", order.getOrderDate());
        values.put("ContinueDays", order.getContinueDays());
        values.put("GiftRemind", order.getGiftRemind());
        values.put("CalendarShow", order.getCalendarHide());
        values.put("OrderTimeEnable", order.getOrderTimeEnable());
        values.put("RemindMin", order.getRemindMin());
        values.put("OrderPeriod", order.getOrderPeriod());
        values.put("OrderLevel", order.getOrderLevel());
        values.put("OrderDetail", order.getOrderDetail());
        values.put("OrderEnable", order.getOrderEnable());
        values.put("OrderPeriodType", order.getOrderPeriodType());
        values.put("OrderType", order.getOrderType());
        values.put("OrderClass", order.getOrderClassId());
        // OrderID is assigned by the database; getLastInsertId reads the largest one.
        writableDb.insert("tbOrder", "OrderID", values);
    }

    public int getRelatePersonCount() {
        return countPersons("Relate>0");
    }

    public List<Order> queryOrdersFiltered(int orderType, int filterDisabled, String search, int limit) {
        // Three placeholders: the order text, and the name or pinyin of any linked person through
        // the subquery. An empty search adds no clause, and filterDisabled 0 keeps enabled orders
        // only.
        Object[] selection = buildLikeSelection(
                search,
                "OrderDetail like ? "
                        + "or OrderID in (select distinct c.OrderID from tbPersonOrder c left join tbPerson d on d.PersonID=c.PersonID "
                        + "left join tbOrder e on e.OrderID=c.OrderID where d.PersonName like ? or d.PersonNameJP like ?)", 3);
        String where = "OrderType=" + orderType;
        if (!TextUtils.isEmpty((String) selection[0])) {
            where = where + " and " + selection[0];
        }
        return queryOrdersLimited(
                filterDisabled == 0 ? "OrderEnable=1 and " + where : where,
                (String[]) selection[1],
                limit);
    }

    public int getRelationPersonCount() {
        // union removes duplicates, so each person in any relationship counts once.
        Cursor cursor = readableDb.rawQuery(
                "select count(distinct pid) from (select Person1ID as pid from tbRelationship union select Person2ID from tbRelationship);",
                null);
        return readCount(cursor);
    }

    public void saveGroup(PersonGroup group) {
        // Deleting the same person-group pair first means repeated saves leave a single row.
        deletePersonGroup(group);
        savePersonGroup(group);
    }

    public int countPersonsNeedingContact(long reference, boolean usePeriod) {
        // The base condition counts birthdays falling on reference itself; usePeriod adds gift
        // reminders due within the next 7 days, solar or lunar.
        String contactPeriodClause = usePeriod
                ? " or " + upcomingBirthdaySelection(reference) + " or " + upcomingLunarGiftSelection(reference)
                : "";
        String condition = birthdaySolarSelection(reference) + " or " + birthdayLunarSelection(reference) + contactPeriodClause;
        String sql = "select count(*) from tbPerson where " + condition + ";";
        return readCount(readableDb.rawQuery(sql, null));
    }

    public List<BirthdayView> queryBirthdayViews(long date, int dayRange, boolean includeGifts) {
        // Starts with people whose solar (type 1) or lunar (type 2) birthday falls on date.
        String sql = buildPersonQuery(date, 1, birthdaySolarSelection(date))
                + " union " + buildPersonQuery(date, 2, birthdayLunarSelection(date));
        // add the days before and after the given date
        for (int offset = 1; offset <= dayRange; offset++) {
            // Adds the same pair for each day up to dayRange before and after date: dayRange 2
            // covers five days and ten subqueries. union drops only identical rows, and timeshow
            // differs per day, so one person can appear for several days.
            long later = DateUtils.addDays(date, offset);
            String withLater = sql + " union " + buildPersonQuery(later, 1, birthdaySolarSelection(later))
                    + " union " + buildPersonQuery(later, 2, birthdayLunarSelection(later));
            long earlier = DateUtils.addDays(date, 0 - offset);
            sql = withLater + " union " + buildPersonQuery(earlier, 1, birthdaySolarSelection(earlier))
                    + " union " + buildPersonQuery(earlier, 2, birthdayLunarSelection(earlier));
        }
        if (includeGifts) {
            // Gift reminders for each of the next 7 days are added when includeGifts is set.
            for (int offset = 1; offset <= 7; offset++) {
                long day = DateUtils.addDays(date, offset);
                sql = sql + " union " + buildPersonQuery(day, 1, giftSolarSelection(day))
                        + " union " + buildPersonQuery(day, 2, giftLunarSelection(day));
            }
        }
        // Most important people first, then by the day each match was found for.
        String orderedSql = sql + " order by PersonLevel desc, timeshow;";
        Cursor cursor = readableDb.rawQuery(orderedSql, null);
        if (cursor == null) {
            return null;
        }
        int idIndex = cursor.getColumnIndex("PersonID");
        int nameIndex = cursor.getColumnIndex("PersonName");
        int nameJpIndex = cursor.getColumnIndex("PersonNameJP");
        int lastContactIndex = cursor.getColumnIndex("LastContactTime");
        int levelIndex = cursor.getColumnIndex("PersonLevel");
        int hasBirthdayIndex = cursor.getColumnIndex("HasBirthday");
        int birthdayIndex = cursor.getColumnIndex("Birthday");
        int remindTypeIndex = cursor.getColumnIndex("BirthdayRemindType");
        int giftRemindIndex = cursor.getColumnIndex("GiftRemind");
        int sexIndex = cursor.getColumnIndex("Sex");
        int typeIndex = cursor.getColumnIndex("type");
        int timeShowIndex = cursor.getColumnIndex("timeshow");
        ArrayList<BirthdayView> views = new ArrayList<>();
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            BirthdayView view = new BirthdayView();
            view.setLastContactTime(cursor.getLong(lastContactIndex));
            view.setPersonID(cursor.getString(idIndex));
            view.setPersonName(cursor.getString(nameIndex));
            view.setPersonNameJP(cursor.getString(nameJpIndex));
            view.setPersonLevel(cursor.getInt(levelIndex));
            view.setHasBirthday(cursor.getInt(hasBirthdayIndex));
            view.setBirthday(cursor.getLong(birthdayIndex));
            // type and timeshow are the constant columns added by buildPersonQuery.
            view.setBirthdayType(cursor.getInt(typeIndex));
            view.setBirthdayShow(cursor.getLong(timeShowIndex));
            view.setBirthdayRemindType(cursor.getInt(remindTypeIndex));
            view.setGiftRemind(cursor.getInt(giftRemindIndex));
            view.setSex(cursor.getInt(sexIndex));
            views.add(view);
            cursor.moveToNext();
        }
        cursor.close();
        return views;
    }

    public int countGroupMembers(long groupId) {
        String sql = "select count(*) from tbPersonGroup c where c.GroupID=" + groupId + ";";
        return readCount(readableDb.rawQuery(sql, null));
    }

    public int getReligePersonCount() {
        return countPersons("Relige>0");
    }

    public int countDistinctGroupedPersons() {
        // People in at least one group, each counted once.
        return readCount(readableDb.rawQuery("select count(*) from (select distinct PersonID from tbPersonGroup);", null));
    }

    public void insertOrderClass(OrderClass orderClass) {
        ContentValues values = new ContentValues();
        values.put("Name", orderClass.getName());
        values.put("Color", orderClass.getColor());
        // ID is assigned by the database.
        writableDb.insert("tbOrderClass", "ID", values);
    }

    public Map<String, String> getPersonNameMap(List<Person> persons, boolean includeFullName) {
        // includeFullName is passed as matchPersonIds's refresh flag, so true writes unmatched
        // people to the system contacts and matches again; DialogHelper.broadcastPersonRefresh is
        // called in every case.
        Map<String, String> map = matchPersonIds(persons, includeFullName, null);
        DialogHelper.broadcastPersonRefresh();
        return map;
    }

    public int getSexPersonCount() {
        return countPersons("Sex>0");
    }

    public void savePersonGroup(PersonGroup group) {
        ContentValues values = new ContentValues();
        values.put("PersonID", group.getPersonID());
        values.put("GroupID", group.getGroupID());
        // No duplicate check here; saveGroup(PersonGroup) deletes the pair first when a single row
        // is needed.
        writableDb.insert("tbPersonGroup", "ID", values);
    }

    public void decrementShowOrder(Person person) {
        // ShowOrder becomes one less than queryMin's result for the column, so 0 gives -1 and
        // lists sorted by ShowOrder ascending show the person ahead of rows at that value. The
        // object is updated as well as the row.
        long currentMin = queryMin("ShowOrder", "tbPerson", null);
        person.setShowOrder(currentMin - 1L);
        ContentValues values = new ContentValues();
        values.put("ShowOrder", person.getShowOrder());
        writableDb.update("tbPerson", values, "PersonID = ?", new String[] {person.getPersonID()});
    }

    public ArrayList<ContactInfo> getContactInfos(String personId) {
        return queryContactInfos("PersonID=?", new String[] {personId});
    }

    public int getKnownLongPersonCount() {
        return countPersons(whenKnownCondition());
    }

    public void insertPersonOrder(PersonOrder order) {
        ContentValues values = new ContentValues();
        values.put("PersonID", order.getPersonID());
        values.put("OrderID", order.getOrderID());
        writableDb.insert("tbPersonOrder", "PersonOrderID", values);
    }

    public Object[] getEduCounts() {
        // Edu%11 leaves 1 to 10 unchanged and turns 11 into 0, so in descending order the 11
        // bucket sorts after 1, and 12 becomes 1. Values above 0 only.
        String sql = "select Edu,count(Edu) as cnt from tbPerson where Edu>0 group by Edu order by Edu%11 desc;";
        List<Integer> values = new ArrayList<Integer>();
        List<Integer> counts = new ArrayList<Integer>();
        Cursor c = readableDb.rawQuery(sql, null);
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                values.add(c.getInt(0));
                counts.add(c.getInt(1));
                c.moveToNext();
            }
            c.close();
        }
        return new Object[] { values, counts };
    }

    public Person getLongestKnownPerson() {
        // The earliest WhenKnow with the full profile; null when nobody has one.
        return queryFirstPerson(whenKnownCondition(), null, "WhenKnow");
    }

    public void savePerson(Person person) {
        ContentValues values = new ContentValues();
        values.put("PersonID", person.getPersonID());
        values.put("PersonName", person.getPersonName());
        values.put("PersonNameJP", PinyinHelper.toPinyin(person.getPersonName()));
        values.put("HasBirthday", 0);
        // replace inserts the row after removing any row it conflicts with on a unique key, so for
        // an existing person every column not listed here starts over at its default. HasBirthday
        // is always written as 0.
        writableDb.replace("tbPerson", null, values);
    }

    public int countUngroupedPersons() {
        // Same subquery test as getUngroupedPersonsIn.
        return countPersons("(select count(1) from tbPersonGroup b where b.PersonID=tbPerson.PersonID) = 0");
    }

    public Object[] getGroupCounts() {
        // Every group with its member count, largest first; empty groups count 0 because count
        // skips the left join's null.
        String sql = "select a.GroupName,count(b.PersonID) as cnt from tbGroup a left join tbPersonGroup b on a.GroupID=b.GroupID group by a.GroupID order by cnt desc;";
        List<String> values = new ArrayList<String>();
        List<Integer> counts = new ArrayList<Integer>();
        Cursor c = readableDb.rawQuery(sql, null);
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                values.add(c.getString(0));
                counts.add(c.getInt(1));
                c.moveToNext();
            }
            c.close();
        }
        return new Object[] { values, counts };
    }

    public List<Person> getPersonsByEdu(int edu) {
        return queryPersonsOrderedByName("Edu=" + edu);
    }

    public void savePersonFull(Person person) {
        ContentValues values = new ContentValues();
        values.put("PersonID", person.getPersonID());
        values.put("PersonName", person.getPersonName());
        values.put("PersonNameJP", PinyinHelper.toPinyin(person.getPersonName()));
        values.put("LastContactTime", person.getLastContactTime());
        values.put("ContactPeriod", person.getContactPeriod());
        values.put("PersonLevel", person.getPersonLevel());
        values.put("HasBirthday", person.getHasBirthday());
        values.put("Birthday", person.getBirthday());
        values.put("BirthdayLunarYear", person.getBirthdayLunarYear());
        values.put("BirthdayLunarMonth", person.getBirthdayLunarMonth());
        values.put("BirthdayLunarMonthLeap", person.getBirthdayLunarMonthLeap());
        values.put("BirthdayLunarDay", person.getBirthdayLunarDay());
        values.put("BirthdayRemindType", person.getBirthdayRemindType());
        values.put("GiftRemind", person.getGiftRemind());
        values.put("NativePlace", person.getNativePlace());
        values.put("LivePlace", person.getLivePlace());
        values.put("WorkExp", person.getWorkExp());
        values.put("Edu", person.getEdu());
        values.put("EduExp", person.getEduExp());
        values.put("Community", person.getCommunity());
        values.put("Character", person.getCharacter());
        values.put("Hobbies", person.getHobbies());
        values.put("Experience", person.getExperience());
        values.put("Achievement", person.getAchievement());
        values.put("Family", person.getFamily());
        values.put("HowKnow", person.getHowKnow());
        values.put("Remarks", person.getRemarks());
        values.put("ToCall", person.getToCall());
        values.put("Industry", person.getIndustry());
        values.put("IndustryDes", person.getIndustryDes());
        values.put("Sex", person.getSex());
        values.put("WhenKnow", person.getWhenKnow());
        values.put("Relate", person.getRelate());
        values.put("RelateDes", person.getRelateDes());
        values.put("Nation", person.getNation());
        values.put("Relige", person.getRelige());
        values.put("ShowOrder", person.getShowOrder());
        // Writes every column with replace, so the stored row matches the object; PersonNameJP is
        // recomputed from the name rather than taken from the object.
        writableDb.replace("tbPerson", null, values);
    }

    public void resetShowOrder(Person person) {
        // ShowOrder 0 returns the person to the default position.
        person.setShowOrder(0L);
        ContentValues values = new ContentValues();
        values.put("ShowOrder", person.getShowOrder());
        writableDb.update("tbPerson", values, "PersonID = ?", new String[] {person.getPersonID()});
    }

    public Object[] getLevelCounts() {
        // Ordered by level ascending, unlike the count methods that sort by count.
        String sql = "select PersonLevel,count(PersonLevel) as cnt from tbPerson where PersonLevel>0 group by PersonLevel order by PersonLevel;";
        List<Integer> levels = new ArrayList<Integer>();
        List<Integer> counts = new ArrayList<Integer>();
        Cursor c = readableDb.rawQuery(sql, null);
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                levels.add(c.getInt(0));
                counts.add(c.getInt(1));
                c.moveToNext();
            }
            c.close();
        }
        return new Object[] { levels, counts };
    }

    public int countPersonsInOrder(long orderId) {
        String sql = "select count(*) from tbPerson a,tbPersonOrder c where a.PersonID=c.PersonID and c.OrderID="
                + orderId + ";";
        return readCount(readableDb.rawQuery(sql, null));
    }

    public List<Person> getPersonsByIds(List<String> ids) {
        // A null or empty list returns null without a query.
        if (ids == null || ids.size() <= 0) {
            return null;
        }
        String selection = "PersonID in ('" + StringUtils.join(ids.iterator(), "','") + "')";
        return queryPersonsOrderedByName(selection);
    }

    public void insertRelationship(RelationshipView relation) {
        ContentValues values = new ContentValues();
        values.put("Person1ID", relation.getPersonMaster().getPersonID());
        values.put("Person2ID", relation.getPersonSlave().getPersonID());
        values.put("Relationship", relation.getRelationship());
        values.put("Description", relation.getDescription());
        // The master goes to Person1ID and the slave to Person2ID; getRelationships(Person) reads
        // either side.
        writableDb.insert("tbRelationship", "RelationshipID", values);
    }

    public String getContactHistorySql() {
        // Groups history by pid and keeps groups whose time equals the group's latest; columns are
        // renamed with the ConHis prefix that cursorToPersonViews looks for, and pid is kept for
        // the join.
        return "select ID as ConHisID, time as ConHisTime, type as ConHisType, mark as ConHisMark, cnt as ConHisCnt, pid from "
                + "tbContactHistory"
                + " group by pid having time=max(time)";
    }

    public void toggleAffairDone(Affair affair) {
        // Undoing removes the affair row when no task link remains and returns early; otherwise
        // the row is kept with AffairDone 0.
        if (affair.isAffairDone()) {
            affair.setAffairDone(0);
            if (countTaskAffairs(affair.getAffairID()) <= 0) {
                deleteAffair(affair.getAffairID());
                return;
            }
        } else {
            affair.setAffairDone(1);
            // A new done affair is inserted and its ID read back; an existing one falls through to
            // updateAffair.
            if (affair.getAffairID() <= 0) {
                saveAffair(affair);
                affair.setAffairID(queryMaxAffairId());
                return;
            }
        }
        updateAffair(affair);
    }

    public Object[] getNationCounts() {
        String sql = "select Nation,count(Nation) as cnt from tbPerson where Nation>0 group by Nation order by cnt desc;";
        List<Integer> nations = new ArrayList<Integer>();
        List<Integer> counts = new ArrayList<Integer>();
        Cursor c = readableDb.rawQuery(sql, null);
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                nations.add(c.getInt(0));
                counts.add(c.getInt(1));
                c.moveToNext();
            }
            c.close();
        }
        return new Object[] { nations, counts };
    }

    public Person findPersonById(String personId) {
        // readBasicPersons fills core fields only, with no birthday or profile data.
        List<Person> persons = queryPersonsOrderedByNameArgs("PersonID=?", new String[] {personId});
        return persons != null && persons.size() > 0 ? persons.get(0) : null;
    }

    public List<Person> getPersonsByIndustry(String industryName) {
        // quotes are doubled so the name stays inside the SQL literal
        String escapedName = industryName == null ? null : industryName.replace("'", "''");
        // The name is surrounded by spaces inside the wildcards, the same token rule as
        // countByIndustry.
        return queryPersonsOrderedByName("Industry like '% " + escapedName + " %'");
    }

    public void insertSuperGroup(SuperGroup group) {
        ContentValues values = new ContentValues();
        values.put("GroupName", group.getGroupName());
        values.put("ShowOrder", group.getShowOrder());
        // GroupID is assigned by the database; getMaxSuperGroupId reads the largest.
        writableDb.insert("tbSuperGroup", "GroupID", values);
    }

    public String getNoteSql() {
        // Latest note per linked person: joins notes with their person links and keeps the group
        // whose time is the latest, renamed to the Note columns cursorToPersonViews reads.
        return "select nid as NoteID, time as NoteTime, content as NoteContent, pnum as NotePNum, pid from "
                + "tbNote, tbNotePerson"
                + " where tbNote.nid=tbNotePerson.noteId group by pid having time=max(time)";
    }

    public void mergePersons(List<String> sourceIds, String targetId) {
        // Quoted ID list for the IN clauses; targetId is bound separately.
        String ids = "'" + StringUtils.join(sourceIds.iterator(), "','") + "'";
        writableDb.execSQL("update tbContactHistory set pid=?"
                + " where pid in (" + ids + ");", new String[] {targetId});
        writableDb.execSQL("update tbSmsPerson set pid=?"
                + " where pid in (" + ids + ");", new String[] {targetId});
        // Default phones of both the sources and the target are removed, so none remain for the
        // merged person.
        writableDb.execSQL("delete from tbPersonDefaultPhone where pid in (" + ids + ");");
        writableDb.execSQL("delete from tbPersonDefaultPhone where pid = ?;", new String[] {targetId});
        writableDb.execSQL("update tbNotePerson set pid=?"
                + " where pid in (" + ids + ");", new String[] {targetId});
        ContentValues values = new ContentValues();
        values.put("PersonID", targetId);
        writableDb.update("tbPersonGroup", values, "PersonID in (" + ids + ")", null);
        values.clear();
        values.put("PersonID", targetId);
        writableDb.update("tbPersonOrder", values, "PersonID in (" + ids + ")", null);
        values.clear();
        values.put("Person1ID", targetId);
        writableDb.update("tbRelationship", values, "Person1ID in (" + ids + ")", null);
        values.clear();
        values.put("Person2ID", targetId);
        writableDb.update("tbRelationship", values, "Person2ID in (" + ids + ")", null);
        values.clear();
        values.put("PersonID", targetId);
        writableDb.update("tbContactInfo", values, "PersonID in (" + ids + ")", null);
        // Source rows are deleted last, after every reference points at targetId; targetId must
        // not be among sourceIds or its own row is deleted as well. No transaction is opened here.
        writableDb.delete("tbPerson", "PersonID in (" + ids + ")", null);
    }

    public Object[] getContactPeriodCounts() {
        // Effective period per person, as in findPersonsByContactPeriod, counted per value in
        // ascending order.
        String sql = "select p,count(p) as cnt from ("
                + "select CASE WHEN a.ContactPeriod>0 THEN a.ContactPeriod ELSE c.RemindTimeDay END as p "
                + "from (tbPerson a  left join (" + buildMinRemindSql() + ") c  on a.PersonID=c.PersonID) "
                + "where (a.ContactPeriod>0 or c.RemindTimeDay>0)) group by p order by p;";
        List<Integer> periods = new ArrayList<Integer>();
        List<Integer> counts = new ArrayList<Integer>();
        Cursor c = readableDb.rawQuery(sql, null);
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                periods.add(c.getInt(0));
                counts.add(c.getInt(1));
                c.moveToNext();
            }
            c.close();
        }
        return new Object[] { periods, counts };
    }

    public Person findPersonByName(String personName) {
        // Exact name match; with duplicates the first by pinyin order is returned.
        List<Person> persons = queryPersonsOrderedByNameArgs("PersonName=?", new String[] {personName});
        return persons != null && persons.size() > 0 ? persons.get(0) : null;
    }

    public List<Person> getPersonsByNation(int nation) {
        return queryPersonsOrderedByName("Nation=" + nation);
    }

    public void insertTask(Task task) {
        ContentValues values = new ContentValues();
        values.put("OrderID", task.getOrderID());
        values.put("Detail", task.getDetail());
        // TaskID is assigned by the database.
        writableDb.insert("TbTask", "TaskID", values);
    }
}
