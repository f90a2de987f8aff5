/*
 * Generic adapter base that keeps its own ArrayList copy of the items and answers count, item and
 * position-based ids from it, leaving getView to subclasses.
 */
package com.dorreno.commonui.widget;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    /**
     * Null until setItems gets a non-null list; getCount treats null as empty.
     */
    protected ArrayList<T> items;

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    protected void onDataChanged() {
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        if (items == null) {
            this.items = null;
        } else {
            // When the argument is the adapter's own list, a fresh list is made so clear would not
            // empty the source before addAll.
            if (this.items == null || this.items == items) {
                this.items = new ArrayList<T>();
            } else {
                this.items.clear();
            }
            this.items.addAll(items);
        }

        notifyDataSetChanged();

        // Subclass hook, run after listeners have been notified.
        onDataChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
