/*
 * Puts a started service into the foreground and gives it the notification that foreground status
 * requires. startForegroundServiceCompat starts the service, then binds to it through the
 * application context. When the service returns the binder made by createBinder, the connection
 * hands the Service to ServiceNotificationManager and then unbinds. The manager calls
 * startForeground with one cached notification and schedules that notification's removal 3 seconds
 * later. A service must return createBinder(this) from onBind for this path to run; any other
 * binder is ignored by the connection.
 */
package app.intent;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.dorreno.commontools.base.ToastHelper;
import f.d.a.util.LocaleInfo;
import f.d.res.AppStrings;

public class ForegroundServiceHelper {

    /**
     * 启动一个前台服务，并发一个通知
     */
    public static void startForegroundServiceCompat(final Context context, Intent serviceIntent) {
        // Starts the service first; startForeground itself is called later, from the bind
        // callback.
        androidx.core.content.ContextCompat.startForegroundService(context, serviceIntent);

        // Binds through the application context, so the connection is not tied to the calling
        // context.
        bindForegroundService(context.getApplicationContext(), serviceIntent, new ServiceReadyCallback() {
            @Override
            public void onServiceReady(Service service) {
                ServiceNotificationManager.getInstance().showForegroundNotification(service);
            }
        });
    }

    private interface ServiceReadyCallback {
        void onServiceReady(Service service);
    }

    /**
     * Process-wide singleton holding the application context and one cached Notification, reused
     * by every startForeground call under id 1002.
     */
    public static class ServiceNotificationManager {
        /**
         * volatile so that the double-checked locking in getInstance publishes a fully constructed
         * instance to other threads.
         */
        private static volatile ServiceNotificationManager instance;
        private Context context;
        /**
         * The constructor switches this to the alternate id when the application reports
         * useSecondaryChannel; that choice is made once, at the first getInstance.
         */
        private String channelId = "ChannelTemp";
        private Notification notification;

        private ServiceNotificationManager(Context context) {
            this.context = context;
            if (ToastHelper.getApplication().useSecondaryChannel()) {
                channelId = "ChannelTemp2";
            }
        }

        public static ServiceNotificationManager getInstance() {
            if (instance == null) {
                synchronized (ServiceNotificationManager.class) {
                    if (instance == null) {
                        instance = new ServiceNotificationManager(ToastHelper.getApplication());
                    }
                }
            }
            return instance;
        }

        /**
         * Builds lazily and caches the result until removeNotification clears it. The title is
         * null, so no ticker is set; the title and text strings become the content title and
         * content text. Sound, vibration and lights are off, so posting does not alert.
         */
        private Notification buildNotification() {
            if (notification == null) {
                NotificationUtils.NotificationConfig config = new NotificationUtils.NotificationConfig(
                        null,
                        context.getString(AppStrings.serviceNotificationTitle),
                        context.getString(AppStrings.serviceNotificationText),
                        null, 1002, channelId);
                config.playSound = false;
                config.vibrate = false;
                config.enableLights = false;
                notification = NotificationUtils.createNotification(context, config);
            }
            return notification;
        }

        public void removeNotification() {
            // On Android O and later this deletes the channel, while older versions cancel id
            // 1002. Clearing the cache makes the next show rebuild the notification, which
            // recreates the channel.
            NotificationUtils.cancelNotification(context, 1002, channelId);
            notification = null;
        }

        private Runnable stopRunnable = new Runnable() {
            @Override
            public void run() {
                removeNotification();
            }
        };

        public void showForegroundNotification(Service service) {
            // Removing the pending removal first means repeated calls push it back: calls at 0 s
            // and 2 s remove the notification at 5 s, not 3 s.
            ToastHelper.removeCallbacks(stopRunnable);
            if (LocaleInfo.debugLog) {
                String message = "showServiceNotification:" + service.getClass().getSimpleName();
            }
            service.startForeground(1002, buildNotification());

            ToastHelper.postDelayed(stopRunnable, 3000);
        }
    }

    /**
     * The connection unbinds itself after the first successful hand-off; the unbound flag stops a
     * later reconnect from calling unbindService a second time.
     */
    private static void bindForegroundService(final Context context, Intent intent, final ServiceReadyCallback callback) {
        context.bindService(intent, new ServiceConnection() {
            private boolean unbound;

            @Override
            public void onServiceConnected(ComponentName componentName, IBinder binder) {
                // The type check matches only a LocalBinder object itself; any other binder skips
                // both the callback and the unbind.
                if (binder instanceof LocalBinder) {
                    LocalBinder localBinder = ((LocalBinder)binder);
                    Service service = localBinder.service;
                    if (callback != null) {
                        callback.onServiceReady(service);
                    }

                    if (localBinder.needsUnbind && !unbound) {
                        if (LocaleInfo.debugLog) {
                            String message = "unbindService:" + service.getClass().getSimpleName();
                        }
                        context.unbindService(this);
                        unbound = true;
                    }
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * Carries the Service reference to the bind callback; needsUnbind tells the connection to
     * release its binding once the service has been handed over.
     */
    private static class LocalBinder extends Binder {
        public Service service;
        public boolean needsUnbind;

        public LocalBinder(Service service) {
            this.service = service;
        }
    }

    /**
     * Meant to be returned from the service's onBind; it sets needsUnbind, so the helper's
     * connection unbinds right after its callback.
     */
    public static IBinder createBinder(Service service) {
        LocalBinder binder = new LocalBinder(service);
        binder.needsUnbind = true;
        return binder;
    }
}
