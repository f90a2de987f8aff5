/*
 * Application subclass that starts the app's services through static helpers, sets up the push and
 * SMS SDKs on creation, and, on the main process only, hands the rest of start-up to a task posted
 * with a delay. That task runs TamperCheckVerifier.verifySignature and then initAfterCheck, which
 * binds the push alias, applies pending account state and starts the update, SMS, menu and
 * number-lookup setup. Flags live on the application instance and are reached through static
 * methods that cast BaseApplication.getInstance(), so those methods need it to be an
 * LNApplication. It also handles a forgotten lock pattern and asks for a data backup when the app
 * goes to the background.
 */
package com.dorreno.ipm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.smssdk.SMSSDK;

import com.android.IPM.R;
import com.dorreno.commontools.base.BaseApplication;
import com.dorreno.commontools.watch.WatchDogManager;
import com.dorreno.commonui.modules.lockPattern.LockPatternCallback;
import com.dorreno.commonui.modules.lockPattern.LockPatternUtils;
import com.dorreno.commonui.modules.update.UpdateManager;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.ipm.activity.MainTabActivity;
import com.dorreno.ipm.callback.UpdateConfigProvider;
import com.dorreno.ipm.contacts.SyncStateStore;
import com.dorreno.ipm.contacts.TamperCheckVerifier;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.User;
import com.dorreno.ipm.push.PushAliasHelper;
import com.dorreno.ipm.reminder.CommonNumberLoader;
import com.dorreno.ipm.reminder.HomeMenu;
import com.dorreno.ipm.service.CommonIntentService;
import com.dorreno.ipm.service.KeeperService;
import com.dorreno.ipm.service.MainService;
import com.dorreno.ipm.config.SmsConfig;
import com.mob.MobSDK;
import com.mob.pushsdk.MobPush;

import f.d.a.util.LocaleInfo;
import app.task.AppExecutors;
import app.util.BackgroundHandler;
import app.intent.DialogHelper;
import app.intent.IntentHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 自定义Application
 *
 */
public class LNApplication extends BaseApplication implements LockPatternCallback {

    /**
     * 配置Sms模式
     *
     */
    static {
        // Runs when the class loads, before onCreate, so SMS mode is on before any SDK setup.
        SmsConfig.enableSmsMode();
    }

    public static void startCommonService(String action) {
        // Every helper uses the static instance as its context, so they work only once the
        // application object exists.
        Intent i = new Intent(BaseApplication.instance, CommonIntentService.class);
        i.setAction(action);
        IntentHelper.startServiceCompat(BaseApplication.instance, i);
    }

    public static void startCommonServiceWithExtras(String action, Bundle data) {
        Intent i = new Intent(BaseApplication.instance, CommonIntentService.class);
        i.setAction(action);
        if(data != null){
            i.putExtras(data);
        }
        IntentHelper.startServiceCompat(BaseApplication.instance, i);
    }

    public static void startKeeperServiceIfNeeded() {
        // A start is skipped when the service already runs; the action variants below always send
        // their intent so the action is delivered.
        if (IntentHelper.isServiceRunning(KeeperService.class, BaseApplication.instance)) {
            return;
        }
        Intent i = new Intent();
        i.setClass(BaseApplication.instance, KeeperService.class);
        IntentHelper.startServiceCompat(BaseApplication.instance, i);
    }

    public static void startKeeperService(String action) {
        if (LocaleInfo.debugLog) {
            String s = "startKeeperService:" + action;
        }
        Intent i = new Intent();
        i.setClass(BaseApplication.instance, KeeperService.class);
        i.setAction(action);
        IntentHelper.startServiceCompat(BaseApplication.instance, i);
    }

    public static void startKeeperServiceWithExtras(String action, Bundle data) {
        if (LocaleInfo.debugLog) {
            String s = "startKeeperService:" + action;
        }
        Intent i = new Intent();
        i.setClass(BaseApplication.instance, KeeperService.class);
        i.setAction(action);
        if (data != null) {
            i.putExtras(data);
        }
        IntentHelper.startServiceCompat(BaseApplication.instance, i);
    }

