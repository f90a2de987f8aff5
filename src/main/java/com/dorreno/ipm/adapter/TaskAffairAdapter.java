/*
 * Lists TaskAffairView entries by their task's detail, with a done mark on finished entries and a
 * done button on the rest. Pressing the button forwards the entry to the
 * OnTaskAffairClickListener. The adapter never changes the entry's state itself, so a row switches
 * to the mark only after the item reports done and the row is bound again.
 */
package com.dorreno.ipm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.ipm.model.TaskAffairView;

public class TaskAffairAdapter extends BaseListAdapter<TaskAffairView> {
    static class ViewHolder {
        public TextView detailText; // 第一行的文字
        public View doneButton;
        public View doneMark;
    }

    private OnTaskAffairClickListener listener;

    public interface OnTaskAffairClickListener {
        public void onDoneClick(TaskAffairView task);
    }

    public TaskAffairAdapter(Context context, OnTaskAffairClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_list_item_task_affair, null);
            holder.detailText = (TextView) view.findViewById(R.id.titleItem);
            holder.doneButton = view.findViewById(R.id.btn_done);
            holder.doneMark = view.findViewById(R.id.done);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final TaskAffairView taskAffair = items.get(position);
        holder.detailText.setText(taskAffair.getTask().getDetail());
        // The mark and the button are toggled as a pair, so exactly one of them shows on each row.
        if (taskAffair.isDone()) {
            holder.doneMark.setVisibility(View.VISIBLE);
            holder.doneButton.setVisibility(View.GONE);
        } else {
            holder.doneButton.setVisibility(View.VISIBLE);
            holder.doneMark.setVisibility(View.GONE);
            // The handler is installed only in this branch; in the done branch the button is
            // hidden, so a handler left from an earlier item on a recycled row cannot be pressed.
            holder.doneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener the button does nothing instead of throwing.
                    if (listener != null)
                        listener.onDoneClick(taskAffair);
                }
            });
        }

        return view;
    }

}
