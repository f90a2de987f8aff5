/*
 * Shows a selectable, indexed list of PersonView rows, each with a checkbox, a highlighted name,
 * level stars and an optional group name. Selection is kept as a list of person IDs: each bind
 * sets the checkbox from that list, and user taps add or remove the ID and then notify
 * OnSelectionChangedListener. The binding flag keeps checkbox changes made during a bind out of
 * that logic.
 */
package com.dorreno.ipm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.ipm.contacts.PersonInfoBinder;
import com.dorreno.ipm.model.PersonView;
import com.dorreno.ipm.view.PersonPortrait;

import java.util.ArrayList;
import java.util.List;

public class PersonSelectAdapter extends PersonIndexAdapter {
    private String keyword;
    /**
     * False while getView binds a row, so checkbox callbacks triggered by the bind itself are
     * ignored.
     */
    private boolean binding;
    /**
     * Per-position toggle flags, reallocated to the current count whenever onDataChanged runs,
     * which clears them.
     */
    private boolean[] checked;
    /**
     * IDs of selected people; the list given to setSelectedIds is kept by reference and added to
     * or removed from in place.
     */
    private List<String> selectedIds;
    private OnSelectionChangedListener listener;

    /**
     * When false, the group name line is hidden on every row.
     */
    public boolean showGroupName = true;

    public PersonSelectAdapter(Context context) {
        super(context);
    }

    private void addSelected(String personID) {
        // Created on first use when no list was given.
        if (selectedIds == null)
            selectedIds = new ArrayList<>();
        selectedIds.add(personID);
    }

    private void toggleChecked(int i) {
        checked[i] = !checked[i];
    }

    private boolean isSelected(String id) {
        return selectedIds != null && selectedIds.contains(id);
    }

    private void removeSelected(String id) {
        selectedIds.remove(id);
    }

    @Override
    protected void onDataChanged() {
        checked = new boolean[getCount()];
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Check changes fired while the row is being bound are ignored
        binding = false;
        final SelectPersonHolder holder;

        if (view == null) {
            holder = new SelectPersonHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_list_item_personselect, null);
            holder.portrait = (PersonPortrait) view.findViewById(R.id.portrait);
            holder.title = (TextView) view.findViewById(R.id.titleItem);
            holder.info = (TextView) view.findViewById(R.id.infoItem);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkItem);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.ratingBar_personLevel);
            view.setTag(holder);
        } else {
            holder = (SelectPersonHolder) view.getTag();
        }

        final PersonView person = items.get(position);
        holder.portrait.setPerson(person);
        PersonInfoBinder.highlightPersonName(context, holder.title, person, keyword);
        // setChecked can fire the listener left from this view's previous row, with an old
        // position and person; binding is still false then, so that call is dropped.
        holder.checkBox.setChecked(isSelected(person.getPersonID()));

        int personLevel = person.getPersonLevel();
        if (personLevel > 0) {
            holder.ratingBar.setMax(personLevel);
            holder.ratingBar.setNumStars(personLevel);
            holder.ratingBar.setRating(personLevel);
            holder.ratingBar.setVisibility(View.VISIBLE);
        } else {
            holder.ratingBar.setVisibility(View.GONE);
        }

        if (!showGroupName || TextUtils.isEmpty(person.groupName)) {
            holder.info.setVisibility(View.GONE);
        } else {
            holder.info.setVisibility(View.VISIBLE);
            holder.info.setText(person.groupName);
        }

        // Replaced on each bind so taps act on this row's position and person.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (!binding) return;

                // The ID list decides the checkbox state at the next bind; checked only records
                // the flip for this position.
                toggleChecked(position);
                if (isChecked)  {
                    addSelected(person.getPersonID());
                } else {
                    removeSelected(person.getPersonID());
                }
                if (listener != null) {
                    listener.onSelectionChanged();
                }
            }
        });

        binding = true;
        return view;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Takes effect at the next bind; nothing here refreshes the list.
     */
    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public static class SelectPersonHolder {
        public PersonPortrait portrait;
        public TextView title;
        public CheckBox checkBox;
        public RatingBar ratingBar;
        public TextView info;
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }
}
