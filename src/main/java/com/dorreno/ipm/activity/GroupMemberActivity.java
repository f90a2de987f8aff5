/*
 * Shows the members of one group, passed in as a serializable GroupView under "extra.group", with
 * toolbar actions to edit, delete, rank, message or bulk-remove from that group. initViews wires
 * the list, toolbar and title-bar button, then picks an adapter from the stored member-list mode.
 * onDataRefresh loads the members on a background executor and posts a runnable that updates the
 * views, filling the shared persons field that the add, send and empty-text actions later read.
 * Membership changes from the long-press menu or from a request-code-1 result are written through
 * IpmDao and followed by a refresh or a group-refresh broadcast.
 */
package com.dorreno.ipm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.base.TabItem;
import com.dorreno.commonui.base.TitleBar;
import com.dorreno.commonui.widget.ChoiceDialog;
import com.dorreno.commonui.widget.ListEmptyHelper;
import com.dorreno.ipm.activity.base.DataRefreshActivity;
import com.dorreno.ipm.adapter.PersonAdapter;
import com.dorreno.ipm.adapter.PersonContactListAdapter;
import com.dorreno.ipm.adapter.PersonListAdapter;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.GroupView;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonView;
import com.dorreno.ipm.module.sms.SendSmsActivity;
import com.dorreno.ipm.reminder.DialogHelper;
import com.dorreno.commonui.widget.BaseListAdapter;
import app.task.AppExecutors;

import java.util.ArrayList;

/**
 *  members of the current group
 */
public class GroupMemberActivity extends DataRefreshActivity implements TitleBar.RightClickListener {
    
    /**
     * Latest member list, set by onDataRefresh on a worker thread; it stays null until the first
     * load finishes, and it is what the add button, the empty-text link and the send action pass
     * on.
     */
    private ArrayList<PersonView> persons;
    private ListView listView;
    /**
     * Stored setting whose member-list mode chooses both the adapter in updateAdapter and the DAO
     * query in onDataRefresh.
     */
    private AppSettings viewMode;
    private GroupView group;
    /**
     * Replaced on every mode switch, so code must reach the adapter through this field rather than
     * keeping its own reference.
     */
    private BaseListAdapter memberAdapter;
    private TabItem menuDelete;
    private TabItem menuEdit;
    private TabItem menuLevel;
    private TabItem menuSwitch;
    private TabItem menuSend;
    private TabItem menuRemoveAll;

    /**
     * Ignores attached and always answers true.
     */
    @Override
    protected boolean shouldRefreshOnResume(boolean attached) {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setRefreshParts(new int[]{1, 0});
    }

    /**
     *  update adapter when switching the member list mode
     */
    private void updateAdapter() {
        int mode;
        // The value from getMemberListMode() picks the adapter: 2 contact list, 1 list, anything else the
        // default PersonAdapter.
        if ((mode = viewMode.getMemberListMode()) == 2) {
            memberAdapter = new PersonContactListAdapter(this, true, true);
        } else if (mode == 1) {
            memberAdapter = new PersonListAdapter(this, true);
        } else {
            memberAdapter = new PersonAdapter(this, true);
        }
        // A newly set adapter starts with no items; the switch handler therefore follows this with
        // onDataRefresh to fill it.
        listView.setAdapter(memberAdapter);
    }

