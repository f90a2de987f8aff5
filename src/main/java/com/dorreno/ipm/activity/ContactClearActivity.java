/*
 * Finds and cleans up empty and duplicate device contacts. onCreate pauses contact sync, and after
 * initViews message 3 opens a dialog where the user picks which checks to run. Once READ_CONTACTS
 * is granted, startScanning reads all contacts on a background executor, publishes the empty,
 * same-name and same-number collections, and sets scanDone. The handler acts on message numbers: 0
 * refreshes the list and button, 1 reports a finished bulk clear, 2 reports a merge conflict, and
 * 3 opens the check dialog. Bulk clearing and the per-group actions from PersonActionListener
 * callbacks both go through mergeGroup and deleteContact, which shrink the shared collections as
 * contacts are removed.
 */
package com.dorreno.ipm.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.android.IPM.R;
import com.dorreno.commonui.base.BaseActivity;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.commonui.widget.PinnedSectionListView;
import com.dorreno.ipm.LNApplication;
import com.dorreno.ipm.adapter.ContactListAdapter;
import com.dorreno.ipm.adapter.StringMultiSelectAdapter;
import com.dorreno.ipm.contacts.ContactsReader;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Person;
import com.yanzhenjie.permission.Action;

import app.db.DbAccess;
import app.task.AppExecutors;
import app.util.ContactsHelper;
import app.lib.core.util.NumberNormalizer;
import app.util.StringUtils;
import app.intent.DialogHelper;
import app.permission.dialog.PermissionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class ContactClearActivity extends BaseActivity implements View.OnClickListener {
	private ContactListAdapter adapter;
	private PinnedSectionListView contactList;
	private boolean checkEmptyContacts;
	private IpmDao contactDatabase;
	private boolean checkSameName;
	private boolean checkSameNumber;
	/**
	 * Each group map keys an exact name or a normalized number to the contacts that share it.
	 * Lists that drop to one member or fewer are removed by deleteContact and mergeGroup.
	 */
	volatile HashMap<String, ArrayList<Person>> sameNameGroups;
	volatile HashMap<String, ArrayList<Person>> sameNumberGroups;
	private volatile ArrayList<Person> emptyContacts;
	private Button clearButton;
	/**
	 * Holds contact views loaded from IpmDao, keyed by person ID, that carry the scan's key data.
	 * onRestart clears it so the views are loaded again.
	 */
	private volatile HashMap<String, Person> personCache = new HashMap<String, Person>();
	/**
	 * Set when the scan thread finishes, even if reading failed. Button clicks and group actions
	 * are ignored until then.
	 */
	volatile boolean scanDone = false;

	/**
	 * Runs on a background thread inside one database transaction. The loops walk copies of the
	 * list and of the key sets, because deleteContact and mergeGroup remove entries from these
	 * same collections while the loops run. The TreeSet copies also process the keys in sorted
	 * order.
	 */
	private void startClearing() {
		showDialogWithOptions(true, null);
		AppExecutors.getInstance().execute(new Runnable() {
			public void run() {
				LNApplication.updateContactSyncRefCount(false);
				DbAccess db = IpmDao.getInstance();
				db.beginTransaction();
				try {
					if (emptyContacts != null) {
						for (Person p : new ArrayList<Person>(emptyContacts)) {
							// Re-checks against the stored view, so a contact is deleted only if
							// it is missing there or is still empty.
							Person person = resolvePerson(p);
							if (person == null || person.isEmpty()) {
								deleteContact(p);
							}
						}
					}
					// 同名处理
					if (sameNameGroups != null) {
						for (String key : new TreeSet<String>(sameNameGroups.keySet())) {
							// Because manual is false, a group whose merge conflicts is skipped
							// without a message and stays listed.
							mergeGroup(sameNameGroups, key, false);
						}
					}
					// 同号码处理
					if (sameNumberGroups != null) {
						for (String key : new TreeSet<String>(sameNumberGroups.keySet())) {
							mergeGroup(sameNumberGroups, key, false);
						}
					}
					// If anything throws, the success mark is skipped, but endTransaction still
					// runs in the finally block.
					db.markTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
				LNApplication.updateContactSyncRefCount(true);
				// Message 0 refreshes the list. Message 1 dismisses the loading dialog and shows
				// the summary.
				handler.sendEmptyMessage(0);
				handler.sendEmptyMessage(1);
			}
		});
	}

	/**
	 * Compares every pair once, with i < j. A contact without key data counts as empty and is
	 * never matched by number. Names are compared exactly. The results are built in local
	 * collections and published to the fields only when the scan ends.
	 */
	private void startScanning() {
		AppExecutors.getInstance().execute(new Runnable() {
			public void run() {
				// If reading returns null, the fields keep their earlier values, but scanDone is
				// still set below.
				List<Person> personList = ContactsReader.readContacts(ContactClearActivity.this);
				if (personList != null) {
					ArrayList<Person> emptyContacts = new ArrayList<Person>();
					HashMap<String, ArrayList<Person>> sameNameGroups = new HashMap<String, ArrayList<Person>>();
					HashMap<String, ArrayList<Person>> sameNumberGroups = new HashMap<String, ArrayList<Person>>();
					int len = personList.size();
					for (int i = 0; i < len; i++) {
						Person p1 = personList.get(i);
						ArrayList<String> list1 = p1.getKeyDatas();
						boolean p1IsEmpty = false;
						// This runs for every contact, so a contact with no key data never takes
						// part in number matching, whether or not empty contacts are being listed.
						if (list1 == null || list1.size() <= 0) {
							p1IsEmpty = true;
							if (checkEmptyContacts) {
								emptyContacts.add(p1);
							}
						}
						String name1 = p1.getPersonName();
						boolean name1Empty = TextUtils.isEmpty(name1);
						for (int j = i + 1; j < len; j++) {
							Person p2 = personList.get(j);
							if (checkSameNumber && !p1IsEmpty) {
								ArrayList<String> list2 = p2.getKeyDatas();
								if (list2 != null && list2.size() > 0) {
									// This loop body runs exactly once because of the break at its
									// end. It lets the first matching number pair end the search,
									// so each pair is filed under at most one number key.
									for (boolean found = false; !found;) {
										for (String key1 : list1) {
											if (!TextUtils.isEmpty(key1)) {
												// Both sides are normalized so that differently
												// formatted copies of one number match. The group
												// key is the normalized form.
												key1 = NumberNormalizer.normalize(key1);
												for (String key2 : list2) {
													if (StringUtils.equalsNullSafe(key1, NumberNormalizer.normalize(key2))) {
														// With three contacts sharing one number, the pairs
														// (0,1), (0,2) and (1,2) all hit the same key, and
														// the contains checks in addToGroup leave a list of
														// three.
														addToGroup(sameNumberGroups, key1, p1, p2);
														found = true;
														break;
													}
												}
												if (found) {
													break;
												}
											}
										}
										break;
									}
								}
							}
							if (checkSameName && !name1Empty) {
								String name2 = p2.getPersonName();
								if (!TextUtils.isEmpty(name2)) {
									if (StringUtils.equalsNullSafe(name1, name2)) {
										addToGroup(sameNameGroups, name1, p1, p2);
									}
								}
							}
						}
						// Refreshes progress after each outer row. The fields are not published
						// yet, so the list still shows the values from before this scan.
						handler.sendEmptyMessage(0);
					}
					ContactClearActivity.this.emptyContacts = emptyContacts;
					ContactClearActivity.this.sameNameGroups = sameNameGroups;
					ContactClearActivity.this.sameNumberGroups = sameNumberGroups;
				}
				scanDone = true;
				handler.sendEmptyMessage(0);
			}
		});
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0: {
			refreshClearButton();
			break;
		}
		case 1: {
			dismissLoading();
			String message = null;
			// Anything still listed after a bulk clear, such as conflicted groups or contacts that
			// turned out not to be empty, adds the warning text.
			if ((emptyContacts != null && emptyContacts.size() > 0)
					|| (sameNumberGroups != null && sameNumberGroups.size() > 0)
					|| (sameNameGroups != null && sameNameGroups.size() > 0)) {
				message = getString(R.string.smart_clear_done);
				message += getString(R.string.smart_clear_done_warn);
				DialogHelper.showTextMessage(this, message);
			} else {
				DialogHelper.showMessage(this, R.string.smart_clear_done);
			}
			break;
		}
		case 2: {// 合并时发现冲突
			// arg1 carries the conflict value from mergeGroup, which is used here as a string
			// resource id.
			String message = getString(R.string.merge_person_conflict, getString(msg.arg1));
			DialogHelper.showTextMessage(this, message);
			break;
		}
		case 3: {
			showCheckDialog();
			break;
		}
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks before the scan ends are ignored, so clearing never runs on unpublished
		// collections.
		if (!scanDone) {
			return;
		}
		if (v == clearButton) {// 一键清理
			new PermissionHelper(this).requestPermissions(new Action<List<String>>() {
				public void onAction(List<String> result) {
					startClearing();
				}
			}, null, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_contact_clear;
	}

	/**
	 * 删除一个联系人
	 */
	final void deleteContact(Person person) {
		// Dereferences all three collections, so a scan must have published them first; every
		// caller is gated by scanDone. After deleting the raw contacts, it removes the person from
		// each collection. For example, deleting one member of a two-person name group leaves one
		// member, so that group is removed.
		ContactsHelper.deleteRawContacts(this, person.getContactID());
		emptyContacts.remove(person);
		personCache.remove(person.getPersonID());
		String name1 = person.getPersonName();
		if (!TextUtils.isEmpty(name1)) {
			ArrayList<Person> list = sameNameGroups.get(name1);
			if (list != null) {
				list.remove(person);
				if (list.size() <= 1) {
					sameNameGroups.remove(name1);
				}
			}
		}
		ArrayList<String> list1 = person.getKeyDatas();
		if (list1 != null && list1.size() > 0) {
			for (String key1 : list1) {
				if (!TextUtils.isEmpty(key1)) {
					// Normalized so it matches the group keys built by the scan.
					key1 = NumberNormalizer.normalize(key1);
					ArrayList<Person> list = sameNumberGroups.get(key1);
					if (list != null) {
						list.remove(person);
						if (list.size() <= 1) {
							sameNumberGroups.remove(key1);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the cached view, or else loads the view from IpmDao and caches it. Returns null when
	 * the database has no such person. The loaded view's key data is set to the scanned person's,
	 * so emptiness checks use the numbers read from the device.
	 */
	final Person resolvePerson(Person person) {
		Person p = personCache.get(person.getPersonID());
		if (p == null) {// 从数据库里加载
			p = contactDatabase.findPersonView(person.getPersonID());
			if (p == null) {
				return null;
			}
			p.setKeyDatas(person.getKeyDatas());
			personCache.put(person.getPersonID(), p);
		}
		return p;
	}

	/**
	 * Combines all members of a group into one new contact. Numbers are deduplicated by normalized
	 * form, the first raw spelling seen is kept, and so is the first photo found. A positive
	 * conflict from Person.merge stops the whole merge before anything is saved, and message 2 is
	 * posted only in manual mode.
	 */
	final void mergeGroup(HashMap<String, ArrayList<Person>> groups, String key, boolean manual) {
		ArrayList<Person> group = groups.get(key);
		// A missing or single-member group has nothing to merge, so it is dropped.
		if (group == null || group.size() <= 1) {
			groups.remove(key);
			return;
		}
		Person mainPerson = new Person();
		ArrayList<String> keyDatas = new ArrayList<String>();
		mainPerson.setKeyDatas(keyDatas);
		// 去重
		ArrayList<String> tempList = new ArrayList<String>();
		ArrayList<String> personIdList = new ArrayList<String>();
		byte[] photoData = null;
		int conflict;
		for (Person p : group) {
			// 合并号码
			ArrayList<String> keyDatas2 = p.getKeyDatas();
			if (keyDatas2 != null) {
				for (String key2 : keyDatas2) {
					String key3 = NumberNormalizer.normalize(key2);
					// For example, if two raw numbers normalize to the same string, only the first
					// raw one goes into keyDatas.
					if (!tempList.contains(key3)) {
						tempList.add(key3);
						keyDatas.add(key2);
					}
				}
			}
			if (photoData == null) {
				photoData = ContactsHelper.getContactPhotoBytes(this, p.getContactID());
			}
			conflict = mainPerson.merge(resolvePerson(p));
			if (conflict > 0) {
				if (manual) {
					handler.obtainMessage(2, conflict, 0).sendToTarget();
				}
				return;
			}
			personIdList.add(p.getPersonID());
		}
		// 保存新的Person
		long personId = ContactsReader.savePerson(this, mainPerson, photoData);
		// A non-positive id means the new contact was not saved, so the original contacts and the
		// group stay.
		if (personId > 0) {
			IpmDao.getInstance().savePersonFull(mainPerson);
			// 合并Person
			IpmDao.getInstance().mergePersons(personIdList, Person.toPersonID(personId));
			// 删除原始联系人信息
			ArrayList<Person> copyList = new ArrayList<Person>(group);
			// Iterates a copy because deleteContact removes each person from this group list, and
			// the key is dropped once the list shrinks to one member.
			for (Person p : copyList) {
				deleteContact(p);
			}
		}
	}

	/**
	 * Creates the list on first use. The contains checks keep each person once, even though a
	 * person is paired with many others.
	 */
	private void addToGroup(HashMap<String, ArrayList<Person>> groups, String key, Person p1, Person p2) {
		ArrayList<Person> list = groups.get(key);
		if (list == null) {
			list = new ArrayList<Person>();
			groups.put(key, list);
		}
		if (!list.contains(p1)) {
			list.add(p1);
		}
		if (!list.contains(p2)) {
			list.add(p2);
		}
	}

	/**
	 * 刷新清理按钮显示
	 */
	private void refreshClearButton() {
		// Passes the current fields, which are null until the first scan publishes them. The
		// button text shows progress until scanDone is set.
		adapter.setData(emptyContacts, sameNameGroups, sameNumberGroups);
		clearButton.setText(scanDone ? R.string.smart_clear : R.string.in_computing);
	}

	/**
	 * 选择要检测的项目
	 */
	private void showCheckDialog() {
		BaseDialog dialog = new BaseDialog(this, R.layout.common_window_head_left, 0, R.layout.common_window_foot_two_button);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTitle(R.string.window_title_select_check_projects);
		final ArrayList<String> projects = new ArrayList<String>();
		projects.add(getString(R.string.empty_contact));
		projects.add(getString(R.string.same_name_contact));
		projects.add(getString(R.string.same_number_contact));
		// All three checks start out selected.
		final ArrayList<String> selected = new ArrayList<String>(projects);
		final StringMultiSelectAdapter adapter = new StringMultiSelectAdapter(this);
		adapter.setItems(projects);
		if (selected.size() > 0) {
			adapter.setSelectedItems(selected);
		}
		dialog.showList(adapter).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				StringMultiSelectAdapter.ViewHolder holder = (StringMultiSelectAdapter.ViewHolder) view.getTag();
				holder.checkBox.toggle();
			}
		});
		dialog.setConfirmListener(new BaseDialog.ButtonClickListener() {
			public boolean onClick(View v) {
				// Returning false keeps the dialog open when the user is not ready.
				if (!com.dorreno.ipm.reminder.DialogHelper.checkUserReady(ContactClearActivity.this)) {
					return false;
				}
				ArrayList<String> selected = adapter.getSelectedItems();
				// If nothing is selected, the flags stay false and the dialog closes, and then
				// onDismiss finishes the activity.
				if (selected != null && selected.size() > 0) {
					checkEmptyContacts = selected.contains(getString(R.string.empty_contact));
					checkSameName = selected.contains(getString(R.string.same_name_contact));
					checkSameNumber = selected.contains(getString(R.string.same_number_contact));
					// Granting READ_CONTACTS starts the scan. Denying it closes the screen.
					new PermissionHelper(ContactClearActivity.this).requestPermissions(new Action<List<String>>() {
						public void onAction(List<String> result) {
							startScanning();
						}
					}, new Action<List<String>>() {
						public void onAction(List<String> result) {
							finish();
						}
					}, Manifest.permission.READ_CONTACTS);
				}
				return true;
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!checkEmptyContacts && !checkSameName && !checkSameNumber) {
					finish();
				}
			}
		});
		dialog.show();
	}

	protected void initViews() {
		titleBar.setTitle(R.string.contact_cleaner);
		clearButton = (Button) findViewById(R.id.btn_clear);
		clearButton.setOnClickListener(this);
		contactList = (PinnedSectionListView) findViewById(R.id.list);
		adapter = new ContactListAdapter(this);
		contactList.setAdapter(adapter);
		adapter.setOnContactActionListener(contactList, new PersonActionListener(this));
		refreshClearButton();
		// Opens the check dialog through message 3 after 300 ms instead of during onCreate.
		handler.sendEmptyMessageDelayed(3, 300);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contactDatabase = IpmDao.getInstance();
		// Paired with the true call in onDestroy.
		LNApplication.updateContactSyncRefCount(false);
		initViews();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Drops the cached views so that contacts changed elsewhere, such as on the details
		// screen, are loaded again.
		personCache.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LNApplication.updateContactSyncRefCount(true);
		// Clears the NumberNormalizer cache once the screen is destroyed.
		NumberNormalizer.clearCache();
	}
}
