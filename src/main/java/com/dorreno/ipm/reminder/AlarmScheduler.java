/*
 * Wraps AlarmManager around one broadcast PendingIntent that each instance builds once for its
 * receiver, so a scheduler holds at most one pending alarm. scheduleAlarm cancels the current
 * alarm and then picks an API by SDK level and by the distance to the trigger time. cancelAlarm
 * removes the alarm.
 */
package com.dorreno.ipm.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 简单闹钟调度器工具类
 * 使用 AlarmManager 封装闹钟设置能力
 */
public class AlarmScheduler {
    private PendingIntent pendingIntent;
    private AlarmManager alarmManager;

    /**
     * 构造闹钟调度器
     * @param context 上下文
     * @param receiverClass 接收闹钟广播的 Receiver 类
     */
    public AlarmScheduler(Context context, Class<?> receiverClass) {
        // The request code is 0 and the Intent is fixed, but schedulers for different receiver
        // classes still get distinct PendingIntents because the component differs.
        this.pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, receiverClass), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * 设置闹钟
     * @param triggerTime 目标触发时间（System.currentTimeMillis 基准）
     * @param exact true: 精确时间， false: 可能存在误差
     */
    public void scheduleAlarm(long triggerTime, boolean exact) {
        // Cancelling first means a trigger time that is not in the future leaves no alarm at all.
        cancelAlarm();
        int type = exact ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;
        long currentTime = System.currentTimeMillis();

        if (triggerTime > currentTime) {
            if (!exact) {
                this.alarmManager.set(type, triggerTime, this.pendingIntent);
            } else if (Build.VERSION.SDK_INT >= 23) {
                // A trigger 20 minutes away gives an inexact, idle-allowed alarm 15 minutes from
                // now. A trigger 8 minutes away gets an exact alarm at the trigger time.
                if (triggerTime - currentTime > 600000) {
                    // 当前时间与闹钟时间大于10分钟，提前5分钟设置非精确闹钟
                    this.alarmManager.setAndAllowWhileIdle(type, triggerTime - 300000, this.pendingIntent);
                } else {
                    // 当前时间与闹钟时间小于10分钟，精确设置闹钟
                    this.alarmManager.setExactAndAllowWhileIdle(type, triggerTime, this.pendingIntent);
                }
            } else if (Build.VERSION.SDK_INT >= 19) {
                if (triggerTime - currentTime > 600000) {
                    // 当前时间与闹钟时间大于10分钟，提前5分钟设置非精确闹钟
                    this.alarmManager.set(type, triggerTime - 300000, this.pendingIntent);
                } else {
                    this.alarmManager.setExact(type, triggerTime, this.pendingIntent);
                }
            } else {
                // Below API 19, plain set fires at the given time.
                this.alarmManager.set(type, triggerTime, this.pendingIntent);
            }
        }
    }

    /**
     * 取消闹钟
     */
    public void cancelAlarm() {
        this.alarmManager.cancel(this.pendingIntent);
    }
}
