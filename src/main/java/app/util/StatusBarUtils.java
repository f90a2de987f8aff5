package app.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

public class StatusBarUtils {

	/**
	 * The top inset of the activity's window, or the system's status bar height before layout.
	 */
	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top > 0 ? frame.top : ScreenUtils.getStatusBarHeight(activity);
	}

	/**
	 * Dark status bar icons over a light bar, or light icons over a dark one (Android 6.0 and later).
	 */
	public static void setLightStatusBar(Activity activity, boolean light) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		View decorView = activity.getWindow().getDecorView();
		int flags = decorView.getSystemUiVisibility();
		if (light) {
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		} else {
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		decorView.setSystemUiVisibility(flags);
	}
}
