/*
 * Applies a class chosen in the order-class picker. It stores the class in slot 0 of the
 * listener's shared array and updates the colour swatch and the name label.
 */
package com.dorreno.ipm.reminder;

import android.os.Bundle;

import com.dorreno.ipm.model.OrderClass;

class OrderClassSelectCallback implements DialogHelper.BundleCallback {

    final OrderClassClickListener clickListener;

    OrderClassSelectCallback(OrderClassClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(Bundle data) {
        // A null bundle, or one without the key, leaves the previous selection and both views
        // unchanged.
        if (data != null && data.containsKey("extra.order_class")) {
            clickListener.ocs[0] = ((OrderClass) data.getSerializable("extra.order_class"));
            clickListener.colorView.setBackgroundColor(clickListener.ocs[0].getColor());
            clickListener.nameView.setText(clickListener.ocs[0].getName());
        }
    }
}
