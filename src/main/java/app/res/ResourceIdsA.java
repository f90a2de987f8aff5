package app.res;

import com.android.IPM.R;

public final class ResourceIdsA {
    /**
     * Compile-time constant, so referencing classes copy this value when compiled.
     */
    public static final int resId = R.array.arr_countries;
}
