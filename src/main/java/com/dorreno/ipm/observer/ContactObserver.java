package com.dorreno.ipm.observer;

import android.database.ContentObserver;
import android.os.Handler;

import com.dorreno.ipm.LNApplication;

/**
 * Watches the phone's contacts: a change starts the contact sync, which runs only while it is
 * enabled.
 */
public class ContactObserver extends ContentObserver {

    public ContactObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        LNApplication.startCommonService("ACTION_CONTACT_SYNC");
    }
}
