package app.recycler.drag;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.widget.recycler.drag.adapter.BaseRecyclerAdapter;
import app.widget.recycler.drag.adapter.BaseViewHolder;
import app.widget.recycler.drag.callback.ItemStateCallback;

/**
 * Lets the rows of a BaseRecyclerAdapter be dragged up and down (started from their handles) and
 * swiped sideways, and tells the rows when they are picked up and let go.
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final BaseRecyclerAdapter<?> adapter;

    public ItemTouchHelperCallback(BaseRecyclerAdapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.START | ItemTouchHelper.END);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            ItemStateCallback callback = stateCallback(viewHolder);
            if (callback != null) {
                callback.onItemSelected();
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        ItemStateCallback callback = stateCallback(viewHolder);
        if (callback != null) {
            callback.onItemClear();
        }
    }

    private static ItemStateCallback stateCallback(RecyclerView.ViewHolder viewHolder) {
        return viewHolder instanceof BaseViewHolder ? ((BaseViewHolder) viewHolder).getItemStateCallback() : null;
    }
}
