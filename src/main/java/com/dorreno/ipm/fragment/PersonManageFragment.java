/*
 * Runs the contacts tab: a pinned-section list of super groups, groups and persons, with toolbar
 * items, a floating action menu and long-press menus. onCreateView inflates the layout and adds
 * the toolbar items, and onViewCreated creates the settings, the adapter and its click listener,
 * the quick scroll bar and the floating buttons. refresh fills four list fields on a background
 * executor and then sends message 1. onMessage, on the handler, passes those lists to the adapter.
 * The search button runs onRightClick. It is placed in onActivityCreated outside MainTabActivity
 * and in markVisible when the tab is shown.
 */
package com.dorreno.ipm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.IPM.R;
import com.dorreno.commonui.base.TitleBar;
import com.dorreno.commonui.base.TabItem;
import com.dorreno.commonui.widget.PinnedSectionListView;
import com.dorreno.commonui.widget.ChoiceDialog.SingleChoiceListener;
import com.dorreno.commonui.widget.floatingactionbutton.FloatingActionButton;
import com.dorreno.commonui.widget.floatingactionbutton.FloatingActionMenu;
import com.dorreno.commonui.widget.quickscroll.QuickScroll;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.ipm.activity.CardScanActivity;
import com.dorreno.ipm.activity.GroupImportActivity;
import com.dorreno.ipm.activity.GroupMemberActivity;
import com.dorreno.ipm.activity.MainTabActivity;
import com.dorreno.ipm.activity.PersonDetailsActivity;
import com.dorreno.ipm.activity.ipAnalyse.IpAnalyseActivity;
import com.dorreno.ipm.adapter.GroupListAdapter;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.contacts.GuideBubbleHelper;
import com.dorreno.ipm.fragment.base.RefreshFragment;
import com.dorreno.ipm.model.Group;
import com.dorreno.ipm.model.GroupView;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonView;
import com.dorreno.ipm.model.SuperGroup;
import com.dorreno.ipm.module.note.NoteEditActivity;
import com.dorreno.ipm.module.note.NoteListActivity;
import com.dorreno.ipm.module.sms.SendSmsActivity;
import com.dorreno.ipm.reminder.DialogHelper;
import app.intent.FabHelper;
import app.intent.IntentHelper;
import app.task.AppExecutors;
import app.util.ContactsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * As a tab in MainTabActivity, this fragment supplies the badge values and the guide tour, and it
 * handles the title bar's right button.
 */
public class PersonManageFragment extends RefreshFragment implements MainTabActivity.TabRefreshable, TitleBar.RightClickListener {
	protected TabItem importGroupButton;         // 导入群组
	protected TabItem manageSuperGroupsButton;   // 维护超级群组
	protected TabItem manageGroupsButton;        // 维护群组
	protected TabItem createSupergroupButton;    // 创建超级群组
	protected TabItem createGroupButton;         // 创建群组
	protected TabItem addPersonButton;           // 添加联系人
	protected TabItem ipAnalyseButton;           // IP分析
	protected TabItem cardScanButton;            // 名片扫描
	protected TabItem noteButton;                // 便签

	/**
	 * Set only in onViewCreated. refresh reads it, so it must not run before then.
	 */
	private AppSettings connectionHelper;

	/**
	 * 以下： 成员分组
	 */
	private PinnedSectionListView listView;
	private GroupListAdapter adapter;
	/**
	 * Together with the next three lists, this field is written on the executor thread in refresh
	 * and read in onMessage after message 1 arrives.
	 */
	private List<SuperGroup> superGroups;
	private List<GroupView> groupViews;
	private List<PersonView> personViews;
	private List<Person> persons;
	/**
	 * Set in onViewCreated. showTabGuide uses its menu button as a tour target.
	 */
	private FloatingActionMenu fabMenu;

	@Override
	protected boolean shouldShowToolBar() {
		return true;
	}

	@Override
	protected boolean shouldRefreshOnResume(boolean broadcast) {
		return true;
	}

	@Override
	protected int getTitleResId() {
		return R.string.connection;
	}

	/**
	 * Handlers for the toolbar items, wired in onCreateView. Each one opens one screen or one
	 * dialog.
	 */
	private void onIpAnalyseClick(View v) {
		IntentHelper.startClassActivity(activity, IpAnalyseActivity.class);
	}

	private void onImportGroupClick(View v) {
		IntentHelper.startClassActivity(activity, GroupImportActivity.class);
	}

	private void onManageSuperGroupsClick(View v) {
		IntentHelper.startFragment(activity, GroupManageFragment.class);
	}

	private void onManageGroupsClick(View v) {
		IntentHelper.startFragment(activity, GroupManageFragment2.class);
	}

