/*
 * Lists the device's contact groups with checkboxes and saves the chosen ones when the title-bar
 * button is pressed. onDataRefresh reads the groups on a background executor and posts them to the
 * adapter through ToastHelper.post. The groupContacts list goes along with them as the adapter's
 * selected set. importGroups saves that same list on the executor and broadcasts a group refresh.
 * It then posts a step that closes the screen with a result toast.
 */
package com.dorreno.ipm.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.base.TitleBar;
import com.dorreno.commonui.widget.ListEmptyHelper;
import com.dorreno.ipm.activity.base.DataRefreshActivity;
import com.dorreno.ipm.adapter.GroupContactSelectAdapter;
import com.dorreno.ipm.contacts.ContactsReader;
import com.dorreno.ipm.model.GroupContact;
import com.dorreno.ipm.reminder.DialogHelper;

import app.task.AppExecutors;

import java.util.ArrayList;
import java.util.List;

public class GroupImportActivity extends DataRefreshActivity implements
		TitleBar.RightClickListener {
	
	/**
	 * Created in onCreate and passed to the adapter as its selected set; importGroups saves this
	 * list.
	 */
	private ArrayList<GroupContact> groupContacts;
	
	private GroupContactSelectAdapter adapter;
	
	protected void initViews() {
		titleBar.setTitle(R.string.import_system_group);
		titleBar.setRightButton(R.drawable.dataimport, this);
		ListView listView = (ListView) findViewById(R.id.list);
		new ListEmptyHelper(this, listView)
				.setEmptyText(R.string.list_empty_text_groupimport);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping anywhere in a row toggles its checkbox through the holder stored in the
				// view tag.
				GroupContactSelectAdapter.ViewHolder holder = (GroupContactSelectAdapter.ViewHolder) view
						.getTag();
				holder.checkBox.toggle();
			}

		});
		listView.setAdapter(adapter = new GroupContactSelectAdapter(this));
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_list;
	}

	public void importGroups() {
		showDefaultDialog();
		AppExecutors.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				// The save result is kept as final so the posted runnable can choose the toast.
				final boolean success = dataStore
						.saveGroupContacts(groupContacts);
				DialogHelper.broadcastGroupRefresh();
				ToastHelper.post(new Runnable() {

					@Override
					public void run() {
						// The loading dialog closes and the activity finishes before the toast,
						// which shows on success and failure alike.
						dismissLoading();
						finish();
						ToastHelper.showShortToastRes(success ? R.string.toast_import_group_success
								: R.string.toast_import_group_fail);
					}

				});
			}

		}, this);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must exist before initViews and before the first refresh hands it to the adapter.
		groupContacts = new ArrayList<GroupContact>();
		initViews();
	}

    @Override
    public void onRightClick() {
    	importGroups();
    }

    @Override
    public void onDataRefresh() {
    	showDialogWithOptions(true, null);
        AppExecutors.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                final List<GroupContact> items = ContactsReader.readGroups(GroupImportActivity.this);
                ToastHelper.post(new Runnable() {

                    @Override
                    public void run() {
                    	adapter.setSelectedGroups(groupContacts);
                        // The cast needs readGroups to return an ArrayList.
                        adapter.setItems((ArrayList<GroupContact>) items);
                        dismissLoading();
                    }

                });
            }

        }, this);
    }
	
}
