/*
 * Lists Recommended entries by user and formatted uptime. A VIP marker and a validity date appear
 * only while utype is positive and expiredate lies in the future. Both time fields are multiplied
 * by 1000L before use, turning second values into the milliseconds that the formatters and
 * System.currentTimeMillis work in.
 */
package com.dorreno.ipm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.ipm.model.Recommended;
import app.util.lunar.DateFormatUtils;

public class RecommendedAdapter extends BaseListAdapter<Recommended> {
    static public class ViewHolder {
        public TextView nameText;
        public View vipView;
        public TextView expireText;
        public TextView lastTimeText;
    }

    public RecommendedAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_list_item_recommended, null);
            holder.nameText = (TextView) view.findViewById(R.id.name);
            holder.vipView = view.findViewById(R.id.vip);
            holder.expireText = (TextView) view.findViewById(R.id.expire);
            holder.lastTimeText = (TextView) view.findViewById(R.id.last_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Recommended r = items.get(position);
        holder.nameText.setText(r.user);
        // The 1000L operand makes the multiplication long arithmetic, so the millisecond value
        // cannot overflow int; an uptime of 60 becomes 60000.
        holder.lastTimeText.setText(DateFormatUtils.formatDateTime(r.uptime * 1000L));
        // Both conditions must hold: a positive utype with a past expiredate, or a future
        // expiredate with utype 0, hides both the marker and the date.
        if (r.utype > 0 && r.expiredate * 1000L > System.currentTimeMillis()) {
            holder.vipView.setVisibility(View.VISIBLE);
            holder.expireText.setVisibility(View.VISIBLE);
            holder.expireText.setText(context.getString(R.string.valid_until, DateFormatUtils.formatYmd(r.expiredate * 1000L)));
        } else {
            holder.vipView.setVisibility(View.GONE);
            holder.expireText.setVisibility(View.GONE);
        }

        return view;
    }
}
