/*
 * Maps login records in table tbUser to User objects and keeps the signed-in user in a static
 * cache. Static selectors go through query, which copies every column of each cursor row; insert
 * and update write the fields back. getCurrent lazily loads the user whose token matches the one
 * in AppSettings. insertOrUpdate clears that cache, so the next call reloads from the table. The
 * update statements add columns to older schemas.
 */
package com.dorreno.ipm.model;

import android.database.Cursor;
import android.text.TextUtils;

import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.contacts.AppSettings;

import app.db.DbAccess;

import java.io.Serializable;
import java.util.ArrayList;

public class User implements Serializable {
    public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS tbUser (" +
            "    ID integer primary key autoincrement," +
            "    loginTime BIG INT," +
            "    token varchar(100)," +
            "    name varchar(100)," +
            "    country varchar(3)," +
            "    mobile varchar(12)," +
            "    saler integer," +
            "    type integer," +
            "    autorenew integer," +
            "    expiredate BIG INT," +
            "    lastBackupTime BIG INT," +
            "    lastRestoreTime BIG INT" +
            ");";

    /**
     * The columns are added one statement each, because SQLite's ALTER TABLE adds only one column
     * per statement.
     */
    public static final String[] SQL_UPDATE_20_21 = {
            "ALTER TABLE tbUser ADD COLUMN country varchar(3);",
            "ALTER TABLE tbUser ADD COLUMN mobile varchar(12);",
            "ALTER TABLE tbUser ADD COLUMN saler integer;"
    };

    public static final String SQL_UPDATE_22_23 =
            "ALTER TABLE tbUser ADD COLUMN autorenew integer;";

    private static final long serialVersionUID = -6167005175438491019L;

    /**
     * Picks the row with the largest loginTime, or null if the table is empty.
     */
    public static User getLast() {
        return queryOne("select * from tbUser order by loginTime desc limit 1;", null);
    }


    /**
     * Returns null when no cursor is given, and an empty list when no row matches. The statement
     * must return every column read here, as select * does.
     */
    public static ArrayList<User> query(String sql, String[] args) {
        Cursor cursor;
        cursor = IpmDao.getInstance().rawQueryWithArgs(sql, args);
        if (cursor == null) return null;
        int ID = cursor.getColumnIndex("ID");
        int loginTime = cursor.getColumnIndex("loginTime");
        int token = cursor.getColumnIndex("token");
        int name = cursor.getColumnIndex("name");
        int country = cursor.getColumnIndex("country");
        int mobile = cursor.getColumnIndex("mobile");
        int saler = cursor.getColumnIndex("saler");
        int type = cursor.getColumnIndex("type");
        int expiredate = cursor.getColumnIndex("expiredate");
        int lastBackupTime = cursor.getColumnIndex("lastBackupTime");
        int lastRestoreTime = cursor.getColumnIndex("lastRestoreTime");
        int autorenew = cursor.getColumnIndex("autorenew");
        ArrayList<User> ms = new ArrayList<>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            User model = new User();
            model.id = cursor.getLong(ID);
            model.loginTime = cursor.getLong(loginTime);
            model.token = cursor.getString(token);
            model.name = cursor.getString(name);
            model.country = cursor.getString(country);
            model.mobile = cursor.getString(mobile);
            model.saler = cursor.getInt(saler);
            model.type = cursor.getInt(type);
            model.expiredate = cursor.getLong(expiredate);
            model.lastBackupTime = cursor.getLong(lastBackupTime);
            model.lastRestoreTime = cursor.getLong(lastRestoreTime);
            model.autorenew = cursor.getInt(autorenew);
            ms.add(model);
        }
        cursor.close();
        return ms;
    }

    public static User queryOne(String sql, String[] args) {
        ArrayList<User> models = query(sql, args);
        if (models == null || models.size() <= 0) return null;
        return models.get(0);
    }

    public static User selectByMobile(String c,String m) {
        // null values are matched as the text "null", as they are stored
        String sql = "select * from tbUser where country=? and mobile=?;";
        return queryOne(sql, new String[]{String.valueOf(c), String.valueOf(m)});
    }

    public static User selectByName(String name) {
        String sql = "select * from tbUser where name=?;";
        return queryOne(sql, new String[]{name});
    }

    /**
     * A null token is searched as the text "null", which matches how insert stores it.
     */
    public static User selectByToken(String token) {
        String sql = "select * from tbUser where token=?;";
        return queryOne(sql, new String[]{String.valueOf(token)});
    }

    /**
     * Cached signed-in user. It is volatile so that the double-checked load in getCurrent
     * publishes a fully built object to other threads.
     */
    private static volatile User current;

    /**
     * If no row matches the stored token, current stays null, and every later call repeats the
     * lookup.
     */
    public static User getCurrent() {
        if(current == null) {
            synchronized (User.class) {
                if(current == null) {
                    AppSettings appSettings = new AppSettings(ToastHelper.getApplication());
                    current = selectByToken(appSettings.getToken());
                }
            }
        }
        return current;
    }

    public static void setCurrent(User current) {
        User.current = current;
    }

    public long id;
    public long loginTime;
    public String token;
    public String name;
    public String country;
    public String mobile;
    public int saler;
    public int type;
    public int autorenew;
    public long expiredate;
    public long lastBackupTime;
    public long lastRestoreTime;


    public User() {
    }

    public boolean hasMobile() {
        return !TextUtils.isEmpty(mobile);
    }

    /**
     * token, country and mobile pass through String.valueOf, so null is stored as the text "null",
     * while name is bound as is. The new row's id is then read back as the table's highest ID via
     * queryMax.
     */
    public void insert() {
        DbAccess baseDao = IpmDao.getInstance();
        baseDao.execSqlWithArgs("insert into tbUser (loginTime,token,name,country,mobile,saler,type,expiredate" +
                        ",lastBackupTime,lastRestoreTime,autorenew) values (" + loginTime +
                        ",?,?,?,?,"+saler+"," + type + "," + expiredate +
                        "," + lastBackupTime + "," + lastRestoreTime + "," + autorenew + ");",
                new String[]{String.valueOf(token), name, String.valueOf(country), String.valueOf(mobile)});
        this.id = baseDao.queryMax("ID", "tbUser", null);
    }

    public void insertOrUpdate() {
        if (id > 0) {
            update();
        } else {
            insert();
        }
        // Drops the cached user so that getCurrent rereads it and picks up this write.
        setCurrent(null);
    }

    public boolean isAutorenew() {
        return autorenew > 0;
    }

    public boolean isSaler() {
        return saler > 0;
    }

    /**
     * expiredate is in seconds, so the milliseconds are divided by 1000 first. With expiredate
     * 5000 and a clock of 4,999,999 ms, 4999 < 5000, and a type 1 user is still a VIP.
     */
    public boolean isVip() {
        return type == 1 && expiredate > System.currentTimeMillis() / 1000;
    }

    /**
     * Numbers go into the SQL text and strings are bound as parameters, in the same order as
     * insert. The row is chosen by id.
     */
    public void update() {
        String sql = "update tbUser set loginTime=" + loginTime +
                ",token=?,name=?,country=?,mobile=?,saler=" + saler +
                ",type=" + type + ",expiredate=" + expiredate + ",lastBackupTime=" +
                lastBackupTime + ",lastRestoreTime=" + lastRestoreTime + ",autorenew=" +
                autorenew + " where ID=" + id + ";";
        IpmDao.getInstance().execSqlWithArgs(sql,
                new String[]{String.valueOf(token), name, String.valueOf(country), String.valueOf(mobile)});
    }

}
