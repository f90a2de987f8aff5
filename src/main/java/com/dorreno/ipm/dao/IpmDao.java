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

public class IpmDao extends DbAccess {
    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile IpmDao INSTANCE = null;
    private static final boolean DEBUG = LocaleInfo.debugLog;

    private IpmDao(Context context) {
        super(context);
    }

    public static IpmDao getInstance() {
        if (INSTANCE == null) {
            synchronized (IpmDao.class) {
                if (INSTANCE == null) {
                    // The single instance is built on the context from
                    // BaseApplication.getInstance(), not on a caller's context.
                    INSTANCE = new IpmDao(BaseApplication.getInstance());
                }
            }
        }
        return INSTANCE;
    }

    private interface OrderCallback {
        void onOrder(Order order);
    }

    private interface AffairTimeCallback {
        void onAffairTime(long time, int repeatCount);
    }

    /**
     * 遍历订单中所有的事务
     */
    private void forEachOccurrence(Order order, long startTimeMs, int dataOffsetDay, boolean isCalendarWeek,
                                   AffairTimeCallback callback) {
        // Calls back once for each occurrence whose day falls in the scanned window around
        // startTimeMs. It passes the occurrence time and the number of whole periods since the
        // order date. Period types without a branch here produce nothing.
        if (order.getOrderPeriodType() == 0) {
            // A one-time order yields its own date with repeat 0, whether or not that date lies
            // inside the window.
            callback.onAffairTime(order.getOrderDate(), 0);
        } else if (order.getOrderPeriodType() == 1) {//天
            int orderToStartDay = DateUtils.daysBetween(order.getOrderDate(), startTimeMs);
            // The window starts ContinueDays - 1 days earlier than dataOffsetDay alone would place
            // it. This catches an occurrence that began before the window but still runs into it.
            // For example, dataOffsetDay 0 and ContinueDays 3 scan days -2 to 0. The start is
            // fixed before the widening below, so that widening only moves the window's end.
            int dayAffair = 1 - dataOffsetDay - order.getContinueDays();
            if (isCalendarWeek && order.getGiftRemind() > 0) {
                // For calendar-week views of orders with GiftRemind above 0, the window reaches at
                // least 7 days ahead. For example, dataOffsetDay 3 becomes 7, while the start
                // stays at 1 - 3 - ContinueDays.
                dataOffsetDay = Math.max(dataOffsetDay, 7);
            }
            for (; dayAffair <= dataOffsetDay; dayAffair++) {
                int nowDay = orderToStartDay + dayAffair;
                // nowDay counts days from the order date, so negative values fall before the order
                // starts and are skipped. OrderPeriod is a divisor for types 1 to 6, so it must be
                // at least 1.
                if (nowDay >= 0 && (nowDay % order.getOrderPeriod() == 0)) {
                    long time = DateUtils.addDays(order.getOrderDate(), nowDay);
                    callback.onAffairTime(time, nowDay / order.getOrderPeriod());
                    // The loop adds one more, so the next day checked is exactly one period later.
                    // Example: with period 3, orderToStartDay 10 and dayAffair -2 to 2, nowDay
                    // runs 8 to 12. It fires at 9 with repeat 3, jumps, and fires at 12 with
                    // repeat 4.
                    dayAffair += order.getOrderPeriod() - 1;
                }
            }
        } else if (order.getOrderPeriodType() == 2) {//周
            int orderToStartDay = DateUtils.daysBetween(order.getOrderDate(), startTimeMs);
            int oneWeekLong = order.getOrderPeriod() * 7;//周数
            int dayAffair = 1 - dataOffsetDay - order.getContinueDays();
            if (isCalendarWeek && order.getGiftRemind() > 0) {
                dataOffsetDay = Math.max(dataOffsetDay, 7);
            }

            for (; dayAffair <= dataOffsetDay; dayAffair++) {
                int nowDay = orderToStartDay + dayAffair;
                if (nowDay >= 0 && (nowDay % oneWeekLong == 0)) {
                    long time = DateUtils.addDays(order.getOrderDate(), nowDay);
                    callback.onAffairTime(time, nowDay / oneWeekLong);
                    // This jumps a whole oneWeekLong, so period 2 fires every 14 days counted from
                    // the order date.
                    dayAffair += oneWeekLong - 1;
                }
            }
        } else if (order.getOrderPeriodType() == 3) {//月
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(order.getOrderDate());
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
                    int orderToAffairMonth = DateUtils.monthsBetween(order.getOrderDate(), affairTime);
                    cal.setTimeInMillis(affairTime);
                    int dayOfTime = cal.get(Calendar.DAY_OF_MONTH);
                    if ((orderToAffairMonth % order.getOrderPeriod() == 0)
                            && dayOfOrder == dayOfTime) {
                        callback.onAffairTime(affairTime, orderToAffairMonth / order.getOrderPeriod());
                        //在对日期进行累加
                        cal.add(Calendar.MONTH, order.getOrderPeriod());
                        // cal still holds affairTime here, so this jumps to the next due month.
                        // Calendar clamps to the month's end: the 31st plus one month becomes the
                        // 30th, or the end of February. The scan then walks on from there. An
                        // order on the 31st therefore fires only in months that have a 31st.
                        dayAffair += DateUtils.daysBetween(affairTime, cal.getTimeInMillis()) - 1;
                    }
                }
            }
        } else if (order.getOrderPeriodType() == 4) {//年
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(order.getOrderDate());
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
                    cal.add(Calendar.YEAR, order.getOrderPeriod());
                    // This is the same skip, in years. An order on February 29 is clamped to
                    // February 28 by the add, and it fires only in leap years, the only years with
                    // a matching day.
                    dayAffair += DateUtils.daysBetween(affairTime, cal.getTimeInMillis()) - 1;
                }
            }

        } else if (order.getOrderPeriodType() == 5) {//农历月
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
                if ((orderToAffairMonth % order.getOrderPeriod() == 0)
                        && lunarCalendar != null && lunarCalendar2 != null && lunarCalendar.getLunarDay() == lunarCalendar2.getLunarDay()) {
                    callback.onAffairTime(affairTime, orderToAffairMonth / order.getOrderPeriod());
                    // Lunar months last 29 or 30 days, so a jump of 29 days per period lands on or
                    // before the next matching lunar day. The day-by-day scan covers the rest of
                    // the gap. A lunar day 30 can only match in 30-day months.
                    dayAffair += 29 * order.getOrderPeriod() - 1;//跳过本月
                }
            }

        } else if (order.getOrderPeriodType() == 6) {//农历年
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
                    // With the loop's own increment, the scan resumes 353 days later, which is the
                    // shortest a lunar year runs. So it never steps past the next same lunar month
                    // and day. When OrderPeriod is above 1, the extra years are walked day by day.
                    dayAffair += 352;//跳过一年
                }
            }
        } else if (order.getOrderPeriodType() == 7) {//指定星期几，按位标记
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
                    // Shift binds tighter than &, so this tests bit dayIndex of OrderPeriod. Bits
                    // 1 to 7 are the Calendar.DAY_OF_WEEK values, Sunday to Saturday, and bit 0 is
                    // never tested. For example, Monday plus Friday is (1 << 2) | (1 << 6) = 68.
                    // Every day of the window is checked, with no skipping.
                    if ((order.getOrderPeriod() & 1 << dayIndex) != 0) {
                        callback.onAffairTime(affairTime, countWeeklyRepeats(dayIndex, nowDay, order.getOrderPeriod()));
                    }
                }
            }
        }
    }

    private void deletePersons(List<Person> deleteList) {
        // The quoted list below starts from element 0, so an empty list has to return here first.
        if (deleteList.size() <= 0) return;
        if (DEBUG) {
            for (Person p : deleteList) {
                String msg = "delete:" + p.getPersonName() + p.getPersonID();
            }
        }

        // Builds 'id1','id2',... for the IN clauses. The helper tables below receive the same
        // quoted string.
        StringBuilder pids = new StringBuilder("'").append(deleteList.get(0).getPersonID());
        for (int i = 1; i < deleteList.size(); i++) {
            pids.append("','").append(deleteList.get(i).getPersonID());
        }
        pids.append("'");
        String pId = pids.toString();
        // Rows that point at these persons are removed before tbPerson itself. tbRelationship is
        // matched on both person columns.
        writableDb.delete("tbPersonGroup", "PersonID in (" + pId + ")", null);
        writableDb.delete("tbPersonOrder", "PersonID in (" + pId + ")", null);
        writableDb.delete("tbRelationship", "Person1ID in (" + pId + ") or Person2ID in (" + pId + ")", null);
        writableDb.delete("tbContactInfo", "PersonID in (" + pId + ")", null);
        writableDb.delete("tbPerson", "PersonID in (" + pId + ")", null);
        //同步删除通话记录中的pid
        ContactHistory.deleteByPidStr(pId);
        SmsPerson.deleteByPidStr(pId);
        PersonDefaultPhone.deleteByPidStr(pId);
        NotePerson.deleteByPidStr(pId);
    }

    private void collectAffairViews(long startTimeMs, int dataOffsetDay, boolean isCalendarWeek, ArrayList<AffairView> dbAffairs,
                                    ArrayList<AffairView> checkedAffairs, Order order) {
        // For each generated occurrence, an equal stored affair takes its place, keeping its
        // stored ID and state. Stored affairs that are already done are dropped here, because
        // getAffairs adds them separately.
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
                        // Returning here only leaves the lambda for this occurrence; later
                        // occurrences still arrive.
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
            // Each item is inserted at the front, so the list holds the latest occurrence first,
            // and later orders sit ahead of earlier ones.
            checkedAffairs.add(0, addAffair);
        });
    }

    /**
     * Each entry maps the new person (key) to the old one (value). The old record is saved under
     * the new ID and every referencing table is repointed. Only then is the tbPerson row with the
     * old ID deleted.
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
            oldP.setPersonID(newPid);
            savePersonFull(oldP);
            //update records that reference the pid
            ContactHistory.changePid(oldPid, newPid);
            SmsPerson.changePid(oldPid, newPid);
            PersonDefaultPhone.changePid(oldPid, newPid);
            NotePerson.changePid(oldPid, newPid);
            //update tbPersonGroup
            ContentValues cv = new ContentValues();
            cv.put("PersonID", newPid);
            writableDb.update("tbPersonGroup", cv, "PersonID = ?", new String[]{oldPid});
            cv.clear();
            //update tbPersonOrder
            cv.put("PersonID", newPid);
            writableDb.update("tbPersonOrder", cv, "PersonID = ?", new String[]{oldPid});
            cv.clear();
            //update tbRelationship
            cv.put("Person1ID", newPid);
            // A relationship row may hold the person on either side, so each column is repointed
            // with its own update.
            writableDb.update("tbRelationship", cv, "Person1ID = ?", new String[]{oldPid});
            cv.clear();
            // The values are cleared first. Otherwise this update would also set Person1ID on the
            // rows matched by Person2ID.
            cv.put("Person2ID", newPid);
            writableDb.update("tbRelationship", cv, "Person2ID = ?", new String[]{oldPid});
            cv.clear();
            //update tbContactInfo
            cv.put("PersonID", newPid);
            writableDb.update("tbContactInfo", cv, "PersonID = ?", new String[]{oldPid});
            //delete old person
            writableDb.delete("tbPerson", "PersonID = ?", new String[]{oldPid});
        }
    }

    private void insertPersons(List<Person> saveList) {
        for (Person p : saveList) {
            if (DEBUG) {
                String msg = "insert:" + p.getPersonName() + p.getPersonID();
            }
            savePerson(p);
        }
    }

    private String dayDiffSql(String dateField, long dateBase) {
        // The milliseconds are divided by 1000 to feed 'unixepoch', and date() truncates to the
        // local calendar day. Both julianday values therefore sit at midnight, and the difference
        // is in whole local days: 23:00 one day to 01:00 two days later gives 2. dateBase is
        // inlined as a number literal.
        return "CAST(julianday(date(" + dateField + "/1000,'unixepoch','localtime')) as INTEGER)-CAST(julianday(date(" + dateBase + "/1000,'unixepoch','localtime')) as INTEGER)";
    }

    private ArrayList<AffairView> queryAffairViews(String sql) {
        Cursor cursor = readableDb.rawQuery(sql, null);
        // Callers get null, not an empty list, when no cursor comes back.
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
        // On an empty cursor, moveToFirst fails and isAfterLast is already true, so the loop body
        // never runs.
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
            // A null or empty Name leaves orderClass unset on the order.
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

    private void updatePersons(List<Person> updateList) {
        for (Person p : updateList) {
            if (DEBUG) {
                String msg = "update:" + p.getPersonName() + p.getPersonID();
            }
            updatePersonName(p);
        }
    }

    private String dayDiffFromNowSql(String dateField) {
        // Local days from today to the field, positive when the field lies ahead.
        return "CAST(julianday(date(" + dateField + "/1000,'unixepoch','localtime')) as INTEGER)-CAST(julianday(date('now','localtime')) as INTEGER)";
    }

    private List<AffairView> getAffairs(long startTimeMs, int dateType, int dataOffsetDay, boolean isCalendarWeek,
                                        String affairSearchString, String dataSearchString) {
        ArrayList<AffairView> dbAffairs = queryAffairViews(affairSearchString);
        ArrayList<AffairView> result = new ArrayList<>();
        // dateType 0 gives open items only, 1 gives only done affairs from the table, and 2 gives
        // both, with the open ones first.
        if (dateType == 0 || dateType == 2) {//未完成的
            forEachOrder(dataSearchString, order -> collectAffairViews(startTimeMs, dataOffsetDay, isCalendarWeek, dbAffairs, result, order));
        }

        // A null dbAffairs yields no done items instead of failing.
        if ((dateType == 1 || dateType == 2) && dbAffairs != null) {//已完成的
            for (AffairView c : dbAffairs) {
                if (c.isAffairDone()) result.add(c);
            }
        }
        return result;
    }

    private String dayDiffReverseSql(String dateField, long dateBase) {
        // The same day count with the sign flipped: base minus field.
        return "CAST(julianday(date(" + dateBase + "/1000,'unixepoch','localtime')) as INTEGER)-CAST(julianday(date(" + dateField + "/1000,'unixepoch','localtime')) as INTEGER)";
    }

    private ArrayList<Affair> queryAffairs(String sql) {
        Cursor cursor = readableDb.rawQuery(sql, null);
        return cursorToAffairs(cursor);
    }

    private String dayDiffToNowSql(String dateField) {
        // Local days from the field to today, positive when the field lies in the past.
        return "CAST(julianday(date('now','localtime')) as INTEGER)-CAST(julianday(date(" + dateField + "/1000,'unixepoch','localtime')) as INTEGER)";
    }

    private ArrayList<ContactInfo> queryContactInfos(String selection, String[] selectionArgs) {
        Cursor cursor = readableDb.query("tbContactInfo", null, selection, selectionArgs, null, null, "Type ASC");
        return cursorToContactInfos(cursor);
    }

    private List<Memorialday> queryMemorialdays(long startTimeMs, int dataOffsetDay, boolean isCalendarWeek, String sql) {
        ArrayList<Memorialday> list = new ArrayList<>();
        Cursor cursor = readableDb.rawQuery(sql, null);
        // Returns null when no cursor comes back; the list above is then discarded.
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

            // Each stored order is expanded with the same window rules as affairs. Every
            // occurrence becomes one Memorialday sharing that order.
            forEachOccurrence(o, startTimeMs, dataOffsetDay, isCalendarWeek, new AffairTimeCallback() {
                @Override
                public void onAffairTime(long time, int repeatCount) {
                    Memorialday memorialday = new Memorialday();
                    memorialday.setRemindDate(time);
                    memorialday.setRepeatCount(repeatCount);
                    memorialday.setOrder(o);
                    // Prepending puts the latest occurrence first.
                    list.add(0, memorialday);
                }
            });
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    private List<Order> queryOrders(String orderRow) {
        return queryOrdersWithCallback(orderRow, null, null, true, 0);
    }

    private List<Order> queryOrdersLimited(String orderRow, String[] args, int limit) {
        return queryOrdersWithCallback(orderRow, args, null, true, limit);
    }

    private List<Order> queryOrdersWithCallback(String orderRow, String[] args, OrderCallback callback, boolean collect, int limit) {
        // orderRow is appended as the raw WHERE clause, and its ? placeholders are bound from
        // args.
        StringBuilder sb = new StringBuilder("select a.*,f.Name,f.Color from tbOrder a left join tbOrderClass f on a.OrderClass=f.ID where ");
        sb.append(orderRow);
        // A limit of zero or less adds no LIMIT clause.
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
        // When collect is false, the method returns null and rows reach only the callback. That
        // callback runs while the cursor is still open.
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
            // The left join leaves Name null for orders without a matching class row, and those
            // orders get no OrderClass.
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

    private void forEachOrder(String orderRow, OrderCallback callback) {
        queryOrdersWithCallback(orderRow, null, callback, false, 0);
    }

    private PersonView queryFirstPersonView(String selection, String[] args) {
        ArrayList<PersonView> list = queryPersonViewsWithArgs(selection, args);
        // Both a null and an empty result come back as null.
        if (list == null || list.size() <= 0) return null;
        return list.get(0);
    }

    private ArrayList<PersonView> queryPersons(String sql) {
        return queryPersonsWithArgs(sql, null);
    }

    private ArrayList<PersonView> queryPersonsWithArgs(String sql, String[] args) {
        Cursor cursor = readableDb.rawQuery(sql, args);
        return cursorToPersonViews(cursor, false);
    }

    private ArrayList<PersonView> queryPersonViews(String sql) {
        Cursor cursor = readableDb.rawQuery(sql, null);
        return cursorToPersonViews(cursor, true);
    }

    private List<TaskAffair> queryTaskAffairs(String selection) {
        Cursor cursor = readableDb.query("TbTaskAffair", null, selection, null, null, null, null);
        return readTaskAffairs(cursor);
    }

    private ArrayList<PersonView> queryPersonViewsWithArgs(String sql, String[] args) {
        Cursor cursor = readableDb.rawQuery(sql, args);
        return readPersonViews(cursor);
    }

    private Person queryFirstPerson(String selection, String[] args, String sortOrder) {
        ArrayList<Person> list = queryPersonsWhereOrdered(selection, args, sortOrder);
        // Both a null and an empty result come back as null.
        if (list == null || list.size() <= 0) return null;
        return list.get(0);
    }

}
