/*
 * Shows a list dialog of all contact groups and reports the tapped group to a listener. The dialog
 * and its adapter are built on the first show and reused afterwards. Each show reloads the groups
 * from IpmDao through AppExecutors.
 */
package com.dorreno.ipm.reminder;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.ipm.adapter.GroupSelectAdapter;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.GroupView;

import app.task.AppExecutors;

import java.util.ArrayList;

/**
 * 分组选择对话框
 */
public class GroupPickerDialog {

    private Activity activity;
    private GroupSelectListener listener;
    private BaseDialog dialog;
    private GroupSelectAdapter adapter;
    private int selectedGroupId;
    
    /**
     * 分组选择监听器
     */
    public interface GroupSelectListener {
        /**
         * 当用户选择分组时回调
         * @param group 选中的分组
         */
        void onGroupSelected(GroupView group);
    }
    
    public GroupPickerDialog(Activity activity, GroupSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
    }
    
    /**
     * The value is read only when the adapter is built, so it must be set before the first show to
     * take effect.
     */
    public void setSelectedGroupId(int groupId) {
        this.selectedGroupId = groupId;
    }
    
    public void show() {
        if (dialog == null) {
            dialog = new BaseDialog(activity, R.layout.common_window_head_left, 0, R.layout.common_window_foot_one_button);
            dialog.setTitle(R.string.select_group);
            adapter = new GroupSelectAdapter(activity);
            adapter.setMode(selectedGroupId);
            dialog.showList(adapter).setOnItemClickListener(new AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The listener receives the item before the dialog is dismissed.
                    GroupView item = (GroupView) adapterView.getAdapter().getItem(position);
                    listener.onGroupSelected(item);
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
        // The dialog is displayed before this query is submitted, so its list may be filled after
        // it appears; each show refreshes it with the current groups.
        AppExecutors.getInstance().execute(new Runnable(){
            @Override
            public void run() {
                ArrayList<GroupView> items = IpmDao.getInstance().getAllGroupViews();
                adapter.setItems(items);
                adapter.clearCache();
            }
        }, activity);
    }
}
