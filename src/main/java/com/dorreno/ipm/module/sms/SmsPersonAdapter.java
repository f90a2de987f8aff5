/*
 * Renders one row per SmsPerson receiver with a portrait, a name and a delivery state icon,
 * reusing recycled rows through a holder kept in the view tag. When the receiver is linked to a
 * Person, the portrait and name come from that Person; otherwise the portrait is cleared and the
 * receiver's own stored name is shown.
 */
package com.dorreno.ipm.module.sms;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.ipm.model.SmsPerson;
import com.dorreno.ipm.view.PersonPortrait;

public class SmsPersonAdapter extends BaseListAdapter<SmsPerson> {

    public SmsPersonAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PersonViewHolder holder;
        // Inflation and view lookup happen only for a new row; a recycled row reuses the holder in
        // its tag.
        if (convertView == null) {
            holder = new PersonViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_list_item_sms_person, null);
            holder.portrait = (PersonPortrait) convertView.findViewById(R.id.portrait);
            holder.name = (TextView) convertView.findViewById(R.id.titleItem);
            holder.stateIcon = (ImageView) convertView.findViewById(R.id.state);
            convertView.setTag(holder);
        } else {
            holder = (PersonViewHolder) convertView.getTag();
        }

        SmsPerson person = items.get(position);
        if (person.person != null) {
            holder.portrait.setPerson(person.person);
            holder.name.setText(person.person.getPersonName());
        } else {
            // Passing null clears the portrait so a recycled row does not keep another receiver's
            // picture.
            holder.portrait.setPerson(null);
            holder.name.setText(person.name);
        }

        // State 1 shows the success icon, state 2 the failure icon, and any other value hides the
        // icon so recycled rows are reset.
        if (person.state == 1) {
            holder.stateIcon.setImageResource(R.drawable.success_simple);
            holder.stateIcon.setVisibility(View.VISIBLE);
        } else if (person.state == 2) {
            holder.stateIcon.setImageResource(R.drawable.fail_simple);
            holder.stateIcon.setVisibility(View.VISIBLE);
        } else {
            holder.stateIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Child view references looked up once per inflated row.
     */
    static class PersonViewHolder {
        public PersonPortrait portrait;
        public TextView name;
        public ImageView stateIcon;
    }
}
