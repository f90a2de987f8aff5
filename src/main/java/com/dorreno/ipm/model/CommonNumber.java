/*
 * Stores named phone numbers in tbCommonNumber, each with a numeric type, and reads them back as
 * objects. query maps any result cursor onto type, number and name, getAll and select build the
 * SQL it runs, and getTypeString turns the type into a label from a string array resource.
 */
package com.dorreno.ipm.model;

import android.database.Cursor;

import app.db.DbAccess;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.ipm.dao.IpmDao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommonNumber implements Serializable {

    private static final long serialVersionUID = 4426389948331856327L;

    /**
     * The table has no key or unique constraint, so inserting the same entry twice stores two
     * rows; clear removes all of them.
     */
    public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS tbCommonNumber ("
            + "type " + "BIG INT" // 类型
            + ",number " + "varchar(100)"// 号码
            + ",name " + "varchar(100)"// 名称
            + ");";

    public int type;
    public String number;
    public String name;

    public static void clear() {
        IpmDao.getInstance().execSql("delete from tbCommonNumber;");
    }

    public static List<CommonNumber> getAll() {
        return CommonNumber.query("select * from tbCommonNumber;", null);
    }

    public static ArrayList<CommonNumber> query(String sql, String[] args) {
        IpmDao dao = IpmDao.getInstance();
        Cursor cursor = dao.rawQueryWithArgs(sql, args);
        if (cursor == null)
            return null;

        int fieldType = -1;
        fieldType = cursor.getColumnIndex("type");
        int fieldNum = cursor.getColumnIndex("number");
        int fieldName = cursor.getColumnIndex("name");

        ArrayList<CommonNumber> result = new ArrayList<CommonNumber>();
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            CommonNumber d = new CommonNumber();
            d.type = cursor.getInt(fieldType);
            d.number = cursor.getString(fieldNum);
            d.name = cursor.getString(fieldName);

            result.add(d);
        }
        cursor.close();
        return result;
    }

    public static List<CommonNumber> select(String _name) {
        return select(_name, 0);
    }

    public static List<CommonNumber> select(String _name, int _limit) {
        Object[] objs = DbAccess.buildLikeSelection(_name,
                "name like ? or number like ?", 2);
        // A limit of 0 or less adds no clause. For example, select(name, 3) appends limit 3 after
        // order by type.
        String limit = (_limit > 0) ? (" limit " + _limit) : "";
        String sql = "select * from tbCommonNumber where " + objs[0]
                + " order by type " + limit + ";";
        // The first element of the built selection is used as the where clause and the second as
        // its bound arguments.
        return CommonNumber.query(sql, (String[]) objs[1]);
    }

    public String getTypeString() {
        String[] arr = ToastHelper.getApplication().getResources()
                .getStringArray(R.array.arr_common_number_type);
        // A type below 0, or not below the array length, yields an empty string instead of an
        // index error.
        if (this.type >= 0 && this.type < arr.length)
            return arr[this.type];
        else
            return "";
    }

    public void insert() {
        IpmDao dao = IpmDao.getInstance();
        dao.execSqlWithArgs("insert into tbCommonNumber (type,number,name) values ("
                        + type + ",?,?);",
                new String[]{number, name});
    }
}
