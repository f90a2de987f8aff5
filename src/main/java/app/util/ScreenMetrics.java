/*
 * Caches the screen width, height and density from the application object and converts dp to
 * pixels. Each getter treats a non-positive cached value as not yet loaded and reloads all three
 * values together.
 */
package app.util;

import com.dorreno.commontools.base.BaseApplication;
import com.dorreno.commontools.base.ToastHelper;

public class ScreenMetrics {

    private static int screenWidthPx = -1;
    private static int screenHeightPx = -1;

    private static float densityScale = -1;

    public static int dpToPx(float dp) {
        if (densityScale <= 0)
            loadMetrics();

        // For example, density 1.5 and 10 dp give 15 px. At density 2, a value of 0.2 dp rounds to
        // 0, and the check below returns 1 instead.
        int result = Math.round(densityScale * dp);

        // 尝试不让小尺寸的控件在像素化后变得无法查看
        if (dp < 1 && result == 0)
            return 1;
        else
            return result;
    }

    public static int getScreenWidth() {
        if (screenWidthPx <= 0) {
            loadMetrics();
        }

        return screenWidthPx;
    }

    public static int getScreenHeight() {
        if (screenHeightPx <= 0) {
            loadMetrics();
        }

        return screenHeightPx;
    }

    private static void loadMetrics() {
        BaseApplication application = ToastHelper.getApplication();

        densityScale = DisplayUtils.getDensity(application);
        screenHeightPx = DisplayUtils.getScreenHeight(application);
        screenWidthPx = DisplayUtils.getScreenWidth(application);
    }

}
