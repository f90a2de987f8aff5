/*
 * Checks for a new app version through UpdateManager2, saves what it finds in UpdatePreferences,
 * and asks the user whether to update. On confirmation it installs a cached APK whose MD5 matches,
 * or starts a download shown by DownloadActivity. Static factories pick the mode: a manual check
 * with a loading dialog, a silent Wi-Fi-only check, a scheduled background check, or a restore of
 * a saved update. Each check callback posts its result to the WeakHandler, and handleMessage shows
 * the matching dialog. Download progress and state arrive as local broadcasts that drive the
 * notification, installation and a static busy flag shared by all instances.
 */
package com.dorreno.commonui.modules.update;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Message;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.commonui.widget.LoadingDialog;
import com.yanzhenjie.permission.Action;

import app.handler.WeakHandler;
import app.util.CacheUtils;
import app.util.NetworkUtils;
import app.util.StringUtils;
import app.util.UpdatePreferences;
import f.d.res.AppStrings;
import com.android.IPM.R;
import app.intent.DialogHelper;
import app.intent.NotificationUtils;
import app.permission.dialog.PermissionHelper;
import app.update.UpdateConstants;

import java.io.File;

public class UpdateManager implements WeakHandler.WeakHandlerCallback {

    // Handler message ids.
    private static final int MSG_CHECK_FAILED = 1;
    /**
     * handleMessage maps MSG_CHECK_FAILED to the retry dialog and MSG_NO_NEW_VERSION to the
     * not-available message.
     */
    private static final int MSG_NO_NEW_VERSION = 2;
    /**
     * Posted by postShowDialog and mapped by handleMessage to showUpdateDialog.
     */
    private static final int MSG_SHOW_NEW_VERSION_INFO = 3;

