/*
 * Stores the date picked in the dialog as the history's time. It then shows that time as a
 * relative day in the listener's TextView.
 */
package com.dorreno.ipm.reminder;

import android.os.Bundle;

import app.util.lunar.DateFormatUtils;

class DateSelectCallback implements DialogHelper.BundleCallback {

    final DateClickListener clickListener;

    DateSelectCallback(DateClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public void onResult(Bundle data) {
        clickListener.history.time = data.getLong("extra.content");
        clickListener.textView.setText(DateFormatUtils.formatRelativeDay(clickListener.history.time));
    }
}
