/*
 * Shows PersonView search results: a highlighted name, level stars, birthday details chosen by the
 * item's hasBirthday code and the lunar setting, a gift tag and a block of matched fields. The
 * static inflateView fills a ViewHolder from view_list_item_birthday_search, and the static
 * bindView writes one Person into it, so other lists can reuse both; getView calls them in that
 * order. On every bind the keyword from setKeyword is passed to the highlight and match helpers.
 * When a QuickScroll is present, notifyDataSetChanged rebuilds its letter indicators from the
 * current items before the list refreshes.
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
import com.dorreno.ipm.contacts.PersonInfoBinder;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonView;
import com.dorreno.ipm.view.PersonPortrait;
import app.util.TextHelper;
import app.util.lunar.DateFormatUtils;
import app.util.lunar.LunarCalendar;

public class PersonSearchAdapter2 extends BaseListAdapter<PersonView> {
    /**
     * While null, notifyDataSetChanged skips building indicators entirely.
     */
    private QuickScroll quickScroll;
    /**
     * Read on each bind and null until setKeyword is called; rows already shown keep their old
     * highlighting until they are bound again.
     */
    private String keyword;

    public static class ViewHolder {
        public PersonPortrait portrait; // 头像
        public RatingBar levelBar; // 联系人等级
        public ImageView gongliIcon; // 公历图标
        public TextView titleText; // 第一行的文字
        public TextView info1Text; // 第二行的文字
        public TextView info2Text; // 第三行的文字
        public TextView info3Text;
        public ImageView nongliIcon; // 农历图标
        public TextView giftText; // 是否需要礼物提醒
        ViewGroup searchInfoLayout;
    }

    /**
     * Needs a holder already filled by inflateView. Each hasBirthday case sets the visibility of
     * all three info lines itself; a value outside 0 to 4 leaves them as the recycled row had
     * them.
     */
    public static void bindView(Context context, ViewHolder holder, Person v, String keyword) {
        holder.portrait.setPerson(v);
        PersonInfoBinder.highlightPersonName(context, holder.titleText, v, keyword);
        if (v.getPersonLevel() > 0) {
            holder.levelBar.setMax(v.getPersonLevel());
            holder.levelBar.setNumStars(v.getPersonLevel());
            holder.levelBar.setRating(v.getPersonLevel());
            holder.levelBar.setVisibility(View.VISIBLE);
        } else {
            holder.levelBar.setVisibility(View.GONE);
        }
        boolean showLunar = LunarCalendar.isLunarEnabled();
        // Case 1 shows the full date and, with lunar on, its lunar day; case 2 shows a month-day
        // date; case 3 shows only the lunar month and day, and only with lunar on; case 4 shows
        // the lunar year number; case 0 shows just the third info line.
        switch (v.getHasBirthday()) {
            case 1:
                holder.info1Text.setText(DateFormatUtils.formatYmd(v.getBirthday()));
                if (showLunar) holder.info2Text.setText(DateFormatUtils.getLunarDay(v.getBirthday()));
                holder.info2Text.setVisibility(showLunar ? View.VISIBLE : View.GONE);
                holder.info1Text.setVisibility(View.VISIBLE);
                holder.info3Text.setVisibility(View.GONE);
                break;
            case 2:
                holder.info1Text.setText(DateFormatUtils.formatMd(v.getBirthday()));
                holder.info1Text.setVisibility(View.VISIBLE);
                holder.info2Text.setVisibility(View.GONE);
                holder.info3Text.setVisibility(View.GONE);
                break;
            case 3:
                if (showLunar) holder.info2Text.setText(DateFormatUtils.formatLunarMonth(v.getBirthdayLunarMonth(), v.getBirthdayLunarDay(), v.getBirthdayLunarMonthLeap() == 1));
                holder.info2Text.setVisibility(showLunar ? View.VISIBLE : View.GONE);
                holder.info1Text.setVisibility(View.GONE);
                holder.info3Text.setVisibility(View.GONE);
                break;
            case 4:
                holder.info1Text.setText(String.valueOf(v.getBirthdayLunarYear()));
                holder.info1Text.setVisibility(View.VISIBLE);
                holder.info2Text.setVisibility(View.GONE);
                holder.info3Text.setVisibility(View.GONE);
                break;
            case 0:
                holder.info1Text.setVisibility(View.GONE);
                holder.info2Text.setVisibility(View.GONE);
                holder.info3Text.setVisibility(View.VISIBLE);
                break;
        }
        if (v.getGiftRemind() > 0) {
            holder.giftText.setText(R.string.need_gift);
            holder.giftText.setVisibility(View.VISIBLE);
        } else
            holder.giftText.setVisibility(View.GONE);

        // Each icon follows the text it sits beside. The gongli icon mirrors info1 only when lunar
        // is enabled, and the nongli icon always mirrors info2. So case 1 with lunar off hides
        // both icons, and case 3 with lunar on shows only the nongli one.
        holder.gongliIcon.setVisibility(showLunar ? holder.info1Text.getVisibility() : View.GONE);
        holder.nongliIcon.setVisibility(holder.info2Text.getVisibility());
        PersonInfoBinder.showPersonMatches(context, holder.searchInfoLayout, v, keyword);
    }

    /**
     * Creates the row and stores each child view in the caller's holder; setting the holder as the
     * row's tag is up to the caller, as getView does.
     */
    public static View inflateView(Context context, ViewHolder holder) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.view_list_item_birthday_search, null);
        holder.portrait = (PersonPortrait) convertView.findViewById(R.id.portrait);
        holder.gongliIcon = (ImageView) convertView.findViewById(R.id.image_gongli);
        holder.nongliIcon = (ImageView) convertView.findViewById(R.id.image_nongli);
        holder.titleText = (TextView) convertView.findViewById(R.id.titleItem);
        holder.info1Text = (TextView) convertView.findViewById(R.id.infoItem1);
        holder.info2Text = (TextView) convertView.findViewById(R.id.infoItem2);
        holder.info3Text = (TextView) convertView.findViewById(R.id.infoItem3);
        holder.giftText = (TextView) convertView.findViewById(R.id.info_gift);
        holder.levelBar = (RatingBar) convertView.findViewById(R.id.ratingBar_personLevel);
        holder.searchInfoLayout = (ViewGroup) convertView.findViewById(R.id.layout_searchinfo);
        return convertView;
    }

    public PersonSearchAdapter2(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflateView(context, holder);
            view = convertView;
            convertView.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        PersonView v = items.get(position);
        bindView(context, holder, v, keyword);
        return view;
    }

    public void setKeyword(String k) {
        this.keyword = k;
    }

    /**
     * Adds an indicator at the first index of each run of equal index letters: letters A, A, B, C
     * at positions 0 to 3 give indicators at 0, 2 and 3. Null items are skipped without ending the
     * current run. The indicators are rebuilt before super so they match the items the list is
     * about to draw.
     */
    @Override
    public void notifyDataSetChanged() {
        if (quickScroll != null) {
            quickScroll.clearIndicators();
            String indexLetter = null;
            for (int i = 0; i < items.size(); i++) {
                Person v = items.get(i);
                if (v == null) continue;
                String l = TextHelper.getIndexLetter(v.getPersonName());
                if (!l.equals(indexLetter)) {
                    quickScroll.addIndicator(i, l, 10, context.getResources().getColor(R.color.main_fg));
                    indexLetter = l;
                }
            }
        }

        super.notifyDataSetChanged();
    }
}
