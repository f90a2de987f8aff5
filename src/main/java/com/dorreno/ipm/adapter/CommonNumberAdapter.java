/*
 * Feeds a pinned-section list with common phone numbers, turning a flat list into section rows
 * plus number rows. setData walks the source once and inserts a synthetic CommonNumber with type 0
 * before each run of equal types. Every later lookup keys off that type 0 to choose the section
 * layout, block clicks and pick between the two view types. getView reuses a row view only when
 * its cached holder has the same type, and draws number rows either plainly or with the current
 * highlight string.
 */
package com.dorreno.ipm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.PinnedSectionListView;
import com.dorreno.ipm.contacts.PersonInfoBinder;
import com.dorreno.ipm.model.CommonNumber;

import java.util.ArrayList;
import java.util.List;

public class CommonNumberAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * Holds the rows in display order, with the synthetic section rows mixed in among the numbers.
     */
    private List<CommonNumber> items = new ArrayList<>();
    private Context context;
    private String highlight;

    public CommonNumberAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CommonNumber> source) {
        items.clear();
        if (source != null && source.size() > 0) {
            // type starts at 0, the section marker, so the first item with a non-zero type always
            // gets a header. A source item whose own type is 0 gets no header and is later drawn
            // as a section row.
            int type = 0;
            // Sections only group neighbouring items: source types 1, 1, 2, 1 get headers before
            // source positions 0, 2 and 3, so the source must be ordered by type to get one header
            // per type.
            for (int i = 0; i < source.size(); i++) {
                CommonNumber item = source.get(i);
                // Insert a section row (type 0) whenever the number type changes
                if (item.type != type) {
                    CommonNumber section = new CommonNumber();
                    section.type = 0;
                    section.name = item.getTypeString();
                    items.add(section);
                    type = item.type;
                }
                items.add(item);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Takes effect at the next getView; nothing here refreshes the list.
     */
    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    @Override
    public boolean isItemViewTypePinned(int pos) {
        return pos == 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        CommonNumber item = items.get(position);
        return item.type == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CommonNumber item = (CommonNumber) getItem(position);
        int viewType = getItemViewType(position);
        // A recycled view is reused only if its holder was built for the same row type; otherwise
        // a fresh layout is inflated, since section and number rows have different children.
        if (view == null || viewType != ((CommonNumberHolder) view.getTag()).type) {
            CommonNumberHolder holder = new CommonNumberHolder();
            holder.type = viewType;
            LayoutInflater inflater = LayoutInflater.from(context);
            if (viewType == 0) {
                view = inflater.inflate(R.layout.view_list_item_section, null);
                holder.title = (TextView) view.findViewById(cn.smssdk.R.id.title);
            } else {
                view = inflater.inflate(R.layout.view_list_item_common_number, null);
                holder.title = (TextView) view.findViewById(cn.smssdk.R.id.title);
                holder.number = (TextView) view.findViewById(R.id.number);
            }
            view.setTag(holder);
        }

        CommonNumberHolder holder = (CommonNumberHolder) view.getTag();
        if (viewType == 0) {
            holder.title.setText(item.name);
        } else {
            // With a non-empty highlight, both name and number go through PersonInfoBinder, so a
            // match in either field is marked.
            if (!TextUtils.isEmpty(highlight)) {
                PersonInfoBinder.highlightText(context, holder.title, item.name, highlight, false);
                PersonInfoBinder.highlightText(context, holder.number, item.number, highlight, false);
            } else {
                holder.title.setText(item.name);
                holder.number.setText(item.number);
            }
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // Section rows can't be clicked or selected.
        return getItemViewType(position) != 0;
    }

    /**
     * type records which layout the view was inflated from, and getView checks it before reuse.
     */
    private static class CommonNumberHolder {
        int type;
        TextView title;
        TextView number;
    }
}
