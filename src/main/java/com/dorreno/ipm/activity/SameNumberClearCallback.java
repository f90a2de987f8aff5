/*
 * Once permission is granted, merges the same-number group keyed by the tapped number in manual
 * mode, so a conflict shows a message. Contact sync is paused around the merge, and message 0
 * refreshes the list afterwards.
 */
package com.dorreno.ipm.activity;

import com.dorreno.ipm.LNApplication;
import com.yanzhenjie.permission.Action;

import java.util.List;

final class SameNumberClearCallback implements Action<List<String>> {
	final PersonActionListener listener;
	final String number;

	SameNumberClearCallback(PersonActionListener listener, String number) {
		this.listener = listener;
		this.number = number;
	}

	@Override
	public void onAction(List<String> result) {
		LNApplication.updateContactSyncRefCount(false);
		listener.activity.mergeGroup(listener.activity.sameNumberGroups, number, true);
		LNApplication.updateContactSyncRefCount(true);
		listener.activity.handler.sendEmptyMessage(0);
	}
}
