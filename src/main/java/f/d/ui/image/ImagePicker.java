/*
 * Asks for storage permissions and then opens a multi-image picker for result. getResultPaths
 * pulls the chosen file paths from the returned Intent. pickImages sets up the Matisse selection
 * inside the permission callback, from the fragment if one is set and otherwise from the activity.
 * It uses ImageLoader as the image engine and stores camera captures through the app's file
 * provider. The result arrives in the caller's result handler under the request code given to
 * pickImages.
 */
package f.d.ui.image;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import androidx.fragment.app.Fragment;

import f.d.a.util.FileProviderUtils;
import app.permission.dialog.PermissionHelper;
import com.yanzhenjie.permission.Action;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.List;

public class ImagePicker {
    private Activity activity;
    private Fragment fragment;
    /**
     * Camera capture is on unless changed.
     */
    private boolean captureEnabled = true;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns null when the picker was cancelled or returned no data, so callers must check before
     * reading the list.
     */
    public static List<String> getResultPaths(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            return Matisse.obtainPathResult(data);
        }
        return null;
    }

    public void pickImages(final int requestCode, int maxCount) {
        // The picker opens only from onAction, so nothing appears until that callback runs.
        PermissionHelper helper = new PermissionHelper(activity);
        helper.requestPermissions(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                // When a fragment is set, it receives the result instead of the activity.
                SelectionCreator selection = (fragment == null ? Matisse.from(activity)
                        : Matisse.from(fragment))
                        .choose(MimeType.ofImage());
                // Numbered check marks show the order of selection.
                selection.countable(true);
                selection.capture(captureEnabled);
                // Camera photos are shared through the authority from FileProviderUtils, which
                // must match the registered provider.
                selection.captureStrategy(new CaptureStrategy(true, FileProviderUtils.getFileProviderAuthority(activity)));
                // maxCount caps how many images can be selected.
                selection.maxSelectable(maxCount);
                // The picker rotates freely with the device.
                selection.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                selection.thumbnailScale(0.85f);
                selection.imageEngine(new ImageLoader());
                selection.autoHideToolbarOnSingleTap(true);
                // No original-size option is offered.
                selection.originalEnable(false);
                selection.maxOriginalSize(99);
                selection.forResult(requestCode);
            }
        }, null, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

}
