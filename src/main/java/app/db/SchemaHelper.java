/*
 * Turns the SQL arrays supplied by a subclass into SQLiteOpenHelper callbacks. A fresh database
 * gets every create statement, a version bump runs the per-version upgrade steps inside one
 * transaction, and each writable open switches on foreign key enforcement.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class SchemaHelper extends SQLiteOpenHelper {

    public SchemaHelper(Context c, String name, int version) {
        super(c, name, null, version);
    }

    protected abstract String[][] getUpgradeSql();

    protected abstract String[] getCreateSql();

    @Override
    public void onCreate(SQLiteDatabase db) {
        String[] sqls = getCreateSql();
        for (String sql : sqls) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String[][] sqls = getUpgradeSql();
        db.beginTransaction();
        int min = oldVersion;
        while (min < newVersion) {
            // Step min takes the database from version min to min+1. Old 1 and new 3 run sqls[1]
            // and then sqls[2], so the array needs at least newVersion entries.
            String[] arr = sqls[min];
            for (String sql : arr) {
                db.execSQL(sql);
            }
            min++;
        }
        // Marking success only after the loop commits all steps together.
        db.setTransactionSuccessful();
        db.endTransaction();
    }
}
