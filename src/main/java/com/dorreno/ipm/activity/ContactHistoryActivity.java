/*
 * Shows one person's contact-history records in a pullable list and lets the user add, edit, mark
 * or delete them. start passes the Person as an extra, and onCreate finishes if it is missing.
 * loadData runs on a background executor. A logged-in user gets pages of pageSize appended at
 * offset items.size(). A guest gets the last 90 days, or else the newest page, with hasMore set
 * when the stored count is larger. onPageLoaded turns hasMore into a "more" footer. Edits reload
 * the list, and deletes update it in place.
 */
package com.dorreno.ipm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.IPM.R;
import com.dorreno.commonui.base.TitleBar;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.ipm.adapter.ContactHistoryAdapter;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.ContactHistory;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.module.account.AccountManager;

import app.task.AppExecutors;
import app.intent.DialogHelper;
import app.intent.IntentHelper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ContactHistoryActivity extends PullableListBaseActivity<ContactHistory> implements TitleBar.RightClickListener {
	private Person person;
	private View moreFooterView;
	private boolean hasMore;

	@Override
	protected int getEmptyTextResId() {
		return R.string.no_contact_history;
	}

	@Override
	protected BaseListAdapter<ContactHistory> createAdapter() {
		return new ContactHistoryAdapter(this);
	}

	/**
	 * With a page size of 50 and pageIndex 2, paging continues only once at least 100 items are
	 * loaded.
	 */
	@Override
	protected boolean isPagingEnabled() {
		// 未登录时，显示最近90天的交往记录
		return AccountManager.isLoggedIn() && pageIndex * pageSize <= items.size();
	}

	@Override
	public void loadData() {
		AppExecutors.getInstance().execute(new Runnable() {
			@SuppressWarnings("unchecked")
			public void run() {
				// Reset on every load. Only the guest branch can set it.
				hasMore = false;
				if (AccountManager.isLoggedIn()) {
					ArrayList<ContactHistory> data = (ArrayList<ContactHistory>) ContactHistory.select(person.getPersonID(), pageSize,
							items.size());
					items.addAll(data);
				} else {
					int count = ContactHistory.getCount(person.getPersonID());
					if (count > 0) {
						// Replaces the list instead of appending to it, because the guest view is
						// not paged.
						items = (ArrayList<ContactHistory>) ContactHistory.select(person.getPersonID(),
								System.currentTimeMillis() - TimeUnit.DAYS.toMillis(90));
						if (items == null || items.size() <= 0) {
							items = (ArrayList<ContactHistory>) ContactHistory.select(person.getPersonID(), pageSize, 0);
						}
						// For example, a count of 120 with 30 records in the last 90 days sets
						// hasMore, so the footer appears.
						if (items == null || count > items.size()) {
							hasMore = true;
						}
					}
				}
				sendLoadMessage();
			}
		}, this);
	}

	@Override
	protected void onPageLoaded(boolean loadMore) {
		// The old footer is removed first so that a reload never adds it twice.
		if (listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(moreFooterView);
		}
		if (hasMore) {
			listView.addFooterView(moreFooterView);
		}
	}

	@Override
	protected void onItemClicked(ContactHistory item) {
		showItemMenu(item);
	}

	@Override
	protected void onItemLongClicked(ContactHistory item) {
		showItemMenu(item);
	}

	public static void start(Context context, Person person) {
		Intent intent = new Intent(context, ContactHistoryActivity.class);
		intent.putExtra("extra.person", person);
		IntentHelper.startIntentSafely(context, intent);
	}

	private void showItemMenu(final ContactHistory history) {
		final int[] items;
		// The selected index indexes this same array, so the order of the options decides which
		// action runs.
		if (history.isChangeable()) {
			items = new int[] { R.string.edit_mark, R.string.edit_record, R.string.delete_record };
		} else {
			items = new int[] { R.string.edit_mark, R.string.delete_record };
		}
		DialogHelper.showIntArrayChoice(this, R.string.selection_title, items, which -> handleItemAction(items, history, which));
	}

	private void handleItemAction(final int[] items, final ContactHistory history, int which) {
		int action = items[which];
		if (action == R.string.edit_mark) {
			com.dorreno.ipm.reminder.DialogHelper.showEditHistoryMark(this, null, history, bundle -> onEditSaved(bundle));
		} else if (action == R.string.edit_record) {
			com.dorreno.ipm.reminder.DialogHelper.showEditHistoryDialog(this, person.getPersonName(), history, new com.dorreno.ipm.reminder.DialogHelper.BundleCallback() {
				public void onResult(Bundle bundle) {
					reloadList();
				}
			});
		} else if (action == R.string.delete_record) {
			DialogHelper.showOkDialog(this, R.string.window_msg_delete_record, new BaseDialog.ButtonClickListener() {
				public boolean onClick(View v) {
					// After the delete, the person's last contact time is recomputed from the
					// remaining history. The row is then removed locally instead of reloading the
					// list.
					history.deleteSelf();
					// 更新最近交往人的交往时间
					IpmDao.getInstance().updateLastContactFromHistory(history.pid);
					ContactHistoryActivity.this.items.remove(history);
					listAdapter.setItems(ContactHistoryActivity.this.items);
					com.dorreno.ipm.reminder.DialogHelper.broadcastGroupRefresh();
					return true;
				}
			});
		}
	}

	private void onEditSaved(Bundle bundle) {
		reloadList();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		person = (Person) getIntent().getSerializableExtra("extra.person");
		if (person == null) {
			finish();
			return;
		}
		// Loads pages of 50 records.
		setPageSize(50);
		titleBar.setTitle(person.getPersonName());
		addTitleBarAction(R.drawable.add, this);
		moreFooterView = getLayoutInflater().inflate(R.layout.view_more, null);
		moreFooterView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The footer reloads the list only when the user is ready.
				if (!com.dorreno.ipm.reminder.DialogHelper.checkUserReady(ContactHistoryActivity.this)) {
					return;
				}
				reloadList();
			}
		});
	}

	/**
	 * Reloads on every resume, so edits made elsewhere show up.
	 */
	@Override
	protected boolean shouldRefreshOnResume(boolean firstTime) {
		return true;
	}

	@Override
	public void onRightClick() {
		// A new record is prefilled with this person and the current time. Once it is saved, the
		// mark dialog opens for the same record.
		final ContactHistory history = new ContactHistory();
		history.pid = person.getPersonID();
		history.time = System.currentTimeMillis();
		com.dorreno.ipm.reminder.DialogHelper.showEditHistoryDialog(this, person.getPersonName(), history, new com.dorreno.ipm.reminder.DialogHelper.BundleCallback() {
			public void onResult(Bundle bundle) {
				reloadList();
				com.dorreno.ipm.reminder.DialogHelper.showEditHistoryMark(ContactHistoryActivity.this, null, history, new com.dorreno.ipm.reminder.DialogHelper.BundleCallback() {
					public void onResult(Bundle bundle) {
						reloadList();
					}
				});
			}
		});
	}
}
