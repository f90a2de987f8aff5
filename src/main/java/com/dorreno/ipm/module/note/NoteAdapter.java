/*
 * Renders Note items as list rows: getView reuses or creates a row through createView, which
 * inflates one of two layouts and fills a ViewHolder, then bindView fills that holder from a note.
 * Because createView and bindView are static and take the holder as an argument, other lists can
 * draw note rows the same way. The singlePerson and keyword fields, set through the setters,
 * decide the layout, which name and count appear, and whether the text is highlighted.
 */
package com.dorreno.ipm.module.note;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.ipm.contacts.PersonInfoBinder;
import com.dorreno.ipm.model.Note;

import app.util.StringUtils;
import app.util.lunar.DateFormatUtils;

public class NoteAdapter extends BaseListAdapter<Note> {
	/**
	 * When true, rows are created with the single-person layout, the persons view is hidden and no
	 * name is set.
	 */
	private boolean singlePerson = false;
	private String keyword;

	public NoteAdapter(Activity context) {
		super(context);
	}

	public static void bindView(Context context, ViewHolder viewHolder, Note note, String keyword,
			boolean singlePerson) {
		TextView personsView = viewHolder.personsView;
		if (singlePerson) {
			personsView.setVisibility(View.GONE);
		} else {
			personsView.setVisibility(View.VISIBLE);
		}
		String personName = null;
		// Example: pnum 3 with singlePerson false shows pname plus the person_num count; with
		// singlePerson true only the persons string with 3 is shown. A pnum of 0 or less gives an
		// empty name outside single-person mode.
		if (note.pnum > 1) {
			if (singlePerson) {
				viewHolder.personNumView.setText(context.getString(R.string.persons, note.pnum));
			} else {
				personName = note.pname;
				viewHolder.personNumView.setText(context.getString(R.string.person_num, note.pnum));
			}
			viewHolder.personNumView.setVisibility(View.VISIBLE);
		} else if (note.pnum == 1) {
			if (!singlePerson) {
				personName = note.pname;
			}
			viewHolder.personNumView.setVisibility(View.GONE);
		} else {
			if (!singlePerson) {
				personName = "";
			}
			viewHolder.personNumView.setVisibility(View.GONE);
		}
		viewHolder.timeView.setText(DateFormatUtils.formatYmd(note.time));
		String contentText = StringUtils.normalizeSpaces(note.content);
		// An empty or null keyword sets plain text; otherwise both the name and the content go
		// through PersonInfoBinder.highlightText with the keyword.
		if (TextUtils.isEmpty(keyword)) {
			viewHolder.personsView.setText(personName);
			viewHolder.contentView.setText(contentText);
		} else {
			PersonInfoBinder.highlightText(context, viewHolder.personsView, personName, keyword, true);
			PersonInfoBinder.highlightText(context, viewHolder.contentView, contentText, keyword, false);
		}
	}

	public static View createView(Context context, ViewHolder viewHolder, boolean singlePerson) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View rowView = layoutInflater.inflate(singlePerson ? R.layout.view_list_item_note_single_person
				: R.layout.view_list_item_note, null);
		viewHolder.personsView = (TextView) rowView.findViewById(R.id.persons);
		viewHolder.personNumView = (TextView) rowView.findViewById(R.id.person_num);
		viewHolder.timeView = (TextView) rowView.findViewById(cn.smssdk.R.id.time);
		viewHolder.contentView = (TextView) rowView.findViewById(R.id.content);
		return rowView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder viewHolder;
		if (null == rowView) {
			viewHolder = new ViewHolder();
			rowView = createView(context, viewHolder, singlePerson);
			// The holder is stored as the row's tag, so a recycled convertView gets its views back
			// without another findViewById.
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}
		Note note = items.get(position);
		bindView(context, viewHolder, note, keyword, singlePerson);

		return rowView;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setSinglePerson(boolean singlePerson) {
		this.singlePerson = singlePerson;
	}

	public static class ViewHolder {
		TextView personsView;
		TextView personNumView;
		TextView timeView;
		TextView contentView;
	}
}
