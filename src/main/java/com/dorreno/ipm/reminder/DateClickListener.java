/*
 * Opens a date picker seeded with the history's current time when the view is clicked.
 * DateSelectCallback receives the choice and writes it into the ContactHistory and TextView held
 * here.
 */
package com.dorreno.ipm.reminder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.ipm.model.ContactHistory;

final class DateClickListener implements View.OnClickListener {

    final Context context;
    final ContactHistory history;
    final TextView textView;

    DateClickListener(Context context, ContactHistory history, TextView textView) {
        this.context = context;
        this.history = history;
        this.textView = textView;
    }

    @Override
    public void onClick(View v) {
        DialogHelper.showDatePickerDialog(context, history.time, context.getString(R.string.date)
                , new DateSelectCallback(this));
    }
}
