/*
 * Click listener for a work entry's end-date label: opens the date dialog seeded with the entry's
 * current end value and passes itself to WorkEndDateCallback, which writes the result through this
 * object's exp and view fields.
 */
package com.dorreno.ipm.activity;

import android.view.View;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.ipm.model.WorkExp;
import com.dorreno.ipm.reminder.DialogHelper;

class WorkEndDateClick implements View.OnClickListener {

    final PersonDetailsEditActivity activity;
    final WorkExp exp;
    final TextView view;

    WorkEndDateClick(PersonDetailsEditActivity activity, WorkExp exp, TextView textView) {
        this.activity = activity;
        this.exp = exp;
        this.view = textView;
    }

    @Override
    public void onClick(View v) {
        DialogHelper.showDateDialogById(activity, exp.end, R.string.end_date,
                new WorkEndDateCallback(this));
    }

}
