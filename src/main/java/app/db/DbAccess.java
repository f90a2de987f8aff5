/*
 * Base class that wraps one SQLiteOpenHelper supplied by a subclass. The constructor opens a
 * writable and a readable handle; writes and transactions go to the writable one and queries to
 * the readable one. Count, max and min helpers build SQL by string concatenation, then read the
 * first column of the first row and close the cursor. Callers must pair beginTransaction with
 * endTransaction, calling markTransactionSuccessful in between if the changes should be kept.
 * After close, appContext and openHelper are null, so the instance must not be reused.
 */
package app.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import f.d.a.util.LocaleInfo;
import app.util.StringUtils;

import java.util.ArrayList;

public abstract class DbAccess {

    protected Context appContext;

    protected SQLiteOpenHelper openHelper;

    protected SQLiteDatabase writableDb, readableDb;

    protected DbAccess(Context appCon) {
        appContext = appCon;
        // createOpenHelper runs inside this constructor, before the subclass constructor body. An
        // override must therefore rely only on its argument, not on subclass fields.
        openHelper = createOpenHelper(appCon);
        writableDb = openHelper.getWritableDatabase();
        readableDb = openHelper.getReadableDatabase();
    }

    /**
     * Build 'like' selection with multi attributes and multi words
     *
     * @param words Text typed by users
     * @param attrs Attributes need to check
     * @param times Number of attributes
     * @return arr[0] selection string, String; arr[1] selectionArgs, String[]
     */
    public static Object[] buildLikeSelection(String words, String attrs, int times) {
        return buildSearchSelection(words, attrs, times, true);
    }

    /**
     * Empty pieces from StringUtils.split are dropped, so each remaining word adds one condition.
     * times must equal the number of ? in attrs. For example, the words red and car with attrs
     * "name like ? or note like ?", times 2 and logic true give "(name like ?) and (name like ?)"…
     * that is, the bracketed attrs twice joined by " and ", with args [%red%, %red%, %car%,
     * %car%]. A null words throws at trim.
     */
    public static Object[] buildSearchSelection(String words, String attrs, int times, boolean logic) {
        String[] arr = StringUtils.split(words.trim());
        ArrayList<String> list = new ArrayList<>();
        for (String w : arr) {
            if (!TextUtils.isEmpty(w)) list.add(w);
        }
        int size = list.size();
        String[] conditions = new String[size];
        String[] selectionArgs = new String[size * times];
        // true requires every word to match; false accepts a row where any word matches.
        String link = logic ? " and " : " or ";
        for (int i = 0; i < size; i++) {
            conditions[i] = "(" + attrs + ")";
            String arg = "%" + list.get(i) + "%";
            // Fills slots i*times to (i+1)*times-1. With i 1 and times 2, that is indices 2 and 3.
            for (int u = i * times; u < (i + 1) * times; u++) {
                selectionArgs[u] = arg;
            }
        }
        return new Object[]{StringUtils.join(conditions, link), selectionArgs};
    }

    public void beginTransaction() {
        writableDb.beginTransaction();
    }

    public void close() {
        appContext = null;
        openHelper.close();
        openHelper = null;
        if (readableDb != null) {
            readableDb.close();
        }
        if (writableDb != null) {
            writableDb.close();
        }
    }

    public void endTransaction() {
        writableDb.endTransaction();
    }

    public void execSql(String sql) {
        writableDb.execSQL(sql);
    }

    public void execSqlWithArgs(String sql, String[] args) {
        if (args == null) writableDb.execSQL(sql);
        else writableDb.execSQL(sql, args);
    }

    /**
     * Get rows number of a certain table.
     *
     * @param tableName The table you want to query
     * @param where     Where clause without 'where';
     * @return 0 / Rows count of table or query result
     */
    public int countRows(String tableName, String where) {
        return countRowsWhere(tableName, where, null);
    }

    /**
     * Query number of certain table.
     *
     * @param table     Table name or SQL you want to query
     * @param where     where clause without 'where'
     * @param selection Arguments for the where clause
     * @return 0 / Rows count of table or query result
     */
    public int countRowsWhere(String table, String where, String[] selection) {
        // A null or empty where drops the clause. Table "tbCity" with where "prov=?" becomes
        // "select count(*) from tbCity where prov=?;". Both strings are inserted unescaped, so
        // values belong in selection.
        String sql = "select count(*) from " + table + (TextUtils.isEmpty(where) ? "" : " where " + where) + ";";
        return countQuery(sql, selection);
    }

    /**
     * Any exception is logged only when LocaleInfo.debugLog is set, and the method returns 0, so
     * an error cannot be told apart from an empty result.
     */
    public int countQuery(String sql, String[] arr) {
        Cursor cursor = null;
        try {
            cursor = readableDb.rawQuery(sql, arr);
            return readCount(cursor);
        } catch (Exception e) {
            if (LocaleInfo.debugLog) e.printStackTrace();
        }
        // Reached only on the failure path. readCount closes the cursor on success, and if
        // rawQuery threw, cursor is still null.
        if (cursor != null) cursor.close();
        return 0;
    }

    protected abstract SQLiteOpenHelper createOpenHelper(Context appCon);

    public long queryMax(String feild, String table, String whereClause) {
        return queryMaxWithArgs(feild, table, whereClause, null);
    }

    public long queryMaxWithArgs(String feild, String table, String whereClause, String[] args) {
        // Unlike countQuery, this does not catch failures, so a bad field, table or clause throws
        // to the caller.
        String sql = "select max(" + feild + ") from " + table + (TextUtils.isEmpty(whereClause) ? "" : " where " + whereClause) + ";";
        Cursor c = readableDb.rawQuery(sql, args);
        return readLong(c);
    }

    public long queryMin(String feild, String table, String whereClause) {
        return queryMinWithArgs(feild, table, whereClause, null);
    }

    public long queryMinWithArgs(String feild, String table, String whereClause, String[] arr) {
        String sql = "select min(" + feild + ") from " + table + (TextUtils.isEmpty(whereClause) ? "" : " where " + whereClause) + ";";
        Cursor c = readableDb.rawQuery(sql, arr);
        return readLong(c);
    }

    public boolean inTransaction() {
        return writableDb.inTransaction();
    }

    /**
     * The returned cursor belongs to the caller, who must close it.
     */
    public Cursor rawQuery(String sql) {
        return readableDb.rawQuery(sql, null);
    }

    public Cursor rawQueryWithArgs(String sql, String[] arr) {
        return readableDb.rawQuery(sql, arr);
    }

    /**
     * Returns 0 for a null cursor or one with no rows. The cursor is always closed once it is
     * non-null and the read does not throw.
     */
    public int readCount(Cursor c) {
        int r = 0;
        if (c == null) return r;
        if (c.moveToFirst()) r = c.getInt(0);
        c.close();
        return r;
    }

    public long readLong(Cursor c) {
        long r = 0;
        if (c == null) return r;
        if (c.moveToFirst()) r = c.getLong(0);
        c.close();
        return r;
    }

    /**
     * Returns null for a null or empty cursor, or for a null first value.
     */
    public String readString(Cursor c) {
        String r = null;
        if (c == null) return r;
        if (c.moveToFirst()) r = c.getString(0);
        c.close();
        return r;
    }

    /**
     * Without this call before endTransaction, SQLite rolls back every change made since
     * beginTransaction.
     */
    public void markTransactionSuccessful() {
        writableDb.setTransactionSuccessful();
    }

}
