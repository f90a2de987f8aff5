/*
 * Stores and reads contact events for people as rows of tbContactHistory, each with a time, a type
 * code, a mark, a person id (pid) and a count of merged events. Writes go through insert and
 * update on the IpmDao singleton. Reads go through query, which turns a cursor over the table into
 * objects; every select helper uses it. New entries arrive by two paths. add merges one event into
 * the latest row of the same pid and type when they fall on the same day. addHistories, fed by the
 * system-import methods with parallel lists of times and marks, merges runs of same-day events
 * into one row with a count.
 */
package com.dorreno.ipm.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.ipm.dao.IpmDao;

import app.db.DbAccess;
import app.util.ContactsHelper;
import app.util.PhoneNumbers;
import app.util.lunar.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"NullableProblems", "unused", "WeakerAccess"})
public class ContactHistory implements Serializable {


    private static final long serialVersionUID = -706088980402082777L;

    // Row cap per pid used by deleteOld, which removes the oldest rows beyond this number.
    private static final int MAX_SAVE_COUNT = 100;

    //SQL statements
    public static final String SQL_CREATE =
            "CREATE TABLE IF NOT EXISTS tbContactHistory (ID integer primary key autoincrement, " +
            "   time BIG INT, " +
            "   type integer, " +
            "   mark text, " +
            "   pid varchar(100), " +
            "   cnt integer" +
            ");";

    //contact type
    public static final int CONTACT_TYPE_NONE = 0;
    // Codes stored in the type column. The system import writes TEL (1) and SMS (3), while
    // TYPES_SHOW offers OTHER_TEL and OTHER_SMS instead; getContactTypeText gives each of these
    // pairs the same label.
    public static final int CONTACT_TYPE_OTHER_TEL = 2;
    public static final int CONTACT_TYPE_TEL = 1;
    public static final int CONTACT_TYPE_SMS = 3;
    public static final int CONTACT_TYPE_OTHER_SMS = 8;
    public static final int CONTACT_TYPE_IM = 4;
    public static final int CONTACT_TYPE_VIDEO = 9;//视频
    public static final int CONTACT_TYPE_EMAIL = 5;
    public static final int CONTACT_TYPE_SEE = 6;//见面
    public static final int CONTACT_TYPE_OTHER = 7;
    public static final int CONTACT_TYPE_WEIXIN = 10;

    //选择显示在列表框中的类型
    private static final int[] TYPES_SHOW = {CONTACT_TYPE_OTHER_TEL, CONTACT_TYPE_OTHER_SMS, CONTACT_TYPE_WEIXIN, CONTACT_TYPE_IM, CONTACT_TYPE_VIDEO,
            CONTACT_TYPE_EMAIL, CONTACT_TYPE_SEE, CONTACT_TYPE_OTHER};

    // Row ID; stays 0 until insert reads it back, and insertOrUpdate treats 0 as a row never
    // stored.
    public long id;


    /**
     * 时间
     */
    public long time;
    /**
     * 类型
     */
    public int type;
    /**
     * 标记
     */
    public String mark;
    /**
     * 相关联的人ID
     */
    public String pid;

    // Number of events merged into this row; a new entry counts as one and each merge in add or
    // addHistories adds one.
    public int cnt = 1;


