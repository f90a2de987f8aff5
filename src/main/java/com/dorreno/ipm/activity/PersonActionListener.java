/*
 * Routes the clear screen's list actions. A tap opens the person's details. Group merges and
 * single removals are ignored until the scan finishes; after that they request contact read and
 * write permission and, once it is granted, run the matching callback for a same-name merge, a
 * same-number merge or a delete. No action is passed for denial.
 */
package com.dorreno.ipm.activity;

import android.Manifest;

import com.dorreno.ipm.adapter.ContactListAdapter;
import com.dorreno.ipm.model.Person;

import app.permission.dialog.PermissionHelper;

import java.util.ArrayList;

final class PersonActionListener implements ContactListAdapter.OnContactActionListener {
	final ContactClearActivity activity;

	PersonActionListener(ContactClearActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPersonClick(Person person) {
		PersonDetailsActivity.start(activity, person.getPersonID());
	}

	@Override
	public void onSameNameGroupAction(final String name, ArrayList<Person> dataList) {
		// Gated on scanDone because the group maps are published only when the scan ends.
		if (!activity.scanDone) {
			return;
		}
		new PermissionHelper(activity).requestPermissions(new SameNameClearCallback(this, name), null,
			Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
	}

	@Override
	public void onSameNumberGroupAction(final String number, ArrayList<Person> dataList) {
		if (!activity.scanDone) {
			return;
		}
		new PermissionHelper(activity).requestPermissions(new SameNumberClearCallback(this, number), null,
			Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
	}

	@Override
	public void onPersonRemove(final Person person) {
		if (!activity.scanDone) {
			return;
		}
		new PermissionHelper(activity).requestPermissions(new ContactDeleteCallback(this, person), null,
			Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
	}
}
