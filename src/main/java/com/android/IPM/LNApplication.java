/*
 * Application subclass that, once created, schedules startup work for the app's own process. After
 * a 500 ms delay it starts CommonIntentService with an app-start action, starts MainService and
 * runs an update check. In every process it also starts the task executor after 500 ms. Static
 * helpers start or stop the two services through the shared appContext. initData loads cached
 * data, recent messages, startup data and questions, syncs contacts and then raises the
 * initialized flag; onAppExit stops MainService before closing the data helper.
 */
package com.android.IPM;

import android.content.Intent;

import com.android.IPM.activity.MainTabActivity;
import com.android.IPM.analysis.ContactSyncer;
import com.android.IPM.data.AppDataHelper;
import com.android.IPM.model.Person;
import com.android.IPM.module.update.UpdateChecker;
import com.android.IPM.service.CommonIntentService;
import com.android.IPM.service.MainService;
import com.android.IPM.util.StartupLoader;
import com.android.common.AppSettings;
import com.android.common.base.ui.BaseApplication;
import com.android.common.task.TaskExecutor;
import com.android.common.util.ProcessUtil;
import com.android.common.util.ThreadUtil;

import java.util.List;

public class LNApplication extends BaseApplication {
    /**
     * Becomes true only at the end of initData, after every loading step has returned. It is
     * volatile so threads other than the one that ran initData see the change.
     */
    public volatile boolean initialized = false;
    public volatile List<Person> persons;

    private MainTabActivity mainTab;

    public static void startCommonService(String action) {
        Intent intent = new Intent(appContext, CommonIntentService.class);
        intent.setAction(action);
        appContext.startService(intent);
    }

    public static void startMainServiceWithAction(String actionName) {
        Intent service = new Intent();
        service.setClass(appContext, MainService.class);
        service.setAction(actionName);
        appContext.startService(service);
    }

    public static void startMainService() {
        Intent service = new Intent();
        service.setClass(appContext, MainService.class);
        appContext.startService(service);
    }

    public static void stopMainService() {
        Intent service = new Intent();
        service.setClass(appContext, MainService.class);
        appContext.stopService(service);
    }

    /**
     * Resets the stored lazy finish time when it is zero or negative. It then posts the service
     * start-ups and the update check 500 ms later instead of running them inside onCreate.
     */
    private void scheduleStartupTasks() {
        AppSettings appSettings = AppSettings.getInstance();
        long lazyFinishTime = appSettings.getLazyFinishTime();
        if (lazyFinishTime <= 0) {
            appSettings.resetLazyFinishTime();
        }

        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                startCommonService("com.android.IPM.action.APP_START");
                startMainService();
                UpdateChecker.check(appContext);
            }
        }, (500));

        ThreadUtil.postBackgroundDelayed(new Runnable() {

            @Override
            public void run() {
            }
        }, 500);
    }

    public MainTabActivity getMainTabActivity() {
        return mainTab;
    }

    public void setMainTabActivity(MainTabActivity mainTab) {
        this.mainTab = mainTab;
    }

    /**
     * A null process name is treated like the main process. Startup tasks are skipped only when
     * the name is known and differs from the package name, as in a secondary process.
     */
    public void initOnMainProcess() {
        String processName = ProcessUtil.getProcessName(this, android.os.Process.myPid());
        if (processName == null || processName.equals(getPackageName())) {

            scheduleStartupTasks();
        }
        // This runs outside the process check, so every process that creates this application
        // starts the task executor.
        ThreadUtil.postDelayed(new Runnable() {

            @Override
            public void run() {
                TaskExecutor.getInstance().start();
            }
        }, 500);
    }

    @Override
    public void onAppExit() {
        stopMainService();
        AppDataHelper.getInstance().close();
    }

    /**
     * Runs the loading steps in this fixed order on the calling thread. initialized turns true
     * only if none of the steps throws.
     */
    public void initData() {
        AppDataHelper.getInstance().loadCache();
        AppDataHelper.getInstance().loadRecentMessages(30);
        StartupLoader.load();
        AppDataHelper.getInstance().prepareQuestions();
        ContactSyncer.sync();

        initialized = true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initOnMainProcess();
    }

}
