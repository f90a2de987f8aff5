/*
 * Read-only detail screen for one affair or anniversary order. onCreate builds the views and
 * stores only the id from "extra.order_id". onReload fetches the full order from the database, and
 * refreshAll pushes the type label, titles, name, linked people, dates, level, period and enabled
 * state into the views. The edit button opens the edit screen for the same id. Tapping a listed
 * person opens that person's details, and tapping the list area opens SMS sending for all listed
 * people.
 */
package com.android.IPM.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.IPM.R;
import com.android.IPM.activity.base.BaseActivity;
import com.android.IPM.adapter.PersonListAdapter;
import com.android.IPM.model.OrderView;
import com.android.IPM.model.Person;
import com.android.IPM.util.NavigationHelper;
import com.android.common.base.ui.OnTitleRightClickListener;
import com.android.common.util.DateUtil;
import com.android.common.util.PeriodInfo;
import com.android.common.util.view.ListViewHelper;

import java.util.ArrayList;

public class AffairOrderViewActivity extends BaseActivity implements OnTitleRightClickListener {

    /**
     * Holds the persons of the loaded order; the SMS tap reads the list back from here.
     */
    protected PersonListAdapter personAdapter;
    /**
     * Stays empty until resolveTypeLabel runs, and stays empty for types other than 1 and 2, so
     * the titles then show only their suffix.
     */
    protected String typeLabel = "";
    // 标题栏的名称
    private TextView titleView;
    // 标题名称
    private TextView nameView;
    // 人数、亲友列表
    private ListView contactList;
    /**
     * initOrder sets only the id on this object; every other field comes from the database in
     * onReload.
     */
    protected OrderView order;
    private TextView dateView;
    private TextView lunarDateView;
    private RatingBar levelBar;
    private ImageView periodIcon;
    private ImageView lunarIcon;
    private TextView periodView;
    private ImageView stateIcon;
    // 联系人数量
    private TextView contactNumView;

    @Override
    public void onTitleRightClick() {
        AffairOrderEditActivity.startEditOrder(this, order.getOrderID());
    }

    /**
     * Both texts come from the same timestamp, formatted once as a Gregorian date and once as a
     * lunar date.
     */
    protected void refreshDates() {

        dateView.setText(DateUtil.formatDate(order.getOrderDate()));
        lunarDateView.setText(DateUtil.formatLunarDate(order.getOrderDate()));
    }

    protected void initOrder() {
        order = new OrderView();
        long orderID = getIntent().getLongExtra("extra.order_id", 0);
        order.setOrderID(orderID);
    }

    protected void refreshState() {
        stateIcon.setImageResource(DateUtil.getStateIcon(order.getOrderEnable()));
    }

    /**
     * The period icon shows only for periodic orders, and the lunar icon only when the order is
     * also lunar. Non-periodic orders hide both icons. The period text is always taken from the
     * same PeriodInfo.
     */
    protected void refreshPeriod() {
        PeriodInfo data = DateUtil.getPeriodInfo(order);
        if (data.periodic) {
            periodIcon.setVisibility(View.VISIBLE);
            lunarIcon.setVisibility(data.lunar ? View.VISIBLE : View.GONE);
        } else {
            periodIcon.setVisibility(View.GONE);
            lunarIcon.setVisibility(View.GONE);
        }
        periodView.setText(data.text);
    }

    protected void resolveTypeLabel() {
        if (order.getOrderType() == 1) {
            typeLabel = "事务";
        } else if (order.getOrderType() == 2) {
            typeLabel = "纪念日";
        }
    }

    protected void refreshContacts() {
        // The count is shown in parentheses; for example, three linked persons give "(3)".
        contactNumView.setText("(" + order.getPersons().size() + ")");
        // The cast requires getPersons to return an ArrayList; any other List type would throw
        // ClassCastException.
        personAdapter.setItems((ArrayList<Person>) order.getPersons());
        // Called after setItems so the list height is computed from the new items.
        ListViewHelper.fitHeight(contactList);

    }

    protected void refreshAll() {
        // resolveTypeLabel has to run before updateTitle, which reads typeLabel.
        resolveTypeLabel();
        updateTitle();
        nameView.setText(order.getOrderDetail());
        refreshContacts();
        refreshDates();
        levelBar.setRating(order.getOrderLevel());
        refreshPeriod();
        refreshState();
    }

    /**
     * Initializes the views.
     */

    protected void initViews() {
        nameView = (TextView) findViewById(R.id.textName);
        contactNumView = (TextView) findViewById(R.id.textcontactnum);
        contactList = (ListView) findViewById(R.id.list_contact);
        ListViewHelper.setupEmptyView(this, contactList, R.string.list_empty_text_affaircontact, 15, 20, 3);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Person person = (Person) parent.getAdapter().getItem(position);
                PersonDetailsActivity.startWithPerson(AffairOrderViewActivity.this, person);
            }
        });
        findViewById(R.id.layout_listcontent).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<Person> persons = personAdapter.getItems();
                // Does nothing when no persons are loaded.
                if (persons != null && persons.size() > 0) {
                    SendSmsActivity.startWithPersons(AffairOrderViewActivity.this, persons, null);
                }
            }
        });
        dateView = (TextView) findViewById(R.id.textdate);
        lunarDateView = (TextView) findViewById(R.id.textdatenong);
        levelBar = (RatingBar) findViewById(R.id.ratingBar_level);
        periodIcon = (ImageView) findViewById(R.id.iv_period);
        lunarIcon = (ImageView) findViewById(R.id.iv_nongli);
        periodView = (TextView) findViewById(R.id.textperiod);
        stateIcon = (ImageView) findViewById(R.id.textstate);
        titleView = (TextView) findViewById(R.id.tv_titlename);
        // The edit button calls back onTitleRightClick on this activity.
        titleBar.setRightButton(R.drawable.edit, this);
        personAdapter = new PersonListAdapter(this);
        contactList.setAdapter(personAdapter);
    }

    protected void updateTitle() {
        titleBar.setTitle(typeLabel + "详情");
        titleView.setText(typeLabel + "名称");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initWindowOptions(true, new int[]{2, 0});
        super.onCreate(savedInstanceState);
        initViews();
        // initOrder reads only the intent extra, so the views stay empty until onReload fills
        // them.
        initOrder();
    }

    @Override
    public void onReload() {
        // Replaces the placeholder order by id; an id of 0 from a missing extra is passed through
        // as is.
        order = db.getOrderView(order.getOrderID());
        refreshAll();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_affair_vieworder;
    }

    /**
     * Only the id travels in the intent; the activity loads everything else itself.
     */
    public static void startOrderView(Context sender, long orderID) {
        Intent intent = new Intent();
        intent.setClass(sender, AffairOrderViewActivity.class);
        intent.putExtra("extra.order_id",orderID);
        NavigationHelper.startActivity(sender , intent);
    }
}
