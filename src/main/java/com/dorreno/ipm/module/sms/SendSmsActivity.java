/*
 * Lets the user write one message for a list of contacts and send it by SMS or by WeChat, either
 * now or at an appointed time. Receivers come from launch extras, a saved SmsHistory, the person
 * picker or whole groups, and are kept in persons. The send button checks its inputs and then
 * takes one of two paths. WeChat saves the history straight away. SMS first sorts receivers by
 * phone number in classifyContacts, asks for confirmation, lets the user pick numbers for contacts
 * with several, and saves everything in sendBySms. Work that touches the database runs on
 * AppExecutors and reports back through handler messages, which handleMessage handles on the main
 * thread.
 */
package com.dorreno.ipm.module.sms;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.base.TitleBar;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.commonui.widget.ListEmptyHelper;
import com.dorreno.ipm.LNApplication;
import com.dorreno.ipm.activity.MsgLibActivity;
import com.dorreno.ipm.activity.SelectPersonActivity;
import com.dorreno.ipm.activity.base.DataRefreshActivity;
import com.dorreno.ipm.adapter.ContactListAdapter2;
import com.dorreno.ipm.adapter.StringMultiSelectAdapter;
import com.dorreno.ipm.config.SmsConfig;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.contacts.GuideBubbleHelper;
import com.dorreno.ipm.contacts.UpdateChecker;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonDefaultPhone;
import com.dorreno.ipm.model.SimpleType;
import com.dorreno.ipm.model.SmsHistory;
import com.dorreno.ipm.model.SmsPerson;
import com.dorreno.ipm.model.SmsSignature;
import com.dorreno.ipm.module.account.AccountManager;
import com.dorreno.ipm.reminder.DialogHelper;
import com.yanzhenjie.permission.Action;

import app.intent.EditTextHelper;
import app.intent.IntentHelper;
import app.permission.dialog.PermissionHelper;
import app.task.AppExecutors;
import app.util.ContactsHelper;
import app.util.Prefs;
import app.util.SimUtils;
import app.util.lunar.DateFormatUtils;
import f.d.a.util.LocaleInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The history field holds both the user's send settings (type, state, time, interval) and the
 * record that is written to the database. The settings dialog, summary line, draft saving and both
 * send paths all read or change this one object.
 */
public class SendSmsActivity extends DataRefreshActivity implements TitleBar.RightClickListener {

    /**
     * Contacts with several phone numbers and no usable remembered choice. showPhoneSelectDialog
     * empties this list one person at a time. It is filled on a background thread in
     * classifyContacts and read on the main thread only after MSG_CONFIRM_SEND arrives.
     */
    private List<Person> pendingPersons;
    /**
     * Receivers whose key data already holds the numbers to send to. sendBySms saves this list,
     * not persons.
     */
    private List<Person> readyPersons;
    private BaseDialog settingsDialog;
    private TextView settingSummary;
    /**
     * noCallWarning is shown only while at least one receiver has an empty to-call value, as
     * refreshReceiverCount decides.
     */
    private TextView receiverCountText, noCallWarning;
    private ContactListAdapter2 contactAdapter;
    /**
     * Holds the remembered SIM subscription under "KEY_REMEMBER_SIMSUBID". It is written or
     * removed when the settings dialog is confirmed, and checked again in requestSimInfo.
     */
    private Prefs preferences;
    private EditText contentEdit;
    /**
     * Text that fillContent puts into the editor. It comes from the "extra.content" extra or from
     * a loaded history, and initFromIntent sets it to "" when neither was given.
     */
    private String draftContent;
    private View insertToCallButton, msgLibButton, settingButton, signButton;
    private SmsSignatureAdapter signatureAdapter;
    private BaseDialog signatureDialog, phoneSelectDialog;

    /**
     * Volatile because loadHistory swaps in a new object on a background thread while the UI
     * thread reads its fields.
     */
    private volatile SmsHistory history = new SmsHistory();
    private List<Person> persons;
    /**
     * Both start at -1, meaning "no choice". simSlot is the subscription stored in history.simSub.
     * viceSimSlot is the slot-one subscription, and requestSimInfo sets it only when two or more
     * SIMs are present. The settings dialog offers the SIM choice only when viceSimSlot >= 0.
     */
    private int simSlot = -1, viceSimSlot = -1;
    /**
     * When set, sendBySms shuffles readyPersons before saving, so receivers are stored in random
     * order.
     */
    private boolean shuffleReceivers = false;
    /**
     * Used only on the WeChat path, where MSG_SEND_BY_WECHAT hands it the saved history. Its
     * completion callback closes the activity.
     */
    private SmsSender sender;

    /**
     * Opens the screen with no receivers and no preset text.
     */
    public static void start(Context context) {
        startWithReceivers(context, null, null);
    }

