/*
 * Writes the end date picked for a work entry into that entry and its label. A result without
 * "extra.content" gives Long.MIN_VALUE, which marks the end as unset and empties the text.
 */
package com.dorreno.ipm.activity;

import android.os.Bundle;

import com.dorreno.ipm.reminder.DialogHelper;

import app.util.lunar.DateFormatUtils;

class WorkEndDateCallback implements DialogHelper.BundleCallback {
    final WorkEndDateClick click;

    WorkEndDateCallback(WorkEndDateClick click) {
        this.click = click;
    }

    @Override
    public void onResult(Bundle result) {

        click.exp.end = result.getLong("extra.content", Long.MIN_VALUE);
        click.view.setText(click.exp.end == Long.MIN_VALUE ? "" : DateFormatUtils.formatYmd(click.exp.end));
    }
}
