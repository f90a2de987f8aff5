/*
 * On each broadcast, starts the common service with ACTION_SMS_APPOINT, which CommonIntentService
 * answers by calling SmsAppointSender.sendNext.
 */
package com.dorreno.ipm.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorreno.ipm.LNApplication;

public class SmsAppointAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LNApplication.startCommonService("ACTION_SMS_APPOINT");
    }
}
