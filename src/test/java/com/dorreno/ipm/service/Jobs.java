package com.dorreno.ipm.service;

import static com.dorreno.ipm.Steps.app;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.android.providers.HostProvider;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Order;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import app.task.AppExecutors;

/** Runs the services that the app starts, as the system would. */
final class Jobs {
    private final Map<String, Service> running = new HashMap<>();

    /** The phone's providers are the host's, as on a phone. */
    Jobs() {
        HostProvider.install(app());
    }

    /** An affair that repeats every day and began two days ago: it is due today. */
    static void dailyAffair() {
        Order order = new Order();
        order.setOrderType(1);
        order.setOrderPeriodType(1);
        order.setOrderPeriod(1);
        order.setContinueDays(1);
        order.setOrderEnable(1);
        order.setOrderDetail("Water the plants");
        order.setOrderDate(System.currentTimeMillis() - 2 * 86400000L);
        IpmDao.getInstance().insertOrder(order);
    }

    /** Lets the app's background tasks finish and runs what they post to the main thread. */
    static void idle() {
        ThreadPoolExecutor executor;
        try {
            Field field = AppExecutors.class.getDeclaredField("executor");
            field.setAccessible(true);
            executor = (ThreadPoolExecutor) field.get(AppExecutors.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        long end = System.nanoTime() + 30_000_000_000L;
        int quiet = 0;
        while (quiet < 3 && System.nanoTime() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            boolean busy = executor.getTaskCount() != executor.getCompletedTaskCount()
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = busy ? 0 : quiet + 1;
        }
    }

    @SuppressWarnings("unchecked")
    <T extends Service> T service(Class<T> cls) {
        Service service = running.get(cls.getName());
        if (service == null) {
            service = Robolectric.buildService(cls).create().get();
            running.put(cls.getName(), service);
        }
        return (T) service;
    }

    /** The app's pending alarm that wakes the given receiver. */
    static ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(receiver.getName())) {
                return alarm;
            }
        }
        return null;
    }

    /** The alarm goes off at its time (one soon is waited for) and its broadcast is delivered. */
    void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        long wait = alarm.triggerAtTime - System.currentTimeMillis();
        if (wait > 0 && wait < 30_000) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(app().getSystemService(AlarmManager.class)).fireAlarm(alarm);
        run();
    }

    /** Delivers every start request that the app has made, the ones they make in turn included. */
    void run() {
        idle();
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (name.equals(CommonIntentService.class.getName())) {
                service(CommonIntentService.class).onHandleIntent(intent);
            } else if (name.equals(KeeperService.class.getName())) {
                service(KeeperService.class).onStartCommand(intent, 0, 1);
            } else if (name.equals(MainService.class.getName())) {
                service(MainService.class).onStartCommand(intent, 0, 1);
            }
            idle();
        }
    }
}
