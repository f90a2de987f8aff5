package com.dorreno.commontools.model;

import app.db.CommonDatabase;

import java.util.List;

/**
 * A row of the common database's country table (tbCountry).
 */
public class Country {
    public String shortName;
    public String continent;
    public String zh;
    public String en;

    public static void clear() {
        CommonDatabase.getInstance().execSql("delete from tbCountry");
    }

    public void insert() {
        CommonDatabase.getInstance().execSqlWithArgs(
                "insert into tbCountry (shortName, continent, zh, en) values (?, ?, ?, ?)",
                new String[]{shortName, continent, zh, en});
    }

    public static List<String> selectEn() {
        return City.select("select en from tbCountry order by rowid", null);
    }

    /**
     * @return names such as "中国 China"
     */
    public static List<String> selectZhEn() {
        return City.select("select zh || ' ' || en from tbCountry order by rowid", null);
    }
}
