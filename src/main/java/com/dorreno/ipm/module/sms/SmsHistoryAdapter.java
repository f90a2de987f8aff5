/*
 * Renders one list row per SmsHistory record, reusing recycled rows through a view holder kept in
 * each row's tag. A row shows a channel icon chosen by the record type, the receiver name with an
 * optional count badge, a time whose format depends on the state, a bracketed state label and the
 * message text. Once setKeyword has stored a non-empty search term, the name and text go through
 * PersonInfoBinder.highlightText instead of being set plainly, and that term applies to every
 * later getView call until it is changed.
 */
package com.dorreno.ipm.module.sms;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.ipm.contacts.PersonInfoBinder;
import com.dorreno.ipm.model.SmsHistory;

import app.util.lunar.DateFormatUtils;

public class SmsHistoryAdapter extends BaseListAdapter<SmsHistory> {


    /**
     * Search term used by every row; null or empty means plain text with no highlighting.
     */
    private String keyword;

    public SmsHistoryAdapter(Activity context) {
        super(context);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder;
        // Views are inflated and looked up only for a new row; a recycled row already carries its
        // holder in the tag.
        if (convertView == null) {
            holder = new HistoryViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_list_item_sms_history, null);
            holder.icon = (ImageView) convertView.findViewById(cn.smssdk.R.id.icon);
            holder.persons = (TextView) convertView.findViewById(R.id.persons);
            holder.personNum = (TextView) convertView.findViewById(R.id.person_num);
            holder.time = (TextView) convertView.findViewById(cn.smssdk.R.id.time);
            holder.warn = (TextView) convertView.findViewById(R.id.warn);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }

        final SmsHistory item = items.get(position);
        // Type 2 selects one drawable and every other type the other, so unknown types fall back
        // to the sms icon.
        holder.icon.setImageResource(item.type == 2 ? R.drawable.wechat : R.drawable.sms);

        // The receiver count decides the name: above 1 shows the stored name plus a badge (pNum 3
        // formats person_num with 3), exactly 1 shows the name without a badge, and 0 or less
        // leaves the name empty.
        String name = "";
        int pNum = item.pNum;
        if (pNum > 1) {
            name = item.pName;
            holder.personNum.setText(context.getString(R.string.person_num, pNum));
            holder.personNum.setVisibility(View.VISIBLE);
        } else if (pNum == 1) {
            name = item.pName;
            // The badge is hidden in each non-badge branch because a recycled row may still show
            // one from an earlier item.
            holder.personNum.setVisibility(View.GONE);
        } else {
            holder.personNum.setVisibility(View.GONE);
        }

        // State 4 rows show the relative day and clock time joined by a space, while all other
        // states use the single relative day-time format.
        if (item.state == 4) {
            holder.time.setText(DateFormatUtils.formatRelativeDay(item.time) + " " + DateFormatUtils.formatTime(item.time));
        } else {
            holder.time.setText(DateFormatUtils.formatRelativeDayTime(item.time));
        }

        // Each branch sets the label's visibility, so a recycled row never keeps another item's
        // label; states 2 through 6 get a bracketed string and any other state hides it.
        switch (item.state) {
            case 3:
                holder.warn.setText("[" + context.getString(R.string.draft) + "]");
                holder.warn.setVisibility(View.VISIBLE);
                break;
            case 4:
                holder.warn.setText("[" + context.getString(R.string.appoint) + "]");
                holder.warn.setVisibility(View.VISIBLE);
                break;
            case 5:
                holder.warn.setText("[" + context.getString(R.string.sending) + "]");
                holder.warn.setVisibility(View.VISIBLE);
                break;
            case 6:
                holder.warn.setText("[" + context.getString(R.string.canceled) + "]");
                holder.warn.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.warn.setText("[" + context.getString(R.string.fail) + "]");
                holder.warn.setVisibility(View.VISIBLE);
                break;
            default:
                holder.warn.setVisibility(View.GONE);
                break;
        }

        // With no keyword the text is set directly; otherwise both the name and the content pass
        // through the same highlighting call.
        if (TextUtils.isEmpty(keyword)) {
            holder.persons.setText(name);
            holder.content.setText(item.content);
        } else {
            PersonInfoBinder.highlightText(context, holder.persons, name, keyword, true);
            PersonInfoBinder.highlightText(context, holder.content, item.content, keyword, true);
        }

        return convertView;
    }

    /**
     * Keeps a row's child views so that findViewById runs once per inflated row.
     */
    static class HistoryViewHolder {
        ImageView icon;
        TextView persons;
        TextView personNum;
        TextView time;
        TextView warn;
        TextView content;
    }
}
