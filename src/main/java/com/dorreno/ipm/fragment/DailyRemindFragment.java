/*
 * A list of persons due for a contact reminder within a group chosen from a GroupPickerDialog.
 * loadItems queries by group id the same way the contact group screen does: 0 means all persons,
 * Long.MAX_VALUE means ungrouped persons, and any other id means that group. It picks an
 * empty-list message from global person counts and posts the title and a "(shown/total)" subtitle.
 * Tapping or long-pressing a person opens a menu whose choices RemindOptionListener carries out.
 * The send button starts an SMS to every listed person, and the remind toggle is kept in
 * AppSettings. The menu button picks a person so a contact period can be set.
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
import com.dorreno.ipm.activity.SelectOnePersonActivity;
import com.dorreno.ipm.adapter.PersonContactListAdapter;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.fragment.base.RemindListFragment;
import com.dorreno.ipm.model.GroupView;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonView;
import com.dorreno.ipm.model.SmsHistory;
import com.dorreno.ipm.module.sms.SendSmsActivity;
import com.dorreno.ipm.reminder.DialogHelper;
import com.dorreno.ipm.reminder.GroupPickerDialog;

import app.intent.IntentHelper;

import java.util.ArrayList;
import java.util.List;

public class DailyRemindFragment extends RemindListFragment<PersonView> {
    private GroupPickerDialog groupSelector;
    private PersonContactListAdapter personAdapter;
    private GroupView currentGroup;
    /**
     * Created in onCreate; isRemindEnabled and onRemindIconClick both need it, so they must not be
     * called earlier.
     */
    private AppSettings smsHelper;

    @Override
    protected void showItems(ArrayList<PersonView> items) {
        personAdapter.setItems(items);
    }

    @Override
    protected int getTitleResId() {
        return R.string.daily_remind;
    }

    public void showRemindOptions(final Person person) {
        ArrayList<Integer> arrayList = new ArrayList<Integer>();
        arrayList.add(R.string.contact_now);
        arrayList.add(R.string.send_msg);
        arrayList.add(R.string.view_detail);
        arrayList.add(R.string.have_contacted);
        // RemindOptionListener maps each choice index to an action in this same label order.
        SingleChoiceListener listener = new RemindOptionListener(this, person);
        app.intent.DialogHelper.showSingleChoiceList(activity, R.string.selection_title,
                arrayList, listener);
    }
    @Override
    protected void onFilterClick() {
        groupSelector.show();
    }

    @Override
    protected void onSearchClick() {
        IntentHelper.startFragment(activity, PersonSearchFragment.class);
    }

    @Override
    protected void onSendClick() {
        // The adapter's items are copied into a new list. When there are none, receiverList stays
        // null and is passed on as null. The preset message is SmsHistory.tocall() followed by a
        // comma string.
        List<PersonView> items = personAdapter.getItems();
        ArrayList<PersonView> receiverList = null;
        if (items != null && items.size() > 0) {
            receiverList = new ArrayList<PersonView>();
            for (PersonView personView : items) {
                receiverList.add(personView);
            }
        }
        SendSmsActivity.startWithReceivers(activity, receiverList,
                SmsHistory.tocall() + getString(R.string.comma));
        super.onSendClick();
    }

    @Override
    public void onActivityResult(int reqCode, int result, Intent data) {
        super.onActivityResult(reqCode, result, data);

        // An OK result with request code 2 carries the picked person under "extra.person". The
        // person is looked up again by id before the contact period dialog opens.
        if (reqCode == 2 && result == Activity.RESULT_OK) {
            Person returned = (Person) data
                    .getSerializableExtra("extra.person");
            Person person = IpmDao.getInstance().findPersonById(returned.getPersonID());
            DialogHelper.showContactPeriodDialog(activity, this, person);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        smsHelper = new AppSettings(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRefreshParts(new int[]{1, 0});
        setSendButtonShown(true);
        this.groupSelector = new GroupPickerDialog(activity, new GroupPickerDialog.GroupSelectListener() {

            @Override
            public void onGroupSelected(GroupView group) {
                currentGroup = group;
                refresh();
            }

        });
        groupSelector.setSelectedGroupId(2);
        personAdapter = new PersonContactListAdapter(activity);
        this.listView.setAdapter(personAdapter);
        // The menu button opens the person picker with this fragment as the receiver of the
        // result, which onActivityResult then handles.
        this.setMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectOnePersonActivity.startFromFragment(activity,
                        DailyRemindFragment.this);
            }
        });
    }

    @Override
    protected ArrayList<PersonView> loadItems() {
        if (currentGroup == null) {
            currentGroup = IpmDao.getInstance().getAllPersonsGroup();
        }
        final ArrayList<PersonView> personList;
        final int personCount;
        if (currentGroup.getGroupID() == 0L) {
            personList = IpmDao.getInstance().getAllRemindPersons();
            personCount = IpmDao.getInstance().getPersonCount();
        } else if (currentGroup.getGroupID() == Long.MAX_VALUE) {
            personList = IpmDao.getInstance().getUngroupedPersonsWithRelations();
            personCount = IpmDao.getInstance().countUngroupedPersons();
        } else {
            personList = IpmDao.getInstance()
                    .getGroupPersonsWithRelations(currentGroup.getGroupID());
            personCount = IpmDao.getInstance().countGroupMembers(currentGroup.getGroupID());
        }

        // 0 means no message; the posted runnable then clears the empty text instead of setting a
        // resource.
        int emptyTextId = 0;

        final int personAvailable;
        // For an empty list, the message is chosen from global counts, not the selected group's.
        // If no person is in any group, the no-person-in-group text is shown. Otherwise, if no
        // grouped person has a reminder setting, the no-setting text is shown. Otherwise the
        // nothing-due text is shown. For example, 10 grouped persons with 0 reminder settings
        // gives the no-setting text.
        if (personList == null || personList.size() == 0) {
            personAvailable = 0;
            int contactPersonCount = IpmDao.getInstance().countDistinctGroupedPersons();
            if (contactPersonCount <= 0) {
                emptyTextId = R.string.list_empty_text_no_person_in_group;
            } else {
                int remindPersonCount = IpmDao.getInstance().countContactRemindPersons();
                if (remindPersonCount <= 0) {
                    emptyTextId = R.string.list_empty_text_no_person_has_setting;
                } else {
                    emptyTextId = R.string.list_empty_text_no_person_remind;
                }
            }
        } else {
            personAvailable = personList.size();
        }
        final int emptyResId = emptyTextId;
        // The empty text, title and subtitle are applied together in a runnable posted through
        // ToastHelper.post, using the final copies. For example, 3 due persons in a group of 8
        // gives "(3/8)".
        ToastHelper.post(new Runnable() {
            @Override
            public void run() {
                if (emptyResId != 0) {
                    listHelper.setEmptyText(emptyResId);
                } else {
                    listHelper.setEmptyText("");
                }
                setToolBarTitle(currentGroup.getGroupName());
                setToolBarSubtitle("(" + personAvailable + "/" + personCount + ")");
            }
        });
        return personList;
    }

    @Override
    protected void onListItemClick(AdapterView<?> adapterView, int position) {
        // A tap and a long press both open the same remind menu.
        Person person = (Person) adapterView.getAdapter().getItem(position);
        showRemindOptions(person);
    }

    @Override
    protected void onListItemLongClick(AdapterView<?> adapterView, int position) {
        PersonView person = (PersonView) adapterView.getAdapter().getItem(position);
        showRemindOptions(person);
    }

    @Override
    protected boolean isRemindEnabled() {
        // The toolbar remind icon reflects the daily-remind flag stored in AppSettings, and the
        // icon click flips it.
        return smsHelper.isDailyRemind();
    }

    @Override
    protected void onRemindIconClick() {
        smsHelper.toggleDailyRemind();
    }

    @Override
    public void onRightClick() {
        IntentHelper.startFragment(activity, ContactGroupFragment.class);
    }
}
