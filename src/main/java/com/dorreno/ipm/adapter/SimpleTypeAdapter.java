/*
 * Shows each SimpleType's text in a one-line row, with defaultText as a fallback when the item's
 * text is empty.
 */
package com.dorreno.ipm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.ipm.model.SimpleType;

public class SimpleTypeAdapter extends BaseListAdapter<SimpleType> {
    /**
     * Used only when non-empty; while null or empty, items with empty text show empty rows.
     */
    private String defaultText;

    public static class ViewHolder {
        public TextView titleText;
    }

    public SimpleTypeAdapter(Context context) {
        super(context);
    }

    public void setDefaultText(String text) {
        this.defaultText = text;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_list_item_type, null);
            holder.titleText = (TextView) view.findViewById(R.id.titleItem);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        SimpleType t = items.get(position);
        String title = t.getText();
        // Item text "" with defaultText "None" shows "None"; item text "" with no default leaves
        // the row blank, and any non-empty item text is shown unchanged.
        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(defaultText)) title = defaultText;
        holder.titleText.setText(title);
        return view;
    }
}
