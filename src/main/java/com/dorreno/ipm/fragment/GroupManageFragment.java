/*
 * Lets the user reorder, edit, add and delete super groups in a draggable list, then save the
 * resulting order. refresh loads the groups from IpmDao into the adapter, and the dialogs and drag
 * gestures then change the adapter's in-memory list. The title bar save button passes that list to
 * saveGroups, which writes show orders on a background executor and sends message 1 through
 * handler. onMessage reacts to that message by dismissing the loading dialog and finishing the
 * activity. refresh uses groupAdapter, so it depends on setupList having already run from
 * onViewCreated.
 */
package com.dorreno.ipm.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.IPM.R;
import com.dorreno.commonui.base.TitleBar;
import com.dorreno.ipm.adapter.GroupManageAdapter2;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.fragment.base.RefreshFragment;
import com.dorreno.ipm.model.SuperGroup;
import com.dorreno.ipm.reminder.DialogHelper;

import app.task.AppExecutors;
import app.recycler.drag.ItemTouchHelperCallback;
import app.recycler.drag.OnStartDragListener;

import androidx.core.content.ContextCompat;

import java.util.List;

public class GroupManageFragment extends RefreshFragment implements OnStartDragListener {

    private GroupManageAdapter2 groupAdapter;
    private ItemTouchHelper touchHelper;

    @Override
    protected int getTitleResId() {
        return R.string.manage_super_groups;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_manage;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The list is read when the button is clicked, not when it is registered, so it includes
        // every drag, add and delete made since the last refresh.
        titleBar.setRightButton(R.drawable.save, new TitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                saveGroups(groupAdapter.getItems());
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList();
    }

    private void setupList() {
        RecyclerView listView = (RecyclerView) findRootViewById(R.id.list);
        listView.setHasFixedSize(true);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        groupAdapter = new GroupManageAdapter2(activity);
        // Drag starts requested by the adapter come back through onStartDrag, which uses
        // touchHelper; that field is assigned a few lines below, before the list can be touched.
        groupAdapter.setOnStartDragListener(this);
        listView.setAdapter(groupAdapter);

        // The ItemTouchHelper drives drag gestures on this RecyclerView through a callback built
        // around the adapter.
        ItemTouchHelperCallback callback = new ItemTouchHelperCallback(groupAdapter);
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(listView);
        groupAdapter.setListener(new GroupManageAdapter2.OnGroupActionListener() {
            @Override
            public void onItemClick(final int position, SuperGroup group) {
                // On a result, only the row at the clicked position is rebound; the list keeps the
                // same SuperGroup object at that slot.
                DialogHelper.showSuperGroupEditDialog(activity, null, group, new DialogHelper.BundleCallback() {
                    @Override
                    public void onResult(Bundle data) {
                        groupAdapter.notifyItemChanged(position);
                    }
                });
            }
            @Override
            public void onDeleteClick(final int position, SuperGroup group) {
                DialogHelper.confirmDeleteSuperGroup(activity, group, new DialogHelper.BundleCallback() {
                    @Override
                    public void onResult(Bundle data) {
                        // The position was captured when the row was clicked; the item is removed
                        // from the adapter's list, and a full rebind follows the removal notice.
                        groupAdapter.getItems().remove(position);
                        groupAdapter.notifyItemRemoved(position);
                        groupAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        DividerItemDecoration divider = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.division_h);
        if (drawable != null) {
            divider.setDrawable(drawable);
        }
        listView.addItemDecoration(divider);

        findRootViewById(R.id.add_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showAddSuperGroupDialog(activity, null, new DialogHelper.BundleCallback() {
                    @Override
                    public void onResult(Bundle data) {
                        // The new group arrives serialized under "extra.group" and is appended at
                        // the end, so saving gives it the highest show order.
                        SuperGroup group = (SuperGroup) data.getSerializable("extra.group");
                        groupAdapter.getItems().add(group);
                        groupAdapter.notifyItemInserted(groupAdapter.getItems().size() - 1);
                        groupAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public void refresh() {
        // Replaces the adapter's items with a fresh list from the DAO, which drops any unsaved
        // reordering or edits.
        List<SuperGroup> groups = IpmDao.getInstance().getSuperGroups();
        groupAdapter.setItems(groups);
        groupAdapter.notifyDataSetChanged();
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        // Message 1 is the one saveGroups sends once its transaction has ended.
        if (1 == msg.what) {
            dismissLoading();
            activity.finish();
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }

    /**
     * Writes show orders 1..n following list order inside one transaction; e.g. three groups get
     * 1, 2, 3. Runs off the main thread and reports back through handler.
     */
    private void saveGroups(final List<SuperGroup> groups) {
        showDefaultDialog();
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                IpmDao dao = IpmDao.getInstance();
                // If any update throws, markTransactionSuccessful is skipped, but the finally
                // block still calls endTransaction.
                dao.beginTransaction();
                try {
                    int order = 1;
                    for (SuperGroup item : groups) {
                        item.setShowOrder(order++);
                        dao.updateSuperGroup(item);
                    }
                    dao.markTransactionSuccessful();
                } finally {
                    dao.endTransaction();
                }
                // Reached only when no exception escapes the try block, so the completion message
                // follows a finished loop.
                handler.sendEmptyMessage(1);
            }
        }, this);
    }
}
