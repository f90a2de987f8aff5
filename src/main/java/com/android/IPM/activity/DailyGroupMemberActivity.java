/*
 * Shows the members of one group passed as "extra.group", with buttons to edit, delete, star and
 * message the group and a per-member option dialog. refresh loads members from groupStore on a
 * worker, replaces a null result with an empty list, stores the count on the group, then updates
 * the title, count and adapter on the UI thread. The members field is read by the selection and
 * SMS screens and replaced by a selection result with request code 2, which writes the new
 * membership through AppDataHelper. Finishing an edit reloads through refresh, while deleting the
 * group closes the screen.
 */
package com.android.IPM.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.IPM.R;
import com.android.IPM.adapter.MemberAdapter;
import com.android.IPM.activity.base.BaseActivity;
import com.android.IPM.data.AppDataHelper;
import com.android.IPM.util.NavigationHelper;
import com.android.IPM.util.ResultCallback;
import com.android.IPM.model.GroupView;
import com.android.IPM.model.Person;
import com.android.common.base.ui.OnTitleRightClickListener;
import com.android.common.task.TaskExecutor;
import com.android.common.util.AppSession;
import com.android.common.util.ui.DialogUtils;
import com.android.common.util.ui.EmptyViewHelper;
import com.android.common.widget.OnSelectionListener;

import java.util.ArrayList;

/**
 * 分组成员界面。
 *
 */
public class DailyGroupMemberActivity extends BaseActivity implements OnTitleRightClickListener {

    @Bind(R.id.btn_edit)
    ImageButton btn_edit;
    @Bind(R.id.btn_remove)
    ImageButton btn_remove;
    @Bind(R.id.btn_sms)
    ImageButton btn_sms;
    @Bind(R.id.btn_star)
    ImageButton btn_star;
    @Bind(R.id.tv_sub_title)
    TextView tv_sub_title;

    /**
     * Replaced by refresh and by a selection result; it is passed as the current selection to
     * SelectPersonActivity and as the recipients to SendSmsActivity.
     */
    ArrayList<Person> members;

    GroupView group;

    MemberAdapter adapter;

    public void showPersonOptions(final Person person){
        // Dialog positions follow the order these strings are added (view, contact, move, remove),
        // matching cases 0 to 3 below.
        ArrayList<Integer> items = new ArrayList<Integer>();
        items.add(R.string.selection_view);
        items.add(R.string.selection_contact);
        items.add(R.string.selection_member_move);
        items.add(R.string.selection_member_remove);

        DialogUtils.showListDialog(this, R.string.selection_title, items, new OnSelectionListener() {
            @Override
            public void onSelected(int index) {
                switch (index){
                    case 0:
                        PersonDetailsActivity.startWithPerson(DailyGroupMemberActivity.this, person);
                        break;
                    case 1:
                        NavigationHelper.openContact(DailyGroupMemberActivity.this, person);
                        break;
                    case 2:
                        NavigationHelper.moveMember(DailyGroupMemberActivity.this, person);
                        break;
                    case 3:
                        NavigationHelper.removeMember(DailyGroupMemberActivity.this, person);
                        break;
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_member;
    }

    protected void initViews() {

        titleBar.setRightButton(R.drawable.add, this);
        ListView list = (ListView) findViewById(R.id.list);
        // The empty view is clickable and opens member selection, so an empty group can be filled
        // directly from it.
        EmptyViewHelper.setEmptyView(this, list, R.string.list_empty_text_groupmember, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectPersonActivity.start(DailyGroupMemberActivity.this, members);
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Person item = (Person) parent.getAdapter().getItem(position);
                PersonDetailsActivity.startWithPerson(DailyGroupMemberActivity.this, item);
            }
        });

        // A long press opens the option dialog and returns true to consume the event, so the tap
        // action does not also run.
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Person item = (Person) parent.getAdapter().getItem(position);
                showPersonOptions(item);
                return true;
            }
        });

        adapter = new MemberAdapter(this);
        list.setAdapter(adapter);

        //填充分组信息
        group = (GroupView)getIntent().getSerializableExtra("extra.group");

        // Without a group the screen closes, since the buttons below and refresh all read the
        // group's ID or fields.
        if(group == null){
            finish();
        }

        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.editGroup(DailyGroupMemberActivity.this, group, new ResultCallback() {
                    @Override
                    public void onComplete(Bundle result) {
                        refresh();
                    }
                });
            }
        });

        btn_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the group is deleted there is nothing left to show, so the screen closes
                // instead of refreshing.
                NavigationHelper.deleteGroup(DailyGroupMemberActivity.this, group, new ResultCallback() {
                    @Override
                    public void onComplete(Bundle result) {
                        finish();
                    }
                });

            }
        });

        btn_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendSmsActivity.startWithPersons(DailyGroupMemberActivity.this, members, null);
            }
        });

        btn_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.toggleStar(DailyGroupMemberActivity.this, group);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 2 carries the list chosen in the selection screen under
            // "extra.list_selected_persons"; it replaces members and is saved as the group's
            // membership before listeners are told that groups changed.
            case 2:
                if (resultCode == RESULT_OK) {
                    members = (ArrayList<Person>) data
                            .getSerializableExtra("extra.list_selected_persons");
                    AppDataHelper.getInstance().updateGroupMembers(group.getGroupID(),
                            members);
                    AppSession.showToast(R.string.toast_change_member_success);
                    NavigationHelper.notifyGroupsChanged();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setActionBarFlags(true, new int[]{1, 0});
        super.onCreate(savedInstanceState);
        // Binding must come before initViews, which attaches listeners to btn_edit, btn_remove,
        // btn_sms and btn_star; without binding those fields would still be null.
        ButterKnife.bind(this);

        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 2 and 3 are what onOptionsItemSelected switches on; the third argument sets
        // each item's display order.
        menu.add(Menu.NONE, 2, 1, "添加成员").setIcon(R.drawable.add);
        menu.add(Menu.NONE, 3, 2, "短信群发单显").setIcon(
                R.drawable.send);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 2:
                SelectPersonActivity.start(this, members);
                break;
            case 3:
                SendSmsActivity.startWithPersons(this, members, null);
                break;
        }
        // Returns false even for handled items, so the selection is not reported as consumed.
        return false;
    }

    @Override
    public void onRetry() {
        // Retrying reopens member selection with the current members.
        SelectPersonActivity.start(this, members);
    }

    @Override
    public void refresh() {
        showProgress();
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                members = groupStore.getGroupMembers(group.getGroupID());
                // A null result becomes an empty list, so the count below is 0 and the adapter
                // gets an empty list instead of null.
                if (members == null) {
                    members = new ArrayList<Person>();
                }
                // The count is stored on the group before the UI step reads it back; with 3
                // members the subtitle reads " (3)".
                group.setPersonCount(members.size());
                AppSession.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        titleBar.setTitle(group.getGroupName());
                        tv_sub_title.setText(" (" + group.getPersonCount() + ")");
                        adapter.setData(members);
                    }
                });
            }
        }, this);
    }
}
