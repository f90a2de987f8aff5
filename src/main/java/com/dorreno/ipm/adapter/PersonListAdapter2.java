/*
 * Binds PersonView rows with a portrait, the name highlighted against the current search keyword,
 * level stars, and the group name, which is hidden when empty. The keyword is set through
 * setKeyword and read on each bind, so rows already on screen show a new keyword only once they
 * are bound again. Rows are reused through a holder stored in each row's tag.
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
import com.dorreno.ipm.contacts.PersonInfoBinder;
import com.dorreno.ipm.model.PersonView;
import com.dorreno.ipm.view.PersonPortrait;

public class PersonListAdapter2 extends PersonIndexAdapter {
    public PersonListAdapter2(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PersonViewHolder viewHolder;

        // Child views are looked up once per new row and kept in a holder on the row's tag;
        // recycled rows reuse that holder.
        if (convertView == null) {
            viewHolder = new PersonViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.view_list_item_person, null);

            viewHolder.portrait = (PersonPortrait) convertView.findViewById(R.id.portrait);
            viewHolder.nameText = (TextView) convertView
                    .findViewById(R.id.titleItem);
            viewHolder.groupText = (TextView) convertView
                    .findViewById(R.id.infoItem);
            viewHolder.ratingBar = (RatingBar) convertView
                    .findViewById(R.id.ratingBar_personLevel);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PersonViewHolder) convertView.getTag();
        }
        final PersonView pv = items.get(position);
        viewHolder.portrait.setPerson(pv);
        // The name is set through PersonInfoBinder with the current keyword, which is null until
        // setKeyword is called.
        PersonInfoBinder.highlightPersonName(context, viewHolder.nameText, pv, keyword);

        int personLevel = pv.getPersonLevel();
        // Max, star count and rating all equal the level, so level 3 shows three filled stars;
        // zero or below hides the bar.
        if (personLevel > 0) {
            viewHolder.ratingBar.setMax(personLevel);
            viewHolder.ratingBar.setNumStars(personLevel);
            viewHolder.ratingBar.setRating(personLevel);
            viewHolder.ratingBar.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ratingBar.setVisibility(View.GONE);
        }

        // Visibility is set in both branches so a recycled row does not keep another person's
        // group.
        if (!TextUtils.isEmpty(pv.groupName)) {
            viewHolder.groupText.setVisibility(View.VISIBLE);
            viewHolder.groupText.setText(pv.groupName);
        } else {
            viewHolder.groupText.setVisibility(View.GONE);
        }


        return convertView;
    }

    static class PersonViewHolder {
        public PersonPortrait portrait;
        public TextView nameText;
        public TextView groupText;
        public RatingBar ratingBar;

    }

    private String keyword;

    public void setKeyword(String param) {
        this.keyword = param;
    }
}