    /**
     * Only the person IDs travel in the intent, under "extra.list_selected_persons". handleIntent
     * reloads the Person objects from IpmDao. Null persons and persons with empty IDs are dropped.
     * When a list is given and content is null, the text defaults to the to-call placeholder
     * followed by the comma resource. When no list is given, content is passed through as is.
     */
    public static void startWithReceivers(Context context, List<? extends Person> personList,
                                          String content) {
        Intent intent = new Intent();
        intent.setClass(context, SendSmsActivity.class);
        if (personList != null) {
            ArrayList<String> ids = new ArrayList<>(personList.size());
            for (Person person : personList) {
                if (person != null && !TextUtils.isEmpty(person.getPersonID())) {
                    ids.add(person.getPersonID());
                }
            }
            Bundle b = new Bundle();
            b.putSerializable("extra.list_selected_persons", ids);
            intent.putExtras(b);
            // Only null gets the default, so a caller can pass "" to start with an empty editor;
            // the empty string is then not put into the intent at all.
            if (content == null) {
                content = SmsHistory.tocall() + context.getString(R.string.comma);
            }
        }
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra("extra.content", content);
        }
        IntentHelper.startIntentSafely(context, intent);
    }

    /**
     * Passes only the history ID. handleIntent selects the record and loadHistory fills the
     * receivers and settings from it.
     */
    public static void startWithHistory(Context context, long hid) {
        Intent intent = new Intent();
        intent.setClass(context, SendSmsActivity.class);
        intent.putExtra("extra.sms_history", hid);
        IntentHelper.startIntentSafely(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sendsms;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The preferences must exist before initFromIntent, because requestSimInfo reads the
        // remembered SIM from them.
        preferences = new AppSettings(this).getPrefs();
        initViews();
        initFromIntent();
    }

    /**
     * Overwrites whatever is in the editor with draftContent. refreshAll calls it, so a refresh
     * resets the text to the draft.
     */
    protected void fillContent() {
        contentEdit.setText(draftContent);
    }

    /**
     * Wires up every control. The SmsSender is created here, so sender is ready before any
     * MSG_SEND_BY_WECHAT can arrive.
     */
    protected void initViews() {
        titleBar.setTitle(R.string.msg_with_call);
        contentEdit = (EditText) findViewById(R.id.edit_content);
        EditTextHelper.attachTextInput(contentEdit, null);
        initInputHelper(new ArrayList<EditText>() {{
            add(contentEdit);
        }}, new ArrayList<Integer>() {{
            add(1);
        }});

        receiverCountText = (TextView) findViewById(R.id.textcontactnum);
        noCallWarning = (TextView) findViewById(R.id.warn_no_call);
        ListView phoneListView = (ListView) findViewById(R.id.list_contact);
        new ListEmptyHelper(this, phoneListView).setEmptyText(R.string.list_empty_text_sendmsg);
        // Tapping a receiver opens the set-to-call dialog. The count is refreshed afterwards so
        // the no-call warning reflects the person's new value.
        phoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Person p = (Person) parent.getAdapter().getItem(position);
                DialogHelper.showSetToCallDialog(SendSmsActivity.this, null, p, new DialogHelper.BundleCallback() {
                    @Override
                    public void onResult(Bundle bundle) {
                        refreshReceiverCount();
                    }
                });
            }
        });
        // The delete callback removes the receiver by ID from persons, which also refreshes the
        // list and the count.
        contactAdapter = new ContactListAdapter2(this, new ContactListAdapter2.OnContactDeleteListener() {
            @Override
            public void onDelete(String pid) {
                removeReceiverById(pid);
            }
        });
        phoneListView.setAdapter(contactAdapter);


        // The add-receivers row offers a choice from arr_add_sms_address. Item id 1 opens the
        // person picker seeded with the current receivers. Item id 0 opens a group picker and
        // merges every person in the chosen groups. Any other id does nothing.
        findViewById(R.id.layout_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showArrayTypeDialog(
                        SendSmsActivity.this, R.string.window_title_select,
                        R.array.arr_add_sms_address,
                        new DialogHelper.BundleCallback() {
                            @Override
                            public void onResult(Bundle bundle) {
                                SimpleType type
                                        = (SimpleType) bundle.getSerializable("extra.simple_type");
                                switch (type.getId()) {
                                    case 1:
                                        SelectPersonActivity.startWithPersons(SendSmsActivity.this, persons);
                                        break;
                                    case 0:
                                        DialogHelper.showGroupMultiSelectDialog(SendSmsActivity.this, null,
                                                new DialogHelper.BundleCallback() {
                                                    @Override
                                                    public void onResult(Bundle bundle) {
                                                        List groups = (List) bundle.getSerializable("extra.groups");
                                                        // An empty or missing group selection leaves the
                                                        // receivers and count untouched.
                                                        if (groups != null && groups.size() > 0) {
                                                            addReceivers(IpmDao.getInstance().getPersonsByGroups(groups));
                                                            refreshReceiverCount();
                                                        }
                                                    }
                                                });
                                        break;
                                }
                            }
                        }
                );
            }
        });
        signButton = findViewById(R.id.btn_sign);
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSignatureDialog();
            }
        });

        insertToCallButton = findViewById(R.id.btn_inserttocall);
        insertToCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertText(SmsHistory.tocall());
            }
        });

        msgLibButton = findViewById(R.id.btn_msglib);
        // When reminders are turned off, the message library button is hidden and showGuide skips
        // its bubble.
        if (SmsConfig.reminderEnabled) {
            msgLibButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentHelper.startClassActivity(SendSmsActivity.this, MsgLibActivity.class);
                }
            });
        } else {
            msgLibButton.setVisibility(View.GONE);
        }

        settingButton = findViewById(R.id.setting);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingsDialog();
            }
        });
        settingSummary = (TextView) findViewById(R.id.setting_des);

        titleBar.setRightButton(R.drawable.send, this);
        sender = new SmsSender(this, new SmsSender.OnSendCompleteListener() {
            @Override
            public void onComplete() {
                finish();
            }
        });
    }

    /**
     * Send button handler. The checks run in a fixed order: no receivers, empty text, then an
     * appointment time that has already passed. Each failure shows a toast and stops. After that,
     * type 2 (the WeChat choice in the settings) goes to sendByWechat and every other type goes to
     * the SMS path.
     */
    @Override
    public void onRightClick() {
        if (persons == null || persons.size() <= 0) {
            ToastHelper.showShortToastRes(R.string.toast_select_receiver);
            return;
        }
        if (contentEdit.getText() == null || contentEdit.getText().toString().equals("")) {
            ToastHelper.showShortToastRes(R.string.toast_msg_content);
            return;
        }
        // Applies only when state is 4, the appointed state the settings dialog writes. An
        // appointment set for 10:00 and sent at 10:05 is refused here.
        if (history.state == 4 && history.time <= System.currentTimeMillis()) {
            ToastHelper.showShortToastRes(R.string.toast_msg_time_passed);
            return;
        }
        if (history.type == 2) {
            sendByWechat();
        } else {
            // Large batches with a short interval get a warning first
            if (persons.size() >= 100 && history.interval <= 18) {
                // With 100 or more receivers and an interval of 18 seconds or less, a warning
                // appears first. The adjust button just closes the dialog. The send-still button
                // continues to classifyContacts. For example, 150 receivers at 10 seconds are
                // warned; 150 at 30 seconds go straight on.
                app.intent.DialogHelper.showDialogFromRes(this, false, 0, R.string.send_sms_too_often, true,
                        R.string.adjust_setting, R.string.send_still, new BaseDialog.ButtonClickListener() {
                            @Override
                            public boolean onClick(View view) {
                                return true;
                            }
                        }, new BaseDialog.ButtonClickListener() {
                            @Override
                            public boolean onClick(View view) {
                                classifyContacts();
                                return true;
                            }
                        }
                );
            } else {
                classifyContacts();
            }
        }
    }

    @Override
    public void onDataRefresh() {
        refreshAll();
    }

    /**
     * SMS path, step one. Needs the contacts permission. It reads every receiver's phone numbers
     * off the UI thread and splits the receivers into readyPersons and pendingPersons, then posts
     * MSG_CONFIRM_SEND. A denied permission only shows a toast.
     */
    protected void classifyContacts() {
        if (persons == null) {
            return;
        }
        new PermissionHelper(this).requestPermissions(new Action<List<String>>() {
            @Override
            public void onAction(List<String> strings) {
                // The loading dialog stays up until handleMessage gets MSG_CONFIRM_SEND and
                // dismisses it.
                showDefaultDialog();
                AppExecutors.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Both lists are rebuilt on every attempt, so a second press of send
                        // starts the classification from scratch.
                        readyPersons = new ArrayList<>();
                        pendingPersons = new ArrayList<>();
                        // Persons with one number are ready; several numbers need a remembered or manual choice
                        for (Person person : persons) {
                            ArrayList<String> phoneNumbers
                                    = ContactsHelper.getPhoneNumbersOfContact(SendSmsActivity.this, person.getContactID());
                            // A contact with no phone numbers is dropped from this send. It goes
                            // into neither list.
                            if (phoneNumbers == null || phoneNumbers.size() <= 0) {
                                continue;
                            }
                            // The contact's numbers are stored as key data, so a person with one
                            // number is sent to that number, and the selection dialog lists these
                            // same numbers.
                            person.setKeyDatas(phoneNumbers);
                            if (phoneNumbers.size() == 1) {
                                readyPersons.add(person);
                            } else if (phoneNumbers.size() > 1) {
                                PersonDefaultPhone pp
                                        = PersonDefaultPhone.select(person.getPersonID());
                                // A remembered choice is used only when every saved number still
                                // belongs to the contact. For example, saved [A] against current
                                // [A, B] is used as is, while saved [C] against [A, B] deletes the
                                // memory and asks again.
                                if (pp != null) {
                                    ArrayList<String> savedNumbers = pp.getDefaultPhone();
                                    // A remembered but empty selection skips the person entirely,
                                    // without asking.
                                    if (savedNumbers == null || savedNumbers.size() <= 0) {
                                        continue;
                                    }
                                    if (phoneNumbers.containsAll(savedNumbers)) {
                                        person.setKeyDatas(savedNumbers);
                                        readyPersons.add(person);
                                    } else {
                                        PersonDefaultPhone.delete(person.getPersonID());
                                        pendingPersons.add(person);
                                    }
                                } else {
                                    pendingPersons.add(person);
                                }
                            }
                        }
                        // Sent from the worker thread; handleMessage then shows the confirmation
                        // on the UI thread.
                        handler.sendEmptyMessage(MSG_CONFIRM_SEND);
                    }
                }, SendSmsActivity.this);
            }
        }, new Action<List<String>>() {
            @Override
            public void onAction(List<String> strings) {
                ToastHelper.showShortToastRes(R.string.toast_permission_denied);
            }
        }, Manifest.permission.READ_CONTACTS);
    }

    /**
     * Builds the one-line summary under the settings button from history and simSlot. For example,
     * type 1, state 0, interval 20 and simSlot -1 give the SMS label, the send-immediately label,
     * then the interval label with the plural for 20 seconds. Each part is separated by a space.
     */
    private void updateSummary() {
        String des = getString(
                2 == history.type ? R.string.send_by_wechat
                        : R.string.send_by_sms);
        // State 4 adds the relative day and the clock time of history.time.
        if (history.state == 4) {
            des += " " + getString(R.string.appoint) + " "
                    + DateFormatUtils.formatRelativeDay(history.time)
                    + " " + DateFormatUtils.formatTime(history.time);
        } else {
            des += " " + getString(R.string.send_immediately);
        }
        if (history.interval > 0) {
            des += " " + getString(R.string.send_interval)
                    + getResources().getQuantityString(R.plurals.unit_second, history.interval,
                    history.interval);
        }
        // Any chosen SIM, meaning simSlot >= 0, adds the sim2 label.
        if (simSlot >= 0) {
            des += " " + getString(R.string.sim2);
        }

        settingSummary.setText(des);
    }

    /**
     * Waits 300 ms, then runs the guided tour of the buttons once. The settings flag is set as
     * soon as the tour starts, so later resumes skip it.
     */
    private void showGuide() {
        ToastHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppSettings settings = new AppSettings(SendSmsActivity.this);
                if (!settings.isSmsGuideShown()) {
                    GuideBubbleHelper guide = new GuideBubbleHelper(SendSmsActivity.this);
                    if (SmsConfig.reminderEnabled) {
                        guide.showBubble(msgLibButton, 0, R.string.guide_msg_sms_msg_lib);
                    }
                    guide.showBubble(insertToCallButton, 0, R.string.guide_msg_sms_insert_call);
                    guide.showBubble(signButton, 0, R.string.guide_msg_sms_signature);
                    guide.showBubble(titleBar.getRightBtn(), 0, R.string.guide_msg_sms_send);
                    guide.startTour();
                    settings.setSmsGuideShown();
                }
            }
        }, 300L);
    }

    /**
     * The dialog view is built only once, but its listeners and control states are set again from
     * history on every opening. Nothing is written back to history or preferences unless the
     * confirm button passes its checks.
     */
    private void showSettingsDialog() {
        if (settingsDialog == null) {
            settingsDialog = new BaseDialog(this, 0, R.layout.window_sms_settings,
                    R.layout.common_window_foot_two_button);
        }
        final View layoutSms = settingsDialog.findViewById(R.id.layout_sms);
        final View layoutEdit = settingsDialog.findViewById(R.id.layout_edit);
        final CheckBox checkAppoint = (CheckBox) settingsDialog.findViewById(R.id.check_appoint);
        final CheckBox checkSort = (CheckBox) settingsDialog.findViewById(R.id.check_sort);
        final CheckBox checkInterval = (CheckBox) settingsDialog.findViewById(R.id.check_interval);
        final EditText editInterval = (EditText) settingsDialog.findViewById(R.id.edit);
        final RadioGroup radioGroupWay = (RadioGroup) settingsDialog.findViewById(R.id.radioGroupWay);
        final RadioGroup radioGroupSim = (RadioGroup) settingsDialog.findViewById(R.id.radioGroupSim);
        final View timeLayout = settingsDialog.findViewById(R.id.layout_time);
        final TextView btnDate = (TextView) settingsDialog.findViewById(R.id.btn_date);
        final TextView btnTime = (TextView) settingsDialog.findViewById(R.id.btn_time);

        // This listener is attached before checkAppoint.setChecked below, so restoring a checked
        // state also runs it and fills in the default time.
        checkAppoint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    timeLayout.setVisibility(View.VISIBLE);
                    // Default appointment: tomorrow at midnight
                    if (appointTime <= 0) {
                        // Default when no time is set: the next calendar day at 00:00:00. Opening
                        // the dialog at 15:40 on one day gives midnight at the start of the
                        // following day.
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(System.currentTimeMillis());
                        cal.add(Calendar.DATE, 1);
                        cal.set(Calendar.HOUR_OF_DAY, 0);
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.SECOND, 0);
                        appointTime = cal.getTimeInMillis();
                    }
                    updateTimeViews(btnDate, btnTime);
                } else {
                    timeLayout.setVisibility(View.GONE);
                }
            }
        });

        // The interval input is visible only while its box is checked.
        checkInterval.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                layoutEdit.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });

        // Date and time pickers both start from appointTime and overwrite it. The result is copied
        // into history only on confirm.
        btnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showDatePickerDialog(
                        SendSmsActivity.this, appointTime, getString(R.string.date),
                        new DialogHelper.BundleCallback() {
                            @Override
                            public void onResult(Bundle bundle) {
                                appointTime = bundle.getLong("extra.content");
                                updateTimeViews(btnDate, btnTime);
                            }
                        }
                );
            }
        });

        btnTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showTimePickerDialog(
                        SendSmsActivity.this, appointTime, getString(R.string.time),
                        new DialogHelper.BundleCallback() {
                            @Override
                            public void onResult(Bundle bundle) {
                                appointTime = bundle.getLong("extra.content");
                                updateTimeViews(btnDate, btnTime);
                            }
                        }
                );
            }
        });

        // Choosing WeChat hides the SMS-only options.
        radioGroupWay.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                layoutSms.setVisibility(R.id.radioWechat == checkedId ? View.GONE : View.VISIBLE);
            }
        });
        // The SIM choice is shown only when requestSimInfo found a second slot. The vice radio is
        // checked when the current simSlot equals that slot.
        if (viceSimSlot >= 0) {
            radioGroupSim.setVisibility(View.VISIBLE);
            settingsDialog.findViewById(R.id.divider_sim).setVisibility(View.VISIBLE);
            if (simSlot == viceSimSlot) {
                radioGroupSim.check(R.id.radioVice);
            } else {
                radioGroupSim.check(R.id.radioMain);
            }
        } else {
            radioGroupSim.setVisibility(View.GONE);
            settingsDialog.findViewById(R.id.divider_sim).setVisibility(View.GONE);
        }
        // Copy the saved time first, so a history that already has a time keeps it, while a zero
        // time lets the appointment listener pick its default.
        appointTime = history.time;
        if (history.state == 4) {
            checkAppoint.setChecked(true);
            updateTimeViews(btnDate, btnTime);
        } else {
            checkAppoint.setChecked(false);
        }
        radioGroupWay.check(history.type == 2
                ? R.id.radioWechat : R.id.radioSms);
        // The interval box and field are restored from history, so a zero interval shows the box
        // unchecked.
        if (history.interval > 0) {
            checkInterval.setChecked(true);
            editInterval.setText("" + history.interval);
        } else {
            checkInterval.setChecked(false);
        }
        checkSort.setChecked(shuffleReceivers);

        // Confirm handler. If DialogHelper.checkUserReady fails or the interval is bad, the dialog
        // stays open and nothing is written. Otherwise it writes type, state, time, interval, the
        // shuffle flag and the SIM choice, refreshes the summary, and calls showOnceDialog when an
        // appointment or interval is set.
        settingsDialog.setConfirmListener(new BaseDialog.ButtonClickListener() {
            @Override
            public boolean onClick(View view) {
                if (!DialogHelper.checkUserReady(SendSmsActivity.this)) {
                    return false;
                }
                // Text that does not parse falls back to 0, and 0 or below is rejected. For
                // example, "abc", "0" and "-5" show the input prompt, while "20" sets a 20-second
                // interval. An unchecked box always saves 0.
                int interval = 0;
                if (checkInterval.isChecked()) {
                    String s = editInterval.getText().toString();
                    if (!TextUtils.isEmpty(s)) {
                        try {
                            interval = Integer.parseInt(s);
                        } catch (Exception ignored) {
                        }
                    }
                    if (interval <= 0) {
                        app.intent.DialogHelper.showTextMessage(SendSmsActivity.this,
                                getString(R.string.toast_input, getString(R.string.send_interval)));
                        return false;
                    }
                }
                // Type 2 for WeChat and 1 for SMS, matching the checks in onRightClick and
                // fixSendType.
                history.interval = interval;
                if (R.id.radioWechat == radioGroupWay.getCheckedRadioButtonId()) {
                    history.type = 2;
                } else {
                    history.type = 1;
                }
                if (checkAppoint.isChecked()) {
                    history.state = 4;
                    history.time = appointTime;
                } else {
                    history.state = 0;
                }
                shuffleReceivers = checkSort.isChecked();
                // Choosing the vice SIM stores its subscription in preferences. Choosing the main
                // SIM resets simSlot to -1 and forgets the stored value.
                if (R.id.radioVice == radioGroupSim.getCheckedRadioButtonId()) {
                    simSlot = viceSimSlot;
                    preferences.putInt("KEY_REMEMBER_SIMSUBID", simSlot);
                } else {
                    simSlot = -1;
                    preferences.remove("KEY_REMEMBER_SIMSUBID");
                }
                updateSummary();
                if (history.state == 4 || history.interval > 0) {
                    DialogHelper.showOnceDialog(SendSmsActivity.this);
                }
                return true;
            }
        });

        settingsDialog.show();
    }

    /**
     * Lists saved signatures and inserts the tapped one at the cursor. The dialog is built once,
     * and its list is reloaded from SmsSignature on every opening. With no signatures saved, the
     * edit screen opens over the dialog right away.
     */
    private void showSignatureDialog() {
        if (signatureDialog == null) {
            signatureDialog = new BaseDialog(this, R.layout.window_head_with_button, 0,
                    R.layout.common_window_foot_two_button);
            signatureDialog.setTitle(R.string.signature);
            signatureAdapter = new SmsSignatureAdapter(this);
            ListView listview = signatureDialog.showList(signatureAdapter);

            new ListEmptyHelper(this, listview).setEmptyText(R.string.no_data);

            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SmsSignature sg = (SmsSignature) parent.getAdapter().getItem(position);
                    insertText(sg.content);
                    signatureDialog.dismiss();
                }
            });
            // The manage button opens the signature list. The add button in the header opens the
            // editor. onResume reloads the adapter while this dialog is still showing, so changes
            // made there appear on return.
            signatureDialog.setCancelButtonLabel(getString(R.string.manage_join, getString(R.string.signature)),
                    new BaseDialog.ButtonClickListener() {
                        @Override
                        public boolean onClick(View view) {
                            IntentHelper.startClassActivity(SendSmsActivity.this, SmsSignatureListActivity.class);
                            return false;
                        }
                    });
            View addButton = signatureDialog.findViewById(R.id.btn);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentHelper.startClassActivity(SendSmsActivity.this, SmsSignatureEditActivity.class);
                }
            });
        }

        List<SmsSignature> list = SmsSignature.getAll();
        signatureAdapter.setItems(list);
        signatureDialog.show();

        if (list == null || list.size() <= 0) {
            IntentHelper.startClassActivity(SendSmsActivity.this, SmsSignatureEditActivity.class);
        }
    }

    /**
     * Merges nothing: a result with selected IDs replaces persons completely, through
     * loadPersonsByIds.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data.hasExtra("extra.list_selected_persons")) {
            loadPersonsByIds((ArrayList<String>) data.getSerializableExtra("extra.list_selected_persons"));
        }
    }

    @Override
    public void onBackPressed() {
        // Keep unsent content as a draft
        if (contentEdit.getText() != null
                && !TextUtils.isEmpty(contentEdit.getText().toString())) {
            // saveHistory writes the record and its receivers first. The state is then set to 3
            // and saved a second time, so the draft keeps the receivers linked to its ID. Any
            // state the draft had before decides whether saveHistory refreshed the time.
            saveHistory(persons);
            history.state = 3;
            history.insertOrUpdate();
            ToastHelper.showShortToastRes(R.string.toast_draft_saved);
        }
        super.onBackPressed();
    }

    /**
     * The guide check runs on every resume, but the flag in AppSettings limits it to one tour.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showGuide();
        if (signatureDialog != null && signatureDialog.isShowing()) {
            signatureAdapter.setItems(SmsSignature.getAll());
        }
    }

    /**
     * A new launch reloads the draft and any history, then redraws. IDs from the intent load in
     * the background, and their own refreshReceiverCount follows once loaded.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        refreshAll();
    }

    /**
     * Appends receivers whose person ID is not already in persons. Null entries are skipped, and
     * persons is created on first use. The check compares only against entries present before this
     * call, so two entries with the same ID inside ps are both added.
     */
    private void addReceivers(List<Person> ps) {
        if (ps != null && ps.size() > 0) {
            if (persons == null) {
                persons = new ArrayList<>();
            }
            List<Person> toAdd = new ArrayList<>();
            for (Person p : ps) {
                if (p == null) {
                    continue;
                }
                boolean found = false;
                for (Person oldP : persons) {
                    if (p.getPersonID().equals(oldP.getPersonID())) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    toAdd.add(p);
                }
            }
            persons.addAll(toAdd);
        }
    }

    /**
     * WeChat path. It saves all current receivers without the phone-number classification. An
     * appointed send starts the appointment service and finishes with a toast. Otherwise
     * MSG_SEND_BY_WECHAT hands the saved history to sender.
     */
    private void sendByWechat() {
        showDefaultDialog();
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                saveHistory(persons);
                if (history.state == 4) {
                    LNApplication.startCommonService("ACTION_SMS_APPOINT");
                    handler.sendEmptyMessage(MSG_APPOINTED);
                } else {
                    handler.sendEmptyMessage(MSG_SEND_BY_WECHAT);
                }
            }
        }, this);
    }

    /**
     * Drives the number-selection loop. While pendingPersons is not empty it shows the dialog for
     * the first one, and each skip or confirm removes that person and calls back here. Once the
     * list is empty, the dialog is dismissed, dropped and rebuilt on next use. Then the ready
     * receivers are sent, or a toast says none are left.
     */
    protected void proceedAfterSelection() {
        if (pendingPersons.size() > 0) {
            showPhoneSelectDialog(pendingPersons.get(0));
        } else {
            if (phoneSelectDialog != null) {
                phoneSelectDialog.dismiss();
                phoneSelectDialog = null;
            }
            if (readyPersons.size() > 0) {
                sendBySms();
            } else {
                ToastHelper.showShortToastRes(R.string.toast_no_receiver);
            }
        }
    }

    /**
     * Reuses one dialog for every pending person and only swaps its content. The title shows how
     * many people are still pending, counting the current one. Listeners capture p, so each button
     * acts on the person shown.
     */
    private void showPhoneSelectDialog(final Person p) {
        if (phoneSelectDialog == null) {
            phoneSelectDialog = new BaseDialog(SendSmsActivity.this, R.layout.window_head_selectphoneno, 0,
                    R.layout.common_window_foot_two_button);
            phoneSelectDialog.addCustomContent(R.layout.common_window_part_remember_select);
            phoneSelectDialog.setCanceledOnTouchOutside(false);
        }
        final View v = phoneSelectDialog.getRootView();
        final CheckBox check = (CheckBox) v.findViewById(R.id.check);

        ((TextView) v.findViewById(cn.smssdk.gui.R.id.tv_name)).setText(p.getPersonName());
        ((TextView) v.findViewById(cn.smssdk.R.id.title)).setText(
                getString(R.string.send_sms_select_num, pendingPersons.size()));
        // Numbers of exactly 11 characters that start with "1" are ticked in advance. A
        // 10-character number, or one starting with "0", starts unticked. When none match, nothing
        // is preselected.
        ArrayList<String> phoneNumbers = p.getKeyDatas();
        // Preselect numbers that look like mobile numbers (11 digits starting with 1)
        ArrayList<String> selections = new ArrayList<>();
        for (String s : phoneNumbers) {
            if (s.length() == 11 && s.startsWith("1")) {
                selections.add(s);
            }
        }
        StringMultiSelectAdapter adapter = new StringMultiSelectAdapter(SendSmsActivity.this);
        adapter.setItems(phoneNumbers);
        if (selections.size() > 0) {
            adapter.setSelectedItems(selections);
        }
        final StringMultiSelectAdapter finalAdapter = adapter;
        phoneSelectDialog.showList(adapter).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view1, int position, long id) {
                // A row tap toggles that row's checkbox through its view holder, so the tap and
                // the box stay in step.
                StringMultiSelectAdapter.ViewHolder vh = (StringMultiSelectAdapter.ViewHolder) view1.getTag();
                vh.checkBox.toggle();
            }
        });
        // Skip drops the person from this send without changing any remembered choice.
        phoneSelectDialog.setCancelButton(R.string.skip,
                new BaseDialog.ButtonClickListener() {
                    @Override
                    public boolean onClick(View view) {
                        pendingPersons.remove(p);
                        proceedAfterSelection();
                        return false;
                    }
                });
        phoneSelectDialog.setConfirmListener(
                new BaseDialog.ButtonClickListener() {
                    @Override
                    public boolean onClick(View view) {
                        // With no number ticked, the person is not sent to but is still removed
                        // from pending. If "remember" is ticked, the empty selection is stored
                        // anyway, and later sends then skip this person in classifyContacts.
                        ArrayList<String> ps = finalAdapter.getSelectedItems();
                        if (ps != null && ps.size() > 0) {
                            p.setKeyDatas(ps);
                            readyPersons.add(p);
                        }
                        pendingPersons.remove(p);
                        if (check.isChecked()) {
                            PersonDefaultPhone pp = new PersonDefaultPhone(p.getPersonID());
                            pp.setDefaultPhone(ps);
                            pp.insert();
                        }
                        proceedAfterSelection();
                        return false;
                    }
                });
        phoneSelectDialog.show();
    }

    /**
     * Final SMS step after selection. It needs READ_SMS and SEND_SMS. When LocaleInfo.fullMode is
     * off, UpdateChecker decides first, and a false result ends here. On the worker thread, only
     * readyPersons are saved. Both branches start the appointment service, so the service does the
     * sending in every case.
     */
    protected void sendBySms() {
        // Outside full SMS mode the update is offered instead, and sending stops before any
        // permission request.
        if (!LocaleInfo.fullMode && !UpdateChecker.showUpdateIfRequired(SendSmsActivity.this,
                Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS)) {
            return;
        }
        new PermissionHelper(this).requestPermissions(new Action<List<String>>() {
            @Override
            public void onAction(List<String> strings) {
                showDefaultDialog();
                AppExecutors.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The shuffle happens before saving, so the stored receiver order is the
                        // sending order.
                        if (shuffleReceivers) {
                            Collections.shuffle(readyPersons);
                        }
                        saveHistory(readyPersons);
                        if (history.state == 4) {
                            LNApplication.startCommonService("ACTION_SMS_APPOINT");
                            handler.sendEmptyMessage(MSG_APPOINTED);
                        } else {
                            // Immediate sending is scheduled as an appointment for now
                            history.time = System.currentTimeMillis();
                            history.state = 4;
                            history.insertOrUpdate();
                            LNApplication.startCommonService("ACTION_SMS_APPOINT");
                            handler.sendEmptyMessage(MSG_SEND_STARTED);
                        }
                    }
                }, SendSmsActivity.this);
            }
        }, new Action<List<String>>() {
            @Override
            public void onAction(List<String> strings) {
                ToastHelper.showShortToastRes(R.string.toast_permission_denied);
            }
        }, Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS);
    }

    /**
     * Inserts at the cursor. With no selection (a negative start), or with the cursor at the very
     * end, the text is appended instead. For example, with "Hello" and the cursor at 2, "X" gives
     * "HeXllo".
     */
    private void insertText(String text) {
        int currentPosition = contentEdit.getSelectionStart();
        Editable et = contentEdit.getEditableText();
        if (currentPosition < 0 || currentPosition >= et.length()) {
            et.append(text);
        } else {
            et.insert(currentPosition, text);
        }
    }

    /**
     * Redraws the count as "(n)" and hands persons to the list adapter. It counts receivers with
     * an empty to-call value: with 3 receivers and one of them lacking it, the warning shows 1.
     */
    protected void refreshReceiverCount() {
        int count = persons == null ? 0 : persons.size();
        receiverCountText.setText("(" + count + ")");
        contactAdapter.setItems(persons);
        int warningCount = 0;
        if (persons != null) {
            for (Person p : persons) {
                if (TextUtils.isEmpty(p.getToCall())) {
                    warningCount++;
                }
            }
        }
        if (warningCount > 0) {
            noCallWarning.setText(getString(R.string.send_msg_set_call, warningCount));
            noCallWarning.setVisibility(View.VISIBLE);
        } else {
            noCallWarning.setVisibility(View.GONE);
        }
    }

    /**
     * Writes history and its receiver rows from ps and the editor. Unless the state is 4, the time
     * is set to now. Old SmsPerson rows for an existing ID are deleted first, so a save replaces
     * the receivers instead of adding to them. pName is the first receiver's name and pNum the
     * count.
     */
    private void saveHistory(List<Person> ps) {
        if (history == null) {
            history = new SmsHistory();
        }
        if (history.state != 4) {
            history.time = System.currentTimeMillis();
        }
        history.content = contentEdit.getText().toString();
        history.pno = 0;
        history.pause = 0;
        history.simSub = simSlot;
        // Only a saved history (id > 0) has rows to clear. A new one gets its ID from the
        // insertOrUpdate below.
        if (history.id > 0) {
            SmsPerson.delete(history.id);
        }
        if (ps != null && ps.size() > 0) {
            history.pName = ps.get(0).getPersonName();
            history.pNum = ps.size();
            // The history must be saved before the loop, because every SmsPerson row takes
            // history.id as its smsId.
            history.insertOrUpdate();
            history.receivers = new ArrayList<>();
            for (Person p : ps) {
                SmsPerson sp = new SmsPerson(p);
                sp.smsId = history.id;
                sp.insertOrUpdate();
                history.receivers.add(sp);
            }
        } else {
            history.pName = "";
            history.pNum = 0;
            history.insertOrUpdate();
        }
    }

    /**
     * Runs once from onCreate, after the views exist. requestSimInfo runs here so the SIM state is
     * ready before the settings dialog can open.
     */
    protected void initFromIntent() {
        handleIntent(getIntent());
        requestSimInfo();
        if (draftContent == null) {
            draftContent = "";
        }
    }

    /**
     * Each extra is handled on its own. A history extra comes last, so its content replaces any
     * "extra.content", and its receivers, loaded in the background, replace IDs from the intent.
     */
    private void handleIntent(Intent intent) {
        if (intent != null) {
            if (intent.hasExtra("extra.list_selected_persons")) {
                ArrayList<String> pids
                        = (ArrayList<String>) intent.getSerializableExtra(
                        "extra.list_selected_persons");
                if (pids != null && pids.size() > 0) {
                    loadPersonsByIds(pids);
                }
            }
            if (intent.hasExtra("extra.content")) {
                draftContent = intent.getStringExtra("extra.content");
            }
            if (intent.hasExtra("extra.sms_history")) {
                long hid = intent.getLongExtra("extra.sms_history", 0);
                SmsHistory sh = SmsHistory.select(hid);
                if (sh != null) {
                    draftContent = sh.content;
                    loadHistory(sh);
                }
            }
        }
    }

    /**
     * Replaces persons with the persons for these IDs, loaded off the UI thread, then posts a
     * count refresh to the main thread.
     */
    private void loadPersonsByIds(final ArrayList<String> pids) {
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                persons = IpmDao.getInstance().getPersonsByIds(pids);
                ToastHelper.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshReceiverCount();
                    }
                });
            }
        }, this);
    }

    /**
     * Restores a saved history in the background behind a loading dialog. Receivers whose person
     * record no longer loads are left out. MSG_RELOAD_HISTORY then redraws everything.
     */
    private void loadHistory(final SmsHistory his) {
        showDialogWithOptions(true, null);
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                his.initReceivers();
                // Any history not in state 1 is adopted whole, including its ID, so later saves
                // update that record. A state-1 history lends only its type, and the current
                // history is kept.
                if (his.state != 1) {
                    history = his;
                } else {
                    history.type = his.type;
                }
                // Clearing the time for anything not appointed lets the settings dialog fall back
                // to its default appointment time.
                if (his.state != 4) {
                    history.time = 0;
                }
                if (his.receivers != null) {
                    persons = new ArrayList<>();
                    for (SmsPerson sp : his.receivers) {
                        sp.initPerson();
                        if (sp.person != null) {
                            persons.add(sp.person);
                        }
                    }
                }
                handler.sendEmptyMessage(MSG_RELOAD_HISTORY);
            }
        }, this);
    }

    /**
     * Redraws from current state: editor text, receivers and warning, a send type valid for the
     * account, and the summary line. The type fix runs before updateSummary so the summary shows
     * the corrected type.
     */
    protected void refreshAll() {
        fillContent();
        refreshReceiverCount();
        fixSendType();
        updateSummary();
    }

    // Falls back to SMS when WeChat sending is not available
    protected void fixSendType() {
        int type = history.type;
        // Type 0 becomes 2 when WeChat is enabled and 1 otherwise. Type 2 becomes 1 when WeChat is
        // disabled. Any other type is left alone.
        if (type == 0) {
            if (AccountManager.isWechatEnabled()) {
                history.type = 2;
                return;
            }
        } else if (type != 2 || AccountManager.isWechatEnabled()) {
            return;
        }
        history.type = 1;
    }

    /**
     * Removes the first receiver with this ID and returns at once, so the loop never keeps
     * iterating over the list it just changed. An unknown ID changes nothing and does not refresh.
     */
    public void removeReceiverById(String id) {
        if (persons == null) {
            return;
        }
        for (Person person : persons) {
            if (person.getPersonID().equals(id)) {
                persons.remove(person);
                refreshReceiverCount();
                return;
            }
        }
    }

    /**
     * Working copy of the appointment time while the settings dialog is open. It reaches
     * history.time only on confirm.
     */
    long appointTime;

    protected void updateTimeViews(TextView btnDate, TextView btnTime) {
        btnDate.setText(DateFormatUtils.formatRelativeDay(appointTime));
        btnTime.setText(DateFormatUtils.formatTime(appointTime));
    }

    /**
     * Looks up a second SIM once the phone-state permission is granted. simSlot is reset first. A
     * remembered subscription is restored only when it matches the current slot-one subscription,
     * and a stale one is removed from preferences. With fewer than two SIMs, or with the
     * permission denied, both slots stay -1.
     */
    private void requestSimInfo() {
        simSlot = -1;
        new PermissionHelper(this).requestPermissions(new Action<List<String>>() {
                                                          @Override
                                                          public void onAction(List<String> strings) {
                                                              if (SimUtils.getSimCount(SendSmsActivity.this) >= 2) {
                                                                  viceSimSlot = SimUtils.getSlotOneSubscriptionId(SendSmsActivity.this);
                                                                  int savedSlot = preferences.getIntOr("KEY_REMEMBER_SIMSUBID", -1);
                                                                  if (savedSlot >= 0) {
                                                                      if (viceSimSlot >= 0 && viceSimSlot == savedSlot) {
                                                                          simSlot = savedSlot;
                                                                      } else {
                                                                          preferences.remove("KEY_REMEMBER_SIMSUBID");
                                                                      }
                                                                  }
                                                              }
                                                          }
                                                      }, null,
                Manifest.permission.READ_PHONE_STATE
        );
    }

    private static final int MSG_RELOAD_HISTORY = 1;
    private static final int MSG_CONFIRM_SEND = 2;
    private static final int MSG_APPOINTED = 3;
    private static final int MSG_SEND_SUCCESS = 4;
    private static final int MSG_SEND_FAIL = 5;
    private static final int MSG_SEND_BY_WECHAT = 6;
    private static final int MSG_SEND_STARTED = 8;

    /**
     * Handles results posted by the background tasks on the UI thread. Appointed, started and
     * success messages show their toast and close the activity. A failure only shows a toast, and
     * the screen stays open.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int resId = 0;
        switch (msg.what) {
            case MSG_RELOAD_HISTORY:
                dismissLoading();
                refreshAll();
                break;
            // The confirmation shows the full receiver count from persons, which can include
            // people dropped in classification. Confirming starts the selection loop.
            case MSG_CONFIRM_SEND:
                dismissLoading();
                app.intent.DialogHelper.showWarning(this, getString(R.string.window_title_send_sms),
                        getString(R.string.window_msg_send_sms, persons.size()),
                        new BaseDialog.ButtonClickListener() {
                            @Override
                            public boolean onClick(View view) {
                                proceedAfterSelection();
                                return true;
                            }
                        }
                );
                break;
            case MSG_APPOINTED:
                dismissLoading();
                resId = R.string.toast_msg_appointed;
                break;
            case MSG_SEND_SUCCESS:
                dismissLoading();
                resId = R.string.toast_msg_send_success;
                break;
            case MSG_SEND_STARTED:
                dismissLoading();
                resId = R.string.toast_msg_send_start;
                break;
            case MSG_SEND_FAIL:
                dismissLoading();
                ToastHelper.showShortToastRes(R.string.toast_msg_send_fail);
                return;
            // Returns before the shared toast-and-finish step. Here, the sender's completion
            // callback closes the screen.
            case MSG_SEND_BY_WECHAT:
                dismissLoading();
                sender.startSend(history);
                return;
        }
        if (resId != 0) {
            ToastHelper.showShortToastRes(resId);
            finish();
        }
    }
}
