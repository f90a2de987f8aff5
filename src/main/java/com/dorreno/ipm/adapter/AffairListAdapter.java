/*
 * Binds AffairView entries to list rows, each showing an order's detail text, the people linked to
 * the order, a star rating sized to the order level, a date, duration and repeat line, status and
 * done texts, a gift flag and a coloured corner tag. setItems sorts the incoming list in place by
 * AffairView's natural ordering before handing it to the base adapter, so rows follow that order.
 * getView reuses rows through a holder kept in each row's tag and rewrites every field on each
 * bind, asking IpmDao for person counts and names per row.
 */
package com.dorreno.ipm.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.ipm.contacts.OrderDisplayHelper;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.AffairView;
import com.dorreno.ipm.view.TriangleTag;

import app.util.lunar.DateFormatUtils;

import java.util.Collections;
import java.util.List;

public class AffairListAdapter extends BaseListAdapter<AffairView> {

    public AffairListAdapter(Activity activity) {
        super(activity);
    }

    /**
     * Sorting happens on the caller's own list object, so the caller sees the new order too; a
     * null list skips the sort and is passed on unchanged.
     */
    @Override
    public void setItems(List<AffairView> items) {
        if (items != null) {
            Collections.sort(items);
        }
        super.setItems(items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AffairViewHolder viewHolder;
        // A new row looks up its child views once and stores them in a holder on the row's tag; a
        // recycled row reads the holder back and skips the lookups.
        if (convertView == null) {
            viewHolder = new AffairViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.view_list_item_affairview, null);
            viewHolder.titleText = (TextView) convertView
                    .findViewById(R.id.titleItem);
            viewHolder.info1Text = (TextView) convertView
                    .findViewById(R.id.infoItem1);
            viewHolder.info1SubText = (TextView) convertView
                    .findViewById(R.id.infoItem1Sub);
            viewHolder.info2Text = (TextView) convertView
                    .findViewById(R.id.infoItem2);
            viewHolder.info3Text = (TextView) convertView
                    .findViewById(R.id.infoItem3);
            viewHolder.info4Text = (TextView) convertView
                    .findViewById(R.id.infoItem4);
            viewHolder.giftText = (TextView) convertView
                    .findViewById(R.id.info_gift);

            viewHolder.ratingBar = (RatingBar) convertView
                    .findViewById(R.id.ratingBar_orderLevel);
            viewHolder.tag = (TriangleTag) convertView.findViewById(R.id.tag);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AffairViewHolder) convertView.getTag();
        }

        // The database is queried on every bind, once for the count and again for the names when
        // the count is positive.
        IpmDao ipmDao = IpmDao.getInstance();
        final AffairView item = items.get(position);
        viewHolder.titleText.setText(item.getOrder()
                .getOrderDetail());

        int personCount = ipmDao
                .countPersonsInOrder(item.getOrder().getOrderID());
        String info1 = "";
        String info1Sub = "";
        // Zero persons leave both texts empty, one person shows only the names, and more shows the
        // names plus a count line, for example 3 persons gives the names and person_num formatted
        // with 3.
        if (personCount > 0) {
            if (personCount == 1) {
                info1 = ipmDao.findPersonNamesByOrder(item.getOrder()
                        .getOrderID());
            } else {
                info1 = ipmDao.findPersonNamesByOrder(item.getOrder()
                        .getOrderID());
                info1Sub = context.getString(R.string.person_num, personCount);
            }
        }
        // Both texts are set even when empty so a recycled row does not keep the previous affair's
        // people.
        viewHolder.info1Text.setText(info1);
        viewHolder.info1SubText.setText(info1Sub);

        int orderLevel = item.getOrder().getOrderLevel();
        // Max, star count and rating all equal the level, so a level of 3 shows exactly three
        // filled stars; zero or below hides the bar.
        if (orderLevel > 0) {
            viewHolder.ratingBar.setMax(orderLevel);
            viewHolder.ratingBar.setNumStars(orderLevel);
            viewHolder.ratingBar.setRating(orderLevel);
            viewHolder.ratingBar.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ratingBar.setVisibility(View.GONE);
        }
        String startTime = "";
        // The start time is added only when the time flag equals 1, with a leading space to
        // separate it from the text before it.
        if (item.getOrder().getOrderTimeEnable() == 1) {
            startTime = " "
                    + DateFormatUtils.formatRelativeTime(item.getOrder()
                    .getOrderDate(), 1);
        }
        String lastingDays = "";
        int days = item.getOrder().getContinueDays();
        // A duration suffix is added only for more than one day, so single-day orders show none; 3
        // days uses the unit_day plural with quantity 3.
        if (days > 1) {
            lastingDays = " "
                    + context.getResources().getQuantityString(
                    R.plurals.unit_day, days, days);
        }
        // The line reads relative day, then the optional duration, the optional start time, a
        // space, and the repeat text built from the period type and repeat count.
        viewHolder.info2Text
                .setText(DateFormatUtils.formatRelativeDay(item.getAffairDate())
                        + lastingDays + startTime
                        + " "
                        + OrderDisplayHelper.timesText(item.getOrder().getOrderPeriodType(),
                        item.getRepeatCount()));

        OrderDisplayHelper.setDateStatus(item.getAffairDate(), item.getOrder().getContinueDays(), viewHolder.info3Text);
        OrderDisplayHelper.setDoneText(item.getAffairDone(), viewHolder.info4Text);

        if (item.getOrder().getGiftRemind() > 0) {
            viewHolder.giftText.setText(R.string.need_gift);
            viewHolder.giftText.setVisibility(View.VISIBLE);
        } else {
            viewHolder.giftText.setVisibility(View.GONE);
        }

        // Rows whose order has no class get colour 0 so a recycled row does not keep another
        // affair's colour.
        if (item.getOrder() != null && item.getOrder().orderClass != null) {
            viewHolder.tag.setColor(item.getOrder().orderClass.getColor());
        } else {
            viewHolder.tag.setColor(0);
        }
        return convertView;
    }

    static class AffairViewHolder {

        public TextView titleText;
        public TextView info1Text;
        public TextView info1SubText;
        public TextView info2Text;
        public TextView info3Text;
        public TextView info4Text;
        public TextView giftText;
        public RatingBar ratingBar;
        public TriangleTag tag;
    }
}
