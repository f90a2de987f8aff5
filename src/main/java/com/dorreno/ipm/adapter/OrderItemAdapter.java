/*
 * Shows a sorted list of orders in which the order text and person names are highlighted against a
 * search keyword. Row building is split into two static methods: inflateItem creates a row and
 * fills a holder with its child views, and bindItem writes one order into such a holder, so
 * neither needs an adapter instance. getView joins them, keeping the holder in the view tag and
 * passing the keyword last given to setKeyword. The keyword is read only at bind time, so rows
 * already on screen pick up a new keyword only when they are bound again.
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
import com.dorreno.ipm.contacts.PersonInfoBinder;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Order;
import com.dorreno.ipm.model.OrderClass;
import com.dorreno.ipm.view.TriangleTag;
import app.util.lunar.DateFormatUtils;

import java.util.Collections;
import java.util.List;

public class OrderItemAdapter extends BaseListAdapter<Order> {

    /**
     * Null until setKeyword is called; passed unchanged to every bind.
     */
    private String keyword;

    public OrderItemAdapter(final Context context) {
        super(context);
    }

    public void setKeyword(final String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void setItems(List<Order> items) {
        // Sorts the caller's list in place by Order's natural order, so getView positions follow
        // that order; null is passed on unsorted.
        if (items != null) {
            Collections.sort(items);
        }
        super.setItems(items);
    }

    /**
     * Sets every view in the holder for this order, showing or hiding each optional view so a
     * recycled row keeps nothing from its last order; the holder must already be filled by
     * inflateItem.
     */
    public static void bindItem(final Context context, final OrderItemViewHolder holder, final Order order, final String keyword) {

        PersonInfoBinder.highlightText(context, holder.titleView, order.getOrderDetail(), keyword);

        // bind data
        final IpmDao ipmDao = IpmDao.getInstance();
        final String info1;
        final String info1sub;
        final String info1subPinyin;

        final int numOfPerson = ipmDao.countPersonsInOrder(order.getOrderID());
        // With no persons the name is null and there is neither a count nor a pinyin text.
        if (numOfPerson <= 0) {
            info1 = null;
            info1sub = "";
            info1subPinyin = null;
        } else {
            // The keyword lookup gives null or an array whose first entry becomes the name text
            // and second the pinyin text; on null the row falls back to all person names with no
            // pinyin.
            final String matchPerson[] = ipmDao.findOrderPersonNames(order.getOrderID(), keyword, false);
            if (matchPerson == null) {
                info1 = ipmDao.findPersonNamesByOrder(order.getOrderID());
                info1subPinyin = null;
            } else {
                info1 = matchPerson[0];
                info1subPinyin = matchPerson[1];
            }
            // One person shows no count; two or more show the person_num string with the count,
            // e.g. 2.
            info1sub = numOfPerson > 1 ? context.getString(R.string.person_num, numOfPerson) : "";
        }
        PersonInfoBinder.highlightNameOrKana(context, holder.infoView1, info1, info1subPinyin, keyword);
        holder.infoView1Sub.setText(info1sub);

        final int orderLevel = order.getOrderLevel();
        // Level 3 sets max, stars and rating to 3, drawing three full stars; zero or below hides
        // the bar.
        if (orderLevel > 0) {
            holder.ratingBar.setMax(orderLevel);
            holder.ratingBar.setNumStars(orderLevel);
            holder.ratingBar.setRating(orderLevel);
            holder.ratingBar.setVisibility(View.VISIBLE);
        } else {
            holder.ratingBar.setVisibility(View.GONE);
        }

        final String time;
        // Only the flag value 1 appends the time after a space.
        if (order.getOrderTimeEnable() == 1) {
            time = " " + DateFormatUtils.formatTime(order.getOrderDate());
        } else {
            time = "";
        }
        String info2 = DateFormatUtils.formatYmd(order.getOrderDate()) + time;
        holder.infoView2.setText(info2);

        final OrderDisplayHelper.PeriodDescription periodDesc;
        periodDesc = OrderDisplayHelper.describePeriod(order, false);
        // The lunar icon also needs a monthly or yearly period; non-repeating orders hide both
        // icons.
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
        // A transparent tag for a classless order clears the color left on a recycled row.
        if (orderClass != null) {
            holder.tagView.setColor(orderClass.getColor());
        } else {
            holder.tagView.setColor(Color.TRANSPARENT);
        }

        // The gift text is set only when shown; zero or below hides it.
        if (order.getGiftRemind() > 0) {
            holder.giftView.setText(R.string.need_gift);
            holder.giftView.setVisibility(View.VISIBLE);
        } else {
            holder.giftView.setVisibility(View.GONE);
        }

    }

    /**
     * Inflates a new order row and stores its child views in the given holder; the caller keeps
     * the holder, as getView does through the view tag.
     */
    public static View inflateItem(final Context context, final OrderItemViewHolder holder) {
        final View view = LayoutInflater.from(context).inflate(R.layout.view_list_item_order, null);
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
        return view;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        final OrderItemViewHolder holder;

        if (view == null) {
            holder = new OrderItemViewHolder();
            view = inflateItem(context, holder);
            view.setTag(holder);
        } else {
            holder = (OrderItemViewHolder) view.getTag();
        }
        bindItem(context, holder, items.get(position), keyword);

        return view;
    }

    /**
     * Public and static, so holders can be created and passed to inflateItem and bindItem without
     * an adapter.
     */
    public static class OrderItemViewHolder {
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
