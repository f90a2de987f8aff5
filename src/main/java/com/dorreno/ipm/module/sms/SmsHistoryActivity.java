/*
 * Lists SMS history entries in pages, loading each page on a background thread and filtering by
 * the search keyword as it is typed. Tapping an entry opens SmsDetailActivity, and a long press
 * offers detail, forward, edit-and-send and delete. The title bar button and the empty view both
 * open SendSmsActivity. While the screen is resumed, a local send-complete broadcast updates the
 * state of the matching loaded entry in place instead of reloading the list.
 */
package com.dorreno.ipm.module.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.IPM.R;
import com.dorreno.commonui.base.TitleBar;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.commonui.widget.ChoiceDialog;
import com.dorreno.ipm.activity.BaseSearchListActivity;
import com.dorreno.ipm.model.SmsHistory;

import app.intent.DialogHelper;
import app.task.AppExecutors;

import java.util.List;

public class SmsHistoryActivity extends
		BaseSearchListActivity<SmsHistory> implements
		TitleBar.RightClickListener {
	private BroadcastReceiver sendCompleteReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.dorreno.IPM.action.SMS_SEND_COMPLETE".equals(action)) {
				long id = intent
						.getLongExtra("extra.id", 0);
				int state = intent
						.getIntExtra("extra.state", -1);
				// A missing id or state falls back to 0 or -1, and the broadcast is then ignored.
				if (id <= 0 || state < 0) {
					return;
				}
				// Only entries already loaded can match; each match re-sets the adapter items so
				// that its row redraws.
				for (SmsHistory history : items) {
					if (id == history.id) {
						history.state = state;
						listAdapter.setItems(items);
					}
				}
			}
		}
	};

	@Override
	protected void onItemClicked(SmsHistory smsHistory) {
		super.onItemClicked(smsHistory);
		SmsDetailActivity.start(this, smsHistory.id);
	}

	@Override
	protected void onItemLongClicked(SmsHistory smsHistory) {
		super.onItemLongClicked(smsHistory);
		showItemMenu(smsHistory);
	}

	private void showItemMenu(final SmsHistory history) {
		DialogHelper.showIntArrayChoice(this, R.string.selection_title,
				new int[] { R.string.view_detail, R.string.forward,
						R.string.forward_after_edit, R.string.delete },
				new ChoiceDialog.SingleChoiceListener() {
					@Override
					public void onChoice(int position) {
						switch (position) {
						case 0://详细信息
							SmsDetailActivity.start(SmsHistoryActivity.this,
									history.id);
							break;
						case 1://直接转发
							SendSmsActivity.startWithReceivers(
									SmsHistoryActivity.this, null,
									history.content);
							break;
						case 2://再次编辑
							SendSmsActivity.startWithHistory(SmsHistoryActivity.this,
									history.id);
							break;
						case 3://删除
							DialogHelper.showOkDialog(SmsHistoryActivity.this,
									R.string.window_msg_delete_msg,
									new BaseDialog.ButtonClickListener() {
										@Override
										public boolean onClick(View v) {
											history.deleteSelf();
											// Deletes the stored entry, then drops it from the
											// loaded list so the row disappears without a reload.
											items.remove(history);
											listAdapter.setItems(items);
											return true;
										}
									});
							break;
						}
					}
				});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pages of 30 rows; loadData and isPagingEnabled both read this pageSize.
		setPageSize(30);
		titleBar.setTitle(R.string.msg_with_call);
		titleBar.setRightButton(R.drawable.add, this);
	}

	@Override
	protected boolean shouldRefreshOnResume(boolean resumed) {
		// Always true, so the list is refreshed on every resume.
		return true;
	}

	@Override
	public void onRightClick() {
		SendSmsActivity.start(this);
	}

	@Override
	protected boolean isRealtimeSearch() {
		return true;
	}

	@Override
	protected BaseListAdapter<SmsHistory> createAdapter() {
		return new SmsHistoryAdapter(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(sendCompleteReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LocalBroadcastManager.getInstance(this).registerReceiver(sendCompleteReceiver,
		                  new IntentFilter("com.dorreno.IPM.action.SMS_SEND_COMPLETE"));
	}

	@Override
	protected void onListReset() {
		// Passes the current keyword to the adapter each time the list is reset.
		if (listAdapter instanceof SmsHistoryAdapter) {
			((SmsHistoryAdapter) listAdapter).setKeyword(keyword);
		}
	}

	@Override
	protected boolean isLoadMoreEnabled() {
		return true;
	}

	@Override
	protected boolean isPagingEnabled() {
		// Example: pageIndex 2 and pageSize 30 give 60, which is true with 60 items loaded and
		// false with 45.
		return (pageIndex * pageSize) <= items.size();
	}

	@Override
	public void loadData() {
		AppExecutors.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				List<SmsHistory> histories;
				if (!TextUtils.isEmpty(keyword)) {
					// items.size() is the offset, so each call fetches the rows after those
					// already loaded.
					histories = SmsHistory.select(keyword, pageSize,
							items.size());
				} else {
					histories = SmsHistory.getAll(pageSize, items.size());
				}
				// A null result adds nothing, but sendLoadMessage is still sent.
				if (histories != null) {
					items.addAll(histories);
				}
				sendLoadMessage();
			}
		}, this);
	}

	@Override
	protected void onEmptyClick() {
		SendSmsActivity.start(this);
	}

	@Override
	protected void onPageLoaded(boolean hasNext) {
		super.onPageLoaded(hasNext);
		// The empty text separates a search with no hits from having no history at all.
		if (!TextUtils.isEmpty(keyword)) {
			emptyView.setEmptyText(R.string.list_empty_text_no_search_result);
		} else {
			emptyView.setEmptyText(R.string.list_empty_text_msg_history);
		}
	}
}
