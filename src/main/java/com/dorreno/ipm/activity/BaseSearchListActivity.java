/*
 * Base screen for a searchable pull-to-refresh list: a search box is wired to the inherited list
 * loading, so that a submitted or typed keyword reloads the list and sets the empty-view text.
 * Subclasses pick button-submit or realtime search through isRealtimeSearch, and can preset a term
 * through the "extra.key" intent extra or offer one through getDefaultKeyword. Through
 * isLoadMoreEnabled they also decide whether resuming refreshes the list. The shared keyword field
 * holds the current term for every method here. The soft keyboard is shown on open when no keyword
 * was given, and hidden on submit, on scroll and on pause.
 */
package com.dorreno.ipm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.widget.ListEmptyHelper;

import app.intent.EditTextHelper;
import app.util.KeyboardUtils;

import java.util.ArrayList;

abstract public class BaseSearchListActivity<T> extends PullableListBaseActivity<T> {
    /**
     * Search input, looked up in onCreate; it is null before that, so nothing that touches it may
     * run earlier.
     */
    protected EditText searchEdit;

    @Override
    protected int getEmptyTextResId() {
        // A null or empty keyword means no search has been made yet, so the prompt text is used;
        // otherwise the no-results text is used.
        return TextUtils.isEmpty(keyword) ? R.string.list_empty_text_search : R.string.list_empty_text_no_search_result;
    }

    /**
     * Current trimmed search term; null until it is set from the intent, a submit or a realtime
     * text change.
     */
    protected String keyword;

    @Override
    protected void onItemClicked(T clickedItem) {
        emptyView.setKeyword(keyword);
    }

    @Override
    protected void onItemLongClicked(T clickedItem) {
        emptyView.setKeyword(keyword);
    }

    @Override
    protected void onPageLoaded(boolean isFirstPage) {
        // Only a first-page load scrolls back to the top, so loading further pages keeps the
        // user's position.
        if (isFirstPage) listView.setSelection(0);
    }

    protected boolean isLoadMoreEnabled() {
        return false;
    }

    protected boolean isRealtimeSearch() {
        return false;
    }

    protected void readKeywordFromIntent(Intent intent) {
        // The keyword is overwritten only when the extra is present, so an intent without it keeps
        // the previous term.
        if (intent.hasExtra("extra.key")) {
            keyword = intent.getStringExtra("extra.key");
        }
    }

    public void reloadData() {
        reloadList();
    }

    protected String getDefaultKeyword() {
        return null;
    }

    protected void onSearchSubmitted() {
        KeyboardUtils.hideKeyboard(this, searchEdit);
        // The keyword is set before reloadData, so anything read during the reload, such as
        // getEmptyTextResId, sees the new term.
        keyword = searchEdit.getText().toString().trim();
        reloadData();
        emptyView.setKeyword(keyword);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pullable_search;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchEdit = (EditText) findViewById(R.id.edit_key);
        EditTextHelper.bindClearButton(searchEdit, findViewById(R.id.close));
        final View searchBtn = findViewById(R.id.btn_search);
        final String defaultKeyword = getDefaultKeyword();
        // The search listener is passed only when a default keyword exists; with an empty default
        // the empty view gets null.
        emptyView.bindSearchBox(searchEdit, defaultKeyword, TextUtils.isEmpty(defaultKeyword) ? null : new ListEmptyHelper.OnSearchListener() {
            @Override
            public void onSearch() {
                onSearchSubmitted();
            }
        });
        // 设置是否支持实时搜索
        if (isRealtimeSearch()) {
            EditTextHelper.attachTextInputCallback(searchEdit, new EditTextHelper.TextChangeCallback() {
                @Override
                public void onAction() {
                    String kw = searchEdit.getText().toString().trim();
                    // Reloads only when the trimmed text really differs: adding a trailing space
                    // to "abc" leaves the keyword "abc" and triggers no reload.
                    if (!TextUtils.equals(keyword, kw)) {
                        keyword = kw;
                        reloadData();
                    }
                }
            });
            // In realtime mode the button is hidden, because text changes start the search.
            searchBtn.setVisibility(View.GONE);
        } else {
            EditTextHelper.bindClickOnEnter(searchEdit, searchBtn);
            searchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSearchSubmitted();
                }
            });
            searchBtn.setVisibility(View.VISIBLE);
        }
        initInputHelper(new ArrayList<EditText>() {{
            add(searchEdit);
        }}, new ArrayList<Integer>() {{
            add(0);
        }});
        readKeywordFromIntent(getIntent());
        // With no keyword from the intent, the keyboard is shown after a 200 ms delay instead of
        // at once.
        if (TextUtils.isEmpty(keyword)) {
            // 打开页面自动弹出
            ToastHelper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(BaseSearchListActivity.this, searchEdit);
                }
            }, 200);
        } else {
            searchEdit.setText(keyword);
            // 仅在不是实时搜索时才触发搜索事件
            // 因为实时搜索可通过文字改变事件触发搜索事件
            if (!isRealtimeSearch()) {
                onSearchSubmitted();
            }
        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Starts at 0, so a scroll callback that reports the top row does not hide the
            // keyboard that was just shown; only a real change of the first visible row hides it.
            int lastFirstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem != lastFirstVisibleItem) {
                    lastFirstVisibleItem = firstVisibleItem;
                    KeyboardUtils.hideKeyboard(BaseSearchListActivity.this, searchEdit);
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the keyword is updated here; neither the list nor the search box text is reloaded.
        readKeywordFromIntent(intent);
    }

    @Override
    protected boolean shouldRefreshOnResume(boolean paused) {
        // Returns true only when load-more is enabled and the activity had been paused; in every
        // other case it returns false, whatever the base class returns.
        if (isLoadMoreEnabled()) {
            super.shouldRefreshOnResume(paused);
            if (paused) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPause() {
        // The keyboard is hidden before the base pause handling runs.
        KeyboardUtils.hideKeyboard(this, searchEdit);
        super.onPause();
    }
}
