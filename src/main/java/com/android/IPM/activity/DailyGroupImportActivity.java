/*
 * Lists group contacts loaded by GroupImportHelper and imports the ticked ones into groupStore.
 * refresh loads the candidates on a worker, then on the UI thread gives the adapter both the
 * shared groups list and the loaded items. Tapping a row toggles the checkbox in its view holder.
 * onRetry runs reloadGroups, which passes that same groups list to importGroups, notifies that
 * groups changed, then closes the screen and shows a success or failure toast.
 */
package com.android.IPM.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.IPM.R;
import com.android.IPM.adapter.GroupImportAdapter;
import com.android.IPM.adapter.GroupImportViewHolder;
import com.android.IPM.activity.base.BaseActivity;
import com.android.IPM.util.NavigationHelper;
import com.android.IPM.model.GroupContact;
import com.android.common.base.ui.OnTitleRightClickListener;
import com.android.common.task.TaskExecutor;
import com.android.common.util.AppSession;
import com.android.common.util.GroupImportHelper;
import com.android.common.util.ui.EmptyViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 从系统导入分组界面。
 *
 */
public class DailyGroupImportActivity extends BaseActivity implements OnTitleRightClickListener {

    /**
     * Created empty in onCreate and handed to the adapter by refresh; reloadGroups imports
     * whatever this list holds when it runs.
     */
    ArrayList<GroupContact> groups;

    GroupImportAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    protected void initViews() {
        titleBar.setTitle("导入系统分组");
        titleBar.setRightButton(R.drawable.dataimport, this);
        ListView list = (ListView) findViewById(R.id.list);
        EmptyViewHelper.setEmptyView(this, list, R.string.list_empty_text_groupimport);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping anywhere on a row toggles its checkbox, reached through the holder
                // stored as the row view's tag.
                GroupImportViewHolder holder = (GroupImportViewHolder) view
                        .getTag();
                holder.checkBox.toggle();
            }
        });

        adapter = new GroupImportAdapter(this);
        list.setAdapter(adapter);
    }

    /**
     * 导入选中的分组，完成后关闭界面。
     */
    public void reloadGroups() {
        showProgress();

        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                final boolean result = groupStore.importGroups(groups);
                // Listeners are notified whether or not the import succeeded.
                NavigationHelper.notifyGroupsChanged();
                AppSession.runOnUi(new Runnable() {

                    @Override
                    public void run() {
                        dismissProgress();
                        // The screen closes on both outcomes; only the toast text differs.
                        finish();
                        if (result) {
                            AppSession.showToast("导入分组执行成功！");
                        } else {
                            AppSession.showToast("导入分组执行失败！");
                        }
                    }
                });
            }
        }, this);
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // The list must exist before refresh passes it to the adapter and before reloadGroups
        // imports it.
        groups = new ArrayList<>();
        initViews();
    }

    @Override
    public void onRetry() {
        reloadGroups();
    }

    @Override
    public void refresh() {
        showProgress();
        TaskExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                final List<GroupContact> items = GroupImportHelper
                        .loadGroupContacts(DailyGroupImportActivity.this);
                AppSession.runOnUi(new Runnable() {

                    @Override
                    public void run() {
                        // The adapter gets the same list instance that reloadGroups later imports,
                        // not a copy made here.
                        adapter.setGroups(groups);
                        adapter.setData((ArrayList<GroupContact>) items);
                        dismissProgress();
                    }
                });
            }
        }, this);
    }
}
