/*
 * Reads contact history rows joined with tbPerson, so each result carries the person's name in
 * pname next to the stored columns. Searches match a key against the mark or the person name
 * through a like selection built by DbAccess. Its where text and arguments are spliced into the
 * count and select queries.
 */
package com.dorreno.ipm.model;

import android.database.Cursor;

import com.dorreno.ipm.dao.IpmDao;

import app.db.DbAccess;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class ContactHistoryView extends ContactHistory {

    /**
     * Person name taken from tbPerson.PersonName; only queryWithPname fills it.
     */
    public String pname;


    public static int getCount() {
        // Counts every history row, including rows whose pid matches no person, unlike the joined
        // searches.
        return ContactHistory.getCount(null);
    }

    /**
     * Counts joined rows whose mark or person name matches key.
     */
    public static int getCountByKey(String key) {
        Object[] objs = getWhereByKey(key);
        String sql = "select count(*) from tbContactHistory a" +
                " join tbPerson b on a.pid=b.PersonID where (" + objs[0] + ");";
        return IpmDao.getInstance().countQuery(sql, (String[]) objs[1]);
    }

    private static Object[] getWhereByKey(String key) {
        // Returns the where text at index 0 and its arguments at index 1, as getCountByKey and
        // selectByKey use them.
        return DbAccess.buildLikeSelection(key, "a.mark like ? or b.PersonName like ?", 2);
    }

    /**
     * Same mapping as ContactHistory.query plus pname, so the SQL must select PersonName as pname;
     * returns null when the cursor is null.
     */
    public static ArrayList<ContactHistoryView> queryWithPname(String sql, String[] args) {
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

        int idxPname = cursor.getColumnIndex("pname");

        ArrayList<ContactHistoryView> activities = new ArrayList<>();
        ContactHistoryView ch;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ch = new ContactHistoryView();
            ch.id = cursor.getLong(idxID);
            ch.setTime(cursor.getLong(idxTime));
            ch.setType(cursor.getInt(idxType));
            ch.setMark(cursor.getString(idxMark));
            ch.setPid(cursor.getString(idxPid));
            ch.setCnt(cursor.getInt(idxCnt));

            ch.pname = cursor.getString(idxPname);
            activities.add(ch);
            cursor.moveToNext();
        }
        cursor.close();
        return activities;
    }


    public static List<ContactHistoryView> select(int start, int len) {
        String sql = "select a.*,b.PersonName as pname from tbContactHistory a, tbPerson b" +
                " where a.pid=b.PersonID order by time desc limit " + start + " offset " + len + ";";
        return queryWithPname(sql, null);
    }

    /**
     * Joined rows strictly after startTime, newest first.
     */
    public static List<ContactHistoryView> select(long startTime) {
        String sql = "select a.*,b.PersonName as pname from tbContactHistory a, tbPerson b" +
                " where a.pid=b.PersonID and a.time >" + startTime + " order by time desc;";
        return queryWithPname(sql, null);
    }

    public static List<ContactHistoryView> selectByKey(String key, int start, int len) {
        Object[] objs = getWhereByKey(key);
        String sql = "select a.*,b.PersonName as pname from tbContactHistory a, tbPerson b" +
                " where a.pid=b.PersonID and " + objs[0] + " order by time desc limit " + start + " offset " + len + ";";
        return queryWithPname(sql, (String[]) objs[1]);
    }

    public static List<ContactHistoryView> selectByKey(String key, long startTime) {
        Object[] objs = getWhereByKey(key);
        String sql = "select a.*,b.PersonName as pname from tbContactHistory a, tbPerson b" +
                " where a.pid=b.PersonID and a.time >" + startTime + " and " + objs[0] +
                " order by time desc;";
        return queryWithPname(sql, (String[]) objs[1]);
    }

}
