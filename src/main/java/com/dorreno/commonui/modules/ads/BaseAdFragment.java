/*
 * Maps onSplashFinished to AdFragment's scheduleDefaultJump, which passes 1000 to scheduleJump.
 */
package com.dorreno.commonui.modules.ads;

public abstract class BaseAdFragment extends AdFragment {

    /**
     * The splash has played: no splash ad is shown, so the jump follows after the default delay.
     */
    protected void onSplashFinished() {
        scheduleDefaultJump();
    }
}
