package app.widget.list.recycler.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.widget.list.recycler.touch.ItemTouchStateListener;

/**
 * Holder that finds the row's views by id once and keeps them.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private ItemTouchStateListener itemStateListener;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public View findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public void setText(int viewId, CharSequence text) {
        ((TextView) findView(viewId)).setText(text);
    }

    public ItemTouchStateListener getOnItemStateListener() {
        return itemStateListener;
    }

    public void setOnItemStateListener(ItemTouchStateListener listener) {
        this.itemStateListener = listener;
    }
}
