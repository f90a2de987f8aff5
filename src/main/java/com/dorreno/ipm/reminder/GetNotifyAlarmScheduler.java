package com.dorreno.ipm.reminder;

import android.content.Context;

import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.receivers.GetNotifyAlarmReceiver;

/**
 * The alarm of the notices: it wakes GetNotifyAlarmReceiver, which fetches them, a day after the
 * last fetch.
 */
public class GetNotifyAlarmScheduler extends AlarmScheduler {

    private static volatile GetNotifyAlarmScheduler instance = null;

    private GetNotifyAlarmScheduler(Context context) {
        super(context, GetNotifyAlarmReceiver.class);
    }

    public static GetNotifyAlarmScheduler getInstance() {
        if (instance == null) {
            synchronized (GetNotifyAlarmScheduler.class) {
                if (instance == null) {
                    instance = new GetNotifyAlarmScheduler(ToastHelper.getApplication());
                }
            }
        }
        return instance;
    }

    /**
     * A day after the last fetch time; a fetch that failed left that time behind, so never sooner
     * than a day from now.
     */
    public void scheduleNextFetch() {
        long last = new AppSettings(ToastHelper.getApplication()).getLastNotifyGetTime();
        scheduleAlarm(Math.max(last, System.currentTimeMillis()) + 24 * 60 * 60 * 1000, false);
    }
}
