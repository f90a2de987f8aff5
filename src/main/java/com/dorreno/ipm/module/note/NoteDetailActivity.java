/*
 * Shows one saved note read-only: its date (with a lunar line when the lunar calendar is enabled),
 * its text and the people linked to it. onCreate builds the views and toolbar actions first, then
 * loadNote reads the id from the intent and fetches the note, closing the screen if none is found.
 * onDataRefresh resolves the linked people on a worker thread and posts message 1. The handler for
 * that message hides the loading dialog and redraws all three sections through refreshUi. The
 * toolbar either hands off to the editor or deletes the note after a confirmation.
 */
package com.dorreno.ipm.module.note;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.base.TabItem;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.commonui.widget.ListEmptyHelper;
import com.dorreno.ipm.activity.PersonDetailsActivity;
import com.dorreno.ipm.activity.base.DataRefreshActivity;
import com.dorreno.ipm.adapter.ContactEditAdapter;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Note;
import com.dorreno.ipm.model.NotePerson;
import com.dorreno.ipm.model.Person;

import app.intent.DialogHelper;
import app.intent.IntentHelper;
import app.task.AppExecutors;
import app.util.lunar.DateFormatUtils;
import app.util.lunar.LunarCalendar;

import java.util.ArrayList;
import java.util.List;

public class NoteDetailActivity extends DataRefreshActivity {
    TextView contactCountText, contentText, dateText, lunarDateText;

    TabItem deleteAction, editAction;

    ListView contactList;
    private ContactEditAdapter adapter;
    private Note note;
    private List<Person> persons;

    /**
     * 显示日期
     */
    private void showDate() {
        // A note with no time is given the current time; only the in-memory note changes, and
        // nothing here writes it back.
        if (note.time <= 0)
            note.time = System.currentTimeMillis();
        dateText.setText(DateFormatUtils.formatYmd(note.time) + " "
                + DateFormatUtils.getWeekdayNameOf(note.time));

        String lunarInfo = DateFormatUtils.getLunarYearText(note.time);
        lunarDateText.setText(lunarInfo);
    }

    /**
     * 显示内容信息
     */
    protected void showContent() {
        contentText.setText(note.content);
    }

    /**
     * 显示联系人列表
     */
    protected void showContacts() {
        // refreshUi runs from message 1, which is sent after persons has been filled, so the list
        // is set here; three people show as "(3)".
        contactCountText.setText("("+persons.size()+")");
        adapter.setItems(persons);
    }

    // 读取Intent
    protected void loadNote() {
        Intent intent = getIntent();
        // An id of 0 closes the screen at once; with no id extra at all the note stays null and
        // the check below closes it.
        if (intent != null && intent.hasExtra("extra.id")) {
            long id = getIntent().getLongExtra("extra.id", 0);
            if (id != 0)
                note = Note.select(id);
            else {
                finish();
                return;
            }
        }

        // Covers both a missing id extra and an id that Note.select did not find.
        if (note == null)
            finish();
    }

    protected void initViews() {
        titleBar.setTitle(R.string.note_detail);
        toolBar.setVisibility(View.VISIBLE);
        //删除按钮
        deleteAction = toolBar.addItemByResId(R.string.delete,R.drawable.remove);
        editAction = toolBar.addItemByResId(R.string.edit,R.drawable.edit);

        contactCountText = findViewById(R.id.tv_contact_num);
        contactList = findViewById(R.id.list_contact);
        contentText = findViewById(R.id.tv_content);
        dateText = findViewById(R.id.textdate);
        lunarDateText = findViewById(R.id.textdatenong);

        // The lunar date row and its icon are shown or hidden together, following the lunar
        // calendar setting.
        boolean isOpenLunarCalendar=LunarCalendar.isLunarEnabled();
        findViewById(R.id.layout_datenong).setVisibility(isOpenLunarCalendar?View.VISIBLE:View.GONE);
        findViewById(R.id.iv_dategong).setVisibility(isOpenLunarCalendar?View.VISIBLE:View.GONE);

        new ListEmptyHelper(this, contactList)
                .setEmptyText(R.string.list_empty_text_no_person);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail page of the person in the tapped row.
                Person p = (Person) parent.getAdapter().getItem(position);
                PersonDetailsActivity.start(NoteDetailActivity.this,p.getPersonID());
            }
        });
        adapter = new ContactEditAdapter(this, null);
        // Row deletion is turned off so the people list stays read-only on this screen.
        adapter.setDeleteEnabled(false);// 关闭删除
        contactList.setAdapter(adapter);

        editAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //编辑
               NoteEditActivity.startEdit(NoteDetailActivity.this,note.nid);
               // Closing here means that leaving the editor does not return to this view of the
               // note as it was before the edit.
               finish();
            }
        });
        deleteAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除
                DialogHelper.showOkDialog(NoteDetailActivity.this, R.string.window_msg_delete_record, new BaseDialog.ButtonClickListener() {
                    @Override
                    public boolean onClick(View v) {
                        // Deletes the note, tells other screens to reload their notes, then closes
                        // this screen since there is nothing left to show.
                        note.safeDelete();
                        com.dorreno.ipm.reminder.DialogHelper.broadcastNoteRefresh();
                        finish();
                        return true;
                    }
                });
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_note_detail;
    }

    protected void refreshUi() {
        showDate();
        showContent();
        showContacts();
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Message 1 is the signal from onDataRefresh that the people have been loaded.
        if (msg.what == 1) {
            dismissLoading();
            refreshUi();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first because it creates the adapter and text views that the later
        // refresh writes into.
        initViews();
        loadNote();
    }

    /**
     * 装载人员信息
     */
    @Override
    public void onDataRefresh() {
        // Each refresh starts from a new empty list, so people are never added twice. Link rows
        // whose person no longer exists are skipped. The lookup reads note.nid, so it expects
        // loadNote to have found a note.
        showDialogWithOptions(true, null);
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                persons=new ArrayList<>();
                List<NotePerson> notePersons=NotePerson.select(note.nid);
                if(notePersons!=null && notePersons.size()>0) {
                    IpmDao dao = IpmDao.getInstance();
                    for (NotePerson rawNotePerson : notePersons) {
                        Person p = dao.findPersonById(rawNotePerson.pid);
                        if (p != null) {
                            persons.add(p);
                        }
                    }
                }
                handler.sendEmptyMessage(1);
            }
        }, this);
    }

    /**
     * The id goes in extra.id; passing 0 makes loadNote close the screen straight away.
     */
    public static void start(Context context, long noteId) {
        Intent intent = new Intent();
        intent.setClass(context, NoteDetailActivity.class);
        intent.putExtra("extra.id", noteId);
        IntentHelper.startIntentSafely(context, intent);
    }
}
