/*
 * Drives the backup and restore screen. Each button first checks login or user readiness and the
 * network, then asks for confirmation and requests the needed permissions. Only after that does
 * BackupManager run the job. Its callbacks do not touch views themselves: they post numbered
 * messages to the inherited handler, and handleMessage updates progress, shows result dialogs and
 * records the finish time on the current User. The last-operation label uses the user's local
 * backup and restore times, or asks the server when neither time is newer. The title bar's
 * settings button picks the auto-backup interval, which is kept in AppSettings.
 */
package com.dorreno.ipm.module.backup;

import android.Manifest;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.base.TitleBar;
import com.dorreno.commonui.base.WebViewActivity;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.ipm.activity.base.DataRefreshActivity;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.contacts.UpdateChecker;
import com.dorreno.ipm.model.SimpleType;
import com.dorreno.ipm.model.User;
import com.dorreno.ipm.module.account.AccountManager;
import com.dorreno.ipm.request.LastOperateRequest;
import com.yanzhenjie.permission.Action;

import app.http.HttpRequest;
import app.http.ResponseCallback;
import app.util.NetworkUtils;
import app.util.lunar.DateFormatUtils;
import app.intent.DialogHelper;
import app.permission.dialog.PermissionHelper;

import java.util.List;

import org.json.JSONObject;

public class BackupActivity extends DataRefreshActivity implements TitleBar.RightClickListener {

    /**
     * Runs the actual backup and restore work and reports back through the two callback objects
     * below.
     */
    private BackupManager backupManager;

    private CheckBox addContactsBox;

    private TextView lastTimeText;

    private TextView autoBackupText;

    private View warningLayout;

    /**
     * Carries the formatted progress text from onMessage to the handler, because
     * MSG_WHAT_PROGRESS_MESSAGE is posted without a payload.
     */
    private String progressMessage;

    /**
     * Last backup time from the server, in milliseconds; it is set only by the server query in
     * refreshLastBackupTime.
     */
    private long serverBackupTime;

