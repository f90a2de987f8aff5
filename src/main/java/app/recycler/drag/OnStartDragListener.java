package app.recycler.drag;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Asked by a row's drag handle to start dragging the row.
 */
public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
