/*
 * Carries out one choice from DailyRemindFragment's remind menu for a single person. The indices
 * follow the menu's label order: 0 calls the person, 1 opens an SMS screen with only this person
 * and no preset text, 2 opens details. Choice 3 records a contact by opening the history edit
 * dialog for a new ContactHistory. The fragment and person fields are read later by
 * ContactHistoryCallback.
 */
package com.dorreno.ipm.fragment;

import com.dorreno.commonui.widget.ChoiceDialog.SingleChoiceListener;
import com.dorreno.ipm.activity.PersonDetailsActivity;
import com.dorreno.ipm.model.ContactHistory;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.module.sms.SendSmsActivity;
import com.dorreno.ipm.reminder.DialogHelper;

import java.util.ArrayList;

class RemindOptionListener implements SingleChoiceListener {
    final DailyRemindFragment fragment;
    final Person person;

    RemindOptionListener(DailyRemindFragment fragment, Person person) {
        this.fragment = fragment;
        this.person = person;
    }

    @Override
    public void onChoice(int need) {
        switch (need) {
            case 0:
                DialogHelper.callPersonPhone(fragment.getActivity(), person);
                break;
            case 1:
                ArrayList<Person> receiverList = new ArrayList<>();
                receiverList.add(person);
                SendSmsActivity.startWithReceivers(fragment.getActivity(), receiverList, null);
                break;
            case 2:
                PersonDetailsActivity.start(fragment.getActivity(),
                        person.getPersonID());
                break;
            case 3:
                // The new history is stamped with the person's id and the current time before
                // editing. The same object goes to the dialog and the callback, so the memo step
                // works on this record.
                final ContactHistory history = new ContactHistory();
                history.pid = person.getPersonID();
                history.time = System.currentTimeMillis();
                DialogHelper.showEditHistoryDialog(fragment.getActivity(),
                        person.getPersonName(), history,
                        new ContactHistoryCallback(this, history));
                break;
        }
    }
}
