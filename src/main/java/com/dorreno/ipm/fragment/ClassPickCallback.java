/*
 * Receives the order class picked in the dialog, writes it into the listener's shared one-element
 * holder, and repaints the color swatch and name. A null bundle, or one without
 * "extra.order_class", changes nothing.
 */
package com.dorreno.ipm.fragment;

import android.os.Bundle;

import com.dorreno.ipm.model.OrderClass;
import com.dorreno.ipm.reminder.DialogHelper;

class ClassPickCallback implements DialogHelper.BundleCallback {
    final ClassPickClickListener listener;

    ClassPickCallback(ClassPickClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(Bundle data) {
        if (data != null && data.containsKey("extra.order_class")) {
            listener.classHolder[0] = (OrderClass) data.getSerializable("extra.order_class");
            listener.colorView.setBackgroundColor(listener.classHolder[0].getColor());
            listener.nameView.setText(listener.classHolder[0].getName());
        }
    }
}
