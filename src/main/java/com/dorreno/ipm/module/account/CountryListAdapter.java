/*
 * Feeds a pinned-section country list from a flat list of string arrays. A one-element array is a
 * section header; a longer one is a country row with the name at index 0 and the code at index 1.
 * Headers are pinned, disabled and mirrored as QuickScroll indicators, which are rebuilt on every
 * notifyDataSetChanged. setQuickScroll must therefore be called before setItems or any notify. A
 * non-empty keyword switches binding to highlighted text.
 */
package com.dorreno.ipm.module.account;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.PinnedSectionListView;
import com.dorreno.commonui.widget.quickscroll.QuickScroll;
import com.dorreno.commonui.widget.quickscroll.Scrollable;
import com.dorreno.ipm.contacts.PersonInfoBinder;

import java.util.ArrayList;
import java.util.List;

public class CountryListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter, Scrollable {

    /**
     * Owned by the adapter: setItems copies the caller's entries in, so later changes to the
     * caller's list do not reach the adapter.
     */
    private List<String[]> items = new ArrayList<>();
    private String keyword;
    private QuickScroll quickScroll;
    private Context context;

    public CountryListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Quick-scroll positions map one to one onto list positions; the section index is ignored.
     */
    @Override
    public int getScrollPosition(int position, int section) {
        return position;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String[] getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only header rows, which are type 0, stay pinned at the top while scrolling.
        return viewType == 0;
    }

    // Single-element rows are section headers (type 0), the rest are countries (type 1)
    @Override
    public int getItemViewType(int position) {
        String[] item = getItem(position);
        return (item != null && item.length == 1) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be clicked or selected.
        return getItemViewType(position) != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String[] item = getItem(position);
        int type = getItemViewType(position);
        // A recycled view is reused only when its holder's type matches this row. Every view built
        // here carries a ViewHolder tag, which is what makes that cast possible.
        if (convertView == null || type!=((ViewHolder)convertView.getTag()).viewType) {
            ViewHolder holder = new ViewHolder();
            holder.viewType = type;
            LayoutInflater inflater = LayoutInflater.from(context);
            if (type == 0) {
                convertView = inflater.inflate(R.layout.view_list_item_section, null);
                holder.name = (TextView) convertView.findViewById(cn.smssdk.R.id.title);
            } else {
                convertView = inflater.inflate(R.layout.view_list_item_mobile_country, null);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.code = (TextView) convertView.findViewById(R.id.code);
            }
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // A null entry blanks the text rather than throwing.
        if (type == 0) {
            if (item != null) {
                if (TextUtils.isEmpty(keyword)) {
                    holder.name.setText(item[0]);
                } else {
                    // With a keyword set, matches inside the header title are highlighted through
                    // PersonInfoBinder.
                    PersonInfoBinder.highlightText(context, holder.name, item[0], keyword, false);
                }
            } else {
                holder.name.setText("");
            }
        } else {
            if (item != null) {
                if (TextUtils.isEmpty(keyword)) {
                    holder.name.setText(item[0]);
                    holder.code.setText(item[1]);
                } else {
                    // Both name and code are highlighted, so a keyword can match either column.
                    PersonInfoBinder.highlightText(context, holder.name, item[0], keyword, false);
                    PersonInfoBinder.highlightText(context, holder.code, item[1], keyword, false);
                }
            } else {
                holder.name.setText("");
                holder.code.setText("");
            }
        }
        return convertView;
    }

    public void setItems(List<String[]> countries) {
        items.clear();
        items.addAll(countries);
        notifyDataSetChanged();
    }

    public void setQuickScroll(QuickScroll quickScroll) {
        this.quickScroll = quickScroll;
    }

    /**
     * Does not refresh the list; the new keyword shows only after setItems or
     * notifyDataSetChanged.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void notifyDataSetChanged() {
        // Indicators are rebuilt from scratch on every refresh. For example, items [["A"],
        // ["Name", "code"], ["B"]] produce indicators at positions 0 and 2, titled "A" and "B".
        quickScroll.clearIndicators();
        for (int i = 0; i < items.size(); i++) {
            String[] item = items.get(i);
            if (item != null && item.length == 1) {
                quickScroll.addIndicator(i, item[0], 10, context.getResources().getColor(R.color.main_fg));
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public String getIndicatorForPosition(int position, int section) {
        String[] item = getItem(position);
        // Returns the header title for header rows and null for country rows, so only headers
        // supply an indicator.
        return (item != null && item.length==1)?item[0]:null;
    }

    private static class ViewHolder {
        int viewType;
        TextView name;
        TextView code;
    }

}
