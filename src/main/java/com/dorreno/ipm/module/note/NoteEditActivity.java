/*
 * Creates or edits a note made of a date, a text and linked people. onCreate builds the views,
 * then handleIntent applies any preset people, date or text. For an existing id, it loads the
 * stored note and its links on a worker thread before posting message 1, which redraws the form
 * through refreshUi. People are picked in SelectPersonActivity and dates in a picker dialog, and
 * each redraw marks the form dirty. validateInput and performSave are the save hooks: the first
 * checks text and date, the second writes the note and its person links.
 */
package com.dorreno.ipm.module.note;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.base.TitleBar;
import com.dorreno.commonui.widget.ListEmptyHelper;
import com.dorreno.ipm.activity.PersonDetailsActivity;
import com.dorreno.ipm.activity.SelectPersonActivity;
import com.dorreno.ipm.activity.base.EditableFormActivity;
import com.dorreno.ipm.adapter.ContactEditAdapter;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Note;
import com.dorreno.ipm.model.NotePerson;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.reminder.DialogHelper;

import app.intent.EditTextHelper;
import app.intent.IntentHelper;
import app.task.AppExecutors;
import app.util.lunar.DateFormatUtils;
import app.util.lunar.LunarCalendar;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录编辑页
 */
public class NoteEditActivity extends EditableFormActivity implements TitleBar.RightClickListener {
    private TextView dateText, lunarDateText, contactCountText;

    /**
     * Starts as a blank note, so a new record needs no load; loadNote swaps in the stored note
     * when an id is given.
     */
    private Note note = new Note();

    private EditText contentEdit;

    private ContactEditAdapter adapter;

    /**
     * People linked to the note; null means none. loadNote and loadPersons replace the whole list
     * rather than editing it.
     */
    private List<Person> persons;

    /**
     * The note row is written before its links, and each link then reads note.nid from it.
     */
    private void saveNote() {
        if (note == null)
            note = new Note();

        note.content = contentEdit.getText().toString();
        // Only a note that is already stored (nid above 0) has old links to clear, so the new list
        // replaces them instead of adding to them.
        if (note.nid > 0) {
            // 修改，删除原来的联系人列表信息
            NotePerson.delete(note.nid);
        }

        if (persons != null && persons.size() > 0) {
            // The first person's name and the count are kept on the note itself; for example,
            // picking two people saves the first one's name with pnum 2.
            note.pname = persons.get(0).getPersonName();
            note.pnum = persons.size();
            note.insertOrUpdate();

            NotePerson p;
            // One link row is inserted per person, using whatever nid the note has after
            // insertOrUpdate.
            for (Person person : persons) {
                p = new NotePerson(person);
                p.noteId=note.nid;
                p.insert();
            }
        } else {
            // With no people, the summary fields are cleared, so an edit that removes every person
            // also drops the old name and count.
            note.pname="";
            note.pnum=0;
            note.insertOrUpdate();
        }
    }

    private void handleIntent(Intent startIntent) {
        if (startIntent != null) {
            // Extras are applied in this order. If an id above 0 is present, it then reloads the
            // stored note on a worker thread, which replaces the note and people set from the
            // earlier extras.
            if (startIntent.hasExtra("extra.list_selected_persons")) {
                // The extra must hold an ArrayList of ids, which is how startWithPersons stores
                // it.
                ArrayList<String> ids = (ArrayList<String>) startIntent.getSerializableExtra("extra.list_selected_persons");
                loadPersons(ids);
            }

            if (startIntent.hasExtra("extra.date")) {
                long time = startIntent.getLongExtra("extra.date", 0L);
                note.time = time;
            }

            if (startIntent.hasExtra("extra.content")) {
                String content = startIntent.getStringExtra("extra.content");
                note.content = content;
            }

            if (startIntent.hasExtra("extra.id")) {
                long id = startIntent.getLongExtra("extra.id", 0);
                if (id > 0) {
                    loadNote(id);
                }
            }
        }
    }

