/*
 * Handles the delete button of a contact-info dialog by removing the stored row. An entry of type
 * 1 that is in the address book and has a person also needs contact permissions; after the grant,
 * DeleteContactCallback edits the system contact. Every other entry gets the note refresh
 * broadcast, the success toast and the null callback right away. DeleteContactCallback runs those
 * same three steps after its own update.
 */
package com.dorreno.ipm.reminder;

import android.Manifest;
import android.content.Context;
import android.view.View;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.ContactInfo;
import com.dorreno.ipm.model.Person;
import com.yanzhenjie.permission.Action;

import app.permission.dialog.PermissionHelper;

import java.util.List;

final class ContactDeleteClickListener implements BaseDialog.ButtonClickListener {

    final Context context;
    final ContactInfo info;
    final Person person;
    final DialogHelper.BundleCallback callback;

    ContactDeleteClickListener(ContactInfo info, Person person, Context context, DialogHelper.BundleCallback callback) {
        this.context = context;
        this.info = info;
        this.person = person;
        this.callback = callback;
    }

    @Override
    public boolean onClick(View v) {
        // Only a positive id has a database row. An unsaved entry (id 0 or less) skips the delete
        // but still goes through the rest.
        if (info.id > 0) {
            IpmDao.getInstance().deleteContactInfo(info.id);
        }
        // Entries linked to the address book are also removed there, which needs contact permissions
        if (info.getType() == 1 && info.inAddressBook && person != null) {
            new PermissionHelper(context).requestPermissions(
                    new DeleteContactCallback(this),
                    new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            ToastHelper.showShortToastRes(R.string.toast_permission_denied);
                        }
                    },
                    Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS);
        } else {
            DialogHelper.broadcastNoteRefresh();
            ToastHelper.showShortToast(context.getString(R.string.toast_delete_success, context.getString(R.string.contactinfo)));
            if (callback != null) {
                callback.onResult(null);
            }
        }
        return true;
    }
}
