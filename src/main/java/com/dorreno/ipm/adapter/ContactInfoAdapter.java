/*
 * Fills contact-detail rows with a type label joined to an optional remark, up to three value
 * lines and a warning marker. Views are looked up once when a row is first inflated and kept in a
 * holder on the row's tag, so recycled rows skip the lookups.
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
import com.dorreno.ipm.model.ContactInfo;

public class ContactInfoAdapter extends BaseListAdapter<ContactInfo> {

	public ContactInfoAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactInfoHolder infoHolder;
		if (convertView == null) {
			infoHolder = new ContactInfoHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_list_item_contactinfo, null);
			infoHolder.type = (TextView) convertView.findViewById(R.id.type);
			infoHolder.info1 = (TextView) convertView.findViewById(R.id.info1);
			infoHolder.info2 = (TextView) convertView.findViewById(R.id.info2);
			infoHolder.info3 = (TextView) convertView.findViewById(R.id.info3);
			infoHolder.warning = (TextView) convertView.findViewById(R.id.warn);
			convertView.setTag(infoHolder);
		} else {
			infoHolder = (ContactInfoHolder) convertView.getTag();
		}

		ContactInfo contactInfo = items.get(position);
		
		// When a remark is present it follows the type text after a space, so a remark "home"
		// gives the type label followed by " home".
		String typeText = ContactInfo.getTypeText(context, contactInfo.getType());
		
		if (!TextUtils.isEmpty(contactInfo.getRemark())){
			typeText += " " + contactInfo.getRemark();
		}
		
		infoHolder.type.setText(typeText);
		// Each value line is shown only when non-empty and hidden otherwise. The hide branch
		// matters because a recycled row may still carry a value from an earlier item.
		if (!TextUtils.isEmpty(contactInfo.getValue1())) {
			infoHolder.info1.setText(contactInfo.getValue1());
			infoHolder.info1.setVisibility(View.VISIBLE);
		} else {
			infoHolder.info1.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(contactInfo.getValue2())) {
			infoHolder.info2.setText(contactInfo.getValue2());
			infoHolder.info2.setVisibility(View.VISIBLE);
		} else {
			infoHolder.info2.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(contactInfo.getValue3())) {
			infoHolder.info3.setText(contactInfo.getValue3());
			infoHolder.info3.setVisibility(View.VISIBLE);
		} else {
			infoHolder.info3.setVisibility(View.GONE);
		}
		
		// phone entries not found in the address book get a warning
		if (contactInfo.getType() == 1 && !contactInfo.inAddressBook) {
			infoHolder.warning.setVisibility(View.VISIBLE);
		} else {
			infoHolder.warning.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds the looked-up views of one row and stays in that row's tag for the row's whole life.
	 */
	static class ContactInfoHolder {
		public TextView type;
		public TextView info1;
		public TextView info2;
		public TextView info3;
		public TextView warning;
	}

}
