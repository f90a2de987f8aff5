/*
 * Shows a download progress dialog while UpdateManager2 fetches an update, and closes itself when
 * the download ends. A local broadcast receiver turns progress and state broadcasts into handler
 * messages, and handleMessage applies them to the progress bar or finishes the activity. onCreate
 * builds the handler and dialog before it registers the receiver, so early broadcasts find both
 * ready. onDestroy unregisters the receiver and dismisses the dialog.
 */
package com.dorreno.commonui.modules.update;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.handler.WeakHandler;
import f.d.res.AppStrings;
import f.d.res.LayoutIds;
import f.d.res.ViewIds;
import app.update.UpdateConstants;

import com.dorreno.commonui.widget.BaseDialog;

public class DownloadActivity extends Activity implements UpdateManager.UpdateDismissListener, WeakHandler.WeakHandlerCallback {
    private WeakHandler handler;
    private ProgressBar progressBar;
    private BaseDialog dialog;
    private UpdateManager2 updater;
    /**
     * Progress broadcasts become what=2 messages. State 0 resets the bar to 0, and states 1, 2 and
     * 3 queue what=1, which finishes the activity. Any other state, including the -1 default for a
     * missing extra, is ignored.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (UpdateConstants.ACTION_UPDATE_PROGRESS_CHANGE.equals(intent.getAction())) {
                int progress = intent.getIntExtra("extra.UPDATE_PROGRESS", 0);
                updateProgress(progress);
            } else if (UpdateConstants.ACTION_UPDATE_STATE_CHANGE.equals(intent.getAction())) {
                int state = intent.getIntExtra("extra.UPDATE_STATE", -1);
                switch (state) {
                    case 0:
                        updateProgress(0);
                        break;
                    case 1:
                    case 2:
                    case 3:
                        handler.sendEmptyMessage(1);
                        break;
                }
            }
        }
    };

    /**
     * Sends the value through the handler rather than touching the bar directly, so handleMessage
     * can drop it once the activity is finishing.
     */
    private void updateProgress(int progress) {
        final Message m = new Message();
        m.what = 2;
        m.arg1 = progress;
        handler.sendMessage(m);
    }

    //=========================================================================
    //                      Interface: WeakHandler.WeakHandlerCallback
    //=========================================================================
    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after finish() would touch a dialog that is being torn down, so
        // they are dropped.
        if (isFinishing()) {
            return;
        }
        switch (msg.what) {
            case 1:
                finish();
                break;
            case 2:
                progressBar.setProgress(msg.arg1);
                break;
        }
    }


    /**
     * Reached through UpdateManager.UpdateDismissListener; the isFinishing check keeps finish()
     * from running twice when the dialog's own dismissal already closed the activity.
     */
    @Override
    public void onDismissed(boolean isUpdated, boolean canceled) {
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        handler = new WeakHandler(this);
        updater = UpdateManager2.getInstance(getApplicationContext());
        final String appName = getString(AppStrings.APP_NAME);
        final String message = getString(AppStrings.DOWNLOAD_MESSAGE, appName);
        dialog = new BaseDialog(this, LayoutIds.DOWNLOAD_CAPTION, LayoutIds.DOWNLOAD_BODY, LayoutIds.DOWNLOAD_BUTTONS);
        progressBar = (ProgressBar) dialog.getRootView().findViewById(ViewIds.PROGRESS_BAR);
        // The "percent" extra sets the bar's starting value, defaulting to 0, before any progress
        // broadcast arrives.
        progressBar.setProgress(intent.getIntExtra("percent", 0));
        final TextView textView = (TextView) dialog.getRootView().findViewById(ViewIds.MESSAGE_TEXT);
        textView.setText(message);
        dialog.setTitle(AppStrings.DOWNLOAD_TITLE);
        // The confirm button, labelled as cancelling, stops the download in UpdateManager2. The
        // cancel button, labelled for background download, does nothing itself, so the download
        // keeps running.
        dialog.setConfirmButton(AppStrings.CANCEL_DOWNLOAD, new BaseDialog.ButtonClickListener() {
            @Override
            public boolean onClick(View v) {
                updater.cancelDownload();
                return true;
            }
        });
        dialog.setCancelButton(AppStrings.BACKGROUND_DOWNLOAD, new BaseDialog.ButtonClickListener() {
            @Override
            public boolean onClick(View v) {
                return true;
            }
        });
        // Any dismissal of the dialog, by either button or otherwise, closes the activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();

        final IntentFilter filter = new IntentFilter();
        filter.addAction(UpdateConstants.ACTION_UPDATE_PROGRESS_CHANGE);
        filter.addAction(UpdateConstants.ACTION_UPDATE_STATE_CHANGE);
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, filter);

        // Only a last state of 2 keeps the activity open. Any other value queues what=1, so the
        // activity finishes right after onCreate returns.
        final int updateState = updater.getLastState();
        if (updateState != 2) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops broadcasts from reaching a destroyed activity, and dismissing the
        // dialog releases its window along with the activity.
        if (downloadReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
