/*
 * On each broadcast, starts the common service with ACTION_REFRESH_REMIND_DATA and the keeper
 * service with ACTION_DATE_TIME_CHANGE, which KeeperService answers by calling
 * scheduleTomorrowReminder again.
 */
package com.dorreno.ipm.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorreno.ipm.LNApplication;

public class UpdateRemindAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LNApplication.startCommonService("ACTION_REFRESH_REMIND_DATA");
        LNApplication.startKeeperService("ACTION_DATE_TIME_CHANGE");
    }
}
