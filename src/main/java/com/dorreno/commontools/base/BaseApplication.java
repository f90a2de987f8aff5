package com.dorreno.commontools.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The application's base: the instance for code without a context, the activities that are open,
 * which one is on top, and whether the app is in the foreground.
 */
public abstract class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {
    public static BaseApplication instance;

    private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();
    private WeakReference<Activity> topActivity;
    private int startedCount;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
    }

    /**
     * @return the activity that opens the app, such as from a notification
     */
    public abstract Class<? extends Activity> getMainActivityClass();

    public int getConfigInt() {
        return 0;
    }

    /**
     * Whether the app may go on in the given context; the app decides.
     */
    public boolean isInitAllowed(Context context) {
        return true;
    }

    /**
     * Called by terminateApp before the process ends.
     */
    public void releaseResources() {
    }

    /**
     * Called when the first activity starts and when the last one stops.
     */
    protected void onForegroundChanged(boolean foreground) {
    }

    public boolean useSecondaryChannel() {
        return false;
    }

    public boolean isMainProcess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String name = Application.getProcessName();
            return name == null || getPackageName().equals(name);
        }
        return true;
    }

    public int getVersionCode() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * @return the resumed activity, null when none is in the foreground
     */
    public Activity getTopActivity() {
        return topActivity == null ? null : topActivity.get();
    }

    /**
     * Releases the app's resources, closes its activities and ends the process.
     */
    public void terminateApp() {
        releaseResources();
        synchronized (activities) {
            for (WeakReference<Activity> ref : activities) {
                Activity activity = ref.get();
                if (activity != null) {
                    activity.finish();
                }
            }
            activities.clear();
        }
        Process.killProcess(Process.myPid());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (activities) {
            activities.add(new WeakReference<Activity>(activity));
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0) {
            onForegroundChanged(true);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (getTopActivity() == activity) {
            topActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0 && --startedCount == 0) {
            onForegroundChanged(false);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (activities) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity a = activities.get(i).get();
                if (a == null || a == activity) {
                    activities.remove(i);
                }
            }
        }
    }
}
