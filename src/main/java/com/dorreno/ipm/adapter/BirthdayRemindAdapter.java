/*
 * Binds each BirthdayView item into a recycled row of view_list_item_birthdayremind: portrait,
 * name, the relative date of getBirthdayShow, an optional age line, level stars and a gift tag.
 * getView inflates a row once and caches its child views in a ViewHolder stored as the view's tag.
 * It then rebinds every field on each call, so a recycled row does not keep another item's text or
 * visibility. The lunar setting is read on every bind and decides whether the type icon shows and
 * whether a type 2 birthday gets an age line.
 */
package com.dorreno.ipm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.ipm.model.BirthdayView;
import com.dorreno.ipm.view.PersonPortrait;
import app.util.lunar.BirthdayUtils;
import app.util.lunar.DateFormatUtils;
import app.util.lunar.DateUtils;
import app.util.lunar.LunarCalendar;

public class BirthdayRemindAdapter extends BaseListAdapter<BirthdayView> {

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated, not on
     * every rebind.
     */
    static class ViewHolder {
        PersonPortrait portrait;
        TextView titleText;
        ImageView typeIcon;
        TextView dateText;
        TextView giftText;
        TextView repeatText;
        RatingBar levelBar;
    }

    public BirthdayRemindAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_list_item_birthdayremind, null);
            holder.portrait = (PersonPortrait) view.findViewById(R.id.portrait);
            holder.titleText = (TextView) view.findViewById(R.id.titleItem);
            holder.typeIcon = (ImageView) view.findViewById(R.id.infoItem1);
            holder.dateText = (TextView) view.findViewById(R.id.infoItem2);
            holder.giftText = (TextView) view.findViewById(R.id.info_gift);
            holder.repeatText = (TextView) view.findViewById(R.id.repeat);
            holder.levelBar = (RatingBar) view.findViewById(R.id.ratingBar_personLevel);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        boolean showLunar = LunarCalendar.isLunarEnabled();
        BirthdayView v = items.get(position);
        holder.portrait.setPerson(v);
        holder.titleText.setText(v.getPersonName());
        // Cleared first because a recycled row may still hold the previous item's age; the
        // branches below set it only when an age can be computed.
        holder.repeatText.setText("");
        if (v.getBirthdayType() == 1) {
            if (showLunar) {
                holder.typeIcon.setImageResource(R.drawable.gongli);
            }
            // For type 1 the age comes from BirthdayUtils.getAgeBetween over the stored birthday
            // and the shown date; this runs whether or not lunar display is on.
            if (v.getHasBirthday() == 1) {
                holder.repeatText.setText(
                        context.getString(R.string.full_years_old,
                                BirthdayUtils.getAgeBetween(v.getBirthday(), v.getBirthdayShow())));
            }
        } else if (v.getBirthdayType() == 2) {
            if (showLunar) {
                holder.typeIcon.setImageResource(R.drawable.nongli);
                if (v.getHasBirthday() == 1) {
                    try {
                        // A lunar year of 0 counts as unset, so it is derived from the stored
                        // birthday and written back into the item; later binds of the same item
                        // skip this conversion.
                        if (v.getBirthdayLunarYear() == 0) {
                            v.setBirthdayLunarYear(DateUtils.toLunar(v.getBirthday()).getYear());
                        }
                        // The age is a plain difference of lunar years: a shown date in lunar year
                        // 50 with a stored lunar year of 20 gives 30. If either conversion throws,
                        // the text stays empty as reset above.
                        LunarCalendar c = DateUtils.toLunar(v.getBirthdayShow());
                        holder.repeatText.setText(context.getString(R.string.full_years_old, c.getYear() - v.getBirthdayLunarYear()));
                    } catch (Exception e) {}
                }
            }
        }
        // Visibility depends only on the lunar setting, not on the birthday type.
        holder.typeIcon.setVisibility(showLunar ? View.VISIBLE : View.GONE);
        holder.dateText.setText(DateFormatUtils.formatRelativeDay(v.getBirthdayShow()));
        // Max, star count and rating all equal the level, so the bar shows exactly that many
        // filled stars; level 3 gives three full stars, and 0 or less hides the bar.
        if (v.getPersonLevel() > 0) {
            holder.levelBar.setMax(v.getPersonLevel());
            holder.levelBar.setNumStars(v.getPersonLevel());
            holder.levelBar.setRating(v.getPersonLevel());
            holder.levelBar.setVisibility(View.VISIBLE);
        } else {
            holder.levelBar.setVisibility(View.GONE);
        }

        // Any positive giftRemind value shows the need_gift label; zero or less hides it.
        if (v.getGiftRemind() > 0) {
            holder.giftText.setText(R.string.need_gift);
            holder.giftText.setVisibility(View.VISIBLE);
        } else
            holder.giftText.setVisibility(View.GONE);

        return view;
    }

}
