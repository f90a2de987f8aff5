package app.common.ui.module.permission;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.android.IPM.R;
import com.dorreno.commonui.widget.BaseDialog;

import app.intent.DialogHelper;

/**
 * Asks, once before leaving, for the notifications the reminders need when they are turned off.
 */
public class ExitGuard {

    /**
     * @return true when notifications are on; otherwise shows the request and returns false. The
     * request opens the notification settings or leaves the app.
     */
    public static boolean canExit(final Activity activity) {
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        if (manager == null || manager.areNotificationsEnabled()) {
            return true;
        }
        DialogHelper.showDialog(activity, false, null, activity.getString(R.string.exit_guard_message), true,
                activity.getString(R.string.exit_guard_leave), activity.getString(R.string.exit_guard_settings),
                new BaseDialog.ButtonClickListener() {
                    @Override
                    public boolean onClick(View clickView) {
                        activity.finish();
                        return true;
                    }
                }, new BaseDialog.ButtonClickListener() {
                    @Override
                    public boolean onClick(View clickView) {
                        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                        activity.startActivity(intent);
                        return true;
                    }
                });
        return false;
    }
}