    private AppSettings settings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setRightButton(R.drawable.settings, this);
        backupManager = new BackupManager(this);
        settings = new AppSettings(this);
        initViews();
        // Delayed so the hint dialog appears after the screen has been laid out; it is skipped
        // when the user already has a backup or restore on record.
        handler.sendEmptyMessageDelayed(MSG_WHAT_MANUAL_BACKUP_HINT, 300);
    }

    @Override
    public void onRightClick() {
        com.dorreno.ipm.reminder.DialogHelper.showArrayTypeDialog(this,
                R.string.auto_backup_interval,
                R.array.arr_auto_backup_days,
                this::applyAutoBackupInterval);
    }

    /**
     * The chosen item's id is used as an index into the parallel integer array of day counts. For
     * example, id 2 stores daysNum[2], and an id past the end of the array leaves the setting
     * unchanged. The hint and label are refreshed either way.
     */
    private void applyAutoBackupInterval(Bundle bundle) {
        SimpleType type = (SimpleType) bundle.getSerializable("extra.simple_type");
        int[] daysNum = getResources().getIntArray(R.array.arr_auto_backup_days_num);
        if (type.getId() < daysNum.length) {
            settings.setAutoBackupDays(daysNum[type.getId()]);
        }
        showManualBackupHint();
        refreshAutoBackupText();
    }

    /**
     * A positive day count shows the interval and, 300 ms later, a one-time dialog; zero or less
     * shows the feature as closed. This also runs from initViews, so the delayed dialog can fire
     * when the screen opens.
     */
    private void refreshAutoBackupText() {
        int days = settings.getAutoBackupDays();
        if (days > 0) {
            autoBackupText.setText(String.format("%s %s", getString(R.string.auto_backup), getString(R.string.auto_backup_days, days)));
            ToastHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    com.dorreno.ipm.reminder.DialogHelper.showOnceDialog(BackupActivity.this);
                }
            }, 300);
        } else {
            autoBackupText.setText(String.format("%s %s", getString(R.string.auto_backup), getString(R.string.closed)));
        }
    }

    // Handler message codes
    private static final int MSG_WHAT_PROGRESS = 0;

    private static final int MSG_WHAT_ERROR_BACKUP = 1;

    private static final int MSG_WHAT_SUCCESS_BACKUP = 2;

    private static final int MSG_WHAT_ERROR_RESTORE = 3;

    private static final int MSG_WHAT_SUCCESS_RESTORE = 4;

    private static final int MSG_WHAT_PROGRESS_MESSAGE = 5;

    private static final int MSG_WHAT_UPDATE_LAST_DATE = 6;

    private static final int MSG_WHAT_MANUAL_BACKUP_HINT = 7;

    /**
     * Turns backup progress into handler messages: arg1 carries the error code or progress value,
     * and finishing is reported as MSG_WHAT_SUCCESS_BACKUP so that handleMessage can check for
     * 100.
     */
    private BackupManager.BackupCallback backupListener = new BackupManager.BackupCallback() {
        @Override
        public void onError(int err) {
            handler.obtainMessage(MSG_WHAT_ERROR_BACKUP, err, 0).sendToTarget();
        }

        @Override
        public void onProgress(int progress) {
            handler.obtainMessage(MSG_WHAT_PROGRESS, progress, 0).sendToTarget();
        }

        @Override
        public void onMessage(String message) {
            progressMessage = getString(R.string.something_doing, message);
            handler.obtainMessage(MSG_WHAT_PROGRESS_MESSAGE).sendToTarget();
        }

        @Override
        public void onFinished(int progress) {
            handler.obtainMessage(MSG_WHAT_SUCCESS_BACKUP, progress, 0).sendToTarget();
        }
    };

    /**
     * Same as backupListener, except that errors and finishing are sent as the restore message
     * codes, so they get restore-specific dialogs.
     */
    private BackupManager.BackupCallback restoreListener = new BackupManager.BackupCallback() {
        @Override
        public void onError(int err) {
            handler.obtainMessage(MSG_WHAT_ERROR_RESTORE, err, 0).sendToTarget();
        }

        @Override
        public void onProgress(int progress) {
            handler.obtainMessage(MSG_WHAT_PROGRESS, progress, 0).sendToTarget();
        }

        @Override
        public void onMessage(String message) {
            progressMessage = getString(R.string.something_doing, message);
            handler.obtainMessage(MSG_WHAT_PROGRESS_MESSAGE).sendToTarget();
        }

        @Override
        public void onFinished(int progress) {
            handler.obtainMessage(MSG_WHAT_SUCCESS_RESTORE, progress, 0).sendToTarget();
        }
    };

    protected void initViews() {
        titleBar.setTitle(R.string.backup_restore);
        warningLayout = findViewById(R.id.warning_layout);
        // The data-safety warning stays visible until it has been tapped once; tapping opens the
        // help page and stores the flag.
        warningLayout.setVisibility(new AppSettings(this).isDataSafeTipShown() ? View.GONE : View.VISIBLE);
        warningLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.launch(BackupActivity.this, null,
                        getString(R.string.help_detail_url, 16), true);
                new AppSettings(BackupActivity.this).setDataSafeTipShown();
                warningLayout.setVisibility(View.GONE);
            }
        });
        addContactsBox = (CheckBox) findViewById(R.id.check_add);
        lastTimeText = (TextView) findViewById(R.id.last_time);
        refreshLastBackupTime();

        autoBackupText = (TextView) findViewById(R.id.auto_backup);
        refreshAutoBackupText();

        findViewById(R.id.btn_backup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Backup needs a logged-in user, but restore below uses the separate
                // checkUserReady test.
                if (!com.dorreno.ipm.reminder.DialogHelper.checkLoggedIn(BackupActivity.this)) return;
                if (!NetworkUtils.checkNetwork(BackupActivity.this)) return;
                confirmBackup();
            }
        });

        findViewById(R.id.btn_restore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!com.dorreno.ipm.reminder.DialogHelper.checkUserReady(BackupActivity.this)) return;
                if (!NetworkUtils.checkNetwork(BackupActivity.this)) return;
                confirmRestore();
            }
        });
    }

    /**
     * Chooses whichever local time is strictly newer and positive. For example, a backup at 2000
     * and a restore at 1000 shows the backup date. When the two are equal, which includes both
     * being 0, the server is asked instead.
     */
    private void refreshLastBackupTime() {
        // Returning here also protects the User.getCurrent() calls below, which assume a user
        // exists.
        if (!AccountManager.isLoggedIn()) return;
        long last = User.getCurrent().lastBackupTime;
        long lastRestore = User.getCurrent().lastRestoreTime;
        if (last > 0 && last > lastRestore) {
            lastTimeText.setText(getString(R.string.last_operation_text, DateFormatUtils.formatYmd(last), getString(R.string.backup)));
        } else if (lastRestore > 0 && lastRestore > last) {
            lastTimeText.setText(getString(R.string.last_operation_text, DateFormatUtils.formatYmd(lastRestore), getString(R.string.restore)));
        } else {
            // No local record: ask the server for the last backup time
            HttpRequest request = new LastOperateRequest();
            request.setCallback(new ResponseCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // The server value is multiplied by 1000 to get milliseconds; a missing
                        // field or a parse error leaves the label as it was.
                        serverBackupTime = response.getLong("baktime") * 1000;
                        handler.sendEmptyMessage(MSG_WHAT_UPDATE_LAST_DATE);
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onError(int err) {

                }

                @Override
                public void onFailure(String reason) {

                }
            });
            request.addParam("token", new AppSettings(this).getToken());
            request.enqueue(this);
        }
    }

    private void showManualBackupHint() {
        User user = User.getCurrent();
        // The hint is shown only when there is no user, or when the user has neither a backup time
        // nor a restore time on record.
        if (user != null && (user.lastBackupTime > 0 || user.lastRestoreTime > 0)) return;
        DialogHelper.showMessage(this, R.string.window_msg_manual_before_auto_backup);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_WHAT_PROGRESS:
                showProgress(msg.arg1);
                break;

            case MSG_WHAT_PROGRESS_MESSAGE:
                showLoadingMessage(progressMessage);
                break;

            case MSG_WHAT_ERROR_BACKUP:
                dismissLoading();
                // -3000 shows the not-enough-money message and -2 comes from the permission-denied
                // path in startBackup; any other code shows the generic failure.
                if (msg.arg1 == -3000) {
                    DialogHelper.showMessage(this, R.string.window_msg_no_enough_money);
                } else if (msg.arg1 == -2) {
                    DialogHelper.showMessage(this, R.string.toast_permission_denied);
                } else {
                    DialogHelper.showMessage(this, R.string.window_msg_backup_fail);
                }
                break;

            case MSG_WHAT_SUCCESS_BACKUP:
                dismissLoading();
                // Only a final progress of 100 counts as success; any other value is reported as a
                // failed backup. The new time is saved before refreshLastBackupTime runs, so the
                // label then takes the local branch.
                if (msg.arg1 == 100) {
                    DialogHelper.showMessage(this, R.string.window_msg_backup_complete);
                    User.getCurrent().lastBackupTime = System.currentTimeMillis();
                    User.getCurrent().insertOrUpdate();
                    refreshLastBackupTime();
                } else {
                    DialogHelper.showMessage(this, R.string.window_msg_backup_fail);
                }
                break;

            case MSG_WHAT_ERROR_RESTORE:
                dismissLoading();
                // Restore has two extra codes: -1 shows the old-version message and -4000 the
                // permission message. -2 again comes from a denied permission request.
                if (msg.arg1 == -1) {
                    DialogHelper.showMessage(this, R.string.window_msg_version_old);
                } else if (msg.arg1 == -3000) {
                    DialogHelper.showMessage(this, R.string.window_msg_no_enough_money);
                } else if (msg.arg1 == -4000) {
                    DialogHelper.showMessage(this, R.string.window_msg_permission_denied);
                } else if (msg.arg1 == -2) {
                    DialogHelper.showMessage(this, R.string.toast_permission_denied);
                } else {
                    DialogHelper.showMessage(this, R.string.window_msg_restore_fail);
                }
                break;

            case MSG_WHAT_SUCCESS_RESTORE:
                dismissLoading();
                // As with backup, only 100 counts as success, and the restore time is saved before
                // the label is refreshed.
                if (msg.arg1 == 100) {
                    DialogHelper.showMessage(this, R.string.window_msg_restore_complete);
                    User.getCurrent().lastRestoreTime = System.currentTimeMillis();
                    User.getCurrent().insertOrUpdate();
                    refreshLastBackupTime();
                } else {
                    DialogHelper.showMessage(this, R.string.window_msg_restore_fail);
                }
                break;

            case MSG_WHAT_UPDATE_LAST_DATE:
                // A server time of zero or less leaves the label unchanged.
                if (serverBackupTime > 0) {
                    lastTimeText.setText(getString(R.string.last_operation_text, DateFormatUtils.formatYmd(serverBackupTime), getString(R.string.backup)));
                }
                break;

            case MSG_WHAT_MANUAL_BACKUP_HINT:
                showManualBackupHint();
                break;
        }
    }

    private void confirmBackup() {
        DialogHelper.showOkDialog(this,
                R.string.window_msg_backup_hint,
                new BaseDialog.ButtonClickListener() {
                    @Override
                    public boolean onClick(View v) {
                        startBackup();
                        return true;
                    }
                });
    }

    private void confirmRestore() {
        DialogHelper.showOkDialog(this,
                R.string.window_msg_restore_hint,
                new BaseDialog.ButtonClickListener() {
                    @Override
                    public boolean onClick(View v) {
                        // The checkbox is read when the dialog is confirmed, not when the restore
                        // button is pressed.
                        startRestore(addContactsBox.isChecked());
                        return true;
                    }
                });
    }

    private void startBackup() {
        // The loading dialog is shown before permissions are requested; both permission outcomes
        // end up posting a message that dismisses it.
        showDialogWithId(R.string.backup_doing, true);
        new PermissionHelper(this).requestPermissionsAndNotify(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                backupManager.backupWithPermission(backupListener);
            }
        }, new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                handler.obtainMessage(MSG_WHAT_ERROR_BACKUP, -2, 0).sendToTarget();
            }
        }, false, Manifest.permission.READ_CONTACTS);
    }

    private void startRestore(final boolean addContacts) {
        // When showUpdateIfRequired returns false, the restore is abandoned before any loading
        // dialog or permission request. The same permission set is passed to it as to the request
        // below.
        if (!UpdateChecker.showUpdateIfRequired(this, new String[]{
                Manifest.permission.READ_CONTACTS,
                addContacts ? Manifest.permission.WRITE_CONTACTS : null,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_SMS
        })) {
            return;
        }

        showDialogWithId(R.string.restore_doing, true);
        new PermissionHelper(this).requestPermissionsAndNotify(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                backupManager.restoreWithPermission(addContacts, restoreListener);
            }
        }, new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                handler.obtainMessage(MSG_WHAT_ERROR_RESTORE, -2, 0).sendToTarget();
            }
        }, false, Manifest.permission.READ_CONTACTS,
                addContacts ? Manifest.permission.WRITE_CONTACTS : null,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_SMS);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_backup;
    }

}
