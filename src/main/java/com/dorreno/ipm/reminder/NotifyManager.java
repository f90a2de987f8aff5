/*
 * Keeps one status-bar notification, posted with id 1, whose custom layout shows a count and a
 * level badge for each of the daily, affair, birthday and memorial day sections, plus a date line.
 * Counts and levels are read from RemindDataManager. The refresh methods copy them into the shared
 * RemoteViews and then call updateNotification, which decides from AppSettings whether the
 * notification should exist, rebuilds it when needed and posts it. A notification is built only
 * when the bar icon setting is on, or when some section has reminders and isNotifyShowed() is
 * true.
 */
package com.dorreno.ipm.reminder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.ipm.activity.MainTabActivity;
import com.dorreno.ipm.contacts.AppSettings;

import app.intent.NotificationUtils;
import app.util.StringUtils;
import app.util.lunar.DateFormatUtils;
import app.util.lunar.LunarCalendar;

public class NotifyManager {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built manager
     * to other threads.
     */
    private static volatile NotifyManager instance;

    public static NotifyManager getInstance() {
        if (null == instance) {
            synchronized (NotifyManager.class) {
                if (null == instance) {
                    // Built once on the context from ToastHelper.getApplication(). The constructor
                    // already builds the notification, so the first getInstance call reads the
                    // settings and the reminder counts.
                    instance = new NotifyManager(ToastHelper.getApplication());
                }
            }
        }
        return instance;
    }

    private Context context;
    private NotificationManager notificationManager;
    private Notification notification;
    private RemoteViews remoteViews;
    private AppSettings settings;
    private RemindDataManager dataManager;

    private NotifyManager(Context context) {
        this.context = context.getApplicationContext();
        this.context = context;
        // dataManager and settings must be set before buildNotification runs, because its choice
        // of branch calls hasAnyRemind() and reads the settings.
        this.dataManager = RemindDataManager.getInstance();
        notificationManager = (NotificationManager) this.context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        this.settings = new AppSettings(context);
        buildNotification();
    }

    private void updateAffairViews() {
        // A zero or negative count hides the number with GONE, which removes it from the layout,
        // while the level uses INVISIBLE and keeps its space. Counts above 99 show "…", so 150
        // shows "…" and 12 shows "12". Only the RemoteViews change here; nothing reaches the
        // screen until updateNotification posts it.
        if (dataManager.getAffairCount() <= 0) {
            remoteViews.setViewVisibility(R.id.sub_num_affair, View.GONE);
            remoteViews.setViewVisibility(R.id.sub_level_affair, View.INVISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.sub_num_affair, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.sub_level_affair, View.VISIBLE);
            remoteViews
                    .setTextViewText(R.id.sub_num_affair, dataManager.getAffairCount() > 99 ? "…" : (dataManager.getAffairCount() + ""));
            remoteViews.setTextViewText(R.id.sub_level_affair, dataManager.getAffairLevel() + "");
        }
    }

    private void updateBirthdayViews() {
        if (dataManager.getBirthdayCount() <= 0) {
            remoteViews.setViewVisibility(R.id.sub_num_birthday, View.GONE);
            remoteViews.setViewVisibility(R.id.sub_level_birthday, View.INVISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.sub_num_birthday, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.sub_level_birthday, View.VISIBLE);
            remoteViews.setTextViewText(R.id.sub_num_birthday, dataManager.getBirthdayCount() > 99 ? "…" : (dataManager.getBirthdayCount() + ""));
            remoteViews.setTextViewText(R.id.sub_level_birthday, dataManager.getBirthdayLevel() + "");
        }
    }

    private void updateDailyViews() {
        // The daily section is driven by the person count and level, under the same rules as the
        // affair section.
        if (dataManager.getPersonCount() <= 0) {
            remoteViews.setViewVisibility(R.id.sub_num_daily, View.GONE);
            remoteViews.setViewVisibility(R.id.sub_level_daily, View.INVISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.sub_num_daily, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.sub_level_daily, View.VISIBLE);
            remoteViews.setTextViewText(R.id.sub_num_daily, dataManager.getPersonCount() > 99 ? "…" : (dataManager.getPersonCount() + ""));
            remoteViews.setTextViewText(R.id.sub_level_daily, dataManager.getPersonLevel() + "");
        }
    }

    private void updateMemorialdayViews() {
        if (dataManager.getMemorialdayCount() <= 0) {
            remoteViews.setViewVisibility(R.id.sub_num_memorialday, View.GONE);
            remoteViews.setViewVisibility(R.id.sub_level_memorialday, View.INVISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.sub_num_memorialday, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.sub_level_memorialday, View.VISIBLE);
            remoteViews.setTextViewText(R.id.sub_num_memorialday, dataManager.getMemorialdayCount() > 99 ? "…" : (dataManager.getMemorialdayCount() + ""));
            remoteViews.setTextViewText(R.id.sub_level_memorialday, dataManager.getMemorialdayLevel() + "");
        }
    }

    private boolean hasAnyRemind() {
        // True when at least one of the four cached counts is positive, and false when all four
        // are zero.
        return dataManager.getPersonCount() > 0 ||
                dataManager.getAffairCount() > 0 ||
                dataManager.getBirthdayCount() > 0 ||
                dataManager.getMemorialdayCount() > 0;
    }

