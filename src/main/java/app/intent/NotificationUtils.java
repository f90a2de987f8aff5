/*
 * Builds, posts and cancels notifications described by a NotificationConfig. buildNotification
 * does the main work. On Android O and later it first creates a channel whose importance, sound,
 * vibration and lights come from the config; on older versions it applies the same choices
 * directly to the built Notification. postNotification posts the result and can also wake the
 * screen or schedule cancellation; showNotification and showWakingNotification call it. Channel
 * ids are the config's channelId, or "channel" plus the notification id when that is empty, and
 * cancelNotification resolves ids by the same rule.
 */
package app.intent;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.util.BackgroundHandler;
import f.d.res.AppDefaults;
import f.d.res.ColorRes;

/**
 * 通知栏帮助类
 */

public class NotificationUtils {
    public static void cancelAllNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification manager means there is nothing to cancel, so the method returns quietly.
        if (notificationManager == null) {
            return;
        }
        notificationManager.cancelAll();
    }

    /**
     * On O and later this deletes the channel rather than cancelling the single id;
     * buildNotification recreates the channel on the next build. Older versions cancel by id only.
     */
    public static void cancelNotification(Context context, int notificationId, String channelId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Uses the same id rule as getChannelId, so an empty channelId with id 1002 resolves
            // to "channel1002".
            channelId = buildChannelId(channelId, notificationId);
            if (notificationManager.getNotificationChannel(channelId) != null) {
                notificationManager.deleteNotificationChannel(channelId);
            }
        } else {
            notificationManager.cancel(notificationId);
        }
    }

    /**
     * Runs on every build for O and later, which recreates the channel after cancelNotification
     * has deleted it. The channel's visible name is its id.
     */
    private static String createChannel(Context context, NotificationManager notificationManager, NotificationConfig config) {
        String channelId = getChannelId(config);
        // highPriority selects IMPORTANCE_HIGH; otherwise IMPORTANCE_DEFAULT is used.
        int nmImportance = config.highPriority ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(channelId, channelId, nmImportance);
        channel.enableVibration(config.vibrate);
        channel.enableLights(config.enableLights);
        if (config.enableLights) {
            channel.setLightColor(context.getColor(ColorRes.dividerColor));
        }
        if (config.playSound) {
            // Plays the default notification sound with default audio attributes; the null sound
            // in the other branch makes the channel silent.
            channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), new AudioAttributes.Builder().build());
        } else {
            channel.setSound(null, null);
        }
        notificationManager.createNotificationChannel(channel);
        return channelId;
    }

    /**
     * Posts under notificationId, so posting the same id again replaces the earlier notification.
     * wakeScreen takes a dim wake lock that turns the screen on; autoClear calls
     * cancelNotification after interval milliseconds.
     */
    private static void postNotification(final Context context, final NotificationConfig config, boolean wakeScreen, boolean autoClear, long interval) {
        final NotificationManager notificationManager =
                (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        Notification notification = buildNotification(context, notificationManager, config);
        if (notification == null) {
            return;
        }
        notificationManager.notify(config.notificationId, notification);

        if (wakeScreen) {
            PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP, "Acme:NotificationUtils");
                // The timed acquire releases the lock by itself after 5000 ms.
                wakeLock.acquire(5000);
            }
        }

        if (autoClear) {
            BackgroundHandler.postDelayed(() ->
                            cancelNotification(context, config.notificationId, config.channelId),
                    interval);
        }
    }

    private static String getChannelId(NotificationConfig config) {
        return buildChannelId(config.channelId, config.notificationId);
    }

    /**
     * A null or empty channelId falls back to "channel" plus the id, e.g. id 7 gives "channel7".
     */
    private static String buildChannelId(String channelId, int notificationId) {
        if (!TextUtils.isEmpty(channelId)) {
            return channelId;
        }

        return "channel" + notificationId;
    }

    /**
     * A null manager argument is replaced by the system one; if that is also null the method
     * returns null, which postNotification treats as nothing to post.
     */
    public static Notification buildNotification(Context context, NotificationManager notificationManager, NotificationConfig config) {
        if (notificationManager == null) {
            notificationManager =
                    (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (notificationManager == null) {
            return null;
        }
        // An iconRes of 0 falls back to the app's default notification icon.
        int iconResId = config.iconRes != 0 ? config.iconRes : AppDefaults.notificationIcon;

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = createChannel(context, notificationManager, config);
            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        // Priority starts at default and rises to max when a content intent is set; group is
        // applied as the notification category.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            builder.setPriority(Notification.PRIORITY_DEFAULT);
            if (!TextUtils.isEmpty(config.group)) {
                builder.setCategory(config.group);
            }
            if (config.contentIntent != null) {
                builder.setPriority(Notification.PRIORITY_MAX);
            }
        }
        builder.setAutoCancel(config.autoCancel);
        builder.setOngoing(config.ongoing);
        builder.setOnlyAlertOnce(config.onlyAlertOnce);
        builder.setSmallIcon(iconResId);
        // A positive timeoutMillis is used as the notification's when timestamp and is displayed;
        // 0 leaves the builder's default.
        if (config.timeoutMillis > 0) {
            builder.setWhen(config.timeoutMillis);
            builder.setShowWhen(true);
        }
        // title becomes the ticker, text the content title and subText the content text; each is
        // skipped when empty.
        if (!TextUtils.isEmpty(config.title)) {
            builder.setTicker(config.title);
        }
        if (!TextUtils.isEmpty(config.text)) {
            builder.setContentTitle(config.text);
        }
        if (!TextUtils.isEmpty(config.subText)) {
            builder.setContentText(config.subText);
        }
        if (config.contentIntent != null) {
            builder.setContentIntent(config.contentIntent);
        }
        if (config.fullScreenIntent != null) {
            // true requests high-priority handling for the full-screen intent.
            builder.setFullScreenIntent(config.fullScreenIntent, true);
        }
        if (config.contentView != null) {
            builder.setCustomContentView(config.contentView);
        }

        if (config.bigContentView != null) {
            builder.setCustomBigContentView(config.bigContentView);
        }
        if (config.headsUpContentView != null) {
            builder.setCustomHeadsUpContentView(config.headsUpContentView);
        }

        Notification notification = builder.build();
        // Without channels, sound, vibration and lights go on the Notification itself. A positive
        // notificationFlags replaces the flags set by the builder; by default this is
        // FLAG_AUTO_CANCEL alone. FLAG_SHOW_LIGHTS is added afterwards.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (config.notificationFlags > 0) {
                notification.flags = config.notificationFlags;
            }
            if (config.vibrate) {
                notification.defaults |= Notification.DEFAULT_VIBRATE;
            } else {
                notification.vibrate = null;
            }
            if (config.enableLights) {
                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                notification.ledARGB = context.getResources().getColor(ColorRes.dividerColor);
                // The LED blinks 1 second on and 3 seconds off.
                notification.ledOnMS = 1000;
                notification.ledOffMS = 3000;
            }
            if (config.playSound) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            } else {
                notification.sound = null;
            }
        }
        return notification;
    }

    public static Notification createNotification(Context context, NotificationConfig config) {
        return buildNotification(context, null, config);
    }

    public static void showNotification(Context context, NotificationConfig config) {
        postNotification(context, config, false, false, 0);
    }

    public static void showWakingNotification(Context context, NotificationConfig config, boolean wakeScreen) {
        postNotification(context, config, wakeScreen, false, 0);
    }

    /**
     * Mutable settings read by buildNotification. The constructor fills six fields; the rest keep
     * their defaults, which are sound on, vibration and lights off, auto-cancel on, not ongoing
     * and normal priority.
     */
    public static class NotificationConfig {
        public CharSequence title;
        public CharSequence text;
        public CharSequence subText;
        public int iconRes;
        public PendingIntent contentIntent;
        public PendingIntent fullScreenIntent;
        public RemoteViews contentView;
        public RemoteViews bigContentView;
        public RemoteViews headsUpContentView;
        public boolean onlyAlertOnce = false;
        public boolean playSound = true;
        public boolean vibrate = false;
        public boolean enableLights = false;
        public long timeoutMillis;
        public String group;
        public String channelId;
        public int notificationId;
        public boolean autoCancel = true;
        public boolean ongoing = false;
        public int notificationFlags = Notification.FLAG_AUTO_CANCEL;
        public boolean highPriority = false;

        public NotificationConfig(CharSequence title, CharSequence text, CharSequence subText, PendingIntent contentIntent, int notificationId, String channelId) {
            this.title = title;
            this.text = text;
            this.subText = subText;
            this.contentIntent = contentIntent;
            this.notificationId = notificationId;
            this.channelId = channelId;
        }
    }
}
