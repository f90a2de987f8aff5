package com.dorreno.ipm.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.dorreno.ipm.model.Affair;
import com.dorreno.ipm.model.AffairView;
import com.dorreno.ipm.model.ContactHistory;
import com.dorreno.ipm.model.ContactInfo;
import com.dorreno.ipm.model.Group;
import com.dorreno.ipm.model.GroupView;
import com.dorreno.ipm.model.Note;
import com.dorreno.ipm.model.Order;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonView;
import com.dorreno.ipm.model.Task;

import app.db.DbAccess;
import app.util.lunar.DateUtils;
import app.util.lunar.LunarCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 数据库操作类，主要代表数据库CRUD等操作
 */
public class IpmDao extends DbAccess {
    private long queryMaxAffairId() {
        Cursor c = readableDb.rawQuery("select max(AffairID) from tbAffair;", null);
        return readLong(c);
    }

    private List<Task> queryTasks(String selection) {

        final String table = "TbTask";

        Cursor c = readableDb.query(table, null, selection, null, null, null, null);
        // A null cursor gives null. Otherwise the list may be empty, and the cursor is closed
        // here.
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

    private ArrayList<Person> queryPersonsOrderedByName(String selection) {
        // Rows are ordered by PersonNameJP.
        return queryPersonsWithOrder(selection, null, "PersonNameJP");
    }

    /**
     * 统计按星期重复的次数，mask 的第 n 位表示星期 n
     */
    private int countWeeklyRepeats(int weekday, int days, int mask) {
        // Each full week adds one repeat for every bit counted by bitCount(mask). The leftover
        // days % 7 days are then checked one by one, walking back from weekday. Example: weekday
        // 4, days 10, mask with bits 2 and 4 set: 1 full week gives 2, and the leftover offsets 2,
        // 1, 0 hit weekdays 2, 3, 4, which adds 2 more, so the result is 4.
        int repeatCount = (days / 7) * bitCount(mask);
        for (int offset = days % 7 - 1; offset >= 0; offset--) {
            int previousWeekday = weekday - offset;
            // Wraps a weekday that fell below 1 back into the range 1..7. Example: weekday 2 with
            // offset 3 gives -1, which becomes 6.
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

    private ArrayList<Person> queryPersonsWithOrder(String selection, String[] selectionArgs, String orderBy) {
        return readBasicPersons(readableDb.query("tbPerson", null, selection, selectionArgs, null, null, orderBy));
    }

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

    private ArrayList<Person> queryPersonsWhereOrdered(String selection, String[] selectionArgs, String orderBy) {
        return readFullPersons(readableDb.query("tbPerson", null, selection, selectionArgs, null, null, orderBy));
    }

    private List<Person> listPersonsByLevel(String selection) {
        // Higher PersonLevel comes first, with ties ordered by PersonNameJP.
        return queryPersonList(selection, null, "PersonLevel desc, PersonNameJP", 0);
    }

    private List<Person> listPersonsByLevelArgs(String selection, String[] selectionArgs) {
        return queryPersonList(selection, selectionArgs, "PersonLevel desc, PersonNameJP", 0);
    }

    private List<Person> queryPersonList(String selection, String[] selectionArgs, String orderBy, int limit) {
        return readLimitedPersons(readableDb.query("tbPerson", null, selection, selectionArgs, null, null, orderBy), limit);
    }

    /**
     * Solar filters accept BirthdayRemindType 0 or 2 and HasBirthday 1 or 2. Lunar filters accept
     * 0 or 3 and 1 or 3. So a value of 0 or 1 takes part in both calendars.
     */
    private String birthdaySolarSelection(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        // Birthday is stored in milliseconds, so it is divided by 1000 for 'unixepoch' and read in
        // local time. '%m' is 1-based, so 1 is subtracted to compare with Calendar.MONTH, which is
        // 0-based.
        return "((BirthdayRemindType=0 or BirthdayRemindType=2) and (HasBirthday=1 or HasBirthday=2) and CAST(strftime('%m',date(Birthday/1000,'unixepoch','localtime')) as INTEGER)-1=" + calendar.get(Calendar.MONTH) + " and CAST(strftime('%d',date(Birthday/1000,'unixepoch','localtime')) as INTEGER)=" + calendar.get(Calendar.DAY_OF_MONTH) + ")";
    }

    private ArrayList<PersonView> queryPersonViewsRaw(String sql, String[] whereArg) {
        return readPersonViewsWithGroup(readableDb.rawQuery(sql, whereArg));
    }

    /**
     * 公历生日在接下来 7 天内（不含当天）的礼物提醒条件
     */
    private String upcomingBirthdaySelection(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        // Calendar.MONTH is 0-based, so 1 is added here to compare directly with '%m'.
        int m1 = calendar.get(Calendar.MONTH) + 1;
        int d1 = calendar.get(Calendar.DAY_OF_MONTH);
        // 604800000 ms is 7 days, so the window runs from the day after date up to the same
        // weekday one week later.
        calendar.setTimeInMillis(date + 604800000L);
        int m2 = calendar.get(Calendar.MONTH) + 1;
        int d2 = calendar.get(Calendar.DAY_OF_MONTH);
        String filter;
        // Only when the window stays inside one month does a single day range work. Otherwise it
        // is split into the tail of m1, the head of m2, and any months strictly between. Example:
        // Dec 28 gives m1 12, d1 28, m2 1, d2 4. The middle clause then matches nothing, and the
        // first two clauses cover the window.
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
        // This takes ownership of the cursor: it is closed before returning, so callers must not
        // use it afterwards. A null cursor gives null, not an empty list.
        if (c == null)
            return null;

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
     * This is the same day match as the birthday filter, limited to people with GiftRemind above
     * 0.
     */
    private String giftSolarSelection(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return "((BirthdayRemindType=0 or BirthdayRemindType=2) and (HasBirthday=1 or HasBirthday=2) and GiftRemind>0 and CAST(strftime('%m',date(Birthday/1000,'unixepoch','localtime')) as INTEGER)-1=" + calendar.get(Calendar.MONTH) + " and CAST(strftime('%d',date(Birthday/1000,'unixepoch','localtime')) as INTEGER)=" + calendar.get(Calendar.DAY_OF_MONTH) + ")";
    }

    /**
     * This closes the cursor it is given. A null cursor gives null.
     */
    private ArrayList<ContactInfo> cursorToContactInfos(Cursor c) {
        if (c == null)
            return null;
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
     * Returns "()" instead of a condition when date cannot be converted to a lunar date or the
     * conversion throws.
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
        if (c == null)
            return null;
        Group group = null;

        // Only the first row is read. An empty cursor yields null. The cursor is closed in both
        // cases.
        if (c.moveToFirst()) {
            int groupID = c.getColumnIndex("GroupID");
            int groupName = c.getColumnIndex("GroupName");
            int remindTimeDay = c.getColumnIndex("RemindTimeDay");
            int showOrder = c.getColumnIndex("ShowOrder");
            int superID = c.getColumnIndex("SuperID");

            group = new Group();
            // Each column is optional. A column the query did not select leaves that field at its
            // default.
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
            // This is the same window split as the solar version, but in lunar months and days.
            // Both ends must convert, otherwise "()" is returned.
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

    private ArrayList<GroupView> cursorToGroupViewsSorted(Cursor c, String sortColumn) {
        if (c == null)
            return null;

        int groupID = c.getColumnIndex("GroupID");
        int groupName = c.getColumnIndex("GroupName");
        int remindTimeDay = c.getColumnIndex("RemindTimeDay");
        // A non-empty sortColumn replaces ShowOrder as the column read into showOrder. A missing
        // column leaves the field unset.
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
        long startDate = order.getOrderDate();
        if (startDate > targetDate) {
            return null;
        }

        int repeatCount;
        if (order.getOrderPeriodType() == 0) {
            if (startDate != targetDate) {
                return null;
            }
            repeatCount = 0;
        } else {
            int days = DateUtils.daysBetween(startDate, targetDate);
            // For types 1 to 6, OrderPeriod is used as a divisor, so a zero period throws
            // ArithmeticException. Example for type 1: a period of 3 with a target 9 days after
            // the start gives repeatCount 3.
            if (order.getOrderPeriodType() == 1) {
                if (days % order.getOrderPeriod() != 0) {
                    return null;
                }
                repeatCount = days / order.getOrderPeriod();
            } else if (order.getOrderPeriodType() == 2) {
                // Type 2 steps in weeks. Example: a period of 2 with days 28 gives a 14-day step,
                // so repeatCount is 2.
                if (days % (order.getOrderPeriod() * 7) != 0) {
                    return null;
                }
                repeatCount = days / (order.getOrderPeriod() * 7);
            } else {
                // The month, year, lunar and weekday checks below use the start date moved forward
                // by the whole day count, not targetDate itself.
                long effectiveDate = DateUtils.addDays(startDate, days);
                if (order.getOrderPeriodType() == 3) {
                    days = DateUtils.monthsBetween(startDate, effectiveDate);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(startDate);
                    int day1 = calendar.get(Calendar.DATE);
                    calendar.setTimeInMillis(effectiveDate);
                    int day2 = calendar.get(Calendar.DATE);
                    // A monthly order also needs the same day of the month. So a start on the 31st
                    // never fires in months that are shorter.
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
                    // A yearly order needs the same month and day. So a start on 29 February only
                    // fires in leap years.
                    if (days % order.getOrderPeriod() != 0 || month1 != month2 || day1 != day2) {
                        return null;
                    }
                    repeatCount = days / order.getOrderPeriod();
                } else if (order.getOrderPeriodType() == 5) {
                    days = DateUtils.lunarMonthsBetween(startDate, effectiveDate);
                    LunarCalendar calendar1 = DateUtils.toLunar(startDate);
                    LunarCalendar calendar2 = DateUtils.toLunar(effectiveDate);
                    // Lunar checks fail closed: if either date cannot be converted, no affair is
                    // produced.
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
                    // For type 7, OrderPeriod is a weekday bit mask, not a count. Bit n stands for
                    // Calendar.DAY_OF_WEEK n, where 1 is Sunday. Bit 0 is never tested.
                    if ((order.getOrderPeriod() & (1 << day)) == 0) {
                        return null;
                    }
                    repeatCount = countWeeklyRepeats(day, days, order.getOrderPeriod());
                } else {
                    return null;
                }
            }
        }

        // A generated view is always marked not done. It has no AffairID set.
        AffairView affair = new AffairView();
        affair.setAffairDate(targetDate);
        affair.setOrder(order);
        affair.setAffairDone(0);
        affair.setRepeatCount(repeatCount);
        return affair;
    }

    /**
     * Like the GroupView reader but without SuperName or PersonCount. It closes the cursor.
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
            // These columns are read without checking the index, so the cursor must supply them.
            // ShowOrder and the ConHis and Note columns are optional.
            p.setLastContactTime(c.getLong(lastContactTime));
            p.setContactPeriod(c.getInt(contactPeriod));
            p.minGroupRemind = c.getInt(remindTimeDay);
            // RemindTimePassDay is the number of days past the due contact date. Zero or more
            // means a reminder is due. The person's own ContactPeriod wins over the group's
            // RemindTimeDay. Example: last contact 40 days ago with a period of 30 gives 10.
            p.setLastTimePassDay(DateUtils.daysSince(p.getLastContactTime()));
            int lastTimePassDay;
            if (p.getContactPeriod() > 0) {
                lastTimePassDay = p.getLastTimePassDay()
                        - p.getContactPeriod();
            } else if (p.minGroupRemind <= 0) {
                // With neither a personal nor a group period, -99999 keeps the person out of the
                // reminder filter.
                lastTimePassDay = -99999;
            } else {
                lastTimePassDay = p.getLastTimePassDay() - p.minGroupRemind;
            }

            p.setRemindTimePassDay(lastTimePassDay);

            // When filtering, rows that are not yet due are skipped, but the cursor still
            // advances.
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
                if (conHisID >= 0) {
                    // A ConHisID of 0 or less is taken as no contact history, so
                    // lastContactHistory stays unset.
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

                if (noteID >= 0) {
                    // A NoteID of 0 or less is taken as no note, so lastNote stays unset.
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
}
