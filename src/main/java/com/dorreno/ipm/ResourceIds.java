/*
 * Holds three public int arrays of theme attribute IDs, two entries each, in a fixed order.
 */
package com.dorreno.ipm;

import com.android.IPM.R;

public final class ResourceIds {
    public static final int[] primaryIds = {
            R.attr.color_btn_bg,
            R.attr.color_edit_bg
    };

    public static final int[] secondaryIds = {
            R.attr.color_item_bg,
            R.attr.color_location
    };

    public static final int[] tertiaryIds = {
            R.attr.color_ipm,
            R.attr.color_ipm_dark
    };
}
