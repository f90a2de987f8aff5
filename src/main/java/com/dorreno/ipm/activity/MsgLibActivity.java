/*
 * Fetches the list of message categories from the server, turns it into a tree and shows it in a
 * tree list; tapping a leaf category opens MsgActivity. onDataRefresh sends the request with the
 * app channel. Its callback builds groups and posts message 1 on success, or message 2 on any
 * error, failure or parse exception. handleMessage then hides the loading dialog and either hands
 * groups to the adapter or shows a toast. The title-bar search button opens MsgSearchActivity.
 */
package com.dorreno.ipm.activity;

import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.ListView;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.base.TitleBar;
import com.dorreno.commonui.widget.ListEmptyHelper;
import com.dorreno.commonui.widget.tree.TreeListAdapter;
import com.dorreno.commonui.widget.tree.TreeNode;
import com.dorreno.ipm.activity.base.DataRefreshActivity;
import com.dorreno.ipm.model.MsgType;
import com.dorreno.ipm.request.MsgTypeListRequest;

import f.d.a.util.LocaleInfo;
import app.http.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgLibActivity extends DataRefreshActivity implements TitleBar.RightClickListener {

    private TreeListAdapter adapter;
    /**
     * Replaced on each successful load and read by handleMessage when message 1 arrives; it holds
     * every node, children included, with parent links already set.
     */
    private List<TreeNode> groups;

    private MsgTypeListRequest loader;

    protected void initViews() {
        titleBar.setTitle(R.string.message_lib);
        titleBar.setRightButton(R.drawable.search, this);

        ListView listView = (ListView) findViewById(R.id.list);
        // Tapping the empty-list text retries the load.
        ListEmptyHelper emptyHelper = new ListEmptyHelper(this, listView);
        emptyHelper.setEmptyText(R.string.list_empty_text_loadingdata);
        emptyHelper.setTextClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onDataRefresh();
            }
        });
        listView.setAdapter(adapter = new TreeListAdapter(this));
        adapter.setOnNodeClickListener(new TreeListAdapter.OnNodeClickListener() {

            @Override
            public void onNodeClick(TreeNode item, int position) {
                // Only nodes without children open a message list; taps on parent nodes do nothing
                // here.
                if (!item.hasChildren()) {
                    // The node's data is the MsgType stored when the tree was built.
                    MsgType msgType = (MsgType) item.getData();
                    MsgActivity.start(MsgLibActivity.this, msgType);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1: //更新界面
                dismissLoading();
                adapter.setNodes(groups);
                break;
            case 2: //加载失败
                dismissLoading();
                ToastHelper.showShortToastRes(R.string.toast_network_request_fail);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedData) {
        super.onCreate(savedData);
        initViews();
    }

    @Override
    public void onRightClick() {
        MsgSearchActivity.start(this);
    }

    @Override
    public void onDataRefresh() {
        // Shows the loading dialog, which both handler branches dismiss.
        showDialogWithOptions(true, null);

        if (loader == null) {
            loader = new MsgTypeListRequest();
            loader.setCallback(new ResponseCallback() {

                @Override
                public void onSuccess(JSONObject response) {
                    try {
                        // optInt and optString return defaults for missing fields instead of
                        // throwing, so only a missing "data" array or a non-object entry sends the
                        // load down the failure path.
                        JSONArray categories = response.getJSONArray("data");
                        groups = new ArrayList<>();
                        // Indexes every node by category id so the second pass can find parents; a
                        // duplicate id overwrites the earlier entry, so children link to the later
                        // node.
                        SparseArray<TreeNode> menus = new android.util.SparseArray<>();
                        int size = categories.length();
                        for (int i = 0; i < size; i++) {
                            JSONObject category = categories.getJSONObject(i);
                            MsgType msgType = new MsgType();
                            msgType.id = category.optInt("id");
                            msgType.name = category.optString("name");
                            msgType.parent = category.optInt("parent");
                            TreeNode parsed = new TreeNode(msgType.name, 0, msgType);
                            menus.put(msgType.id, parsed);
                            groups.add(parsed);
                        }
                        // Parents are linked in a separate pass because a parent may come later in
                        // the array than its children. A parent id with no matching category, such
                        // as parent 7 when no id 7 exists, passes null to setParent, since
                        // SparseArray.get returns null for absent keys.
                        size = groups.size();
                        for (int i = 0; i < size; i++) {
                            TreeNode menu = groups.get(i);
                            MsgType msgType = (MsgType) menu.getData();
                            menu.setParent(menus.get(msgType.parent));
                        }
                        handler.sendEmptyMessage(1);
                    } catch (Exception e) {
                        if (LocaleInfo.debugLog) e.printStackTrace();
                        handler.sendEmptyMessage(2);
                    }
                }

                @Override
                public void onError(int errno) {
                    handler.sendEmptyMessage(2);
                }

                @Override
                public void onFailure(String errmsg) {
                    handler.sendEmptyMessage(2);
                }
            });
        }
        // The request carries only the app's channel string.
        loader.addParam("channel", getString(R.string.channel));
        loader.enqueue(this);
    }
}
