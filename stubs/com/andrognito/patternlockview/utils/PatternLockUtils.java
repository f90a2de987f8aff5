// Stand-in for PatternLockView's utilities (not served here): a pattern as the string of its dot ids.
package com.andrognito.patternlockview.utils;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public class PatternLockUtils {

    /**
     * Dot ids count row by row from 0, so the top row left to right then the middle dot gives "0124".
     */
    public static String patternToString(PatternLockView view, List<PatternLockView.Dot> pattern) {
        if (pattern == null) return "";
        StringBuilder builder = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            builder.append(dot.getRow() * view.getDotCount() + dot.getColumn());
        }
        return builder.toString();
    }
}
