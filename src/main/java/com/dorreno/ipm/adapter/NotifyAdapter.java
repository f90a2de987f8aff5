/*
 * Shows Notify entries as rows with their text and a relative-day rendering of their time,
 * coloring the text by read state. It reads an entry's read flag but never changes it.
 */
package com.dorreno.ipm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.ipm.model.Notify;
import app.util.lunar.DateFormatUtils;

public class NotifyAdapter extends BaseListAdapter<Notify> {
    public static class ViewHolder {
        public TextView commText;
        public TextView timeText;
    }

    public NotifyAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_list_item_notify, null);
            holder.commText = (TextView) view.findViewById(R.id.comm);
            holder.timeText = (TextView) view.findViewById(cn.smssdk.R.id.time);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        Notify notify = items.get(position);
        holder.commText.setText(notify.comm);
        holder.timeText.setText(DateFormatUtils.formatRelativeDay(notify.time));
        // Only read == 1 shows gray; any other value shows the dark color. Both branches set the
        // color, so a recycled row never keeps the previous entry's color.
        if (notify.read == 1) {
            holder.commText.setTextColor(context.getResources().getColor(R.color.gray));
        } else {
            holder.commText.setTextColor(context.getResources().getColor(R.color.dark));
        }
        return view;
    }
}
