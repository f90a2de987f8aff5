/*
 * Once permission is granted, merges the same-name group keyed by the tapped name in manual mode,
 * so a conflict shows a message. Contact sync is paused around the merge, and message 0 refreshes
 * the list afterwards.
 */
package com.dorreno.ipm.activity;

import com.dorreno.ipm.LNApplication;
import com.yanzhenjie.permission.Action;

import java.util.List;

final class SameNameClearCallback implements Action<List<String>> {
	final PersonActionListener listener;
	final String name;

	SameNameClearCallback(PersonActionListener listener, String name) {
		this.listener = listener;
		this.name = name;
	}

	@Override
	public void onAction(List<String> result) {
		LNApplication.updateContactSyncRefCount(false);
		listener.activity.mergeGroup(listener.activity.sameNameGroups, name, true);
		LNApplication.updateContactSyncRefCount(true);
		listener.activity.handler.sendEmptyMessage(0);
	}
}
