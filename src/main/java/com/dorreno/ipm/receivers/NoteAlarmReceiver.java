/*
 * On each broadcast, starts the common service with ACTION_NOTE, which CommonIntentService answers
 * by calling Note.takeRemind.
 */
package com.dorreno.ipm.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorreno.ipm.LNApplication;

public class NoteAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LNApplication.startCommonService("ACTION_NOTE");
    }
}
