/*
 * Shows the SMS SDK's grouped country list with a search box. A tapped country is returned to the
 * caller as a String array, but only if the SDK has reported a rule for its zone. onCreate
 * registers an event handler, loads the groups, runs a first filter and asks the SDK for supported
 * countries. Filtering runs on an executor. Its results and SDK events both reach handleMessage
 * through the inherited handler: message 0 swaps in a filtered list, and message 2 carries an SDK
 * event that fills zoneRules.
 */
package com.dorreno.ipm.module.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.widget.ListEmptyHelper;
import com.dorreno.commonui.widget.PinnedSectionListView;
import com.dorreno.commonui.widget.quickscroll.QuickScroll;
import com.dorreno.ipm.activity.base.DataRefreshActivity;

import app.intent.EditTextHelper;
import app.intent.IntentHelper;
import app.task.AppExecutors;
import app.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 国家区号列表页面
 */
public class MobileCountryCodeActivity extends DataRefreshActivity {
	private String keyword;
	private EditText searchEdit;
	private PinnedSectionListView countryListView;
	protected QuickScroll quickScroll;
	private CountryListAdapter listAdapter;

	/**
	 * A flat list that mixes one-element header rows (holding a group key) with country rows of at
	 * least four strings. The length checks in the click and filter code tell the two apart.
	 */
	private volatile ArrayList<String[]> filteredCountries;
	private HashMap<Character, ArrayList<String[]>> groupedCountries;
	/**
	 * Maps zone code to rule text. It stays null until the supported-countries event arrives, so
	 * taps before then get the not-supported toast.
	 */
	private HashMap<String, String> zoneRules;

	private EventHandler eventHandler=new EventHandler(){
		@Override
		public void afterEvent(int event, int result, Object data) {
			// Event, result and data are copied into a what=2 message, so they are handled in
			// handleMessage rather than inside the SDK callback.
			Message msg = new Message();
			msg.arg1 = event;
			msg.arg2 = result;
			msg.obj = data;
			msg.what = 2;
			handler.sendMessage(msg);
		}
	};

	public static void start(Context context, int requestCode) {

		Intent intent = new Intent();
		intent.setClass(context, MobileCountryCodeActivity.class);
		IntentHelper.startIntentForResult(context, intent, requestCode);
	}

	private void loadZoneRules(ArrayList<HashMap<String, Object>> rules) {

		if (rules == null) {
			return;
		}

		for (HashMap<String, Object> rule : rules) {
			String zone = (String) rule.get("zone");
			String regexp = (String) rule.get("rule");
			// Entries with an empty zone or rule are skipped. If a zone repeats, the last rule
			// read wins.
			if (!TextUtils.isEmpty(zone) && !TextUtils.isEmpty(regexp)) {
				if (zoneRules == null) {
					zoneRules = new HashMap<>();
				}
				zoneRules.put(zone, regexp);
			}
		}
	}

	@Override
	protected int getLayoutId() {

		return R.layout.activity_mobile_country_code;
	}

	protected void initViews() {

		titleBar.setTitle(R.string.country_code);

		searchEdit = (EditText) findViewById(R.id.edit_key);
		EditTextHelper.attachTextInputCallback(searchEdit, new EditTextHelper.TextChangeCallback() {
			@Override
			public void onAction() {

				filterCountries();
			}
		});
		initInputHelper(new ArrayList<EditText>() {
			{
				add(searchEdit);
			}
		}, new ArrayList<Integer>() {
			{
				add(0);
			}
		});

		countryListView = (PinnedSectionListView) findViewById(R.id.list_search);
		ListEmptyHelper listEmptyHelper = new ListEmptyHelper(this, countryListView);
		listEmptyHelper.setEmptyText(R.string.no_data);
		countryListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> view, View v, final int position, long id) {

				//查看是否支持这个区号
				String[] item = (String[]) view.getAdapter().getItem(position);
				// Header rows have one element, so tapping one does nothing.
				if (item.length < 4) {
					return;
				}
				if (zoneRules != null && zoneRules.containsKey(item[1])) {
					Intent intent = new Intent();
					// The whole array is returned. MobileLoginActivity reads it with
					// getStringArrayExtra and takes index 1 as the country code.
					intent.putExtra("extra.country", item);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					ToastHelper.showShortToastRes(R.string.toast_country_not_support);
				}
			}
		});

		listAdapter = new CountryListAdapter(this);
		countryListView.setAdapter(listAdapter);
		quickScroll = (QuickScroll) findViewById(R.id.quickscroll);
		quickScroll.init(countryListView, listAdapter, 1, 3);
		listAdapter.setQuickScroll(quickScroll);
	}

	protected void filterCountries() {

		AppExecutors.getInstance().execute(new Runnable() {
			@Override
			public void run() {

				// This runs on an executor thread. A new list is built here and handed to the UI
				// thread, which replaces the shared list.
				keyword = searchEdit.getText().toString();
				ArrayList<String[]> filtered = new ArrayList<>();
				ArrayList<String[]> countryList;
				ArrayList<String[]> countriesSearched = new ArrayList<>();
				// Groups come in HashMap key order, not sorted order. Each group's matches are
				// gathered in the reused countriesSearched list, then copied out after a header
				// row. A group with two matches yields [key], row, row; a group with none adds
				// nothing.
				for (Character key : groupedCountries.keySet()) {
					countryList = groupedCountries.get(key);
					if (countryList != null) {
						countriesSearched.clear();
						if (TextUtils.isEmpty(keyword)) {
							//搜索关键词为空，显示所有
							countriesSearched.addAll(countryList);
						} else {
							//搜索关键词不为空，按关键词过滤
							for (String[] info : countryList) {
								// A case-sensitive substring match on index 0 or index 1. Rows
								// shorter than four are dropped while searching but kept when the
								// keyword is empty.
								if (info.length >= 4 && (info[0].contains(keyword) || info[1].contains(
										keyword))) {
									countriesSearched.add(info);
								}
							}
						}
						if (!countriesSearched.isEmpty()) {
							filtered.add(new String[]{key.toString()});
							filtered.addAll(countriesSearched);
						}
					}
				}
				handler.obtainMessage(0, filtered)
						.sendToTarget();
			}
		}, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Registered before getSupportedCountries is called so its result event is received;
		// onDestroy unregisters it.
		SMSSDK.registerEventHandler(eventHandler);

		initViews();

		groupedCountries = SMSSDK.getGroupedCountryList();
		// A null or empty group list closes the screen before any filtering or SDK request.
		if (groupedCountries == null || groupedCountries.isEmpty()) {
			finish();
		} else {
			filterCountries();
			SMSSDK.getSupportedCountries();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SMSSDK.unregisterEventHandler(eventHandler);
	}

	@Override
	public void onPause() {

		KeyboardUtils.hideKeyboard(this, searchEdit);
		super.onPause();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
			case  0: {
				//更新界面
				filteredCountries = (ArrayList<String[]>) msg.obj;
				listAdapter.setKeyword(keyword);
				listAdapter.setItems(filteredCountries);
			}
			break;
			case 2: {
				int event = msg.arg1;
				int result = msg.arg2;
				Object data = msg.obj;
				// 获取支持的国家列表事件
				if (event == 1) {
					if (result == -1) {
						loadZoneRules((ArrayList<HashMap<String, Object>>) data);
					} else {
						ToastHelper.showShortToastRes(R.string.load_data_fail);
						finish();
					}
				}
			}
			break;
		}
	}
}
