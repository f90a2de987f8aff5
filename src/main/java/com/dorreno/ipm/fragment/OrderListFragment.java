/*
 * Shows the orders of one list type as a list, where a subclass picks the type through getListType
 * and decides through shouldLoadOrderClass whether the order-class filter is used. onViewCreated
 * maps the list type to an order type, title and search page, then creates the adapter. The filter
 * dialog writes showDisable, showOutDate and orderClass, and then refresh runs. loadItems passes
 * those three fields to queryOrders, and showItems fills the adapter and builds the toolbar title
 * from the same fields. A long press opens a menu that can edit, delete, enable or disable an
 * order, or send an SMS to the order's persons.
 */
package com.dorreno.ipm.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.android.IPM.R;
import com.dorreno.commonui.widget.ChoiceDialog.SingleChoiceListener;
import com.dorreno.ipm.activity.BaseOrderEditActivity;
import com.dorreno.ipm.activity.OrderClassActivity;
import com.dorreno.ipm.activity.OrderNewBaseActivity;
import com.dorreno.ipm.activity.OrderViewBaseActivity;
import com.dorreno.ipm.adapter.OrderAdapter;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.fragment.base.ListFragment;
import com.dorreno.ipm.model.Order;
import com.dorreno.ipm.model.OrderClass;
import com.dorreno.ipm.module.sms.SendSmsActivity;
import com.dorreno.ipm.reminder.DialogHelper;
import app.intent.IntentHelper;
import app.util.lunar.DateFormatUtils;

import java.util.ArrayList;

public abstract class OrderListFragment extends ListFragment<Order> {
	protected OrderClass orderClass;
	/**
	 * Passed to queryOrders and used to pick the title prefix: 1 gives the disable_show text, 0
	 * gives the disable_hide text, and any other value gives no prefix.
	 */
	protected int showDisable = 0;
	protected OrderAdapter adapter;
	/**
	 * Starts at -1, which is also the value used when the filter result lacks the key.
	 */
	protected int showOutDate = -1;

	/**
	 * The search fragment opened by the search button, chosen by list type in onViewCreated.
	 */
	private Class<? extends Fragment> pageClass;
	private String title;
	private int listType;
	/**
	 * Derived from listType (1 gives 2, 2 gives 4) and used for the refresh parts and the refresh
	 * broadcast.
	 */
	private int orderType;

	@Override
	protected void onAddClicked() {
		// Passes the list type, not the derived order type.
		OrderNewBaseActivity.openOrderNew(activity, listType);
	}

	@Override
	protected void onClassifyClicked() {
		IntentHelper.startClassActivity(activity, OrderClassActivity.class);
	}

	@Override
	protected void onFilterClicked() {
		DialogHelper.showFilterOrderDialog(getContext(),
				title, showDisable, showOutDate, orderClass, new DialogHelper.BundleCallback() {
					@Override
					public void onResult(Bundle data) {
						// A null result leaves every filter field unchanged and skips the reload.
						if (data == null) {
							return;
						}

						// A missing key falls back to the same default the field starts with.
						showDisable = data.getInt("showDisable", 0);
						showOutDate = data.getInt("showOutDate", -1);

						// The class is replaced only when the key is present, so a result without
						// it keeps the current class.
						if (data.containsKey("extra.order_class")) {
							orderClass = (OrderClass) data.getSerializable("extra.order_class");
						}
						OrderListFragment.this.refresh();
					}
				});
	}

	@Override
	protected void onSearchClicked() {
		IntentHelper.startFragment(activity, pageClass);
	}

	@Override
	protected ArrayList<Order> loadItems() {
		// With no order class the query receives class id 0.
		return (ArrayList<Order>) dataManager.queryOrders(listType, showDisable, showOutDate,
				orderClass == null ? 0 : orderClass.getId());
	}

	@Override
	protected void onItemClicked(AdapterView<?> parent, int position) {
		// The order is read from the adapter attached to the clicked view.
		Order order = (Order) parent.getAdapter().getItem(position);
		OrderViewBaseActivity.openOrderView(activity, order.getOrderType(), order.getOrderID());
	}

