/*
 * Shows one person's relationship network: an avatar, the name, a relationship count and a list of
 * RelationshipView items. The person comes from the "extra.person" extra, and the activity
 * finishes if it is missing. The title bar's right button is registered with this activity as its
 * listener. openPersonPicker starts SelectOnePersonActivity, and the chosen person comes back in
 * onActivityResult, which builds a relationship with the current person as master and opens it
 * through NavigationHelper.createRelationship. Creating, opening and deleting a relationship all
 * end in loadRelationships, which fetches off the UI thread and then refreshes the header and list
 * on it.
 */
package com.android.IPM.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.IPM.R;
import com.android.IPM.adapter.OnRelationshipDeleteListener;
import com.android.IPM.adapter.RelationshipAdapter;
import com.android.IPM.activity.base.BaseActivity;
import com.android.IPM.data.AppDataHelper;
import com.android.IPM.model.Person;
import com.android.IPM.model.PersonView;
import com.android.IPM.model.RelationshipView;
import com.android.IPM.util.NavigationHelper;
import com.android.IPM.util.ResultCallback;
import com.android.common.base.ui.OnTitleRightClickListener;
import com.android.common.task.TaskExecutor;
import com.android.common.util.AppSession;
import com.android.common.util.AvatarUtil;
import com.android.common.util.view.ListViewHelper;

import java.util.ArrayList;

/**
 * 人脉网络
 *
 */
public class PersonRelationshipActivity  extends BaseActivity implements
		OnTitleRightClickListener{

	/**
	 * Must match the request code 3 that SelectOnePersonActivity.start passes to
	 * startActivityForResult. If the two differ, the picked person falls through the switch and no
	 * relationship is created.
	 */
	private static final int REQUEST_SELECT_PERSON = 3;
	
	public static void start(Context context,PersonView person) {
		Intent intent = new Intent();
		intent.setClass(context, PersonRelationshipActivity.class);
		Bundle b = new Bundle();
		b.putSerializable("extra.person", person);
		intent.putExtras(b);
		NavigationHelper.startActivity(context, intent);
	}
	
	PersonView person;
	

	private ListView relationshipList;
	private RelationshipAdapter adapter;
	private ImageView avatarImage;
	private TextView nameText;
	private TextView relationshipCountText;
	
	/**
	 * Also calls refreshRelationships, so a single call updates the avatar, the name, the count
	 * and the list together.
	 */
	final void refreshHeader() {
		avatarImage.setImageBitmap(AvatarUtil.loadAvatar(this, person));
		nameText.setText(person.getPersonName());
		refreshRelationships();
	}
	
	private void refreshRelationships() {
		// Expects person.getRelationships() to be non-null, because both the count and the adapter
		// read it directly.
		relationshipCountText.setText("(" + person.getRelationships().size() +")");
		adapter.setItems(person.getRelationships());
	}
	
	@Override
	protected int getLayoutResId(){
		return R.layout.activity_person_relationship;
	}
	
	protected void initViews() {
		titleBar.setTitle("人脉网络");
		titleBar.setRightButton(R.drawable.add, this);
		avatarImage = (ImageView) findViewById(R.id.image);
		nameText = (TextView) findViewById(R.id.textName);
		relationshipCountText = (TextView) findViewById(R.id.textrelationshipnum);
		relationshipList = (ListView) findViewById(R.id.list_relationship);
		ListViewHelper.setEmptyView(this, relationshipList, R.string.list_empty_text_relationship, 15, 20, 3);
		relationshipList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long idx) {
				RelationshipView relationship = (RelationshipView) parent.getAdapter().getItem(position);
				NavigationHelper.openRelationship(PersonRelationshipActivity.this, relationship,  new ResultCallback() {
						@Override
						public void onResult(Bundle result) {
							// Reloads whenever the relationship screen reports back, whatever the
							// result bundle holds.
							loadRelationships();
						}
					});
			}
		});
		adapter = new RelationshipAdapter(this, new OnRelationshipDeleteListener() {
			@Override
			public void onDelete(long targetId) {
				// Deletes by targetId synchronously on the listener's thread, then reloads the
				// full list instead of removing the single row.
				AppDataHelper.getInstance().deleteRelationship(targetId);
				loadRelationships();
			}
		});
		relationshipList.setAdapter(adapter);
	}
	
	@Override
	public void openPersonPicker() {
		SelectOnePersonActivity.start(this);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
		
		case REQUEST_SELECT_PERSON:
			// Only RESULT_OK is handled; a cancelled pick creates no relationship.
			if (resultCode == RESULT_OK){
				Person targetPerson = (Person) data.getSerializableExtra("extra.person");
				RelationshipView relationship = new RelationshipView();
				relationship.setPersonMaster(person);
				relationship.setPersonSlave(targetPerson);
				NavigationHelper.createRelationship(this, relationship,  new ResultCallback() {
					@Override
					public void onResult(Bundle result) {
						loadRelationships();
					}
				});
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		person = (PersonView) getIntent().getSerializableExtra("extra.person");
		if (person == null) {
			finish();
		} else {
			initViews();
		}
	}

	@Override
	public void loadRelationships() {
		// showProgress runs on the calling thread, and hideProgress runs later on the UI thread.
		// If the fetch returns null, the previous relationship list is kept, but the header is
		// still refreshed.
		showProgress();
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				final ArrayList<RelationshipView> personPersonlinks  = personManager.getRelationships(person);
				AppSession.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgress();
						if (personPersonlinks != null) {
							person.setRelationships(personPersonlinks);
						}
						refreshHeader();
					}
				});
			}
		},this);
	}
	

}
