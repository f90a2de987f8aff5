/*
 * Lazily creates one process-wide AlarmScheduler whose alarms are broadcast to
 * AffairNotifyAlarmReceiver, built on the Application context from ToastHelper rather than any
 * Activity.
 */
package com.dorreno.ipm.reminder;

import android.content.Context;

import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.ipm.receivers.AffairNotifyAlarmReceiver;

/**
 * 事务提醒闹钟调度器
 * 用于在精确的时间点触发事务提醒
 */
public class AffairAlarmScheduler extends AlarmScheduler {

    private static volatile AffairAlarmScheduler instance = null;

    private AffairAlarmScheduler(Context context) {
        super(context, AffairNotifyAlarmReceiver.class);
    }

    public static AffairAlarmScheduler getInstance() {
        if (instance == null) {
            synchronized (AffairAlarmScheduler.class) {
                if (instance == null) {
                    // Double-checked locking on the volatile field makes racing first callers
                    // build only one instance.
                    instance = new AffairAlarmScheduler(ToastHelper.getApplication());
                }
            }
        }
        return instance;
    }
}
