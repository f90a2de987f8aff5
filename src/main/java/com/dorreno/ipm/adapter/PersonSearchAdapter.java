/*
 * Renders PersonSearchResult rows using a person-row layout with an extra search-info area.
 * createView and bindResult are static, so other adapters can build and fill the same row with
 * their own holder; getView here pairs them with tag-based recycling and then applies the top-row
 * background. The query given to setQuery is passed to every bind and drives highlighting; it is
 * null until set.
 */
package com.dorreno.ipm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.ipm.model.PersonSearchResult;
import com.dorreno.ipm.model.PersonView;
import com.dorreno.ipm.contacts.OrderDisplayHelper;
import com.dorreno.ipm.contacts.PersonInfoBinder;
import com.dorreno.ipm.view.PersonPortrait;

import app.util.lunar.DateFormatUtils;

public class PersonSearchAdapter extends BaseListAdapter<PersonSearchResult>{
	private boolean highlightTop = false;
	/**
	 * Search text handed to the highlight helpers; setQuery only stores it, so visible rows change
	 * only after the next data-set notification.
	 */
	private String query;
	
	/**
	 * Public so other adapters can create and bind this row type; createView fills every field
	 * before bindResult reads them.
	 */
	public static class PersonSearchViewHolder {
		View root;
		PersonPortrait portrait;
		TextView titleView;
		TextView info1,info2,info3,info4,info5;
		View periodLayout, pastDaysLayout;
		RatingBar ratingBar;
		ViewGroup searchInfoLayout;
	}
	
	public PersonSearchAdapter(Context context) {
		this(context, false);
	}
	
	public PersonSearchAdapter(Context context,boolean highlightTop) {
		super(context);
		this.highlightTop = highlightTop;
	}
	
	/**
	 * Fills every view in the holder from the result, so it can be called on a recycled row
	 * without leftovers from the previous person. Result type 2 highlights the query inside the
	 * name and the group name; other types show them as plain text.
	 */
	public static void bindResult(Context context, PersonSearchViewHolder holder, PersonSearchResult result, String query) {
		final PersonView data = result.person;
		holder.portrait.setPerson(data);
		if(result.type == 2){
			PersonInfoBinder.highlightPersonName(context, holder.titleView, data, query);
		}else{
			holder.titleView.setText(data.getPersonName());
		}
		int personLevel = data.getPersonLevel();
		// The level drives max, star count and rating alike, so the bar shows exactly that many
		// full stars; a level of zero or less hides it.
		if (personLevel > 0) {
			holder.ratingBar.setMax(personLevel);
			holder.ratingBar.setNumStars(personLevel);
			holder.ratingBar.setRating(personLevel);
			holder.ratingBar.setVisibility(View.VISIBLE);
		} else {
			holder.ratingBar.setVisibility(View.GONE);
		}
		
		boolean showRemindDate = false;
		if (!TextUtils.isEmpty(data.groupName)) {
			if(result.type == 2){
				PersonInfoBinder.highlightText(context, holder.info2, data.groupName, query);
			}else{
				holder.info2.setText(data.groupName);
			}
		} else {
			holder.info2.setText("");
		}
		// The person's own period wins; the group's minGroupRemind applies only with a non-empty
		// group name, and either one enables the reminder status section.
		if(data.getContactPeriod() > 0) {
			holder.info3.setText(data.getContactPeriod() + "");
			holder.periodLayout.setVisibility(View.VISIBLE);
			showRemindDate = true;
		} else if (!TextUtils.isEmpty(data.groupName) && data.minGroupRemind > 0) {
			holder.info3.setText(data.minGroupRemind + "");
			holder.periodLayout.setVisibility(View.VISIBLE);
			showRemindDate = true;
		} else {
			holder.periodLayout.setVisibility(View.GONE);
		}
		
		if(data.getLastContactTime() != 0) {
			holder.info1.setText(DateFormatUtils.formatShortDate(data.getLastContactTime()));
		} else {
			holder.info1.setText(R.string.no_contact);
		}
		if(showRemindDate) {
			holder.info4.setVisibility(View.VISIBLE);
			// 0 is due today, positive is overdue (day count capped at 999 and shown only with a
			// last contact time), negative is not yet due; each branch resets the past-days area
			// for recycled rows.
			if(data.getRemindTimePassDay() == 0){
				OrderDisplayHelper.setStatusText(R.string.ondate,holder.info4);
				holder.pastDaysLayout.setVisibility(View.GONE);
			}else if(data.getRemindTimePassDay() >= 0 ){
				OrderDisplayHelper.setStatusText(R.string.outdate,holder.info4);
				if (data.getLastContactTime() != 0) {
					holder.pastDaysLayout.setVisibility(View.VISIBLE);
					// 最多显示999天
					holder.info5.setText(""+(data.getRemindTimePassDay() <= 999 ? data.getRemindTimePassDay() : 999));
				} else {
					holder.pastDaysLayout.setVisibility(View.GONE);
				}
			}else{
				OrderDisplayHelper.setStatusText(R.string.indate,holder.info4);
				holder.pastDaysLayout.setVisibility(View.GONE);
			}
		} else {
			holder.info4.setVisibility(View.GONE);
			holder.pastDaysLayout.setVisibility(View.GONE);
		}
		// Runs last for every result, so the search-info area is always refreshed with the current
		// result and query.
		PersonInfoBinder.showSearchResult(context, holder.searchInfoLayout, result, query);
	}
	
