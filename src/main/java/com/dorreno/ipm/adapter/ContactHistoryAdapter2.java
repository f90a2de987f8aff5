/*
 * Shows contact-history rows in a list, each with a type label and repeat count, a relative time,
 * a person name and a note. getView keeps a row's holder in its tag; the static inflateView and
 * bindView split building a row from filling it, so the same row layout can be built and filled
 * outside this adapter. A keyword set through setKeyword switches name and note from plain text to
 * highlighted text.
 */
package com.dorreno.ipm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.ipm.contacts.PersonInfoBinder;
import com.dorreno.ipm.model.ContactHistory;
import com.dorreno.ipm.model.ContactHistoryView;

import app.util.lunar.DateFormatUtils;

public class ContactHistoryAdapter2 extends BaseListAdapter<ContactHistoryView> {
	
	/**
	 * Null or empty means no highlighting. setKeyword does not refresh the list, so rows use a new
	 * value only when they are next bound.
	 */
	private String keyword;
	
	public ContactHistoryAdapter2(Context context) {
		super(context);
	}

	public static class ContactHistoryHolder {
		public TextView type;//记录类型 ＋ 数量
		public TextView time;//时间
		public TextView name;//姓名
		public TextView mark;//内容
	}
	
	public static void bindView(Context context, ContactHistoryHolder viewHolder, ContactHistoryView item, String keyword) {
		// A count above one is appended, so cnt 3 gives the type text followed by " (3)"; a count
		// of 1 or less shows the type text alone.
		String type = ContactHistory.getContactTypeText(item.type) + (item.cnt > 1 ? " (" + item.cnt + ")" : "");
		viewHolder.type.setText(type);
		viewHolder.time.setText(DateFormatUtils.formatRelativeDayTime(item.time));
		viewHolder.name.setVisibility(View.VISIBLE);

		// A null note becomes an empty string, so both the plain and the highlighted path get
		// text.
		String mark = item.mark != null ? item.mark : "";
		if (TextUtils.isEmpty(keyword)){
			viewHolder.name.setText(item.pname);
			viewHolder.mark.setText(mark);
		} else {
			PersonInfoBinder.highlightText(context, viewHolder.name, item.pname, keyword, true);
			PersonInfoBinder.highlightText(context, viewHolder.mark, mark, keyword, false);
		}
	}
	
	public static View inflateView(Context context, ContactHistoryHolder viewHolder) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_list_item_contact_history, null);
		viewHolder.type = (TextView) view.findViewById(R.id.type);
		viewHolder.time = (TextView) view.findViewById(cn.smssdk.R.id.time);
		viewHolder.name = (TextView) view.findViewById(R.id.name);
		viewHolder.mark = (TextView) view.findViewById(R.id.mark);
		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactHistoryHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ContactHistoryHolder();
			convertView = inflateView(context, viewHolder);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ContactHistoryHolder) convertView.getTag();
		}

		ContactHistoryView item = items.get(position);
		bindView(context, viewHolder, item, keyword);

		return convertView;
	}

	public void setKeyword(String keyword){
		this.keyword = keyword;
	}
	
}
