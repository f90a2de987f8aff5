/*
 * On each broadcast, starts the common service with ACTION_GET_NOTIFY, which CommonIntentService
 * answers by fetching notifications and scheduling the next fetch.
 */
package com.dorreno.ipm.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorreno.ipm.LNApplication;

public class GetNotifyAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LNApplication.startCommonService("ACTION_GET_NOTIFY");
    }
}
