/*
 * Lists Task details, each row with an optional delete button. Pressing the button shows a warning
 * built from window_msg_delete and the subtask string, and confirming passes the Task to the
 * OnTaskDeleteListener from the constructor. deleteEnabled starts true and decides at bind time
 * whether the button appears.
 */
package com.dorreno.ipm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.ipm.model.Task;
import app.intent.DialogHelper;

public class TaskAdapter extends BaseListAdapter<Task> {
    static class ViewHolder {
        public TextView detailText; // 第一行的文字
        public View deleteButton;
    }

    /**
     * Read in getView, so a change through setDeleteEnabled reaches only rows bound afterwards.
     */
    private boolean deleteEnabled = true;
    private OnTaskDeleteListener listener;

    public interface OnTaskDeleteListener {
        public void onDelete(Task task);
    }

    public TaskAdapter(Context context, OnTaskDeleteListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_list_item_task, null);
            holder.detailText = (TextView) view.findViewById(R.id.titleItem);
            holder.deleteButton = view.findViewById(R.id.btn_delete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Final so the handlers below capture this row's task; they are reinstalled on each bind
        // so a recycled row never deletes the task it showed before.
        final Task task = items.get(position);
        holder.detailText.setText(task.getDetail());
        if (deleteEnabled) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is reached only through the dialog's button callback, never
                    // straight from the row's button.
                    DialogHelper.showWarning(context, null, context.getResources().getString(R.string.window_msg_delete, context.getResources().getString(R.string.subtask)), new BaseDialog.ButtonClickListener() {
                        @Override
                        public boolean onClick(View v) {
                            listener.onDelete(task);
                            return true;
                        }
                    });
                }
            });
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }

        return view;
    }

    public void setDeleteEnabled(boolean enabled) {
        this.deleteEnabled = enabled;
    }
}
