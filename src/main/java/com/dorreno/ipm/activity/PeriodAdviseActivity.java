/*
 * Suggests a contact period for each person who has a close-degree setting, and saves the
 * suggestions for the persons left selected. loadAdvisedPersons works on a background thread and
 * posts message 0. handleMessage then either tells the user there is nothing to suggest and closes
 * once they confirm, or fills the list with every suggestion preselected. The save button runs
 * saveAdvice, which writes the selected persons' periods through IpmDao, broadcasts a group
 * refresh and posts message 1, whose handler shows a success toast and finishes.
 */
package com.dorreno.ipm.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.base.TitleBar;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.commonui.widget.ListEmptyHelper;
import com.dorreno.ipm.activity.base.DataRefreshActivity;
import com.dorreno.ipm.adapter.PeriodAdviseAdapter;
import com.dorreno.ipm.contacts.ContactHistoryStats;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.ContactHistory;
import com.dorreno.ipm.model.Person;

import app.task.AppExecutors;
import app.intent.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class PeriodAdviseActivity extends DataRefreshActivity implements TitleBar.RightClickListener {

    /**
     * Filled on the worker thread and read in handleMessage when message 0 arrives.
     */
    protected List<Person> advisedPersons;
    private PeriodAdviseAdapter adapter;

    private void loadAdvisedPersons() {
        showDialogWithOptions(true, null);
        AppExecutors.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // 获取所有设置联系分类的人员
                List<String> personIds = ContactHistory.getPersonIdsHasCloseDegree();
                advisedPersons = new ArrayList<>();
                for (int i = 0; i < personIds.size(); i++) {
                    String personId = personIds.get(i);
                    // The suggested period in days; a result of 0 or less means no suggestion, so
                    // that person is skipped. For example, a person with 14 is kept with period
                    // 14, and a person with 0 is dropped.
                    int days = ContactHistoryStats.contactFrequency(personId);
                    if (days <= 0) continue;

                    // 查找相应的联系人记录
                    Person person = IpmDao.getInstance().findPersonById(personId);
                    // The suggestion is stored on the Person object so that saving can write it
                    // back.
                    person.setContactPeriod(days);
                    advisedPersons.add(person);
                }
                handler.obtainMessage(0).sendToTarget();
            }
        }, this);
    }

    private void initViews() {
        titleBar.setTitle(R.string.contact_period);
        titleBar.setRightButton(R.drawable.save, this);
        toolBar.setVisibility(View.VISIBLE);

        ListView listView = (ListView) findViewById(R.id.list);
        new ListEmptyHelper(this, listView).setEmptyText(R.string.list_empty_text_nodata);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View view, int pos, long id) {
                // 设置单选框选中状态
                PeriodAdviseAdapter.PeriodViewHolder viewHolder = (PeriodAdviseAdapter.PeriodViewHolder) view.getTag();
                viewHolder.checkBox.toggle();
            }
        });
        listView.setAdapter(adapter = new PeriodAdviseAdapter(this));
    }

    protected void saveAdvice() {
        // 保存联系周期
        showDefaultDialog();
        AppExecutors.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // 获取所有选中的人员, 保存
                ArrayList<Person> selected = adapter.getSelected();
                IpmDao.getInstance().updateContactPeriods(selected);
                // Other screens showing groups are told to refresh once the periods change.
                com.dorreno.ipm.reminder.DialogHelper.broadcastGroupRefresh();
                handler.obtainMessage(1).sendToTarget();
            }
        }, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                dismissLoading();
                // With no suggestions, the user sees a message and the screen closes when its
                // button is pressed.
                if (advisedPersons.size() <= 0) {
                    DialogHelper.showMessageWithListener(this,
                            R.string.no_advice_about_contact_period,
                            new BaseDialog.ButtonClickListener() {

                                @Override
                                public boolean onClick(View view) {
                                    ToastHelper.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            // The close is posted to the UI thread through
                                            // ToastHelper.runOnUiThread.
                                            PeriodAdviseActivity.this.finish();
                                        }
                                    });
                                    return true;
                                }
                            });
                    return;
                } else {
                    // The subtitle shows how many suggestions were found.
                    toolBar.setSubTitle(getString(R.string.contact_period_suggest, advisedPersons.size()));
                    adapter.setItems(advisedPersons);
                    // A copy is passed so the selection list stays separate from the displayed
                    // items, and every suggestion starts out selected.
                    adapter.setSelected(new ArrayList<>(advisedPersons));
                }
                break;
            case 1:
                dismissLoading();
                ToastHelper.showShortToastRes(R.string.contact_period_set_success);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedData) {
        super.onCreate(savedData);
        initViews();
        // Loading starts straight after the views are built, so the adapter exists when message 0
        // arrives.
        loadAdvisedPersons();
    }

    @Override
    public void onRightClick() {
        saveAdvice();
    }
}
