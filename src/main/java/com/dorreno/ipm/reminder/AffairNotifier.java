/*
 * Posts a notification for each affair reminder that AffairNotify reports as due. It then passes
 * the next reminder time, if there is one, to the keeper service under ACTION_AFFAIR_NOTIFY_ALARM.
 * refresh reloads the AffairNotify data first and then takes the same path. showNotification
 * builds the tap intent that opens MainTabActivity for the order.
 */
package com.dorreno.ipm.reminder;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.android.IPM.R;
import com.dorreno.ipm.LNApplication;
import com.dorreno.ipm.activity.MainTabActivity;
import com.dorreno.ipm.contacts.NotificationHelper;
import com.dorreno.ipm.model.AffairNotify;

import app.util.lunar.DateFormatUtils;

import java.util.List;

/**
 * 事务提醒通知器
 * 显示事务提醒通知并管理下次闹钟设置
 */
public class AffairNotifier {

    /**
     * 获取并显示所有事务提醒通知，并设置下次提醒窗口
     */
    public static void notifyAffairs(Context context) {
        // 获取并显示需要提醒的事务
        List<AffairNotify> notifyList = AffairNotify.getNeedNotify();
        if (notifyList != null) {
            for (AffairNotify ao : notifyList) {
                AffairNotifier.showNotification(context, ao);
                // Each affair is marked notified right after its notification is posted; a null
                // list goes straight to the next-window step.
                ao.setStateNotified();
            }
        }
        // 设置下次提醒窗口
        long nextWindow = AffairNotify.getNextNotifyTime();
        // A next time of zero or less starts nothing, so no further window is requested.
        if (nextWindow > 0) {
            Bundle data = new Bundle();
            data.putLong("extra.time", nextWindow);
            LNApplication.startKeeperServiceWithExtras("ACTION_AFFAIR_NOTIFY_ALARM", data);
        }
    }

    private static void showNotification(Context context, AffairNotify ao) {
        String text = ao.orderDetail;
        String formattedTime = DateFormatUtils.formatTime(ao.affairTime);
        Resources resources = context.getResources();
        String title = resources.getString(R.string.affair_notify_title, formattedTime);
        String showText = title + " " + text;
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra.from", 1);
        intent.putExtra("extra.order_id", ao.orderId);
        intent.putExtra("extra.affair_time", ao.affairTime);
        // The request code is the order id offset by 100000, so order 42 gives 100042. It is the
        // PendingIntent request code and is also passed to NotificationHelper, so a later reminder
        // for the same order reuses it while FLAG_UPDATE_CURRENT refreshes the extras.
        int requestCode = 100000 + (int) ao.orderId;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationHelper.showNotification(context, showText, title, text, ao.affairTime, pendingIntent, requestCode, "AffairNotify", R.drawable.affair_icon);
    }

    /**
     * 重新加载待提醒事务列表并刷新通知
     */
    public static void refresh(Context context) {
        // Reloading first makes notifyAffairs query the refreshed data.
        AffairNotify.refreshData();
        notifyAffairs(context);
    }
}
