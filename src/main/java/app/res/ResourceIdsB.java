package app.res;

import com.android.IPM.R;

public final class ResourceIdsB {
    /**
     * Callers inline this at compile time; changing it means recompiling them.
     */
    public static final int resId = R.id.toast_text;
}
