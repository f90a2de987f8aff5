package com.dorreno.ipm.reminder;

import android.content.Context;

import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.ipm.receivers.SmsAppointAlarmReceiver;

/**
 * The alarm of the appointed SMS: it wakes SmsAppointAlarmReceiver at the next one's time.
 */
public class SmsAppointAlarmScheduler extends AlarmScheduler {

    private static volatile SmsAppointAlarmScheduler instance = null;

    private SmsAppointAlarmScheduler(Context context) {
        super(context, SmsAppointAlarmReceiver.class);
    }

    public static SmsAppointAlarmScheduler getInstance() {
        if (instance == null) {
            synchronized (SmsAppointAlarmScheduler.class) {
                if (instance == null) {
                    instance = new SmsAppointAlarmScheduler(ToastHelper.getApplication());
                }
            }
        }
        return instance;
    }
}
