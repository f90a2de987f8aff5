/*
 * Schedules an alarm for UpdateRemindAlarmReceiver at one second past midnight of the next day,
 * using the scheduleAlarm inherited from AlarmScheduler. One lazily created instance is bound to
 * the application from ToastHelper.
 */
package com.dorreno.ipm.reminder;

import android.content.Context;

import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.ipm.receivers.UpdateRemindAlarmReceiver;

import java.util.Calendar;

public class UpdateRemindScheduler extends AlarmScheduler {

    private static volatile UpdateRemindScheduler instance;

    private UpdateRemindScheduler(Context context) {
        super(context, UpdateRemindAlarmReceiver.class);
    }

    /**
     * Uses double-checked locking on the volatile field, so concurrent first calls create only one
     * instance.
     */
    public static UpdateRemindScheduler getInstance() {
        if (instance == null) {
            synchronized (UpdateRemindScheduler.class) {
                if (instance == null) {
                    instance = new UpdateRemindScheduler(ToastHelper.getApplication());
                }
            }
        }
        return instance;
    }

    /**
     * 设置次日更新提醒
     */
    public void scheduleTomorrowReminder() {
        // Adds 24 hours and then clears the time of day, so a call at 15:30 targets 00:00:01
        // tomorrow. Near midnight on a day shorter than 24 hours, the sum can land on the day
        // after tomorrow.
        long millis = System.currentTimeMillis() + 24 * 60 * 60 * 1000;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        setTimeZero(calendar);
        scheduleAlarm(calendar.getTimeInMillis(), false);
    }

    private void setTimeZero(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        // The seconds are set to 1 rather than 0, which puts the alarm just after midnight.
        calendar.set(Calendar.SECOND, 1);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
