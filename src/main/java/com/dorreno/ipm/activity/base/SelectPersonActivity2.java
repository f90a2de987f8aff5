/*
 * Base screen for picking persons from a searchable list; subclasses react through onItemSelected,
 * onConfirm and onPersonsLoaded. Each refresh reads the keyword and queries the data store on a
 * background executor. It can then keep only persons linked to device contacts before sending
 * message 0. handleMessage picks the empty-list text, passes the result to onPersonsLoaded and
 * dismisses loading. Search-triggered refreshes clear showLoading so typing does not show the
 * dialog, and each finished load sets it back.
 */
package com.dorreno.ipm.activity.base;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.IPM.R;
import com.dorreno.commontools.model.ContactItem;
import com.dorreno.commonui.base.TitleBar;
import com.dorreno.commonui.widget.ListEmptyHelper;
import com.dorreno.commonui.widget.quickscroll.QuickScroll;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonView;

import app.task.AppExecutors;
import app.util.KeyboardUtils;
import app.util.StringUtils;
import app.util.ContactsHelper;
import app.intent.EditTextHelper;
import app.intent.IntentHelper;

import java.util.ArrayList;

public abstract class SelectPersonActivity2 extends DataRefreshActivity {
	protected ListView 			listView;
	protected EditText 			searchInput;
	protected QuickScroll		quickScroll;
	protected ListEmptyHelper	emptyView;
	protected String 			keyword;
	protected Button			confirmButton;
	private ArrayList<PersonView> persons;
	private AppSettings settings;
	/**
	 * False only between a search-triggered refresh and its finished message.
	 */
	private boolean showLoading = true;
	
	/**
	 * Hiding the button also clears its listener; when shown, a click calls onConfirm and then
	 * closes the screen.
	 */
	protected void setConfirmVisible(boolean value) {
		confirmButton.setVisibility(value ? View.VISIBLE : View.GONE);
		confirmButton.setOnClickListener(value ? new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onConfirm();
				finish();
			}
		} : null);
	}
	
	protected void onItemSelected(AdapterView<?> adapter, View view, int position){
		//do nothing
	}
	
	protected void onConfirm() {
		//do nothing
	};
	
	protected void onPersonsLoaded(ArrayList<PersonView> persons) {
		//do nothing
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_selectperson;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		case 0: //load finished
			// The keyword decides between the no-match text and the no-persons text.
			if (!TextUtils.isEmpty(keyword))
				emptyView.setEmptyText(R.string.list_empty_text_no_result_person);
			else
				emptyView.setEmptyText(R.string.list_empty_text_no_person);
			
			// Receives the list the background task stored in the field before sending the
			// message.
			onPersonsLoaded(this.persons);
			
			dismissLoading();
			
			if (!showLoading)
				showLoading = true;
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		titleBar.setTitle(R.string.select_person);
		titleBar.setRightButton(R.drawable.add_person, new TitleBar.RightClickListener() {
			@Override
			public void onRightClick() {
				IntentHelper.insertContact(SelectPersonActivity2.this, null);
			}
		});
				
		listView = (ListView) findViewById(R.id.list);
		emptyView = new ListEmptyHelper(this, listView);
				
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
				onItemSelected(adapter, view, position);
			}
		});
		searchInput = (EditText) findViewById(R.id.edit_key);
		EditTextHelper.attachTextInputCallback(searchInput, new EditTextHelper.TextChangeCallback() {
			@Override
			public void onAction() {
				// Cleared before refreshing so onDataRefresh skips the dialog for this search.
				showLoading = false;
				onDataRefresh();
			}
		});
		initInputHelper(new ArrayList<EditText>(){{add(searchInput);}}, new ArrayList<Integer>(){{add(0);}});
		
		confirmButton = (Button) findViewById(R.id.btn_ok);
		setConfirmVisible(true);
		
		quickScroll = (QuickScroll) findViewById(R.id.quickscroll);

		settings = new AppSettings(this);
	}

	@Override
	protected void onPause() {
		//hide soft input
		KeyboardUtils.hideKeyboard(this, searchInput);
		
		super.onPause();
	}

	@Override
	protected boolean shouldRefreshOnResume(boolean state) {
		// Ignores state and always asks for a refresh on resume.
		return true;
	}

	@Override
	public void onDataRefresh() {
		if (showLoading)
			showDialogWithOptions(true, null);
		
		// Stored in the field before the task starts; the task and handleMessage both read this
		// field.
		keyword = searchInput.getText().toString();
		
		AppExecutors.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				ArrayList<PersonView> persons = null;
				if (!TextUtils.isEmpty(keyword)) {
					ArrayList<String> ids = null;
					// Numeric keywords of three or more characters are also looked up with
					// ContactsHelper.findContacts: "138" collects the matching contacts' ids as
					// person ids for searchPersons, while "13" or "ab1" leave ids null.
					if (keyword.length() >= 3 && StringUtils.isNumeric(keyword)) {
						ArrayList<ContactItem> contacts = ContactsHelper.findContacts(SelectPersonActivity2.this, keyword);
						ids = new ArrayList<String>();
						for (ContactItem contact : contacts)
							ids.add(Person.toPersonID(contact.id));
					}
					
					persons = dataStore.searchPersons(keyword, ids);
				} else
					persons = dataStore.getAllPersonViews();
				
				if (!settings.isHideEmptyContact())
					SelectPersonActivity2.this.persons = persons;
				else { //filter by local contacts
					ArrayList<Long> localContactIds = ContactsHelper.getAllContactIds(SelectPersonActivity2.this);
					ArrayList<String> localPersonIds = new ArrayList<String>();
					for (long localContactId : localContactIds)
						localPersonIds.add(Person.toPersonID(localContactId));
					
					SelectPersonActivity2.this.persons = new ArrayList<PersonView>();
					if (persons != null) {
						for (PersonView person : persons) {
							if (localPersonIds.contains(person.getPersonID()))
								SelectPersonActivity2.this.persons.add(person);
						}
					}
				}
				
				// persons is assigned above before this message is sent.
				handler.sendEmptyMessage(0);
			}
		}, this);
	}
}
