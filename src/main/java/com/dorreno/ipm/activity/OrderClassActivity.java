package com.dorreno.ipm.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.IPM.R;
import com.dorreno.commonui.base.TitleBar;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.commonui.widget.ListEmptyHelper;
import com.dorreno.ipm.activity.base.DataRefreshActivity;
import com.dorreno.ipm.adapter.OrderClassAdapter;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.OrderClass;
import app.intent.DialogHelper;

import app.task.AppExecutors;

import java.util.List;

/**
 * Lists order classes and lets the user add, edit or delete them; every change reloads the whole
 * list.
 */
public class OrderClassActivity extends DataRefreshActivity {

    private OrderClassAdapter adapter;
    private List<OrderClass> classes;

    /**
     * The returned bundle is not used; any result from the edit dialog just reloads the list.
     */
    private void onRestored(Bundle savedData) {
        onDataRefresh();
    }

    private void onActionSelected(final OrderClass oc, int which) {
        switch (which) {
            case 0: //编辑
                com.dorreno.ipm.reminder.DialogHelper.showOrderClassEditDialog(this, null, oc, data -> onRestored(data));
                break;
            case 1: //删除
                DialogHelper.showWarning(this, null,
                        String.format(getString(R.string.window_msg_delete), getString(R.string.classify)), new BaseDialog.ButtonClickListener() {

                            @Override
                            public boolean onClick(View view) {
                                // The delete runs on the UI thread before the reload starts, so
                                // the reload does not show the deleted class.
                                IpmDao.getInstance().deleteOrderClass(oc.getId());
                                onDataRefresh();
                                return true;
                            }
                        });
                break;
            default:
                break;
        }
    }

    private void showActions(final OrderClass oc) {
        // Index 0 is edit and index 1 is delete, matching the cases in onActionSelected.
        String[] actions = new String[2];
        actions[0] = getString(R.string.edit_class);//编辑
        actions[1] = getString(R.string.delete_something, getString(R.string.classify));//删除

        DialogHelper.showStringChoice(this, R.string.selection_title, actions,
                which -> onActionSelected(oc, which));
    }

    protected void initViews() {
        titleBar.setTitle(getString(R.string.manage_join, getString(R.string.classify)));
        addTitleBarAction(R.drawable.add, new TitleBar.RightClickListener() {

            private void onResult(Bundle data) {
                onDataRefresh();
            }

            @Override
            public void onRightClick() {
                com.dorreno.ipm.reminder.DialogHelper.showAddOrderClassDialog(OrderClassActivity.this, null, data -> onResult(data));
            }
        });

        ListView listView = (ListView) findViewById(R.id.list);
        new ListEmptyHelper(this, listView).setEmptyText(R.string.no_data);//暂无

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View view, int pos, long id) {
                // 弹出对话框
                OrderClass oc = (OrderClass) av.getAdapter().getItem(pos);
                showActions(oc);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> av, View view, int pos, long id) {
                // 弹出对话框
                OrderClass oc = (OrderClass) av.getAdapter().getItem(pos);
                showActions(oc);
                return true;
            }
        });
        listView.setAdapter(adapter = new OrderClassAdapter(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // what 0 is sent only after classes has been assigned on the worker thread, so the adapter
        // never gets a stale list from this load.
        if (msg.what == 0) {
            adapter.setItems(classes);
            dismissLoading();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    protected void onDataRefresh() {
        showDialogWithOptions(true, null);
        AppExecutors.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                classes = IpmDao.getInstance().getOrderClasses();
                handler.obtainMessage(0).sendToTarget();
            }
        }, this);
    }
}
