/*
 * Keeps process-wide state for first-run data setup and for importing system contacts, call logs
 * and SMS, and exposes volatile flags that other threads can poll. init creates the default groups
 * and affair classes once, then runs importHistory; runImport runs only importHistory. Both set
 * importing around the work and broadcast a person refresh afterwards. Call log and SMS are each
 * requested at most once per instance, as permissions allow. The first import takes a separate
 * first-run path recorded in AppSettings.
 */
package com.dorreno.ipm.reminder;

import android.Manifest;
import android.content.Context;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.contacts.ContactImporter;
import com.dorreno.ipm.dao.IpmDao;
import com.yanzhenjie.permission.AndPermission;

import f.d.a.util.LocaleInfo;

/**
 * 通讯录导入管理器
 * 负责联系人、通话记录、短信的初始化导入
 */
public class ContactImportManager {

    private static volatile ContactImportManager instance = null;
    
    private volatile boolean initialized = false;
    private volatile boolean importing = false;
    private volatile boolean callLogImported = false;
    private volatile boolean smsImported = false;
    private volatile boolean permissionChecked = false;
    private volatile boolean importPending = false;
    
    private ContactImportManager() {
    }
    
    public static ContactImportManager getInstance() {
        if (instance == null) {
            synchronized (ContactImportManager.class) {
                if (instance == null) {
                    instance = new ContactImportManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * 执行历史数据导入（通话记录、短信）
     */
    private void importHistory(Context context, boolean showToastOnPermission) {
        // Without contacts permission nothing is imported and no flag changes, not even
        // permissionChecked.
        if (!AndPermission.hasPermissions(context, Manifest.permission.READ_CONTACTS)) {
            if (showToastOnPermission) {
                ToastHelper.showShortToastRes(R.string.toast_permission_lack_init_fail);
            }
            return;
        }
        
        // Past the early return, contacts permission is known to be held, so only call log and SMS
        // can lack permission here.
        boolean hasContactPermission = true;
        boolean hasCallPermission = AndPermission.hasPermissions(context, Manifest.permission.READ_CALL_LOG);
        boolean hasSmsPermission = AndPermission.hasPermissions(context, Manifest.permission.READ_SMS);

        if (showToastOnPermission) {
            if (!(hasContactPermission && hasCallPermission && hasSmsPermission)) {
                ToastHelper.showShortToastRes(R.string.toast_permission_lack_import_history_fail);
            }
        }
        
        // A source is requested only when it is permitted and not yet imported. For example, a
        // first run with call log granted and SMS denied imports the call log; a later runImport
        // after SMS is granted requests SMS alone.
        boolean needImportCallLog = hasCallPermission && !this.callLogImported;
        boolean needImportSms = hasSmsPermission && !this.smsImported;
        
        IpmDao dbManager = IpmDao.getInstance();
        AppSettings appSettings = new AppSettings(context);
        
        // The first-run path uses importSystemContacts and sets importPending, which stays true
        // until a caller clears it through setImportPending. Later runs re-import contacts through
        // ContactImporter before pulling from the system.
        if (!appSettings.isContactDataInitComplete()) {
            this.importPending = true;
            dbManager.importSystemContacts(needImportCallLog, needImportSms);
            appSettings.setContactDataInitComplete();
        } else {
            ContactImporter.importContacts(false, false);
            dbManager.importContactsFromSystem(needImportCallLog, needImportSms);
        }
        // OR keeps each flag true once it is set.
        this.callLogImported = this.callLogImported || needImportCallLog;
        this.smsImported = this.smsImported || needImportSms;

        this.permissionChecked = true;
    }
    
    /**
     * 初始化默认数据（分组、事务分类）和历史数据
     */
    public void init(Context context) {
        if (LocaleInfo.debugLog) {
        }
        
        this.importing = true;
        
        IpmDao dbManager = IpmDao.getInstance();
        AppSettings appSettings = new AppSettings(context);
        
        // Default groups and affair classes are created only once, as recorded by the data-init
        // flag in AppSettings.
        if (!appSettings.isDataInitComplete()) {
            dbManager.createDefaultGroups();
            dbManager.createDefaultOrderClasses();
            appSettings.setDataInitComplete();
        }
        
        importHistory(context, false);
        DialogHelper.broadcastPersonRefresh();
        
        // initialized is set only after the history import and the refresh broadcast have run.
        this.initialized = true;
        this.importing = false;

    }
    
    /**
     * 重新执行历史数据导入
     */
    public void runImport(Context context, boolean showToastOnPermission) {
        this.importing = true;
        importHistory(context, showToastOnPermission);
        DialogHelper.broadcastPersonRefresh();

        this.importing = false;
    }
    
    public boolean isInitialized() {
        return this.initialized;
    }
    
    public boolean isImporting() {
        return this.importing;
    }
    
    public boolean isCallLogImported() {
        return this.callLogImported;
    }
    
    public boolean isImportPending() {
        return this.importPending;
    }
    
    public void setImportPending(boolean pending) {
        this.importPending = pending;
    }
    
    public boolean isPermissionChecked() {
        return this.permissionChecked;
    }
    
    public boolean isSmsImported() {
        return this.smsImported;
    }
}
