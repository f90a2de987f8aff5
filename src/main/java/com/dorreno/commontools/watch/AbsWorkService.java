package com.dorreno.commontools.watch;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * A service that keeps some work going. Each start asks the subclass whether the work should stop,
 * whether it is still running, and starts it when it is not.
 */
public abstract class AbsWorkService extends Service {

    /**
     * @return true when the work is not needed any more and the service should stop
     */
    public abstract Boolean onStartWork(Intent intent, int flags, int startId);

    public abstract void onStopWork(Intent intent);

    /**
     * @return true when the work is running; null when that is not known
     */
    public abstract Boolean onCheckWork(Intent intent, int flags, int startId);

    /**
     * Called when the system started the service again after it was killed.
     */
    public abstract void onRestartWork(Intent intent, int flags, int startId);

    public abstract void doWork(Intent intent, int flags, int startId);

    public abstract IBinder onCreateBinder(Intent intent, Void v);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            onRestartWork(null, flags, startId);
        }
        if (Boolean.TRUE.equals(onStartWork(intent, flags, startId))) {
            onStopWork(intent);
            stopSelf();
            return START_NOT_STICKY;
        }
        if (!Boolean.TRUE.equals(onCheckWork(intent, flags, startId))) {
            doWork(intent, flags, startId);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return onCreateBinder(intent, null);
    }
}
