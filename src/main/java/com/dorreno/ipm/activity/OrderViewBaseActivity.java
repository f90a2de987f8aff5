/*
 * Shows one stored order, with subclasses for affairs (type 1) and memorial days (type 2).
 * onCreate binds the views and toolbar, reads the order ID from the Intent (finishing when it is
 * missing) and registers any extra layout parts. Each refresh from DataRefreshActivity runs
 * onDataRefresh, which reloads the OrderView from dataStore by that ID and then runs refreshViews
 * to fill every row. shouldRefreshOnResume returns true, so a refresh is requested on every
 * resume. Subclasses change the screen through hooks such as getTitleText, isClassShown,
 * isContinueShown, isTimeShown, onExtraUpdate and onOrderChanged. Delete, enable/disable and edit
 * actions work on the currently loaded order.
 */
package com.dorreno.ipm.activity;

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
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.base.TabItem;
import com.dorreno.commonui.base.TitleBar;
import com.dorreno.commonui.widget.ListEmptyHelper;
import com.dorreno.ipm.activity.base.DataRefreshActivity;
import com.dorreno.ipm.adapter.PersonListAdapter3;
import com.dorreno.ipm.contacts.OrderDisplayHelper;
import com.dorreno.ipm.model.Order;
import com.dorreno.ipm.model.OrderClass;
import com.dorreno.ipm.model.OrderView;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.module.sms.SendSmsActivity;
import com.dorreno.ipm.reminder.DialogHelper;

import app.intent.IntentHelper;
import app.intent.ListViewHeightHelper;
import app.util.lunar.DateFormatUtils;
import app.util.lunar.LunarCalendar;

import java.util.ArrayList;
import java.util.List;

public abstract class OrderViewBaseActivity extends DataRefreshActivity implements TitleBar.RightClickListener {

    private TextView detailText;
    private TextView contactCountText;
    private ListView contactList;
    private TextView timeText;
    private TextView dateText;
    private TextView lunarDateText;
    protected TextView thisDateText;
    protected TextView thisLunarDateText;

    private TextView continueText;
    protected TextView remindText;

    private TextView titleDate;
    private RatingBar levelBar;
    private View levelHint;
    private ImageView periodIcon;
    private ImageView lunarIcon;
    private TextView periodText;
    protected TextView stateText;
    protected TextView classText;
    protected View classColorView;
    protected TextView giftText;
    private TextView calendarShowText;
    private TextView titleName;
    protected View thisDateLayout;
    protected View thisDateDivider;
    protected TextView thisTimeText;
    protected TextView doneText;
    protected TextView stateDateText;

    /**
     * Toolbar items created in bindViews; note and done start hidden, and delete and disable get
     * their handlers there.
     */
    protected TabItem deleteAction;
    protected TabItem noteAction;
    protected TabItem disableAction;
    protected TabItem doneAction;


    /**
     * Set by readOrderId from the Intent; every onDataRefresh loads the order by this key.
     */
    protected long orderId;
    /**
     * Null until the first onDataRefresh; each refresh replaces it with a freshly loaded copy.
     */
    protected OrderView order;
    protected PersonListAdapter3 personAdapter;
    /**
     * Set from getTitleText at the start of refreshViews and used by updateTitle to build both
     * title strings.
     */
    protected String subject = "";


    protected boolean isClassShown() {
        return false;
    }

    protected boolean isContinueShown() {
        return false;
    }

    /**
     * True for the same reference (including both null), or when both are non-null with equal
     * date, period and period type. Other fields such as detail or persons are not compared, so
     * editing only the detail does not count as a change.
     */
    public boolean isSameOrder(Order order1, Order order2) {
        return (order1 == order2)
                || (order1 != null && order2 != null && order1.getOrderDate() == order2.getOrderDate()
                && order1.getOrderPeriod() == order2.getOrderPeriod()
                && order1.getOrderPeriodType() == order2.getOrderPeriodType());
    }

    /**
     * Hook called only when the order ID extra is present, with the same bundle, so subclasses can
     * read extra keys.
     */
    protected void onReadExtras(Bundle bundle) {

    }

    /**
     * Passed to setRefreshParts in onCreate; null by default.
     */
    protected int[] getExtraLayoutIds() {
        return null;
    }

