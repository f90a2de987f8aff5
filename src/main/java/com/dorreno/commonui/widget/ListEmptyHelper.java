package com.dorreno.commonui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.IPM.R;

import app.intent.SearchHistory;

/**
 * The text a list shows in its place while it has no items: a plain message, or, after a search,
 * that nothing matched the keyword. Below it, while its search box is empty, the keywords of the
 * box's search history.
 */
public class ListEmptyHelper {

    public interface OnSearchListener {
        void onSearch();
    }

    private final Context context;
    private final ScrollView emptyLayout;
    private final LinearLayout emptyContent;
    private final TextView emptyView;
    private CharSequence emptyText;
    private String keyword;
    private EditText searchBox;
    private String historyKey;
    private OnSearchListener searchListener;

    public ListEmptyHelper(Context context, ListView listView) {
        this(context, listView, null);
    }

    /**
     * @param parent where the empty text goes; null puts it beside the list, in the list's place
     */
    public ListEmptyHelper(Context context, ListView listView, ViewGroup parent) {
        this.context = context;
        emptyLayout = new ScrollView(context);
        emptyLayout.setFillViewport(true);
        emptyLayout.setVisibility(View.GONE);
        emptyContent = new LinearLayout(context);
        emptyContent.setOrientation(LinearLayout.VERTICAL);
        emptyContent.setGravity(Gravity.CENTER);
        emptyLayout.addView(emptyContent);
        emptyView = newItemView();
        emptyContent.addView(emptyView);
        if (parent != null) {
            parent.addView(emptyLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (listView.getParent() instanceof ViewGroup) {
            ViewGroup listParent = (ViewGroup) listView.getParent();
            listParent.addView(emptyLayout, listParent.indexOfChild(listView) + 1, listView.getLayoutParams());
        }
        listView.setEmptyView(emptyLayout);
    }

    private TextView newItemView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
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
        emptyContent.setOnClickListener(listener);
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
     * The search key of the keyboard runs the listener. A non-empty historyKey names the search
     * history of the box: while the box is empty, its keywords are offered below the empty text,
     * and a tap on one puts it into the box and runs the listener.
     */
    public void bindSearchBox(final EditText searchBox, final String historyKey, final OnSearchListener listener) {
        this.searchBox = searchBox;
        this.historyKey = historyKey;
        this.searchListener = listener;
        searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (listener == null) {
                    return false;
                }
                listener.onSearch();
                return true;
            }
        });
        if (!TextUtils.isEmpty(historyKey)) {
            searchBox.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    showHistory();
                }
            });
            showHistory();
        }
    }

    /**
     * Keeps the keyword in the search history of the box.
     */
    public void recordKeyword(String keyword) {
        SearchHistory.addEntry(context, historyKey, keyword);
        showHistory();
    }

    private void showHistory() {
        emptyContent.removeViews(1, emptyContent.getChildCount() - 1);
        if (!TextUtils.isEmpty(searchBox.getText())) {
            return;
        }
        for (final String entry : SearchHistory.getHistory(context, historyKey)) {
            TextView item = newItemView();
            item.setText(entry);
            item.setTextColor(item.getLinkTextColors());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchBox.setText(entry);
                    searchBox.setSelection(entry.length());
                    if (searchListener != null) {
                        searchListener.onSearch();
                    }
                }
            });
            emptyContent.addView(item);
        }
    }
}
