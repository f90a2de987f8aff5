/*
 * Holds the long-lived watchers for call log, contacts, call state and incoming SMS, and owns the
 * alarm schedulers for daily reminders, affairs, SMS appointments, notes and notification fetches.
 * onCreate registers each watcher whose permission is already granted, schedules alarms and starts
 * one round of the affair, SMS-appointment and notification jobs through the common service.
 * onStartCommand takes follow-up actions from receivers and other services, such as a dialed
 * number, a call-log change or a request to book the next alarm. A null watcher field means not
 * yet registered, so each register method can be retried. onDestroy undoes the registrations and
 * cancels every scheduler's alarm.
 */
package com.dorreno.ipm.service;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dorreno.commontools.watch.AbsWorkService;
import com.dorreno.ipm.LNApplication;
import com.dorreno.ipm.callback.CallStateCallback;
import com.dorreno.ipm.callback.SmsListener;
import com.dorreno.ipm.observer.CallLogObserver;
import com.dorreno.ipm.observer.ContactObserver;
import com.dorreno.ipm.reminder.AffairAlarmScheduler;
import com.dorreno.ipm.reminder.AlarmScheduler;
import com.dorreno.ipm.reminder.GetNotifyAlarmScheduler;
import com.dorreno.ipm.reminder.NoteAlarmScheduler;
import com.dorreno.ipm.reminder.SmsAppointAlarmScheduler;
import com.dorreno.ipm.reminder.UpdateRemindScheduler;

import app.call.state.CallStateListener;
import app.sms.SmsWatcher;
import app.intent.ForegroundServiceHelper;

public class KeeperService extends AbsWorkService {
    /**
     * Each watcher field stays null until registered, and the register methods treat a non-null
     * field as already registered.
     */
    private ContactObserver contactObserver;
    private CallLogObserver callLogObserver;
    private SmsWatcher smsListener;
    private CallStateListener phoneListener;
    /**
     * Set in onCreate before registerObservers runs; every register and unregister call on content
     * observers goes through it.
     */
    private ContentResolver resolver;

