/*
 * Abstract base for affair screens built on OrderViewBaseActivity: it turns on the class, continue
 * and time sections, titles the screen with the affair string, and broadcasts an order refresh
 * whenever the enabled state changes.
 */
package com.dorreno.ipm.activity;

import com.android.IPM.R;
import com.dorreno.ipm.reminder.DialogHelper;

public abstract class BaseEditActivityWithAffair extends OrderViewBaseActivity {

    @Override
    protected boolean isClassShown() {
        return true;
    }

    @Override
    protected boolean isContinueShown() {
        return true;
    }

    @Override
    protected int[] getExtraLayoutIds() {
        return new int[]{2, 0};
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.affair);
    }

    @Override
    protected void onEnableChanged() {
        DialogHelper.broadcastOrderRefresh();
    }

    @Override
    protected boolean isTimeShown() {
        return true;
    }
}