	@Override
	public String getIndicatorForPosition(int position, int index) {
		Order order = adapter.getItem(position);
		// The indicator label is the order's date formatted as year and month.
		return DateFormatUtils.formatYm(order.getOrderDate());
	}

	@Override
	protected void onItemLongClicked(AdapterView<?> parent, int position) {
		showOrderMenu((Order) parent.getAdapter().getItem(position));
	}

	@Override
	protected void showItems(ArrayList<Order> items) {
		adapter.setItems(items);

		String type = "";
		switch (showDisable) {
		case 1:
			type = getString(R.string.disable_show);
			break;
		case 0:
			type = getString(R.string.disable_hide);
			break;
		}
		String subType = "";
		String classTitle;
		// A null class or the class with id 0 adds no class name. For example, showDisable 0 with
		// a class named "Work" whose id is 5 gives the disable_hide text followed by " Work".
		if (orderClass == null || orderClass.getId() == 0) {
			classTitle = "";
		} else {
			classTitle = orderClass.getName();
		}
		if (!TextUtils.isEmpty(classTitle)) {
			classTitle = " " + classTitle;
		}
		setToolBarTitle(type + subType + classTitle);
		// The item count in brackets, for example "(12)", and "(0)" when items is null.
		setToolBarSubtitle("(" + (items == null ? 0 : items.size()) + ")");
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setFilterVisible(true);

		listType = getListType();
		// An unknown list type finishes the activity and returns early, so no adapter is created.
		switch (listType) {
		case 1:
			orderType = 2;
			title = getString(R.string.affair);
			pageClass = AffairSearchFragment.class;
			break;
		case 2:
			orderType = 4;
			title = getString(R.string.memorialday);
			pageClass = MemorialdaySearchFragment.class;
			break;
		default:
			activity.finish();
			return;
		}

		setRefreshParts(new int[]{orderType, 0});

		// The adapter must exist before showItems, getIndicatorForPosition or a long press runs.
		adapter = new OrderAdapter(activity);
		listView.setAdapter(adapter);

		// When classes are used, the starting class comes from createAllOrderClass. Otherwise
		// orderClass stays null and the query gets class id 0.
		if (shouldLoadOrderClass()) {
			setClassifyVisible(true);
			orderClass = dataManager.createAllOrderClass();
		}
	}

	protected abstract boolean shouldLoadOrderClass();

	protected abstract int getListType();

	public void showOrderMenu(final Order order) {
		// The positions in onChoice follow this order: 0 edit, 1 delete, 2 enable or disable, 3
		// group SMS.
		ArrayList<Integer> items = new ArrayList<>();
		items.add(R.string.edit);
		items.add(R.string.delete);
		items.add(order.getOrderEnable() == 0 ? R.string.enable : R.string.disable);
		items.add(R.string.msg_by_group);
		app.intent.DialogHelper.showSingleChoiceList(activity, R.string.selection_title, items, new SingleChoiceListener() {
			@Override
			public void onChoice(int position) {
				switch (position) {
				case 0:
					BaseOrderEditActivity.startEditActivity(activity, order.getOrderType(), order.getOrderID());
					break;
				case 1:
					DialogHelper.showDeleteOrderDialog(activity, order, null);
					break;
				case 2:
					// 1 minus the flag switches it between 0 and 1, so an order at 0 becomes 1.
					// After the save, a refresh is broadcast for orderType instead of reloading
					// this list directly.
					order.setOrderEnable(1 - order.getOrderEnable());
					dataManager.updateOrder(order);
					DialogHelper.broadcastDataRefresh(orderType);
					break;
				case 3:
					// The receivers are the persons linked to this order's ID.
					SendSmsActivity.startWithReceivers(activity,
							IpmDao.getInstance().getPersonsByOrderId(order.getOrderID()), null);
					break;
				}
			}
		});
	}
}
