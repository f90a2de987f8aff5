package com.dorreno.ipm.reminders;

import com.dorreno.ipm.LNApplication;

/**
 * The application of the reminder tests: the app's own, with its start-up SDKs left out, so the
 * screens are built behind the signature check.
 */
public class RemindersTestApp extends LNApplication {
    @Override
    public void initSdks() {
    }
}
