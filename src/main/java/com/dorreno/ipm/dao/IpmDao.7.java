package com.dorreno.ipm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import com.android.IPM.R;
import com.dorreno.ipm.contacts.ContactsReader;
import com.dorreno.ipm.model.Affair;
import com.dorreno.ipm.model.AffairNotify;
import com.dorreno.ipm.model.AffairView;
import com.dorreno.ipm.model.ContactHistory;
import com.dorreno.ipm.model.ContactInfo;
import com.dorreno.ipm.model.Group;
import com.dorreno.ipm.model.Memorialday;
import com.dorreno.ipm.model.Order;
import com.dorreno.ipm.model.OrderClass;
import com.dorreno.ipm.model.OrderView;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonOrder;
import com.dorreno.ipm.model.Relationship;
import com.dorreno.ipm.model.SuperGroup;
import com.dorreno.ipm.model.Task;
import com.dorreno.ipm.model.TaskAffair;

import app.db.DbAccess;
import app.util.ContactsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IpmDao extends DbAccess {

    /**
     * Sentinel class id for "not classified". The query filters treat it as "order has no class
     * name", 0 as "no class filter", and any other value as an exact OrderClass match.
     */
    private static final int NOT_CLASSIFIED = Integer.MAX_VALUE;

    // Called for each occurrence time of an order
    private interface AffairTimeCallback {
        void onAffairTime(long affairTime, int offset);
    }

    @Override
    protected SQLiteOpenHelper createOpenHelper(Context context) {
        return new InterpersonalDatabaseHelper(context);
    }

    /**
     * All inserts and history imports run in one transaction. An exception in any person rolls
     * back the whole import.
     */
    public void importSystemContacts(boolean withLogs, boolean withSms) {
        List<Person> persons = ContactsReader.readContacts(appContext);
        if (persons == null) {
            return;
        }

        // Fetched once before the loop and shared by all persons. The maps are null when their
        // flag is off.
        Map recentCallsByNumber = withLogs ? ContactsHelper.getRecentCallsByNumber(appContext, 0L) : null;
        Map smsList = withSms ? ContactsHelper.getSmsByAddress(appContext, 0L) : null;

        writableDb.beginTransaction();
        try {
            for (int i = 0; i < persons.size(); i++) {
                Person person = persons.get(i);
                // Existing persons are not overwritten, but their call and SMS history is still
                // imported and their last-contact value recomputed.
                if (!hasPerson(person.getPersonID())) {
                    savePerson(person);
                }
                ContactHistory.importDataFromSystem(appContext, person, recentCallsByNumber, smsList, withLogs, withSms);
                // Must follow the history import, since it derives the last contact from the rows
                // just written.
                updateLastContactFromHistory(person.getPersonID());
            }
            writableDb.setTransactionSuccessful();
        } finally {
            writableDb.endTransaction();
        }
    }

    public List<AffairView> getAffairViews(long nowDate, int classId, int subDays, int affairClassId, boolean calendarShow) {
        return queryAffairViews(nowDate, classId, subDays, affairClassId, calendarShow, false);
    }

    /**
     * The third argument is passed as the calendarHide filter, which drops orders with
     * CalendarShow=1. Counting builds the full list and takes its size.
     */
    public int countAffairViews(long nowDate, boolean calendarShow, boolean isHidedGiving) {
        return queryAffairViews(nowDate, 0, 0, 0, calendarShow, isHidedGiving).size();
    }

    /**
     * With ContinueDays=3 and subDays=2, a one-time entry passes when its reversed day difference
     * is between -2 and 4. Repeating orders only need dayDiffSql <= subDays. Both queries are
     * limited to OrderType=1.
     */
    public List<AffairView> queryAffairViews(long time, int classId, int subDays, int affairClassId, boolean calendarShow, boolean calendarHide) {
        String where = "";
        if (affairClassId == 0) {
            //不限制
        } else if (affairClassId == NOT_CLASSIFIED) {
            where = " and (f.Name is null or f.Name='') ";
        } else {
            where += " and OrderClass=" + affairClassId + " ";
        }

        String calendarOrder = "";
        if (calendarHide) {
            calendarOrder = " and (CalendarShow is null or CalendarShow!=1) ";
        }

        String gift = "";
        if (calendarShow) {
            // The gift clause is OR'ed only with the lower bound. A gift order within 7 days
            // therefore skips the "not yet started" check but must still meet the upper bound
            // ContinueDays-1+subDays.
            gift = " or (" + dayDiffSql("a.AffairDate", time) + " <= 7 and b.GiftRemind>0)";
        }
        // 包括7天内的礼物事项
        String sql1 = "select a.AffairID,a.AffairDate,a.AffairDone,a.RepeatCount,b.*,f.Name,f.Color from tbAffair a " +
                "left join tbOrder b on a.OrderID=b.OrderID " +
                "left join tbOrderClass f on b.OrderClass=f.ID " +
                "where b.OrderType=1 and " +
                "((" + dayDiffReverseSql("a.AffairDate", time) + " >=0-" + subDays + gift + ") and " + dayDiffReverseSql("a.AffairDate", time) + " <=b.ContinueDays-1+" + subDays + ") " + where + calendarOrder +
                " order by AffairDate asc;";

        // Rebuilt without the a./b. prefixes because the second query is a bare where clause on
        // tbOrder columns.
        gift = "";
        if (calendarShow) {
            gift = " or (" + dayDiffSql("OrderDate", time) + " <= 7 and GiftRemind>0)";
        }
        // 包括7天内的礼物事项
        String sql = "OrderEnable=1 and " +
                "((OrderPeriodType=0 and (" + dayDiffReverseSql("OrderDate", time) + " >=0-" + subDays + gift + ") and " + dayDiffReverseSql("OrderDate", time) + " <=ContinueDays-1+" + subDays + ") or " +
                "(OrderPeriodType!=0 and (" + dayDiffSql("OrderDate", time) + " <=" + subDays + gift + "))" +
                ") and OrderType=1" + where + calendarOrder;

        // The first string is a complete select over stored affair rows. The second is only a
        // where clause over tbOrder, so the two must keep the same filters in step.
        return getAffairs(time, classId, subDays, calendarShow, sql1, sql);
    }

    /**
     * classId is used as the day window here, not as a class filter.
     */
    public List<Memorialday> getMemorialdays(long nowDate, int classId, boolean calendarShow) {
        int subDays = classId;
        return queryMemorialdays(nowDate, subDays, calendarShow, false);
    }

    public int countMemorialdays(long nowDate, boolean calendarShow, boolean isCalendarHided) {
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
            gift = " or (" + dayDiffSql("OrderDate", nowDate) + " <= 7 and GiftRemind>0)";
        }
        String sql = "select * from tbOrder where " +
                "OrderEnable=1 and " +
                "((OrderPeriodType=0 and (abs(" + dayDiffReverseSql("OrderDate", nowDate) + ") <=" + subDays + gift + ")) or " +
                "(OrderPeriodType!=0 and (" + dayDiffSql("OrderDate", nowDate) + " <=" + subDays + gift + "))" +
                ") and OrderType=2" + calendarOrder + " order by OrderLevel asc,OrderDate asc;";

        return loadMemorialdays(nowDate, subDays, calendarShow, sql);
    }

    public OrderClass createNotClassifiedOrderClass() {
        OrderClass orderClass = new OrderClass();
        orderClass.setId(NOT_CLASSIFIED);
        orderClass.setName(appContext.getString(R.string.not_classified));
        orderClass.setColor(0);
        return orderClass;
    }

    public OrderClass createAllOrderClass() {
        OrderClass orderClass = new OrderClass();
        orderClass.setId(0);
        orderClass.setName(appContext.getString(R.string.all));
        orderClass.setColor(0);
        return orderClass;
    }

    /**
     * The "All" entry (id 0) is placed first and "not classified" last. Their ids are the values
     * the query filters treat specially. A null list from the table becomes an empty one.
     */
    public List<OrderClass> getAllOrderClasses() {
        List<OrderClass> list = getOrderClasses();
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(0, createAllOrderClass());
        list.add(createNotClassifiedOrderClass());
        return list;
    }

    /**
     * There is no existing-rows check here, so each call adds two more classes. The same object is
     * reused, so the second insert sees the updated name and color.
     */
    public void createDefaultOrderClasses() {
        writableDb.beginTransaction();
        try {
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
        // Defaults are inserted only when no group exists, so calling this on every start does not
        // duplicate them.
        int groupCount = countGroups();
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
        // "GroupID" is SQLite's nullColumnHack and is used only if values were empty. A failed
        // insert returns -1, which is ignored, so it does not abort a surrounding transaction.
        writableDb.insert("tbGroup", "GroupID", values);
    }

    public int countOrdersByType(int orderType) {
        String sql = "select count(*) from tbOrder where OrderType=" + orderType + ";";
        return readCount(readableDb.rawQuery(sql, null));
    }

    /**
     * enable == 0 restricts to enabled orders. Any other value includes disabled ones. A negative
     * nowMonthDays turns off the one-time date limit. With nowMonthDays=30 and ContinueDays=2, a
     * one-time order passes while its day difference is at most 31.
     */
    public List<Order> queryOrders(int orderType, int enable, int nowMonthDays, int orderClassId) {
        String where = "OrderType=" + orderType;
        if (orderClassId == 0) {
            //不限制
        } else if (orderClassId == NOT_CLASSIFIED) {
            where += " and (f.Name is null or f.Name='') ";
        } else {
            where += " and OrderClass=" + orderClassId + " ";
        }
        if (nowMonthDays >= 0) {
            // 一次性事务存在该日前
            where += " and ((OrderPeriodType=0 and " + dayDiffToNowSql("OrderDate") + " <=" + nowMonthDays + "-1+ContinueDays)" +
                    " or OrderPeriodType!=0)";
        }
        if (enable == 0) {
            where = "OrderEnable=1 and " + where;
        }

        return loadOrders(where);
    }

    public List<Task> getAllTasks() {
        return queryTasks(null);
    }

    /**
     * A stored affair row for that exact time wins. Otherwise an affair is built from the order
     * for that time, and null is returned if the order does not exist.
     */
    public Affair findAffair(long orderId, long time) {
        String sql = "select * from tbAffair where " +
                "OrderID=" + orderId +
                " and AffairDate=" + time;
        ArrayList<Affair> affairs = queryAffairs(sql);
        if (affairs != null && affairs.size() > 0) {
            return affairs.get(0);
        }

        Order order = null;
        List<Order> orderList = loadOrders("OrderID=" + orderId);
        if (orderList != null && orderList.size() > 0) {
            order = orderList.get(0);
        }
        if (order == null) {
            return null;
        }
        return buildAffairView(order, time);
    }

    public void saveAffair(Affair affair) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("OrderID", affair.getOrderID());
        contentValues.put("AffairDate", affair.getAffairDate());
        contentValues.put("AffairDone", affair.getAffairDone());
        contentValues.put("RepeatCount", affair.getRepeatCount());
        writableDb.insert("tbAffair", "AffairID", contentValues);
    }

    public List<SuperGroup> getSuperGroups2() {
        Cursor cursor = readableDb.query("tbSuperGroup",
                null,
                null,
                null,
                null,
                null,
                null);

        return readSuperGroups(cursor);
    }

    /**
     * All links are deleted first. An id missing from idMap keeps its original value, and an id
     * mapped to "" drops the row.
     */
    public void replacePersonOrders(List<PersonOrder> list, Map<String, String> idMap) {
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

    public List<Person> getBirthdayPersons2() {
        return queryBirthdayPersons(true, 0);
    }

    /**
     * The ascending order is by BirthdayLunarYear, then HasBirthday descending, then Birthday. The
     * descending form flips each key.
     */
    public List<Person> queryBirthdayPersons(boolean ascending, int limit) {
        return queryPersonList("HasBirthday=1 or HasBirthday=4", null,
                ascending ? "BirthdayLunarYear,HasBirthday desc,Birthday" : "BirthdayLunarYear desc,HasBirthday,Birthday desc",
                limit);
    }

    public List<String> getNativePlaces() {
        List<String> places = new ArrayList<>();
        String sql = "select NativePlace from tbPerson where NativePlace is not null and NativePlace!='';";
        Cursor cursor = readableDb.rawQuery(sql, null);
        if (cursor != null) {
            // On an empty cursor moveToFirst leaves isAfterLast true, so the loop is skipped.
            // Duplicate places are kept.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                places.add(cursor.getString(0));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return places;
    }

    /**
     * The pattern needs a space on each side of the value. A stored " IT " matches "IT", but a
     * stored "IT" alone does not. Empty input returns 0 without a query.
     */
    public int countByIndustry(String industry) {
        if (TextUtils.isEmpty(industry)) {
            return 0;
        }
        // Escape quotes so the value stays inside the SQL literal
        return countPersons("Industry like '% " + industry.replace("'", "''") + " %'");
    }

    public int countLivePlace() {
        return countPersons("LivePlace is not null and LivePlace!=''");
    }

    public int countNativePlace() {
        return countPersons("NativePlace is not null and NativePlace!=''");
    }

    public int countPersonLevel() {
        return countPersons("PersonLevel>0");
    }

    public int countIndustry() {
        return countPersons("Industry is not null and Industry!=''");
    }

    public int countNation() {
        return countPersons("Nation>0");
    }

    public int countEducated() {
        return countPersons("Edu>0");
    }

    public int countBirthdays() {
        return countPersons("HasBirthday=1 or HasBirthday=4");
    }

    /**
     * Dependent tables are cleared before tbPerson, which removes groups memberships, orders
     * links, relationships and contact info for every person. Callers must restore those
     * afterwards with the other replace methods.
     */
    public void replacePersons(List<Person> list, Map<String, String> idMap) {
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
            // This rewrites the id on the caller's Person object, so the input list is changed.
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
        writableDb.insert("tbContactInfo", "ID", values);
    }

    /**
     * GroupID is written explicitly, so restored super groups keep the ids other rows refer to.
     */
    public void replaceSuperGroups(List<SuperGroup> list) {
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

    /**
     * The relationship is dropped if either side maps to "". Each side otherwise falls back to its
     * original id independently.
     */
    public void replaceRelationships(List<Relationship> list, Map<String, String> idMap) {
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

    /**
     * TaskID is written explicitly so that rows restored by replaceTaskAffairs still point at the
     * same tasks.
     */
    public void replaceTasks(List<Task> list) {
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

    /**
     * Builds one notification per upcoming occurrence of enabled, time-reminded event orders
     * (OrderType=1). Occurrences already marked done (AffairDone=1) inside their own span are
     * skipped.
     */
    public List<AffairNotify> getPendingAffairNotifies() {
        final List<AffairNotify> list = new ArrayList<>();
        String sql = "select a.OrderID,a.AffairDate from tbAffair a,tbOrder b where a.OrderID=b.OrderID and a.AffairDone=1 and " +
                "" + dayDiffToNowSql("a.AffairDate") + " >=0 and " + dayDiffToNowSql("a.AffairDate") + " <=b.ContinueDays-1;";
        Cursor cursor = readableDb.rawQuery(sql,
                null);
        // Keyed by OrderID, so if an order has several done affairs in range, only the last
        // AffairDate read is kept and compared below.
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
        sql = "select * from tbOrder b where OrderEnable=1 and OrderTimeEnable=1 and " +
                "(" +
                "(OrderPeriodType=0 and " + dayDiffToNowSql("OrderDate") + " >=0 and " + dayDiffToNowSql("OrderDate") + " <=ContinueDays-1) or " +
                "(OrderPeriodType!=0 and " + dayDiffFromNowSql("OrderDate") + " <=0)) and b.OrderType=1 order by OrderDate asc;";
        cursor = readableDb.rawQuery(sql,
                null);
        // A null second cursor returns null even though the first query succeeded, so callers must
        // handle null as well as an empty list.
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
        // Captured once so every order is expanded against the same reference time.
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
            forEachOccurrence(order, now, 0, false,
                    new AffairTimeCallback() {
                        @Override
                        public void onAffairTime(long affairTime, int offset) {
                            // The Long is unboxed for the comparison, so values are compared, not
                            // references. An order with no done affair yields 0, which matches
                            // only an occurrence time of 0.
                            Long date = notifiedAffairs.get(order.getOrderID(), 0L);
                            if (date == affairTime) {// 无需通知已经通知过的日程事项
                                return;
                            }
                            AffairNotify affairNotify = new AffairNotify();
                            affairNotify.affairTime = affairTime;
                            affairNotify.orderDetail = order.getOrderDetail();
                            affairNotify.remindMin = order.getRemindMin();
                            affairNotify.orderId = order.getOrderID();
                            // Inserting at index 0 returns the list in reverse of the order the
                            // occurrences were produced. Orders are read by ascending OrderDate.
                            list.add(0, affairNotify);
                        }
                    });
        }
        cursor.close();
        return list;
    }

    /**
     * The effective period is the person's own ContactPeriod when above 0, otherwise the joined
     * RemindTimeDay. Rows are grouped and sorted by period, and only the first row is read. For
     * periods 7, 7, 30 the result is {7, 2}: the smallest period and how many persons have it. The
     * result is null when no person has a period.
     */
    public int[] queryContactPeriodCounts() {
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

    /**
     * The left join keeps orders whose class row is missing. orderClass is set only when a class
     * name is present.
     */
    public OrderView getOrderView(long orderId) {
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
            // These extra queries run while the cursor is still open; it is closed after they
            // return.
            orderView.setPersons(getPersonsByOrderId(orderId));
            orderView.setTasks(getTasks(orderId));
        }
        cursor.close();
        return orderView;
    }

    /**
     * Counts memberships of the group where the person has their own ContactPeriod or the group
     * itself has RemindTimeDay above 0.
     */
    public int countGroupRemindPersons2(long groupId) {
        String sql = "select count(*) from tbPersonGroup b left join tbGroup c on b.GroupID=c.GroupID " +
                "left join tbPerson a on a.PersonID=b.PersonID where  b.GroupID=" + groupId + " and (a.ContactPeriod>0 or c.RemindTimeDay>0);";
        return readCount(readableDb.rawQuery(sql, null));
    }

    /**
     * Counts only persons with their own ContactPeriod who belong to no group at all.
     */
    public int countPersonsWithoutGroup() {
        String sql = "select count(*) from tbPerson a where a.ContactPeriod>0 " +
                "and a.PersonID not in (select distinct PersonID from tbPersonGroup);";
        return readCount(readableDb.rawQuery(sql, null));
    }

    /**
     * Uses the same filter as queryContactPeriodCounts, so this total equals the sum of that
     * query's per-period counts.
     */
    public int countContactRemindPersons() {
        String sql2 = "select count(*) from (tbPerson a left join (" +
                buildMinRemindSql() + ") c  on a.PersonID=c.PersonID) " +
                "where (a.ContactPeriod>0 or c.RemindTimeDay>0);";
        return readCount(readableDb.rawQuery(sql2, null));
    }

}
