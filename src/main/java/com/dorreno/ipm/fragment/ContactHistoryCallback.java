/*
 * Continues the "have contacted" flow once the edit-history dialog returns a result: it refreshes
 * the reminder list, then opens the memo dialog for the same person and history. That dialog is
 * given a ContactHistorySavedCallback, which refreshes the list once more.
 */
package com.dorreno.ipm.fragment;

import android.os.Bundle;

import com.dorreno.ipm.model.ContactHistory;
import com.dorreno.ipm.reminder.DialogHelper;
import com.dorreno.ipm.reminder.DialogHelper.BundleCallback;

class ContactHistoryCallback implements BundleCallback {
    final RemindOptionListener optionListener;
    final ContactHistory history;
    ContactHistoryCallback(RemindOptionListener optionListener, ContactHistory history) {
        this.optionListener = optionListener;
        this.history = history;
    }
    @Override
    public void onResult(Bundle bundle) {
        // Refreshing first lets the list reflect the new history before the memo dialog appears.
        optionListener.fragment.refresh();
        DialogHelper.showHistoryMemoDialog(optionListener.fragment.getActivity(),
                optionListener.fragment, optionListener.person,
                history, new ContactHistorySavedCallback(this));
    }
}
