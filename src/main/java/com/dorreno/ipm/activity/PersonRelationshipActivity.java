/*
 * Lists one person's relationships to other people with the same pattern: background load in
 * onDataRefresh, message 0, then bind. Adding a relationship opens SelectOnePersonActivity with
 * request code 2. onActivityResult builds a link with this person as master and the picked person
 * as slave, and hands it to the relationship dialog. Editing uses the same dialog. Deleting
 * happens directly through IpmDao after a warning, followed by a reload and a note-refresh
 * broadcast.
 */
package com.dorreno.ipm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.base.TitleBar;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.commonui.widget.ListEmptyHelper;
import com.dorreno.ipm.activity.base.DataRefreshActivity;
import com.dorreno.ipm.adapter.RelationshipAdapter;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonView;
import com.dorreno.ipm.model.RelationshipView;
import com.dorreno.ipm.reminder.DialogHelper;
import com.dorreno.ipm.view.PersonPortrait;

import app.task.AppExecutors;
import app.intent.IntentHelper;

import java.util.ArrayList;

/**
 * 联系人联系关系
 */
public class PersonRelationshipActivity extends DataRefreshActivity implements TitleBar.RightClickListener {
    /**
     * Taken from the "extra.person" extra; if it is empty, onCreate finishes before initViews.
     */
    private String personId;// 联系人id
    /**
     * Set by the background load and used both for binding and as the master side of a newly added
     * link.
     */
    private PersonView person;// 联系人信息
    /**
     * Filled by dataStore.getRelationships for the loaded person; replaced on each refresh.
     */
    private ArrayList<RelationshipView> relationships;// 联系关系列表
    private PersonPortrait portrait;
    private TextView nameView, countView;
    private RelationshipAdapter adapter;// 联系关系适配器

    public static void start(Context context, String personId) {
        Intent intent = new Intent();
        intent.setClass(context, PersonRelationshipActivity.class);
        intent.putExtra("extra.person", personId);
        IntentHelper.startIntentSafely(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_relationship;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        personId = getIntent().getStringExtra("extra.person");

        // Finishing and returning here means initViews never runs when there is no person id.
        if (TextUtils.isEmpty(personId)) {
            finish();
            return;
        }

        initViews();
    }

    protected void initViews() {
        titleBar.setTitle(R.string.network);
        titleBar.setRightButton(R.drawable.add, this);

        portrait = (PersonPortrait) this.findViewById(R.id.portrait);
        nameView = (TextView) findViewById(R.id.textName);
        countView = (TextView) findViewById(R.id.textrelationshipnum);

        ListView list = (ListView) this.findViewById(R.id.list_relationship);
        new ListEmptyHelper(this, list).setEmptyText(R.string.list_empty_text_relationship);

        // Both click and long click open the same three-way menu; the long click returns true so
        // the press is consumed.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RelationshipView link = (RelationshipView) parent.getAdapter().getItem(position);
                showRelationshipMenu(link);
            }
        });

        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                RelationshipView link = (RelationshipView) parent.getAdapter().getItem(position);
                showRelationshipMenu(link);
                return true;
            }
        });
        adapter = new RelationshipAdapter(this);
        list.setAdapter(adapter);
    }

    private void refreshList() {
        // Shows the count in parentheses, for example "(2)" for two relationships.
        countView.setText("(" + relationships.size() + ")");
        adapter.setItems(relationships);
    }

    // 显示联系关系菜单
    private void showRelationshipMenu(final RelationshipView link) {
        // The option order is details, edit, delete, which gives indices 0, 1 and 2 in
        // onRelationshipAction.
        app.intent.DialogHelper.showStringChoice(this, R.string.selection_title, new String[]{
            getString(R.string.person_detail),
            getString(R.string.edit_something, getString(R.string.connection_relationship)),
            getString(R.string.delete_something, getString(R.string.connection_relationship))
        }, idx -> onRelationshipAction(link, idx));
    }

    private void onRelationshipAction(final RelationshipView link, int actionId) {
        switch (actionId) {
            case 0// 查看联系人
                    :
                    //  跳到详情
                    PersonDetailsActivity.start(this, link.getPersonSlave().getPersonID());
                break;

            case 1// 编辑联系关系
                    :
                    DialogHelper.showRelationshipDialog(this, null, link, new DialogHelper.BundleCallback() {
                        @Override
                        public void onResult(Bundle args) {
                            onDataRefresh();
                        }
                    });
                break;

            case 2// 删除联系关系
                    :
                    // 弹出删除联系关系的对话框
                    app.intent.DialogHelper.showWarning(this, null, getString(R.string.window_msg_delete_relationship, link.getPersonMaster().getPersonName(), link.getPersonSlave().getPersonName()), new BaseDialog.ButtonClickListener() {
                        @Override
                        public boolean onClick(View button) {
                            // The delete call runs inside the button callback itself, not on the
                            // executor used for loading.
                            IpmDao.getInstance().deleteRelationship(link.id);
                            onDataRefresh();
                            DialogHelper.broadcastNoteRefresh();
                            return true;
                        }
                    });
                break;

            default:
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                bindPerson();
                break;

            default:
                break;
        }
    }

    private void bindPerson() {
        portrait.setPerson(person);
        nameView.setText(person.getPersonName());
        refreshList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 is the one SelectOnePersonActivity.start uses, so only results from that
        // picker are handled here.
        if (requestCode != 2) {
            return;
        }

        // A cancelled pick leaves the screen unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        // get selected person
        Person personSlave = (Person) data.getSerializableExtra("extra.person");

        // The link is only assembled here; the dialog's result callback then reloads the list.
        RelationshipView link = new RelationshipView();
        link.setPersonMaster(person);
        link.setPersonSlave(personSlave);

        DialogHelper.showRelationshipDialog(this, null, link, new DialogHelper.BundleCallback() {
            @Override
            public void onResult(Bundle args) {
                onDataRefresh();
            }
        });
    }

    @Override
    public void onDataRefresh() {
        // Loads on the executor and hands the result to handleMessage through message 0.
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                person = dataStore.findPersonView(personId);
                relationships = dataStore.getRelationships(person);
                handler.sendEmptyMessage(0);
            }
        }, this);
    }

    // 标题栏右侧按钮：选择联系人后添加联系关系
    @Override
    public void onRightClick() {
        // Opens the picker for a result; the chosen person comes back through onActivityResult.
        SelectOnePersonActivity.start(this);
    }
}
