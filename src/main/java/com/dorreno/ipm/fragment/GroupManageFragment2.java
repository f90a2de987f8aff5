/*
 * Lists the stored groups in a drag-sortable list, lets the user edit, delete or add groups
 * through dialogs, and writes the resulting order back when the title bar's save button is tapped.
 * initRecyclerView builds the adapter, the ItemTouchHelper that onStartDrag forwards to, and every
 * click handler, and refresh fills the adapter from IpmDao. saveGroupOrder numbers the adapter's
 * list on a background executor inside one DAO transaction, then sends message 1, which onMessage
 * turns into dismissing the loading dialog and finishing the activity. The adapter is created in
 * onViewCreated, so the save button set in onActivityCreated depends on that having run first.
 */
package com.dorreno.ipm.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.recycler.drag.ItemTouchHelperCallback;
import app.recycler.drag.OnStartDragListener;
import app.task.AppExecutors;

import com.android.IPM.R;
import com.dorreno.commonui.base.TitleBar;
import com.dorreno.ipm.adapter.GroupManageAdapter;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.fragment.base.RefreshFragment;
import com.dorreno.ipm.model.Group;
import com.dorreno.ipm.reminder.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class GroupManageFragment2 extends RefreshFragment implements OnStartDragListener {

    /**
     * Created in initRecyclerView and attached to the list; onStartDrag relies on it being set by
     * then.
     */
    private ItemTouchHelper touchHelper;

    /**
     * Holds the working list of groups that edits, deletions, additions and drags act on; the
     * order saved is taken from this list.
     */
    private GroupManageAdapter groupAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_manage;
    }

    @Override
    protected int getTitleResId() {
        return R.string.manage_groups;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        titleBar.setRightButton(R.drawable.save, new TitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                // The adapter's items are saved in their current list order, so whatever
                // reordering the list shows at tap time is what gets numbered.
                saveGroupOrder(groupAdapter.getItems());
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initRecyclerView();
    }

    @Override
    public void refresh() {
        // Reloads all groups from the DAO, hands them to the adapter, then redraws every row.
        ArrayList<Group> allGroups = IpmDao.getInstance().getGroups();
        groupAdapter.setItems(allGroups);
        groupAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // The adapter was given this fragment as its drag listener, so its drag requests reach the
        // touch helper here.
        this.touchHelper.startDrag(viewHolder);
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findRootViewById(R.id.list);
        // 提高性能
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        this.groupAdapter = new GroupManageAdapter(this.activity);
        this.groupAdapter.setOnStartDragListener(this);
        recyclerView.setAdapter(this.groupAdapter);

        // 设置拖拽排序
        ItemTouchHelperCallback callback = new ItemTouchHelperCallback(this.groupAdapter);
        // The callback is built around the adapter, and the helper attached to the list handles
        // drag gestures on its rows.
        this.touchHelper = new ItemTouchHelper(callback);
        this.touchHelper.attachToRecyclerView(recyclerView);

        this.groupAdapter.setOnGroupActionListener(new GroupManageAdapter.OnGroupActionListener() {
            @Override
            public void onItemClick(final int position, Group group) {
                DialogHelper.showGroupEditDialog(activity, null, group, new DialogHelper.BundleCallback() {
                    @Override
                    public void onResult(Bundle bundle) {
                        // Only the clicked row is redrawn, using the position captured when it was
                        // clicked.
                        groupAdapter.notifyItemChanged(position);
                    }
                });
            }

            @Override
            public void onDeleteClick(final int position, Group group) {
                DialogHelper.showDeleteGroupDialog(activity, group, new DialogHelper.BundleCallback() {
                    @Override
                    public void onResult(Bundle bundle) {
                        // The row is taken out of the adapter's list at the captured position; the
                        // targeted removal notice is followed by a full data change so every
                        // remaining row is rebound.
                        groupAdapter.getItems().remove(position);
                        groupAdapter.notifyItemRemoved(position);
                        groupAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        // 添加分割线
        DividerItemDecoration decoration = new DividerItemDecoration(this.activity, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(this.activity, R.drawable.division_h);
        // getDrawable may return null; in that case the decoration keeps its default divider.
        if (drawable != null) {
            decoration.setDrawable(drawable);
        }
        recyclerView.addItemDecoration(decoration);

        // 添加分组
        findRootViewById(R.id.add_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showAddGroupDialog(activity, null, new DialogHelper.BundleCallback() {
                    @Override
                    public void onResult(Bundle bundle) {
                        // The dialog returns the new group under "extra.group" and it is appended,
                        // so with 3 groups it lands at index 3, which is size - 1 after the add.
                        Group newGroup = (Group) bundle.getSerializable("extra.group");
                        groupAdapter.getItems().add(newGroup);
                        groupAdapter.notifyItemInserted(groupAdapter.getItems().size() - 1);
                        groupAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    private void saveGroupOrder(final List<Group> groupList) {
        showDefaultDialog();

        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                IpmDao dao = IpmDao.getInstance();
                dao.beginTransaction();
                try {
                    // Show orders start at 1 and follow list position: a list of A, B, C gets 1,
                    // 2, 3.
                    int order = 1;
                    for (Group g : groupList) {
                        g.setShowOrder(order++);
                        dao.updateGroup(g);
                    }
                    // Reached only after every update has returned; endTransaction sits in finally
                    // so the transaction is closed even if an update throws.
                    dao.markTransactionSuccessful();
                } finally {
                    dao.endTransaction();
                }

                // Sent after the transaction is closed, so onMessage finishes the screen only once
                // the loop has run through.
                handler.sendEmptyMessage(1);
            }
        }, this);
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        // Only message 1 is handled here; every other message is left to the superclass call
        // above.
        switch (msg.what) {
            case 1:
                // 保存完成
                dismissLoading();
                activity.finish();
                break;
        }
    }
}
