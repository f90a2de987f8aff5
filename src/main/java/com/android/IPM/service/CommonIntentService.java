package com.android.IPM.service;

import android.app.IntentService;
import android.content.Intent;

import com.android.IPM.sync.ContactSyncer;
import com.android.IPM.module.account.AccountHelper;
import com.android.IPM.model.User;
import com.android.IPM.module.backup.BackupEngine;
import com.android.IPM.module.backup.BackupListener;
import com.android.common.session.AppSession;

/**
 * IntentService handles each intent on one worker thread, one at a time, so these tasks never run
 * concurrently.
 */
public class CommonIntentService extends IntentService
{

    public CommonIntentService()
    {
        super("CommonIntentService");
    }

    /**
     * Does nothing unless logged in. Only onFinished with status 100 records a backup time on the
     * current user; other statuses and onFailed leave lastBackupTime unchanged.
     */
    public void backupData()
    {
        if (AccountHelper.isLoggedIn())
        {
            new BackupEngine(this).start(new BackupListener()
            {
                @Override
                public void onStarted(int total)
                {
                }
                
                @Override
                public void onProgress(int percent)
                {
                }
                
                @Override
                public void onFinished(int status)
                {
                    if(status== 100){
                    User.getCurrent().lastBackupTime = System.currentTimeMillis();
                    User.getCurrent().save();
                    }
                }
                
                @Override
                public void onFailed(String error)
                {
                }
            });
        }
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // A null intent is ignored, and so is any action not listed below.
        if (intent != null)
        {
            String action = intent.getAction();
            if ("com.android.IPM.action.APP_START".equals(action))
            {
                AppSession.getInstance().onAppStart();
            }
            else if ("com.android.IPM.action.BOOT_COMPLETE".equals(action))
            {
                // 开机广播不做处理
            }
            else if ("com.android.IPM.action.CONTACT_SYNC".equals(action))
            {
                // Contact sync runs only while the session has sync enabled; otherwise the request
                // is dropped.
                if (AppSession.getInstance().syncEnabled)
                {
                    ContactSyncer.sync();
                }
            }
            else if (("com.android.IPM.action.DATA_BACKUP".equals(action)))
            {
                backupData();
            }
        }
    }

}
