/*
 * Screen that backs up and restores the signed-in user's data through a BackupEngine built in
 * onCreate. Each button first checks the network, then asks for confirmation; restore also asks
 * whether to include contacts before calling the engine. Engine callbacks never touch views
 * directly: they post numbered messages to the inherited handler, and handleMessage updates the
 * progress dialog or shows the result. A successful backup or restore stamps the current time on
 * the current User, saves it and refreshes the last-time label.
 */
package com.android.IPM.module.backup;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.IPM.R;
import com.android.IPM.activity.base.BaseActivity;
import com.android.IPM.model.User;
import com.android.IPM.module.account.AccountHelper;
import com.android.IPM.util.NavigationHelper;
import com.android.common.utils.NetworkUtils;
import com.android.common.utils.TimeUtils;
import com.android.common.utils.dialog.DialogUtils;
import com.android.common.widget.OnButtonClickListener;

public class BackupActivity extends BaseActivity {

    private TextView lastTimeText;

    /**
     * Created once in onCreate and shared by both flows.
     */
    BackupEngine backupEngine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        backupEngine = new BackupEngine(this);

        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_backup;
    }

    protected void initViews() {
        titleBar.setTitle("备份还原");
        lastTimeText = (TextView) findViewById(R.id.last_time);
        // Fills the label before any operation, so a returning user sees the newer of their last
        // backup and last restore.
        refreshLastTime();

        ((Button) findViewById(R.id.btn_backup)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no network, the click does nothing further; whatever checkNetwork shows is
                // the only feedback.
                if (NetworkUtils.checkNetwork(BackupActivity.this)) {
                    confirmBackup();
                }
            }
        });
        ((Button) findViewById(R.id.btn_restore)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (NetworkUtils.checkNetwork(BackupActivity.this)) {
                    confirmRestore();
                }
            }
        });
    }

    /**
     * Shows only the newer of the two stored times, e.g. backup 1000 and restore 500 shows the
     * backup text. If both are equal, including both 0, or no one is logged in, the label keeps
     * its current text.
     */
    private void refreshLastTime() {
        if (AccountHelper.isLoggedIn()) {
            long lastBackupTime = User.getCurrent().lastBackupTime;
            long lastRestoreTime = User.getCurrent().lastRestoreTime;
            if (lastBackupTime > 0 && lastBackupTime > lastRestoreTime) {
                lastTimeText.setText(getString(R.string.last_backup_time, TimeUtils.formatDateTime(lastBackupTime)));
            } else if (lastRestoreTime > 0 && lastRestoreTime > lastBackupTime) {
                lastTimeText.setText(getString(R.string.last_restore_time, TimeUtils.formatDateTime(lastRestoreTime)));
            }
        }
    }

    final void confirmBackup() {
        DialogUtils.showConfirmDialog(this, R.string.window_msg_backup_hint, new OnButtonClickListener() {
            @Override
            public boolean onButtonClick(View v) {
                showProgressDialog("正在备份，请耐心等待…", true);
                // Backup messages: 0 progress, 1 failure, 2 completion and 5 step text, with the
                // code or percentage in arg1.
                backupEngine.backup(new BackupListener() {
                    @Override
                    public void onProgress(int progress) {
                        handler.obtainMessage(0, progress, 0).sendToTarget();
                    }

                    @Override
                    public void onFailure(int code) {
                        handler.obtainMessage(1, code, 0).sendToTarget();
                    }

                    @Override
                    public void onComplete(int code) {
                        handler.obtainMessage(2, code, 0).sendToTarget();
                    }

                    @Override
                    public void onStep(String stepName) {
                        // The step text goes through the shared progressText field because message
                        // 5 carries no payload, so handleMessage shows whatever text was written
                        // last.
                        progressText = "正在" + stepName + "…";
                        handler.obtainMessage(5).sendToTarget();
                    }
                });
                return true;
            }
        });
    }

    final void confirmRestore() {
        DialogUtils.showConfirmDialog(this, R.string.window_msg_restore_hint, new OnButtonClickListener() {
            @Override
            public boolean onButtonClick(View v) {
                // Confirmation leads to a second dialog rather than straight to the engine,
                // because the restore needs the contacts choice.
                confirmRestoreContacts();
                return true;
            }
        });
    }

    /**
     * The yes button restores contacts too and the no button restores without them; both start the
     * same restore flow.
     */
    final void confirmRestoreContacts() {
        DialogUtils.showChoiceDialog(this, false, R.string.window_title_hint, R.string.window_msg_restore_contact, true, R.string.common_yes, R.string.common_no,
                new OnButtonClickListener() {
                    @Override
                    public boolean onButtonClick(View v) {
                        startRestore(true);
                        return true;
                    }
                }, new OnButtonClickListener() {
                    @Override
                    public boolean onButtonClick(View v) {
                        startRestore(false);
                        return true;
                    }
                });
    }

    private void startRestore(boolean restoreContacts) {
        showProgressDialog("正在还原，请耐心等待…", true);
        // Uses 3 and 4 for failure and completion, so handleMessage can tell restore results from
        // backup results; progress (0) and step (5) are shared with backup.
        backupEngine.restore(restoreContacts, new BackupListener() {

            @Override
            public void onProgress(int progress) {
                handler.obtainMessage(0, progress, 0).sendToTarget();
            }

            @Override
            public void onFailure(int code) {
                handler.obtainMessage(3, code, 0).sendToTarget();
            }

            @Override
            public void onComplete(int code) {
                handler.obtainMessage(4, code, 0).sendToTarget();
            }

            @Override
            public void onStep(String stepName) {
                progressText = "正在" + stepName + "…";
                handler.obtainMessage(5).sendToTarget();
            }
        });
    }

    /**
     * Written by onStep callbacks and read by message 5.
     */
    String progressText;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                progressDialog.setProgress(msg.arg1);
                break;
            case 1: // 备份失败
                hideProgressDialog();
                // Failure code -201 shows window_msg_no_enough_money; -102 sends the user to
                // login, returning to this screen, and closes it; any other code shows the generic
                // failure.
                if (msg.arg1 == -201) {
                    DialogUtils.showMessageDialog(this, R.string.window_msg_no_enough_money);
                } else if (msg.arg1 == -102) {
                    NavigationHelper.toLogin(this, BackupActivity.class);
                    finish();
                } else {
                    DialogUtils.showMessageDialog(this, R.string.window_msg_backup_fail);
                }
                break;
            case 2: // 备份完成
                hideProgressDialog();
                // Completion counts as success only when arg1 is exactly 100; any other code
                // reaches the failure dialog even though onComplete was called.
                if (msg.arg1 == 100) {
                    DialogUtils.showMessageDialog(this, R.string.window_msg_backup_complete);
                    // The time is taken when the message is handled and saved at once, so the
                    // label and the stored user stay in step.
                    User.getCurrent().lastBackupTime = System.currentTimeMillis();
                    User.getCurrent().save();
                    refreshLastTime();
                } else {
                    DialogUtils.showMessageDialog(this, R.string.window_msg_backup_fail);
                }
                break;
            case 3: // 还原失败
                hideProgressDialog();
                // Same code handling as backup failure, except that the fallback message is the
                // restore one.
                if (msg.arg1 == -201) {
                    DialogUtils.showMessageDialog(this, R.string.window_msg_no_enough_money);
                } else if (msg.arg1 == -102) {
                    NavigationHelper.toLogin(this, BackupActivity.class);
                    finish();
                } else {
                    DialogUtils.showMessageDialog(this, R.string.window_msg_restore_fail);
                }
                break;
            case 4: // 还原完成
                hideProgressDialog();
                if (msg.arg1 == 100) {
                    DialogUtils.showMessageDialog(this, R.string.window_msg_restore_complete);
                    User.getCurrent().lastRestoreTime = System.currentTimeMillis();
                    User.getCurrent().save();
                    refreshLastTime();
                } else {
                    DialogUtils.showMessageDialog(this, R.string.window_msg_restore_fail);
                }
                break;
            case 5:
                progressDialog.setMessage(progressText);
                break;
        }
    }

}
