package app.widget.recycler.drag.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.recycler.drag.OnStartDragListener;

/**
 * A RecyclerView adapter over a list, one layout for every row, whose rows can be dragged to a
 * new place and swiped away (see ItemTouchHelperCallback).
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected final Context context;
    protected List<T> dataList;
    private final int layoutId;
    protected OnStartDragListener dragStartListener;

    public BaseRecyclerAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.dataList = data != null ? data : new ArrayList<T>();
        this.layoutId = layoutId;
    }

    public List<T> getItems() {
        return dataList;
    }

    public void setItems(List<T> items) {
        dataList = items != null ? items : new ArrayList<T>();
    }

    public void setOnStartDragListener(OnStartDragListener listener) {
        dragStartListener = listener;
    }

    public abstract void bindItem(int position, BaseViewHolder holder, T item);

    /**
     * @return true when the row moved
     */
    public abstract boolean onItemMove(int fromPosition, int toPosition);

    public abstract void onItemDismiss(int position);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindItem(position, holder, dataList.get(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
