/*
 * Lists order classes, each row showing a class's name beside a swatch painted in its color, with
 * inflated rows reused through a holder kept in the view tag.
 */
package com.dorreno.ipm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.ipm.model.OrderClass;

public class OrderClassAdapter extends BaseListAdapter<OrderClass> {

    public OrderClassAdapter(final Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        final OrderClassViewHolder holder;

        // Only a null view is inflated; a recycled view hands back the holder stored here.
        if (view == null) {
            holder = new OrderClassViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_list_item_order_class_select, null);
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.colorView = view.findViewById(R.id.color);
            view.setTag(holder);
        } else {
            holder = (OrderClassViewHolder) view.getTag();
        }

        final OrderClass orderClass = items.get(position);
        holder.nameView.setText(orderClass.getName());
        // The swatch background is set on every bind, so a recycled row never keeps the previous
        // class's color.
        holder.colorView.setBackgroundColor(orderClass.getColor());
        return view;
    }

    static class OrderClassViewHolder {
        TextView nameView;
        View colorView;
    }
}
