/*
 * Shows one stored SMS history entry by id: its content, its receiver list, and a toolbar whose
 * title and buttons follow the entry's state. onCreate builds the views, then reads the id from
 * the intent and finishes when there is none. onDataRefresh loads the entry and its receivers off
 * the main thread and posts messages that handleMessage turns into refresh or finish. Toolbar
 * actions change the state, save it with insertOrUpdate and redraw. Type 2 entries in state 5 go
 * to the SmsSender, whose completion callback redraws again. While resumed, a local state-change
 * broadcast reloads everything.
 */
package com.dorreno.ipm.module.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.IPM.R;
import com.dorreno.commonui.base.TabItem;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.commonui.widget.ListEmptyHelper;
import com.dorreno.ipm.LNApplication;
import com.dorreno.ipm.activity.PersonDetailsActivity;
import com.dorreno.ipm.activity.base.DataRefreshActivity;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.SmsHistory;
import com.dorreno.ipm.model.SmsPerson;

import app.intent.DialogHelper;
import app.intent.IntentHelper;
import app.task.AppExecutors;
import app.util.lunar.DateFormatUtils;

public class SmsDetailActivity extends DataRefreshActivity {
	private TabItem enableButton;
	private TabItem disableButton;
	private TabItem deleteButton;

	private TextView contactNumView;
	private ListView contactListView;
	private TextView contentView;
	private TabItem editButton;
	private TabItem forwardButton;
	private SmsHistory smsHistory;
	private SmsPersonAdapter adapter;
	/**
	 * Id from the intent extra; 0 means none was given, and readExtras then finishes the screen.
	 */
	private long historyId;
	private SmsSender scheduler;
	/**
	 * Registered in onResume and unregistered in onPause, so it reloads the entry only while the
	 * screen is in the foreground.
	 */
	private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.dorreno.IPM.action.SMS_STATE_CHANGED".equals(action)) {
				onDataRefresh();
			}
		}
	};

	public static void start(Context context, long smsHistory) {
		Intent intent = new Intent();
		intent.setClass(context, SmsDetailActivity.class);
		intent.putExtra("extra.sms_history", smsHistory);
		IntentHelper.startIntentSafely(context, intent);
	}

	protected void readExtras() {
		if (null != getIntent() && getIntent().hasExtra("extra.sms_history")) {
			historyId = getIntent().getLongExtra("extra.sms_history", 0);
		}
		// A missing extra also leaves historyId at 0, so both cases finish.
		if (0 == historyId) {
			finish();
		}
	}

	protected void initViews() {
		titleBar.setTitle(R.string.msg_detail);
		toolBar.setVisibility(View.VISIBLE);
		toolBar.setTitleColor(getResources().getColor(R.color.red));
		enableButton = toolBar.addItemByResId(R.string.enable, R.drawable.enable);
		disableButton = toolBar.addItemByResId(R.string.disable, R.drawable.disable);
		deleteButton = toolBar.addItemByResId(R.string.delete, R.drawable.remove);
		forwardButton = toolBar.addItemByResId(R.string.forward, R.drawable.forward);
		editButton = toolBar.addItemByResId(R.string.edit, R.drawable.edit);
		contactNumView = (TextView) findViewById(R.id.tv_contact_num);
		contactListView = (ListView) findViewById(R.id.list_contact);
		contentView = (TextView) findViewById(R.id.tv_content);

		ListEmptyHelper listEmptyHelper = new ListEmptyHelper(this, contactListView);
		listEmptyHelper.setEmptyText(R.string.list_empty_text_sendmsg);
		contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Receivers whose person was not resolved (person null) open nothing.
				SmsPerson toPerson = (SmsPerson) parent.getAdapter().getItem(position);
				Person person = toPerson.person;
				if (null == person) {
					return;
				}
				PersonDetailsActivity.start(SmsDetailActivity.this, person.getPersonID());
			}
		});
		adapter = new SmsPersonAdapter(this);
		contactListView.setAdapter(adapter);

		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SendSmsActivity.startWithHistory(SmsDetailActivity.this, smsHistory.id);
				finish();
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.showOkDialog(SmsDetailActivity.this, R.string.window_msg_delete_msg,
						new BaseDialog.ButtonClickListener() {
							@Override
							public boolean onClick(View v) {
								smsHistory.deleteSelf();
								finish();
								return true;
							}
						});
			}
		});

		forwardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SendSmsActivity.startWithReceivers(SmsDetailActivity.this, null, smsHistory.content);
				finish();
			}
		});
		disableButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.showOkDialog(SmsDetailActivity.this, R.string.window_msg_cancel_send_sms,
						new BaseDialog.ButtonClickListener() {
							@Override
							public boolean onClick(View v) {
								// State 6 is the state refresh shows as canceled; saving and then
								// redrawing swaps the disable button for the enable button.
								smsHistory.state = 6;
								smsHistory.insertOrUpdate();
								refresh();
								return true;
							}
						});
			}
		});
		enableButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.showOkDialog(SmsDetailActivity.this, R.string.window_msg_continue_send_sms,
						new BaseDialog.ButtonClickListener() {
							@Override
							public boolean onClick(View v) {
								// A send time still ahead of now returns the entry to state 4,
								// which refresh titles as appointed. A past time resumes sending
								// in state 5.
								long current = System.currentTimeMillis();
								if (smsHistory.time > current) {
									smsHistory.state = 4;
								} else {
									smsHistory.state = 5;
									if (smsHistory.type == 1 && smsHistory.interval > 0) {
										// pause is the elapsed time beyond the scheduled spacing:
										// milliseconds since time, minus pno times interval
										// seconds. Example: 90,000 ms since time, pno 3 and
										// interval 20 give 90000 - 60000 = 30000.
										smsHistory.pause = current - smsHistory.time - smsHistory.pno * smsHistory.interval
												* 1000;
									}
								}
								smsHistory.insertOrUpdate();
								refresh();
								// Type 2 entries in state 5 are sent here by the SmsSender; any
								// other entry is passed to the common service with
								// ACTION_SMS_APPOINT.
								if (smsHistory.type == 2 && smsHistory.state == 5) {
									scheduler.startSend(smsHistory);
								} else {
									LNApplication.startCommonService("ACTION_SMS_APPOINT");
								}
								return true;
							}
						});
			}
		});

		// Created last in initViews; its completion callback redraws the screen from the current
		// smsHistory.
		scheduler = new SmsSender(this, new SmsSender.OnSendCompleteListener() {

			@Override
			public void onComplete() {
				refresh();
			}
		});
	}

	protected void bindContent() {
		contentView.setText(smsHistory.content);
	}

	protected void bindContacts() {
		// In state 5 or 6 with pno above 0 the header reads (pno/total), e.g. (2/5); otherwise it
		// shows only the receiver count, e.g. (5).
		int receiverNum = smsHistory.receivers.size();
		if ((smsHistory.state == 5 ||
				smsHistory.state == 6) && smsHistory.pno > 0) {
			contactNumView.setText("(" + smsHistory.pno + "/" + receiverNum + ")");
		} else {
			contactNumView.setText("(" + receiverNum + ")");
		}
		adapter.setItems(smsHistory.receivers);
	}

	/**
	 * Redraws everything from smsHistory, which must already be loaded. The switch maps states to
	 * titles and buttons: 3 draft (edit only), 4 appointed and 5 sending (disable, forward), 1
	 * untitled and 2 failed (forward), 6 canceled (enable, forward). Any other state hides all
	 * four buttons.
	 */
	protected void refresh() {
		bindContent();
		bindContacts();
		String subTitle;
		// Appointed entries show the full date and time; other states use the relative
		// day-and-time form.
		if (smsHistory.state == 4) {
			subTitle = DateFormatUtils.formatYmd(smsHistory.time) + " "
					+ DateFormatUtils.formatTime(smsHistory.time);
		} else {
			subTitle = DateFormatUtils.formatRelativeDayTime(smsHistory.time);
		}
		// A positive interval appends the spacing in seconds, using the plural form for that
		// count.
		if (smsHistory.interval > 0) {
			subTitle += " " + getString(R.string.send_interval)
					+ getResources().getQuantityString(R.plurals.unit_second, smsHistory.interval, smsHistory.interval);
		}
		toolBar.setSubTitle(subTitle);
		int state = smsHistory.state;
		switch (state) {
			case 3:
				toolBar.setTitle("[" + getString(R.string.draft) + "]");
				disableButton.setVisibility(View.GONE);
				enableButton.setVisibility(View.GONE);
				editButton.setVisibility(View.VISIBLE);
				forwardButton.setVisibility(View.GONE);
				break;
			case 4:
				toolBar.setTitle("[" + getString(R.string.appoint) + "]");
				disableButton.setVisibility(View.VISIBLE);
				enableButton.setVisibility(View.GONE);
				editButton.setVisibility(View.GONE);
				forwardButton.setVisibility(View.VISIBLE);
				break;
			case 5:
				toolBar.setTitle("[" + getString(R.string.sending) + "]");
				disableButton.setVisibility(View.VISIBLE);
				enableButton.setVisibility(View.GONE);
				editButton.setVisibility(View.GONE);
				forwardButton.setVisibility(View.VISIBLE);
				break;
			case 1:
				toolBar.setTitle(null);
				disableButton.setVisibility(View.GONE);
				enableButton.setVisibility(View.GONE);
				editButton.setVisibility(View.GONE);
				forwardButton.setVisibility(View.VISIBLE);
				break;
			case 2:
				toolBar.setTitle("[" + getString(R.string.fail) + "]");
				disableButton.setVisibility(View.GONE);
				enableButton.setVisibility(View.GONE);
				editButton.setVisibility(View.GONE);
				forwardButton.setVisibility(View.VISIBLE);
				break;
			case 6:
				toolBar.setTitle("[" + getString(R.string.canceled) + "]");
				disableButton.setVisibility(View.GONE);
				enableButton.setVisibility(View.VISIBLE);
				editButton.setVisibility(View.GONE);
				forwardButton.setVisibility(View.VISIBLE);
				break;
			default:
				toolBar.setTitle(null);
				disableButton.setVisibility(View.GONE);
				enableButton.setVisibility(View.GONE);
				editButton.setVisibility(View.GONE);
				forwardButton.setVisibility(View.GONE);
				break;
		}
		if (smsHistory.type == 2) {
			toolBar.setIcon(R.drawable.wechat);
		} else {
			toolBar.setIcon(R.drawable.sms);
		}
		// Every redraw of a type 2 entry in state 5 passes it to the SmsSender.
		if (smsHistory.type == 2 &&
				smsHistory.state == 5) {
			scheduler.startSend(smsHistory);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sms_detail;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Message 1 means the entry was loaded; message 2 means no entry exists for historyId.
		switch (msg.what) {
			case 1:
				dismissLoading();
				refresh();
				break;
			case 2:
				dismissLoading();
				finish();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initViews runs before readExtras, so the toolbar and adapter exist even when the screen
		// finishes for lack of an id.
		super.onCreate(savedInstanceState);
		initViews();
		readExtras();
	}

	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
		super.onPause();
	}

	@Override
	protected void onResume() {
		LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver,
		                  new IntentFilter("com.dorreno.IPM.action.SMS_STATE_CHANGED"));
		super.onResume();
	}

	@Override
	public void onDataRefresh() {
		showDialogWithOptions(true, null);
		AppExecutors.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// Runs on an AppExecutors thread; refresh happens later, on the handler.
				smsHistory = SmsHistory.select(historyId);
				if (smsHistory == null) {
					handler.sendEmptyMessage(2);
				} else {
					smsHistory.initReceivers();
					// The first message draws the receivers before each person is looked up; the
					// second redraws after initPerson has run for all of them.
					handler.sendEmptyMessage(1);
					for (SmsPerson person : smsHistory.receivers) {
						person.initPerson();
					}
					handler.sendEmptyMessage(1);
				}
			}
		}, this);
	}
}
