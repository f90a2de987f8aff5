/*
 * Provides a form for creating or editing an SmsSignature. onCreate sets up the views and then
 * reads "extra.id", where a positive id makes a placeholder signature that holds only that id.
 * onDataRefresh reloads the full record on the background executor and posts message 1, and
 * handleMessage then fills both fields. validateInput requires a non-empty title and content
 * before performSave copies them into the signature and calls insertOrUpdate, creating a new
 * record when no id was given.
 */
package com.dorreno.ipm.module.sms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.base.TitleBar;
import com.dorreno.ipm.activity.base.EditableFormActivity;
import com.dorreno.ipm.model.SmsSignature;

import app.task.AppExecutors;
import app.intent.EditTextHelper;
import app.intent.IntentHelper;

import java.util.ArrayList;

public class SmsSignatureEditActivity extends EditableFormActivity implements TitleBar.RightClickListener {

    private EditText titleEdit;
    private EditText contentEdit;

    /**
     * Null for a new signature until it is saved; otherwise it holds only the id until
     * onDataRefresh replaces it with the loaded record.
     */
    private SmsSignature signature;

    /**
     * Creates a record when none was loaded, copies both fields into it, and persists it through
     * insertOrUpdate.
     */
    private void saveSignature() {
        if (signature == null) {
            signature = new SmsSignature();
        }
        signature.title = titleEdit.getText().toString();
        signature.content = contentEdit.getText().toString();
        signature.insertOrUpdate();
    }

    /**
     * The id travels as "extra.id"; an id of 0 or less opens the form empty, as a new signature.
     */
    public static void start(Context context, long id) {
        Intent intent = new Intent();
        intent.setClass(context, SmsSignatureEditActivity.class);
        intent.putExtra("extra.id", id);
        IntentHelper.startIntentSafely(context, intent);
    }

    @Override
    protected boolean validateInput() {
        // The title is checked before the content, so one attempt reports only the first empty
        // field.
        if (TextUtils.isEmpty(titleEdit.getText())) {
            ToastHelper.showShortToast(getString(R.string.toast_input, getString(R.string.title)));
            return false;
        }

        if (TextUtils.isEmpty(contentEdit.getText())) {
            ToastHelper.showShortToastRes(R.string.toast_content);
            return false;
        }

        return true;
    }

    @Override
    protected boolean performSave() {
        saveSignature();
        ToastHelper.showShortToast(getString(R.string.toast_saved, getString(R.string.signature)));
        return true;
    }

    protected void readIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("extra.id")) {
            long id = intent.getLongExtra("extra.id", 0);
            // The default 0 and any negative id leave signature null, so the form treats it as a
            // new record.
            if (id > 0) {
                signature = new SmsSignature();
                signature.id = id;
            }
        }
    }

    protected void initViews() {
        titleBar.setTitle(R.string.signature);
        titleEdit = (EditText) findViewById(R.id.edit_title);
        contentEdit = (EditText) findViewById(R.id.edit_content);
        titleEdit.setHint(getString(R.string.hint_input, getString(R.string.title)));
        contentEdit.setHint(getString(R.string.hint_input, getString(R.string.content)));

        EditTextHelper.attachEnterKey(titleEdit, contentEdit, null);
        EditTextHelper.makeMultiline(contentEdit);

        addWatchedFields(contentEdit);
        initInputHelper(new ArrayList<EditText>() {
            {
                add(titleEdit);
                add(contentEdit);
            }
        }, new ArrayList<Integer>() {
            {
                add(0);
                add(1);
            }
        });
    }

    protected void fillViews() {
        titleEdit.setText(signature.title);
        contentEdit.setText(signature.content);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_signature_edit;
    }

    /**
     * Message 1 comes from the onDataRefresh task once the record has been loaded.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (msg.what == 1) {
            fillViews();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        readIntent();
    }

    @Override
    public void onDataRefresh() {
        // A new record has nothing to load, so the fields stay empty.
        if (signature == null) {
            return;//new record
        }
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Only a positive id is reloaded, and message 1 then lets handleMessage fill the
                // fields.
                if (signature.id > 0) {
                    signature = SmsSignature.select(signature.id);
                }
                handler.sendEmptyMessage(1);
            }
        }, this);
    }
}
