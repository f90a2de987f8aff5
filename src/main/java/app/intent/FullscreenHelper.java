/*
 * Reports whether an activity is shown fullscreen, checking three independent sources. These are
 * the decor view's system UI visibility flags, the theme's windowFullscreen attribute and the
 * window's FLAG_FULLSCREEN layout flag. isFullscreen is true when any one of them holds.
 */
package app.intent;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

/**
 * 全屏工具类
 */

public class FullscreenHelper {
    public static boolean isFullscreen(Activity activity) {
        return hasSystemUiFullscreen(activity) || hasThemeFullscreen(activity) || hasWindowFlagFullscreen(activity);
    }

    public static boolean hasSystemUiFullscreen(Activity activity) {
        // SYSTEM_UI_FLAG_FULLSCREEN exists only from API 16, so older versions report false from
        // this check.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN;
    }

    public static boolean hasThemeFullscreen(Activity activity) {
        TypedValue typedValue = new TypedValue();

        int[] attribute = new int[]{android.R.attr.windowFullscreen};
        // Resolves the attribute against the activity's current theme.
        TypedArray array = activity.getTheme().obtainStyledAttributes(attribute);

        array.getValue(0, typedValue);

        // Only a boolean attribute counts, and any non-zero data means true; an unset or
        // non-boolean value yields false.
        return typedValue.type == TypedValue.TYPE_INT_BOOLEAN && typedValue.data != 0;
    }

    public static boolean hasWindowFlagFullscreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }
}
