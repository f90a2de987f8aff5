/*
 * Stores the time picked in the dialog as the history's time. It then shows that time in the
 * listener's TextView using formatTime.
 */
package com.dorreno.ipm.reminder;

import android.os.Bundle;

import app.util.lunar.DateFormatUtils;

class TimeSelectCallback implements DialogHelper.BundleCallback {

    final TimeClickListener clickListener;

    TimeSelectCallback(TimeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(Bundle data) {
        clickListener.history.time = data.getLong("extra.content");
        clickListener.textView.setText(DateFormatUtils.formatTime(clickListener.history.time));
    }
}
