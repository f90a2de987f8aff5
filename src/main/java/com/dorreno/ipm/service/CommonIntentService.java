/*
 * Runs background jobs one intent at a time on the IntentService worker thread, choosing the job
 * by the intent's action string: contact import, Wi-Fi backup, reminder refresh, affair and note
 * reminders, SMS appointments, notification fetches, call and message logging, and user-info
 * refresh. The alarm receivers, KeeperService and MainService pass these same action names to
 * LNApplication.startCommonService, and some branches hand work back to KeeperService. Call
 * handling spans two intents: ACTION_CALL_START stores the tip dialog in a static field and a
 * later ACTION_CALL_HANGUP closes it. Every start first puts up the foreground notification and
 * asks for the main service.
 */
package com.dorreno.ipm.service;

import android.Manifest;
import android.app.IntentService;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commontools.model.CallInfo;
import com.dorreno.commontools.model.CallLogInfo;
import com.dorreno.commonui.widget.TipDialog;
import com.dorreno.ipm.LNApplication;
import com.dorreno.ipm.activity.PersonDetailsActivity;
import com.dorreno.ipm.activity.SaveContactDialogActivity;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.ContactHistory;
import com.dorreno.ipm.model.Note;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonView;
import com.dorreno.ipm.model.User;
import com.dorreno.ipm.module.account.AccountManager;
import com.dorreno.ipm.module.backup.BackupManager;
import com.dorreno.ipm.request.NotifyRequest;
import com.dorreno.ipm.contacts.ContactImporter;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.reminder.AffairNotifier;
import com.dorreno.ipm.reminder.ContactImportManager;
import com.dorreno.ipm.reminder.DialogHelper;
import com.dorreno.ipm.reminder.RemindDataManager;
import com.dorreno.ipm.reminder.SmsAppointSender;

import app.intent.ForegroundServiceHelper;
import app.util.NetworkUtils;
import app.util.PhoneNumbers;
import app.util.lunar.DateFormatUtils;
import f.d.a.util.LocaleInfo;

public class CommonIntentService extends IntentService {
    private final static boolean debug = LocaleInfo.debugLog;
    /**
     * Static so the dialog opened while handling one intent is still reachable when a later
     * hang-up intent arrives, even if the service was stopped and recreated in between; only the
     * most recent dialog is held.
     */
    private static TipDialog callNotifier;

    public CommonIntentService() {
        super("CommonIntentService");
    }

