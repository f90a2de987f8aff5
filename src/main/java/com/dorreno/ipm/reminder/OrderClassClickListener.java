/*
 * Opens the order-class picker on click. ocs is a one-element array, so OrderClassSelectCallback
 * can write the chosen class into it, and whoever passed the array sees the choice.
 */
package com.dorreno.ipm.reminder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorreno.ipm.model.OrderClass;

final class OrderClassClickListener implements View.OnClickListener {

    final Context context;
    final OrderClass[] ocs;
    final View colorView;
    final TextView nameView;

    OrderClassClickListener(Context context, OrderClass[] ocs, View colorView, TextView nameView) {
        this.context = context;
        this.ocs = ocs;
        this.colorView = colorView;
        this.nameView = nameView;
    }

    @Override
    public void onClick(View v) {
        DialogHelper.showOrderClassPicker(context, new OrderClassSelectCallback(this));
    }
}
