// Stand-in for MPAndroidChart v2.1's ValueFormatter (not served here): turns a value into its label.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {
    String getFormattedValue(float value);
}
