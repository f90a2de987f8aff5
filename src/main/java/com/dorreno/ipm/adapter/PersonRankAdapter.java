/*
 * Shows ranked persons under collapsible section headers in a pinned-section list. setData takes
 * the headers plus one row list per section, and rebuildItems flattens them into items. The
 * constructor installs a click handler on the given list view: tapping a header opens or shuts it,
 * and tapping a person opens that person's detail screen. Open state lives on the RankSectionRow
 * objects themselves, so it carries over a setData call only when the same objects are passed
 * again.
 */
package com.dorreno.ipm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.PinnedSectionListView;
import com.dorreno.ipm.activity.PersonDetailsActivity;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.view.PersonPortrait;

import java.util.ArrayList;
import java.util.List;

public class PersonRankAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter, com.dorreno.commonui.widget.quickscroll.Scrollable {

	/**
	 * Parallel lists: the row list at index i belongs to the section at index i.
	 */
	private List<RankSectionRow> sections;
	private List<List<PersonRankRow>> rows;

	private List<Object> items = new ArrayList<>();

	private Context context;

	public PersonRankAdapter(Context context, PinnedSectionListView listView) {
		this.context = context;
		// 监听单击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int location, long id) {
				// A person row starts PersonDetailsActivity with that person's ID; a header flips
				// its open state and the flat list is rebuilt.
				Object item = getItem(location);
				int kind = getItemKind(item);
				if (kind == 1) {
					PersonRankRow row = (PersonRankRow) item;
					PersonDetailsActivity.start(PersonRankAdapter.this.context, row.person.getPersonID());
				} else if (kind == 0) { // show children
					RankSectionRow section = (RankSectionRow) item;
					section.expanded = !section.expanded;
					rebuildItems();
				}
			}
		});
	}

	private int getItemKind(Object item) {
		if (item instanceof RankSectionRow) {
			return 0;
		} else if (item instanceof PersonRankRow) {
			return 1;
		} else {
			return -1;
		}
	}

	private void rebuildItems() {
		items.clear();
		// Cases in order: no row lists gives an empty list; no sections shows the first row list
		// alone, without headers; fewer row lists than sections gives an empty list.
		if (rows == null || rows.size() <= 0) {
			notifyDataSetChanged();
			return;
		}

		if (sections == null || sections.size() <= 0) {
			items.addAll(rows.get(0));
			notifyDataSetChanged();
			return;
		}

		int sectionSize = sections.size();
		if (rows.size() < sectionSize) {
			notifyDataSetChanged();
			return;
		}

		// Sections pair with row lists by index, and row lists past the last section are ignored.
		// A section whose rows are empty is left out entirely, header included. Example: sections
		// A and B with rows [p1, p2] and [] give A (2), p1, p2.
		for (int i = 0; i < sectionSize; i++) {
			RankSectionRow section = sections.get(i);
			List<PersonRankRow> data = rows.get(i);
			if (data.size() <= 0) {
				continue;
			}
			section.count = data.size();
			items.add(section);
			if (section.expanded){
				items.addAll(data);
			}
		}
		notifyDataSetChanged();
	}

	private abstract static class RankItemHolder {
		int viewType;
	}

	private static class RankSectionHolder extends RankItemHolder {
		TextView title;
		TextView info;
		ImageView arrow;
	}

	private static class PersonRankHolder extends RankItemHolder {
		PersonPortrait portrait;
		TextView name;
		TextView info;
	}

	public static class RankSectionRow {
		public String title;
		public int count;
		public boolean expanded = true;

		public RankSectionRow(String tag) {
			title = tag;
		}
	}

	public static class PersonRankRow {
		public Person person;
		public String info; // show on right side
		public Object tag; // extra data

		public PersonRankRow(Person person, String info) {
			this.person = person;
			this.info = info;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType;

		Object item = getItem(position);
		viewType = getItemKind(item);

		// A recycled row is reused only when its holder kind matches; any kind other than 0 gets
		// the person layout.
		if (convertView == null
				|| viewType != ((RankItemHolder) convertView.getTag()).viewType) {
			RankItemHolder holder;
			if (viewType == 0) {
				RankSectionHolder sectionHolder = new RankSectionHolder();
				holder = sectionHolder;
				convertView = LayoutInflater.from(context).inflate(R.layout.view_list_item_section_sanjiao, null);
				sectionHolder.arrow = (ImageView) convertView.findViewById(R.id.sanjiao);
				sectionHolder.title = (TextView) convertView.findViewById(cn.smssdk.R.id.title);
				sectionHolder.info = (TextView) convertView.findViewById(cn.smssdk.R.id.info);
			} else {
				PersonRankHolder personItemHolder = new PersonRankHolder();
				holder = personItemHolder;
				convertView = LayoutInflater.from(context).inflate(R.layout.view_list_item_person_rank, null);
				personItemHolder.portrait = (PersonPortrait) convertView.findViewById(R.id.portrait);
				personItemHolder.name = (TextView) convertView.findViewById(R.id.name);
				personItemHolder.info = (TextView) convertView.findViewById(cn.smssdk.R.id.info);
			}
			holder.viewType = viewType;
			convertView.setTag(holder);
		}

		// populate data
		String info;
		if (viewType == 0) {
			RankSectionRow section = (RankSectionRow) item;
			RankSectionHolder holder = (RankSectionHolder) convertView.getTag();
			holder.arrow.setImageResource(section.expanded ? R.drawable.triangle_down : R.drawable.triangle_right);
			holder.title.setText(section.title);
			// Counts here are at least 1, since rebuildItems drops sections with no rows.
			info = "(" + section.count + ")";
			holder.info.setText(info);
		} else {
			PersonRankHolder holder = (PersonRankHolder) convertView.getTag();
			PersonRankRow rankRow = (PersonRankRow) item;
			Person person = rankRow.person;
			// Portrait and name are set only when the row has a person; the right-hand info text
			// is set either way.
			if (person != null){
				holder.portrait.setPerson(person);
				holder.name.setText(person.getPersonName());
			}
			holder.info.setText(rankRow.info);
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
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItemKind(items.get(position));
	}

	public void setData(List<RankSectionRow> sections, List<List<PersonRankRow>> rows) {
		this.sections = sections;
		this.rows = rows;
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
		// No quick-scroll indicator text is given for any row.
		return null;
	}
}
