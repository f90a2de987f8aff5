/*
 * Adds a read-only subtask list to the affair order view. bindViews shows the task section, gives
 * the list an empty-text hint and attaches a TaskAdapter with deletion turned off, and tapping a
 * row shows that task's detail. Every refreshViews call also reloads the count and the rows from
 * the current order.
 */
package com.dorreno.ipm.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.intent.DialogHelper;
import app.intent.ListViewHeightHelper;

import com.android.IPM.R;
import com.dorreno.commonui.widget.ListEmptyHelper;
import com.dorreno.ipm.adapter.TaskAdapter;
import com.dorreno.ipm.model.Task;

import java.util.List;

public class AffairOrderViewActivity extends BaseEditActivityWithAffair {

    private ListView taskListView;
    private TextView taskCountView;
    protected TaskAdapter taskAdapter;

    @Override
    protected void bindViews() {
        super.bindViews();

        findViewById(R.id.layout_task).setVisibility(View.VISIBLE);
        findViewById(R.id.divider_task).setVisibility(View.VISIBLE);
        taskCountView = findViewById(R.id.texttasknum);
        taskListView = findViewById(R.id.list_task);
        new ListEmptyHelper(this, taskListView).setEmptyText(R.string.list_empty_text_subtask);

        taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Task task = (Task) parent.getAdapter().getItem(position);
                DialogHelper.showTextMessage(AffairOrderViewActivity.this, task.getDetail());
            }
        });

        // Starts with no items; refreshTasks fills it from the order.
        taskAdapter = new TaskAdapter(this, null);
        taskAdapter.setDeleteEnabled(false);
        taskListView.setAdapter(taskAdapter);
    }


    @Override
    protected void refreshViews() {
        super.refreshViews();
        refreshTasks();
    }

    protected void refreshTasks() {
        List<Task> tasks = order.getTasks();
        // A null task list counts as zero, so it shows "(0)"; three tasks show "(3)".
        taskCountView.setText("(" + (tasks == null ? 0 : tasks.size()) + ")");
        taskAdapter.setItems(tasks);
        // The list height is reset to fit every row each time the items change.
        ListViewHeightHelper.setListViewHeightToContent(taskListView);
    }
}