    // Turns parallel lists of times and marks into rows for one pid and type. It keeps one pending
    // row. An event whose DateUtils.daysBetween from the pending row's time is under 1 merges into
    // it, raising cnt and appending its mark after '|'. Any other event stores the pending row and
    // starts a new one. The pending time is never moved, so grouping is measured from each group's
    // first event. When marks is not null it must be at least as long as times. A null or empty
    // times list writes nothing.
    private static void addHistories(ArrayList<Long> times, ArrayList<String> marks, String pid, int type) {
        if (times == null) {
            return;
        }
        int cnt = times.size();
        if (cnt > 0) {
            long tmpTime;
            String tmpMark;
            ContactHistory ch = null;
            for (int i = 0; i < cnt; i++) {
                tmpTime = times.get(i);
                if (marks != null) {
                    tmpMark = marks.get(i);
                } else {
                    tmpMark = null;
                }
                // Example: times a, b, c with daysBetween(b, a) = 0 and daysBetween(c, a) = 1 give
                // one row at a with cnt 2 and one row at c with cnt 1.
                if (ch != null && DateUtils.daysBetween(tmpTime, ch.time) < 1) {
                    ch.cnt++;
                    // An empty mark still counts the event but leaves the row's mark as it is.
                    if (TextUtils.isEmpty(tmpMark)) {
                        continue;
                    }
                    // When the group has no mark yet, control falls through to the assignment
                    // below, so the first non-empty mark of the group becomes the row's mark.
                    if (!TextUtils.isEmpty(ch.mark)) {
                        ch.mark = ch.mark + "|" + tmpMark;
                        continue;
                    }
                } else {
                    if (ch != null) {
                        // The finished group is trimmed and stored before the new one starts;
                        // pending rows are written only here and after the loop.
                        ch.mark = trimLastMark(ch.mark);
                        ch.insert();
                    }
                    ch = new ContactHistory();
                    ch.pid = pid;
                    ch.time = tmpTime;
                    ch.type = type;
                    if (TextUtils.isEmpty(tmpMark)) {
                        continue;
                    }
                }
                ch.mark = tmpMark;
            }
            // Stores the last group, which the loop itself never writes.
            if (ch != null) {
                ch.mark = trimLastMark(ch.mark);
                ch.insert();
            }
        }
    }

    // Moves every row of oldPid to newPid.
    public static void changePid(String oldPid, String newPid) {
        String sql = "update tbContactHistory set pid=? where pid=?;";
        IpmDao.getInstance().execSqlWithArgs(sql, new String[]{newPid, oldPid});
    }

    public static void clear() {
        IpmDao.getInstance().execSql("delete from tbContactHistory;");
    }

    public static void deleteByPid(String pid) {
        String sql = "delete from tbContactHistory where pid=?;";
        IpmDao.getInstance().execSqlWithArgs(sql, new String[]{pid});
    }

    // pidStr is placed verbatim inside IN (...), so it must already be a valid SQL list, such as
    // quoted ids separated by commas.
    public static void deleteByPidStr(String pidStr) {
        String sql = "delete from tbContactHistory where pid in (" + pidStr + ");";
        IpmDao.getInstance().execSql(sql);
    }

    // Example: with 130 rows for pid, cnt - MAX_SAVE_COUNT is 30, and the 30 rows with the
    // smallest time are deleted, leaving 100.
    private static void deleteOld(String pid) {
        int cnt = getCount(pid);
        if (cnt > MAX_SAVE_COUNT) {
            String sql = "DELETE FROM tbContactHistory WHERE ID in (select ID from tbContactHistory where pid=? " +
                    "ORDER BY time LIMIT " + (cnt - MAX_SAVE_COUNT) + ");";
            IpmDao.getInstance().execSqlWithArgs(sql, new String[]{pid});
        }
    }

    public static List<ContactHistory> getAll() {
        String sql = "select * from tbContactHistory;";
        return query(sql, null);
    }

    // Builds the selectable types in TYPES_SHOW order, each paired with its label from
    // getContactTypeText.
    public static ArrayList<SimpleType> getContactType() {
        ArrayList<SimpleType> contactTypes = new ArrayList<>();
        SimpleType simpleType;
        for (int type : TYPES_SHOW) {
            simpleType = new SimpleType();
            simpleType.id = type;
            simpleType.text = getContactTypeText(type);
            contactTypes.add(simpleType);
        }
        return contactTypes;
    }

