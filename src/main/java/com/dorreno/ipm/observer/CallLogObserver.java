package com.dorreno.ipm.observer;

import android.database.ContentObserver;
import android.os.Handler;

import com.dorreno.ipm.LNApplication;

/**
 * Watches the phone's call log: a change has the keeper service check the log for the last call.
 */
public class CallLogObserver extends ContentObserver {

    public CallLogObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        LNApplication.startKeeperService("ACTION_CALL_LOG_CHANGE");
    }
}
