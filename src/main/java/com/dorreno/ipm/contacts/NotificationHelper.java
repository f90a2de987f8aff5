/*
 * Posts one high-priority notification whose sound and vibration follow the user's notify mode in
 * AppSettings. Each call reads the mode, builds a NotificationUtils.NotificationConfig from the
 * arguments, and shows it with NotificationUtils.showWakingNotification.
 */
package com.dorreno.ipm.contacts;

import android.app.PendingIntent;
import android.content.Context;

import app.intent.NotificationUtils;

public class NotificationHelper {
    public static void showNotification(Context context, String title, String message,
                                        String bigMessage, long time,
                                        PendingIntent pendingIntent, int notifyId, String category, int iconRes) {
        AppSettings preferences = new AppSettings(context);
        int notifyMode = preferences.getNotifyMode();
        // A null category is treated as empty so that the mode can be appended to it.
        if (category == null) {
            category = "";
        }
        // The mode becomes part of the category, so each mode gets its own category. Example:
        // category "remind" with mode 2 becomes "remind2".
        category += notifyMode;
        NotificationUtils.NotificationConfig config = new NotificationUtils.NotificationConfig(title,
                message, bigMessage, pendingIntent, notifyId, category);
        config.iconRes = iconRes;
        config.timeoutMillis = time;
        config.highPriority = true;
        // Modes 0 to 3 cover every combination of sound and vibration. Any other value leaves both
        // at the NotificationConfig defaults.
        switch (notifyMode) {
            case 3:
                config.playSound = false;
                config.vibrate = false;
                break;
            case 2:
                config.playSound = false;
                config.vibrate = true;
                break;
            case 1:
                config.playSound = true;
                config.vibrate = false;
                break;
            case 0:
                config.playSound = true;
                config.vibrate = true;
                break;
        }
        config.enableLights = true;
        config.notificationFlags = 16;
        config.autoCancel = true;
        NotificationUtils.showWakingNotification(context, config, true);
    }
}
