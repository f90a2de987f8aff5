/*
 * Shows a list of persons with a portrait, a name and a last-contact date, keeping the looked-up
 * views in a holder on each row's tag.
 */
package com.dorreno.ipm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.view.PersonPortrait;

import app.util.lunar.DateFormatUtils;

public class PersonListAdapter3 extends BaseListAdapter<Person> {
	
	public PersonListAdapter3(Activity activity){
		super(activity);
	}
	
	static class PersonListHolder{
		public PersonPortrait portrait;
		public TextView name;
		public TextView lastContact;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PersonListHolder viewHolder;
		if (convertView == null) {
			viewHolder = new PersonListHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_list_item_contactview, null);
			viewHolder.portrait = (PersonPortrait) convertView.findViewById(R.id.portrait);
			viewHolder.name = (TextView) convertView.findViewById(R.id.titleItem);
			viewHolder.lastContact = (TextView) convertView.findViewById(R.id.subItem);
			// The hint, set once at inflation, shows the no-contact text whenever the date field
			// is empty.
			viewHolder.lastContact.setHint(R.string.no_contact);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PersonListHolder) convertView.getTag();
		}
		
		// Portrait and name are set on every bind, so recycled rows never keep a previous person's
		// values.
		Person pvi = items.get(position);
		viewHolder.portrait.setPerson(pvi);
		viewHolder.name.setText(pvi.getPersonName());
		// A last-contact time of 0 clears the text so the hint shows; any other value is shown as
		// a short date.
		if (pvi.getLastContactTime() != 0) {
			viewHolder.lastContact.setText(DateFormatUtils.formatShortDate(pvi.getLastContactTime()));
		}
		else {
			viewHolder.lastContact.setText("");
		}
		
		return convertView;
	}
}
