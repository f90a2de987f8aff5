/*
 * Backs a drag-and-swipe RecyclerView of SuperGroup rows, each showing the group name, a drag
 * handle and a delete button. Drag moves reorder dataList in place and notify the move. Swipe
 * dismissals and delete taps are both forwarded to an OnGroupActionListener, which is responsible
 * for actually removing the group. The listener must be set before rows are bound, since click
 * handlers are attached only when it is non-null at bind time.
 */
package com.dorreno.ipm.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.android.IPM.R;
import com.dorreno.ipm.model.SuperGroup;

import java.util.Collections;

import app.widget.recycler.drag.adapter.BaseRecyclerAdapter;
import app.widget.recycler.drag.adapter.BaseViewHolder;
import app.widget.recycler.drag.callback.ItemStateCallback;

public class GroupManageAdapter2 extends BaseRecyclerAdapter<SuperGroup> {

    private OnGroupActionListener listener;

    public GroupManageAdapter2(Context context) {
        super(context, null, R.layout.item_group_manage);
    }

    public interface OnGroupActionListener {

        /**
         * Called both for the delete button and for a swipe dismissal.
         */
        void onDeleteClick(int position, SuperGroup group);

        void onItemClick(int position, SuperGroup group);
    }

    public void setListener(OnGroupActionListener listener) {
        this.listener = listener;
    }

    /**
     * <br/>描述:当某个item被滑动删除的时候
     */
    @Override
    public void onItemDismiss(int position) {
        // The item is not removed here. Redrawing all rows brings the swiped row back, and the
        // listener decides whether to delete it.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onDeleteClick(position, dataList.get(position));
        }
    }

    /**
     * <br/>描述:当拖拽的时候回调这个方法
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Moves farther than one slot are done as a remove and insert, so the rows in between
        // shift by one. For example, [A,B,C,D] moving 0 to 2 gives [B,C,A,D], where a swap would
        // give [C,B,A,D]. Adjacent moves give the same result either way, so a swap is used.
        if (Math.abs(fromPosition - toPosition) > 1) {
            SuperGroup group = dataList.get(fromPosition);
            dataList.remove(fromPosition);
            dataList.add(toPosition, group);
        } else {
            Collections.swap(dataList, fromPosition, toPosition);
        }
        notifyItemMoved(fromPosition, toPosition);
        // Returning true reports the move as applied.
        return true;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        if (listener != null) {
            //点击
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The live adapter position is read at click time because drags change
                    // positions after binding. A negative value means the holder is no longer in
                    // the adapter, so the click is dropped.
                    int pos = holder.getAdapterPosition();
                    if (pos < 0) return;
                    listener.onItemClick(pos, dataList.get(pos));
                }
            });
            //删除
            holder.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击删除当前group
                    int pos = holder.getAdapterPosition();
                    if (pos < 0) return;
                    listener.onDeleteClick(pos, dataList.get(pos));
                }
            });
        }
    }

    @Override
    public void bindItem(final int position, final BaseViewHolder holder, SuperGroup item) {
        //填充数据
        holder.setText(R.id.name, item.getGroupName());
        ((ImageView) holder.getView(R.id.handler)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A drag starts only on the handle's touch down, only with at least two items, and
                // only when a drag-start listener is set. Returning true consumes that touch
                // event.
                if (event.getAction() == MotionEvent.ACTION_DOWN && getItemCount() > 1 && dragStartListener != null) {
                    //开始拖动
                    dragStartListener.onStartDrag(holder);
                    return true;
                }
                return false;
            }
        });

        //拖动时切换选中状态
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
}
