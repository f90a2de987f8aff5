/*
 * Confirm-button handler for the non-empty delete prompt: it deletes the callback's person through
 * the activity with contact sync paused, then posts message 0 so the list and button refresh.
 */
package com.dorreno.ipm.activity;

import android.view.View;

import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.ipm.LNApplication;

final class ConfirmDeleteClickListener implements BaseDialog.ButtonClickListener {
	final ContactDeleteCallback callback;

	ConfirmDeleteClickListener(ContactDeleteCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean onClick(View v) {
		LNApplication.updateContactSyncRefCount(false);
		callback.listener.activity.deleteContact(callback.person);
		LNApplication.updateContactSyncRefCount(true);
		callback.listener.activity.handler.sendEmptyMessage(0);
		return true;
	}
}
