/*
 * Lets the user tick members of one group, given by a positive ID under "extra.group", and either
 * remove them from it or move them to another group. onDataRefresh filters the cached members by
 * the search text on a background executor and sends message 0; handleMessage then rebinds the
 * adapter with the shared selectedIds list. The adapter's selection callback, the title-bar
 * select-all toggle and both buttons read and change that same list. After a remove or a move, the
 * selection is cleared and members is reloaded before refreshing, because onDataRefresh queries
 * the store only while members is null.
 */
package com.dorreno.ipm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.base.TitleBar;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.commonui.widget.ListEmptyHelper;
import com.dorreno.ipm.activity.base.DataRefreshActivity;
import com.dorreno.ipm.adapter.PersonSelectAdapter;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Group;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonView;
import com.dorreno.ipm.reminder.DialogHelper;
import app.intent.EditTextHelper;
import app.intent.IntentHelper;
import app.task.AppExecutors;
import app.util.KeyboardUtils;

import java.util.ArrayList;

/**
 *  selects members of a group to remove them or move them to another group
 */
public class GroupMemberDeleteActivity extends DataRefreshActivity implements TitleBar.RightClickListener {

    private PersonSelectAdapter memberAdapter;
    private ArrayList<PersonView> members;
    /**
     * Selected person IDs, shared with the adapter through setSelectedIds and not cleared by a new
     * search, so ticks on hidden rows survive filtering.
     */
    private ArrayList<String> selectedIds = new ArrayList<String>();
    /**
     * True only when every currently filtered member is selected; it decides whether the title
     * action selects or deselects.
     */
    private boolean allSelected = false;
    private String keyword;
    /**
     * Members matching the current keyword; null until the first filter pass finishes.
     */
    private ArrayList<PersonView> filteredMembers;
    private ListEmptyHelper listHelper;
    /**
     * Looked up once on the worker thread, and used only for the title.
     */
    private Group group;
    private long groupId;
    protected Button okButton;
    protected Button moveButton;
    private EditText searchEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deleteperson;
    }

    /**
     * Passes the group as a long ID under "extra.group".
     */
    public static void start(Context context, long groupId) {
        Intent intent = new Intent();
        intent.setClass(context, GroupMemberDeleteActivity.class);
        intent.putExtra("extra.group", groupId);
        IntentHelper.startIntentSafely(context, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Checked right after super.onCreate() with an early return, so a missing ID (default 0) or a
        // non-positive one closes the screen without building this screen's views.
        super.onCreate(savedInstanceState);
        if ((groupId = getIntent().getLongExtra("extra.group", 0L)) <= 0L)  {
            finish();
            return;
        }
        ListView listView = (ListView) findViewById(R.id.list);
        listHelper = new ListEmptyHelper(this, listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping anywhere on a row toggles that row's checkbox through the holder stored
                // as the view's tag.
                PersonSelectAdapter.SelectPersonHolder holder = (PersonSelectAdapter.SelectPersonHolder) view.getTag();
                holder.checkBox.toggle();
            }
        });
        searchEdit = (EditText)findViewById(R.id.edit_key);
        // Each text callback reruns onDataRefresh, which reads the search field again.
        EditTextHelper.attachTextInputCallback(searchEdit, new EditTextHelper.TextChangeCallback() {
            @Override
            public void onAction() {
                onDataRefresh();
            }
        });
        initInputHelper(new ArrayList<EditText>() {{ add(searchEdit); }}, 
                new ArrayList<Integer>() {{ add(0); }});
        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With nothing selected, a toast asks for a member instead of opening the dialog.
                if (selectedIds.size() > 0) {
                    DialogHelper.showDeletePersonsFromGroupDialog(GroupMemberDeleteActivity.this, groupId,
                            selectedIds, new DialogHelper.BundleCallback(){
                        @Override
                        public void onResult(Bundle bundle) {
                            // Clear the selection and reload members before refreshing; otherwise
                            // onDataRefresh would keep filtering the cached list that still holds
                            // the removed people.
                            selectedIds.clear();
                            members = dataStore.listPersonsByGroup(groupId);
                            onDataRefresh();
                        }
                    });
                } else {
                    ToastHelper.showShortToast(getString(R.string.toast_select, getString(R.string.member)));
                }
            }
        });
        moveButton = (Button) findViewById(R.id.btn_move);
        moveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (selectedIds.size() > 0) {
                    DialogHelper.showGroupPickerDialog(GroupMemberDeleteActivity.this, null, 
                            true, new DialogHelper.BundleCallback() {
                        @Override
                        public void onResult(Bundle bundle) {
                            // The picker returns the target group in its bundle; a null group ends
                            // the flow without warning or change.
                            Group group = (Group)bundle.getSerializable("extra.group");
                            if (group != null) {
                                final Group targetGroup = group;
                                app.intent.DialogHelper.showWarning(GroupMemberDeleteActivity.this,
                                        null, 
                                        getString(R.string.window_msg_delete_persons_from_group),
                                        new BaseDialog.ButtonClickListener() {
                                            @Override
                                            public boolean onClick(View v) {
                                                if (selectedIds.size() > 0) {
                                                    // The move is two updates: take the selected IDs out
                                                    // of this group, then add them to the target.
                                                    IpmDao.getInstance().updateGroupPersons(groupId, null, selectedIds);
                                                    IpmDao.getInstance().updateGroupPersons(targetGroup.getGroupID(), selectedIds, null);
                                                    DialogHelper.broadcastGroupRefresh();
                                                    selectedIds.clear();
                                                    members = dataStore.listPersonsByGroup(groupId);
                                                    onDataRefresh();
                                                }
                                                return true;
                                            }
                                        });
                            }
                        }
                    });
                } else {
                    ToastHelper.showShortToast(getString(R.string.toast_select, getString(R.string.member)));
                }
            }
        });
        memberAdapter = new PersonSelectAdapter(this);
        // Every selection change from the adapter updates the select-all icon and the button
        // counts.
        memberAdapter.setOnSelectionChangedListener(() -> refreshState());
        // Group names are hidden, since every row belongs to the same group.
        memberAdapter.showGroupName = false;
        listView.setAdapter(memberAdapter);
    }

    private void refreshState() {
        updateSelectAll();
        updateButtons();
    }

    /**
     * Compares only the filtered rows against selectedIds: with 3 rows shown and 2 of them ticked
     * the icon is checkbtn_off, and with all 3 ticked it is checkbtn_on. With no rows, the action
     * is set with 0 and no listener.
     */
    private void updateSelectAll() {
        if (filteredMembers != null && filteredMembers.size() > 0) {
            allSelected = true;
            for (Person detail : filteredMembers) {
                String id = detail.getPersonID();
                if (!selectedIds.contains(id)) {
                    allSelected = false;
                    break;
                }
            }
            addTitleBarAction(allSelected ? R.drawable.checkbtn_on : R.drawable.checkbtn_off, this);
        } else {
            addTitleBarAction(0, null);
        }
    }

    /**
     * Appends the selection count to both labels; for example, 2 selected gives the remove label
     * followed by "(2)", while 0 leaves the plain labels.
     */
    public void updateButtons() {
        if (selectedIds.size() == 0) {
            moveButton.setText(R.string.selection_member_move);
            okButton.setText(R.string.selection_member_remove);
        } else {
            moveButton.setText(getString(R.string.selection_member_move) + "(" + selectedIds.size() + ")");
            okButton.setText(getString(R.string.selection_member_remove) + "(" + selectedIds.size() + ")");
        }
    }

    @Override
    protected void onPause() {
        // Hides the keyboard before the base pause handling runs.
        KeyboardUtils.hideKeyboard(this, searchEdit);
        super.onPause();
    }

    @Override
    public void onDataRefresh() {
        // The keyword is read here before the task starts, so the worker filters and handleMessage
        // chooses its empty text with the same value.
        keyword = searchEdit.getText().toString();
        AppExecutors.getInstance().execute(new Runnable() {
            public void run() {
                if (group == null) group = dataStore.findGroup(groupId);
                if (members == null) members = dataStore.listPersonsByGroup(groupId);
                ArrayList<PersonView> result = new ArrayList<PersonView>();
                if (!TextUtils.isEmpty(keyword)) {
                    if (members != null) {
                        for (PersonView detail : members) {
                            // Matching is a case-sensitive substring test on either name field;
                            // for example, the keyword "an" matches "Dan" but not "ANNA".
                            if ((detail.getPersonName().contains(keyword) || detail.getPersonNameJP().contains(keyword))) {
                                result.add(detail);
                            }
                        }
                    }
                } else {
                    result.addAll(members);
                }
                filteredMembers = result;
                // Message 0 is handled in handleMessage, which applies the result to the views.
                handler.sendEmptyMessage(0);
            }
        }, this);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 0:
            // The empty text tells "no search result" apart from "group has no members" by whether
            // a keyword was used.
            if (!TextUtils.isEmpty(keyword)) {
                listHelper.setEmptyText(R.string.list_empty_text_no_result_person);
            } else {
                listHelper.setEmptyText(R.string.list_empty_text_no_person);
            }
            if (group != null) {
                titleBar.setTitle(group.getGroupName());
            }
            if (filteredMembers == null) {
                filteredMembers = new ArrayList<PersonView>();
            }
            // Give the adapter the shared selection before the items, so the rebuilt rows show
            // their current ticks.
            memberAdapter.setSelectedIds(selectedIds);
            memberAdapter.setItems(filteredMembers);
            updateSelectAll();
            updateButtons();
            break;
        }
    }

    @Override
    public void onRightClick() {
        // Acts only on the filtered rows. If A and B are shown and only A is ticked, B is added;
        // if both are ticked, both are removed, and selected members hidden by the filter stay
        // selected either way.
        if (allSelected != true) {
            for (Person person : filteredMembers) {
                String id = person.getPersonID();
                if (!selectedIds.contains(id)) selectedIds.add(id);
            }
        } else {
            for (Person person : filteredMembers) {
                String id = person.getPersonID();
                selectedIds.remove(id); 
            }
        }
        // selectedIds is shared with the adapter, so a redraw is enough to update the checkboxes.
        memberAdapter.notifyDataSetChanged();
        updateSelectAll();
        updateButtons();
    }
}
