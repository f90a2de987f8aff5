/*
 * Creates a new memorial-day order, supplying the memorial day string as the default label, a
 * default period of 1 with period type 4, and a memorial refresh broadcast once the order is
 * created.
 */
package com.dorreno.ipm.activity;

import com.android.IPM.R;
import com.dorreno.ipm.reminder.DialogHelper;

public class MemorialdayOrderNewActivity extends OrderNewBaseActivity {
    @Override
    protected String createDefaultLabel() {
        return getString(R.string.memorialday);
    }

    @Override
    protected int getDefaultPeriod() {
        return 1;
    }

    @Override
    protected int getDefaultPeriodType() {
        return 4;
    }

    @Override
    protected void onOrderCreated() {
        DialogHelper.broadcastMemorialRefresh();
    }
}