    protected void initViews() {
        titleBar.setRightButton(R.drawable.add, this);
        toolBar.setVisibility(View.VISIBLE);
        menuDelete = toolBar.addItemByResId(R.string.delete, R.drawable.remove);
        menuEdit = toolBar.addItemByResId(R.string.edit, R.drawable.edit);
        menuLevel = toolBar.addItemByResId(R.string.level, R.drawable.star);
        menuSend = toolBar.addItemByResId(R.string.send_msg, R.drawable.send);
        menuRemoveAll = toolBar.addItem(getString(R.string.delete_something, getString(R.string.member)), R.drawable.delete);
        // Given no label, so this toolbar item shows only its icon.
        menuSwitch = toolBar.addItem(null, R.drawable.listswitch);
        listView = findViewById(R.id.list);
        ListEmptyHelper emptyHelper = new ListEmptyHelper(this, listView);
        emptyHelper.setEmptyText(R.string.list_empty_text_groupmember);
        emptyHelper.setTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty-list text opens the same person picker as the title-bar add
                // button, seeded with the current members.
                SelectPersonActivity.startWithPersons(GroupMemberActivity.this, persons);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items come from the persons list of PersonView, read here as Person to get the
                // ID.
                Person detail = (Person) parent.getAdapter().getItem(position);
                PersonDetailsActivity.start(GroupMemberActivity.this, detail.getPersonID());
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Person detail = (Person) parent.getAdapter().getItem(position);
                showMemberMenu(position, detail);
                // Returning true consumes the long press, so the item-click handler does not also
                // open the details screen.
                return true;
            }
        });
        // A missing group ends the screen, but finish() does not leave this method, so the rest of
        // initViews still runs.
        if ((group = (GroupView)getIntent().getSerializableExtra("extra.group")) == null)  {
            finish();
        }
        menuEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloading after an edit re-reads the title from group.getGroupName() and the
                // member count.
                DialogHelper.showGroupEditDialog(GroupMemberActivity.this, null, group, new DialogHelper.BundleCallback() {
                    @Override
                    public void onResult(Bundle bundle) {
                        onDataRefresh();
                    }
                });
            }
        });
        menuDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the group is deleted there is nothing left to show, so the screen closes.
                DialogHelper.showDeleteGroupDialog(GroupMemberActivity.this, group, new DialogHelper.BundleCallback() {
                    @Override
                    public void onResult(Bundle bundle) {
                        finish();
                    }
                });
            }
        });
        menuSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendSmsActivity.startWithReceivers(GroupMemberActivity.this, persons, null);
            }
        });
        menuLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showSetGroupLevelDialog(GroupMemberActivity.this, group);
            }
        });
        menuRemoveAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bulk removal happens in GroupMemberDeleteActivity, which is given only the group
                // ID.
                GroupMemberDeleteActivity.start(GroupMemberActivity.this, group.getGroupID());
            }
        });
        menuSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flip the stored mode, rebuild the adapter to match, then reload, since mode 2
                // uses the detailed query.
                viewMode.switchMemberList();
                updateAdapter();
                onDataRefresh();
            }
        });
        // Created before updateAdapter, which reads the mode right away; the click handlers above
        // read it only on later taps.
        viewMode = new AppSettings(this);
        updateAdapter();

    }

    /**
     * Builds a menu of string resource IDs in which the pin entries depend on getShowOrder(): 0
     * offers stick_top, while any other value offers cancel_stick_top plus move_to_head unless the
     * row is first. An unpinned member gets 6 entries, a pinned member at position 3 gets 7, and a
     * pinned one at position 0 gets 6.
     */
    public void showMemberMenu(final int position, final Person person) {
        final ArrayList<Integer> menuItems = new ArrayList<Integer>();
        menuItems.add(R.string.view_detail);
        menuItems.add(R.string.contact_now);
        menuItems.add(R.string.send_msg);
        menuItems.add(R.string.selection_member_move);
        menuItems.add(R.string.selection_member_remove);
        if (person.getShowOrder() == 0L) {
            menuItems.add(R.string.stick_top);
        } else {
            if (position > 0) {
                menuItems.add(R.string.move_to_head);
            }
            menuItems.add(R.string.cancel_stick_top);
        }
        app.intent.DialogHelper.showSingleChoiceList(this, R.string.selection_title, menuItems, new ChoiceDialog.SingleChoiceListener() {
            @Override
            public void onChoice(int index) {
                // Maps the chosen index back to its resource ID, so the switch acts on the entry
                // itself, whose position changes with the pin state.
                int resId = menuItems.get(index);
                switch (resId) {
                case R.string.selection_member_move:
                    DialogHelper.showGroupSelectDialog(GroupMemberActivity.this, null, person);
                    return;
                case R.string.selection_member_remove:
                    DialogHelper.showDeletePersonDialog(GroupMemberActivity.this, person, group);
                    return;
                case R.string.move_to_head:
                case R.string.stick_top:
                    // Pinning and moving to the head share one DAO call; the break falls through
                    // to the reload below, while the cases that open dialogs or screens return.
                    IpmDao.getInstance().decrementShowOrder(person);
                    break;
                case R.string.cancel_stick_top:
                    IpmDao.getInstance().resetShowOrder(person);
                    break;
                case R.string.contact_now:
                    DialogHelper.callPersonPhone(GroupMemberActivity.this, person);
                    return;
                case R.string.view_detail:
                    PersonDetailsActivity.start(GroupMemberActivity.this, person.getPersonID());
                    return;
                case R.string.send_msg:
                    ArrayList<Person> receivers = new ArrayList<Person>();
                    receivers.add(person);
                    SendSmsActivity.startWithReceivers(GroupMemberActivity.this, receivers, null);
                    return;
                default:
                    return;
                }
                // Reached only by the two show-order changes, so the list reorders right away.
                onDataRefresh();
            }
        });
    }

    @Override
    public void onDataRefresh() {
        // Mode 2 loads the detailed rows, any other mode the plain ones; a null result becomes an
        // empty list, so the count shows 0 and the adapter is cleared.
        AppExecutors.getInstance().execute(new Runnable() {
            public void run() {
                if (viewMode.getMemberListMode() == 2) {
                    persons = dataStore.listPersonsByGroupDetailed(group.getGroupID());
                } else {
                    persons = dataStore.listPersonsByGroup(group.getGroupID());
                }
                if (persons == null) {
                    persons = new ArrayList<PersonView>();
                }
                // The count is stored on group so that the subtitle and the toolbar checks below
                // read one value.
                group.setPersonCount(persons.size());
                ToastHelper.post(new Runnable() {
                    public void run() {
                        dismissLoading();
                        titleBar.setTitle(group.getGroupName());
                        toolBar.setSubTitle(" (" + group.getPersonCount() + ")");
                        // With 0 members, sending and bulk removal have nothing to act on, so both
                        // items are hidden; any positive count shows them again.
                        if (group.getPersonCount() > 0) {
                            menuSend.setVisibility(View.VISIBLE);
                            menuRemoveAll.setVisibility(View.VISIBLE);
                        } else {
                            menuSend.setVisibility(View.GONE);
                            menuRemoveAll.setVisibility(View.GONE);
                        }
                        memberAdapter.setItems(persons);
                    }
                });
            }
        }, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On request code 1 with RESULT_OK, the "extra.add" and "extra.delete" ID lists are
        // applied in one updateGroupPersons call, then a group-refresh broadcast goes out.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            ArrayList<String> addIdList = (ArrayList<String>)data.getSerializableExtra("extra.add");
            ArrayList<String> delIdList = (ArrayList<String>)data.getSerializableExtra("extra.delete");
            IpmDao.getInstance().updateGroupPersons(group.getGroupID(), addIdList, delIdList);
            ToastHelper.showShortToastRes(R.string.toast_change_member_success);
            DialogHelper.broadcastGroupRefresh();
        }
    }

    @Override
    public void onRightClick() {
        // Hands over the current members, which are null if no load has finished yet.
        SelectPersonActivity.startWithPersons(this, persons);
    }
}
