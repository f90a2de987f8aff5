/*
 * Lets the user write one text message and send it to a chosen list of contacts. Recipients come
 * from the launching intent, a stored SmsHistory, or the group and person pickers, and are kept in
 * selectedPersons, which updateViews mirrors in the list, the counter and the missing-call
 * warning. Sending runs in stages: sendSms looks up phone numbers off the UI thread and splits
 * people into singlePhonePersons and multiPhonePersons, handleMessage asks for confirmation,
 * sendNext walks each multi-number person through a selection dialog, and sendToPersons writes the
 * history and hands it to SmsSender. Results come back as handler messages, and non-empty text is
 * stored as a draft history on exit.
 */
package com.android.IPM.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.IPM.R;
import com.android.IPM.adapter.ContactAdapter;
import com.android.IPM.adapter.PersonCallback;
import com.android.IPM.adapter.PhoneNumberAdapter;
import com.android.IPM.adapter.ViewHolder;
import com.android.IPM.activity.base.BaseActivity;
import com.android.IPM.data.AppDataHelper;
import com.android.IPM.model.Person;
import com.android.IPM.model.PersonDefaultPhone;
import com.android.IPM.model.SimpleType;
import com.android.IPM.model.SmsHistory;
import com.android.IPM.model.SmsPerson;
import com.android.IPM.util.NavigationHelper;
import com.android.IPM.util.ResultCallback;
import com.android.common.base.ui.OnTitleRightClickListener;
import com.android.common.sms.SendCallback;
import com.android.common.sms.SmsSender;
import com.android.common.widget.OnButtonClickListener;
import com.android.common.widget.WindowDialog;
import com.android.common.task.TaskExecutor;
import com.android.common.util.AppSession;
import com.android.common.util.ContactUtils;
import com.android.common.util.KeyboardUtils;
import com.android.common.util.ui.DialogUtils;
import com.android.common.util.ui.EmptyViewHelper;

import java.util.ArrayList;
import java.util.List;

public class SendSmsActivity extends BaseActivity implements OnTitleRightClickListener {
    /**
     * Handler message codes: MSG_SEND_SELECT is sent after the number lookup and the other two
     * come from the SmsSender callbacks; handleMessage switches on these values, so they must stay
     * distinct.
     */
    private static final int MSG_SEND_FINISHED = 4;

    private static final int MSG_SEND_SELECT = 2;

    private static final int MSG_SEND_FAILED = 5;

    EditText contentEdit;

    private TextView contactCountView;

    private TextView warnNoCall;

    private ContactAdapter contactAdapter;

    /**
     * People chosen as recipients; readIntent and onActivityResult leave it non-null, and
     * updateViews, sendSms and addPersons read it without a null check.
     */
    List<Person> selectedPersons;

    /**
     * Recipients ready to send, each holding the numbers to use in its key data; filled by sendSms
     * and by the number dialog, then passed to saveHistory.
     */
    List<Person> singlePhonePersons;

    /**
     * Recipients with several numbers and no usable saved choice; sendNext shows the dialog for
     * the first entry until this list is empty.
     */
    List<Person> multiPhonePersons;

    /**
     * Record reused across sends: adopted by loadHistory for a record not in state 1, created by
     * saveHistory otherwise, then updated with the send result.
     */
    SmsHistory history;

    private String content;

