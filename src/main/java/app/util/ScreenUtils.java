package app.util;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtils {

	private static int getDimen(Context context, String name) {
		Resources res = context.getResources();
		int id = res.getIdentifier(name, "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public static int getStatusBarHeight(Context context) {
		return getDimen(context, "status_bar_height");
	}

	public static int getNavigationBarHeight(Context context) {
		return getDimen(context, "navigation_bar_height");
	}
}