	private void onCreateSupergroupClick(View v) {
		// Passes this fragment and a null callback to the dialog.
		DialogHelper.showAddSuperGroupDialog(activity, this, null);
	}

	private void onCreateGroupClick(View v) {
		DialogHelper.showAddGroupDialog(activity, this, null);
	}

	private void onAddPersonClick(View v) {
		IntentHelper.insertContact(activity, null);
	}

	private void onCardScanClick(View v) {
		IntentHelper.startClassActivity(activity, CardScanActivity.class);
	}

	private void onNoteClick(View v) {
		IntentHelper.startClassActivity(activity, NoteListActivity.class);
	}

	private void showEmptyGroupMenu() {
		// Shown for the empty-group entry. The positions are 0 manage groups, 1 create group, 2
		// create super group.
		ArrayList<Integer> items = new ArrayList<>();
		items.add(R.string.manage_groups);
		items.add(R.string.create_group);
		items.add(R.string.create_supergroup);

		app.intent.DialogHelper.showSingleChoiceList(activity, R.string.selection_title,
			items, new SingleChoiceListener() {
				@Override
				public void onChoice(int position) {
					switch (position) {
					case 0:
						IntentHelper.startFragment(activity, GroupManageFragment2.class);
						break;
					case 1:
						DialogHelper.showAddGroupDialog(activity, PersonManageFragment.this, null);
						break;
					case 2:
						DialogHelper.showAddSuperGroupDialog(activity, PersonManageFragment.this, null);
						break;
					}
				}
			});
	}

	private void showGroupMenu(final Group group) {
		// The positions are 0 SMS to the group's persons, 1 daily level, 2 edit, 3 delete.
		ArrayList<Integer> items = new ArrayList<>();
		items.add(R.string.msg_with_call);
		items.add(R.string.selection_daily_level);
		items.add(R.string.edit_group);
		items.add(R.string.delete_group);

		app.intent.DialogHelper.showSingleChoiceList(activity, R.string.selection_title,
			items, new SingleChoiceListener() {
				@Override
				public void onChoice(int position) {
					switch (position) {
					case 0:
						SendSmsActivity.startWithReceivers(activity, dataManager.getGroupPersons(group.getGroupID()), null);
						break;
					case 1:
						DialogHelper.showSetGroupLevelDialog(activity, group);
						break;
					case 2:
						DialogHelper.showGroupEditDialog(activity, PersonManageFragment.this, group, null);
						break;
					case 3:
						DialogHelper.confirmDeleteGroup(activity, group);
						break;
					}
				}
			});
	}

	private void showSuperGroupMenu(final SuperGroup superGroup, final List<GroupView> groups) {
		// The positions are 0 pick member groups, 1 create a super group, 2 edit, 3 delete. The
		// groups argument supplies the choices for the multi-select dialog.
		ArrayList<Integer> items = new ArrayList<>();
		items.add(R.string.manage_groups);
		items.add(R.string.create);
		items.add(R.string.edit);
		items.add(R.string.delete);

		app.intent.DialogHelper.showSingleChoiceList(activity, R.string.selection_title,
			items, new SingleChoiceListener() {
				@Override
				public void onChoice(int position) {
					switch (position) {
					case 0:
						DialogHelper.showGroupMultiSelectDialog(activity, groups, new DialogHelper.BundleCallback() {
							@Override
							public void onResult(Bundle bundle) {
								// A null bundle or a missing "extra.groups" list leaves the
								// assignment unchanged.
								if (bundle == null) {
									return;
								}

								@SuppressWarnings("unchecked")
								List<GroupView> groups = (List<GroupView>) bundle.getSerializable("extra.groups");
								if (groups == null) {
									return;
								}

								// Collects the IDs of the selected groups. For example, selecting
								// groups 3 and 7 passes [3, 7] together with this super group's
								// ID, and then a group refresh is broadcast.
								List<Long> ids = new ArrayList<>();
								for (GroupView groupView : groups) {
									ids.add(groupView.getGroupID());
								}
								dataManager.setGroupsSuperGroup(superGroup.getGroupID(), ids);
								DialogHelper.broadcastGroupRefresh();
							}
						});
						break;
					case 1:
						DialogHelper.showAddSuperGroupDialog(activity, PersonManageFragment.this, null);
						break;
					case 2:
						DialogHelper.showSuperGroupEditDialog(activity, PersonManageFragment.this, superGroup, null);
						break;
					case 3:
						DialogHelper.showDeleteSuperGroupDialog(activity, superGroup);
						break;
					}
				}
			});
	}