	/**
	 * Inflates without a parent and assigns every holder field, including searchInfoLayout. It
	 * does not set the tag, so the caller must store the holder with setTag for recycling to find
	 * it.
	 */
	public static View createView(Context context, PersonSearchViewHolder holder) {
		View view;
		LayoutInflater inflater = LayoutInflater.from(context);
		view = inflater.inflate(R.layout.view_list_item_personview_search, null);		
		holder.root = view.findViewById(R.id.root);
		holder.portrait = (PersonPortrait) view.findViewById(R.id.portrait);
		 
		holder.titleView = (TextView) view.findViewById(R.id.titleItem);
		holder.info1 = (TextView)view.findViewById(R.id.infoItem1);
		holder.info2 = (TextView)view.findViewById(R.id.infoItem2);
		holder.info3 = (TextView)view.findViewById(R.id.infoItem3);
		holder.periodLayout = view.findViewById(R.id.layout_period);
		holder.info4 = (TextView)view.findViewById(R.id.infoItem4);
		holder.info5 = (TextView)view.findViewById(R.id.infoItem5);
		holder.ratingBar = (RatingBar)view.findViewById(R.id.ratingBar_personLevel);
		holder.pastDaysLayout = view.findViewById(R.id.layout_pastdays);
		holder.searchInfoLayout = (ViewGroup) view.findViewById(R.id.layout_searchinfo);
		return view;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		PersonSearchViewHolder holder;
		// New rows get a fresh holder stored in their tag; recycled rows must carry a
		// PersonSearchViewHolder there or the cast fails.
		if (convertView == null) {
			holder = new PersonSearchViewHolder();
			view = createView(context, holder);
			view.setTag(holder);
		} else {
			holder = (PersonSearchViewHolder) convertView.getTag();
			view = convertView;
		}
		final PersonSearchResult result = items.get(position);
		bindResult(context,holder, result, query);
		// Top-row background only when highlighting is enabled and the show order is negative;
		// otherwise it is reset to the normal background, since the row may be recycled.
		if(highlightTop && result.person.getShowOrder() < 0){
			holder.root.setBackgroundResource(R.drawable.list_item_bg_top);
		}else{
			holder.root.setBackgroundResource(R.drawable.list_item_bg);
		}
		return view;
	}
	
	public void setQuery(String query) {
		this.query = query;
	}
	
}
