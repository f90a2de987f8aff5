/*
 * Shows each Msg's text in a list row, highlighting the current keyword in it when one is set with
 * setKeyword. A new keyword applies to every row on the next redraw.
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
import com.dorreno.ipm.contacts.PersonInfoBinder;
import com.dorreno.ipm.model.Msg;

public class MsgAdapter extends BaseListAdapter<Msg> {
    private String keyword;

    public static class ViewHolder {
        public TextView msgText;
    }

    public MsgAdapter(Context context) {
        super(context);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        View convertView;
        if (view == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_list_item_msg, null);
            holder.msgText = (TextView) convertView.findViewById(R.id.msg);
            convertView.setTag(holder);
        } else {
            convertView = view;
            holder = (ViewHolder) convertView.getTag();
        }
        Msg msg = items.get(i);
        // A null or empty keyword shows the text as is. Any other keyword goes through
        // PersonInfoBinder.highlightText, which is given the TextView to fill.
        if (TextUtils.isEmpty(keyword)) {
            holder.msgText.setText(msg.msg);
        } else {
            PersonInfoBinder.highlightText(context, holder.msgText, msg.msg, keyword, false);
        }
        return convertView;
    }
}
