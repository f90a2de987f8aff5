/*
 * Shows the contact-history list with keyword search and paging on top of the base list activity.
 * loadData runs on a background executor, fills the shared items list, sets hasMore, and then
 * calls sendLoadMessage. onPageLoaded shows or hides a load-more footer according to hasMore.
 * Logged-in users page through history by offset. Other users see only the last 90 days, or the
 * first page when that period is empty, and the footer's click requires login. Tapping or
 * long-pressing an item opens an action menu handled by handleActionSelected. The title-bar button
 * starts person selection, and a returned person in onActivityResult begins a new record.
 */
package com.dorreno.ipm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.IPM.R;
import com.dorreno.commonui.base.TitleBar;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.ipm.adapter.ContactHistoryAdapter2;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.ContactHistory;
import com.dorreno.ipm.model.ContactHistoryView;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.module.account.AccountManager;
import com.dorreno.ipm.reminder.DialogHelper;

import app.intent.IntentHelper;
import app.task.AppExecutors;

import java.util.ArrayList;
import java.util.List;

/**
 * 回访历史
 */
public class ContactHistoryViewActivity extends BaseSearchListActivity<ContactHistoryView>
		implements TitleBar.RightClickListener {

	/**
	 * Inflated in onCreate; attached to the list only while hasMore is true.
	 */
	private View footerView;
	/**
	 * Written on the executor thread by loadData and read in onPageLoaded; only the logged-out
	 * branch ever sets it true.
	 */
	private boolean hasMore;

	@Override
	protected void onListReset() {
		// Passes the current search keyword to the adapter whenever the list is reset; adapters of
		// other types are left alone.
		if (listAdapter instanceof ContactHistoryAdapter2) {
			ContactHistoryAdapter2 adapter = (ContactHistoryAdapter2) listAdapter;
			adapter.setKeyword(keyword);
		}
	}

	@Override
	protected int getEmptyTextResId() {
		// Separates having no history at all from having no match for the typed keyword.
		return TextUtils.isEmpty(keyword)
				? R.string.no_contact_history
				: R.string.list_empty_text_no_search_result;
	}

	@Override
	protected BaseListAdapter<ContactHistoryView> createAdapter() {
		return new ContactHistoryAdapter2(this);
	}

	@Override
	protected boolean isPagingEnabled() {
		// Paging is on only for logged-in users. Example with pageSize 50 and pageIndex 2: 100
		// items gives 100 <= 100, so it stays on; 80 items gives false.
		return AccountManager.isLoggedIn()
				&& pageIndex * pageSize <= items.size();
	}

	@Override
	public void loadData() {
		AppExecutors.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				// True when there is no keyword, which selects the unfiltered queries below.
				boolean searchConfirmed = TextUtils.isEmpty(keyword);
				// Reset before each load, so a footer left by an earlier logged-out load is
				// dropped.
				hasMore = false;

				int historyCount;
				if (AccountManager.isLoggedIn()) {
					List<ContactHistoryView> histories;
					if (searchConfirmed) {
						// The offset is the number of items already loaded, so each call appends
						// the next pageSize rows.
						histories = ContactHistoryView.select(pageSize, items.size());
					} else {
						histories = ContactHistoryView.selectByKey(keyword,
								pageSize, items.size());
					}
					items.addAll(histories);
				} else {
					// 未登录情况 仅显示最近90天内回访历史
					if (searchConfirmed) {
                        // The total count decides both whether anything is shown and whether more
                        // remains beyond what is shown.
                        historyCount = ContactHistoryView.getCount();
                    } else {
                        historyCount = ContactHistoryView.getCountByKey(keyword);
                    }

					// With a zero count, items is left unchanged and hasMore stays false.
					if (historyCount > 0) {
						// 显示最近90天的历史
						long timeline = System.currentTimeMillis() - 90 * 24 * 3600 * 1000L;
						if (searchConfirmed) {
							// Logged-out loads replace items instead of appending to it; the cast
							// needs the query to return an ArrayList.
							items = (ArrayList<ContactHistoryView>) ContactHistoryView.select(timeline);
						} else {
							items = (ArrayList<ContactHistoryView>) ContactHistoryView.selectByKey(keyword, timeline);
						}

						// 如果最近90天无记录，则显示最前面的N条记录
						if (items == null || items.size() <= 0) {
							if (searchConfirmed) {
								items = (ArrayList<ContactHistoryView>) ContactHistoryView.select(pageSize, 0);
							} else {
								items = (ArrayList<ContactHistoryView>) ContactHistoryView.selectByKey(keyword,
										pageSize, 0);
							}
						}

						// 未登录用户仅显示前面N条记录 后面的需要显示“点击加载更多”
                        if (items == null || historyCount > items.size()) {
                            hasMore = true;
                        }
					}
				}
				// Reached after every branch, so loaded and empty results both notify the base
				// class.
				sendLoadMessage();
			}

		}, this);
	}

	@Override
	protected void onPageLoaded(boolean emptyPageReturned) {
		// Removing the footer first keeps it from being added twice across loads.
		if (listView.getFooterViewsCount() > 0) {
			listView.removeFooterView(footerView);
		}
		if (hasMore) {
			listView.addFooterView(footerView);
		}
	}

	@Override
	protected boolean isRealtimeSearch() {
		return true;
	}

	@Override
	protected void onItemClicked(ContactHistoryView item) {
		// Click and long click both open the same menu after the base handling.
		super.onItemClicked(item);
		showActionMenu(item);
	}

	@Override
	protected void onItemLongClicked(ContactHistoryView item) {
		super.onItemLongClicked(item);
		showActionMenu(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 2 carries a Person in extra.person; other results get only the base
		// handling.
		if (requestCode == 2) {
			if (resultCode == Activity.RESULT_OK) {
				Person person = (Person) data.getSerializableExtra("extra.person");

				// A new record for the returned person is stamped with the current time before the
				// edit dialog fills in the rest.
				final ContactHistory history = new ContactHistory();
				history.pid = person.getPersonID();
				history.time = System.currentTimeMillis();

				DialogHelper.showEditHistoryDialog(ContactHistoryViewActivity.this,
						person.getPersonName(), history,
						new DialogHelper.BundleCallback() {
							@Override
							public void onResult(Bundle data) {
								// After the edit dialog reports, the list reloads and the mark
								// dialog opens on the same history object, so the mark goes to the
								// record just made.
								onDataRefresh();

								DialogHelper.showEditHistoryMark(ContactHistoryViewActivity.this,
										null, history, new DialogHelper.BundleCallback() {
											@Override
											public void onResult(Bundle data) {
												onDataRefresh();
											}
										});
							}
						});
			}
		}
	}

	private void refreshAfterMark(Bundle data) {
		onDataRefresh();
	}

	private void handleActionSelected(int[] ids, final ContactHistoryView item, int which) {
		// which indexes the same ids array the menu showed, so it maps back to the chosen string
		// id. The two menu arrays differ in length, so the menu and this switch must share one
		// array.
		switch (ids[which]) {
		case R.string.person_detail:
			PersonDetailsActivity.start(this, item.pid);
			break;
		// The existing item is edited in place, and the list reloads afterwards.
		case R.string.edit_record:
			DialogHelper.showEditHistoryDialog(ContactHistoryViewActivity.this,
					item.pname, item, new DialogHelper.BundleCallback() {
						@Override
						public void onResult(Bundle data) {
							onDataRefresh();
						}
					});
			break;
		case R.string.edit_mark:
			DialogHelper.showEditHistoryMark(ContactHistoryViewActivity.this,
					null, item, new DialogHelper.BundleCallback() {
						@Override
						public void onResult(Bundle data) {
							refreshAfterMark(data);
						}
					});
			break;
		case R.string.delete_record:
			app.intent.DialogHelper.showOkDialog(ContactHistoryViewActivity.this,
					R.string.window_msg_delete_record, new BaseDialog.ButtonClickListener() {
						@Override
						public boolean onClick(View view) {
							// The record is deleted and the person's last contact is recomputed
							// from the remaining history. The item then leaves the local list, and
							// the adapter gets that list without a reload.
							item.deleteSelf();
							IpmDao.getInstance().updateLastContactFromHistory(item.pid);
							items.remove(item);
							listAdapter.setItems(items);
							return true;
						}
					});
		}
	}

	public static void start(Context context) {
		Intent intent = new Intent(context, ContactHistoryViewActivity.class);
		IntentHelper.startIntentSafely(context, intent);
	}

	public static void startWithKey(Context context, String key) {
		Intent intent = new Intent();
		intent.setClass(context, ContactHistoryViewActivity.class);
		// A null or empty key adds no extra.
		if (!TextUtils.isEmpty(key)) {
			intent.putExtra("extra.key", key);
		}
		IntentHelper.startIntentSafely(context, intent);
	}

	private void showActionMenu(final ContactHistoryView item) {
		final int[] ids;
		// Edit record is offered only for changeable items; the other three actions are always
		// offered.
		if (item.isChangeable()) {
			ids = new int[] {R.string.person_detail, R.string.edit_mark, R.string.edit_record, R.string.delete_record};
		} else {
			ids = new int[] {R.string.person_detail, R.string.edit_mark, R.string.delete_record};
		}
		app.intent.DialogHelper.showIntArrayChoice(this,
				R.string.selection_title, ids,
				which -> handleActionSelected(ids, item, which));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This value is both the offset step and the fallback limit in loadData.
		setPageSize(50);
		titleBar.setTitle(R.string.connection_history);
		addTitleBarAction(R.drawable.add, this);

		footerView = getLayoutInflater().inflate(R.layout.view_more, null);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Loading more requires login; when the check fails, nothing reloads.
				if (!DialogHelper.checkLoggedIn(ContactHistoryViewActivity.this)) {
					return;
				}
				onDataRefresh();
			}
		});
	}

	@Override
	protected boolean shouldRefreshOnResume(boolean firstTime) {
		// Reloads on every resume, the first included, since firstTime is ignored.
		return true;
	}

	@Override
	public void onRightClick() {
		SelectOnePersonActivity.start(this);
	}
	
}
