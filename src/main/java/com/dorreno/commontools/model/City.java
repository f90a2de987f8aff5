package com.dorreno.commontools.model;

import android.content.ContentValues;
import android.database.Cursor;

import app.db.CommonDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the common database's city table (tbCity).
 */
public class City {
    public String country;
    public String prov;
    public String city;

    public static void clear() {
        CommonDatabase.getInstance().execSql("delete from tbCity");
    }

    public void insert() {
        CommonDatabase.getInstance().execSqlWithArgs("insert into tbCity (country, prov, city) values (?, ?, ?)",
                new String[]{country, prov, city});
    }

    /**
     * @return the provinces of a country, in the order they were inserted
     */
    public static List<String> selectProv(String country) {
        return select("select prov from tbCity where country = ? group by prov order by min(rowid)",
                new String[]{country});
    }

    public static List<String> selectCity(String country, String prov) {
        return select("select city from tbCity where country = ? and prov = ? order by rowid",
                new String[]{country, prov});
    }

    static List<String> select(String sql, String[] args) {
        List<String> list = new ArrayList<String>();
        Cursor c = CommonDatabase.getInstance().rawQueryWithArgs(sql, args);
        try {
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return list;
    }
}
