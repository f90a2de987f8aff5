/*
 * Saves a bitmap as a JPEG in a directory once the write-storage permission is granted. It then
 * asks the media scanner to index the new file and shows a toast with the file's path. One scanner
 * connection is created per instance. filePath is set before connect, so the connection callback
 * scans the file just written, and the connection disconnects when that scan completes.
 */
package app.intent;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.dorreno.commontools.base.ToastHelper;
import com.yanzhenjie.permission.Action;

import app.permission.dialog.PermissionHelper;
import app.util.CacheUtils;
import f.d.res.AppStrings;

import java.io.File;
import java.util.List;

/**
 * 图片保存帮助类
 */

public class ImageSaver {
    private Activity activity;
    private String directory;
    /**
     * Written in the permission callback and read in the scanner's connection callback; volatile
     * makes the latest write visible to whichever thread delivers that callback.
     */
    private volatile String filePath;
    private MediaScannerConnection scanner;

    public ImageSaver(Activity activity, String directory) {
        this.activity = activity;
        this.directory = directory;
        scanner = new MediaScannerConnection(activity, new MediaScannerConnection.MediaScannerConnectionClient() {

            @Override
            public void onMediaScannerConnected() {
                // The MIME type image/jpeg matches the format written by saveBitmapJpeg.
                scanner.scanFile(filePath, "image/jpeg");
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                scanner.disconnect();
            }
        });
    }

    public void saveBitmap(final Bitmap bitmap, final String fileName) {
        PermissionHelper permissionHelper = new PermissionHelper(activity);
        permissionHelper.requestPermissions(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                File targetDir = new File(directory);
                // A missing directory that cannot be created ends the save silently: no file is
                // written, no scan runs and no toast is shown.
                if (!targetDir.exists() && !targetDir.mkdirs()) {
                    return;
                }

                // A directory "pics" and a fileName "a.jpg" give the path "pics/a.jpg".
                filePath = directory + File.separator + fileName;
                CacheUtils.saveBitmapJpeg(bitmap, filePath);

                scanner.connect();
                // Shown right after connect, before the scan finishes; the result of
                // saveBitmapJpeg is not checked.
                ToastHelper.showShortToast(activity.getString(AppStrings.imageSavedFormat, filePath));
            }
        }, null, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
