/*
 * Lazily builds one shared DbAccess on the application context that ToastHelper returns, with
 * CommonDbHelper as its open helper. Every caller of getInstance therefore shares the same
 * ln_common.db connections.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import com.dorreno.commontools.base.ToastHelper;

/**
 * 公共数据库
 */
public class CommonDatabase extends DbAccess {

    private static volatile CommonDatabase instance;

    private CommonDatabase(Context ctx) {
        super(ctx);
    }

    public static CommonDatabase getInstance() {
        // This is double-checked locking. Because the field is volatile, a thread that skips the
        // lock still sees a fully constructed instance.
        if (instance == null) {
            synchronized (CommonDatabase.class) {
                if (instance == null)
                    instance = new CommonDatabase(ToastHelper.getApplication());
            }
        }
        return instance;
    }

    @Override
    protected SQLiteOpenHelper createOpenHelper(Context appCon) {
        return new CommonDbHelper(appCon);
    }

}
