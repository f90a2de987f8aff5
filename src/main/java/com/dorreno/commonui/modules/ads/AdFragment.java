/*
 * Gives subclasses scheduleDefaultJump, which calls scheduleJump with 1000.
 */
package com.dorreno.commonui.modules.ads;

import com.dorreno.commonui.base.DelayedJumpActivity;

public abstract class AdFragment extends DelayedJumpActivity {

    protected void scheduleDefaultJump() {
        scheduleJump(1000);
    }
}
