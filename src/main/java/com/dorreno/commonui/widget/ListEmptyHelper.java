package com.dorreno.commonui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.IPM.R;

import app.intent.SearchHistory;

/**
 * The text a list shows in its place while it has no items: a plain message, or, after a search,
 * that nothing matched the keyword.
 */
public class ListEmptyHelper {

    public interface OnSearchListener {
        void onSearch();
    }

    private final Context context;
    private final TextView emptyView;
    private CharSequence emptyText;
    private String keyword;

    public ListEmptyHelper(Context context, ListView listView) {
        this(context, listView, null);
    }

    /**
     * @param parent where the empty text goes; null puts it beside the list, in the list's place
     */
    public ListEmptyHelper(Context context, ListView listView, ViewGroup parent) {
        this.context = context;
        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        emptyView.setPadding(padding, padding, padding, padding);
        emptyView.setVisibility(View.GONE);
        if (parent != null) {
            parent.addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (listView.getParent() instanceof ViewGroup) {
            ViewGroup listParent = (ViewGroup) listView.getParent();
            listParent.addView(emptyView, listParent.indexOfChild(listView) + 1, listView.getLayoutParams());
        }
        listView.setEmptyView(emptyView);
    }

    public void setEmptyText(int textResId) {
        emptyText = context.getText(textResId);
        updateText();
    }

    public void setEmptyText(CharSequence text) {
        emptyText = text;
        updateText();
    }

    public void setTextClickListener(View.OnClickListener listener) {
        emptyView.setOnClickListener(listener);
    }

    /**
     * A non-empty keyword makes the empty text say that nothing matched it.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        updateText();
    }

    private void updateText() {
        if (!TextUtils.isEmpty(keyword)) {
            emptyView.setText(context.getString(R.string.list_empty_keyword, keyword));
        } else {
            emptyView.setText(emptyText);
        }
    }

    /**
     * The search key of the keyboard runs the listener; an empty box is first filled with
     * defaultKeyword, which also shows as its hint.
     */
    public void bindSearchBox(final EditText searchBox, final String defaultKeyword, final OnSearchListener listener) {
        if (!TextUtils.isEmpty(defaultKeyword)) {
            searchBox.setHint(defaultKeyword);
        }
        searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (listener == null) {
                    return false;
                }
                if (searchBox.getText().toString().trim().isEmpty() && !TextUtils.isEmpty(defaultKeyword)) {
                    searchBox.setText(defaultKeyword);
                }
                listener.onSearch();
                return true;
            }
        });
    }

    /**
     * Keeps the keyword in the search history of this screen.
     */
    public void recordKeyword(String keyword) {
        SearchHistory.addEntry(context, context.getClass().getName(), keyword);
    }
}
