/*
 * Renders each Memorialday as a row built from its order. The row holds the order detail as the
 * title, the persons linked to the order, a relative remind date with repeat text, the
 * continuous-day status, a star rating for the order level and a gift label. Person names and
 * counts are queried from IpmDao synchronously every time a row is bound. Formatting is delegated
 * to DateFormatUtils and OrderDisplayHelper.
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
import com.dorreno.ipm.contacts.OrderDisplayHelper;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Memorialday;
import app.util.lunar.DateFormatUtils;

public class MemorialdayAdapter extends BaseListAdapter<Memorialday> {
    static class ViewHolder {
        public TextView titleText;
        public TextView personText;
        public TextView personSubText;
        public TextView dateText;
        public TextView continueText;
        public TextView giftText;
        public RatingBar ratingBar;
    }

    public MemorialdayAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_list_item_memorialday, null);
            holder.titleText = (TextView) view.findViewById(R.id.titleItem);
            holder.personText = (TextView) view.findViewById(R.id.infoItem1);
            holder.personSubText = (TextView) view.findViewById(R.id.infoItem1Sub);
            holder.dateText = (TextView) view.findViewById(R.id.infoItem2);
            holder.continueText = (TextView) view.findViewById(R.id.infoItem3);
            holder.giftText = (TextView) view.findViewById(R.id.info_gift);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.ratingBar_orderLevel);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }
        IpmDao dao = IpmDao.getInstance();
        Memorialday memorialday = items.get(position);
        holder.titleText.setText(memorialday.getOrder().getOrderDetail());
        // Up to two database queries run for each bind of this row, on the thread calling getView.
        int personCount = dao.countPersonsInOrder(memorialday.getOrder().getOrderID());
        // Both texts start empty and are always set, so a recycled row never keeps the previous
        // order's persons.
        String person1="";
        String person2="";
        // No persons leaves both lines empty, and one person shows only the names. More than one
        // shows the names plus the person_num string formatted with the count, so 3 persons fills
        // that string with 3.
        if (personCount <= 0)
            ;
        else if (personCount == 1) {
            person1=dao.findPersonNamesByOrder(memorialday.getOrder().getOrderID());
        } else {
            person1=dao.findPersonNamesByOrder(memorialday.getOrder().getOrderID());
            person2=context.getString(R.string.person_num, personCount);
        }
        holder.personText.setText(person1);
        holder.personSubText.setText(person2);
        int orderLevel = memorialday.getOrder().getOrderLevel();
        // Max, star count and rating all equal the level, so a level of 3 shows exactly three
        // filled stars. A level of 0 or below hides the bar.
        if (orderLevel > 0) {
            holder.ratingBar.setMax(orderLevel);
            holder.ratingBar.setNumStars(orderLevel);
            holder.ratingBar.setRating(orderLevel);
            holder.ratingBar.setVisibility(View.VISIBLE);
        } else {
            holder.ratingBar.setVisibility(View.GONE);
        }
        // The relative date text and the order's period text for its repeat count are joined with
        // a space.
        holder.dateText.setText(DateFormatUtils.formatRelativeDay(memorialday.getRemindDate()) + " " +
                OrderDisplayHelper.periodText(memorialday.getOrder().getOrderPeriodType(), memorialday.getRepeatCount()));

        /* 连续天数 */
        OrderDisplayHelper.setDateStatus(memorialday.getRemindDate(), memorialday.getOrder().getContinueDays(),
                holder.continueText);

        /* 礼物 */
        if (memorialday.getOrder().getGiftRemind() > 0) {
            // A positive gift remind value shows the need_gift label. Otherwise the label is
            // hidden, so a recycled row does not keep it.
            holder.giftText.setText(R.string.need_gift);
            holder.giftText.setVisibility(View.VISIBLE);
        } else {
            holder.giftText.setVisibility(View.GONE);
        }

        return view;
    }
}
