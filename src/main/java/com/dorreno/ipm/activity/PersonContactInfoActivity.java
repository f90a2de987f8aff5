/*
 * Shows one person's portrait, name, entry count and list of contact entries, and lets the user
 * add, edit or delete entries through dialogs. onDataRefresh loads the person view and its contact
 * entries on a background executor, stores them in fields and posts message 0. handleMessage then
 * binds them through bindPerson and refreshList. Every add, edit and delete dialog callback calls
 * onDataRefresh again, so the list is re-read from storage after each change instead of being
 * patched in place.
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
import com.dorreno.commonui.widget.ListEmptyHelper;
import com.dorreno.ipm.activity.base.DataRefreshActivity;
import com.dorreno.ipm.adapter.ContactInfoAdapter;
import com.dorreno.ipm.model.ContactInfo;
import com.dorreno.ipm.model.PersonView;
import com.dorreno.ipm.model.SimpleType;
import com.dorreno.ipm.reminder.DialogHelper;
import com.dorreno.ipm.view.PersonPortrait;

import app.task.AppExecutors;
import app.util.NumberMatcher;
import app.intent.IntentHelper;

import java.util.ArrayList;

/**联系信息*/
public class PersonContactInfoActivity extends DataRefreshActivity implements TitleBar.RightClickListener {
    /**
     * Read from the "extra.person" extra; a missing or empty value makes onCreate finish the
     * screen before any view is set up.
     */
    private String personId;// 联系人id
    /**
     * Assigned by the background task in onDataRefresh and read by bindPerson once message 0
     * arrives; null until the first load has run.
     */
    private PersonView person;// 联系人信息
    /**
     * Replaced as a whole on each refresh, never edited in place; its size also drives the count
     * label.
     */
    private ArrayList<ContactInfo> contactInfos;// 联系信息列表
    private PersonPortrait portrait;
    private TextView nameView, countView;
    private ContactInfoAdapter adapter;// 联系信息的适配器

    /**
     * Stores the id under "extra.person", the same key onCreate reads back.
     */
    public static void start(Context context, String personId) {
        Intent intent = new Intent();
        intent.setClass(context, PersonContactInfoActivity.class);
        intent.putExtra("extra.person", personId);
        IntentHelper.startIntentSafely(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_contactinfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        personId = getIntent().getStringExtra("extra.person");

        // Without an id there is nothing to load, so the activity finishes and the return skips
        // initViews, leaving the views and the adapter unset.
        if (TextUtils.isEmpty(personId)) {
            finish();
            return;
        }

        initViews();
    }

    protected void initViews() {
        titleBar.setTitle(R.string.contactinfo);
        titleBar.setRightButton(R.drawable.add, this);

        portrait = (PersonPortrait) this.findViewById(R.id.portrait);
        nameView = (TextView) findViewById(R.id.textName);
        countView = (TextView) findViewById(R.id.textnum);

        ListView list = (ListView) this.findViewById(R.id.list);
        new ListEmptyHelper(this, list).setEmptyText(R.string.list_empty_text_nodata);
        // A click and a long click open the same edit/delete menu.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactInfo contactInfo = (ContactInfo) parent.getAdapter().getItem(position);
                showContactMenu(contactInfo);
            }
        });

        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ContactInfo contactInfo = (ContactInfo) parent.getAdapter().getItem(position);
                showContactMenu(contactInfo);
                // Returning true consumes the long press, so no ordinary click is delivered after
                // it.
                return true;
            }
        });
        adapter = new ContactInfoAdapter(this);
        list.setAdapter(adapter);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Message 0 is posted only by onDataRefresh after both person and contactInfos have been
        // assigned.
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

    private void refreshList() {
        // The count is wrapped in parentheses, so three entries show as "(3)".
        countView.setText("(" + contactInfos.size() + ")");
        adapter.setItems(contactInfos);
    }

    private void showContactMenu(final ContactInfo contactInfo) {
        // The two choices are ordered edit then delete, so the chosen index 0 or 1 maps directly
        // onto the cases in onContactInfoAction.
        app.intent.DialogHelper.showStringChoice(this, R.string.selection_title, new String[]{getString(R.string.edit_something, getString(R.string.contactinfo)), getString(R.string.delete_something, getString(R.string.contactinfo))}, idx -> onContactInfoAction(contactInfo, idx));
    }

    private void onContactInfoAction(final ContactInfo contactInfo, int actionId) {
        switch (actionId) {
            case 0// 修改联系信息
                    :
                    DialogHelper.showContactInfoDialog(this, null, person, contactInfo, new DialogHelper.BundleCallback() {
                        @Override
                        public void onResult(Bundle args) {
                            onDataRefresh();
                        }
                    });
                break;
            case 1// 删除联系信息
                    :
                    DialogHelper.showDeleteContactInfoDialog(this, person, contactInfo, new DialogHelper.BundleCallback() {
                        @Override
                        public void onResult(Bundle args) {
                            onDataRefresh();
                        }
                    });
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NumberMatcher.release();
    }

    @Override
    public void onDataRefresh() {
        // The lookups run off the calling thread. The fields are written there and handed over
        // through handler message 0 rather than touching views directly.
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                person = dataStore.findPersonView(personId);
                contactInfos = ContactInfo.getContactInfosWithKeyDatasOfPerson(PersonContactInfoActivity.this, person);
                handler.sendEmptyMessage(0);
            }
        }, this);
    }

    // 标题栏右侧按钮：选择类型后添加联系信息
    @Override
    public void onRightClick() {
        // After a type is picked from the contact info names array, a blank entry of that type is
        // built for this person and opened in the same dialog used for editing.
        DialogHelper.showArrayTypeDialogWithOptions(this, R.string.contactinfo, R.array.arr_contactinfo_names, 1, true, 0, new DialogHelper.BundleCallback() {
            @Override
            public void onResult(Bundle args) {
                SimpleType type = (SimpleType) args.getSerializable("extra.simple_type");
                // A result with no "extra.simple_type" means no type was chosen, so nothing is
                // created.
                if (type == null) {
                    return;
                }
                // The new entry carries only its type and owner id; the rest is filled in by the
                // contact info dialog.
                ContactInfo contactInfo = new ContactInfo();
                contactInfo.setType(type.getId());
                contactInfo.setPersonID(personId);

                DialogHelper.showContactInfoDialog(PersonContactInfoActivity.this, null, person, contactInfo, new DialogHelper.BundleCallback() {
                    @Override
                    public void onResult(Bundle data) {
                        onDataRefresh();
                    }
                });
            }
        });
    }
}
