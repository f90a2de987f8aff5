/*
 * Handles the save button of a contact-info edit dialog. It copies the dialog fields into the
 * ContactInfo on the UI thread and records what changed. It then passes the database and
 * address-book work to a ContactSaveRunnable run through AppExecutors. That runnable reads this
 * listener's info, context, person and callback fields directly.
 */
package com.dorreno.ipm.reminder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.ipm.model.ContactInfo;
import com.dorreno.ipm.model.Person;

import app.task.AppExecutors;

final class ContactSaveClickListener implements BaseDialog.ButtonClickListener {

    final Context context;
    final ContactInfo info;
    final CheckBox checkBox;
    final EditText value1Edit;
    final EditText value2Edit;
    final EditText value3Edit;
    final EditText remarkEdit;
    final Person person;
    final DialogHelper.BundleCallback callback;

    ContactSaveClickListener(ContactInfo info, CheckBox checkBox, EditText value1Edit, EditText value2Edit, EditText value3Edit, EditText remarkEdit, Context context, Person person, DialogHelper.BundleCallback callback) {
        this.context = context;
        this.info = info;
        this.checkBox = checkBox;
        this.value1Edit = value1Edit;
        this.value2Edit = value2Edit;
        this.value3Edit = value3Edit;
        this.remarkEdit = remarkEdit;
        this.person = person;
        this.callback = callback;
    }

    @Override
    public boolean onClick(View v) {
        // The old value is read before setValue1 overwrites it. ContactSaveRunnable needs it to
        // find and replace the old number in the person's key data.
        String oldValue1 = info.getValue1();
        // A hidden checkbox counts as unchecked, so a leftover checked state never triggers an
        // address-book sync.
        boolean syncChecked = checkBox.getVisibility() == View.VISIBLE && checkBox.isChecked();
        boolean isContactType = info.getType() == 1;
        String newValue1 = value1Edit.getText().toString();
        boolean value1Changed = !newValue1.equals(oldValue1);
        info.setValue1(newValue1);
        // Hidden second and third fields leave the existing values as they are instead of clearing
        // them.
        if (value2Edit.getVisibility() == View.VISIBLE) {
            info.setValue2(value2Edit.getText().toString());
        }
        if (value3Edit.getVisibility() == View.VISIBLE) {
            info.setValue3(value3Edit.getText().toString());
        }
        info.setRemark(remarkEdit.getText().toString());

        AppExecutors.getInstance().execute(
                new ContactSaveRunnable(this, isContactType, syncChecked,
                        value1Changed, oldValue1, newValue1),
                context);
        return true;
    }
}
