/*
 * Sends scheduled SMS messages one at a time. sendNext takes the first pending SmsHistory: it
 * marks a timed-out item state 6 and a type 2 item state 5, then moves on. Any other item is sent
 * through SmsSendManager. Each outcome is saved and notified, then sendNext is called again, so
 * the queue drains recursively. When getNeedSend returns nothing, the next alarm is handed to the
 * keeper service.
 */
package com.dorreno.ipm.reminder;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.IPM.R;
import com.dorreno.ipm.LNApplication;
import com.dorreno.ipm.activity.MainTabActivity;
import com.dorreno.ipm.contacts.NotificationHelper;
import com.dorreno.ipm.model.SmsHistory;
import com.dorreno.ipm.model.SmsPerson;
import com.dorreno.ipm.module.sms.SmsSendManager;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SmsAppointSender {

    /**
     * Only a positive next send time is scheduled. Otherwise nothing is passed to the keeper
     * service.
     */
    private static void scheduleNextAlarm() {
        final long timeInMillis = SmsHistory.getNextSendTime();
        if (timeInMillis > 0) {
            Bundle bundle = new Bundle();
            bundle.putLong("extra.time", timeInMillis);
            LNApplication.startKeeperServiceWithExtras("ACTION_SMS_APPOINT_ALARM", bundle);
        }
    }

    private static void sendSms(final Context context, SmsHistory sh) {
        // Without SEND_SMS the message is marked failed at once, so the queue still moves to the
        // next item.
        if (AndPermission.hasPermissions(context, Manifest.permission.SEND_SMS)) {
            SmsSendManager smsSendManager = SmsSendManager.getInstance();
            smsSendManager.start(sh, new SmsSendManager.SendStateListener() {
                @Override
                public void onFailed(SmsHistory sh) {
                    sh.insertOrUpdate();
                    // onFailed reports state 1 as success and state 2 as failure. Any other state
                    // is saved with no notification.
                    if (sh.state == 1) {
                        notifySendResult(context, sh, true);
                    } else if (sh.state == 2) {
                        notifySendResult(context, sh, false);
                    }
                    sendNext(context);
                }

                @Override
                public void onFinished(SmsHistory sh) {
                    sh.insertOrUpdate();
                    // onFinished notifies only on success (state 1). Other final states are saved
                    // silently.
                    if (sh.state == 1) {
                        notifySendResult(context, sh, true);
                    }
                    sendNext(context);
                }
            });
        } else {
            sh.state = SmsHistory.STATE_FAIL;
            sh.insertOrUpdate();
            notifySendResult(context, sh, false);
            sendNext(context);
        }
    }

    public static void sendNext(Context context) {
        List<SmsHistory> needSend = SmsHistory.getNeedSend();
        if (needSend != null && needSend.size() > 0) {
            // Only the head of the list is handled per call. The rest are reached through the
            // recursive sendNext calls made after each item is settled.
            SmsHistory sh = needSend.get(0);
            if (sh.isOvertime()) {
                sh.state = 6;
                sh.insertOrUpdate();
                notifyOvertime(context);
                sendNext(context);
                return;
            }
            // Loads the receivers, and for each one matched to a person, sets the number on that
            // person before sending or notifying.
            sh.initReceivers();
            for (SmsPerson sp : sh.receivers) {
                sp.initPerson();
                if (sp.person != null) {
                    sp.setNumberToPerson();
                }
            }
            // Type 2 is not sent here; the user only gets a notification
            if (sh.type == 2) {
                sh.state = 5;
                sh.insertOrUpdate();
                notifySendTime(context, sh);
                sendNext(context);
                return;
            }
            sendSms(context, sh);
        } else {
            scheduleNextAlarm();
        }
    }

    private static void notifySendResult(Context context, SmsHistory sh, boolean success) {
        String content = success ?
                context.getString(R.string.toast_msg_send_success) :
                context.getString(R.string.toast_msg_send_fail);
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra.from", 5);
        // Request code and notification id derived from the history id
        int requestCode = (int) (sh.id % 100000L) + 200000;
        PendingIntent pi = PendingIntent.getActivity(context, requestCode
                , intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationHelper.showNotification(context, content, content, sh.content,
                0, pi, requestCode, "SmsAppoint",
                R.drawable.send_icon);

        // A local broadcast carrying the id and final state lets any registered receiver refresh
        // that history entry.
        Intent refreshIntent = new Intent("com.dorreno.IPM.action.SMS_SEND_COMPLETE");
        refreshIntent.putExtra("extra.id", sh.id);
        refreshIntent.putExtra("extra.state", sh.state);
        LocalBroadcastManager.getInstance(context).sendBroadcast(refreshIntent);
    }

    private static void notifyOvertime(Context context) {
        // The fixed id means repeated overtime notices share one request code and one notification
        // id.
        int id = 200000;
        String content = context.getString(R.string.toast_msg_send_overtime);
        String text = context.getString(R.string.toast_msg_send_overtime_content);
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.putExtra("extra.from", 5);
        PendingIntent pi = PendingIntent.getActivity(context, id
                , intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationHelper.showNotification(context, content, content, text,
                0, pi, id, "SmsAppoint",
                R.drawable.send_icon);
    }

    private static void notifySendTime(Context context, SmsHistory sh) {
        String content = context.getString(R.string.toast_msg_send_time);
        Intent intent = new Intent(context, MainTabActivity.class);
        intent.putExtra("extra.from", 5);
        // Unlike notifySendResult, this intent carries the history id and does not set
        // FLAG_ACTIVITY_CLEAR_TOP.
        intent.putExtra("extra.id", sh.id);
        int requestCode = (int) (sh.id % 100000L) + 200000;
        PendingIntent pi = PendingIntent.getActivity(context, requestCode
                , intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationHelper.showNotification(context, content, content, sh.content,
                0, pi, requestCode, "SmsAppoint",
                R.drawable.send_icon);
    }
}
