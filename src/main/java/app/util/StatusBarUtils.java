package app.util;

import android.app.Activity;
import android.graphics.Rect;

public class StatusBarUtils {

	/**
	 * The top inset of the activity's window, or the system's status bar height before layout.
	 */
	public static int getStatusBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top > 0 ? frame.top : ScreenUtils.getStatusBarHeight(activity);
	}
}
