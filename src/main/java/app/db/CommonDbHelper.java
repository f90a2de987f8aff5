/*
 * Defines version 1 of ln_common.db: three tables with only varchar columns for cities, country
 * codes and ethnic groups, plus an upgrade table that has no steps yet.
 */
package app.db;

import android.content.Context;

public class CommonDbHelper extends SchemaHelper {

    public CommonDbHelper(Context c) {
        super(c, "ln_common.db", 1);
    }

    @Override
    protected String[][] getUpgradeSql() {
        // SchemaHelper.onUpgrade reads sqls[oldVersion] for each version step, so the statements
        // that move the database from version n to n+1 go at index n. Only index 0 exists here,
        // and it is empty.
        return new String[][]{
            new String[]{

            }
        };
    }

    @Override
    protected String[] getCreateSql() {
        // onCreate runs these statements in array order. IF NOT EXISTS makes a rerun leave
        // existing tables and their rows untouched.
        return new String[]{
            /**
             * Table 城市库
             */
            "CREATE TABLE IF NOT EXISTS tbCity ("
                + /*0*/ "country"/*国家名*/ + " varchar(100)"
                + ",prov"/*省份名*/ + " varchar(100)"
                + ",city"/*城市名*/ + " varchar(100)"
                + ");"
            ,
            /**
             * Table 国家码库
             */
            "CREATE TABLE IF NOT EXISTS tbCountry ("
                + /*0*/ "shortName"/*国家简写码*/ + " varchar(100)"
                + ",continent"/*大陆名*/ + " varchar(100)"
                + ",zh"/*中文名*/ + " varchar(100)"
                + ",en"/*英文名*/ + " varchar(100)"
                + ");"
            ,
            /**
             * Table 民族库
             */
            "CREATE TABLE IF NOT EXISTS tbNation ("
                + /*0*/ "zh"/*中文民族名*/ + " varchar(100)"
                + ",en"/*英文名*/ + " varchar(100)"
                + ");"
        };
    }

}
