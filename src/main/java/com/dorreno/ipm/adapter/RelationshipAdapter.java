/*
 * Lists RelationshipView entries by the person returned from getPersonSlave, showing that person's
 * portrait and name, plus a line built from the relationship label and an optional description.
 */
package com.dorreno.ipm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.ipm.model.Relationship;
import com.dorreno.ipm.model.RelationshipView;
import com.dorreno.ipm.view.PersonPortrait;
import app.util.StringUtils;

public class RelationshipAdapter extends BaseListAdapter<RelationshipView> {

    static class ViewHolder {
        public PersonPortrait portrait;
        public TextView titleText;
        public TextView infoText;
    }

    public RelationshipAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_list_item_relationship, null);
            holder.portrait = (PersonPortrait) view.findViewById(R.id.portrait);
            holder.titleText = (TextView) view.findViewById(R.id.titleItem);
            holder.infoText = (TextView) view.findViewById(R.id.infoItem);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        RelationshipView v = items.get(position);
        holder.portrait.setPerson(v.getPersonSlave());
        holder.titleText.setText(v.getPersonSlave().getPersonName());
        // The label comes from Relationship.getRelationshipText. A non-blank description is
        // appended after a colon, so label "X" and description "Y" give "X:Y", while a blank
        // description leaves just "X".
        String relText = Relationship.getRelationshipText(context, v.getRelationship());
        holder.infoText.setText(relText + (StringUtils.isBlank(v.getDescription()) ? "" : ":"+v.getDescription()));

        return view;
    }
}
