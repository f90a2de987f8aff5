/*
 * Shows the persons whose ids were passed in the launch intent, lets the user open each one's
 * details and closes on the OK button. start drops empty lists. onCreate builds the views, and
 * loadPersonIds reads the ids into personIds, finishing the activity if none arrived.
 * onDataRefresh loads the matching Person rows from IpmDao on a background thread, then hands them
 * to the adapter on the UI thread. A later launch that reaches onNewIntent adds its ids to the
 * held ones and reloads.
 */
package com.dorreno.ipm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.base.TitleBar;
import com.dorreno.ipm.activity.base.DataRefreshActivity;
import com.dorreno.ipm.adapter.PersonAdapter;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Person;

import app.task.AppExecutors;
import app.intent.IntentHelper;

import java.util.ArrayList;
import java.util.List;

public class NewPersonsWarnActivity extends DataRefreshActivity implements TitleBar.RightClickListener {

    private PersonAdapter adapter;
    //个人列表
    private List<Person> persons;
    /**
     * Grows across onNewIntent calls and is never cleared, so the same id can appear more than
     * once.
     */
    private List<String> personIds;

    public static void start(Context context, ArrayList<String> personIds) {
        // A null or empty list launches nothing.
        if (personIds == null || personIds.size() <= 0) return;
        Intent intent = new Intent();
        intent.setClass(context, NewPersonsWarnActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("extra.persons", personIds);
        intent.putExtras(extras);
        // Starting an activity from a non-Activity context, such as a service or receiver,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        IntentHelper.startIntentSafely(context, intent);
    }

    protected void loadPersonIds() {
        if (personIds == null) {
            personIds = new ArrayList<>();
        }
        List<String> persons = (List<String>) getIntent().getSerializableExtra("extra.persons");
        // New ids are appended to whatever is already held.
        if (persons != null)
            personIds.addAll(persons);
        // With no ids at all, the screen closes at once.
        if (personIds.size() <= 0) {
            finish();
            return;
        }
        toolBar.setSubTitle(getString(R.string.new_persons_found, personIds.size()));
    }

    protected void initViews() {
        titleBar.setTitle(R.string.new_persons);
        titleBar.setRightButton(R.drawable.ok, this);
        toolBar.setVisibility(View.VISIBLE);

        ListView listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View view, int pos, long id) {
                // Reads the item from the adapter, so the tapped position maps to the displayed
                // Person.
                Person entry = (Person) av.getAdapter().getItem(pos);
                PersonDetailsActivity.start(NewPersonsWarnActivity.this, entry.getPersonID());
            }
        });
        listView.setAdapter(adapter = new PersonAdapter(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    public void onCreate(Bundle savedData) {
        super.onCreate(savedData);
        initViews();
        loadPersonIds();
        setRefreshParts(new int[]{1, 0});
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so that loadPersonIds reads the new extras rather than the
        // original launch intent.
        setIntent(intent);
        loadPersonIds();
        onDataRefresh();
    }

    @Override
    protected boolean shouldRefreshOnResume(boolean diffUser) {
        // Returns true whatever diffUser is.
        return true;
    }

    @Override
    public void onRightClick() {
        // 退出界面
        finish();
    }

    @Override
    public void onDataRefresh() {
        showDialogWithOptions(true, null);
        AppExecutors.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // persons is replaced on the worker thread and then read by the runnable posted to
                // the UI thread.
                persons = new ArrayList<>();
                persons.addAll(IpmDao.getInstance().getPersonViewsByIds(personIds));
                ToastHelper.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dismissLoading();
                        adapter.setItems(persons);
                    }
                });
            }
        }, this);
    }
}
