/*
 * Shows a list of persons and returns the one the user taps. The chosen Person is placed in the
 * result intent under "extra.person" with RESULT_OK, and the activity finishes. Both launchers use
 * request code 3, which is the value PersonRelationshipActivity expects in onActivityResult.
 */
package com.android.IPM.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.IPM.adapter.PersonListAdapter;
import com.android.IPM.activity.base.PersonListActivity;
import com.android.IPM.model.Person;
import com.android.common.base.ui.ActivityHost;

import java.util.ArrayList;

/**
 * 选择一个人员
 * 
 */
public class SelectOnePersonActivity extends PersonListActivity{

	/**
	 * The request code 3 must stay in step with REQUEST_SELECT_PERSON in the caller.
	 */
	public static void start(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, SelectOnePersonActivity.class);
		activity.startActivityForResult(intent, 3);
	}
	public static void startFromHost(ActivityHost host) {
		Intent intent = new Intent();
		intent.setClass(host.getContext(), SelectOnePersonActivity.class);
		host.startActivityForResult(intent, 3);
	}
	private PersonListAdapter adapter;
	
	@Override
	protected void onItemPicked(AdapterView<?> parent, View view, int position) {
		Person person = (Person) parent.getAdapter().getItem(position);
		Bundle data = new Bundle();
		data.putSerializable("extra.person", person);
		Intent intent = new Intent();
		intent.putExtras(data);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void loadData(ArrayList<?> items) {
		// A null list is swapped for an empty one, so the adapter is never handed null.
		if (items == null){
			items = new ArrayList<Person>();
		}
		adapter.setItems((ArrayList<Person>)items);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLoadable(false);
		// The adapter is created after super.onCreate, because listView is taken from the base
		// class.
		adapter = new PersonListAdapter(this);
		listView.setAdapter(adapter);
		
	}
}
