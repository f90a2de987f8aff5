/*
 * Base search screen: text typed in the search box, the empty-list search box, or an initial
 * keyword argument all lead to refresh(). refresh() trims the input and runs the subclass's
 * searchItems on a worker thread. A message with code 100 then returns the results to the handler
 * thread for showItems. A one-shot showLoading flag skips the loading dialog for searches
 * triggered while typing and is restored after the results arrive. Item clicks record the current
 * keyword, and scrolling or pausing hides the keyboard.
 */
package com.dorreno.ipm.fragment.base;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.widget.ListEmptyHelper;

import app.task.AppExecutors;
import app.util.KeyboardUtils;
import app.intent.EditTextHelper;

import java.util.ArrayList;

public abstract class SearchListFragment<T> extends RefreshFragment {
    protected ListEmptyHelper listHelper;
    protected View filterButton;
    protected EditText searchInput;
    protected ListView listView;

    /**
     * Seeded from the "extra.key" argument, then replaced with the trimmed input on every refresh.
     * It is the value recorded when an item is clicked.
     */
    protected String keyword;
    private ArrayList<T> items;
    /**
     * Cleared just before a typing-triggered refresh so no dialog appears, and set back to true
     * once results are shown.
     */
    private boolean showLoading = true;


    /**
     * Called on a worker thread with the trimmed input, which may be an empty string.
     */
    protected abstract ArrayList<T> searchItems(String keyword);

    protected abstract void showItems(ArrayList<T> items);

    protected abstract void onListItemClick(AdapterView<?> adapter, int position);

    protected abstract void onListItemLongClick(AdapterView<?> adapter, int position);

    protected abstract String getHintText();

    protected abstract void onFilterClick();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_search, container, false);

        searchInput = (EditText) findRootViewById(R.id.edit_key);
        EditTextHelper.bindClearButton(searchInput, findRootViewById(R.id.close));
        EditTextHelper.attachTextInputCallback(searchInput, new EditTextHelper.TextChangeCallback() {
            @Override
            public void onAction() {
                // This flag must be set before the call, since refresh reads it
                // immediately.
                showLoading = false;
                refresh();
            }
        });

        createDialogHelper(new ArrayList<EditText>() {
            {
                add(searchInput);
            }
        }, new ArrayList<Integer>() {
            {
                add(0);
            }
        });

        listView = (ListView) findRootViewById(R.id.list_search);
        listHelper = new ListEmptyHelper(activity, listView);
        // A search from the empty-list box runs with the loading dialog, because showLoading is
        // only cleared by the typing callback.
        listHelper.bindSearchBox(searchInput, getHintText(), new ListEmptyHelper.OnSearchListener() {
            @Override
            public void onSearch() {
                refresh();
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                onListItemClick(adapter, position);
                // The keyword is recorded only once a result is actually opened, not on every
                // search.
                listHelper.recordKeyword(keyword);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
                onListItemLongClick(adapter, position);
                listHelper.recordKeyword(keyword);
                return true;
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Last first-visible index seen. The keyboard is hidden only when this index changes,
            // not on every onScroll call.
            int firstVisible = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //限制法
                if (firstVisibleItem != firstVisible) {
                    firstVisible = firstVisibleItem;
                    KeyboardUtils.hideKeyboard(activity, searchInput);
                }
            }
        });

        filterButton = findRootViewById(R.id.btn_filter);
        // Hidden by default; subclasses with filter options call setFilterButtonShown(true).
        setFilterButtonShown(false);

        readKeywordArgument();
        // With no initial keyword, the keyboard opens after 200 ms; otherwise the keyword is
        // placed in the input field.
        if (TextUtils.isEmpty(keyword)) {
            ToastHelper.postDelayed(new Runnable() {

                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(activity, searchInput);
                }
            }, 200);
        } else {
            searchInput.setText(keyword);
        }

        return rootView;
    }


    private void readKeywordArgument() {
        Bundle args = getArguments();
        if (args != null) {
            keyword = args.getString("extra.key");
        }
    }

    // 关闭键盘
    @Override
    public void onPause() {
        // The keyboard is hidden before the superclass pause runs, while the activity and input
        // are still in place.
        KeyboardUtils.hideKeyboard(activity, searchInput);
        super.onPause();
    }

    @Override
    protected boolean shouldRefreshOnResume(boolean sonActivityDone) {
        // Always reruns the current search when the fragment resumes.
        return true;
    }

    @Override
    public void refresh() {
        // Read on the UI thread before the worker starts, so the worker uses this value even if
        // typing continues.
        keyword = searchInput.getText().toString().trim();
        if (showLoading) {
            showDialogWithOptions(true, null);
        }

        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The field is shared with onMessage. A later search that finishes first can be
                // overwritten by an earlier one that finishes later.
                items = searchItems(keyword);
                handler.obtainMessage(100).sendToTarget();
            }
        }, this);
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        if (100 == msg.what) {
            onResultLoaded(items);
            dismissLoading();
        }
    }

    private void onResultLoaded(ArrayList<T> items) {
        showItems(items);
        // Restores the dialog for the next refresh after a typing-triggered search has completed.
        if (!showLoading) showLoading = true;
    }

    protected void setFilterButtonShown(boolean toShow) {
        filterButton.setVisibility(toShow ? View.VISIBLE : View.GONE);
        // Passing null when hidden removes the listener, so the button cannot call onFilterClick.
        filterButton.setOnClickListener(toShow ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFilterClick();
            }
        } : null);
    }

    protected void setConditionText(String text) {
        ((TextView) findRootViewById(R.id.condition)).setText(text);
    }

    /**
     * The listener is set even when the layout is hidden; passing null clears it.
     */
    protected void setConditionLayout(boolean show, View.OnClickListener clickListener) {
        View view = findRootViewById(R.id.layout_condition);
        view.setVisibility(show ? View.VISIBLE : View.GONE);
        view.setOnClickListener(clickListener);
    }
}
