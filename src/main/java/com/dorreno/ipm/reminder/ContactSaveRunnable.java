/*
 * Saves an edited contact info off the UI thread. It updates an existing row or inserts a new one,
 * shows a toast, and may rewrite the person's phone list in the system address book. If a callback
 * is set, it then posts a SaveDoneRunnable to the UI thread. The flags come from
 * ContactSaveClickListener, which computed them before applying the edits.
 */
package com.dorreno.ipm.reminder;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.ipm.dao.IpmDao;

import app.util.ContactsHelper;
import app.util.KeyDataUtils;

import java.util.ArrayList;

class ContactSaveRunnable implements Runnable {

    final ContactSaveClickListener clickListener;
    final boolean isContactType;
    final boolean syncChecked;
    final boolean value1Changed;
    final String oldValue1;
    final String newValue1;

    ContactSaveRunnable(ContactSaveClickListener view, boolean isContactType, boolean syncChecked, boolean value1Changed, String oldValue1, String newValue1) {
        this.clickListener = view;
        this.isContactType = isContactType;
        this.syncChecked = syncChecked;
        this.value1Changed = value1Changed;
        this.oldValue1 = oldValue1;
        this.newValue1 = newValue1;
    }

    @Override
    public void run() {
        String msg;
        // A positive id means the row exists, so it is updated. Otherwise the row is inserted, and
        // the toast says "edited" instead of "new" when the entry syncs to the address book.
        if (clickListener.info.id > 0) {
            IpmDao.getInstance().updateContactInfo(clickListener.info);
            msg = clickListener.context.getString(R.string.toast_edit_success, clickListener.context.getString(R.string.contactinfo));
        } else {
            IpmDao.getInstance().saveContactInfo(clickListener.info);
            if (isContactType && clickListener.info.inAddressBook && syncChecked) {
                msg = clickListener.context.getString(R.string.toast_edit_success, clickListener.context.getString(R.string.contactinfo));
            } else {
                msg = clickListener.context.getString(R.string.toast_new_success, clickListener.context.getString(R.string.contactinfo));
            }
        }
        ToastHelper.showShortToast(msg);
        // Write the changed value back to the system address book
        if (isContactType && syncChecked && (value1Changed || !clickListener.info.inAddressBook)) {
            if (clickListener.person != null) {
                ArrayList<String> phones = KeyDataUtils.replaceValue(clickListener.person.getKeyDatas(), oldValue1, newValue1);
                ContactsHelper.updateContact(clickListener.context, clickListener.person.getContactID(),
                        null, phones, null);
            }
        }
        if (clickListener.callback != null) {
            ToastHelper.runOnUiThread(new SaveDoneRunnable(this));
        }
    }
}
