/*
 * Binds each PersonView in the inherited item list to a recycled list row. getView inflates a row
 * once, caches its child views in a PersonViewHolder stored as the view's tag, and on every call
 * rewrites the portrait, name, stars, group, contact period, last contact date and reminder
 * status. notifyDataSetChanged rebuilds the quick-scroll letter indicators from the current items
 * before passing the change on, so the item list must already hold the new data when it is called.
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
import com.dorreno.commonui.widget.quickscroll.QuickScroll;
import com.dorreno.ipm.model.PersonView;
import com.dorreno.ipm.contacts.OrderDisplayHelper;
import com.dorreno.ipm.view.PersonPortrait;

import app.util.TextHelper;

public class PersonListAdapter extends BaseListAdapter<PersonView> {
	/**
	 * When true, rows whose show order is negative get the top-row background instead of the
	 * normal one; it is set only through the constructor.
	 */
	private boolean highlightTop = false;
	private QuickScroll quickScroll;
	public PersonListAdapter(Context context,boolean highlightTop) {
		super(context);
		this.highlightTop = highlightTop;
	}

	/**
	 * Caches a row's child views so a recycled row skips the findViewById lookups; each inflated
	 * row keeps exactly one holder in its tag.
	 */
	static class PersonViewHolder {
		View root;
		PersonPortrait portrait;
		TextView titleView;
		TextView info1,info2,info3,info4,info5;
		View periodLayout, pastDaysLayout;
		RatingBar ratingBar;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		PersonViewHolder holder;
		// A null convertView means there is no row to recycle; otherwise the holder saved in its
		// tag is reused, so every row handed back must carry a PersonViewHolder tag.
		if (view == null) {
			holder = new PersonViewHolder();
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.view_list_item_personview, null);		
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
			 
			view.setTag(holder);
		} else {
			holder = (PersonViewHolder) view.getTag();
		}
		final PersonView data = items.get(position);
		holder.portrait.setPerson(data);
		holder.titleView.setText(data.getPersonName());
		int personLevel = data.getPersonLevel();
		// Max, star count and rating all equal the level, so the bar shows exactly that many full
		// stars, e.g. level 3 gives three filled stars; zero or less hides the bar.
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
			holder.info2.setText(data.groupName);
		} else {
			holder.info2.setText("");
		}
		// The person's own contact period takes precedence; the group's minGroupRemind is used
		// only when the period is not positive and a group name exists. Either case turns on the
		// reminder status below.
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
			holder.info1.setText(app.util.lunar.DateFormatUtils.formatShortDate(data.getLastContactTime()));
		} else {
			holder.info1.setText(R.string.no_contact);
		}
		// The pass-day value picks the status: 0 means due today, positive means overdue, negative
		// means not yet due. Every branch sets visibility explicitly because a recycled row may
		// still show the previous person's state.
		if(showRemindDate) {
			holder.info4.setVisibility(View.VISIBLE);
			if(data.getRemindTimePassDay() == 0){
				OrderDisplayHelper.setStatusText(R.string.ondate,holder.info4);
				holder.pastDaysLayout.setVisibility(View.GONE);
			}else if(data.getRemindTimePassDay() >= 0 ){
				OrderDisplayHelper.setStatusText(R.string.outdate,holder.info4);
				// The overdue day count appears only when a last contact time exists, and large
				// values are capped, e.g. 1200 days displays as 999.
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
		if(highlightTop && data.getShowOrder() < 0){
			holder.root.setBackgroundResource(R.drawable.list_item_bg_top);
		}else{
			holder.root.setBackgroundResource(R.drawable.list_item_bg);
		}
		return view;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Indicators are cleared and rebuilt on each change; with no QuickScroll attached this
		// step is skipped and only the normal notification runs.
		if(quickScroll != null){
			quickScroll.clearIndicators();
			String lastCap = null;
			for(int i=0;i<items.size();i++){
				PersonView data = items.get(i);
				if(data != null){
					String cap = TextHelper.getIndexLetter(data.getPersonName());
					// An indicator is added only where the index letter differs from the previous
					// non-null item's, e.g. names indexed A, A, B give indicators at positions 0
					// and 2. Null items are skipped without resetting lastCap.
					if(!cap.equals(lastCap)){
						lastCap = cap;
						quickScroll.addIndicator(i, cap, 10,context.getResources().getColor(R.color.main_fg));
					}
				}
			}
		}
		// Runs after the indicators are rebuilt so the list redraws with indicators that already
		// match the new items.
		super.notifyDataSetChanged();
	}

}
