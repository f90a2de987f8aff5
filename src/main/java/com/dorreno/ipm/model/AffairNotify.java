/*
 * Keeps the reminder table tbAffairNotify, one row per upcoming affair time, and moves each row
 * through three states: pending, reminded and started. refreshData rebuilds the table from
 * IpmDao's pending list while carrying over states already reached. getNeedNotify returns the rows
 * that are due, setStateNotified advances one row, and getNextNotifyTime gives the earliest moment
 * a row becomes due. A pending row is due at affairTime minus remindMin minutes, and a reminded
 * row at affairTime itself.
 */
package com.dorreno.ipm.model;

import android.database.Cursor;

import com.dorreno.ipm.dao.IpmDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AffairNotify implements Serializable {

    private static final long serialVersionUID = -29827480439228448L;

    public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS tbAffairNotify ("
            + "ID integer primary key autoincrement" // 编号 (自增长)
            + ", orderId integer" // 事务编号
            + ", affairTime BIG INT" // 事务日期（需要提醒的时间）
            + ", remindMin integer" // 提醒时间分钟数（0：准时提醒）
            + ", state integer" // 提醒状态(0：默认，1：已提醒，2：已开始（事务时间到了））
            + ", orderDetail text" // 事务内容
            + "," +
            " " +
            "   FOREIGN KEY (OrderID )" +
            " REFERENCES tbOrder (OrderID )" +
            " ON DELETE CASCADE" +
            " ON UPDATE CASCADE" + ");";

    // 提醒状态 0：未提醒
    public static final int STATE_NOT_NOTIFIED = 0;
    // 已提醒
    public static final int STATE_NOTIFIED_REMIND = 1;
    // 已开始
    public static final int STATE_NOTIFIED_START = 2;

    /**
     * Tolerance in milliseconds: anything due within the next five seconds is treated as already
     * due, both when selecting rows and when choosing the next state.
     */
    private static final int DEVIATION = 5000;

    public long id;
    public long orderId;
    // 事务日期
    public long affairTime;
    // 提醒分钟数
    public int remindMin;
    // 提醒状态(0：默认，1：已提醒，2：已开始（事务时间到了))
    public int state;

    public String orderDetail;

    public static void clear() {
        IpmDao.getInstance().execSql("delete from tbAffairNotify;");
    }

    private static List<AffairNotify> getChanged() {
        return AffairNotify.query("select * from tbAffairNotify where state != 0;");
    }

    /**
     * 获取需要提醒的列表（等待提醒）
     */
    public static List<AffairNotify> getNeedNotify() {
        long time = System.currentTimeMillis() + DEVIATION;
        // Example: now 1,000,000 gives time 1,005,000. A pending row with affairTime 1,300,000 and
        // remindMin 5 is due at 1,000,000, which is not after 1,005,000, so the row is returned.
        String condition = "(state=0 and affairTime-remindMin*60*1000<=" + time + ") or (state=1 and affairTime<="
                + time + ")";
        return AffairNotify.query("select * from tbAffairNotify where " + condition + ";");
    }

    public static long getNextNotifyTime() {
        IpmDao dao = IpmDao.getInstance();
        // Started rows are left out, so the minimum covers only rows still waiting for a reminder
        // or a start.
        Cursor cursor = dao.rawQuery(
                "select MIN(CASE WHEN state=" + STATE_NOT_NOTIFIED
                        + " THEN affairTime-remindMin*60*1000 ELSE affairTime END) from tbAffairNotify where state!="
                        + STATE_NOTIFIED_START);
        return dao.readLong(cursor);
    }

    public static ArrayList<AffairNotify> query(String sql) {
        IpmDao dao = IpmDao.getInstance();
        Cursor cursor = dao.rawQuery(sql);
        // A null cursor yields null rather than an empty list, so callers must handle both.
        if (cursor == null)
            return null;

        int fieldIndex = -1;
        fieldIndex = cursor.getColumnIndex("ID");
        int fieldOrderId = cursor.getColumnIndex("orderId");
        int fieldTime = cursor.getColumnIndex("affairTime");
        int fieldRemindMin = cursor.getColumnIndex("remindMin");
        int fieldState = cursor.getColumnIndex("state");
        int fieldOrderDetail = cursor.getColumnIndex("orderDetail");

        ArrayList<AffairNotify> result = new ArrayList<AffairNotify>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            AffairNotify d = new AffairNotify();
            d.id = cursor.getLong(fieldIndex);
            d.orderId = cursor.getLong(fieldOrderId);
            d.affairTime = cursor.getLong(fieldTime);
            d.remindMin = cursor.getInt(fieldRemindMin);
            d.state = cursor.getInt(fieldState);
            d.orderDetail = cursor.getString(fieldOrderDetail);

            result.add(d);
        }
        cursor.close();
        return result;
    }

    public static void refreshData() {
        // Changed rows must be read before clear wipes the table; otherwise the states they
        // reached would be lost.
        List<AffairNotify> list = getChanged();
        AffairNotify.clear();
        List<AffairNotify> pendingAffairNotifies = IpmDao.getInstance().getPendingAffairNotifies();
        // If the pending list is null, the table is left empty.
        if (pendingAffairNotifies == null) {
            return;
        }

        if (list != null) {
            for (AffairNotify affairNotify : list) {
                for (AffairNotify alarmData : pendingAffairNotifies) {
                    if (alarmData.orderId == affairNotify.orderId
                            && alarmData.affairTime == affairNotify.affairTime) {
                        // 保留已开始，或提醒时间未变的已提醒状态
                        if (STATE_NOTIFIED_START == affairNotify.state
                                || (STATE_NOTIFIED_REMIND == affairNotify.state
                                && alarmData.remindMin == affairNotify.remindMin)) {
                            // If remindMin has changed, the reminded state is not copied, so the
                            // row keeps the state it came with from the pending list. Only the
                            // first row with a matching orderId and affairTime is considered.
                            alarmData.state = affairNotify.state;
                        }
                        break;
                    }
                }
            }
        }
        for (AffairNotify d : pendingAffairNotifies) {
            d.insert();
        }
    }

    public void insert() {
        IpmDao dao = IpmDao.getInstance();
        dao.execSqlWithArgs("insert into tbAffairNotify (orderId,affairTime,remindMin,state,orderDetail) values ("
                + orderId + "," + affairTime + "," + remindMin + "," + state + ",?);",
                new String[]{orderDetail});
        // The new row's ID is taken as the largest ID in the table, which relies on autoincrement
        // giving the newest row the highest value.
        id = dao.queryMax("ID", "tbAffairNotify", null);
    }

    public void setStateNotified() {
        // Example: with affairTime 3 seconds away, the row is within DEVIATION and becomes
        // started. With affairTime 10 minutes away, it becomes reminded and is picked again at
        // affairTime.
        state = (affairTime < System.currentTimeMillis() + DEVIATION) ? STATE_NOTIFIED_START
                : STATE_NOTIFIED_REMIND;
        IpmDao.getInstance().execSql(
                "update tbAffairNotify set state=" + state + " where ID=" + id + ";");
    }
}