    public static void startMainServiceIfNeeded() {
        if (IntentHelper.isServiceRunning(MainService.class, BaseApplication.instance)) {
            return;
        }
        Intent i = new Intent();
        i.setClass(BaseApplication.instance, MainService.class);
        IntentHelper.startServiceCompat(BaseApplication.instance, i);
    }

    public static void startMainService(String action) {
        Intent i = new Intent();
        i.setClass(BaseApplication.instance, MainService.class);
        i.setAction(action);
        IntentHelper.startServiceCompat(BaseApplication.instance, i);
    }

    public static void stopMainService() {
        Intent i = new Intent();
        i.setClass(BaseApplication.instance, MainService.class);
        // releaseResources calls this before closing the database.
        BaseApplication.instance.stopService(i);
    }

    /**
     * Read from other threads through isContactSyncEnabled, hence volatile; it starts true.
     */
    private volatile boolean contactSyncEnabled = true;
    /**
     * Number of outstanding holds; it changes only inside the synchronized
     * updateContactSyncRefCount.
     */
    private static volatile int contactSyncRefCount = 0;
    /**
     * Set from SyncStateStore during deferred start-up and through setLockPatternPending.
     */
    private volatile boolean lockPatternPending = false;
    /**
     * Time in milliseconds of the last backup request; starting at 0 lets the first move to the
     * background back up at once.
     */
    private long lastBackupTime = 0;

    public volatile ArrayList<String> recentKeywords;

    private void initAccountState() {
        SyncStateStore helper = new SyncStateStore(this);
        // Stored state is applied only when SyncStateStore reports some as pending.
        lockPatternPending = helper.hasPendingState();
        if (lockPatternPending) {
            helper.applyPendingState();
        }
    }

    private void scheduleDelayedInit() {
        // Posted 600 ms later, so the signature check and the steps after it run after onCreate
        // has returned.
        BackgroundHandler.postDelayed(this::onDelayedInit, 600);
    }

    public static boolean isContactSyncEnabled() {
        // The cast throws if the application object is not an LNApplication.
        return ((LNApplication) BaseApplication.getInstance()).contactSyncEnabled;
    }

    private void onDelayedInit() {
        // Runs before initAfterCheck in the same task, so the later steps start only after
        // verifySignature returns.
        new TamperCheckVerifier().verifySignature(this);
        initAfterCheck();
    }

    /**
     * The start's steps that follow the signature check.
     */
    void initAfterCheck() {
        PushAliasHelper.bindPushAlias();
        initAccountState();
        startCommonService("ACTION_APP_START");
        UpdateManager.setUpdateProvider(this, new UpdateConfigProvider());
        UpdateManager.createForBackground(this);

        //重置短信模式状态
        SmsConfig.resetSmsState();

        //初始化Home菜单
        HomeMenu.initialize();
        //重新获取号码归属地信息
        CommonNumberLoader.reload();
    }

    /**
     * Only transitions send intents: an increase that brings the count to 1 sends extra.data
     * false, and a decrease that brings it back to 0 sends true, to both MainService and
     * KeeperService. A decrease at 0 is clamped back to 0 and still sends true; for example, count
     * 0, decrease, -1, clamped to 0, sends true.
     */
    public static synchronized void updateContactSyncRefCount(boolean decrease) {
        if (decrease) {
            contactSyncRefCount--;
            if (contactSyncRefCount < 0) {
                contactSyncRefCount = 0;
            }
            if (contactSyncRefCount != 0) {
                return;
            }
        } else {
            contactSyncRefCount++;
            if (contactSyncRefCount != 1) {
                return;
            }
        }
        Intent i = new Intent(BaseApplication.instance, MainService.class);
        i.setAction("ACTION_CONTACTSYNC_ENABLE");
        i.putExtra("extra.data", decrease);
        IntentHelper.startServiceCompat(BaseApplication.instance, i);

        Intent k = new Intent(BaseApplication.instance, KeeperService.class);
        k.setAction("ACTION_CONTACTSYNC_ENABLE");
        k.putExtra("extra.data", decrease);
        IntentHelper.startServiceCompat(BaseApplication.instance, k);
    }

    public static void setLockPatternPending(boolean value) {
        ((LNApplication) BaseApplication.getInstance()).lockPatternPending = value;
    }

