/*
 * Lists the persons returned by getBirthdayPersons with a quick-scroll index and shows their count
 * in the subtitle. Adding starts SelectOnePersonActivity; onActivityResult reloads the picked
 * person from IpmDao and opens the birthday dialog for them. A tap opens person details, a long
 * press offers editing or deleting the birthday, and search opens BirthdaySearchFragment.
 */
package com.dorreno.ipm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.ChoiceDialog.SingleChoiceListener;
import com.dorreno.ipm.activity.PersonDetailsActivity;
import com.dorreno.ipm.activity.SelectOnePersonActivity;
import com.dorreno.ipm.adapter.BirthdayListAdapter;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.fragment.base.ListFragment;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.reminder.DialogHelper;

import app.intent.IntentHelper;
import app.util.TextHelper;

import java.util.ArrayList;

public class BirthdayManageFragment extends ListFragment<Person> {
    private BirthdayListAdapter adapter;

    @Override
    protected String getTitleText() {
        return getString(R.string.manage_join, getString(R.string.birthday));
    }

    @Override
    protected void onAddClicked() {
        SelectOnePersonActivity.startFromFragment(activity,this);
    }

    @Override
    protected void onSearchClicked() {
        IntentHelper.startFragment(activity, BirthdaySearchFragment.class);
    }

    @Override
    protected ArrayList<Person> loadItems() {
        // Cast to ArrayList, so getBirthdayPersons must return one.
        return (ArrayList<Person>) dataManager.getBirthdayPersons();
    }

    @Override
    protected int getQuickScrollType() {
        return 3;
    }

    @Override
    protected void onItemClicked(AdapterView<?> parent, int position) {
        Person person = (Person) parent.getAdapter().getItem(position);
        PersonDetailsActivity.start(activity, person.getPersonID());
    }

    @Override
    public String getIndicatorForPosition(int section, int pos) {
        // Takes the index letter of the person at index section; pos is not used, so section must
        // be a valid adapter position.
        return TextHelper.getIndexLetter(adapter.getItem(section).getPersonName());
    }

    @Override
    protected void onItemLongClicked(AdapterView<?> parent, int position) {
        Person person = (Person) parent.getAdapter().getItem(position);
        showItemMenu(person);
    }

    @Override
    protected void showItems(ArrayList<Person> items) {
        adapter.setItems(items);
        // A null list shows count 0.
        setToolBarSubtitle("(" + (items == null ? 0 : items.size()) + ")");
    }

    /**
     * The case numbers match the order of the two entries added: 0 edits the birthday, 1 deletes
     * it.
     */
    public void showItemMenu(final Person person) {
        ArrayList<Integer> selections = new ArrayList<>();
        selections.add(R.string.edit_birthday);
        selections.add(R.string.delete_birthday);
        app.intent.DialogHelper.showSingleChoiceList(activity, R.string.selection_title, selections, new SingleChoiceListener() {
            @Override
            public void onChoice(int which) {
                switch (which) {
                    case 0:
                        DialogHelper.showBirthdayDialog(activity, person);
                        break;
                    case 1:
                        DialogHelper.showDeleteBirthdayDialog(activity, person);
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 is handled, and it expects an "extra.person" Serializable in data.
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    Person person = (Person) data.getSerializableExtra("extra.person");
                    IpmDao ipmDao = IpmDao.getInstance();
                    // Re-reads the person by id, so the dialog gets the stored record rather than
                    // the copy deserialized from the intent.
                    person = ipmDao.getPersonById(person.getPersonID());
                    DialogHelper.showBirthdayDialog(activity, person);
                }
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRefreshParts(new int[]{3,0});

        listHelper.setEmptyText(R.string.list_empty_text_no_birthday_set);
        adapter = new BirthdayListAdapter(activity);
        listView.setAdapter(adapter);
        // Hands the fragment's quickScroll to the adapter once it is attached to the list.
        adapter.setQuickScroll(quickScroll);
    }
}
