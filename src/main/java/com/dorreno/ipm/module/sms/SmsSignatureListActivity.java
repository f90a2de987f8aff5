/*
 * Shows all saved signatures in a list. The title bar's add button and the clickable empty-list
 * text both open the edit screen, while a row tap opens the detail screen for that item's id.
 * onDataRefresh shows a loading dialog and reads SmsSignature.getAll on the background executor,
 * then posts message 1, which dismisses the dialog and gives the list to the adapter.
 * shouldRefreshOnResume returns true whatever isOnCreate is.
 */
package com.dorreno.ipm.module.sms;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.IPM.R;
import com.dorreno.commonui.base.TitleBar;
import com.dorreno.commonui.widget.ListEmptyHelper;
import com.dorreno.ipm.activity.base.DataRefreshActivity;
import com.dorreno.ipm.model.SmsSignature;

import app.task.AppExecutors;
import app.intent.IntentHelper;

import java.util.List;

public class SmsSignatureListActivity extends DataRefreshActivity implements TitleBar.RightClickListener {

    /**
     * Written by the background task and read in handleMessage after message 1 arrives.
     */
    private List<SmsSignature> signatures;
    private SmsSignatureAdapter adapter;

    protected void initViews() {
        titleBar.setTitle(R.string.signature);
        titleBar.setRightButton(R.drawable.add, this);

        ListView list = (ListView) findViewById(R.id.list);
        // The helper shows the no-data text for an empty list, and tapping that text opens the
        // edit screen for a new signature.
        ListEmptyHelper helper = new ListEmptyHelper(this, list);
        helper.setEmptyText(R.string.list_empty_text_nodata);
        helper.setTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.startClassActivity(SmsSignatureListActivity.this, SmsSignatureEditActivity.class);
            }
        });

        adapter = new SmsSignatureAdapter(this);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter by position, and its id selects the record the
                // detail screen opens.
                SmsSignature item = (SmsSignature) parent.getAdapter().getItem(position);
                SmsSignatureDetailActivity.start(SmsSignatureListActivity.this, item.id);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        // Message 1 means the background load has finished, so the dialog is closed and the
        // adapter gets the new list.
        if (msg.what == 1) {
            dismissLoading();
            adapter.setItems(signatures);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected boolean shouldRefreshOnResume(boolean isOnCreate) {
        return true;
    }

    public void onRightClick() {
        IntentHelper.startClassActivity(this, SmsSignatureEditActivity.class);
    }

    @Override
    public void onDataRefresh() {
        // The loading dialog opens before the background read and is closed in handleMessage.
        showDialogWithOptions(true, null);

        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                signatures = SmsSignature.getAll();
                handler.sendEmptyMessage(1);
            }
        }, this);
    }
}
