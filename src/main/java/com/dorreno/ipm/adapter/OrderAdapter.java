/*
 * Shows a list of orders in sorted order, one row per order, reusing inflated rows through a
 * holder kept in the view tag. setItems sorts the incoming list before the base adapter stores it,
 * so getView positions follow the orders' natural order. For each row getView reads the order's
 * fields and asks IpmDao for the number and names of its persons. It then fills the title, person
 * line, star rating, date and time, repeat text, status, class color tag and gift notice. Each
 * optional view is shown or hidden on every bind, because a recycled row keeps whatever the
 * previous order set.
 */
package com.dorreno.ipm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.ipm.contacts.OrderDisplayHelper;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Order;
import com.dorreno.ipm.model.OrderClass;
import com.dorreno.ipm.view.TriangleTag;
import app.util.lunar.DateFormatUtils;

import java.util.Collections;
import java.util.List;

public class OrderAdapter extends BaseListAdapter<Order> {

    public OrderAdapter(final Context context) {
        super(context);
    }

    @Override
    public void setItems(final List<Order> items) {
        // Collections.sort reorders the caller's own list in place by Order's compareTo; a null
        // list is passed on unsorted.
        if (items != null) {
            Collections.sort(items);
        }
        super.setItems(items);
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {

        final OrderViewHolder holder;
        final OrderDisplayHelper.PeriodDescription periodDesc;

        // Only a null view is inflated; each child is looked up once and kept in the holder, so
        // recycled rows skip findViewById.
        if (view == null) {
            holder = new OrderViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_list_item_order, null);
            holder.titleView = (TextView) view.findViewById(R.id.titleItem);
            holder.infoView1 = (TextView) view.findViewById(R.id.infoItem1);
            holder.infoView1Sub = (TextView) view.findViewById(R.id.infoItem1Sub);
            holder.infoView2 = (TextView) view.findViewById(R.id.infoItem2);
            holder.infoView3 = (TextView) view.findViewById(R.id.infoItem3);
            holder.infoView4 = (TextView) view.findViewById(R.id.infoItem4);
            holder.lunarIcon = (ImageView) view.findViewById(R.id.iv_nongli);
            holder.ratingBar = (RatingBar) view.findViewById(R.id.ratingBar_orderLevel);
            holder.periodIcon = (ImageView) view.findViewById(R.id.iv_period);
            holder.tagView = (TriangleTag) view.findViewById(R.id.tag);
            holder.giftView = (TextView) view.findViewById(R.id.info_gift);
            view.setTag(holder);
        } else {
            holder = (OrderViewHolder) view.getTag();
        }
        // bind data
        final IpmDao ipmDao = IpmDao.getInstance();
        final Order order = items.get(position);
        holder.titleView.setText(order.getOrderDetail());
        final int numOfPerson = ipmDao.countPersonsInOrder(order.getOrderID());
        final String info1;
        final String info1sub;
        // No persons clears both texts; one person shows only the names, and more adds the count,
        // e.g. three persons give the person_num string formatted with 3.
        if (numOfPerson <= 0) {
            info1 = "";
            info1sub = "";
        } else {
            info1 = ipmDao.findPersonNamesByOrder(order.getOrderID());
            info1sub = numOfPerson == 1 ? "" : context.getString(R.string.person_num, numOfPerson);
        }
        holder.infoView1.setText(info1);
        holder.infoView1Sub.setText(info1sub);

        final int orderLevel = order.getOrderLevel();
        // Max, star count and rating all equal the level, so level 3 draws exactly three filled
        // stars; zero or below hides the bar.
        if (orderLevel > 0) {
            holder.ratingBar.setMax(orderLevel);
            holder.ratingBar.setNumStars(orderLevel);
            holder.ratingBar.setRating(orderLevel);
            holder.ratingBar.setVisibility(View.VISIBLE);
        } else {
            holder.ratingBar.setVisibility(View.GONE);
        }

        final String time;
        // Only the flag value 1 appends the time after a space; any other value shows the date
        // alone.
        if (order.getOrderTimeEnable() == 1) {
            time = " " + DateFormatUtils.formatTime(order.getOrderDate());
        } else {
            time = "";
        }
        String info2 = DateFormatUtils.formatYmd(order.getOrderDate()) + time;
        holder.infoView2.setText(info2);

        periodDesc = OrderDisplayHelper.describePeriod(order, false);
        // The lunar icon needs both a repeat and a monthly or yearly period; one-off orders hide
        // both icons.
        if (periodDesc.repeating) {
            holder.periodIcon.setVisibility(View.VISIBLE);
            if (periodDesc.isMonthOrYear) {
                holder.lunarIcon.setVisibility(View.VISIBLE);
            } else {
                holder.lunarIcon.setVisibility(View.GONE);
            }
        } else {
            holder.periodIcon.setVisibility(View.GONE);
            holder.lunarIcon.setVisibility(View.GONE);
        }
        holder.infoView3.setText(periodDesc.text);

        OrderDisplayHelper.setOrderStatus(order, holder.infoView4);

        final OrderClass orderClass = order.orderClass;
        // A classless order gets a transparent tag, which clears the color a recycled row still
        // shows.
        if (orderClass != null) {
            holder.tagView.setColor(orderClass.getColor());
        } else {
            holder.tagView.setColor(Color.TRANSPARENT);
        }

        // The gift text is set only when shown; a zero or negative reminder hides it.
        if (order.getGiftRemind() > 0) {
            holder.giftView.setText(R.string.need_gift);
            holder.giftView.setVisibility(View.VISIBLE);
        } else {
            holder.giftView.setVisibility(View.GONE);
        }
        return view;
    }

    static class OrderViewHolder {
        public TextView titleView;
        public TextView infoView1;
        public TextView infoView1Sub;
        public TextView infoView2;
        public TextView infoView3;
        public TextView infoView4;
        public ImageView lunarIcon;
        public RatingBar ratingBar;
        public ImageView periodIcon;
        public TriangleTag tagView;
        public TextView giftView;
    }
}
