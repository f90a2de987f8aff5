/*
 * A keyword search over persons in one of two search modes. Results show in a list whose empty
 * message depends on the mode and on whether anything was typed. The mode starts as 1 when
 * AccountManager reports a logged-in account and 0 otherwise, and the filter button's type dialog
 * can change it, after which the search reruns. Tapping a result opens its details. A long press
 * opens an option menu whose entries depend on whether the person has a birthday set.
 */
package com.dorreno.ipm.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.ChoiceDialog.SingleChoiceListener;
import com.dorreno.ipm.activity.PersonDetailsActivity;
import com.dorreno.ipm.adapter.PersonSearchAdapter2;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.fragment.base.SearchListFragment;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonView;
import com.dorreno.ipm.module.account.AccountManager;
import com.dorreno.ipm.reminder.DialogHelper;
import com.dorreno.ipm.reminder.DialogHelper.BundleCallback;


import java.util.ArrayList;

public class BirthdaySearchFragment extends SearchListFragment<PersonView> {
    /**
     * Passed both to the type dialog as the current choice and to searchPersonViewList on every
     * search.
     */
    private int searchMode = AccountManager.isLoggedIn() ? 1 : 0;

    private PersonSearchAdapter2 adapter;
    /**
     * Message shown when the input is blank and there are no items; onFilterClick switches it with
     * the mode.
     */
    private int emptyTextId = R.string.list_empty_text_search_birthday;

    @Override
    protected String getTitleText() {
        return getString(R.string.search_join, getString(R.string.birthday));
    }

    @Override
    protected void onFilterClick() {
        DialogHelper.showSearchTypeDialog(activity, searchMode, new BundleCallback() {
            @Override
            public void onResult(Bundle bundle) {
                // The chosen mode arrives under "extra.type". Mode 0 keeps the birthday-specific
                // empty text and any other mode uses the generic one. refresh() then reruns the
                // search with the new mode.
                searchMode = bundle.getInt("extra.type");
                emptyTextId = searchMode == 0 ?
                        R.string.list_empty_text_search_birthday : R.string.list_empty_text_search;
                refresh();
            }
        });
    }

    @Override
    protected ArrayList<PersonView> searchItems(String key) {
        // A blank key skips the query and yields null, which showItems treats like an empty list,
        // so the mode's empty text appears.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return (ArrayList) IpmDao.getInstance().searchPersonViewList(key, searchMode);
    }

    @Override
    protected void onListItemClick(AdapterView<?> adapterView, int position) {
        // Items are PersonView instances; they are read through their Person supertype, which is
        // all the detail screen needs.
        Person person = (Person) adapterView.getAdapter().getItem(position);
        PersonDetailsActivity.start(activity, person.getPersonID());
    }

    @Override
    protected void onListItemLongClick(AdapterView<?> adapterView, int position) {
        Person person = (Person) adapterView.getAdapter().getItem(position);
        // Only a flag value of exactly 1 gets the four-entry menu with edit and delete; any other
        // value gets the three-entry menu with add.
        if (person.getHasBirthday() == 1) {
            showBirthdayOptions(person);
        } else {
            showNoBirthdayOptions(person);
        }
    }

    @Override
    protected String getHintText() {
        return "birthday";
    }

    @Override
    protected void showItems(ArrayList<PersonView> personViewList) {
        // The empty text is only changed when there is nothing to show: a blank input shows the
        // mode's message, a typed keyword with no hits shows the no-result message.
        if (personViewList == null || personViewList.size() == 0) {
            if (TextUtils.isEmpty(searchInput.getText())) {
                this.listHelper.setEmptyText(emptyTextId);
            } else {
                this.listHelper.setEmptyText(R.string.list_empty_text_no_search_result);
            }
        }
        // The adapter gets the current input text as its keyword before the new items, so both
        // match the same search.
        adapter.setKeyword(searchInput.getText().toString());
        adapter.setItems(personViewList);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRefreshParts(new int[]{3, 0});
        setFilterButtonShown(true);
        // The adapter only exists from here on, so showItems must not run before onViewCreated.
        adapter = new PersonSearchAdapter2(activity);
        this.listView.setAdapter(adapter);
    }


    /**
     * Choice indices follow the order the labels are added: 0 calls the person, 1 opens details, 2
     * edits the birthday, 3 asks to delete it.
     */
    public void showBirthdayOptions(final Person person) {
        ArrayList<Integer> arrayList = new ArrayList<Integer>();
        arrayList.add(R.string.contact_now);
        arrayList.add(R.string.view_detail);
        arrayList.add(R.string.edit_birthday);
        arrayList.add(R.string.delete_birthday);
        app.intent.DialogHelper.showSingleChoiceList(activity, R.string.selection_title, arrayList, new SingleChoiceListener() {
            @Override
            public void onChoice(int need) {
                switch (need) {
                    case 0:
                        DialogHelper.callPersonPhone(activity, person);
                        break;
                    case 1:
                        PersonDetailsActivity.start(activity, person.getPersonID());
                        break;
                    case 2:
                        DialogHelper.showBirthdayDialog(activity, person);
                        break;
                    case 3:
                        DialogHelper.showDeleteBirthdayDialog(activity, person);
                        break;
                }
            }
        });
    }

    /**
     * Same first two entries as showBirthdayOptions, with no delete entry; index 2 opens the same
     * birthday dialog, here used to add one.
     */
    public void showNoBirthdayOptions(final Person person) {
        ArrayList<Integer> arrayList = new ArrayList<Integer>();
        arrayList.add(R.string.contact_now);
        arrayList.add(R.string.view_detail);
        arrayList.add(R.string.add_birthday);
        app.intent.DialogHelper.showSingleChoiceList(activity, R.string.selection_title, arrayList, new SingleChoiceListener() {
            @Override
            public void onChoice(int need) {
                switch (need) {
                    case 0:
                        DialogHelper.callPersonPhone(activity, person);
                        break;
                    case 1:
                        PersonDetailsActivity.start(activity, person.getPersonID());
                        break;
                    case 2:
                        DialogHelper.showBirthdayDialog(activity, person);
                        break;
                }
            }
        });
    }
}
