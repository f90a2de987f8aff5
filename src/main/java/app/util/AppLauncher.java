package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;

public class AppLauncher {

	/**
	 * Starts the launcher activity of another app; false when it is not installed.
	 */
	public static boolean launchApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				context.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
			}
		}
		ToastHelper.showShortToastRes(R.string.toast_app_not_installed);
		return false;
	}

	public static boolean openApp(Context context, String packageName) {
		return launchApp(context, packageName);
	}
}
