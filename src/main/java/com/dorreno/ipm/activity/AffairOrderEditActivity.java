/*
 * Configures the shared order editor for affairs, with the affair label as default and the time,
 * continue, task and class sections all turned on. A successful save broadcasts an order refresh.
 */
package com.dorreno.ipm.activity;

import com.android.IPM.R;

public class AffairOrderEditActivity extends BaseOrderEditActivity {

    @Override
    protected String createDefaultLabel() {
        return getString(R.string.affair);
    }

    @Override
    protected boolean hasTimeSection() {
        return true;
    }

    @Override
    protected boolean hasContinueSection() {
        return true;
    }

    @Override
    protected boolean hasTasks() {
        return true;
    }

    @Override
    protected boolean hasClassSection() {
        return true;
    }

    @Override
    protected void onSaveSuccess() {
        com.dorreno.ipm.reminder.DialogHelper.broadcastOrderRefresh();
    }
}
