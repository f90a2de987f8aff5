/*
 * Builds the file provider authority from the app's package name, and treats a zero long as having
 * no value.
 */
package f.d.a.util;

import android.content.Context;

/**
 * @Description: 文件工具类
 */

public class FileProviderUtils {

    /**
     * 获取 file provider 的 authority
     */
    public static String getFileProviderAuthority(Context context) {
        return context.getPackageName()+".commonFileProvider";
    }

    public static boolean hasValue(long value) {
        return value != 0;
    }
}
