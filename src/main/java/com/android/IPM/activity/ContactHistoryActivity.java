/*
 * Shows the contact-memo records of one Person passed in the launch intent, and lets the user edit
 * or delete a record from a two-item option dialog. launch stores the Person under "extra.person",
 * and onCreate reads it back before initViews, which needs its name for the title. refresh loads
 * the records on a TaskExecutor worker into histories and sends message 0; handleMessage then
 * gives that list to the adapter and hides the progress indicator. Finishing an edit and deleting
 * a record both call refresh, so the list is reloaded from storage rather than patched in place.
 */
package com.android.IPM.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.IPM.R;
import com.android.IPM.adapter.ContactHistoryAdapter;
import com.android.IPM.activity.base.BaseActivity;
import com.android.IPM.util.NavigationHelper;
import com.android.IPM.util.ResultCallback;
import com.android.IPM.model.ContactHistory;
import com.android.IPM.model.Person;
import com.android.common.task.TaskExecutor;
import com.android.common.util.ui.DialogUtils;
import com.android.common.util.ui.EmptyViewHelper;
import com.android.common.widget.OnSelectionListener;

import java.util.ArrayList;

public class ContactHistoryActivity extends BaseActivity {

    /**
     * Written by the refresh worker and read in handleMessage; the assignment happens before
     * message 0 is sent, so the handler sees the new list.
     */
    ArrayList<ContactHistory> histories;
    Person person;
    private ContactHistoryAdapter adapter;

    /**
     * 查看联系人的所有联系备忘记录。
     */
    public static void launch(Context from, Person person){
        Intent intent = new Intent(from, ContactHistoryActivity.class);
        intent.putExtra("extra.person", person);
        NavigationHelper.open(from, intent);
    }

    /**
     * 显示对某条联系备忘记录的操作。
     */
    private void showItemOptions(final ContactHistory history){
        // Dialog positions map to the switch below: 0 edits and 1 deletes, so reordering the
        // labels requires reordering the cases.
        DialogUtils.showListDialog(this, R.string.selection_title,
                new String[]{"编辑备忘", "删除记录"}, new OnSelectionListener() {
                    @Override
                    public void onSelected(int index) {
                        switch (index) {
                            case 0:
                                NavigationHelper.editHistory(ContactHistoryActivity.this, history, new ResultCallback() {
                                    @Override
                                    public void onComplete(Bundle result) {
                                        refresh();
                                    }
                                });
                                break;
                            case 1:
                                // The record is deleted at once with no confirmation, and refresh
                                // then re-queries so the removed row disappears.
                                history.delete();
                                refresh();
                                break;
                        }
                    }
                });
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what){
            // Message 0 is the one the refresh worker sends once histories has been loaded.
            case 0:
                adapter.setData(histories);
                dismissProgress();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    protected void initViews(){
        // person must already be set from the intent, which onCreate does before calling this
        // method.
        titleBar.setTitle(person.getPersonName());
        ListView list = (ListView) findViewById(R.id.list);
        EmptyViewHelper.setEmptyView(this, list, R.string.no_contact_history);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                ContactHistory history = (ContactHistory) parent.getAdapter().getItem(position);
                showItemOptions(history);
            }
        });

        // A long press opens the same options as a tap, and returning true consumes the event so
        // no ordinary click follows.
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                ContactHistory history = (ContactHistory) parent.getAdapter().getItem(position);
                showItemOptions(history);
                return true;
            }
        });

        adapter = new ContactHistoryAdapter(this);
        list.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        person = (Person)intent.getSerializableExtra("extra.person");

        initViews();
    }

    @Override
    protected void refresh() {
        showProgress();
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Records are selected by the person's ID, and the cast assumes select returns an
                // ArrayList.
                histories = (ArrayList<ContactHistory>) ContactHistory.select(person.getPersonID());
                handler.obtainMessage(0).sendToTarget();
            }
        }, this);
    }
}