    /**
     * Skips when already registered or READ_CALL_LOG is missing; a later ACTION_INIT_OBSERVERS,
     * e.g. after the permission is granted, retries.
     */
    private void registerCallLogObserver() {
        if (callLogObserver != null) {
            return;
        }
        if (!com.yanzhenjie.permission.AndPermission.hasPermissions(this, Manifest.permission.READ_CALL_LOG)) {
            return;
        }
        callLogObserver = new CallLogObserver(null);
        // Passing true also reports changes to URIs below the call-log URI.
        resolver.registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);
    }

    private void registerContactObserver() {
        if (contactObserver != null) {
            return;
        }
        if (!com.yanzhenjie.permission.AndPermission.hasPermissions(this, Manifest.permission.READ_CONTACTS)) {
            return;
        }
        contactObserver = new ContactObserver(null);
        resolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactObserver);
    }

    /**
     * Each step checks its own permission, so a missing permission skips only that watcher and the
     * rest still register.
     */
    private void registerObservers() {
        registerCallLogObserver();
        registerContactObserver();
        registerPhoneListener();
        registerSmsListener();
    }

    /**
     * Needs PROCESS_OUTGOING_CALLS; if the telephony service is unavailable the field stays null
     * so a later call can retry.
     */
    private void registerPhoneListener() {
        if (phoneListener != null) {
            return;
        }
        if (!com.yanzhenjie.permission.AndPermission.hasPermissions(this, Manifest.permission.PROCESS_OUTGOING_CALLS)) {
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            phoneListener = new CallStateListener(this, new CallStateCallback());
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    private void registerSmsListener() {
        if (smsListener != null) {
            return;
        }
        // Both RECEIVE_SMS and READ_SMS must be granted before the SMS watcher registers.
        if (!com.yanzhenjie.permission.AndPermission.hasPermissions(this, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS)) {
            return;
        }
        smsListener = new SmsWatcher(this, new SmsListener());
        smsListener.registerObserver();
    }

    @Override
    public Boolean onStartWork(Intent intent, int flags, int startId) {
        return false;
    }

    @Override
    public void onStopWork(Intent intent) {

    }

    @Override
    public Boolean onCheckWork(Intent intent, int flags, int startId) {
        return null;
    }

    @Override
    public void onRestartWork(Intent intent, int flags, int startId) {

    }

    @Override
    public void doWork(Intent intent, int flags, int startId) {

    }

    @Override
    public IBinder onCreateBinder(Intent intent, Void v) {
        return ForegroundServiceHelper.createBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        resolver = this.getContentResolver();
        registerObservers();
        UpdateRemindScheduler.getInstance().scheduleTomorrowReminder();
        // These three actions start one round of affair, SMS-appointment and notification work as
        // soon as the service comes up, without waiting for their alarms.
        LNApplication.startCommonService("ACTION_AFFAIR_NOTIFY");
        LNApplication.startCommonService("ACTION_SMS_APPOINT");
        LNApplication.startCommonService("ACTION_GET_NOTIFY");

        NoteAlarmScheduler.getInstance().schedule();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterAll();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The foreground notification is shown on every start, before the action is handled.
        ForegroundServiceHelper.ServiceNotificationManager.getInstance().showForegroundNotification(this);
        // With START_STICKY the system may restart the service with a null intent, which then only
        // reaches super.
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if ("ACTION_INIT_OBSERVERS".equals(action)) {
                    registerObservers();
                } else if ("ACTION_DATE_TIME_CHANGE".equals(action)) {
                    UpdateRemindScheduler.getInstance().scheduleTomorrowReminder();
                } else if ("ACTION_OUT_GOING_CALL".equals(action)) {
                    // Dialed numbers are dropped when the call-state listener never registered,
                    // such as without PROCESS_OUTGOING_CALLS.
                    if (phoneListener != null) {
                        Bundle extras = intent.getExtras();
                        phoneListener.setDialedNumber(extras.getString("extra.number"));
                    }
                } else if ("ACTION_CALL_LOG_CHANGE".equals(action)) {
                    if (phoneListener != null) {
                        phoneListener.checkCallLog();
                    }
                } else if ("ACTION_AFFAIR_NOTIFY_ALARM".equals(action)) {
                    AlarmScheduler affairAlarmScheduler = AffairAlarmScheduler.getInstance();
                    // The alarm time comes from the extra.time long in the intent's extras.
                    affairAlarmScheduler.scheduleAlarm(intent.getExtras().getLong("extra.time"), true);
                } else if ("ACTION_SMS_APPOINT_ALARM".equals(action)) {
                    AlarmScheduler smsAppointAlarmScheduler = SmsAppointAlarmScheduler.getInstance();
                    smsAppointAlarmScheduler.scheduleAlarm(intent.getExtras().getLong("extra.time"), true);
                } else if ("ACTION_NOTE_ALARM".equals(action)) {
                    NoteAlarmScheduler.getInstance().reschedule();
                } else if ("ACTION_GET_NOTIFY_ALARM".equals(action)) {
                    GetNotifyAlarmScheduler.getInstance().scheduleNextFetch();
                } else if ("ACTION_CONTACTSYNC_ENABLE".equals(action)) {
                    // A missing extra counts as enabled.
                    boolean enabled = intent.getBooleanExtra("extra.data", true);
                    LNApplication.setContactSyncEnabled(enabled);
                    if (contactObserver != null) {
                        if (enabled) {
                            // Unregistering first keeps the same observer from being registered
                            // twice when enable arrives while it is already active.
                            resolver.unregisterContentObserver(contactObserver);
                            resolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactObserver);
                        } else {
                            resolver.unregisterContentObserver(contactObserver);
                        }
                    }
                }
            }
        }
        super.onStartCommand(intent, flags, startId);
        // super is called for its side effects, but START_STICKY is returned regardless so the
        // system restarts the service after it is killed.
        return START_STICKY;
    }

    /**
     * Releases each watcher that was registered and cancels the alarms of all five schedulers, so
     * none of their receivers fire again until onCreate schedules them anew.
     */
    public void unregisterAll() {
        if (callLogObserver != null) {
            resolver.unregisterContentObserver(callLogObserver);
        }
        if (contactObserver != null) {
            resolver.unregisterContentObserver(contactObserver);
        }
        if (smsListener != null) {
            smsListener.unregisterObserver();
        }
        if (phoneListener != null) {
            TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
            }
        }
        UpdateRemindScheduler.getInstance().cancelAlarm();
        AffairAlarmScheduler.getInstance().cancelAlarm();
        SmsAppointAlarmScheduler.getInstance().cancelAlarm();
        NoteAlarmScheduler.getInstance().cancel();
        GetNotifyAlarmScheduler.getInstance().cancelAlarm();
    }
}