    /**
     * Does nothing for a signed-out user; otherwise the backup runs through BackupManager and only
     * the finish callback acts on its result.
     */
    public void runBackup() {
        if (!AccountManager.isLoggedIn()) {
            return;
        }
        BackupManager backupManager = new BackupManager(this);
        backupManager.backupWithPermission(new BackupManager.BackupCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFinished(int resultCode) {
                // Only result code 100 stamps the current time as lastBackupTime and saves the
                // user; any other code leaves the stored time unchanged.
                if (resultCode == 100) {
                    User.getCurrent().lastBackupTime = System.currentTimeMillis();
                    User.getCurrent().insertOrUpdate();
                }
            }

            @Override
            public void onError(int retryCountLater) {

            }

            @Override
            public void onMessage(String message) {

            }
        });
    }

    /**
     * Closes whichever dialog showCallNotifier stored last, regardless of the call passed in; if
     * no dialog was ever opened, nothing happens.
     */
    public void hideCallNotifier(CallInfo info) {
        if (callNotifier != null) {
            callNotifier.close();
        }
    }

    /**
     * For a finished call, depending on settings, records a contact-history entry, opens the
     * matched person's details, or offers to save an unknown number.
     */
    public void logCall(CallLogInfo callLogInfo) {
        if (callLogInfo == null) {
            return;
        }
        AppSettings appSettings = new AppSettings(this);
        // With the ignore setting on, a call of duration 0 (never connected) returns here before
        // any lookup.
        if (appSettings.isIgnoreUnconnectedCall() && callLogInfo.during <= 0) {
            return;
        }
        boolean enableContactMark = appSettings.isContactMark(), enableContactAdd = appSettings.isContactAdd();
        // Returns early if the auto-sync, contact-mark and contact-add settings are all off,
        // since no branch below would do anything.
        if (!appSettings.isAutoSyncContact() && !enableContactMark && !enableContactAdd) {
            // nothing to do.
            return;
        }
        // Without READ_CONTACTS the number cannot be matched, so the user only sees a toast and
        // the call is not recorded.
        if (!com.yanzhenjie.permission.AndPermission.hasPermissions(this, Manifest.permission.READ_CONTACTS)) {
            ToastHelper.showShortToastRes(R.string.toast_permission_lack_sync_fail);
        } else { // read contacts
            long foundCid = PhoneNumbers.findContactId(this, callLogInfo.number);
            // A negative id means no contact matched the number.
            if (foundCid >= 0) {
                String pid = Person.toPersonID(foundCid);
                if (appSettings.isAutoSyncContact()) {
                    ContactHistory contactHistory = new ContactHistory();
                    contactHistory.time = System.currentTimeMillis();
                    contactHistory.pid = pid;
                    contactHistory.mark = CallLogInfo.getTypeString(callLogInfo.type) + " " + DateFormatUtils.formatDuration(callLogInfo.during);
                    // Type 1 tags entries made from calls, while logIncomingMessage tags message
                    // entries with 3.
                    contactHistory.type = 1;
                    ContactHistory added = contactHistory.add();
                    // Passes the entry returned by add, rather than the unsaved object, to the
                    // contact-history time update.
                    IpmDao.getInstance().updateContactHistoryTime(added);
                }
                if (enableContactMark) {
                    // Uses the application from ToastHelper as the context to launch the details
                    // screen.
                    PersonDetailsActivity.start(ToastHelper.getApplication(), pid, 2);
                }
            } else if (enableContactAdd && callLogInfo.during >= 30) { // unknown number talked to for at least half a minute
                SaveContactDialogActivity.start(this, callLogInfo.number);
            }
        }
    }

    /**
     * Shows the call-start tip only when that setting is on, READ_CONTACTS is granted and the
     * number matches a contact; unknown numbers get no dialog.
     */
    public void showCallNotifier(CallInfo callInfo) {
        if (callInfo == null) {
            return;
        }
        AppSettings appSettings = new AppSettings(this);
        if (!appSettings.isCallStartTip()) {
            return;
        }
        if (!com.yanzhenjie.permission.AndPermission.hasPermissions(this, Manifest.permission.READ_CONTACTS)) {
            ToastHelper.showShortToastRes(R.string.toast_permission_lack_sync_fail);
        } else { // read contacts
            long foundCid = PhoneNumbers.findContactId(this, callInfo.getNumber());
            if (foundCid >= 0) {
                String pid = Person.toPersonID(foundCid);
                PersonView personView = IpmDao.getInstance().findPersonView(pid);
                // The last history entry and last note are attached before the dialog is built so
                // it can show them.
                personView.lastContactHistory = ContactHistory.selectLast(pid);
                personView.lastNote = Note.selectLastByPid(pid);
                // find person and show their details
                callNotifier = DialogHelper.createCallStartTipDialog(this, personView);
                callNotifier.show();
            }
        }
    }

    /**
     * Records an incoming message as a contact-history entry for the matching contact, with the
     * message text as its mark; unmatched numbers are dropped.
     */
    public void logIncomingMessage(String number, long time, String mark) {
        if (!com.yanzhenjie.permission.AndPermission.hasPermissions(this, Manifest.permission.READ_CONTACTS)) {
            ToastHelper.showShortToastRes(R.string.toast_permission_lack_sync_fail);
        } else { // read contacts
            long foundCid = PhoneNumbers.findContactId(this, number);
            if (foundCid >= 0) {
                String pid = Person.toPersonID(foundCid);
                ContactHistory contactHistory = new ContactHistory();
                contactHistory.time = time;
                contactHistory.pid = pid;
                contactHistory.mark = mark;
                contactHistory.type = 3;
                ContactHistory added = contactHistory.add();
                IpmDao.getInstance().updateContactHistoryTime(added);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns the shared foreground-service binder from ForegroundServiceHelper.
        return ForegroundServiceHelper.createBinder(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (debug) {
            String message = "Received: " + action;
        }
        if ("ACTION_APP_START".equals(action)) {
            ContactImportManager.getInstance().init(this);
        } else if ("ACTION_CONTACT_SYNC".equals(action)) {
            // Three cases: permission not yet checked gives runImport(true); checked but SMS or
            // call log not yet imported gives runImport(false); both already imported runs a fresh
            // ContactImporter pass.
            if (LNApplication.isContactSyncEnabled()) {
                ContactImportManager contactImportManager = ContactImportManager.getInstance();
                if (contactImportManager.isPermissionChecked()) {
                    if (contactImportManager.isSmsImported() && contactImportManager.isCallLogImported()) {
                        ContactImporter contactImporter = new ContactImporter(this);
                        contactImporter.checkPermissionsAndImport(true);
                    } else {
                        contactImportManager.runImport(this, false);
                    }
                } else {
                    contactImportManager.runImport(this, true);
                }
            }
        } else if ("ACTION_DATA_BACKUP".equals(action)) {
            // Backup needs the permission check done, a Wi-Fi connection and the auto-backup
            // setting; on mobile data, for example, the action returns without backing up.
            if (!ContactImportManager.getInstance().isPermissionChecked()) {
                return;
            }
            if (NetworkUtils.getNetworkType(this) != ConnectivityManager.TYPE_WIFI) {
                return;
            }
            AppSettings appSettings = new AppSettings(this);
            if (appSettings.shouldAutoBackup()) {
                runBackup();
            }
        } else if ("ACTION_REFRESH_REMIND_DATA".equals(action)) {
            // Type defaults to 0 when no extras arrive; e.g. type 1 refreshes only
            // RemindDataManager, while 0 or 2 also refreshes AffairNotifier.
            int type = 0;
            Bundle extras = intent.getExtras();
            if (extras != null) {
                type = extras.getInt("extra.DATA_PART", 0);
            }
            RemindDataManager.getInstance().refresh(type);
            if (type == 0 || 2 == type) {
                AffairNotifier.refresh(this);
            }
        } else if ("ACTION_AFFAIR_NOTIFY".equals(action)) {
            AffairNotifier.notifyAffairs(this);
        } else if ("ACTION_SMS_APPOINT".equals(action)) {
            SmsAppointSender.sendNext(this);
        } else if ("ACTION_GET_NOTIFY".equals(action)) {
            // On this thread, so that two fetches asked at once run one after the other. Each
            // fetch puts the next one a day after it.
            new NotifyRequest(getApplicationContext()).fetchNotificationsNow(false);
            // KeeperService answers ACTION_GET_NOTIFY_ALARM by calling
            // GetNotifyAlarmScheduler.scheduleNextFetch, so the fetch here is followed by booking
            // the next one.
            LNApplication.startKeeperService("ACTION_GET_NOTIFY_ALARM");
        } else if ("ACTION_NOTE".equals(action)) {
            // notify the note that should reminder
            Note.takeRemind(this);
        } else if ("ACTION_CALL_START".equals(action)) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The sender puts the call under extra.data as a Serializable; the cast assumes it
                // is a CallInfo, and a null result is ignored by showCallNotifier.
                CallInfo callInfo = (CallInfo) extras.getSerializable("extra.data");
                showCallNotifier(callInfo);
            }
        } else if ("ACTION_CALL_HANGUP".equals(action)) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                CallInfo callInfo = (CallInfo) extras.getSerializable("extra.data");
                hideCallNotifier(callInfo);
            }
        } else if ("ACTION_CALL_LOGGED".equals(action)) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                CallLogInfo callLogInfo = (CallLogInfo) extras.getSerializable("extra.data");
                logCall(callLogInfo);
            }
        } else if ("ACTION_NEW_MESSAGE".equals(action)) {
            AppSettings settings = new AppSettings(this);
            // Messages are logged only when auto-sync is on and the number is non-empty; the
            // message content becomes the history mark.
            if (settings.isAutoSyncContact()) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    String incomingNumber = extras.getString("extra.number");
                    long time = extras.getLong("extra.time");
                    String content = extras.getString("extra.content");
                    if (!TextUtils.isEmpty(incomingNumber)) {
                        logIncomingMessage(incomingNumber, time, content);
                    }
                }
            }
        } else if ("ACTION_REFRESH_USERINFO".equals(action)) {
            AccountManager accountManager = new AccountManager(this);
            // Refreshes the user info with no callback, so the result is not reported back here.
            accountManager.refreshUserInfo(null);
        } else {
            if (debug) {
                String message = "unknown action: " + action;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The foreground notification is shown before anything else on every start; super then
        // queues the intent for onHandleIntent.
        ForegroundServiceHelper.ServiceNotificationManager.getInstance().showForegroundNotification(this);
        LNApplication.startMainServiceIfNeeded();
        return super.onStartCommand(intent, flags, startId);
    }
}
