/*
 * Builds app-wide constants once, when the class is loaded: broadcast action names prefixed with
 * the app-name string, and directory paths for cache, internal files, downloads and pictures.
 * Every value reads the application from ToastHelper, so the application must be available before
 * anything first touches this class.
 */
package app.update;

import android.os.Environment;

import com.dorreno.commontools.base.ToastHelper;

import f.d.a.util.FileProviderUtils;
import f.d.res.AppStrings;

    /**
     * 加了常量的类
     */
    public class UpdateConstants extends FileProviderUtils {

        /**
         * Field initializers run in textual order, so this is set before the action names and the
         * static block. For example, a prefix "demo" gives "demo.action.NEW_UPDATE".
         */
        public static final String APP_PREFIX = ToastHelper.getApplication()
                .getString(AppStrings.appNameRes);

        public static final String ACTION_UPDATE_STATE_CHANGE = APP_PREFIX
                + ".action.UPDATE_STATE_CHANGE";

        public static final String ACTION_UPDATE_PROGRESS_CHANGE = APP_PREFIX
                + ".action.UPDATE_PROGRESS_CHANGE";

        public static final String ACTION_NEW_UPDATE = APP_PREFIX + ".action.NEW_UPDATE";

        public static final String ACTION_NO_UPDATE = APP_PREFIX + ".action.NO_UPDATE";

        public static final String ACTION_WX_PAY_SUCCESS = APP_PREFIX + ".action.WX_PAY_SUCCESS";

        /**
         * 本地缓存的文件夹名字
         */
        private static final String CACHE_DIR;

        private static final String FILES_DIR;

        /**
         * Has no trailing slash, unlike CACHE_DIR and FILES_DIR, so callers must add the separator
         * themselves.
         */
        public static final String DOWNLOAD_DIR;

        /**
         * Public Pictures directory plus "/sampleapp", also with no trailing slash.
         */
        public static final String PICTURE_DIR;

        static {
            String sdCardDir = Environment.getExternalStorageDirectory().getPath() + "/"
                    + APP_PREFIX + "/";
            // APP 缓存文件夹，不在截屏和媒体库显示，并在卸载的时候删除
            CACHE_DIR = ToastHelper.getApplication().getCacheDir().getPath() + "/";
            // app rom 路径
            FILES_DIR = ToastHelper.getApplication().getFilesDir().getPath() + "/";
            // download 文件夹
            DOWNLOAD_DIR = Environment.
                    getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
            // 图片文件夹
            PICTURE_DIR = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).getPath() + "/sampleapp";
        }
    }
