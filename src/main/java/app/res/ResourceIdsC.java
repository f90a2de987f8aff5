package app.res;

import com.android.IPM.R;

public final class ResourceIdsC {
    /**
     * Compile-time constant, so referencing classes copy this value when compiled.
     */
    public static final int resId = R.layout.view_toast;
}
