/*
 * Base screen for a list inside a SmartRefreshLayout with optional pull-to-refresh and a load-more
 * footer. The subclass's loadData fills items and then posts message 1 (success) or message 2
 * (failure) through sendLoadMessage or sendFailMessage. handleMessage then updates the adapter,
 * the empty text and the refresh layout's state. reloadList clears the list and restarts at page
 * 1. It runs on a pull refresh and on each refresh from DataRefreshActivity, while load-more calls
 * loadData again with the current page.
 */
package com.dorreno.ipm.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.commonui.widget.ListEmptyHelper;
import com.dorreno.ipm.activity.base.DataRefreshActivity;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public abstract class PullableListBaseActivity<T> extends DataRefreshActivity implements OnRefreshListener, OnLoadMoreListener {
    protected RefreshLayout refreshLayout;
    protected ListView listView;
    protected ListEmptyHelper emptyView;
    protected BaseListAdapter<T> listAdapter;
    /**
     * Shared between loadData, which fills it, and handleMessage, which hands it to the adapter;
     * reloadList empties it.
     */
    protected ArrayList<T> items = new ArrayList<>();
    protected int pageSize = 10;
    /**
     * Page counter that starts at 1. reloadList resets it to 1 and each successful load adds one,
     * so after the first page arrives it is 2.
     */
    protected int pageIndex = 1;

    /**
     * While this returns false, each successful load marks the layout as having no more data,
     * which stops further load-more.
     */
    protected boolean isPagingEnabled() {
        return false;
    }

    protected void onListReset() {

    }

    protected int getEmptyTextResId() {
        return R.string.list_empty_text_nodata;
    }

    protected abstract BaseListAdapter<T> createAdapter();

    public abstract void loadData();

    /**
     * Message 1 is the success case in handleMessage; message 2 is the failure case.
     */
    protected void sendLoadMessage() {
        handler.obtainMessage(1).sendToTarget();
    }

    protected void sendFailMessage() {
        handler.obtainMessage(2).sendToTarget();
    }

    protected void onEmptyClick() {

    }

    protected void onLoadFinished(boolean isRefreshing) {

    }

    protected void onItemClicked(T item) {

    }

    protected void onItemLongClicked(T item) {

    }

    protected void onPageLoaded(boolean isRefreshing) {

    }

    protected boolean isRefreshEnabled() {
        return false;
    }

    protected boolean isFooterEnabled() {
        return true;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Clears the list and resets the page before loadData is called; the loading text is set
     * afterwards.
     */
    protected void reloadList() {
        items.clear();
        pageIndex = 1;
        loadData();
        emptyView.setEmptyText(R.string.list_empty_text_loadingdata);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        reloadList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pullable_list;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Whether a pull refresh is in progress decides whether finishRefresh or finishLoadMore
        // ends the current load.
        boolean isRefreshing = refreshLayout.isRefreshing();
        switch (msg.what) {
            case 1:
                dismissLoading();
                // The empty text changes only when there are no items; a non-empty list keeps its
                // current text.
                if (items == null || items.isEmpty()) {
                    emptyView.setEmptyText(getEmptyTextResId());
                }
                onListReset();
                listAdapter.setItems(items);
                if (isRefreshing) {
                    refreshLayout.finishRefresh(true);
                } else {
                    refreshLayout.finishLoadMore(true);
                }
                // setNoMoreData(!isPagingEnabled()) means a screen without paging never offers
                // another page.
                refreshLayout.setNoMoreData(!isPagingEnabled());
                // pageIndex advances only on success, so after a failure the next loadData asks
                // for the same page again.
                pageIndex++;
                onPageLoaded(isRefreshing);
                break;
            case 2:
                dismissLoading();
                if (items == null || items.isEmpty()) {
                    emptyView.setEmptyText(R.string.list_empty_text_load_fail);
                }
                if (isRefreshing) {
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishLoadMore(false);
                }
                // In this class, onLoadFinished is called only from the failure branch.
                onLoadFinished(isRefreshing);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Pull refresh is off unless a subclass enables it. The load-more footer is on by default
        // and loads automatically, but not while the content does not fill the screen.
        refreshLayout.setEnableRefresh(isRefreshEnabled());
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(isFooterEnabled());
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(false);

        listView = (ListView) findViewById(R.id.list);
        emptyView = new ListEmptyHelper(this, listView, (ViewGroup) findViewById(R.id.parent));
        emptyView.setEmptyText(getEmptyTextResId());
        emptyView.setTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEmptyClick();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                T item = listAdapter.getItem(position);
                onItemClicked(item);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no normal item click follows it.
                T item = listAdapter.getItem(position);
                onItemLongClicked(item);
                return true;
            }
        });
        // The adapter comes from the subclass once the layout and listeners are set up.
        listAdapter = createAdapter();
        listView.setAdapter(listAdapter);
    }

    /**
     * Load-more keeps the existing items and pageIndex, so loadData fetches the next page.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadData();
    }

    @Override
    public void onDataRefresh() {
        reloadList();
    }
}
