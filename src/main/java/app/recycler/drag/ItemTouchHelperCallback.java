package app.recycler.drag;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.widget.list.recycler.adapter.BaseRecyclerAdapter;
import app.widget.list.recycler.adapter.RecyclerViewHolder;

/**
 * Moves a row up or down while it is dragged and hands a swiped row to the adapter. Dragging
 * starts from the row's handle (OnStartDragListener), not from a long press.
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final BaseRecyclerAdapter<?> adapter;

    public ItemTouchHelperCallback(BaseRecyclerAdapter<?> adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.START | ItemTouchHelper.END);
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
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof RecyclerViewHolder
                && ((RecyclerViewHolder) viewHolder).getOnItemStateListener() != null) {
            ((RecyclerViewHolder) viewHolder).getOnItemStateListener().onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof RecyclerViewHolder
                && ((RecyclerViewHolder) viewHolder).getOnItemStateListener() != null) {
            ((RecyclerViewHolder) viewHolder).getOnItemStateListener().onItemClear();
        }
    }
}
