/*
 * Edits an existing memorial-day order, using the memorial day string as the default label and
 * broadcasting a memorial refresh after a successful save.
 */
package com.dorreno.ipm.activity;

import com.android.IPM.R;
import com.dorreno.ipm.reminder.DialogHelper;

public class MemorialdayOrderEditActivity extends BaseOrderEditActivity {
    @Override
    protected String createDefaultLabel() {
        return getString(R.string.memorialday);
    }

    @Override
    protected void onSaveSuccess() {
        DialogHelper.broadcastMemorialRefresh();
    }
}
