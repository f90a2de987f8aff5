/*
 * Permission-granted action for removing one listed contact. If the resolved contact is missing or
 * empty, it deletes the contact at once with sync paused and refreshes the list. Otherwise it asks
 * for confirmation, and ConfirmDeleteClickListener performs the same deletion.
 */
package com.dorreno.ipm.activity;

import com.android.IPM.R;
import com.dorreno.ipm.LNApplication;
import com.dorreno.ipm.model.Person;
import com.yanzhenjie.permission.Action;

import app.intent.DialogHelper;

import java.util.List;

final class ContactDeleteCallback implements Action<List<String>> {
	final PersonActionListener listener;
	final Person person;

	ContactDeleteCallback(PersonActionListener listener, Person person) {
		this.listener = listener;
		this.person = person;
	}

	@Override
	public void onAction(List<String> result) {
		final Person p = listener.activity.resolvePerson(person);
		if (p == null || p.isEmpty()) {
			LNApplication.updateContactSyncRefCount(false);
			// Passes the scanned person rather than the resolved view, because the scan's
			// collections hold the scanned objects.
			listener.activity.deleteContact(person);
			LNApplication.updateContactSyncRefCount(true);
			listener.activity.handler.sendEmptyMessage(0);
		} else {// 联系人非空，需要二次确认
			DialogHelper.showConfirm(listener.activity, listener.activity.getString(R.string.window_msg_delete_contact, person.getPersonName()),
				new ConfirmDeleteClickListener(this));
		}
	}
}
