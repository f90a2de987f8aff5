/*
 * Searches a local list of common phone numbers and dials the one the user taps. onDataRefresh
 * runs on a background executor and loads the matches for the search text into commonNumbers, or
 * every number when the text is empty. It then posts message 0, and handleMessage hands the
 * results to the adapter with the search text highlighted. A search key can arrive in the starting
 * Intent or in a later one, and it is written into the search field.
 */
package com.dorreno.ipm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;

import com.android.IPM.R;
import com.dorreno.commonui.widget.ChoiceDialog;
import com.dorreno.commonui.widget.ListEmptyHelper;
import com.dorreno.commonui.widget.PinnedSectionListView;
import com.dorreno.ipm.activity.base.DataRefreshActivity;
import com.dorreno.ipm.adapter.CommonNumberAdapter;
import com.dorreno.ipm.model.CommonNumber;

import app.intent.DialogHelper;
import app.intent.EditTextHelper;
import app.intent.IntentHelper;
import app.task.AppExecutors;
import app.util.KeyboardUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonNumberActivity extends DataRefreshActivity {

    private EditText searchEdit;
    private PinnedSectionListView resultList;
    private CommonNumberAdapter adapter;
    private List<CommonNumber> commonNumbers;
    /**
     * False only while a refresh started by typing is in progress, so typing does not pop up the
     * loading dialog; handleMessage sets it back to true when the results arrive.
     */
    private boolean autoSearchEnabled = true;


    /**
     * The chosen index maps back into the same array, so numbers[id] is the entry the user tapped.
     */
    private void showNumberChoices(final String[] numbers) {
        DialogHelper.showStringChoice(this,
                R.string.selection_title, numbers, new ChoiceDialog.SingleChoiceListener() {
                    @Override
                    public void onChoice(int id) {
                        IntentHelper.dialPhone(CommonNumberActivity.this, numbers[id]);
                    }
                });
    }

    public static void start(Context context, String searchKey) {
        Intent starter = new Intent(context, CommonNumberActivity.class);
        // An empty key adds no extra, so the screen opens showing every number.
        if (!TextUtils.isEmpty(searchKey)) {
            starter.putExtra("extra.key", searchKey);
        }
        IntentHelper.startIntentSafely(context, starter);
    }

    /**
     * Called from both onCreate and onNewIntent; an empty or missing key leaves the field's
     * current text in place.
     */
    protected void applySearchKey(Intent starter) {
        if (starter.hasExtra("extra.key")) {
            String content = starter.getStringExtra("extra.key");
            if (!TextUtils.isEmpty(content)) {
                searchEdit.setText(content);
            }
        }
    }

    protected void initViews() {
        titleBar.setTitle(R.string.common_number);
        searchEdit = (EditText) findViewById(R.id.edit_key);
        EditTextHelper.attachTextInputCallback(searchEdit,
                new EditTextHelper.TextChangeCallback() {
                    @Override
                    public void onAction() {
                        autoSearchEnabled = false;
                        onDataRefresh();
                    }
                });
        initInputHelper(new ArrayList<EditText>() {{
            add(searchEdit);
        }}, new ArrayList<Integer>() {{
            add(0);
        }});
        resultList = (PinnedSectionListView) findViewById(R.id.list_search);
        new ListEmptyHelper(this, resultList).setEmptyText(R.string.no_common_number);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommonNumber number = (CommonNumber) parent.getAdapter().getItem(position);
                // An entry holding several numbers joined by " | " offers a choice dialog first; a
                // split that yields nothing does nothing.
                if (number.number.contains(" | ")) {
                    String[] numbers = StringUtils.splitWithSeparator(number.number, " | ");
                    if (numbers != null && numbers.length > 0) {
                        CommonNumberActivity.this.showNumberChoices(numbers);
                    }
                } else {
                    IntentHelper.dialPhone(CommonNumberActivity.this, number.number);
                }
            }
        });
        resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Remembers the first visible row so the keyboard is hidden once per row change rather
            // than on every scroll callback.
            int lastFirstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem != lastFirstVisibleItem) {
                    lastFirstVisibleItem = firstVisibleItem;
                    KeyboardUtils.hideKeyboard(CommonNumberActivity.this, searchEdit);
                }
            }
        });
        adapter = new CommonNumberAdapter(this);
        resultList.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_number;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // The highlight uses the field's text as it is when the results are shown.
                adapter.setHighlight(searchEdit.getText().toString());
                adapter.setData(commonNumbers);
                dismissLoading();
                if (!autoSearchEnabled) {
                    autoSearchEnabled = true;
                }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        applySearchKey(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        applySearchKey(intent);
    }

    @Override
    public void onPause() {
        // Hides the keyboard before the screen is left.
        KeyboardUtils.hideKeyboard(this, searchEdit);
        super.onPause();
    }

    @Override
    protected void onDataRefresh() {
        if (autoSearchEnabled) {
            showDialogWithOptions(true, null);
        }
        AppExecutors.getInstance().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        // commonNumbers is shared between this worker and handleMessage, which
                        // reads it when message 0 arrives.
                        String key = searchEdit.getText().toString();
                        if (!key.equals("")) {
                            commonNumbers = CommonNumber.select(key);
                        } else {
                            commonNumbers = CommonNumber.getAll();
                        }
                        handler.obtainMessage(0).sendToTarget();
                    }
                }, this
        );
    }
}
