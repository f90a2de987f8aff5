package com.dorreno.ipm.core;

import com.dorreno.ipm.reminder.ContactImportManager;

/**
 * App-wide data state read by the reminder lists: the data is ready while no import of the
 * phone's contacts, calls and SMS is running. The import ends with broadcastPersonRefresh, which
 * makes the lists load again.
 */
public class AppState {

    private static final AppState instance = new AppState();

    public static AppState getInstance() {
        return instance;
    }

    public boolean isReady() {
        return !ContactImportManager.getInstance().isImporting();
    }
}