    /**
     * 多线程加载记录信息
     */
    private void loadNote(long noteId) {
        // persons is reset before the lookup. An unknown id still ends with message 1, no people
        // and the blank note kept, and link rows whose person is gone are skipped.
        showDialogWithOptions(true, null);
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                persons=new ArrayList<>();
                Note n = Note.select(noteId);
                if (n != null) {
                    note = n;
                    List<NotePerson> notePersons=NotePerson.select(note.nid);
                    if(notePersons!=null && notePersons.size()>0){
                        IpmDao dao= IpmDao.getInstance();
                        for(NotePerson rawNotePerson:notePersons){
                            Person p=dao.findPersonById(rawNotePerson.pid);
                            if(p!=null){
                                persons.add(p);
                            }
                        }
                    }
                }
                handler.sendEmptyMessage(1);
            }
        }, this);
    }

    private void loadPersons(final ArrayList<String> ids) {
        // A non-empty id list is resolved on a worker thread, then showContacts is posted through
        // ToastHelper.post. A null or empty list clears persons and redraws right away.
        if(ids!=null && ids.size()>0) {
            AppExecutors.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    IpmDao dao = IpmDao.getInstance();
                    persons = dao.getPersonsByIds(ids);
                    ToastHelper.post(new Runnable() {
                        @Override
                        public void run() {
                            showContacts();
                        }
                    });
                }
            }, this);
        }
        else {
            persons=null;
            showContacts();
        }
    }

    /**
     * Opens an empty form: no extras are set, so date, text and people all start blank.
     */
    public static void start(Context context) {
        startWithPersons(context, 0L, null, null);
    }

    /**
     * Sends only the id, which handleIntent uses to load the stored note and its people.
     */
    public static void startEdit(Context context, long noteId) {
        Intent intent = new Intent();
        intent.setClass(context, NoteEditActivity.class);
        intent.putExtra("extra.id", noteId);
        IntentHelper.startIntentSafely(context, intent);
    }

    /**
     * Each extra is added only when it is set: a date above 0, a non-null id list, or non-empty
     * text. ids must really be an ArrayList, because it is cast before it is stored.
     */
    public static void startWithPersons(Context context, long date, List<String> ids, String content) {
        Intent intent = new Intent();
        intent.setClass(context, NoteEditActivity.class);

        if (date > 0)
            intent.putExtra("extra.date", date);
        if (ids != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra.list_selected_persons", (ArrayList<String>) ids);// Serializable序列
            intent.putExtras(bundle);
        }
        if (!TextUtils.isEmpty(content))
            intent.putExtra("extra.content", content);
        IntentHelper.startIntentSafely(context, intent);
    }

    /**
     * Null entries in persons are dropped. A null list sends no ids, while an empty list sends an
     * empty one that loadPersons turns into no people.
     */
    public static void startWithContacts(Context context, long date, List<Person> persons, String content) {
        List<String> ids = null;
        if (persons != null) {
            ids = new ArrayList<>();
            for (Person p : persons) {
                if (p != null)
                    ids.add(p.getPersonID());
            }
        }
        startWithPersons(context, date, ids, content);
    }

    /**
     * 显示日期
     */
    private void showDate() {
        // A missing time defaults to now. This changes the note that will be saved, not only the
        // label.
        if (note.time <= 0)
            note.time = System.currentTimeMillis();
        dateText.setText(DateFormatUtils.formatYmd(note.time) + " "
                + DateFormatUtils.getWeekdayNameOf(note.time));

        String lunarInfo = DateFormatUtils.getLunarYearText(note.time);
        lunarDateText.setText(lunarInfo);
        markDirty();
    }

    @Override
    protected boolean validateInput() {
        // Saving is blocked when the text box is empty or the note has no time, with a toast
        // naming what is missing.
        if (TextUtils.isEmpty(contentEdit.getText())) {
            ToastHelper.showShortToastRes(R.string.toast_content);
            return false;
        }

        if (note.time <= 0) {
            ToastHelper.showShortToast(getString(R.string.toast_input,
                    getString(R.string.date)));
            return false;
        }
        return true;
    }

    @Override
    protected boolean performSave() {
        // Writes the note and its links, records the last note time in AppSettings, confirms with
        // a toast and broadcasts a note refresh. It returns true without checking the writes.
        saveNote();// 保存
        AppSettings settings = new AppSettings(this);
        settings.saveLastTakeNote();// 记录最后记录时间

        ToastHelper.showShortToast(getString(R.string.toast_saved,
                getString(R.string.note)));
        DialogHelper.broadcastNoteRefresh();
        return true;
    }

    /**
     * 显示内容信息
     */
    protected void showContent() {
        contentEdit.setText(note.content);
        markDirty();
    }

    /**
     * 显示联系人列表
     */
    protected void showContacts() {
        // A null list counts as zero people and shows "(0)".
        int num = persons == null ? 0 : persons.size();
        contactCountText.setText("(" + num + ")");
        adapter.setItems(persons);
        markDirty();
    }

    /**
     * Given to the adapter as its remove callback. It takes the first equal entry out of persons
     * and redraws the list.
     */
    public void removePerson(Person person) {
        if (persons != null && person != null) {
            persons.remove(person);
            showContacts();
            markDirty();
        }
    }

    protected void readIntent() {
        handleIntent(getIntent());
    }

    protected void initViews() {
        titleBar.setTitle(R.string.connection_note);
        boolean isOpenLunarCalendar=LunarCalendar.isLunarEnabled();
        findViewById(R.id.layout_datenong).setVisibility(isOpenLunarCalendar?View.VISIBLE:View.GONE);
        findViewById(R.id.iv_dategong).setVisibility(isOpenLunarCalendar?View.VISIBLE:View.GONE);
        dateText = (TextView) findViewById(R.id.textdate);
        lunarDateText = (TextView)findViewById(R.id.textdatenong);
        findViewById(R.id.layout_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker at the note's current time. The chosen time is read from the
                // result bundle's extra.content key and shown through showDate.
                DialogHelper.showDatePickerDialog(NoteEditActivity.this,
                        note.time, getString(R.string.date),
                        new DialogHelper.BundleCallback() {

                            @Override
                            public void onResult(Bundle resultInfo) {
                                long calTime = resultInfo.getLong("extra.content");
                                note.time = calTime;
                                showDate();
                            }
                        });
            }
        });
        contentEdit = findViewById(R.id.edit_content);
        contactCountText = findViewById(R.id.textcontactnum);
        ListView contactList = findViewById(R.id.list_contact);
        new ListEmptyHelper(this, contactList).setEmptyText(R.string.list_empty_text_no_person);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Person p = (Person) parent.getAdapter().getItem(position);
                PersonDetailsActivity.start(NoteEditActivity.this,p.getPersonID());
            }
        });
        // Passing removePerson lets the list rows take people off the note.
        adapter = new ContactEditAdapter(this, this::removePerson);
        contactList.setAdapter(adapter);
        findViewById(R.id.layout_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current persons list to the selection screen; results with request
                // code 1 are read in onActivityResult.
                SelectPersonActivity.startWithPersons(NoteEditActivity.this,persons);
            }
        });

        //多行输入
        EditTextHelper.makeMultiline(contentEdit);

        //表单改变
        addWatchedFields(contentEdit);

        //输入信息
        initInputHelper(new ArrayList<EditText>(){{
            add(contentEdit);
        }},new ArrayList<Integer>(){{
            add(InputType.TYPE_CLASS_TEXT);
        }});
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_note_edit;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            dismissLoading();
            refreshUi();
        }
    }

    protected void refreshUi() {
        showDate();
        showContent();
        showContacts();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK and a selection list is used; the returned ids
        // replace the current people through loadPersons.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data.hasExtra("extra.list_selected_persons")) {
                    ArrayList<String> ids = (ArrayList<String>) data.getSerializableExtra("extra.list_selected_persons");
                    loadPersons(ids);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist first, because an empty selection extra makes loadPersons call
        // showContacts straight away.
        initViews();
        readIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent's extras are applied on top of the current note and the form is redrawn
        // at once. Any load that this starts redraws the form again when it finishes.
        handleIntent(intent);
        refreshUi();
    }

    @Override
    public void onDataRefresh() {
        // Only redraws the form from the current note; nothing is reloaded from storage.
        refreshUi();
    }
}
