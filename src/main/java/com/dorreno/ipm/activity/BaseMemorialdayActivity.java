/*
 * Abstract base for memorial-day screens built on OrderViewBaseActivity: it supplies the
 * memorial-day title and extra layout ids, and broadcasts a memorial refresh whenever the enabled
 * state changes.
 */
package com.dorreno.ipm.activity;

import com.android.IPM.R;
import com.dorreno.ipm.reminder.DialogHelper;

public abstract class BaseMemorialdayActivity extends OrderViewBaseActivity {

    @Override
    protected int[] getExtraLayoutIds() {
        return new int[]{4, 0};
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.memorialday);
    }

    @Override
    protected void onEnableChanged() {
        DialogHelper.broadcastMemorialRefresh();
    }
}
