/*
 * Keeps the status-bar reminder notification and the reminder widgets current, and holds the
 * connectivity and push receivers for the life of the service. onCreate builds the notification
 * through NotifyManager, calls LNApplication.startKeeperServiceIfNeeded, and registers a local
 * broadcast receiver for the notification-switch and reminder-refresh actions. onStartCommand
 * handles exit, locale change and the contact-sync switch. release undoes what onCreate set up and
 * is reached both from onDestroy and from ACTION_EXIT.
 */
package com.dorreno.ipm.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commontools.receivers.ConnectivityReceiver;
import com.dorreno.ipm.LNApplication;
import com.dorreno.ipm.appwidget.RemindersWidget;
import com.dorreno.ipm.appwidget.RemindersWidget2;
import com.dorreno.ipm.callback.NetworkChangeListener;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.push.PushMessageReceiver;
import com.dorreno.ipm.reminder.NotifyManager;
import com.dorreno.ipm.config.SmsConfig;
import com.mob.pushsdk.MobPush;

import app.intent.ForegroundServiceHelper;
import app.intent.NotificationUtils;
import app.util.lunar.LunarCalendar;
import app.util.lunar.SolarFestivals;
import app.util.lunar.SolarTerms;
import f.d.a.util.LocaleInfo;

public class MainService extends Service {
    private NotifyManager notificationController;
    private ConnectivityReceiver connectivityReceiver;
    private PushMessageReceiver pushReceiver;
    /**
     * Receives only local broadcasts for the two actions added to the filter in onCreate.
     */
    private BroadcastReceiver reminderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.dorreno.IPM.action.SWITCH_MAIN_NOTIFICATION".equals(action)) {
                AppSettings appSettings = new AppSettings(context);
                // When the bar-icon setting is on, the controller is reset and then re-read from
                // getInstance before refreshing, so the field points at whatever instance
                // getInstance returns after reset.
                if (appSettings.isBarIcon()) {
                    notificationController.reset();
                    notificationController = NotifyManager.getInstance();
                    notificationController.refresh();
                } else {
                    notificationController.cancelNotification();
                }
            } else if ("com.dorreno.IPM.action.REFRESH_REMIND".equals(action)) {
                // Uses the same extra.DATA_PART key as the common service's reminder refresh; a
                // missing extra gives part 0.
                int part = intent.getIntExtra("extra.DATA_PART", 0);
                notificationController.refreshByType(part);

                // Both widget kinds are redrawn after each reminder refresh so they match the
                // notification.
                RemindersWidget.updateAll(MainService.this);
                RemindersWidget2.updateAll(MainService.this);
            }
        }
    };

    public void release() {
        connectivityReceiver.unregister();
        // LocalBroadcastManager.getInstance works from the application context, so this reaches
        // the same manager that onCreate registered with.
        LocalBroadcastManager.getInstance(MainService.this).unregisterReceiver(reminderReceiver);
        NotificationUtils.cancelAllNotifications(this);
        stopForeground(true);
        if (pushReceiver != null) {
            MobPush.removePushReceiver(pushReceiver);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return ForegroundServiceHelper.createBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The notification is built before the receivers are registered, so a refresh broadcast
        // never finds a null controller.
        notificationController = NotifyManager.getInstance();
        notificationController.refresh();
        LNApplication.startKeeperServiceIfNeeded();
        IntentFilter reminderFilter = new IntentFilter();
        reminderFilter.addAction("com.dorreno.IPM.action.REFRESH_REMIND");
        reminderFilter.addAction("com.dorreno.IPM.action.SWITCH_MAIN_NOTIFICATION");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(reminderReceiver, reminderFilter);
        connectivityReceiver = new ConnectivityReceiver(this, new NetworkChangeListener());
        pushReceiver = new PushMessageReceiver();
        MobPush.addPushReceiver(pushReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ForegroundServiceHelper.ServiceNotificationManager.getInstance().showForegroundNotification(this);
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if ("ACTION_EXIT".equals(action)) {
                    release();
                    // release runs first so receivers and notifications are removed before the app
                    // is terminated.
                    ToastHelper.getApplication().terminateApp();
                } else if ("ACTION_LOCALE_CHANGED".equals(action)) { // locale changed
                    // Locale data is re-initialised and the solar-term, lunar and festival tables
                    // reset before reminder data is rebuilt, so the rebuild uses the new locale.
                    LocaleInfo.init();
                    SmsConfig.enableSmsMode();
                    SolarTerms.reset();
                    LunarCalendar.reset();
                    SolarFestivals.reset();
                    // Arrives without a DATA_PART extra, so the common service refreshes with type
                    // 0, covering both RemindDataManager and AffairNotifier.
                    LNApplication.startCommonService("ACTION_REFRESH_REMIND_DATA");
                } else if ("ACTION_CONTACTSYNC_ENABLE".equals(action)) {
                    boolean enabled = intent.getBooleanExtra("extra.data", true);
                    LNApplication.setContactSyncEnabled(enabled);
                }
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed; a recreated
        // start may bring a null intent, which the check above skips.
        return START_STICKY;
    }
}