    /**
     * Only enabling on the main process starts the contact sync action; disabling just clears the
     * flag.
     */
    public static void setContactSyncEnabled(boolean enabled) {
        LNApplication application = (LNApplication) BaseApplication.getInstance();
        application.contactSyncEnabled = enabled;
        if (enabled && application.isMainProcess()) {
            startCommonService("ACTION_CONTACT_SYNC");
        }
    }

    @Override
    public void onLockPatternAction(Context context) {
        User user = User.getCurrent();
        // With a current user, the password dialog's result clears the lock pattern and opens main
        // tab 3; without a user, confirming the dialog first wipes all data through IpmDao.
        if (user != null) {
            com.dorreno.ipm.reminder.DialogHelper.showPasswordAuthDialog(context, new com.dorreno.ipm.reminder.DialogHelper.BundleCallback() {
                @Override
                public void onResult(Bundle result) {
                    LockPatternUtils.clearPassword(LNApplication.this.getApplicationContext());
                    com.dorreno.ipm.reminder.DialogHelper.openMainTab(context, 3);
                }
            });
        } else {
            DialogHelper.showDialogFromRes(context, true, R.string.forget_lock_pattern, R.string.clear_data_lock_pattern, true, R.string.clear, 0, new BaseDialog.ButtonClickListener() {
                @Override
                public boolean onClick(View button) {
                    // Data is cleared and the refresh broadcast is sent before the pattern is
                    // cleared and the tab opens.
                    IpmDao.getInstance().clearAll();
                    com.dorreno.ipm.reminder.DialogHelper.broadcastPersonRefresh();
                    LockPatternUtils.clearPassword(LNApplication.this.getApplicationContext());
                    com.dorreno.ipm.reminder.DialogHelper.openMainTab(context, 3);
                    return true;
                }
            }, null);
        }
    }

    @Override
    protected void onForegroundChanged(boolean foreground) {
        super.onForegroundChanged(foreground);
        if (!foreground) {//退到后台，检查是否需要备份
            long now = System.currentTimeMillis();
            //每隔30分钟左右备份下App数据
            if (now - lastBackupTime > (1000 * 60 * 30)) {
                startCommonService("ACTION_DATA_BACKUP");
                lastBackupTime = now;
            }
        } else {//恢复前台，检查推送是否停止，如果停止则重新开启
            // On return to the foreground, push is restarted only if MobPush reports it stopped.
            if(MobPush.isPushStopped()){
                MobPush.restartPush();
            }
        }
    }

    @Override
    public Class<? extends Activity> getMainActivityClass() {
        return MainTabActivity.class;
    }


    @Override
    public int getConfigInt() {
        return 0x000000f6;
    }

    @Override
    public boolean isInitAllowed(Context context) {
        // Delegates to checkUserReady with the given context.
        return com.dorreno.ipm.reminder.DialogHelper.checkUserReady(context);
    }

    /**
     * 停止主服务并关闭数据库
     */
    @Override
    public void releaseResources() {
        // MainService is stopped before the DAO is closed.
        stopMainService();
        IpmDao.getInstance().close();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化第三方SDK
        initSdks();
    }

    public void initSdks() {
        //WatchDog
        WatchDogManager.init(this, KeeperService.class, 60 * 60 * 1000);
        //启动主服务
        startMainServiceIfNeeded();
        //启动MobSDK
        MobSDK.init(this);
        //提交隐私授权结果
        MobSDK.submitPolicyGrantResult(true, null);
        //读取联系人时不主动申请权限
        SMSSDK.setAskPermisionOnReadContact(false);
        // The signature check and account set-up run only in the main process, while the watchdog,
        // the main service start and the SDK setup above run in every process that creates the
        // application.
        if(isMainProcess()){
            scheduleDelayedInit();
        }
        // Starts the disk executor after 500 ms, a shorter delay than the 600 ms used for the
        // deferred start-up.
        BackgroundHandler.postDelayed(()-> {
            AppExecutors.diskIo().start();
        }, 500);
    }

    public void setMainActivity(MainTabActivity activity) {
        if (activity != null) {
            WeakReference<MainTabActivity> mainActivity = new WeakReference<>(activity);
        }
    }
}
