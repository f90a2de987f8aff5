/*
 * Drives a drag-and-drop list of groups on top of BaseRecyclerAdapter, which supplies dataList and
 * dragStartListener. A drag starts from a row's handle, onItemMove reorders dataList as the row
 * passes others, and the item state callback marks the dragged row as selected. Clicks on a row or
 * on its delete view, and swipe dismissals, are reported through OnGroupActionListener with the
 * position and the Group at that position.
 */
package com.dorreno.ipm.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.android.IPM.R;
import com.dorreno.ipm.model.Group;

import app.widget.recycler.drag.adapter.BaseRecyclerAdapter;
import app.widget.recycler.drag.adapter.BaseViewHolder;
import app.widget.recycler.drag.callback.ItemStateCallback;

import java.util.Collections;

public class GroupManageAdapter extends BaseRecyclerAdapter<Group> {
    private GroupManageAdapter.OnGroupActionListener listener;

    public GroupManageAdapter(Context context) {
        super(context, null, R.layout.item_group_manage);
    }

    @Override
    public void onItemDismiss(final int pos) {
        // dataList is left unchanged here: all rows are redrawn and the listener receives the
        // dismissed position and its group, so any removal is up to the listener.
        notifyDataSetChanged();

        if (listener != null) {
            listener.onDeleteClick(pos, dataList.get(pos));
        }
    }

    @Override
    public boolean onItemMove(int fromPos, int toPos) {
        // A jump of more than one place is done by removing and reinserting: moving 0 to 3 in
        // [A,B,C,D] gives [B,C,D,A], which matches the single notifyItemMoved call. Moves between
        // neighbours swap instead.
        if (Math.abs(fromPos - toPos) > 1) {
            Group item = dataList.get(fromPos);
            dataList.remove(fromPos);
            dataList.add(toPos, item);
        } else {
            Collections.swap(dataList, fromPos, toPos);
        }
        notifyItemMoved(fromPos, toPos);
        // Returning true accepts the move.
        return true;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        // Click handlers are attached only if a listener is already set at bind time, so set it
        // before rows are bound.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the row's current adapter position, looked up in dataList at click
                    // time.
                    int pos = holder.getAdapterPosition();
                    // A negative adapter position means the holder has no current row, so the
                    // click is dropped.
                    if (pos < 0) {
                        return;
                    }
                    listener.onItemClick(pos, dataList.get(pos));
                }
            });

            holder.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = holder.getAdapterPosition();
                    if (pos < 0) {
                        return;
                    }
                    listener.onDeleteClick(pos, dataList.get(pos));
                }
            });
        }
    }

    @Override
    public void bindItem(final int pos, final BaseViewHolder holder, Group group) {
        holder.setText(R.id.name, group.getGroupName());
        // Pressing the handle starts dragging the row
        ((ImageView) holder.getView(R.id.handler)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A drag starts only on the initial press, and only when there is more than one
                // group and a drag listener is set; returning true consumes that press.
                if (MotionEvent.ACTION_DOWN == motionEvent.getAction()
                        && getItemCount() > 1
                        && dragStartListener != null) {
                    dragStartListener.onStartDrag(holder);
                    return true;
                } else {
                    return false;
                }
            }
        });

        // The row is marked selected while it is dragged and cleared when it is released, so its
        // background can show the drag state.
        holder.setItemStateCallback(new ItemStateCallback() {
            @Override
            public void onItemClear() {
                holder.itemView.setSelected(false);
            }

            @Override
            public void onItemSelected() {
                holder.itemView.setSelected(true);
            }
        });
    }

    public void setOnGroupActionListener(GroupManageAdapter.OnGroupActionListener listener) {
        this.listener = listener;
    }

    public interface OnGroupActionListener {
        void onItemClick(int position, Group group);
        void onDeleteClick(int position, Group group);
    }
}
