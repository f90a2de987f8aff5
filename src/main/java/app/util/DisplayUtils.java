/*
 * Reports screen density and screen width and height in pixels, choosing between the full physical
 * display size and the app's display metrics. getScreenHeight and getScreenWidth first ask
 * isLongScreen, which measures the aspect ratio once and keeps the answer in static flags. Only
 * when that answer is true do they read the physical size, which is cached per orientation in a
 * two-slot array. On other devices, or below API 17, they fall back to the resources'
 * DisplayMetrics. This static state is shared by every caller in the process.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {
    /*
     * ================================
     * 长屏处理方面的参数和方法
     * ================================
     */
    private static volatile boolean longScreen;// 当前手机是否为长屏
    /**
     * Set before the measurement runs, so later isLongScreen calls return the stored flag without
     * querying the WindowManager again.
     */
    private static volatile boolean checked;// 是否判断过机型
    /**
     * Slots are filled lazily by getRealHeight and getRealWidth and reused afterwards. Both
     * methods share one Point per orientation, so a height read fills the slot that a later width
     * read uses.
     */
    private static volatile Point[] realSizeCache = new Point[2];// index=0,竖屏；index=1,横屏

    /**
     * 获取屏幕密度
     */
    public static float getDensity(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager, the density comes from the resources' metrics instead of the
        // default display.
        if (wm != null) {
            Display dis = wm.getDefaultDisplay();
            // 获取屏幕信息
            dis.getMetrics(dm);
            return dm.density;
        }
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenHeight(Context context) {
        // Long screens report the physical height from getRealSize; all others report the
        // resources' metrics height.
        return isLongScreen(context) ? getRealHeight(context) : getMetricsHeight(context);
    }

    private static int getMetricsHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    private static int getRealHeight(Context context) {
        if (Build.VERSION.SDK_INT >= 17) {
            // Portrait maps to slot 0; any other orientation, including undefined, maps to slot 1.
            int index = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ?
                    0 : 1;
            // Only the first call in an orientation queries the display; later calls reuse the
            // stored Point even if the display changes.
            if (realSizeCache[index] == null) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (wm == null)
                    return getMetricsHeight(context);
                Display lDisplay = wm.getDefaultDisplay();
                Point point = new Point();
                lDisplay.getRealSize(point);// 必须用此方法才能获取能显示的屏幕尺寸
                realSizeCache[index] = point;
            }
            // y is the height of the whole display in the orientation this slot stands for.
            return realSizeCache[index].y;
        }
        return getMetricsHeight(context);
    }

    private static int getRealWidth(Context context) {
        if (Build.VERSION.SDK_INT >= 17) {
            int index = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ?
                    0 : 1;
            if (realSizeCache[index] == null) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (wm == null)
                    return getMetricsWidth(context);
                Display lDisplay = wm.getDefaultDisplay();
                Point point = new Point();
                lDisplay.getRealSize(point);// 必须用此方法才能获取能显示的屏幕尺寸
                realSizeCache[index] = point;
            }
            // x is the width of the whole display in the orientation this slot stands for.
            return realSizeCache[index].x;
        }
        return getMetricsWidth(context);
    }

    private static int getMetricsWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }


    public static int getScreenWidth(Context context) {
        return isLongScreen(context) ? getRealWidth(context) : getMetricsWidth(context);
    }

    /**
     * 是否为长屏
     */
    public static boolean isLongScreen(Context context) {
        if (checked)
            return longScreen;
        // Marked as checked before measuring, so when the API level is below 21 or no
        // WindowManager exists, the false result is remembered for the life of the process.
        checked = true;
        longScreen = false;
        if (Build.VERSION.SDK_INT >= 21) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display lDisplay = wm.getDefaultDisplay();
                Point point = new Point();
                lDisplay.getRealSize(point);// 必须用此方法才能获取能显示的屏幕尺寸
                int wd = point.x;
                int hi = point.y;
                // Taking the min and max makes the ratio independent of the current orientation.
                int mWidth = Math.min(wd, hi);
                int mHeight = Math.max(wd, hi);
                float scale = ((float) mHeight) / mWidth;
                // Example: 1080 by 2160 gives 2160 / 1080 = 2.0, which is at least 1.97, so the
                // screen is long. 1080 by 1920 gives about 1.78, so it is not long.
                if (scale >= 1.97f) {
                    longScreen = true;
                }
            }
        }
        return longScreen;
    }
}
