/*
 * Last step of the contact-history dialog chain: when the memo dialog reports a result, it
 * refreshes the DailyRemindFragment reached through the chained callbacks.
 */
package com.dorreno.ipm.fragment;

import android.os.Bundle;

import com.dorreno.ipm.reminder.DialogHelper.BundleCallback;

class ContactHistorySavedCallback implements BundleCallback {
    final ContactHistoryCallback callback;
    ContactHistorySavedCallback(ContactHistoryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Bundle bundle) {
        callback.optionListener.fragment.refresh();
    }
}
