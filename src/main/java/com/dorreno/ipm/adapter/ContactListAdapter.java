/*
 * Builds a contact-cleanup list for a pinned-section list view, with three collapsible sections:
 * plain contacts, same-name groups and same-number groups. setData stores the three sources, and
 * rebuildItems flattens them into items, a mixed list of headers, wrappers and bare Person rows
 * whose Java class decides the view type. Tapping a section header flips its expanded flag and
 * rebuilds, so rows and counts are regenerated from the stored sources each time. Row buttons
 * report removal of one contact or an action on a whole group through OnContactActionListener,
 * which is installed with setOnContactActionListener.
 */
package com.dorreno.ipm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.PinnedSectionListView;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.view.PersonPortrait;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * Holds the rows in display order and is cleared and refilled as a whole by rebuildItems.
     */
    private List<Object> items = new ArrayList<>();
    private ArrayList<Person> persons;
    /**
     * Keyed by the shared name; each value lists the contacts that share it.
     */
    private HashMap<String, ArrayList<Person>> sameNameGroups;
    private HashMap<String, ArrayList<Person>> sameNumberGroups;
    private OnContactActionListener listener;
    /**
     * The three headers live as long as the adapter, so their expanded state survives rebuilds.
     */
    private SectionItem emptyHeader;
    private SectionItem sameNameHeader;
    private SectionItem sameNumberHeader;
    private Context context;

    public interface OnContactActionListener {
        void onPersonClick(Person person);
        void onSameNameGroupAction(String name, ArrayList<Person> persons);
        void onSameNumberGroupAction(String number, ArrayList<Person> persons);
        void onPersonRemove(Person person);
    }

    /**
     * viewType lets getView tell whether a recycled row matches the layout it needs.
     */
    private abstract static class BaseHolder {
        int viewType;
    }

    private static class SectionHolder extends BaseHolder {
        TextView title;
        TextView info;
        ImageView arrow;
    }

    private static class PersonItemHolder extends BaseHolder {
        TextView title;
        TextView info;
        Button actionButton;
        PersonPortrait portrait;
    }

    private static class GroupHeaderHolder extends BaseHolder {
        TextView title;
        Button actionButton;
    }

    /**
     * count is the number the header shows; expanded decides whether rebuildItems adds the
     * section's rows.
     */
    public static class SectionItem {
        String title;
        int count;
        boolean expanded = true;

        SectionItem(String title) {
            this.title = title;
        }
    }

    public static class SameNameGroup {
        String name;
        ArrayList<Person> persons;

        SameNameGroup(String name, ArrayList<Person> persons) {
            this.name = name;
            this.persons = persons;
        }
    }

    public static class SameNumberGroup {
        String name;
        ArrayList<Person> persons;

        SameNumberGroup(String name, ArrayList<Person> persons) {
            this.name = name;
            this.persons = persons;
        }
    }

    /**
     * Wraps a Person so rows in the first section get type 1 and a remove button, while group
     * members are added as bare Person objects and get type 4.
     */
    public static class PersonItem {
        Person person;

        PersonItem(Person person) {
            this.person = person;
        }
    }

    public ContactListAdapter(Context context) {
        this.context = context;
        // All three sections start collapsed, so right after setData the list holds just the three
        // header rows.
        emptyHeader = new SectionItem(context.getString(R.string.empty_contact));
        emptyHeader.expanded = false;

        sameNameHeader = new SectionItem(context.getString(R.string.same_name_contact));
        sameNameHeader.expanded = false;

        sameNumberHeader = new SectionItem(context.getString(R.string.same_number_contact));
        sameNumberHeader.expanded = false;
    }

    /**
     * Types are 0 for a section header, 1 for a wrapped contact, 2 for a same-name group header, 3
     * for a same-number group header and 4 for a bare contact inside a group; getViewTypeCount
     * returns 5 to match.
     */
    private int  getItemType(Object obj) {
        if (obj instanceof SectionItem)
            return 0;

        if (obj instanceof PersonItem)
            return 1;

        if (obj instanceof SameNameGroup)
            return 2;

        if (obj instanceof SameNumberGroup)
            return 3;

        if (obj instanceof Person)
            return 4;

        return -1;
    }

    private void rebuildItems() {
        // Headers are added even when their section is collapsed or its source is null, so
        // emptyHeader is always first and the list has at least three rows.
        items.clear();

        items.add(emptyHeader);
        emptyHeader.count = persons == null ? 0 : persons.size();
        if (emptyHeader.expanded && persons != null) {
            for (Person p : persons) {
                PersonItem item = new PersonItem(p);
                items.add(item);
            }
        }

        items.add(sameNameHeader);
        // The count is the number of keys, including keys whose list is null or empty, while only
        // non-empty groups produce rows.
        sameNameHeader.count = sameNameGroups == null ? 0 : sameNameGroups.size();
        if (sameNameHeader.expanded && sameNameGroups != null) {
            // HashMap iteration order is unspecified, so the on-screen order of groups does not
            // follow key order.
            for (String key : sameNameGroups.keySet()) {
                ArrayList<Person> group = sameNameGroups.get(key);
                if (group != null && group.size() > 0) {
                    SameNameGroup same = new SameNameGroup(key, group);
                    items.add(same);
                    // A group header is followed directly by its members: a key with two contacts
                    // adds three rows, the group object and then both Person rows.
                    items.addAll(group);
                }
            }
        }

        items.add(sameNumberHeader);
        sameNumberHeader.count = sameNumberGroups == null ? 0 : sameNumberGroups.size();
        if (sameNumberHeader.expanded && sameNumberGroups != null) {
            for (String key : sameNumberGroups.keySet()) {
                ArrayList<Person> group = sameNumberGroups.get(key);
                if (group != null && group.size() > 0) {
                    SameNumberGroup sameNumberGroup = new SameNumberGroup(key, group);
                    items.add(sameNumberGroup);
                    items.addAll(group);
                }
            }
        }

        // Called last so the list view sees the finished item list.
        notifyDataSetChanged();
    }

    @Override
    public boolean isItemViewTypePinned(int pos) {
        return pos == 0;
    }

    /**
     * The list and maps are kept by reference and re-read at each rebuild, so later changes to
     * them appear after the next header tap or setData call.
     */
    public void setData(ArrayList<Person> persons,
                        HashMap<String, ArrayList<Person>> sameNameGroups,
                        HashMap<String, ArrayList<Person>> sameNumberGroups) {
        this.persons = persons;
        this.sameNameGroups = sameNameGroups;
        this.sameNumberGroups = sameNumberGroups;
        rebuildItems();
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
        Object item = items.get(position);
        return getItemType(item);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Object item = getItem(position);
        int viewType = getItemType(item);
        // Reuses a row only if the holder's viewType matches; type-1 and type-4 rows share a
        // layout but still get separate holders.
        if (view == null || viewType != ((BaseHolder)view.getTag()).viewType) {
            BaseHolder holder = null;
            LayoutInflater inflater = LayoutInflater.from(context);
            if (viewType == 0) {
                SectionHolder sectionHolder = new SectionHolder();
                holder = sectionHolder;
                view = inflater.inflate(R.layout.view_list_item_section_sanjiao, null);
                sectionHolder.arrow = (ImageView) view.findViewById(R.id.sanjiao);
                sectionHolder.title = (TextView) view.findViewById(cn.smssdk.R.id.title);
                sectionHolder.info = (TextView) view.findViewById(cn.smssdk.R.id.info);
            } else if (viewType == 2 || viewType == 3) {
                GroupHeaderHolder groupHeaderHolder = new GroupHeaderHolder();
                holder = groupHeaderHolder;
                view = inflater.inflate(R.layout.view_list_item_contact_clear_title, null);
                groupHeaderHolder.title = (TextView) view.findViewById(cn.smssdk.R.id.title);
                groupHeaderHolder.actionButton = (Button) view.findViewById(R.id.btn);

            } else if (viewType == 1 || viewType == 4) {
                PersonItemHolder itemHolder = new PersonItemHolder();
                holder = itemHolder;
                view = inflater.inflate(R.layout.view_list_item_contact_clear_person, null);
                itemHolder.portrait = (PersonPortrait) view.findViewById(R.id.portrait);
                itemHolder.title = (TextView) view.findViewById(cn.smssdk.R.id.title);
                itemHolder.info = (TextView) view.findViewById(cn.smssdk.R.id.info);
                itemHolder.actionButton = (Button) view.findViewById(R.id.btn);
            }

            if (holder != null) {
                holder.viewType = viewType;
                view.setTag(holder);
            }
        }

        if (viewType == 0) {
            SectionItem section = (SectionItem) item;
            SectionHolder holder = (SectionHolder) view.getTag();
            holder.arrow.setImageResource(section.expanded ? R.drawable.triangle_down : R.drawable.triangle_right);
            holder.title.setText(section.title);
            // The count shows even while the section is collapsed.
            holder.info.setText("" + section.count);
        } else if (viewType == 2) {
            GroupHeaderHolder headerHolder = (GroupHeaderHolder) view.getTag();
            SameNameGroup sameNameGroup = (SameNameGroup) item;
            headerHolder.title.setText(sameNameGroup.name);
            // A new listener is attached on every bind, replacing the one from the row's previous
            // use, so the button acts on the current group.
            headerHolder.actionButton.setOnClickListener(new SameNameClickListener(sameNameGroup));
        } else if (viewType == 3) {
            GroupHeaderHolder headerHolder = (GroupHeaderHolder) view.getTag();
            SameNumberGroup sameNumberGroup = (SameNumberGroup) item;
            headerHolder.title.setText(sameNumberGroup.name);
            headerHolder.actionButton.setOnClickListener(new SameNumberClickListener(sameNumberGroup));
        } else if (viewType == 1) {
            PersonItemHolder itemHolder = (PersonItemHolder) view.getTag();
            PersonItem personItem = (PersonItem) item;
            itemHolder.portrait.setPerson(personItem.person);
            itemHolder.title.setText(personItem.person.getPersonName());
            // Type-1 rows hide the info line and show the remove button; type-4 rows do the
            // reverse.
            itemHolder.info.setVisibility(View.GONE);
            itemHolder.actionButton.setVisibility(View.VISIBLE);
            itemHolder.actionButton.setOnClickListener(new PersonClickListener(personItem));
        } else if (viewType == 4) {
            PersonItemHolder itemHolder = (PersonItemHolder) view.getTag();
            Person person = (Person) item;
            itemHolder.portrait.setPerson(person);
            itemHolder.title.setText(person.getPersonName());
            // The info line lists the person's key data joined with ", ", or stays empty when
            // there is none.
            String info = "";
            if (person.getKeyDatas() != null) {
                info = StringUtils.join(person.getKeyDatas().iterator(), ", ");
            }
            itemHolder.info.setText(info);
            itemHolder.info.setVisibility(View.VISIBLE);
            itemHolder.actionButton.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    /**
     * Installs the item click handler on the given list view; positions are looked up in this
     * adapter's items, so it must be the view this adapter feeds.
     */
    public void setOnContactActionListener(PinnedSectionListView lv, OnContactActionListener listener) {
        this.listener = listener;
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Object item = getItem(i);
                int itemViewType = getItemType(item);
                // Contact rows of either kind report onPersonClick. Group header rows (types 2 and
                // 3) do nothing here, because their action goes through the row's button.
                if (itemViewType == 4) {
                    if (ContactListAdapter.this.listener == null)
                        return;
                    ContactListAdapter.this.listener.onPersonClick((Person) item);
                } else if (itemViewType == 1) {
                    if (ContactListAdapter.this.listener == null)
                        return;
                    PersonItem personItem = (PersonItem) item;
                    ContactListAdapter.this.listener.onPersonClick(personItem.person);
                } else if (itemViewType == 0) {
                    // Tapping a section header expands or collapses it
                    SectionItem sectionItem = (SectionItem) item;
                    // Flipping the flag and rebuilding regenerates items, so every row below this
                    // header shifts position. This works even with no listener set, since it only
                    // touches adapter state.
                    sectionItem.expanded = !sectionItem.expanded;
                    rebuildItems();
                }
            }
        });
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row stays enabled, headers included, so header taps reach the item click handler.
        return true;
    }

    /**
     * Reads listener at click time, so a listener set after the row was bound still gets the call.
     */
    private class SameNameClickListener implements View.OnClickListener {
        private SameNameGroup group;

        SameNameClickListener(SameNameGroup group) {
            this.group = group;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onSameNameGroupAction(group.name, group.persons);
            }
        }
    }

    private class SameNumberClickListener implements View.OnClickListener {
        private SameNumberGroup group;

        public SameNumberClickListener(SameNumberGroup group) {
            this.group = group;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onSameNumberGroupAction(group.name, group.persons);
            }
        }
    }

    /**
     * Bound only to the button of type-1 rows: tapping it requests removal of that contact, while
     * tapping the row itself reports onPersonClick.
     */
    private class PersonClickListener implements View.OnClickListener {
        private PersonItem item;

        PersonClickListener(PersonItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                listener.onPersonRemove(item.person);
            }
        }
    }
}