    /**
     * Without an "extra.order_id" key the activity finishes and orderId stays 0.
     */
    protected void readOrderId() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("extra.order_id")) {
            orderId = bundle.getLong("extra.order_id", 0);
            onReadExtras(bundle);
        } else {
            finish();
        }
    }

    protected void bindViews() {
        detailText = (TextView) findViewById(R.id.textName);
        contactCountText = (TextView) findViewById(R.id.textcontactnum);
        contactList = (ListView) findViewById(R.id.list_contact);
        ListEmptyHelper listEmptyHelper = new ListEmptyHelper(this, contactList);
        listEmptyHelper.setEmptyText(R.string.list_empty_text_affaircontact);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a contact opens that person's details screen.
                Person p = (Person) parent.getAdapter().getItem(position);
                PersonDetailsActivity.start(OrderViewBaseActivity.this, p.getPersonID());
            }
        });

        findViewById(R.id.layout_listcontent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the contact section opens the SMS screen with every listed person as a
                // receiver; nothing happens when the list is empty.
                ArrayList<Person> persons = personAdapter.getItems();
                if (persons != null && persons.size() > 0) {
                    SendSmsActivity.startWithReceivers(OrderViewBaseActivity.this, persons, null);
                }
            }
        });

        // Lunar date rows and the solar date icons are shown only while the lunar calendar setting
        // is on.
        boolean showLunar = LunarCalendar.isLunarEnabled();
        findViewById(R.id.layout_datenong).setVisibility(showLunar ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_datenongthis).setVisibility(showLunar ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_dategong).setVisibility(showLunar ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_dategongthis).setVisibility(showLunar ? View.VISIBLE : View.GONE);

        timeText = (TextView) findViewById(R.id.texttime);
        dateText = (TextView) findViewById(R.id.textdate);
        lunarDateText = (TextView) findViewById(R.id.textdatenong);
        thisDateText = (TextView) findViewById(R.id.textdatethis);
        thisLunarDateText = (TextView) findViewById(R.id.textdatenongthis);
        continueText = (TextView) findViewById(R.id.textcontinue);
        titleDate = (TextView) findViewById(R.id.title_date);
        levelBar = (RatingBar) findViewById(R.id.ratingBar_level);
        levelHint = findViewById(R.id.level_hint);
        periodIcon = (ImageView) findViewById(R.id.iv_period);
        lunarIcon = (ImageView) findViewById(R.id.iv_nongli);
        periodText = (TextView) findViewById(R.id.textperiod);
        stateText = (TextView) findViewById(R.id.textstate);
        classText = (TextView) findViewById(R.id.textclass);
        classColorView = findViewById(R.id.class_color);
        giftText = (TextView) findViewById(R.id.textgift);
        calendarShowText = (TextView) findViewById(R.id.textcalendarShow);
        titleName = (TextView) findViewById(R.id.tv_titlename);
        thisDateLayout = findViewById(R.id.layout_date_this);
        thisDateDivider = findViewById(R.id.divider_date_this);
        thisTimeText = (TextView) findViewById(R.id.textthistime);
        remindText = (TextView) findViewById(R.id.textremind);
        stateDateText = (TextView) findViewById(R.id.textstate_date);
        doneText = (TextView) findViewById(R.id.textstate_done);

        toolBar.setVisibility(View.VISIBLE);
        deleteAction = toolBar.addItemByResId(R.string.delete, R.drawable.remove);
        noteAction = toolBar.addItemByResId(R.string.note, R.drawable.note);
        disableAction = toolBar.addItemByResId(R.string.disable, R.drawable.disable);
        doneAction = toolBar.addItemByResId(R.string.done, R.drawable.done);
        noteAction.setVisibility(View.GONE);
        doneAction.setVisibility(View.GONE);
        deleteAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.showDeleteOrderDialog(OrderViewBaseActivity.this,
                        order, null);
            }
        });

        disableAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the enable flag between 1 and 0 (1 - 1 = 0, 1 - 0 = 1), saves it and calls
                // onEnableChanged. The screen closes when the order has just been disabled.
                order.setOrderEnable(1 - order.getOrderEnable());
                dataStore.updateOrder(order);
                onEnableChanged();
                ToastHelper.showShortToastRes(R.string.toast_state_changed_success);
                if (!order.isOrderEnable()) {
                    finish();
                }
            }
        });
        // The edit button calls onRightClick on this activity.
        titleBar.setRightButton(R.drawable.edit, this);

        personAdapter = new PersonListAdapter3(this);
        contactList.setAdapter(personAdapter);
    }

    protected void onEnableChanged() {

    }

    protected abstract String getTitleText();


    /**
     * The class row is visible only when a subclass returns true from isClassShown; a null class
     * clears the name and hides the colour swatch.
     */
    protected void updateClass() {
        if (isClassShown()) {
            findViewById(R.id.layout_class).setVisibility(View.VISIBLE);
            findViewById(R.id.divider_class).setVisibility(View.VISIBLE);
            OrderClass c = order.orderClass;
            if (c != null) {
                classText.setText(c.getName());
                classColorView.setBackgroundColor(order.orderClass.getColor());
                classColorView.setVisibility(View.VISIBLE);
            } else {
                classText.setText("");
                classColorView.setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.layout_class).setVisibility(View.GONE);
            findViewById(R.id.divider_class).setVisibility(View.GONE);
        }
    }

    /**
     * The continue row is shown or hidden as a pair with its divider, depending on
     * isContinueShown.
     */
    protected void updateContinue() {
        if (isContinueShown()) {
            findViewById(R.id.layout_continue).setVisibility(View.VISIBLE);
            findViewById(R.id.divider_continue).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_continue).setVisibility(View.GONE);
            findViewById(R.id.divider_continue).setVisibility(View.GONE);
        }
    }

    /**
     * The date line is the year-month-day text followed by the weekday name; the lunar line uses
     * the same timestamp.
     */
    protected void updateDate() {
        dateText.setText(DateFormatUtils.formatYmd(order.getOrderDate()) + " " +
                DateFormatUtils.getWeekdayNameOf(order.getOrderDate()));
        lunarDateText.setText(DateFormatUtils.getLunarYearText(order.getOrderDate()));
    }

    protected void updateState() {
        OrderDisplayHelper.setEnabledText(order.getOrderEnable(), stateText);
        // An order with enable 0 shows the enable icon, so the icon matches the action a tap will
        // perform.
        disableAction.setIcon(order.getOrderEnable() == 0 ?
                R.drawable.enable : R.drawable.disable);
    }

    /**
     * With three persons the count reads "(3)" and the SMS button shows; with none (or null) both
     * are cleared or hidden.
     */
    protected void updateContacts() {
        List<Person> persons = order.getPersons();
        if (persons != null && persons.size() > 0) {
            contactCountText.setText("(" + persons.size() + ")");

            findViewById(R.id.sendsms).setVisibility(View.VISIBLE);
        } else {
            contactCountText.setText("");
            findViewById(R.id.sendsms).setVisibility(View.GONE);
        }
        personAdapter.setItems(persons);

        // Resizes the list to its content, so it has to run after the adapter receives the new
        // items.
        ListViewHeightHelper.setListViewHeightToContent(contactList);

    }

    /**
     * Repeating orders show the period icon, show the lunar icon only for month or year periods,
     * label the date "start date" and call onStartDateShown. One-time orders hide the "this date"
     * row and its divider.
     */
    protected void updateStartPeriod() {
        OrderDisplayHelper.PeriodDescription description = OrderDisplayHelper.periodDescription(order);
        if (description.repeating) {
            periodIcon.setVisibility(View.VISIBLE);
            lunarIcon.setVisibility(description.isMonthOrYear ? View.VISIBLE : View.GONE);
            titleDate.setText(R.string.start_date);
            onStartDateShown();
        } else {
            periodIcon.setVisibility(View.GONE);
            lunarIcon.setVisibility(View.GONE);
            titleDate.setText(R.string.date);
            thisDateLayout.setVisibility(View.GONE);
            thisDateDivider.setVisibility(View.GONE);
        }
        periodText.setText(description.text);
    }

    protected void onExtraUpdate() {

    }

    protected void onStartDateShown() {

    }

    private void updateContinueDays() {
        continueText.setText(getString(R.string.finish_days, order.getContinueDays()));
    }


    /**
     * A calendarHide value above 0 displays "hide"; 0 or less displays "show".
     */
    private void updateCalendarHide() {
        calendarShowText.setText(order.getCalendarHide() > 0 ?
                R.string.hide : R.string.show);
    }

    private void updateGiftRemind() {
        if (order.getGiftRemind() > 0) {
            giftText.setText(R.string.gift_remind_des);
        } else {
            giftText.setText("");
        }
    }

    /**
     * A positive level shows exactly that many stars, all filled; level 3, for example, gives a
     * 3-star bar rated 3. A level of 0 or less hides the bar and shows the hint.
     */
    private void updateLevel() {
        int level = order.getOrderLevel();
        if (level > 0) {
            levelBar.setMax(level);
            levelBar.setNumStars(level);
            levelBar.setRating(level);
            levelBar.setVisibility(View.VISIBLE);
            levelHint.setVisibility(View.GONE);
        } else {
            levelBar.setVisibility(View.GONE);
            levelHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A positive reminder minute count is formatted into the remind text; otherwise the text is
     * empty.
     */
    private void updateRemind() {
        remindText.setText(order.getRemindMin() > 0 ?
                getString(R.string.remind_before_start, order.getRemindMin())
                : "");
    }

    /**
     * The time and the remind row appear only when time is enabled (value 1); the time comes from
     * the order date's timestamp.
     */
    protected void updateRemindRow() {
        if (order.getOrderTimeEnable() == 1) {
            timeText.setText(DateFormatUtils.formatTime(order.getOrderDate()));
            findViewById(R.id.layout_remind).setVisibility(View.VISIBLE);
            findViewById(R.id.divider_remind).setVisibility(View.VISIBLE);
        } else {
            timeText.setText("");
            findViewById(R.id.layout_remind).setVisibility(View.GONE);
            findViewById(R.id.divider_remind).setVisibility(View.GONE);
        }
    }

    /**
     * The time row is shown or hidden as a pair with its divider, depending on isTimeShown.
     */
    protected void updateTimeRow() {
        if (isTimeShown()) {
            findViewById(R.id.layout_time).setVisibility(View.VISIBLE);
            findViewById(R.id.divider_time).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_time).setVisibility(View.GONE);
            findViewById(R.id.divider_time).setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_affair_vieworder;
    }

    /**
     * Both titles join subject with a suffix: "detail" for the title bar and "describe" for the
     * name label.
     */
    protected void updateTitle() {
        titleBar.setTitle(getString(R.string.union, subject, getString(R.string.detail)));
        titleName.setText(getString(R.string.union, subject, getString(R.string.describe)));
    }

    protected boolean isTimeShown() {
        return false;
    }

    /**
     * subject is read first because updateTitle depends on it. onExtraUpdate runs after the state
     * row and before the class row.
     */
    protected void refreshViews() {
        subject = getTitleText();
        updateTitle();
        updateContinue();
        updateTimeRow();

        detailText.setText(order.getOrderDetail());
        updateContacts();
        updateDate();
        updateContinueDays();
        updateRemindRow();
        updateRemind();
        updateLevel();
        updateStartPeriod();
        updateState();
        onExtraUpdate();
        updateClass();
        updateGiftRemind();
        updateCalendarHide();
    }

    /**
     * Views are bound before readOrderId, which may call finish when the ID extra is missing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
        readOrderId();
        setRefreshParts(getExtraLayoutIds());
    }

    @Override
    protected boolean shouldRefreshOnResume(boolean isFirstRefresh) {
        return true;
    }

    /**
     * Types other than 1 and 2 open nothing. The ID is packed by buildOrderIdArgs, so the key
     * matches what readOrderId looks for.
     */
    public static void openOrderView(Context context, int orderType, long orderID) {
        Class c = null;
        if (orderType == 1) {
            c = AffairOrderViewActivity.class;
        } else if (orderType == 2) {
            c = MemorialdayOrderViewActivity.class;
        } else {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, c);
        intent.putExtras(buildOrderIdArgs(orderID));
        IntentHelper.startIntentSafely(context, intent);
    }

    protected static Bundle buildOrderIdArgs(long orderID) {
        Bundle bundle = new Bundle();
        bundle.putLong("extra.order_id", orderID);
        return bundle;
    }

    /**
     * Opens the edit screen for the currently loaded order's type and ID.
     */
    @Override
    public void onRightClick() {
        BaseOrderEditActivity.startEditActivity(this, order.getOrderType(), order.getOrderID());
    }

    /**
     * A null result means the order no longer exists, so the screen closes. onOrderChanged fires
     * only when an earlier copy was loaded and its date or period differs, so the first load never
     * triggers it.
     */
    @Override
    public void onDataRefresh() {
        OrderView newOrder = dataStore.getOrderView(orderId);
        if (newOrder == null) {
            finish();
        } else {
            if (order != null && !isSameOrder(order, newOrder)) {
                onOrderChanged();
            }
            order = newOrder;
            refreshViews();
        }
    }

    /**
     * Hook for subclasses, called from onDataRefresh before order is replaced by the reloaded
     * copy.
     */
    protected void onOrderChanged() {

    }
}
