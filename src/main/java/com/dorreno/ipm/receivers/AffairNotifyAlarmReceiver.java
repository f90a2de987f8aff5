/*
 * On each broadcast, starts the common service with ACTION_AFFAIR_NOTIFY, the action
 * CommonIntentService answers with AffairNotifier.notifyAffairs; the intent's contents are
 * ignored.
 */
package com.dorreno.ipm.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorreno.ipm.LNApplication;

public class AffairNotifyAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LNApplication.startCommonService("ACTION_AFFAIR_NOTIFY");
    }
}