    // Current activity, if any.
    private Activity activity;
    /**
     * Application context, used for broadcasts, receiver registration and starting
     * DownloadActivity, so these work even when activity is null.
     */
    private Context appContext;
    // Interface for update dismission.
    private UpdateDismissListener listener = null;
    /**
     * Holds the last found version's details and the ignored version code between runs.
     */
    private UpdatePreferences prefs;
    private UpdateManager2 updater;
    /**
     * Created in init with this object as callback; UI work from the check callbacks is posted
     * here.
     */
    private WeakHandler handler;
    // Whether running update task is in progress.
    private static boolean busy = false;
    // Current loading dialog.
    private Dialog dialog;
    // The update detail info.
    private UpdateInfo updateInfo;
    /**
     * Kept so the permission request behind a dialog button can be run again through
     * runPendingAction.
     */
    private PendingAction pendingAction;
    /**
     * Registered only by openDownloadActivity. State 1 installs, clears busy, unregisters and
     * cancels the notification with id 1001 and tag "update". State 0 sets busy. States 2 and 3
     * clear busy and unregister. Every state except 1 then refreshes the notification, and any
     * state other than 0 to 3 leaves the receiver registered.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (UpdateConstants.ACTION_UPDATE_PROGRESS_CHANGE.equals(intent.getAction())) {

                int progress = intent.getIntExtra("extra.UPDATE_PROGRESS", 0);
                // From Android O on, only every tenth percent refreshes the notification.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || progress %10 == 0) {
                    // On Android O and later, a progress of 37 is skipped and 40 is shown; older
                    // versions refresh on every value. State 0 selects the ongoing downloading
                    // notification.
                    showNotificationWithProgress(appContext, 0, progress);
                }

            } else if (UpdateConstants.ACTION_UPDATE_STATE_CHANGE.equals(intent.getAction())) {

                int state = intent.getIntExtra("extra.UPDATE_STATE", -1);

                if (1 == state) {
                    updater.install(activity);
                    clearBusy();
                    LocalBroadcastManager.getInstance(appContext).unregisterReceiver(downloadReceiver);
                    NotificationUtils.cancelNotification(appContext, 1001, "update");
                } else {
                    if (state == 0) {
                        setBusy();
                    } else if (2 == state || 3 == state) {
                        clearBusy();
                        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(downloadReceiver);
                    }
                    showNotification(appContext, state);
                }
            }
        }
    };
    /**
     * Used for the manual check. It passes false to applyUpdateState, so a version the user
     * ignored is still offered. A newer version shows the dialog and broadcasts ACTION_NEW_UPDATE;
     * otherwise the user is told none exists and ACTION_NO_UPDATE goes out. Failure leads to the
     * retry dialog.
     */
    private UpdateManager2.UpdateListener checkCallback = new UpdateManager2.UpdateListener() {        @Override
    public void onSuccess(final UpdateInfo updateInfo) {
        UpdateManager.this.updateInfo = updateInfo;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (applyUpdateState(false)) {
                    postShowDialog();
                    broadcastReady();
                } else {
                    handler.sendEmptyMessage(MSG_NO_NEW_VERSION);
                    broadcastStop();
                }
            }
        });
    }

        @Override
        public void onFailure() {
            handler.sendEmptyMessage(MSG_CHECK_FAILED);
        }
    };
    /**
     * Used for the scheduled check. Ignored versions are filtered out, no dialog is shown, only
     * the broadcast is sent, and failures are dropped silently.
     */
    private UpdateManager2.UpdateListener backgroundCheckCallback = new UpdateManager2.UpdateListener() {
        @Override
        public void onSuccess(final UpdateInfo updateInfo) {
            UpdateManager.this.updateInfo = updateInfo;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (applyUpdateState(true)) {
                        broadcastReady();
                    }
                }
            });
        }

        @Override
        public void onFailure() {
        }
    };
    /**
     * Used by the silent check from createForActivity. It filters ignored versions and shows the
     * dialog only when an activity was given.
     */
    private UpdateManager2.UpdateListener readyCallback = new UpdateManager2.UpdateListener() {        @Override
    public void onSuccess(final UpdateInfo updateInfo) {
        UpdateManager.this.updateInfo = updateInfo;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (applyUpdateState(true)) {
                    if (activity != null) {
                        postShowDialog();
                    }
                    broadcastReady();
                }
            }
        });
    }

        @Override
        public void onFailure() {
        }
    };

    /**
     * Used by the factories, so activity must be non-null for the dialog paths that dereference
     * it.
     */
    private UpdateManager(Activity activity, UpdateDismissListener listener) {
        this.activity = activity;
        this.listener = listener;
        init(activity);
    }

    /**
     * A non-Activity context leaves activity null and listener null; the dialog paths then must
     * not be reached.
     */
    public UpdateManager(Context context) {
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        init(context);
    }

    private void broadcastStop() {
        Intent intent = new Intent(UpdateConstants.ACTION_NO_UPDATE);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    /**
     * Prefers restoring a saved update when preferences report one; otherwise it runs a silent
     * check.
     */
    public static UpdateManager create(Activity activity, UpdateDismissListener listener) {
        UpdatePreferences prefs = new UpdatePreferences(activity);
        if (prefs.needsUpdate()) {
            return createWithRestore(activity, listener);
        } else {
            return createForActivity(activity, listener);
        }
    }

    /**
     * Rebuilds an UpdateInfo with type 1 from the stored fields and shows the dialog without
     * asking the server. It skips applyUpdateState, so the ignored-version filter does not apply
     * here.
     */
    private void loadSavedUpdate() {
        if (prefs.hasNewVersion()) {
            updateInfo = new UpdateInfo(1, prefs.isForceUpdate(), prefs.getApkSize(),
                    prefs.getApkMd5(), prefs.getDescription(), prefs.getVersionCode(), prefs.getVersionName());
            postShowDialog();
        }
    }

    /**
     * Checks whether the update package should be used directly
     * or downloaded again for installation.
     */
    private void startInstall() {
        // Reached from the dialog's permission grant, so a null updateInfo means there is nothing
        // to install.
        if (updateInfo == null) {
            return;
        }
        if (!isBusy()) {
            File apk = findApkByMd5(updateInfo.md5);
            if (apk == null) {
                // The activity is opened first because openDownloadActivity also registers
                // downloadReceiver, so broadcasts from the task just started are caught.
                openDownloadActivity();
                updater.startDownloadTask(updateInfo, UpdateConstants.DOWNLOAD_DIR);
            } else {
                Context context = this.activity;
                if (context == null) {
                    context = appContext;
                }
                // A cached file matching the MD5 is handed to PermissionHelper instead of being
                // downloaded again. It falls back to the application context when no activity is
                // held.
                new PermissionHelper(context).requestFileAccess(appContext.getString(AppStrings.ALLOW_FILE_ACCESS), apk, null, null);
            }
        } else {
            // A download is already running, so only its progress screen is reopened.
            openDownloadActivity();
        }
        // Both paths report to the listener with updateInfo.forced as the first argument and false
        // for canceled.
        notifyListener(updateInfo.forced, false);
    }

    /**
     * Reached after the user grants file access in showPermissionDialog. It calls
     * startDownloadTask with null instead of an UpdateInfo.
     */
    private void retryDownload() {
        openDownloadActivity();
        updater.startDownloadTask(null, UpdateConstants.DOWNLOAD_DIR);
    }

    private static void clearBusy() {
        busy = false;
    }

    /**
     * Hashes every plain file in DOWNLOAD_DIR and returns the first whose MD5 equals the given
     * one. It returns null when md5 is null, when the directory can't be listed, or when nothing
     * matches.
     */
    private File findApkByMd5(String md5) {
        if (md5 == null) {
            return null;
        }
        File dir = new File(UpdateConstants.DOWNLOAD_DIR);
        File[] children = dir.listFiles();
        if (children != null) {
            for (File file : children) {
                if (file.isDirectory()) {
                    continue;
                }
                String fileMd5 = CacheUtils.fileMd5(file);
                if (fileMd5 != null && fileMd5.equals(md5)) {
                    return file;
                }
            }
        }
        return null;
    }

    public static long defaultSize(long size) {
        // A size of 0 becomes 2 * 1024 * 1024 = 2097152 bytes, so the dialog still shows a size;
        // any other value, negative included, passes through.
        return (size == 0) ? 2 * 1024 * 1024 : size;
    }

    /**
     * User chose to ignore update, store it into preferences
     * so does not show related dialog next time.
     */
    private void skipVersion() {
        // Only optional updates are recorded as ignored, and background checks then skip this
        // version code and lower. A forced update is never recorded, yet the listener is still
        // told it was canceled.
        if (!updateInfo.forced) {
            prefs.setIgnoredVersionCode(updateInfo.versionCode);
        }
        notifyListener(updateInfo.forced, true);
    }

    private void init(Context context) {
        handler = new WeakHandler(this);
        // The application context is kept so the receiver and broadcasts don't hold on to an
        // activity.
        appContext = context.getApplicationContext();
        prefs = new UpdatePreferences(context);
        updater = UpdateManager2.getInstance(appContext);
    }

    private void openDownloadActivity() {
        Intent intent = new Intent(appContext, DownloadActivity.class);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);
        IntentFilter filter = new IntentFilter();
        filter.addAction(UpdateConstants.ACTION_UPDATE_PROGRESS_CHANGE);
        filter.addAction(UpdateConstants.ACTION_UPDATE_STATE_CHANGE);
        LocalBroadcastManager.getInstance(appContext).registerReceiver(downloadReceiver, filter);
    }

    private static boolean isBusy() {
        return busy;
    }

    public static UpdateManager createAndCheck(Activity activity, UpdateDismissListener listener) {
        UpdateManager mgr = new UpdateManager(activity, listener);
        mgr.checkAndStart();
        return mgr;
    }

    private void postShowDialog() {
        // Goes through the handler so showUpdateDialog runs in handleMessage, after the calling
        // callback returns.
        Message msg = Message.obtain();
        msg.what = MSG_SHOW_NEW_VERSION_INFO;
        handler.sendMessage(msg);
    }

    private void notifyListener(boolean isUpdated, boolean canceled) {
        if (listener != null) {
            listener.onDismissed(isUpdated, canceled);
        }
    }

    /**
     * Returns true only for type 1 that is not filtered out, after copying all its fields into
     * preferences. With background true and an ignored code of 12, remote code 12 returns false
     * and 13 proceeds. Type 0 stores version code 0, and null or other types return false.
     */
    private boolean applyUpdateState(boolean background) {
        if (updateInfo != null) {
            if (updateInfo.type == 1) {
                if (background && updateInfo.versionCode <= prefs.getIgnoredVersionCode()) {
                    return false;
                }
                // Store new version info into preferences.
                prefs.setVersionCode(updateInfo.versionCode);
                prefs.setVersionName(updateInfo.versionName);
                prefs.setApkMd5(updateInfo.md5);
                prefs.setApkSize(updateInfo.size);
                prefs.setDescription(updateInfo.description);
                prefs.setForceUpdate(updateInfo.forced);
                return true;
            } else if (updateInfo.type == 0) {
                prefs.setVersionCode(0);
            }
        }
        return false;
    }

    /**
     * Set the update interface of application program.
     *
     * @param context activity or application context.
     * @param provider provider instance.
     */
    public static void setUpdateProvider(Context context, UpdateProvider provider) {
        UpdateManager2.getInstance(context).setUpdateProvider(provider);
    }

    private void showLoading() {
        // The dialog is created once and reused until dismissLoading clears it; an activity is
        // required.
        if (dialog == null) {
            dialog = new LoadingDialog(activity, R.style.LoadingDialog);
        }
        dialog.show();
    }

    public static void showNotification(Context context, int updateState) {
        showNotificationWithProgress(context, updateState, -1);
    }

    /**
     * State 0 gives an ongoing, uncleared notification whose text includes the progress when it is
     * 0 or above; -1 from showNotification gives the plain downloading text. States 2 and 3 give
     * failure texts, and other states give empty text, all auto-cancelled.
     */
    public static void showNotificationWithProgress(Context context, int updateState, int progress) {
        int flags;
        String text;
        String title;
        if (updateState == 0) {
            // A running download is ongoing and can't be cleared; the other states auto-cancel.
            flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
            if (progress >= 0) {
                text = context.getString(AppStrings.UPDATE_DOWNLOADING_WITH_PROGRESS, progress);
            } else {
                text = context.getString(AppStrings.UPDATE_DOWNLOADING);
            }
        }else if (2 == updateState) {
            flags = Notification.FLAG_AUTO_CANCEL;
            text = context.getString(AppStrings.UPDATE_DOWNLOAD_FAILED);
        } else if (3 == updateState) {
            flags = Notification.FLAG_AUTO_CANCEL;
            text = context.getString(AppStrings.UPDATE_FILE_ERROR);
        } else {
            flags = Notification.FLAG_AUTO_CANCEL;
            text = "";
        }

        title = context.getResources().getString(AppStrings.APP_NAME);
        // The tap opens the main activity with extras for the source (1002) and the update state.
        // FLAG_CANCEL_CURRENT replaces the previous pending intent for request code 1001, so the
        // latest state is delivered.
        Class<?> main = ToastHelper.getApplication().getMainActivityClass();
        PendingIntent pendingIntent = null;
        if (main != null) {
            Intent intent = new Intent(context, main);
            intent.putExtra("extra.from", 1002);
            intent.putExtra("extra.UPDATE_STATE", updateState);
            pendingIntent = PendingIntent.getActivity(context, 1001, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        // The fixed id 1001 and tag "update" make every call replace the same notification, which
        // is the one state 1 cancels.
        NotificationUtils.NotificationConfig config = new NotificationUtils.NotificationConfig(
                text,
                title,
                text,
                pendingIntent,
                1001,
                "update"
        );
        config.notificationFlags = flags;
        // Sound is off so frequent progress refreshes stay silent.
        config.playSound = false;

        NotificationUtils.showNotification(context, config);

    }

    private void showNoNewVersion() {
        // Skipped when the activity is finishing, since a dialog can't be shown on it.
        if (activity.isFinishing()) {
            return;
        }
        dismissLoading();
        DialogHelper.showMessage(activity, AppStrings.UPDATE_NOT_AVAILABLE);
    }

    /**
     * Shows a dialog that offers to run the update check again
     * after it failed.
     */
    private void showRetryDialog() {
        if (activity.isFinishing()) {
            return;
        }
        dismissLoading();
        // OK reruns checkAndStart, which shows the loading dialog again and repeats the busy and
        // network checks.
        DialogHelper.showConfirmFromRes(
                activity, AppStrings.UPDATE_ERROR,
                AppStrings.UPDATE_CHECK_FAILED, AppStrings.OK,
                new BaseDialog.ButtonClickListener() {
                    @Override
                    public boolean onClick(View v) {
                        checkAndStart();
                        return true;
                    }
                });
    }

    public static UpdateManager createWithRestore(Activity activity, UpdateDismissListener listener) {
        UpdateManager mgr = new UpdateManager(activity, listener);
        mgr.loadSavedUpdate();
        return mgr;
    }

    private void showUpdateDialog() {
        // Guarded because the handler message can arrive after the activity began finishing or
        // before any info was stored.
        if (activity.isFinishing() || updateInfo == null) {
            return;
        }
        dismissLoading();
        String message;
        // A blank versionName selects a fixed message. Otherwise the version name and size are
        // formatted in, with defaultSize covering a size of 0.
        if (StringUtils.isBlank(updateInfo.versionName)) {
            message = activity.getString(AppStrings.UPDATE_GOT_NO_REMOTE_VERSION);
        } else {
            message = activity.getString(AppStrings.UPDATE_PERMISSION_REQUIRED,
                    updateInfo.versionName, StringUtils.formatSize(defaultSize(updateInfo.size)));
        }
        // Both the Update now button and runPendingAction run this request, and only a granted
        // file access continues to startInstall.
        pendingAction = new PendingAction() {
            @Override
            public void execute() {
                new PermissionHelper(activity).requestFileAccess(appContext.getString(AppStrings.ALLOW_FILE_ACCESS), null,
                        new Action<File>() {
                            @Override
                            public void onAction(File data) {
                                startInstall();
                            }
                        }, null);
            }
        };

        Dialog dialog = DialogHelper.showDialog(
                activity, false,
                appContext.getResources().getString(AppStrings.ALLOW_FILE_ACCESS),
                message + "\n\n" + updateInfo.description, true,
                appContext.getResources().getString(AppStrings.UPDATE_NOW),
                appContext.getResources().getString(AppStrings.UPDATE_CANCEL),
                new BaseDialog.ButtonClickListener() {
                    @Override
                    public boolean onClick(View v) {
                        if (pendingAction != null) {
                            pendingAction.execute();
                        }
                        return true;
                    }
                },
                new BaseDialog.ButtonClickListener() {
                    @Override
                    public boolean onClick(View v) {
                        skipVersion();
                        return true;
                    }
                }
        );
        // Backing out of the dialog counts as declining, the same as the cancel button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                skipVersion();
            }
        });
        dialog.show();
    }

    private static void setBusy() {
        busy = true;
    }

    /**
     * Silent check: needs Wi-Fi, no toast when busy, and a dialog only if a new version is found.
     */
    public static UpdateManager createForActivity(Activity activity, UpdateDismissListener listener) {
        UpdateManager mgr = new UpdateManager(activity, listener);
        mgr.checkSilently();
        return mgr;
    }

    /**
     * Background check without an activity; its callback broadcasts but shows nothing.
     */
    public static UpdateManager createForBackground(Context context) {
        UpdateManager mgr = new UpdateManager(context);
        mgr.checkInBackground();
        return mgr;
    }

    /**
     * Shows a loading dialog and checks for an update on user request.
     */
    private void checkAndStart() {
        // The loading dialog appears before the checks so the user sees a response. It is
        // dismissed at once if canProceed refuses.
        showLoading();
        if (!canProceed(true)) {
            dismissLoading();
            return;
        }
        updater.downloadWithListener(checkCallback);
    }

    /**
     * Only checks update if Wi-Fi is available and no download is running.
     */
    private void checkSilently() {
        // A false result here returns quietly, since canProceed shows a toast only for manual
        // checks.
        if (!(canProceed(false))) {
            return;
        }
        updater.checkNow(readyCallback);
    }

    private void checkInBackground() {
        if (!(canProceed(false))) {
            return;
        }
        // Hands the background callback and a value of 8.0 to UpdateManager2's scheduler.
        updater.scheduleCheck(backgroundCheckCallback, 8.0);
    }

    private void dismissLoading() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field makes the next showLoading build a fresh dialog.
            this.dialog = null;
        }
    }


    /**
     * Determines whether we should proceed by the current
     * state and network status.
     *
     * @param manual check manual
     * @return whether check can proceeded.
     */
    private boolean canProceed(boolean manual) {
        // A running download blocks every new check; only a manual one tells the user why.
        if (isBusy()) {
            if (manual) {
                ToastHelper.showShortToastRes(AppStrings.UPDATE_RUNNING);
            }
            return false;
        }
        // A manual check accepts any network, while silent and background checks need Wi-Fi.
        if (!(manual ? NetworkUtils.isNetworkAvailable(appContext)
                : NetworkUtils.isWifiAvailable(appContext))) {
            return false;
        }
        return true;
    }

    private void broadcastReady() {
        Intent intent = new Intent(UpdateConstants.ACTION_NEW_UPDATE);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent);
    }

    /**
     * Runs the stored action once and clears it, so a second call does nothing until a dialog
     * stores a new one.
     */
    public void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.execute();
            pendingAction = null;
        }
    }

    /**
     * Asks for file access again. On grant it calls retryDownload, which reopens the progress
     * screen and restarts the download; an activity is required.
     */
    public void showPermissionDialog() {
        if (activity.isFinishing()) {
            return;
        }
        pendingAction = new PendingAction() {
            @Override
            public void execute() {
                new PermissionHelper(activity).requestFileAccess(activity.getString(AppStrings.ALLOW_FILE_ACCESS), null,
                        new Action<File>() {
                            @Override
                            public void onAction(File data) {
                                retryDownload();
                            }
                        }, null);
            }
        };
        Dialog dialog = DialogHelper.showDialog(
                activity, false,
                null,
                activity.getString(AppStrings.DOWNLOAD_PERMISSION_MESSAGE), true,
                activity.getString(AppStrings.UPDATE_NOW),
                null,
                new BaseDialog.ButtonClickListener() {
                    @Override
                    public boolean onClick(View v) {
                        if (pendingAction != null) {
                            pendingAction.execute();
                        }
                        return true;
                    }
                },
                null

        );
        dialog.show();
    }

    //=========================================================================
    //                      Interface: WeakHandler.WeakHandlerCallback
    //=========================================================================
    @Override
    public void handleMessage(Message msg) {
        // Message ids not listed here are ignored.
        switch (msg.what) {
            case MSG_SHOW_NEW_VERSION_INFO:
                showUpdateDialog();
                break;
            case MSG_CHECK_FAILED:
                showRetryDialog();
                break;
            case MSG_NO_NEW_VERSION:
                showNoNewVersion();
                break;
        }
    }

    /**
     * Reports the end of the update prompt. DownloadActivity implements it by finishing itself.
     */
    public interface UpdateDismissListener {

        void onDismissed(boolean isUpdated, boolean canceled);
    }

    /**
     * Deferred file access request stored in pendingAction until a button or runPendingAction
     * triggers it.
     */
    private interface PendingAction {
        void execute();
    }


}
