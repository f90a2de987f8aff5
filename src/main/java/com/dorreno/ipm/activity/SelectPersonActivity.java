/*
 * Multi-choice person picker preloaded with already selected ids. Tapping a row toggles its
 * checkbox, and the confirm button label shows how many are selected. On confirm the result holds
 * the full selection plus the added and deleted ids compared with the starting set, computed by
 * ListDiffUtils. startWithIds launches it with request code 1.
 */
package com.dorreno.ipm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.android.IPM.R;
import com.dorreno.ipm.activity.base.SelectPersonActivity2;
import com.dorreno.ipm.adapter.PersonSelectAdapter;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonView;

import app.common.core.util.ListDiffUtils;
import app.intent.IntentHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**选择联系人*/
public class SelectPersonActivity extends SelectPersonActivity2 {
    /**
     * The current selection. initialIds is a copy taken in onCreate that serves as the baseline
     * for the diff on confirm.
     */
    private ArrayList<String> selectedIds;
    private ArrayList<String> initialIds;
    private PersonSelectAdapter adapter;

    /**
     * A null list adds no extra, so the picker starts with nothing selected. A non-null list must
     * be an ArrayList because it is cast.
     */
    public static void startWithIds(Activity activity, Fragment fragment, List<String> selectedIds) {
        Intent intent = new Intent();
        intent.setClass(activity, SelectPersonActivity.class);

        if (selectedIds != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra.list_selected_persons", (ArrayList<String>) selectedIds);
            intent.putExtras(bundle);
        }

        IntentHelper.startFragmentIntentForResult(activity, fragment, intent, 1);
    }

    /**
     * Converts persons to their ids and skips null entries; a null list is passed on as null ids.
     */
    public static void startWithPersonsFragment(Activity activity, Fragment fragment, List< ? extends Person> selectedPersons) {
        List<String> selectedIds = null;
        if (selectedPersons != null) {
            selectedIds = new ArrayList<String>();
            for (Person person : selectedPersons) {
                if (person != null) {
                    selectedIds.add(person.getPersonID());
                }
            }
        }

        startWithIds(activity, fragment, selectedIds);
    }

    public static void startWithPersons(Activity activity, List< ? extends Person> selectedPersons) {
        startWithPersonsFragment(activity, null, selectedPersons);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so selectedIds and initialIds exist before any base-class
        // setup runs.
        Serializable serializable = getIntent().getSerializableExtra("extra.list_selected_persons");
        selectedIds = serializable != null ? (ArrayList<String>) serializable : new ArrayList<String>();
        // A separate copy, so toggling selections does not move the baseline used by onConfirm.
        initialIds = new ArrayList<String>(selectedIds);

        super.onCreate(savedInstanceState);

        adapter = new PersonSelectAdapter(this);
        adapter.setOnSelectionChangedListener(() -> onSelectionChanged());
        listView.setAdapter(adapter);

        quickScroll.init(listView, adapter, 1, 3);
        adapter.setQuickScroll(quickScroll);
    }

    private void onSelectionChanged() {
        updateTitle();
    }

    @Override
    protected void onConfirm() {
        // calculate the difference of two groups
        Hashtable ht = ListDiffUtils.diff(selectedIds, initialIds);
        // The diff returns a Hashtable whose "0" entry is read as the added ids and "1" as the
        // deleted ids.
        ArrayList<String> added = (ArrayList<String>) ht.get("0");
        ArrayList<String> deleted = (ArrayList<String>) ht.get("1");

        Bundle bundle = new Bundle();
        bundle.putSerializable("extra.list_selected_persons", selectedIds);
        bundle.putSerializable("extra.add", added);
        bundle.putSerializable("extra.delete", deleted);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        this.setResult(RESULT_OK, intent);
    }

    @Override
    protected void onItemSelected(AdapterView<?> parent, View view, int position) {
        // Selection is changed through the row's checkbox held in the view tag.
        PersonSelectAdapter.SelectPersonHolder holder = (PersonSelectAdapter.SelectPersonHolder) view.getTag();
        holder.checkBox.toggle();
    }

    @Override
    protected void onPersonsLoaded(ArrayList<PersonView> items) {
        ArrayList<PersonView> data = items == null ? new ArrayList<PersonView>() : items;
        adapter.setKeyword(keyword);
        // The adapter is given the current selection before the items, so rows can show their
        // checked state.
        adapter.setSelectedIds(selectedIds);
        adapter.setItems(data);
        updateTitle();
    }

    public void updateTitle() {
        // With nothing selected the button shows the plain OK label; with 3 selected it shows that
        // label followed by "(3)".
        if (selectedIds.size() == 0) {
            confirmButton.setText(R.string.ok);
        } else {
            confirmButton.setText(getString(R.string.ok) + "(" + selectedIds.size() + ")");
        }
    }
}
