/*
 * A list for managing contact periods, showing the persons of one group picked from a
 * GroupPickerDialog. loadItems chooses its DAO queries by group id: 0 lists all persons to remind,
 * Long.MAX_VALUE lists ungrouped persons, and any other id lists that group's members. It also
 * posts a toolbar title with the group name and a "(shown/total)" subtitle. The add button picks a
 * person through SelectOnePersonActivity, and an OK result with request code 2 opens the contact
 * period dialog for that person. A long press offers details, period and group editing.
 */
package com.dorreno.ipm.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.widget.ChoiceDialog.SingleChoiceListener;
import com.dorreno.ipm.activity.PersonDetailsActivity;
import com.dorreno.ipm.activity.SelectOnePersonActivity;
import com.dorreno.ipm.adapter.PersonContactListAdapter;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.fragment.base.ListFragment;
import com.dorreno.ipm.model.GroupView;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonView;
import com.dorreno.ipm.reminder.DialogHelper;
import com.dorreno.ipm.reminder.GroupPickerDialog;

import app.intent.IntentHelper;
import app.util.TextHelper;

import java.util.ArrayList;

public class ContactGroupFragment extends ListFragment<PersonView> {
    private GroupPickerDialog groupSelector;
    /**
     * Null until the first loadItems, which falls back to the all-persons group; later set by the
     * picker before each refresh.
     */
    private GroupView currentGroup;
    private PersonContactListAdapter personAdapter;

    @Override
    protected String getTitleText() {
        return getString(R.string.manage_join,  getString(R.string.contact_period));
    }

    @Override
    protected void onAddClicked() {
        SelectOnePersonActivity.startFromFragment(activity, this);
    }

    @Override
    protected void onFilterClicked() {
        groupSelector.show();
    }

    @Override
    protected void onSearchClicked() {
        IntentHelper.startFragment(activity, PersonSearchFragment.class);
    }

    @Override
    protected ArrayList<PersonView> loadItems() {
        if (currentGroup == null) {
            currentGroup = IpmDao.getInstance().getAllPersonsGroup();
        }
        final ArrayList<PersonView> items;
        final int count;
        // Group id 0 and Long.MAX_VALUE are treated as the all-persons and ungrouped selections;
        // every other id is a real group.
        if (currentGroup.getGroupID() == 0L) {
            items = IpmDao.getInstance().getPersonsToRemind();
            count = IpmDao.getInstance().getPersonCount();
        } else if (currentGroup.getGroupID() == Long.MAX_VALUE) {
            items = IpmDao.getInstance().listUngroupedContactPersons();
            count = IpmDao.getInstance().countUngroupedPersons();
        } else {
            items = IpmDao.getInstance().listRemindPersonsByGroup(currentGroup.getGroupID());
            count = IpmDao.getInstance().countGroupMembers(currentGroup.getGroupID());
        }
        // The title and subtitle are set through ToastHelper.post rather than directly, using the
        // final copies of the items and count. For example, 5 listed persons out of 12 gives the
        // subtitle "(5/12)".
        ToastHelper.post(new Runnable() {
            @Override
            public void run() {
                setToolBarTitle(currentGroup.getGroupName());
                setToolBarSubtitle("(" + items.size() + "/" + count + ")");
            }
        });

        return items;
    }

    @Override
    protected int getQuickScrollType() {
        return 3;
    }

    @Override
    protected void onItemClicked(AdapterView<?> parent, int position) {
        Person person = (PersonView) parent.getAdapter().getItem(position);
        PersonDetailsActivity.start(activity, person.getPersonID());
    }

    @Override
    public String getIndicatorForPosition(int from, int end) {
        // The quick-scroll letter comes from the name of the first person in the range; end is not
        // used.
        Person person = personAdapter.getItem(from);
        return TextHelper.getIndexLetter(person.getPersonName());
    }

    @Override
    protected void onItemLongClicked(AdapterView<?> parent, int position) {
        Person person = (PersonView) parent.getAdapter().getItem(position);
        showPersonOptions(person);
    }

    @Override
    protected void showItems(ArrayList<PersonView> personViewList) {
        personAdapter.setItems(personViewList);
    }

    @Override
    public void onActivityResult(int reqCode, int result, Intent data) {
        super.onActivityResult(reqCode, result, data);
        // On request code 2 with RESULT_OK, the picked person is read from "extra.person" and
        // looked up again by id, so the dialog gets the stored record rather than the passed copy.
        if (reqCode == 2 && result == Activity.RESULT_OK) {
            Person returned = (Person) data.getSerializableExtra("extra.person");
            Person person = IpmDao.getInstance().findPersonById(returned.getPersonID());
            DialogHelper.showContactPeriodDialog(activity, this, person);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRefreshParts(new int[]{1, 0});
        setFilterVisible(true);
        // Picking a group replaces currentGroup and refresh() reloads the list through loadItems.
        groupSelector = new GroupPickerDialog(activity, new GroupPickerDialog.GroupSelectListener() {
            @Override
            public void onGroupSelected(GroupView v) {
                currentGroup = v;
                refresh();
            }

        });
        groupSelector.setSelectedGroupId(1);
        this.listHelper.setEmptyText(R.string.list_empty_text_no_period_set);
        // The adapter is created and attached here, so showItems and getIndicatorForPosition rely
        // on onViewCreated having run.
        personAdapter = new PersonContactListAdapter(activity);
        this.listView.setAdapter(personAdapter);
        personAdapter.setQuickScroll(quickScroll);
    }

    /**
     * Choice indices follow the label order: 0 opens details, 1 sets the contact period, 2 edits
     * the person's groups; both dialogs get this fragment as their host.
     */
    public void showPersonOptions(final Person person) {
        ArrayList<Integer> arrayList = new ArrayList<Integer>();
        arrayList.add(R.string.view_detail);
        arrayList.add(R.string.set_period);
        arrayList.add(R.string.edit_group);
        app.intent.DialogHelper.showSingleChoiceList(activity, R.string.selection_title, arrayList, new SingleChoiceListener() {
            @Override
            public void onChoice(int need) {
                switch (need) {
                    case 0:
                        PersonDetailsActivity.start(activity, person.getPersonID());
                        break;
                    case 1:
                        DialogHelper.showContactPeriodDialog(activity, ContactGroupFragment.this, person);
                        break;
                    case 2:
                        DialogHelper.showGroupSelectDialog(activity, ContactGroupFragment.this, person);
                        break;
                }
            }
        });
    }
}
