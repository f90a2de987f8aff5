/*
 * Renders ContactHistory entries as rows of contact-type text, relative time and note. Each row
 * inflates view_list_item_contact_history once and reuses its cached TextViews through the
 * ViewHolder tag.
 */
package com.dorreno.ipm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.ipm.model.ContactHistory;
import app.util.lunar.DateFormatUtils;

public class ContactHistoryAdapter extends BaseListAdapter<ContactHistory> {
    static class ViewHolder {
        public TextView typeText;
        public TextView timeText;
        public TextView markText;
    }

    public ContactHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_list_item_contact_history, null);
            holder.typeText = (TextView) view.findViewById(R.id.type);
            holder.timeText = (TextView) view.findViewById(R.id.time);
            holder.markText = (TextView) view.findViewById(R.id.mark);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ContactHistory v = items.get(position);
        // The count suffix appears only when cnt is above 1: cnt 3 gives the type text followed by
        // " (3)", while 0 or 1 adds nothing.
        holder.typeText.setText(ContactHistory.getContactTypeText(v.type) + (v.cnt > 1 ? " (" + v.cnt + ")" : ""));
        holder.timeText.setText(DateFormatUtils.formatRelativeDayTime(v.time));
        // A null mark becomes an empty string so a recycled row does not keep the previous entry's
        // note.
        holder.markText.setText(v.mark == null ? "" : v.mark);

        return view;
    }
}
