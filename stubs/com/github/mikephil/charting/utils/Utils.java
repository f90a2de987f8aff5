// Stand-in for MPAndroidChart v2.1's Utils (not served here): turns dp into pixels of the screen.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;

public abstract class Utils {

    public static float convertDpToPixel(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
