/*
 * Shows group contacts as checkbox rows with their name and member count, and keeps a
 * caller-supplied list of selected groups in step with the checkboxes. Selection is matched by
 * equality or, failing that, by group ID, so a fresh GroupContact instance for an already-selected
 * group still shows as checked. setSelectedGroups must be called before the list is drawn, because
 * getView reads that list to set each checkbox. User toggles add to or remove from that same list
 * the caller passed in.
 */
package com.dorreno.ipm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.ipm.model.GroupContact;

import java.util.List;

public class GroupContactSelectAdapter extends BaseListAdapter<GroupContact> {
    private boolean[] checkedStates;
    /**
     * False while a row is being bound, so checkbox changes made by code are ignored. True once
     * binding ends, so later user clicks update the selection.
     */
    private boolean binding;
    private List<GroupContact> selectedGroups;

    public static class ViewHolder {
        public TextView titleText;
        public CheckBox checkBox;
        public TextView infoText;
    }

    public GroupContactSelectAdapter(Context context) {
        super(context);
    }

    /**
     * Flips the per-position flag in the array that onDataChanged sizes to getCount(), so index
     * must be below the current count.
     */
    private void toggleChecked(int index) {
        checkedStates[index] = !checkedStates[index];
    }

    /**
     * Checks equality first, then falls back to comparing group IDs.
     */
    private boolean isSelected(GroupContact group) {
        if (selectedGroups.contains(group)) return true;
        for (GroupContact g : selectedGroups) {
            if (g.getGroupID() == group.getGroupID()) return true;
        }
        return false;
    }

    /**
     * Removes at most one matching entry. Returning right after remove keeps the enhanced for loop
     * from iterating again over the changed list, which would throw
     * ConcurrentModificationException.
     */
    private void removeSelected(GroupContact group) {
        if (selectedGroups.contains(group)) {
            selectedGroups.remove(group);
            return;
        }
        for (GroupContact g : selectedGroups) {
            if (g.getGroupID() == group.getGroupID()) {
                selectedGroups.remove(g);
                return;
            }
        }
    }

    @Override
    protected void onDataChanged() {
        checkedStates = new boolean[getCount()];
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Cleared before setChecked below, because a recycled row still carries the listener from
        // its previous group and setChecked would fire it. For example, a row reused from checked
        // group A for unchecked group B would otherwise remove A from the selection.
        binding = false;
        final GroupContact groupContact = items.get(position);
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_list_item_group_contact_select, null);
            holder.titleText = (TextView) view.findViewById(R.id.titleItem);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkItem);
            holder.infoText = (TextView) view.findViewById(R.id.infoItem1);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleText.setText(groupContact.getGroupName());
        holder.checkBox.setChecked(isSelected(groupContact));
        // Shows the number of person IDs in the group as plain text.
        holder.infoText.setText(groupContact.getPersonIds().size() + "");
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!binding) return;
                toggleChecked(position);
                if (isChecked)
                    selectedGroups.add(groupContact);
                else
                    removeSelected(groupContact);
            }
        });
        binding = true;
        return view;
    }

    public void setSelectedGroups(List<GroupContact> selectedGroups) {
        this.selectedGroups = selectedGroups;
    }
}
