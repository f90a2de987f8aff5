/*
 * Lists GroupView rows with a checkbox, the group's person count and, when set, its remind
 * interval, and keeps a selection list in step with the checkboxes. The selection starts empty. It
 * can be seeded with addSelected, replaced from Group models with setGroups, or replaced directly
 * with setSelectedGroups. getSelectedGroups hands back the same live list. Matching uses equality
 * with a group ID fallback, so separately built GroupView objects for the same group count as one
 * selection.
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
import com.dorreno.ipm.model.Group;
import com.dorreno.ipm.model.GroupView;

import java.util.ArrayList;
import java.util.List;

public class GroupMultiSelectAdapter extends BaseListAdapter<GroupView> {
    private boolean[] checkedStates;
    /**
     * False while a row is bound, so the previous group's listener, still attached to a recycled
     * checkbox, ignores the programmatic setChecked. True afterwards, so user taps and toggleItem
     * update the selection.
     */
    private boolean binding;
    private List<GroupView> selectedGroups = new ArrayList<>();

    public static class ViewHolder {
        public TextView titleText;
        public CheckBox checkBox;
        public TextView countText;
        public TextView remindText;
        public View infoLayout;
    }

    public GroupMultiSelectAdapter(Context context) {
        super(context);
    }

    private void toggleChecked(int index) {
        checkedStates[index] = !checkedStates[index];
    }

    /**
     * Equality first, then a group ID comparison, so a GroupView built from the same Group is
     * recognised.
     */
    private boolean isSelected(GroupView group) {
        if (selectedGroups.contains(group)) return true;
        for (GroupView g : selectedGroups) {
            if (g.getGroupID() == group.getGroupID()) return true;
        }
        return false;
    }

    /**
     * Removes only the first match and returns immediately, which also avoids modifying the list
     * while the loop is still iterating it.
     */
    private void removeSelected(GroupView group) {
        if (selectedGroups.contains(group)) {
            selectedGroups.remove(group);
            return;
        }
        for (GroupView g : selectedGroups) {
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
        binding = false;
        final GroupView group = items.get(position);
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_list_item_group_muti_select, null);
            holder.titleText = (TextView) view.findViewById(R.id.titleItem);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkItem);
            holder.countText = (TextView) view.findViewById(R.id.infoItem1);
            holder.remindText = (TextView) view.findViewById(R.id.infoItem2);
            holder.infoLayout = view.findViewById(R.id.layout_info);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        holder.titleText.setText(group.getGroupName());
        holder.checkBox.setChecked(isSelected(group));
        holder.countText.setText(group.getPersonCount()+"");
        // Group ID 0 never shows remind info, and neither does a remind day count of 0 or less.
        // INVISIBLE rather than GONE keeps the row's layout the same size.
        if (group.getGroupID() != 0 && group.getRemindTimeDay() > 0) {
            holder.remindText.setText(group.getRemindTimeDay() + "");
            holder.infoLayout.setVisibility(View.VISIBLE);
        } else {
            holder.infoLayout.setVisibility(View.INVISIBLE);
        }
        // Re-attached after setChecked on every bind, so the listener refers to this row's group
        // and position.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!binding) return;
                toggleChecked(position);
                if (isChecked)
                    selectedGroups.add(group);
                else
                    removeSelected(group);
            }
        });
        binding = true;
        return view;
    }

    public void addSelected(GroupView groupView) {
        selectedGroups.add(groupView);
    }

    public List<GroupView> getSelectedGroups() {
        return selectedGroups;
    }

    /**
     * Expects a row view returned by getView, since it reads the ViewHolder tag. Toggling the
     * checkbox fires the listener, which updates the selection.
     */
    public void toggleItem(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.checkBox.toggle();
    }

    /**
     * Wraps each Group in a new GroupView and makes the result the selection. A null list leaves
     * the current selection unchanged. isSelected's ID fallback lets these new objects match the
     * listed items.
     */
    public void setGroups(List<Group> groups) {
        if (groups != null) {
            List<GroupView> groupViews = new ArrayList<>();
            for (Group group : groups) {
                groupViews.add(new GroupView(group));
            }
            setSelectedGroups(groupViews);
        }
    }

    /**
     * A non-null list is adopted as is, so later toggles modify the caller's list. Null empties
     * the current list instead of replacing it.
     */
    public void setSelectedGroups(List<GroupView> selectedGroups) {
        if (selectedGroups != null)
            this.selectedGroups = selectedGroups;
        else
            this.selectedGroups.clear();
    }
}