    private void buildNotification() {
        // A new RemoteViews is created on every build, so badge texts set earlier are lost;
        // updateNotification reapplies all four sections right after rebuilding.
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_notify);
        Intent intentSetting = new Intent(context, MainTabActivity.class);
        intentSetting.putExtra("extra.from", 4);
        // Request codes 2 and 1 keep this PendingIntent and the content one apart. Both target
        // MainTabActivity and differ only in extras, which PendingIntent matching ignores, so with
        // a shared code FLAG_UPDATE_CURRENT would overwrite one "extra.from" with the other.
        PendingIntent settingPendingIntent = PendingIntent.getActivity(context, 2, intentSetting, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        remoteViews.setOnClickPendingIntent(R.id.setting, settingPendingIntent);

        Intent intent = new Intent(context, MainTabActivity.class);
        intent.putExtra("extra.from", 1001);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationUtils.NotificationConfig config = new NotificationUtils.NotificationConfig(null, context.getString(R.string.in_service), null, contentIntent, 1, "main");
        config.highPriority = true;
        config.contentView = remoteViews;
        config.playSound = false;
        // Three outcomes. With the bar icon on, the notification is ongoing and cannot be cleared.
        // Otherwise it is an auto-cancelling warning, but only if some section has reminders and
        // isNotifyShowed() holds. In every other case the method returns before building, leaving
        // notification null, as it always is whenever this method runs.
        if (settings.isBarIcon()) {
            config.title = context.getString(R.string.notification_init);
            config.notificationFlags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
            config.autoCancel = false;
            config.ongoing = true;
        } else if (hasAnyRemind() && settings.isNotifyShowed()) {
            config.title = context.getString(R.string.notification_warn);
            config.notificationFlags = Notification.FLAG_AUTO_CANCEL;
            config.autoCancel = true;
        } else {
            return;
        }
        notification = NotificationUtils.buildNotification(context, notificationManager, config);
        // NotificationUtils may return null, hence the check; on API 16 and up the priority field
        // is raised to PRIORITY_MAX.
        if (notification != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = Notification.PRIORITY_MAX;
        }
    }

    private boolean refreshAllSections() {
        updateDailyViews();
        updateAffairViews();
        updateBirthdayViews();
        updateMemorialdayViews();
        return updateNotification();
    }

    private boolean refreshAffairAndNotify() {
        updateAffairViews();
        return updateNotification();
    }

    private boolean refreshBirthdayAndNotify() {
        updateBirthdayViews();
        return updateNotification();
    }

    private boolean refreshDailyAndNotify() {
        updateDailyViews();
        return updateNotification();
    }

    private boolean refreshMemorialdayAndNotify() {
        updateMemorialdayViews();
        return updateNotification();
    }

    private boolean updateNotification() {
        // A notification built earlier is discarded once neither show condition of
        // buildNotification holds, for example after the bar icon is switched off while all counts
        // are zero. The method returns true only when a notification was posted.
        if (notification != null && !settings.isBarIcon() && !(hasAnyRemind() && settings.isNotifyShowed())) {
            notification = null;
        }
        if (notification == null) {
            // Rebuilding replaced the RemoteViews, so all four sections are copied in again from
            // the current counts.
            buildNotification();
            updateDailyViews();
            updateAffairViews();
            updateBirthdayViews();
            updateMemorialdayViews();
        }
        if (null != notification) {
            long time = System.currentTimeMillis();
            String tag = DateFormatUtils.getTagText(time);
            // The date line reads month-day • weekday. It then adds • lunar day when lunar display
            // is enabled, and • tag when the tag text is not blank.
            remoteViews.setTextViewText(R.id.textview, DateFormatUtils.formatMd(time) + " • " + DateFormatUtils.getWeekdayNameOf(time) +
                    (LunarCalendar.isLunarEnabled() ? " • " + DateFormatUtils.getLunarDay(time) : "") +
                    (StringUtils.isBlank(tag) ? "" : " • " + tag));
            // Posting again with id 1 replaces the notification already shown rather than adding
            // another; the show time is saved only after a post.
            notificationManager.notify(1, notification);
            settings.saveNotifyShowTime();
            return true;
        }
        return false;
    }

    public void cancelNotification() {
        // Uses the same id 1 and "main" pair given to the notification config in
        // buildNotification.
        NotificationUtils.cancelNotification(context, 1, "main");
    }

    public void reset() {
        // Clears the singleton, so the next getInstance builds a new manager that rereads the
        // settings. A caller still holding this instance keeps a manager with no notification,
        // which its next updateNotification rebuilds if the settings allow.
        instance = null;
        notification = null;
    }

    // 0 = all parts, 1 = daily, 2 = affair, 3 = birthday, 4 = memorial day
    public boolean refreshByType(int type) {
        // These type numbers match the parts RemindDataManager broadcasts. Any other value, such
        // as 7 or -1, updates no section and only reposts through updateNotification.
        switch (type) {
            case 0:
                return refreshAllSections();
            case 1:
                return refreshDailyAndNotify();
            case 2:
                return refreshAffairAndNotify();
            case 3:
                return refreshBirthdayAndNotify();
            case 4:
                return refreshMemorialdayAndNotify();
            default:
                return updateNotification();
        }
    }

    public boolean refresh() {
        return refreshAllSections();
    }

}
