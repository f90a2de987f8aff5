/*
 * Generic base for list screens. It inflates a shared layout with a ListView, an empty-state
 * helper, classify, filter and search toolbar items, a title-bar add button and a quick-scroll
 * bar, and routes their clicks to abstract or overridable hooks. refresh() shows a loading dialog,
 * runs loadItems on an AppExecutors worker, stores the result in items and sends message 100;
 * onMessage then hands items to showItems and dismisses the dialog. Because shouldRefreshOnResume
 * returns true, this load runs on every resume. Subclasses supply loading, display and click
 * handling, and may change toolbar visibility after onCreateView.
 */
package com.dorreno.ipm.fragment.base;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.IPM.R;
import app.task.AppExecutors;
import com.dorreno.commonui.base.BaseActivity;
import com.dorreno.commonui.base.TabItem;
import com.dorreno.commonui.base.TitleBar;
import com.dorreno.commonui.widget.ListEmptyHelper;
import com.dorreno.commonui.widget.quickscroll.QuickScroll;
import com.dorreno.commonui.widget.quickscroll.Scrollable;

import java.util.ArrayList;

public abstract class ListFragment<T> extends RefreshFragment implements Scrollable {
    protected ListView        listView;
    protected ListEmptyHelper listHelper;
    protected QuickScroll     quickScroll;

    private TabItem classifyBar;
    private TabItem filterBar;
    private TabItem searchBar;
    /**
     * Result of the last load; it is written on the worker in refresh() and read in onMessage when
     * message 100 arrives.
     */
    private ArrayList<T> items;

    /**
     * Receives the list from loadItems as it is, which may be null.
     */
    protected abstract void showItems(ArrayList<T> items);

    /**
     * Called on a worker thread.
     */
    protected abstract ArrayList<T> loadItems();

    protected abstract void onItemClicked(AdapterView<?> parent, int position);

    protected abstract void onItemLongClicked(AdapterView<?> parent, int position);

    protected abstract void onAddClicked();

    protected void onClassifyClicked() {}

    protected void onFilterClicked() {}

    protected abstract void onSearchClicked();

    /**
     * Passed as the last argument of quickScroll.init; subclasses override it to change the scroll
     * style.
     */
    protected int getQuickScrollType() {
        return 2;
    }

    @Override
    protected boolean shouldShowToolBar() {
        return true;
    }

    @Override
    protected boolean shouldRefreshOnResume(boolean firstRun) {
        return true;
    }

    /**
     * Maps a quick-scroll section straight to the list position with the same index; for example,
     * section 5 scrolls to row 5.
     */
    @Override
    public int getScrollPosition(int section, int position) {
        return section;
    }

    /**
     * Needs listView to be set first, which onCreateView ensures by calling this last.
     */
    protected void setupQuickScroll() {
        quickScroll = (QuickScroll) findRootViewById(R.id.quickscroll);
        quickScroll.init(listView, this, 1, getQuickScrollType());
    }

    @Override
    public void refresh() {
        showDialogWithOptions(true, null);
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The field is assigned before the message is sent, so onMessage reads the result
                // of this load.
                items = loadItems();
                handler.obtainMessage(100).sendToTarget();
            }
        }, this);
    }

    /**
     * Assumes the host activity is a BaseActivity; the cast fails for any other host. Hiding
     * passes resource 0 and a null listener to addTitleBarAction.
     */
    protected void setAddButtonVisible(boolean visible) {
        BaseActivity activity = (BaseActivity) this.activity;
        int resId;
        TitleBar.RightClickListener listener;
        if (visible) {
            resId = R.drawable.add;
            listener = new TitleBar.RightClickListener() {
                @Override
                public void onRightClick() {
                    onAddClicked();
                }
            };
        }
        else {
            resId = 0;
            listener = null;
        }
        activity.addTitleBarAction(resId, listener);
    }

    /**
     * Does nothing until onCreateView creates the bar. When visible it forwards taps to
     * onClassifyClicked, and hiding also drops the listener; the filter and search setters below
     * follow the same pattern.
     */
    protected void setClassifyVisible(boolean visible) {
        if (classifyBar == null) {
            return;
        }

        classifyBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        classifyBar.setOnClickListener((View.OnClickListener) (visible ?
                                                               new View.OnClickListener() {
                                                                   @Override
                                                                   public void onClick(View v) {
                                                                       onClassifyClicked();
                                                                   }
                                                               } :
                                                               null));
    }

    protected void setFilterVisible(boolean visible) {
        if (filterBar == null) {
            return;
        }

        filterBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        filterBar.setOnClickListener((View.OnClickListener) (visible ?
                                                             new View.OnClickListener() {
                                                                 @Override
                                                                 public void onClick(View v) {
                                                                     onFilterClicked();
                                                                 }
                                                             } :
                                                             null));
    }

    protected void setSearchVisible(boolean visible) {
        if (searchBar == null) {
            return;
        }

        searchBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        searchBar.setOnClickListener((View.OnClickListener) (visible ?
                                                             new View.OnClickListener() {
                                                                 @Override
                                                                 public void onClick(View v) {
                                                                     onSearchClicked();
                                                                 }
                                                             } :
                                                             null));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_manage, container, false);

        listView = (ListView) findRootViewById(R.id.list);
        listHelper = new ListEmptyHelper(activity, listView);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemClicked(parent, position);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                onItemLongClicked(parent, position);
                return true;
            }
        });

        // All three items are created for every list; the calls below set the defaults, with add
        // and search shown and classify and filter hidden.
        classifyBar = addToolBarItem(R.string.classify, R.drawable.classify);
        filterBar = addToolBarItem(R.string.filter, R.drawable.choose);
        searchBar = addToolBarItem(R.string.search, R.drawable.search);

        setAddButtonVisible(true);
        setClassifyVisible(false);
        setFilterVisible(false);
        setSearchVisible(true);

        setupQuickScroll();
        return rootView;
    }

    @Override
    public void onMessage(Message msg) {
        // Base handling runs first; only message 100 is handled here.
        super.onMessage(msg);

        // 100: items finished loading in refresh()
        if (100 == msg.what) {
            showItems(items);
            dismissLoading();
        }
    }
}
