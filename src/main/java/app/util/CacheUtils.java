/*
 * Static helpers for picking a writable cache directory, hashing a file's contents and writing a
 * bitmap to disk. getDiskCacheDir tries the app's external cache first, then the internal cache,
 * then a path built from the package name. getUniqueCacheDir puts a named subfolder under that
 * result. closeQuietly is shared by the stream-handling methods so that their finally blocks
 * cannot throw on close.
 */
package app.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CacheUtils {

    /**
     * Accepts null so callers can pass a stream that was never opened; an IOException from close
     * is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {

            }
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static File getDiskCacheDir(Context context, boolean preferExternal) {
        // Stays empty if the storage state lookup throws, which makes the MEDIA_MOUNTED
        // comparisons below false.
        String cachePath = "";
        try {
            cachePath = Environment.getExternalStorageState();
        } catch (NullPointerException ignore) {

        }

        File cacheDir = null;
        if (preferExternal) {
            boolean usable;

            // On API 9 and above, a non-removable external store counts as usable even when it is
            // not reported as mounted.
            if (android.os.Build.VERSION.SDK_INT >= 9)
                usable = Environment.MEDIA_MOUNTED.equals(cachePath)
                        || !Environment.isExternalStorageRemovable();
            else {
                usable = Environment.MEDIA_MOUNTED.equals(cachePath);
            }

            if (usable)
                cacheDir = getExternalCacheDir(context);
        }

        // Each fallback runs only when the step before produced no directory, so the external
        // cache wins whenever it is available.
        if (cacheDir == null)
            cacheDir = context.getCacheDir();

        if (cacheDir == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
            cacheDir = new File(cacheDirPath);
        }

        return cacheDir;
    }

    /**
     * Returns the named subfolder if it exists or can be created; otherwise it returns the parent
     * cache directory, so callers may get a shared folder rather than their own.
     */
    public static File getUniqueCacheDir(Context context, String uniqueName) {
        File cacheDir = getDiskCacheDir(context, true);
        File dir = new File(cacheDir, uniqueName);

        if (dir.exists())
            return dir;

        if (dir.mkdir())
            return dir;

        return cacheDir;
    }

    /**
     * Returns null when the platform gives no external cache or the folder cannot be created; a
     * newly created folder also gets an empty .nomedia file, and a failure to create that file is
     * ignored.
     */
    private static File getExternalCacheDir(Context context) {
        File dataDir = context.getExternalCacheDir();

        if (dataDir == null) {
            return null;
        }

        if (dataDir.exists()) {
            return dataDir;
        } else {
            if (dataDir.mkdirs()) {
                try {
                    (new File(dataDir, ".nomedia")).createNewFile();
                } catch (IOException ignore) {

                }

                return dataDir;
            }
        }

        return null;
    }

    /**
     * Returns the lowercase 32-digit hex MD5 of the file's bytes, or an empty string for a null or
     * missing file or when reading or hashing fails.
     */
    public static String fileMd5(File file) {
        String value = "";

        // MessageDigest类用于为应用程序提供信息摘要算法的功能
        MessageDigest md = null;

        FileInputStream in = null;

        try {
            md = MessageDigest.getInstance("MD5");

            if (file == null || !file.exists())
                return "";

            in = new FileInputStream(file);

            byte[] buff = new byte[1024 * 1024 * 16];
            int n;
            // Reads in chunks so the file is never held in memory all at once; only the n bytes
            // actually read are fed to the digest.
            while ((n = in.read(buff)) > 0) {
                md.update(buff, 0, n);
            }

            byte[] bytes = md.digest();

            // Signum 1 keeps the value non-negative, but toString drops leading zeros: a digest
            // starting with byte 0x0A gives only 31 digits, so zeros are prepended below.
            value = new BigInteger(1, bytes).toString(16);
            // 不足32位高位补零
            while (value.length() < 32) {
                value = "0" + value;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CacheUtils.closeQuietly(in);
        }

        return value;
    }

    /**
     * Writes the bitmap as JPEG at quality 100 to the given path, replacing any file already
     * there; errors are printed and not rethrown.
     */
    public static void saveBitmapJpeg(Bitmap bitmap, String path) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }
    }

}
