/*
 * Schedules one inexact alarm at the next 21:00 local time that broadcasts to NoteAlarmReceiver,
 * through a lazily created singleton on the Application context. Each schedule call sets a single
 * occurrence, and reschedule cancels the alarm and sets it again.
 */
package com.dorreno.ipm.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.ipm.receivers.NoteAlarmReceiver;

import java.util.Calendar;

/**
 * 笔记提醒闹钟调度器
 * 用于每日固定时间显示沟通笔记通知
 */
public class NoteAlarmScheduler {

    private static volatile NoteAlarmScheduler instance = null;
    
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    
    private NoteAlarmScheduler(Context context) {
        Intent intent = new Intent(context, NoteAlarmReceiver.class);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for the same
        // intent when the singleton is built.
        pendingIntent = PendingIntent.getBroadcast(
                context, 
                0, 
                intent, 
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
    
    public static NoteAlarmScheduler getInstance() {
        if (instance == null) {
            synchronized (NoteAlarmScheduler.class) {
                if (instance == null) {
                    instance = new NoteAlarmScheduler(ToastHelper.getApplication());
                }
            }
        }
        return instance;
    }
    
    /**
     * 设置每日21:00的笔记提醒闹钟
     */
    public void schedule() {
        long currentTime = System.currentTimeMillis();
        
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        // At 22:30, today's 21:00 has passed, so the trigger moves to 21:00 tomorrow; at 20:00 it
        // stays today.
        calendar.set(Calendar.HOUR_OF_DAY, 21);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        
        long triggerTime = calendar.getTimeInMillis();
        // Exactly 21:00:00.000 is not earlier than now, so the trigger stays today.
        if (triggerTime < currentTime) {
            triggerTime += 24 * 60 * 60 * 1000;
        }
        
        // RTC does not wake the device, so delivery may wait until the device wakes. Setting with
        // the same PendingIntent replaces any earlier alarm.
        alarmManager.set(AlarmManager.RTC, triggerTime, pendingIntent);
    }
    
    /**
     * 取消每日笔记提醒闹钟
     */
    public void cancel() {
        alarmManager.cancel(pendingIntent);
    }
    
    /**
     * 重新调度每日笔记提醒闹钟
     */
    public void reschedule() {
        cancel();
        schedule();
    }
}
