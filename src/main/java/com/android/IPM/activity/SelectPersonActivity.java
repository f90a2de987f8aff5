/*
 * Lets the user tick several persons and returns the whole selection. The caller's current
 * selection comes in under "extra.list_selected_persons", with request code 2, and falls back to
 * an empty list if absent. Tapping a row toggles that row's checkbox. The adapter is given
 * selectedPersons, and its OnDataChangedListener calls updateConfirmButton, which shows the count
 * of selectedPersons. saveSelection puts selectedPersons back under the same key with RESULT_OK.
 */
package com.android.IPM.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.IPM.adapter.OnDataChangedListener;
import com.android.IPM.adapter.PersonCheckAdapter;
import com.android.IPM.adapter.PersonItemHolder;
import com.android.IPM.activity.base.PersonListActivity;
import com.android.IPM.model.Person;
import com.android.IPM.util.NavigationHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择多个人员
 * 
 */
public class SelectPersonActivity extends PersonListActivity{

	/**
	 * The List is cast to ArrayList before it goes into the bundle, so callers must pass an
	 * ArrayList or null.
	 */
	public static void start(Activity activity, List<Person> selectedPersons) {
		Intent intent = new Intent();
		intent.setClass(activity, SelectPersonActivity.class);
		Bundle data = new Bundle();
		data.putSerializable("extra.list_selected_persons", (ArrayList<? extends java.io.Serializable>) selectedPersons);
		intent.putExtras(data);
		NavigationHelper.startActivityForResult(activity, intent, 2);
	}
	
	private PersonCheckAdapter adapter;
	private ArrayList<Person> selectedPersons;
	
	@Override
	protected void onItemPicked(AdapterView<?> parent, View view, int position) {
		// Relies on each row's tag being a PersonItemHolder. Tapping a row toggles its checkbox
		// instead of returning at once.
		final PersonItemHolder holder = (PersonItemHolder) view.getTag();
		holder.checkBox.toggle();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void loadData(ArrayList<?> items) {
		if (items == null){
			items = new ArrayList<Person>();
		}
		// The adapter is given the selection before the items, so the rows can show which persons
		// are already ticked.
		adapter.setSelectedPersons(selectedPersons);
		adapter.setItems((ArrayList<Person>)items);
	}
	
	public void updateConfirmButton() {
		// With nothing selected the button reads "确定"; with three selected it reads "确定(3)".
		if (selectedPersons.size() == 0){
			confirmButton.setText("确定");
		}else{
			confirmButton.setText("确定(" + selectedPersons.size() + ")");
		}
	}
	
	@Override
	protected void saveSelection() {
		Bundle data = new Bundle();
		data.putSerializable("extra.list_selected_persons", selectedPersons);
		Intent intent = new Intent();
		intent.putExtras(data);
		// Sets only the result and does not finish the activity.
		setResult(RESULT_OK, intent);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The selection is read and defaulted to an empty list before super.onCreate, so any
		// base-class code reached from there already sees a non-null list.
		this.selectedPersons = (ArrayList<Person>) getIntent().getSerializableExtra("extra.list_selected_persons");
		if (this.selectedPersons == null){
			this.selectedPersons = new ArrayList<Person>();
		}
		super.onCreate(savedInstanceState);
		adapter = new PersonCheckAdapter(this);
		adapter.setOnDataChangedListener(new OnDataChangedListener() {
			@Override
			public void onDataChanged() {
				updateConfirmButton();
			}
		});
		listView.setAdapter(adapter);
		
	}
}
