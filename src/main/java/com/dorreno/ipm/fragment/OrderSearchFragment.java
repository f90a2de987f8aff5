/*
 * Searches the orders of one list type, which a subclass picks through getListType. The text query
 * and the showDisable filter go to searchOrders. The filter dialog changes only showDisable and
 * then calls refresh. showItems chooses the empty-list text, passes the current search text to the
 * adapter as the keyword, and then fills the list. A long press opens a menu that can edit,
 * delete, enable or disable an order, or send an SMS to the order's persons.
 */
package com.dorreno.ipm.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.ChoiceDialog.SingleChoiceListener;
import com.dorreno.ipm.activity.BaseOrderEditActivity;
import com.dorreno.ipm.activity.OrderViewBaseActivity;
import com.dorreno.ipm.adapter.OrderItemAdapter;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.fragment.base.SearchListFragment;
import com.dorreno.ipm.model.Order;
import com.dorreno.ipm.module.sms.SendSmsActivity;
import com.dorreno.ipm.reminder.DialogHelper;

import java.util.ArrayList;

public abstract class OrderSearchFragment extends SearchListFragment<Order> {
	protected OrderItemAdapter adapter;
	/**
	 * Reset to 0 in onViewCreated and replaced only by the filter dialog result.
	 */
	protected int showDisable;
	private int orderType;
	private String title;
	private int listType;

	@Override
	protected void onFilterClick() {
		DialogHelper.showFilterOrderDialog(
			getContext(), title, showDisable, -1, null, new DialogHelper.BundleCallback() {
				@Override
				public void onResult(Bundle data) {
					// A null result keeps the current filter and skips the search.
					if (data == null) {
						return;
					}

					showDisable = data.getInt("showDisable", 0);
					OrderSearchFragment.this.refresh();
				}
			});
	}

	@Override
	protected ArrayList<Order> searchItems(String query) {
		// A null or empty query returns null without a search, and showItems then shows the prompt
		// that names the title.
		if (TextUtils.isEmpty(query)) {
			return null;
		}

		return (ArrayList<Order>) dataManager.searchOrders(listType, showDisable, query);
	}

	@Override
	protected void onListItemClick(AdapterView<?> parent, int position) {
		Order order = (Order) parent.getAdapter().getItem(position);
		OrderViewBaseActivity.openOrderView(activity, order.getOrderType(), order.getOrderID());
	}

	@Override
	protected void onListItemLongClick(AdapterView<?> parent, int position) {
		showOrderMenu((Order) parent.getAdapter().getItem(position));
	}

	@Override
	protected void showItems(ArrayList<Order> items) {
		// With no results, an empty search box gives the prompt text with the title, and typed
		// text gives the no-result text.
		if (items == null || items.size() == 0) {
			if (searchInput.getText().toString().equals("")) {
				listHelper.setEmptyText(getString(R.string.list_empty_text_order_search, title));
			}
			else {
				listHelper.setEmptyText(R.string.list_empty_text_no_search_result);
			}
		}
		// The keyword is set before the items, so the adapter holds the current search text when
		// it receives them.
		adapter.setKeyword(searchInput.getText().toString());
		adapter.setItems(items);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showDisable = 0;
		setFilterButtonShown(true);

		listType = getListType();
		// An unknown list type finishes the activity and returns before the adapter exists.
		switch (listType) {
		case 1:
			orderType = 2;
			title = getString(R.string.affair);
			break;
		case 2:
			orderType = 4;
			title = getString(R.string.memorialday);
			break;
		default:
			activity.finish();
			return;
		}

		setRefreshParts(new int[]{orderType, 0});
		adapter = new OrderItemAdapter(activity);
		listView.setAdapter(adapter);
	}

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
					// Switches the enable flag between 0 and 1, saves the order, and broadcasts a
					// refresh for orderType.
					order.setOrderEnable(1 - order.getOrderEnable());
					dataManager.updateOrder(order);
					DialogHelper.broadcastDataRefresh(orderType);
					break;
				case 3:
					SendSmsActivity.startWithReceivers(activity,
							IpmDao.getInstance().getPersonsByOrderId(order.getOrderID()), null);
					break;
				}
			}
		});
	}
}
