/*
 * Opens the order class picker when the filter dialog's class row is clicked. Its fields are
 * package-visible so that the ClassPickCallback it creates can update the shared holder and the
 * two views; AffairRemindFragment's confirm listener later reads that holder.
 */
package com.dorreno.ipm.fragment;

import android.view.View;
import android.widget.TextView;

import com.dorreno.ipm.model.OrderClass;
import com.dorreno.ipm.reminder.DialogHelper;

class ClassPickClickListener implements View.OnClickListener {
    final AffairRemindFragment fragment;
    final OrderClass[] classHolder;
    final View colorView;
    final TextView nameView;

    ClassPickClickListener(AffairRemindFragment fragment, OrderClass[] classHolder, View colorView, TextView nameView) {
        this.fragment = fragment;
        this.classHolder = classHolder;
        this.colorView = colorView;
        this.nameView = nameView;
    }

    @Override
    public void onClick(View view) {
        DialogHelper.showOrderClassPicker(fragment.getContext(), new ClassPickCallback(this));
    }
}
