/*
 * Single-choice person picker built on SelectPersonActivity2. Tapping a row returns that person
 * under "extra.person" with RESULT_OK and finishes. start and startFromFragment use request code
 * 2, which is what PersonRelationshipActivity.onActivityResult checks for.
 */
package com.dorreno.ipm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.dorreno.ipm.activity.base.SelectPersonActivity2;
import com.dorreno.ipm.adapter.PersonListAdapter2;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonView;

import java.util.ArrayList;

/**选择一个联系人*/
public class SelectOnePersonActivity extends SelectPersonActivity2 {

    private PersonListAdapter2 adapter;

    public static void start(Activity activity) {
        startForResult(activity, 2);
    }

    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, SelectOnePersonActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startFromFragment(Context context, Fragment fragment) {
        startFromFragmentForResult(context, fragment, 2);
    }

    public static void startFromFragmentForResult(Context context, Fragment fragment, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, SelectOnePersonActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The confirm button is hidden because a single tap already returns the result.
        setConfirmVisible(false);

        adapter = new PersonListAdapter2(this);
        listView.setAdapter(adapter);

        quickScroll.init(listView, adapter, 1, 3);
        adapter.setQuickScroll(quickScroll);
    }

    @Override
    protected void onItemSelected(AdapterView<?> parent, View view, int position) {
        Person model = (Person) parent.getAdapter().getItem(position);

        Bundle bundle = new Bundle();
        // The person is stored as a serializable, matching the getSerializableExtra read in the
        // caller.
        bundle.putSerializable("extra.person", model);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onPersonsLoaded(ArrayList<PersonView> items) {
        // A null result is swapped for an empty list, so the adapter always receives a list.
        ArrayList<PersonView> data = items == null ? new ArrayList<PersonView>() : items;
        // The keyword is set before the items so that they are shown against the current search
        // text.
        adapter.setKeyword(keyword);
        adapter.setItems(data);
    }
}
