/*
 * Click listener for an education entry's start-date label: opens the date dialog seeded with the
 * entry's current start value and passes itself to EduStartDateCallback, which writes the result
 * through this object's exp and view fields.
 */
package com.dorreno.ipm.activity;

import android.view.View;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.ipm.model.EduExp;
import com.dorreno.ipm.reminder.DialogHelper;

class EduStartDateClick implements View.OnClickListener {

    final PersonDetailsEditActivity activity;
    final EduExp exp;
    final TextView view;

    EduStartDateClick(PersonDetailsEditActivity activity, EduExp exp, TextView textView) {
        this.activity = activity;
        this.exp = exp;
        this.view = textView;
    }

    @Override
    public void onClick(View v) {
        DialogHelper.showDateDialogById(activity, exp.start, R.string.start_date,
                new EduStartDateCallback(this));
    }

}