    public static String getContactTypeText(int type) {
        // Labels are read through the context returned by ToastHelper.getApplication; any type not
        // listed gives an empty string.
        Context context = ToastHelper.getApplication();
        switch (type) {
            case CONTACT_TYPE_TEL:
                return context.getString(R.string.contact_tel);
            case CONTACT_TYPE_OTHER_TEL:
                return context.getString(R.string.contact_tel);
            case CONTACT_TYPE_SMS:
                return context.getString(R.string.contact_sms);
            case CONTACT_TYPE_OTHER_SMS:
                return context.getString(R.string.contact_sms);
            case CONTACT_TYPE_IM:
                return context.getString(R.string.contact_im);
            case CONTACT_TYPE_VIDEO:
                return context.getString(R.string.contact_video);
            case CONTACT_TYPE_WEIXIN:
                return context.getString(R.string.contact_wechat);
            case CONTACT_TYPE_EMAIL:
                return context.getString(R.string.contact_email);
            case CONTACT_TYPE_SEE:
                return context.getString(R.string.contact_see);
            case CONTACT_TYPE_OTHER:
                return context.getString(R.string.other);
            default:
                return "";
        }
    }

    public static int getCount(String pid) {
        // A null or empty pid counts all rows of the table.
        if (!TextUtils.isEmpty(pid)) {
            return IpmDao.getInstance().countRowsWhere("tbContactHistory", "pid=?", new String[]{pid});
        } else {
            return IpmDao.getInstance().countRowsWhere("tbContactHistory", null, null);
        }
    }

    // Largest stored time for one type; the incremental import uses it as the lower bound when
    // fetching new system records.
    public static long getMaxTime(int type) {
        return IpmDao.getInstance().queryMax("time", "tbContactHistory", "type=" + type);
    }

    public static int getPersonCount() {
        DbAccess db = IpmDao.getInstance();
        String sql = "select count(*) from (select distinct pid from tbContactHistory);";
        Cursor cursor = db.rawQuery(sql);
        return db.readCount(cursor);
    }

    public static int getPersonCountHasCloseDegree() {
        DbAccess db = IpmDao.getInstance();
        // count(pid) counts rows per pid, not the sum of the cnt column, so a person needs at
        // least five stored rows.
        String sql = "select count(*) from (select pid,count(pid) as cnt from tbContactHistory group by pid) where cnt>=5";
        Cursor cursor = db.rawQuery(sql);
        return db.readCount(cursor);
    }

    // Counts rows per pid after startTime, highest first, but reads only the first row, so the map
    // holds at most the one pid with the most rows. Returns null when the cursor is null or no row
    // matches.
    public static Map<String, Integer> getPersonIdMaxContactCount(long startTime) {
        String sql = "select pid,count(pid) as cnt from tbContactHistory" +
                " where time>" + startTime + " group by pid order by cnt desc";
        Cursor c = IpmDao.getInstance().rawQuery(sql);
        if (c == null) {
            return null;
        }
        Map<String, Integer> pidWithCount = null;
        if (c.moveToFirst()) {
            pidWithCount = new HashMap<>();
            pidWithCount.put(c.getString(0), c.getInt(1));
        }
        c.close();
        return pidWithCount;
    }

