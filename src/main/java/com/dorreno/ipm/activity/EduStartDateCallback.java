/*
 * Writes the start date picked for an education entry into that entry and its label. A result
 * without "extra.content" gives Long.MIN_VALUE, which marks the start as unset and empties the
 * text.
 */
package com.dorreno.ipm.activity;

import android.os.Bundle;

import com.dorreno.ipm.reminder.DialogHelper;

import app.util.lunar.DateFormatUtils;

class EduStartDateCallback implements DialogHelper.BundleCallback {

    final EduStartDateClick click;

    EduStartDateCallback(EduStartDateClick click) {
        this.click = click;
    }

    @Override
    public void onResult(Bundle result) {
        click.exp.start = result.getLong("extra.content", Long.MIN_VALUE);
        click.view.setText(click.exp.start == Long.MIN_VALUE ? "" : DateFormatUtils.formatYmd(click.exp.start));
    }

}
