package app.widget.list.recycler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.recycler.drag.OnStartDragListener;

/**
 * RecyclerView adapter over a list, one layout per row, whose rows can be dragged to a new place
 * or swiped away (see DragItemTouchCallback).
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    protected Context context;
    protected List<T> dataList;
    protected OnStartDragListener dragStartListener;
    private final int layoutId;

    public BaseRecyclerAdapter(Context context, List<T> dataList, int layoutId) {
        this.context = context;
        this.dataList = dataList != null ? dataList : new ArrayList<T>();
        this.layoutId = layoutId;
    }

    public abstract void bindItem(int position, RecyclerViewHolder holder, T item);

    public abstract boolean onItemMove(int fromPosition, int toPosition);

    public abstract void onItemDismiss(int position);

    public void setOnStartDragListener(OnStartDragListener listener) {
        this.dragStartListener = listener;
    }

    public List<T> getItems() {
        return dataList;
    }

    public void setItems(List<T> items) {
        dataList = items != null ? items : new ArrayList<T>();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        bindItem(position, holder, dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
