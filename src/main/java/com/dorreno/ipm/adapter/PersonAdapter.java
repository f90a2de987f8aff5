/*
 * Binds Person objects to list rows showing a portrait, a name and a star rating sized to the
 * person's level, using BaseListAdapter's items and context. Row views are recycled through
 * PersonHolder, and each bind resets visibility and background so a reused row keeps nothing from
 * its earlier person.
 */
package com.dorreno.ipm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.view.PersonPortrait;

public class PersonAdapter extends BaseListAdapter<Person> {
    /**
     * When true, people with a negative show order get a distinct background.
     */
    private boolean showTopBackground = false;

    public PersonAdapter(Context context) {
        this(context, false);
    }

    public PersonAdapter(Context context, boolean showTopBackground) {
        super(context);
        this.showTopBackground = showTopBackground;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PersonHolder holder;
        if (view == null) {
            holder = new PersonHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_list_item_person, null);
            holder.root = view.findViewById(R.id.root);
            holder.portrait = (PersonPortrait) view.findViewById(R.id.portrait);
            holder.titleText = (TextView) view.findViewById(R.id.titleItem);
            holder.infoText = (TextView) view.findViewById(R.id.infoItem);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.ratingBar_personLevel);
            view.setTag(holder);
        } else {
            holder = (PersonHolder) view.getTag();
        }
        Person person = items.get(position);
        holder.portrait.setPerson(person);
        holder.titleText.setText(person.getPersonName());
        int personLevel = person.getPersonLevel();

        // Max, star count and rating are all set to the level, so level 3 shows exactly three full
        // stars; a level of 0 or less hides the bar.
        if (personLevel > 0) {
            holder.ratingBar.setMax(personLevel);
            holder.ratingBar.setNumStars(personLevel);
            holder.ratingBar.setRating(personLevel);
            holder.ratingBar.setVisibility(View.VISIBLE);
        } else {
            holder.ratingBar.setVisibility(View.GONE);
        }

        // The info line is hidden on every bind in this list.
        holder.infoText.setVisibility(View.GONE);
        // Both branches set a background, so a recycled row doesn't keep the top background.
        if (showTopBackground && person.getShowOrder() < 0) {
            holder.root.setBackgroundResource(R.drawable.list_item_bg_top);
        } else {
            holder.root.setBackgroundResource(R.drawable.list_item_bg);
        }
        return view;
    }

    static class PersonHolder {
        View root;
        PersonPortrait portrait;
        TextView titleText;
        TextView infoText;
        RatingBar ratingBar;
    }
}
