package com.dorreno.commontools.watch;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

/**
 * Keeps a service alive: starts it again at a fixed interval, so that it comes back after the
 * system stopped it.
 */
public class WatchDogManager {

    public static void init(Context context, Class<? extends Service> serviceClass, int intervalMillis) {
        Context app = context.getApplicationContext();
        Intent intent = new Intent(app, serviceClass);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent operation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? PendingIntent.getForegroundService(app, 0, intent, flags)
                : PendingIntent.getService(app, 0, intent, flags);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        if (am != null) {
            am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + intervalMillis, intervalMillis, operation);
        }
    }
}
