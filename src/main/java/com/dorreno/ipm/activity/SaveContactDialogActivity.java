/*
 * Confirm-style dialog activity that offers to save a phone number, given under "KEY_NUM", either
 * as a new contact (positive button) or into an existing contact (negative button). Both actions
 * hand off to IntentHelper with an empty name.
 */
package com.dorreno.ipm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.IPM.R;

import app.ui.base.BaseConfirmActivity;
import app.intent.IntentHelper;

public class SaveContactDialogActivity extends BaseConfirmActivity {
    private String number;

    /**
     * An empty or null number starts nothing. FLAG_ACTIVITY_NEW_TASK lets the given context be
     * something other than an activity.
     */
    public static void start(Context context, String number) {
        if (TextUtils.isEmpty(number)) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, SaveContactDialogActivity.class);
        intent.putExtra("KEY_NUM", number);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.common_window_foot_three_button;
    }

    @Override
    protected int getTitleId() {
        return R.string.window_msg_new_number_save;
    }

    @Override
    protected int getPositiveTextId() {
        return R.string.save_as_new;
    }

    @Override
    protected boolean onPositiveClicked() {
        // The name is left empty, so only the number is prefilled.
        IntentHelper.insertContact(this, "", number);
        return true;
    }

    @Override
    protected int getNegativeTextId() {
        return R.string.save_to_exist;
    }

    @Override
    protected boolean onNegativeClicked() {
        // Uses the insert-or-edit flow so the number can be added to a contact that already
        // exists.
        IntentHelper.insertOrEditContact(this, "", number);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        number = getIntent().getStringExtra("KEY_NUM");
    }
}
