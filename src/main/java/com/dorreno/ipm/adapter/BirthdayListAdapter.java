/*
 * Binds Person records to birthday rows showing a portrait, name, level stars, a birthday text
 * chosen by the person's hasBirthday mode, a gift flag and solar and lunar marker icons. Lunar
 * texts and the solar icon appear only when LunarCalendar.isLunarEnabled() returns true. When a
 * QuickScroll has been attached with setQuickScroll, notifyDataSetChanged rebuilds its indicators
 * from the first index letter of each name before the list refreshes, so a list ordered by name
 * gets one indicator per letter.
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
import com.dorreno.commonui.widget.quickscroll.QuickScroll;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.view.PersonPortrait;

import app.util.TextHelper;
import app.util.lunar.DateFormatUtils;
import app.util.lunar.LunarCalendar;

public class BirthdayListAdapter extends BaseListAdapter<Person> {

    public BirthdayListAdapter(Context context) {
        super(context);
    }

    /**
     * Null until setQuickScroll is called; while null, notifyDataSetChanged only refreshes the
     * list.
     */
    private QuickScroll quickScroll;

    public void setQuickScroll(QuickScroll quickScroll) {
        this.quickScroll = quickScroll;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BirthdayViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new BirthdayViewHolder();
            // Child views are looked up once per new row and kept in a holder on the row's tag;
            // recycled rows reuse that holder.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.view_list_item_birthday, null);

            viewHolder.portrait = (PersonPortrait) convertView.findViewById(R.id.portrait);
            viewHolder.solarImage = (ImageView) convertView.findViewById(R.id.image_gongli);
            viewHolder.lunarImage = (ImageView) convertView.findViewById(R.id.image_nongli);
            viewHolder.nameText = (TextView) convertView
                    .findViewById(R.id.titleItem);
            viewHolder.info1Text = (TextView) convertView
                    .findViewById(R.id.infoItem1);
            viewHolder.info2Text = (TextView) convertView
                    .findViewById(R.id.infoItem2);
            viewHolder.info3Text = (TextView) convertView
                    .findViewById(R.id.infoItem3);
            viewHolder.giftText = (TextView) convertView.findViewById(R.id.info_gift);
            viewHolder.ratingBar = (RatingBar) convertView
                    .findViewById(R.id.ratingBar_personLevel);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BirthdayViewHolder) convertView.getTag();
        }
        final Person pv = items.get(position);
        viewHolder.portrait.setPerson(pv);
        viewHolder.nameText.setText(pv.getPersonName());

        // Max, star count and rating all equal the level, so level 2 shows two filled stars; zero
        // or below hides the bar.
        int personLevel = pv.getPersonLevel();
        if (personLevel > 0) {
            viewHolder.ratingBar.setMax(personLevel);
            viewHolder.ratingBar.setNumStars(personLevel);
            viewHolder.ratingBar.setRating(personLevel);
            viewHolder.ratingBar.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ratingBar.setVisibility(View.GONE);
        }

        // Read once per bind so the switch and the icon visibilities below agree on the same
        // setting.
        boolean useLunar = LunarCalendar.isLunarEnabled();
        // Mode 0 shows only info3, whose text comes from the layout; 1 shows the full solar date
        // plus the lunar day when enabled; 2 shows month and day only; 3 shows the lunar month and
        // day, with the leap flag, only when lunar is enabled; 4 shows only the lunar year. Any
        // other value matches no case, so visibilities stay as a recycled row left them.
        switch (pv.getHasBirthday()) {
            case 0:
                viewHolder.info1Text.setVisibility(View.GONE);
                viewHolder.info2Text.setVisibility(View.GONE);
                viewHolder.info3Text.setVisibility(View.VISIBLE);
                break;
            case 1:
                viewHolder.info1Text.setText(DateFormatUtils.formatYmd(pv
                        .getBirthday()));
                if (useLunar) {
                    viewHolder.info2Text.setText(DateFormatUtils.getLunarDay(pv.getBirthday()));
                    viewHolder.info2Text.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.info2Text.setVisibility(View.GONE);
                }
                viewHolder.info1Text.setVisibility(View.VISIBLE);
                viewHolder.info3Text.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.info1Text.setText(DateFormatUtils.formatMd(pv
                        .getBirthday()));
                viewHolder.info1Text.setVisibility(View.VISIBLE);
                viewHolder.info2Text.setVisibility(View.GONE);
                viewHolder.info3Text.setVisibility(View.GONE);
                break;
            case 3:
                if (useLunar) {
                    viewHolder.info2Text.setText(DateFormatUtils.formatLunarMonth(pv.getBirthdayLunarMonth(),
                            pv.getBirthdayLunarDay(), (pv.getBirthdayLunarMonthLeap() == 1)));
                    viewHolder.info2Text.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.info2Text.setVisibility(View.GONE);
                }
                viewHolder.info1Text.setVisibility(View.GONE);
                viewHolder.info3Text.setVisibility(View.GONE);
                break;
            case 4:
                viewHolder.info1Text.setText(String.valueOf(pv.getBirthdayLunarYear()));
                viewHolder.info1Text.setVisibility(View.VISIBLE);
                viewHolder.info2Text.setVisibility(View.GONE);
                viewHolder.info3Text.setVisibility(View.GONE);
                break;
        }

        if (pv.getGiftRemind() > 0) {
            viewHolder.giftText.setText(R.string.need_gift);
            viewHolder.giftText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.giftText.setVisibility(View.GONE);
        }

        // The solar icon follows info1's visibility only when lunar display is on; the lunar icon
        // always follows info2, which is only made visible with lunar enabled.
        viewHolder.solarImage.setVisibility(useLunar ? viewHolder.info1Text.getVisibility() : View.GONE);
        viewHolder.lunarImage.setVisibility(viewHolder.info2Text.getVisibility());

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Indicators are cleared first, then one is added at each position whose letter differs
        // from the previous non-null person's; letters A, A, B give indicators at positions 0 and
        // 2.
        if (quickScroll != null) {
            // Rebuild the quick-scroll index from the first letters of the person names
            quickScroll.clearIndicators();
            String indexString = null;
            for (int i = 0; i < items.size(); i++) {
                Person p = items.get(i);
                if (p != null) {
                    String index = TextHelper.getIndexLetter(p.getPersonName());
                    // On the first person indexString is still null, so equals returns false and
                    // position 0 always gets an indicator.
                    if (!index.equals(indexString)) {
                        indexString = index;
                        quickScroll.addIndicator(i, indexString, 10, context.getResources().getColor(R.color.main_fg));
                    }
                }
            }
        }
        // The base call comes after the index is rebuilt so the refreshed list and its scroll
        // index match.
        super.notifyDataSetChanged();
    }

    static class BirthdayViewHolder {
        public PersonPortrait portrait;
        public ImageView solarImage;
        public ImageView lunarImage;
        public TextView nameText;
        public TextView info1Text;
        public TextView info2Text;
        public TextView info3Text;
        public TextView giftText;
        public RatingBar ratingBar;
    }
}