    /**
     * Number-selection dialog, built once, reused for each multi-number person, then dismissed and
     * cleared by sendNext.
     */
    private WindowDialog selectDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sendsms;
    }

    public static void start(Context context) {
        startWithPersons(context, null, null);
    }

    /**
     * Opens the screen for a stored history record; readIntent loads its text and recipients by
     * this id.
     */
    public static void startFromHistory(Context context, long smsId) {
        Intent intent = new Intent();
        intent.setClass(context, SendSmsActivity.class);
        intent.putExtra("extra.sms_history", smsId);
        NavigationHelper.startActivity(context, intent);
    }

    /**
     * persons must be an ArrayList or null, because it is cast before being put in the bundle;
     * content becomes the initial message text.
     */
    public static void startWithPersons(Context context, List<Person> persons,
                                        String content) {
        Intent intent = new Intent();
        intent.setClass(context, SendSmsActivity.class);
        if (persons != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra.list_selected_persons",
                    (ArrayList<Person>) persons);
            intent.putExtras(bundle);
        }
        if (content != null) {
            intent.putExtra("extra.content", content);
        }
        NavigationHelper.startActivity(context, intent);
    }

    protected void initViews() {
        titleBar.setTitle("短信群发单显");
        contentEdit = (EditText) findViewById(R.id.edit_content);
        contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    KeyboardUtils.hideSoftInput(SendSmsActivity.this,
                            contentEdit);
                }
            }
        });
        contactCountView = (TextView) findViewById(R.id.textcontactnum);
        warnNoCall = (TextView) findViewById(R.id.warn_no_call);
        ListView contactList = (ListView) findViewById(R.id.list_contact);

        EmptyViewHelper.setEmptyView(this, contactList,
                R.string.list_empty_text_sendsms);
        // Tapping a recipient opens that person; when that returns, updateViews runs again so the
        // count and missing-call warning are recomputed.
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int position, long id) {
                Person person = (Person) adapterView.getAdapter()
                        .getItem(position);
                NavigationHelper.openPerson(SendSmsActivity.this, person,
                        new ResultCallback() {
                            @Override
                            public void onResult(Bundle data) {
                                updateViews();
                            }
                        });
            }
        });
        contactAdapter = new ContactAdapter(this, new PersonCallback() {
            @Override
            public void onRemovePerson(long personId) {
                removePersonById(personId);
            }
        });
        contactList.setAdapter(contactAdapter);
        // The add choice list gives item id 0 for picking groups, whose members are queried and
        // merged without duplicates, and id 1 for SelectPersonActivity, which is started with the
        // current selection.
        findViewById(R.id.layout_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.showListDialog(SendSmsActivity.this,
                        "请选择", R.array.add_sms_address, 0,
                        new ResultCallback() {
                            @Override
                            public void onResult(Bundle data) {
                                SimpleType item = (SimpleType) data
                                        .getSerializable("extra.simple_type");
                                switch (item.getId()) {
                                    case 0:
                                        NavigationHelper.selectGroups(
                                                SendSmsActivity.this,
                                                new ResultCallback() {
                                                    @Override
                                                    public void onResult(Bundle data) {
                                                        // Group results are turned into people through
                                                        // AppDataHelper; a missing or empty group list
                                                        // changes nothing.
                                                        List groups = (List) data
                                                                .getSerializable("extra.groups");
                                                        if (groups != null
                                                                && groups.size() > 0) {
                                                            if (selectedPersons == null) {
                                                                selectedPersons = new ArrayList<Person>();
                                                            }
                                                            List<Person> persons = AppDataHelper
                                                                    .getInstance()
                                                                    .queryPersons(
                                                                            groups);
                                                            addPersons(persons);
                                                            updateViews();
                                                        }
                                                    }
                                                });
                                        break;
                                    case 1:
                                        SelectPersonActivity.start(
                                                SendSmsActivity.this,
                                                selectedPersons);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
            }
        });
        Button insertButton = (Button) findViewById(R.id.btn_inserttocall);
        insertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inserts the placeholder tag at the cursor; a negative index (no cursor) or one
                // equal to the text length appends instead, e.g. with text of length 5 and cursor
                // 5 the tag is appended.
                int index = contentEdit.getSelectionStart();
                Editable editable = contentEdit.getEditableText();
                if (index < 0 || index >= editable.length()) {
                    editable.append("<称呼>");
                } else {
                    editable.insert(index, "<称呼>");
                }
            }
        });

        // This activity is the listener for the right title button, which shows the send icon.
        titleBar.setRightButton(R.drawable.send, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first: readIntent can start tasks whose completion calls refresh,
        // which writes to the views built there.
        initViews();
        readIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void fillContent() {
        contentEdit.setText(content);
    }

    /**
     * Puts the stored content into the edit box and redraws the recipient views; called after the
     * background loads finish and on reload.
     */
    protected void refresh() {
        fillContent();
        updateViews();
    }

    /**
     * Reads up to three extras: a serialized recipient list (saved to the database in the
     * background when not empty), the initial text, and a history id whose text overrides the text
     * extra and whose recipients load asynchronously. Both fields end non-null, so the loads that
     * post back to the UI thread later can append to selectedPersons.
     */
    protected void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("extra.list_selected_persons")) {
                selectedPersons = (ArrayList<Person>) intent
                        .getSerializableExtra("extra.list_selected_persons");
                if (selectedPersons != null && selectedPersons.size() > 0) {
                    saveSelectedPersons();
                }
            }

            if (intent.hasExtra("extra.content")) {
                content = intent.getStringExtra("extra.content");
            }
            if (intent.hasExtra("extra.sms_history")) {
                // This local history shadows the field; loadHistory decides whether the record
                // becomes the one reused for sending.
                SmsHistory history = SmsHistory.select(intent.getLongExtra(
                        "extra.sms_history", 0));
                if (history != null) {
                    content = history.content;
                    loadHistory(history);
                }
            }
        }
        if (selectedPersons == null) {
            selectedPersons = new ArrayList<Person>();
        }
        if (content == null) {
            content = "";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 is handled; an OK result carrying the list extra replaces the whole
        // selection, and a null value there leaves an empty list.
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    if (data.hasExtra("extra.list_selected_persons")) {
                        selectedPersons = (ArrayList<Person>) data
                                .getSerializableExtra("extra.list_selected_persons");
                    }
                    if (selectedPersons == null) {
                        selectedPersons = new ArrayList<Person>();
                    }
                    updateViews();
                }
                break;
            default:
                break;
        }
    }

    protected void updateViews() {
        // Shows the count as "(n)" and counts recipients whose to-call value is empty; with 5
        // recipients of whom 2 lack it, the header reads (5) and the warning shows 2, while a
        // count of 0 hides the warning.
        contactCountView.setText("(" + selectedPersons.size() + ")");
        contactAdapter.setPersons((ArrayList) selectedPersons);
        int noCallCount = 0;
        for (Person person : selectedPersons) {
            noCallCount = TextUtils.isEmpty(person.getToCall()) ? noCallCount + 1 : noCallCount;
        }
        if (noCallCount > 0) {
            warnNoCall.setText(getString(R.string.send_sms_set_call, noCallCount));
            warnNoCall.setVisibility(View.VISIBLE);
        } else {
            warnNoCall.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSendClick() {
        // Sending needs at least one recipient and non-empty text; each missing piece shows its
        // own toast instead.
        if (selectedPersons != null && selectedPersons.size() > 0) {
            if (contentEdit.getText() != null
                    && !contentEdit.getText().toString()
                    .equals("")) {
                sendSms();
            } else {
                AppSession.showToast("请编辑短信内容！");
            }
        } else {
            AppSession.showToast("请选择收件人！");
        }
    }

    @Override
    public void onReload() {
        refresh();
    }

    /**
     * Runs as a background task because each recipient's numbers are read through ContactUtils,
     * and rebuilds both lists on every send. People with no numbers join neither list; one number
     * makes them ready. With several numbers, a saved default is reused only while every saved
     * number is still present, otherwise the default is deleted and the person waits for the
     * dialog. Example: numbers [A, B] with saved [B] sends to B; with saved [C] the default is
     * deleted and the dialog asks.
     */
    protected void sendSms() {
        showProgress();
        TaskExecutor.getInstance().executeOnBackground(new Runnable() {
            @Override
            public void run() {
                singlePhonePersons = new ArrayList<Person>();
                multiPhonePersons = new ArrayList<Person>();
                for (Person person : selectedPersons) {
                    ArrayList<String> phoneNumbers = ContactUtils
                            .getPhoneNumbers(SendSmsActivity.this,
                                    person.getPersonID());
                    if (phoneNumbers != null && phoneNumbers.size() > 0) {
                        person.setKeyDatas(phoneNumbers);
                        if (phoneNumbers.size() == 1) {
                            singlePhonePersons.add(person);
                        } else if (phoneNumbers.size() > 1) {  // 有多个手机号
                            // 根据默认选择获取
                            PersonDefaultPhone defaultPhone = PersonDefaultPhone.select(person.getPersonID());
                            if (defaultPhone == null) {   // 未保存过的，需要用户重新选择
                                multiPhonePersons.add(person);
                            } else {
                                ArrayList<String> defaultNums = defaultPhone.getDefaultPhone();
                                if (defaultNums != null && defaultNums.size() > 0) {
                                    // 保存的手机号未变，则可以使用保存的收件方式
                                    if (phoneNumbers.containsAll(defaultNums)) {
                                        person.setKeyDatas(defaultNums);
                                        singlePhonePersons.add(person);
                                    } else {  // 保存的手机号已变，需要用户重新选择
                                        PersonDefaultPhone.delete(person.getPersonID());
                                        multiPhonePersons.add(person);
                                    }
                                }
                            }
                        }
                    }
                }
                // Lookup results go to handleMessage, which shows the confirmation dialog on the
                // UI thread.
                handler.sendEmptyMessage(MSG_SEND_SELECT);
            }
        }, this);

    }

    /**
     * Drives the dialog loop: while multi-number people remain, the first one is shown, and each
     * dialog button removes that person before calling back here, so the loop ends. Once the list
     * is empty, the dialog is dismissed and the send starts if anyone is ready.
     */
    protected void sendNext() {
        if (multiPhonePersons.size() > 0) {
            showSelectPhoneDialog(multiPhonePersons.get(0));
        } else {
            if (selectDialog != null) {
                selectDialog.dismiss();
                selectDialog = null;
            }
            if (singlePhonePersons.size() > 0) {
                sendToPersons();
            } else {
                AppSession.showToast("未选择任何收件人");
            }
        }
    }

    /**
     * Writes the history with the ready people, then sends it; success sets state 1 and failure
     * state 2, and each is saved before the handler is told.
     */
    protected void sendToPersons() {
        showProgress();

        TaskExecutor.getInstance().executeOnBackground(new Runnable() {
            @Override
            public void run() {
                saveHistory(singlePhonePersons);
                SmsSender.getInstance().send(history, new SendCallback() {
                    @Override
                    public void onSuccess() {
                        history.state = 1;
                        history.save();
                        handler.sendEmptyMessage(MSG_SEND_FINISHED);
                    }

                    @Override
                    public void onFailure() {
                        history.state = 2;
                        history.save();
                        handler.sendEmptyMessage(MSG_SEND_FAILED);
                    }
                });
            }
        }, this);
    }

    /**
     * Loads a stored record's receivers in the background, keeps only those whose person resolves,
     * and appends them on the UI thread. A record already in state 1 is not adopted as
     * this.history, so a later send makes a new record instead of rewriting the sent one.
     */
    private void loadHistory(final SmsHistory history) {
        showProgress();

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                history.initReceivers();
                if (history.state != 1) {
                    SendSmsActivity.this.history = history;
                }
                final List<Person> loaded = new ArrayList<Person>();
                for (SmsPerson person : history.receivers) {
                    person.initPerson();
                    if (person.person != null) {
                        loaded.add(person.person);
                    }
                }
                AppSession.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread after readIntent has already made selectedPersons
                        // non-null and set content from the record, so refresh shows the record's
                        // text.
                        selectedPersons.addAll(loaded);
                        dismissProgress();
                        refresh();
                    }
                });
            }
        }, this);
    }

    /**
     * Adds people not yet selected, comparing person IDs only against the current selection; null
     * entries are skipped and input order is kept.
     */
    private void addPersons(List<Person> persons) {
        if (persons != null && persons.size() >= 0) {
            List<Person> listTemp = new ArrayList<Person>();
            for (Person p : persons) {
                if (p != null) {
                    boolean existed = false;
                    for (Person person : selectedPersons) {
                        if (p.getPersonID() == person.getPersonID()) {
                            existed = true;
                            break;
                        }
                    }
                    if (!existed) {
                        listTemp.add(p);
                    }
                }
            }
            selectedPersons.addAll(listTemp);
        }
    }

    /**
     * Reuses or creates the record, stamps the current time and text, deletes receiver rows stored
     * under an existing id, and writes one SmsPerson per person. The record is saved before the
     * receivers, which take history.getId() as their smsId. pName is the first person's name and
     * pNum the count, so three people give pNum 3; with no persons they become empty and 0.
     */
    private void saveHistory(List<Person> persons) {
        if (history == null) {
            history = new SmsHistory();
        }
        history.time = System.currentTimeMillis();
        history.content = contentEdit.getText().toString();
        if (history.getId() != null) {
            SmsPerson.delete(history.getId());
        }
        if (persons != null && persons.size() > 0) {
            history.pName = persons.get(0).getPersonName();
            history.pNum = persons.size();
            history.save();
            history.receivers = new ArrayList<SmsPerson>();
            for (Person person : persons) {
                SmsPerson spTemp = new SmsPerson(person);
                spTemp.smsId = history.getId();
                spTemp.save();
                history.receivers.add(spTemp);
            }
        } else {
            history.pName = "";
            history.pNum = 0;
            history.save();
        }
    }

    /**
     * Stores the people passed in by the intent through AppDataHelper off the UI thread, then
     * refreshes the screen on the UI thread.
     */
    private void saveSelectedPersons() {
        showProgress();

        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AppDataHelper.getInstance().savePersons(selectedPersons);
                AppSession.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        refresh();
                    }
                });
            }
        }, this);
    }

    /**
     * Removes only the first person with that ID and stops right after the removal, since
     * continuing a for-each over a list just modified could throw ConcurrentModificationException.
     */
    public void removePersonById(long personId) {
        for (Person person : selectedPersons) {
            if (person.getPersonID() == personId) {
                selectedPersons.remove(person);
                updateViews();
                break;
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SEND_SELECT:
                dismissProgress();
                // The message quotes the size of the whole selection, not only people with
                // numbers; confirming starts the per-person number selection.
                DialogUtils.showConfirmDialog(
                        SendSmsActivity.this,
                        getResources().getString(R.string.window_title_send_sms),
                        getResources().getString(R.string.window_msg_send_sms,
                                selectedPersons.size()),
                        new OnButtonClickListener() {
                            @Override
                            public boolean onButtonClick(View view) {
                                sendNext();
                                return true;
                            }
                        });
                break;
            case MSG_SEND_FINISHED:
                dismissProgress();
                AppSession.showToast("信息发送完毕！");
                // The screen closes only on success; after a failure it stays open with text and
                // recipients intact.
                finish();
                break;
            case MSG_SEND_FAILED:
                dismissProgress();
                AppSession.showToast("信息发送失败！");
                break;
            default:
                break;
        }
    }

    /**
     * Shows one person's numbers with those the filter treats as able to receive SMS pre-checked:
     * 11 characters starting with "1", so "12345678901" is checked and "0123456" is not. The title
     * shows how many people still need a choice.
     */
    public void showSelectPhoneDialog(final Person person) {
        // The dialog and its layouts are created once; later calls only replace the name, title,
        // list and button handlers.
        if (selectDialog == null) {
            selectDialog = new WindowDialog(this,
                    R.layout.window_head_selectphoneno, 0,
                    R.layout.common_window_foot_two_button);
            selectDialog.setPartLayout(R.layout.common_window_part_remember_select);
            selectDialog.setCanceledOnTouchOutside(false);
        }
        View contentView = selectDialog.getContentView();
        ((TextView) contentView.findViewById(R.id.tv_name)).setText(person
                .getPersonName());
        ((TextView) contentView.findViewById(R.id.title)).setText(getString(R.string.send_sms_select_num, multiPhonePersons.size()));
        CheckBox check = (CheckBox) contentView.findViewById(R.id.check);
        ArrayList<String> nums = person.getKeyDatas();
        // 过滤出可收短信的手机号
        ArrayList<String> smsNums = new ArrayList<String>();
        for (String num : nums) {
            if (num.length() == 11 && num.startsWith("1")) {
                smsNums.add(num);
            }
        }
        final PhoneNumberAdapter phoneAdapter = new PhoneNumberAdapter(this);
        phoneAdapter.setData(nums);
        if (smsNums.size() > 0) {
            phoneAdapter.setSelected(smsNums);
        }
        selectDialog.setAdapter(phoneAdapter).setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Tapping a row toggles the check box held in that row's ViewHolder.
                        ViewHolder holder = (ViewHolder) view.getTag();
                        holder.checkBox.toggle();
                    }
                });
        // Skipping drops the person from this send without storing a default, so sendSms puts them
        // back in the dialog queue next time.
        selectDialog.setButton("跳过", new OnButtonClickListener() {
            @Override
            public boolean onButtonClick(View view) {
                multiPhonePersons.remove(person);
                sendNext();
                return false;
            }
        });
        // Confirming marks the checked numbers for sending and saves them as this person's
        // default, which sendSms reuses while all of them remain among the person's numbers.
        selectDialog.setConfirmListener(new OnButtonClickListener() {
            @Override
            public boolean onButtonClick(View view) {
                ArrayList<String> nums = phoneAdapter.getSelected();
                if (nums != null && nums.size() > 0) {
                    person.setKeyDatas(nums);
                    singlePhonePersons.add(person);
                }
                multiPhonePersons.remove(person);
                // 保存选择
                PersonDefaultPhone defaultPhone = new PersonDefaultPhone(person.getPersonID());
                defaultPhone.setDefaultPhone(nums);
                defaultPhone.save();
                sendNext();
                return false;
            }
        });
        selectDialog.show();
    }

    /**
     * With non-empty text, the text and the whole selection are stored through saveHistory; state
     * 0 becomes draft state 3 while other states are kept, and the base handler runs in every
     * case.
     */
    @Override
    public void onSaveDraftOnExit() {
        if (contentEdit.getText() != null
                && !TextUtils.isEmpty(contentEdit.getText().toString())) {
            saveHistory(selectedPersons);
            if (history.state == 0) {
                history.state = 3;
            }
            history.save();
            AppSession.showToast("已保存草稿");
        }
        super.onSaveDraftOnExit();
    }
}
