/*
 * Builds a collapsible, sectioned list of super-groups, groups and persons for a pinned-section
 * list with a quick-scroll indicator. setData turns the input lists into GroupSection entries.
 * rebuildItems flattens those entries into the items the adapter serves: each header, then, for
 * open sections, the children or a placeholder row. getView picks a layout per item kind and
 * reuses a row only when its holder kind matches. setListener routes clicks and long clicks to a
 * GroupListener and opens or shuts sections; the names of open sections are kept in selectedGroups
 * so that state survives later setData calls.
 */
package com.dorreno.ipm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.PinnedSectionListView;
import com.dorreno.ipm.model.Group;
import com.dorreno.ipm.model.GroupView;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonView;
import com.dorreno.ipm.model.SuperGroup;
import com.dorreno.ipm.view.PersonPortrait;

import app.util.TextHelper;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter,
		com.dorreno.commonui.widget.quickscroll.Scrollable {

	/**
	 * Sections in display order, cleared and refilled on every setData.
	 */
	private List<GroupSection> sections = new ArrayList<GroupSection>();
	/**
	 * Flat rows the list shows: section headers, groups, persons and placeholder rows, produced by
	 * rebuildItems from sections.
	 */
	private List<Object> items = new ArrayList<Object>();

	private Context context;

	private GroupListener listener;

	/**
	 * Indicator text for group rows and group-section headers. Because the field is static, it is
	 * reset from the context each time an adapter is constructed.
	 */
	private static String groupSectionTitle;

	private GroupSection allGroupsSection;

	private GroupSection allPersonsSection;

	private GroupSection noGroupSection;

	/**
	 * Names of open sections. It starts with only the all-groups header name, so until the user
	 * toggles a header, only sections carrying that name open. Sections with equal names share one
	 * entry and therefore one state.
	 */
	private List<String> selectedGroups = new ArrayList<String>();

	public GroupListAdapter(Context context) {
		this.context = context;
		groupSectionTitle = context.getString(R.string.tag_group);

		// all groups
		allGroupsSection = new GroupSection();
		allGroupsSection.header = new SectionHeaderItem(context.getString(R.string.all_groups));
		allGroupsSection.header.tag = groupSectionTitle;
		allGroupsSection.emptyItem = new EmptyItem(this.context.getString(R.string.empty_item_no_group));

		selectedGroups.add(allGroupsSection.header.name);

		// no group persons
		noGroupSection = new GroupSection();
		noGroupSection.header = new SectionHeaderItem(context.getString(R.string.no_group_persons));
		noGroupSection.emptyItem = new EmptyItem(this.context.getString(R.string.empty_item_no_person_out_group));

		// all persons
		allPersonsSection = new GroupSection();
		allPersonsSection.header = new SectionHeaderItem(context.getString(R.string.all_persons));
		allPersonsSection.emptyItem = new EmptyItem(this.context.getString(R.string.empty_item_no_person));
	}

	/**
	 * Maps a row object to a kind code: 0 header, 1 group, 2 person, 3 placeholder, 4 super-group,
	 * -1 anything else. getItemViewType, getView and both click handlers branch on these codes.
	 */
	private int getItemKind(Object item) {
		if (item instanceof SectionHeaderItem) {
			return 0;
		} else if (item instanceof Group) {
			return 1;
		} else if (item instanceof Person) {
			return 2;
		} else if (item instanceof EmptyItem) {
			return 3;
		} else if (item instanceof SuperGroup) {
			return 4;
		} else {
			return -1;
		}
	}

	/**
	 * Each header count is set to its child-list size (0 when null), even for shut sections.
	 * Example: an open section with two groups, an open section with none and a shut section with
	 * three give header, group, group, header, placeholder, header showing (3).
	 */
	private void rebuildItems() {
		items.clear();
		for (GroupSection section : sections) {
			items.add(section.header);
			List datas = section.children;
			section.header.count = datas == null ? 0 : datas.size();
			if (section.header.expanded) {
				if (datas != null && datas.size() > 0) {
					items.addAll(datas);
				} else {
					items.add(section.emptyItem);
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Records which kind a row was built for, so getView can tell whether a recycled row fits the
	 * item now being shown.
	 */
	private abstract static class ItemHolder {
		int viewType;
	}

	private static class SectionHeaderHolder extends ItemHolder {
		TextView title;
		TextView count;
		ImageView arrow;
		View button;
	}

	private static class EmptyItemHolder extends ItemHolder {
		TextView text;
	}

	private static class GroupItemHolder extends ItemHolder {
		public TextView title;
		public TextView info1;
		public TextView info2;
		public TextView unit;
	}
	
	private static class GroupPersonHolder extends ItemHolder {
		public PersonPortrait portrait;
		public TextView name;
		public TextView info;
		public RatingBar ratingBar;
	}

	/**
	 * expanded and count drive the arrow and the count label, tag feeds the scroll indicator, and
	 * source and children are what the header button passes to the listener.
	 */
	public static class SectionHeaderItem {
		boolean expanded = true;
		String name;
		int count;
		String tag;
		Object source; // SuperGroup or not
		List children;

		SectionHeaderItem(String name) {
			this.name = name;
		}
	}

	public static class EmptyItem {
		String message;

		EmptyItem(String message) {
			this.message = message;
		}
	}

	/**
	 * Pairs a header with its child rows and with the placeholder shown when an open section has
	 * no children.
	 */
	public static class GroupSection {
		SectionHeaderItem header;
		EmptyItem emptyItem;
		List children;
	}

	/**
	 * Handles the header button. A header backed by a SuperGroup reports it together with its
	 * groups; the only other header with a visible button is the all-groups one, which calls
	 * onEmptyGroupClick. Nothing happens without a listener.
	 */
	private class SectionClickListener implements View.OnClickListener {

		private SectionHeaderItem section;

		SectionClickListener(SectionHeaderItem section) {
			this.section = section;
		}

		@Override
		public void onClick(View v) {
			if (listener != null) {
				Object source = section.source;
				if (source instanceof SuperGroup) {
					SuperGroup superGroup = (SuperGroup) source;
					listener.onSuperGroupClick(superGroup, (ArrayList<GroupView>)section.children);
				} else {
					listener.onEmptyGroupClick();
				}
			}
		}

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType;

		Object item = getItem(position);
		viewType = getItemKind(item);

		// A recycled row is reused only if its holder was built for the same kind; otherwise a
		// fresh row of the right layout is inflated.
		if (convertView == null
				|| viewType != ((ItemHolder) convertView.getTag()).viewType) {
			// inflate layout
			ItemHolder holder;
			if (viewType == 0) {
				SectionHeaderHolder superGroupHolder = new SectionHeaderHolder();
				holder = superGroupHolder;
				convertView = LayoutInflater.from(context).inflate(R.layout.view_list_item_section_sanjiao, null);
				superGroupHolder.arrow = (ImageView) convertView.findViewById(R.id.sanjiao);
				superGroupHolder.title = (TextView) convertView.findViewById(cn.smssdk.R.id.title);
				superGroupHolder.count = (TextView) convertView.findViewById(cn.smssdk.R.id.info);
				superGroupHolder.button = convertView.findViewById(R.id.btn);
			} else if (viewType == 3) {
				EmptyItemHolder emptyTextHolder = new EmptyItemHolder();
				holder = emptyTextHolder;
				convertView = LayoutInflater.from(context).inflate(R.layout.view_list_item_empty, null);
				emptyTextHolder.text = (TextView) convertView.findViewById(cn.smssdk.R.id.text);
			} else if (viewType == 1) { // group item
				GroupItemHolder groupItemHolder = new GroupItemHolder();
				holder = groupItemHolder;
				convertView = LayoutInflater.from(context).inflate(R.layout.view_list_item_group, null);
				groupItemHolder.title = (TextView) convertView.findViewById(R.id.titleItem);
				groupItemHolder.info1 = (TextView) convertView.findViewById(R.id.infoItem1);
				groupItemHolder.info2 = (TextView) convertView.findViewById(R.id.infoItem2);
				groupItemHolder.unit = (TextView) convertView.findViewById(R.id.unit);
			} else { // person
				GroupPersonHolder personHolder = new GroupPersonHolder();
				holder = personHolder;
				convertView = LayoutInflater.from(context).inflate(R.layout.view_list_item_person, null);
				personHolder.portrait = (PersonPortrait)convertView.findViewById(R.id.portrait);
				personHolder.name = (TextView) convertView.findViewById(R.id.titleItem);
				personHolder.info = (TextView) convertView.findViewById(R.id.infoItem);
				personHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar_personLevel);
				
			}
			holder.viewType = viewType;
			convertView.setTag(holder);
		}

		// populate data
		if (viewType == 0) {
			SectionHeaderItem section = (SectionHeaderItem) item;
			SectionHeaderHolder holder = (SectionHeaderHolder) convertView.getTag();
			holder.arrow.setImageResource(section.expanded ? R.drawable.triangle_down : R.drawable.triangle_right);

			holder.title.setText(section.name);
			// A zero count shows no label rather than (0).
			if (section.count > 0) {
				holder.count.setText("(" + section.count + ")");
			} else {
				holder.count.setText("");
			}

			// The button appears on super-group headers and on the header whose name matches the
			// all-groups string. Every other header hides it, so a recycled header row does not
			// keep an old button showing.
			if (getItemKind(section.source) == 4
					|| context.getString(R.string.all_groups).equals(section.name)) {
				holder.button.setVisibility(View.VISIBLE);
				holder.button.setOnClickListener(new SectionClickListener(section));
			} else {
				holder.button.setVisibility(View.GONE);
			}
		} else if (viewType == 3) {
			EmptyItemHolder holder = (EmptyItemHolder) convertView.getTag();
			EmptyItem emptyItem = (EmptyItem) item;
			holder.text.setText(emptyItem.message);
		} else if (viewType == 1) { // group item
			GroupItemHolder holder = (GroupItemHolder) convertView.getTag();
			GroupView groupItem = (GroupView) item;
			holder.title.setText(groupItem.getGroupName());
			
			holder.info1.setText("" + groupItem.getPersonCount());
			
			// A remind time of 0 or less hides the number and puts the no-setting string in the
			// unit field; a value of 7 shows 7 with the day unit.
			if (groupItem.getRemindTimeDay() > 0) {
				holder.info2.setText("" + groupItem.getRemindTimeDay());
				holder.unit.setText(R.string.day);
				holder.info2.setVisibility(View.VISIBLE);
			} else {
				holder.unit.setText(R.string.no_setting);
				holder.info2.setVisibility(View.GONE);
			}
		} else {
			GroupPersonHolder holder = (GroupPersonHolder) convertView.getTag();
			Person person = (Person) item;

			holder.portrait.setPerson(person);
			holder.name.setText(person.getPersonName());

			// All three rating values are set to the level, so a level of 3 draws three full
			// stars; 0 or less hides the bar.
			int level = person.getPersonLevel();
			if (level > 0){
				holder.ratingBar.setMax(level);
				holder.ratingBar.setNumStars(level);
				holder.ratingBar.setRating(level);
				holder.ratingBar.setVisibility(View.VISIBLE);
			}
			else {
				holder.ratingBar.setVisibility(View.GONE);
			}
			
			// The field is hidden first so a recycled row never keeps another person's group name.
			// Only a PersonView with a non-empty group name shows it.
			holder.info.setVisibility(View.GONE);
			if (person instanceof PersonView) {
				PersonView personView = (PersonView)person;
				if (!TextUtils.isEmpty(personView.groupName)) {
					holder.info.setText(personView.groupName);
					holder.info.setVisibility(View.VISIBLE);
				}
			}
		}

		return convertView;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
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
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		return getItemKind(items.get(position));
	}

	/**
	 * Stores the listener used by the header button and installs click and long-click handlers on
	 * the list view. Calling this again replaces both handlers.
	 */
	public void setListener(PinnedSectionListView listView,
			final GroupListener listener) {
		this.listener = listener;
		// 监听单击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int location, long id) {
				Object item = getItem(location);
				int kind = getItemKind(item);
				if (kind == 1) {
					if (listener != null) {
						listener.onGroupClick((GroupView) item);
					}
				} else if (kind == 2) {
					if (listener != null) {
						listener.onPersonClick((Person) item);
					}
				} else if (kind == 0) { // show children
					SectionHeaderItem section = (SectionHeaderItem) item;
					// Flips the state and tests the new value at once. Opening adds the name to
					// selectedGroups, shutting removes one copy, and the flat list is rebuilt
					// right away.
					if ((section.expanded = !section.expanded)){
						selectedGroups.add(section.name);
					} else {
						selectedGroups.remove(section.name);
					}
					rebuildItems();
				}
			}
		});

		// Only group and person rows can consume a long click, and only when a listener is set, in
		// which case its answer is returned; every other case returns false.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> adapterView,
							View view, int location, long id) {
						Object item = getItem(location);
						int kind = getItemKind(item);
						if (kind == 1) {
							if (listener != null) {
								return listener.onGroupLongClick((GroupView) item);
							}
						} else if (kind == 2) {
							if (listener != null) {
								return listener.onPersonLongClick((Person) item);
							}
						}
						return false;
					}
				});
	}

	/**
	 * Any list may be null. A null super-group list adds no super-group sections, and null groups
	 * or persons give the fixed sections a count of zero and show their placeholders when open.
	 */
	public void setData(List<SuperGroup> superGroups, List<GroupView> groups,
			List<Person> groupPersons, List<PersonView> allPersons) {
		sections.clear();

		if (superGroups != null) {
			for (SuperGroup superGroup : superGroups) {

				// Each super-group becomes its own section, placed before the fixed sections, with
				// its open state taken from selectedGroups.
				GroupSection group = new GroupSection();

				SectionHeaderItem header = new SectionHeaderItem(superGroup.getGroupName());
				group.header = header;
				header.expanded = selectedGroups.contains(header.name);
				header.tag = groupSectionTitle;
				header.source = superGroup;

				group.emptyItem = new EmptyItem(context.getString(R.string.list_empty_text_no_group));

				// get group that in superGroup
				List<GroupView> groupsIn = new ArrayList<GroupView>();
				// Groups are matched to the super-group by super ID, so a group can appear both in
				// its super-group section and in the all-groups section.
				if (groups != null) {
					for (GroupView g : groups) {
						if (g.getSuperID() == superGroup.getGroupID()) {
							groupsIn.add(g);
						}
					}
				}
				// The same list is stored on the header so the header button can hand it to
				// onSuperGroupClick.
				group.header.children = groupsIn;
				group.children = groupsIn;

				sections.add(group);
			}
		}

		// The three fixed sections are objects reused across calls and are appended in this order
		// after any super-group sections.
		allGroupsSection.children = groups;
		allGroupsSection.header.expanded = selectedGroups.contains(allGroupsSection.header.name);
		sections.add(allGroupsSection);

		noGroupSection.children = groupPersons;
		noGroupSection.header.expanded = selectedGroups.contains(noGroupSection.header.name);;
		sections.add(noGroupSection);

		allPersonsSection.children = allPersons;
		allPersonsSection.header.expanded = selectedGroups.contains(allPersonsSection.header.name);
		sections.add(allPersonsSection);

		rebuildItems();
	}

	@Override
	public boolean isItemViewTypePinned(int position) {
		// Only the first row is reported as pinned.
		return position == 0;
	}

	@Override
	public int getScrollPosition(int position, int section) {
		return position;
	}

	@Override
	public String getIndicatorForPosition(int position, int section) {
		// Headers give their tag, which is set only on super-group and all-groups headers. Group
		// rows give the group-section title, persons give the index letter of their name, and
		// anything else gives null.
		Object item = items.get(position);
		int kind = getItemKind(item);
		String tag = null;
		if (kind == 0) { // section item
			SectionHeaderItem header = (SectionHeaderItem) item;
			tag = !TextUtils.isEmpty(header.tag) ? header.tag : null;
		} else {
			if (kind == 1) {
				tag = groupSectionTitle;
			} else if (kind == 2) {
				Person contactItem = (Person) item;
				tag = TextHelper.getIndexLetter(contactItem.getPersonName());
			}
		}
		return tag;
	}

	public interface GroupListener{
		void onEmptyGroupClick();
		boolean onGroupLongClick(GroupView group);
		boolean onPersonLongClick(Person person);
		void onGroupClick(GroupView group);
		void onPersonClick(Person person);
		void onSuperGroupClick(SuperGroup superGroup, List<GroupView> groups);
	}

}