    // Distinct pids in the table; the list may include null, which importData skips.
    public static List<String> getPersonIds() {
        List<String> personIds = new ArrayList<>();
        String sql = "select distinct pid from tbContactHistory;";
        Cursor c = IpmDao.getInstance().rawQuery(sql);
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                personIds.add(c.getString(0));
                c.moveToNext();
            }
            c.close();
        }
        return personIds;
    }

    // Same five-row threshold as getPersonCountHasCloseDegree, returning the pids instead of their
    // number.
    public static List<String> getPersonIdsHasCloseDegree() {
        List<String> personIds = new ArrayList<>();
        String sql = "select pid from (select pid,count(pid) as cnt from tbContactHistory group by pid) where cnt>=5";
        Cursor c = IpmDao.getInstance().rawQuery(sql);
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                personIds.add(c.getString(0));
                c.moveToNext();
            }
            c.close();
        }
        return personIds;
    }

    // Each row that has a pid is remapped through importPidWithSavePid when the map holds a
    // non-empty value for it; otherwise it keeps its pid. It is inserted only if no row with the
    // same time, type and pid exists, so a second run adds nothing. Rows without a pid are
    // dropped. The map must not be null.
    public static void importData(List<ContactHistory> contactHistories, Map<String, String> importPidWithSavePid) {
        ContactHistory ch;
        String pid;
        for (int i = 0; i < contactHistories.size(); i++) {
            ch = contactHistories.get(i);
            if (!TextUtils.isEmpty(ch.pid)) {
                pid = importPidWithSavePid.get(ch.pid);
                if (!TextUtils.isEmpty(pid)) {
                    ch.pid = pid;
                }
                boolean exsits = IpmDao.getInstance().countRowsWhere(
                        "tbContactHistory", "time=" + ch.time + " and type=" + ch.type + " and pid=?",
                        new String[]{ch.pid}) > 0;
                if (!exsits) {
                    ch.insert();
                }
            }
        }
        // After inserting, the latest row of every pid in the table, not only the imported ones,
        // is passed to updateContactHistoryTime.
        List<String> pids = getPersonIds();
        ContactHistory lastCh;
        for (String pidStr : pids) {
            if (pidStr == null) {
                continue;
            }
            lastCh = ContactHistory.selectLast(pidStr);
            if (lastCh != null) {
                IpmDao.getInstance().updateContactHistoryTime(lastCh);
            }
        }
    }


    // Imports call and SMS records for one person. Its numbers are loaded from the system contact
    // when not yet set on person, then run through PhoneNumbers.expandNumbers. With a null data
    // map the system is queried from time 0. Otherwise the pre-fetched entries for each number are
    // concatenated. Each entry holds a list of times at index 0 and the matching marks at index 1.
    public static void importDataFromSystem(Context context, Person person, Map<String, Object[]> callDataMap,
                                            Map<String, Object[]> smsDataMap, boolean importCall, boolean importSms) {
        if (person.getKeyDatas() == null) {
            person.setKeyDatas(ContactsHelper.getPhoneNumbersOfContact(context, person.getContactID()));
        }
        ArrayList<String> keyDatas = person.getKeyDatas();
        keyDatas = PhoneNumbers.expandNumbers(keyDatas);
        if (importCall) {
            ArrayList<Long> callDates = new ArrayList<>();
            ArrayList<String> marks = new ArrayList<>();
            if (callDataMap == null) {
                Object[] objs = ContactsHelper.getCallLogsByNumbers(context, keyDatas, 0L);
                callDates = (ArrayList<Long>) objs[0];
                marks = (ArrayList<String>) objs[1];
            } else {
                for (String keyData : keyDatas) {
                    Object[] objs = callDataMap.get(keyData);
                    if (objs != null) {
                        callDates.addAll((ArrayList<Long>) objs[0]);
                        marks.addAll((ArrayList<String>) objs[1]);
                    }
                }
            }
            // Stores the collected events as TEL rows for this person, merged as addHistories
            // describes.
            addHistories(callDates, marks, person.getPersonID(), CONTACT_TYPE_TEL);
        }
        if (importSms) {
            ArrayList<Long> smsDates = new ArrayList<>();
            ArrayList<String> marks = new ArrayList<>();
            if (smsDataMap == null) {
                Object[] objs = ContactsHelper.getSmsByAddresses(context, keyDatas, 0L);
                smsDates = (ArrayList<Long>) objs[0];
                marks = (ArrayList<String>) objs[1];
            } else {
                for (String keyData : keyDatas) {
                    Object[] objs = smsDataMap.get(keyData);
                    if (objs != null) {
                        smsDates.addAll((ArrayList<Long>) objs[0]);
                        marks.addAll((ArrayList<String>) objs[1]);
                    }
                }
            }
            addHistories(smsDates, marks, person.getPersonID(), CONTACT_TYPE_SMS);
        }
        // Refreshes the person's last contact from the stored history after both imports have run.
        IpmDao.getInstance().updateLastContactFromHistory(person.getPersonID());
    }

    // Queries the system directly for both kinds of record, with no pre-fetched maps.
    public static void importDataFromSystem(Context context, Person person, boolean importCall, boolean importSms) {
        importDataFromSystem(context, person, null, null, importCall, importSms);
    }

    // Incremental import for all contacts: only records newer than the latest stored time of each
    // type are fetched, grouped by number. Numbers for which findContactId gives a negative value
    // are skipped. For the rest, records go to the matching pid and that person's last contact is
    // refreshed.
    public static void importDataFromSystem(Context context, boolean importCall, boolean importSms) {
        if (importCall) {
            String pid;
            long cityId;
            Map<String, Object[]> recentCalls = ContactsHelper.getRecentCallsByNumber(context, getMaxTime(CONTACT_TYPE_TEL));
            for (Map.Entry<String, Object[]> item : recentCalls.entrySet()) {
                cityId = PhoneNumbers.findContactId(context, item.getKey());
                if (cityId >= 0) {
                    pid = Person.toPersonID(cityId);
                    addHistories((ArrayList<Long>) item.getValue()[0], (ArrayList<String>) item.getValue()[1], pid, CONTACT_TYPE_TEL);
                    IpmDao.getInstance().updateLastContactFromHistory(pid);
                }
            }
        }
        if (importSms) {
            String pid;
            long cityId;
            Map<String, Object[]> sms = ContactsHelper.getSmsByAddress(context, getMaxTime(CONTACT_TYPE_SMS));
            for (Map.Entry<String, Object[]> item : sms.entrySet()) {
                cityId = PhoneNumbers.findContactId(context, item.getKey());
                if (cityId >= 0) {
                    pid = Person.toPersonID(cityId);
                    addHistories((ArrayList<Long>) item.getValue()[0], (ArrayList<String>) item.getValue()[1], pid, CONTACT_TYPE_SMS);
                    IpmDao.getInstance().updateLastContactFromHistory(pid);
                }
            }
        }
    }

    // Finds each column by name, so any select that returns this table's columns works. Returns
    // null when the cursor is null and an empty list when no row matches; the cursor is closed
    // after reading.
    public static ArrayList<ContactHistory> query(String sql, String[] args) {
        Cursor cursor = IpmDao.getInstance().rawQueryWithArgs(sql, args);
        if (cursor == null) {
            return null;
        }

        int idxID = cursor.getColumnIndex("ID");
        int idxTime = cursor.getColumnIndex("time");
        int idxType = cursor.getColumnIndex("type");
        int idxMark = cursor.getColumnIndex("mark");
        int idxPid = cursor.getColumnIndex("pid");
        int idxCnt = cursor.getColumnIndex("cnt");

        ArrayList<ContactHistory> activities = new ArrayList<>();
        ContactHistory ch;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ch = new ContactHistory();
            ch.id = cursor.getLong(idxID);
            ch.setTime(cursor.getLong(idxTime));
            ch.setType(cursor.getInt(idxType));
            ch.setMark(cursor.getString(idxMark));
            ch.setPid(cursor.getString(idxPid));
            ch.setCnt(cursor.getInt(idxCnt));
            activities.add(ch);
            cursor.moveToNext();
        }
        cursor.close();
        return activities;
    }

    // First row of query, or null when there is none or the cursor was null.
    public static ContactHistory queryOne(String sql, String[] args) {
        ArrayList<ContactHistory> chs = query(sql, args);
        return chs != null && chs.size() > 0 ? chs.get(0) : null;
    }

    // All rows for pid, newest first.
    public static List<ContactHistory> select(String pid) {
        String sql = "select * from tbContactHistory where pid=? order by time desc;";
        return query(sql, new String[]{pid});
    }

    public static List<ContactHistory> select(String pid, int start, int len) {
        String sql = "select * from tbContactHistory" +
                " where pid=? order by time desc limit " + start + " offset " + len + ";";
        return query(sql, new String[]{pid});
    }

    // Rows strictly after time, newest first.
    public static List<ContactHistory> select(String pid, long time) {
        String sql = "select * from tbContactHistory" +
                " where pid=? and time >" + time + " order by time desc;";
        return query(sql, new String[]{pid});
    }

    public static ContactHistory selectLast(String pid) {
        String sql = "select * from tbContactHistory" +
                " where pid=? order by time desc limit 1;";
        return queryOne(sql, new String[]{pid});
    }

    // Latest row of one type for pid; add uses it to decide whether to merge.
    public static ContactHistory selectLast(String pid, int type) {
        String sql = "select * from tbContactHistory" +
                " where pid=? and type=" + type + " order by time desc limit 1;";
        return queryOne(sql, new String[]{pid});
    }

    // Example: a 150-character mark becomes its first 99 characters plus '…', 100 in all; null,
    // empty and shorter marks are returned unchanged.
    public static String trimLastMark(String mark) {
        if (!TextUtils.isEmpty(mark) && mark.length() > 100) {
            mark = mark.substring(0, 99) + "\u2026";
        }
        return mark;
    }


    /**
     * 添加联系记录，同一联系人相同类型在一天内的记录合并为一次联系
     */
    public ContactHistory add() {
        ContactHistory ch = selectLast(pid, type);
        // A difference under 1000 from the latest row of the same pid and type, including any
        // earlier time, counts as the same event; the stored row is returned and nothing is
        // written.
        if (ch != null && (time - ch.time) < 1000) {
            return ch;
        } else if (ch != null && DateUtils.daysBetween(ch.time, time) < 1) {
            ch.cnt++;
            ch.time = time;
            if (!TextUtils.isEmpty(mark)) {
                if (!TextUtils.isEmpty(ch.mark)) {
                    ch.mark = mark + "|" + ch.mark;
                } else {
                    ch.mark = mark;
                }
            }
            ch.mark = trimLastMark(ch.mark);
            ch.update();
            return ch;
        } else {
            insert();
        }
        return this;
    }

    public void deleteSelf() {
        // Deletes by id, so it only affects a row when the object came from query or insert.
        String sql = "delete from tbContactHistory where ID=" + id + ";";
        IpmDao.getInstance().execSql(sql);
    }

    public int getCnt() {
        return cnt;
    }

    public String getMark() {
        return mark;
    }

    public String getPid() {
        return pid;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public void insert() {
        DbAccess db = IpmDao.getInstance();
        String sql = "insert into tbContactHistory (time,type,mark,pid,cnt)" +
                " values (" + time + "," + type + ",?,?," + cnt + ");";
        db.execSqlWithArgs(sql, new String[]{mark, pid});
        // The id is read back as the largest ID in the table, which is this row's autoincrement
        // key as long as no other insert runs in between.
        id = db.queryMax("ID", "tbContactHistory", null);
    }

    public void insertOrUpdate() {
        if (id > 0) {
            update();
        } else {
            insert();
        }
    }

    /**
     * 是否能修改
     */
    public boolean isChangeable() {
        // Rows of the two types the system import writes, TEL and SMS, are not changeable; every
        // other type is.
        return type != CONTACT_TYPE_SMS && type != CONTACT_TYPE_TEL;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ContactHistory{" +
                "time=" + time +
                ", type=" + type +
                ", mark='" + mark + '\'' +
                ", pid=" + pid +
                ", cnt=" + cnt +
                '}';
    }

    // Overwrites every column of the row with this id; mark and pid go in as bound arguments,
    // numbers are written into the SQL text.
    public void update() {
        String sql = "update tbContactHistory set " +
                "time=" + time + ", " +
                "type=" + type + ", " +
                "mark=?, " +
                "pid=?, " +
                "cnt=" + cnt +
                " where ID=" + id + ";";
        IpmDao.getInstance().execSqlWithArgs(sql, new String[]{mark, pid});
    }

}
