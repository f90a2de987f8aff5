package com.android.IPM.module.update;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.IPM.R;
import com.android.common.widget.OnButtonClickListener;
import com.android.common.widget.WindowDialog;

/**
 * Shows download progress in a dialog. Progress and state arrive as local broadcasts and reach the
 * ProgressBar through the handler, never directly from the receiver.
 */
public class DownloadActivity extends Activity implements DownloadCallback
{
    private ProgressBar progressBar;
    UpdateManager downloader;
    private WindowDialog dialog;
    private int percent;

    /**
     * 更新进度广播接收器
     */
	private BroadcastReceiver progressReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if ("com.android.IPM.action.UPDATE_PROGRESS_CHANGE".equals(intent.getAction()))
			{
				int percent = intent.getIntExtra("extra.UPDATE_PROGRESS", 0);
				updatePercent(percent);
			}
			else if ("com.android.IPM.action.UPDATE_STATE_CHANGE".equals(intent.getAction()))
			{
				int state = intent.getIntExtra("extra.UPDATE_STATE", -1);
				// States 1, 2 and 3 all close the screen and state 0 resets the bar to zero. A
				// missing extra gives -1, which matches no branch and is ignored.
				if (1 == state)
				{
				    handler.sendEmptyMessage(MSG_CANCEL);
				}
				else if (0 == state)
				{
				    updatePercent(0);
				}
				else if (2 == state)
				{
				    handler.sendEmptyMessage(MSG_CANCEL);
				}
				else if (3 == state)
				{
				    handler.sendEmptyMessage(MSG_CANCEL);
				}
			}
		}
	};

    private static final int MSG_CANCEL = 1;
    private static final int MSG_UPDATE_PERCENT = 2;
    UpdateHandler handler;

    /**
     * The value is only posted here; handleMessage applies it to the bar.
     */
    private void updatePercent(int percent)
    {
        this.percent = percent;
        Message msg = new Message();
        msg.what = MSG_UPDATE_PERCENT;
        msg.arg1 = percent;
        handler.sendMessage(msg);
    }

    private void handleMessage(Message msg)
    {
        // Messages that arrive after finish() are dropped, so finish() is not called twice and a
        // closing screen's bar is not updated.
        if (isFinishing())
        {
            return;
        }
        switch (msg.what)
        {
        case MSG_CANCEL:
            finish();
            break;
        case MSG_UPDATE_PERCENT:
           progressBar.setProgress(msg.arg1);
            break;
        }
    }

    @Override
    public void onClosed(boolean needBackground, boolean isError)
    {
        // Guards against a second finish() when this screen is already closing.
        if (!isFinishing())
        {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        percent = getIntent().getIntExtra("percent", 0);
        handler = new UpdateHandler(this);
        downloader = UpdateManager.getInstance(getApplicationContext());

        String progressText = getString(R.string.window_msg_app_downloading, getString(R.string.app_name));

        dialog =
                new WindowDialog(this, R.layout.common_window_head_left, R.layout.window_update_progress,
                        R.layout.common_window_foot_two_button);
        progressBar = (ProgressBar)dialog.getContentView().findViewById(R.id.update_progress);
        TextView label = (TextView)dialog.getContentView().findViewById(R.id.message);
        label.setText(progressText);
        dialog.setTitle(R.string.window_title_app_downloading);
        dialog.setNegativeButton(R.string.window_btn_cancel_download, new OnButtonClickListener()
        {
            @Override
            public boolean onClick(View v)
            {
                downloader.cancel();
                finish();
                return true;
            }
        });

        // Unlike the cancel button, this one does not call downloader.cancel(); it only closes the
        // screen.
        dialog.setPositiveButton(R.string.window_btn_bg_download, new OnButtonClickListener()
        {
            @Override
            public boolean onClick(View v)
            {
                finish();
                return true;
            }
        });
        dialog.show();

        // Registered after progressBar is assigned, so the first progress message always finds the
        // bar set.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.IPM.action.UPDATE_PROGRESS_CHANGE");
        filter.addAction("com.android.IPM.action.UPDATE_STATE_CHANGE");
        LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver, filter);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (progressReceiver != null)
        {
            // Pairs with the registration in onCreate; otherwise LocalBroadcastManager keeps a
            // reference to the destroyed activity.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
        }
        if (dialog != null)
        {
            // Dismissed so the dialog window does not outlive the activity.
            dialog.dismiss();
        }
    }
}