	public void showPersonMenu(final Person person) {
		// The positions are 0 details, 1 choose a group, 2 call, 3 SMS.
		ArrayList<Integer> items = new ArrayList<>();
		items.add(R.string.view_detail);
		items.add(R.string.select_group);
		items.add(R.string.contact_now);
		items.add(R.string.send_msg);

		app.intent.DialogHelper.showSingleChoiceList(activity, R.string.selection_title,
			items, new SingleChoiceListener() {
				@Override
				public void onChoice(int position) {
					switch (position) {
					case 0:
						PersonDetailsActivity.start(activity, person.getPersonID());
						break;
					case 1:
						DialogHelper.showGroupSelectDialog(activity, PersonManageFragment.this, person);
						break;
					case 2:
						DialogHelper.callPersonPhone(activity, person);
						break;
					case 3:
						// Wraps the single person in a list, because the SMS screen takes a list
						// of receivers.
						ArrayList<Person> receivers = new ArrayList<>();
						receivers.add(person);
						SendSmsActivity.startWithReceivers(activity, receivers, null);
						break;
					}
				}
			});
	}

	@Override
	public void refresh() {
		// The database and contacts queries run off the main thread, and the lists are handed over
		// through message 1.
		AppExecutors.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				superGroups = dataManager.getSuperGroupsUnordered();
				groupViews = dataManager.getGroupViews();
				// When empty contacts are hidden, each system contact ID is turned into a person
				// ID, and both queries are limited to those IDs. Otherwise the ungrouped persons
				// and all person views are loaded.
				if (connectionHelper.isHideEmptyContact()) {
					ArrayList<Long> cids = ContactsHelper.getAllContactIds(activity);
					ArrayList<String> pids = new ArrayList<String>();
					for (Long cid : cids) {
						pids.add(Person.toPersonID(cid.longValue()));
					}
					persons = dataManager.getUngroupedPersonsIn(pids);
					personViews = dataManager.getPersonViewsByIds(pids);
				}
				else {
					persons = dataManager.getUngroupedPersons();
					personViews = dataManager.getAllPersonViews();
				}

				// Sent only after all four fields are set, so onMessage always gets a complete
				// set.
				handler.obtainMessage(1).sendToTarget();
			}
		}, this);
	}

	@Override
	public void showTabGuide() {
		// The tour starts 300 ms later.
		ToastHelper.postDelayed(new Runnable() {
			@Override
			public void run() {
				AppSettings helper = new AppSettings(getContext());
				// The tour shows only when isMainGuideShown() is true and isConnectionGuideShown() is false.
				// setConnectionGuideShown is recorded after the tour starts.
				if (helper.isMainGuideShown() && !helper.isConnectionGuideShown()) {
					// The three bubbles are added in order and then shown as one tour by
					// startTour.
					GuideBubbleHelper guide = new GuideBubbleHelper(activity);
					guide.showBubble(titleBar.getRightBtn(), 0, R.string.guide_msg_connection_search);
					guide.showBubble(findRootViewById(R.id.toolbar), 1, R.string.guide_msg_toobar);
					guide.showBubble(fabMenu.getMenuButton(), 0, R.string.guide_msg_connection_quickbtn);
					guide.startTour();
					helper.setConnectionGuideShown();
				}
			}
		}, 300L);
	}

	@Override
	public int getBadgeCount() {
		// This tab has no badge count.
		return 0;
	}

	@Override
	public int getBadgeStyle() {
		return View.VISIBLE;
	}

	public void openGroupMembers(GroupView group) {
		// The group goes into the extras as a Serializable under "extra.group".
		Intent intent = new Intent();
		intent.setClass(activity, GroupMemberActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("extra.group", group);
		intent.putExtras(bundle);

		startActivityWithAnim(intent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView must be set before findRootViewById is called, both here and in onViewCreated.
		rootView = inflater.inflate(R.layout.activity_person_manage, container, false);
		listView = (PinnedSectionListView) findRootViewById(R.id.list);

		// Toolbar items are added in this order. The labels and icons come from resources.
		importGroupButton = addToolBarItem(R.string.import_system_group, R.drawable.dataimport);
		manageSuperGroupsButton = addToolBarItem(R.string.manage_super_groups, R.drawable.sort_super);
		manageGroupsButton = addToolBarItem(R.string.manage_groups, R.drawable.sort);
		ipAnalyseButton = addToolBarItem(R.string.ip_analyse, R.drawable.chart);
		noteButton = addToolBarItem(R.string.note, R.drawable.note);
		createSupergroupButton = addToolBarItem(R.string.create_supergroup, R.drawable.add_supergroup);
		createGroupButton = addToolBarItem(R.string.create_group, R.drawable.add_group);
		addPersonButton = addToolBarItem(R.string.add_person, R.drawable.add_person);
		cardScanButton = addToolBarItem(R.string.card_scan, R.drawable.cardscan);

		// The clicked view is passed on to each handler.
		ipAnalyseButton.setOnClickListener(v -> onIpAnalyseClick(v));
		importGroupButton.setOnClickListener(v -> onImportGroupClick(v));
		manageSuperGroupsButton.setOnClickListener(v -> onManageSuperGroupsClick(v));
		manageGroupsButton.setOnClickListener(v -> onManageGroupsClick(v));
		createSupergroupButton.setOnClickListener(v -> onCreateSupergroupClick(v));
		createGroupButton.setOnClickListener(v -> onCreateGroupClick(v));
		addPersonButton.setOnClickListener(v -> onAddPersonClick(v));
		cardScanButton.setOnClickListener(v -> onCardScanClick(v));
		noteButton.setOnClickListener(v -> onNoteClick(v));

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		connectionHelper = new AppSettings(activity);
		// Sets the refresh parts for this screen to 1 and 0.
		setRefreshParts(new int[]{1, 0});

		adapter = new GroupListAdapter(activity);
		listView.setAdapter(adapter);
		// The listener sends clicks to details or member screens and long presses to menus. The
		// long-press callbacks return true after showing a menu.
		adapter.setListener(listView, new GroupListAdapter.GroupListener() {

			@Override
			public void onPersonClick(Person person) {
				PersonDetailsActivity.start(activity, person.getPersonID());
			}

			@Override
			public void onGroupClick(GroupView group) {
				openGroupMembers(group);
			}

			@Override
			public void onEmptyGroupClick() {
				showEmptyGroupMenu();
			}

			@Override
			public boolean onPersonLongClick(Person person) {
				showPersonMenu(person);
				return true;
			}

			@Override
			public boolean onGroupLongClick(GroupView group) {
				showGroupMenu(group);
				return true;
			}

			@Override
			public void onSuperGroupClick(SuperGroup superGroup, List<GroupView> groups) {
				showSuperGroupMenu(superGroup, groups);
			}
		});

		QuickScroll quick = (QuickScroll) findRootViewById(R.id.quickscroll);
		quick.setVisibility(View.VISIBLE);
		// The quick scroll bar is tied to the same list and adapter.
		quick.init(listView, adapter, 1, 2);

		fabMenu = (FloatingActionMenu) findRootViewById(R.id.menu_fab);
		// The menu is shown at first and hidden while the list scrolls.
		FabHelper.showMenuInitially(fabMenu);
		FabHelper.attachMenuScrollHide(fabMenu, listView);

		// Four buttons: add a contact, scan a card, SMS with no preset receivers, and a new note.
		FabHelper.configureFab(activity, (FloatingActionButton) findRootViewById(R.id.fab1), R.string.add_person, R.drawable.add_person,
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentHelper.insertContact(activity, null);
				}
			});

		FabHelper.configureFab(activity, (FloatingActionButton) findRootViewById(R.id.fab2), R.string.card_scan, R.drawable.cardscan,
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentHelper.startClassActivity(getContext(), CardScanActivity.class);
				}
			});

		FabHelper.configureFab(activity, (FloatingActionButton) findRootViewById(R.id.fab3), R.string.send_msg, R.drawable.send,
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SendSmsActivity.startWithReceivers(getContext(), null, null);
				}
			});

		FabHelper.configureFab(activity, (FloatingActionButton) findRootViewById(R.id.fab4), R.string.connection_note, R.drawable.note,
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NoteEditActivity.start(getContext());
				}
			});

		// Toggling is attached after all four buttons are configured.
		FabHelper.attachMenuToggle(fabMenu);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Outside MainTabActivity the search button is set here. Inside it, markVisible sets the
		// button when the tab is shown.
		if (!(activity instanceof MainTabActivity)) {
			titleBar.setRightButton(R.drawable.search, this);
		}
	}

	@Override
	public void onMessage(Message msg) {
		super.onMessage(msg);
		if (1 == msg.what) {
			// Only message 1 carries the lists loaded in refresh.
			adapter.setData(superGroups, groupViews, persons, personViews);
		}
	}

	@Override
	public void markVisible() {
		super.markVisible();
		// Each time the tab is shown, this sets the search button, hides the left button, and
		// checks whether the guide tour is due.
		titleBar.setRightButton(R.drawable.search, this);
		titleBar.setLeftVisible(false);
		showTabGuide();
	}

	@Override
	public void onRightClick() {
		IntentHelper.startFragment(activity, PersonSearchFragment.class);
	}
}
