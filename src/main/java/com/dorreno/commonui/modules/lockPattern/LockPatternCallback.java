/*
 * Application-level hook run when the lock screen's hint button is tapped.
 */
package com.dorreno.commonui.modules.lockPattern;

import android.content.Context;

public interface LockPatternCallback {
    public void onLockPatternAction(Context context);

}
