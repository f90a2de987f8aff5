package app.widget.recycler.drag.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.widget.recycler.drag.callback.ItemStateCallback;

/**
 * A row of a BaseRecyclerAdapter; its views are looked up by id once.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private ItemStateCallback itemStateCallback;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }

    public void setText(int id, CharSequence text) {
        TextView view = getView(id);
        view.setText(text);
    }

    public void setItemStateCallback(ItemStateCallback callback) {
        itemStateCallback = callback;
    }

    public ItemStateCallback getItemStateCallback() {
        return itemStateCallback;
    }
}
