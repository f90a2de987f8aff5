package com.dorreno.ipm.contacts;

import android.content.Context;

import app.util.Prefs;

/**
 * A state left pending for the next start of the app; the start takes it in once.
 */
public class SyncStateStore {
    private static final String KEY_PENDING_STATE = "KEY_PENDING_STATE";

    private Prefs prefs;

    public SyncStateStore(Context context) {
        prefs = new Prefs(context, "sync_state");
    }

    public boolean hasPendingState() {
        return prefs.getBoolean(KEY_PENDING_STATE, false);
    }

    /**
     * Takes the pending state in, so that the next start finds none.
     */
    public void applyPendingState() {
        prefs.putBoolean(KEY_PENDING_STATE, false);
    }
}
