/*
 * Runs once contact permissions are granted for a delete. It removes the deleted entry's value
 * from the person's key data and writes the remaining phones to the system contact. It then
 * refreshes notes, toasts success and calls the dialog callback with null, the same way
 * ContactDeleteClickListener does for entries outside the address book.
 */
package com.dorreno.ipm.reminder;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.yanzhenjie.permission.Action;

import app.util.ContactsHelper;
import app.util.KeyDataUtils;

import java.util.ArrayList;
import java.util.List;

class DeleteContactCallback implements Action<List<String>> {

    final ContactDeleteClickListener clickListener;

    DeleteContactCallback(ContactDeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onAction(List<String> data) {
        ArrayList<String> phones = KeyDataUtils
                .removeValue(clickListener.person.getKeyDatas(), clickListener.info.getValue1());
        ContactsHelper.updateContact(clickListener.context, clickListener.person.getContactID(),
                null, phones, null);

        DialogHelper.broadcastNoteRefresh();
        ToastHelper.showShortToast(clickListener.context.getString(R.string.toast_delete_success, clickListener.context.getString(R.string.contactinfo)));
        if (clickListener.callback != null) {
            clickListener.callback.onResult(null);
        }
    }
}
