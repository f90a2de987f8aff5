package f.d.ui.image;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import f.d.a.util.FileProviderUtils;
import app.permission.dialog.PermissionHelper;
import com.yanzhenjie.permission.Action;
import f.h.a.l_2;

import java.util.List;

public class ImagePicker {
    private Activity activity;
    private Fragment fragment;
    /**
     * Cropping is on unless changed.
     */
    private boolean cropEnabled = true;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns null for a cancelled result or missing data.
     */
    public static List<String> getResultPaths(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            return f.h.a.a.g(data);
        }
        return null;
    }

    /**
     * The picker is configured inside the action passed to requestPermissions, after read and
     * write storage access have been requested.
     */
    public void pickImages(final int requestCode, int maxCount) {
        PermissionHelper helper = new PermissionHelper(activity);
        helper.requestPermissions(new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                l_2 lix = (fragment == null ? f.h.a.a.c(activity)
                        : f.h.a.a.d(fragment))
                        .a(f.h.a.b.g());
                lix.d(true);
                lix.b(cropEnabled);
                // Uses the same authority as getFileProviderAuthority, so file URIs resolve
                // against this app's provider.
                lix.c(new f.h.a.o.a.b(true, FileProviderUtils.getFileProviderAuthority(activity)));
                lix.h(requestCode);
                lix.j(-1);
                // A float in the 0–1 range.
                lix.k(0.85f);
                lix.f(new ImageLoader());
                lix.a(true);
                lix.i(false);
                lix.g(99);
                lix.e(maxCount);
            }
        }, null, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

}
