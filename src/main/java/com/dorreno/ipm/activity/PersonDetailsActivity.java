/*
 * Shows one person's details, or a queue of people passed as a list of ids, stepping through the
 * queue with the title bar's right button. onDataRefresh loads the current person and related
 * records on a background executor, then posts message 0; handleMessage answers by calling
 * refreshViews and may queue follow-up dialogs through messageHelper. The fields personView,
 * contactHistories, latestContactHistory, latestNote, relationships and contactInfos are written
 * by the background load and read by refreshViews and the click listeners. moveToNextPerson leaves
 * personView holding only an id, so every successful advance must be followed by onDataRefresh
 * before the views are refreshed.
 */
package com.dorreno.ipm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.base.TitleBar;
import com.dorreno.commonui.base.WebViewActivity;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.commonui.widget.MessageHandlerHelper;
import com.dorreno.ipm.activity.base.DataRefreshActivity;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.contacts.ContactHistoryStats;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.reminder.DialogHelper;
import com.dorreno.ipm.model.ContactHistory;
import com.dorreno.ipm.model.ContactInfo;
import com.dorreno.ipm.model.EduExp;
import com.dorreno.ipm.model.Exp;
import com.dorreno.ipm.model.Note;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonView;
import com.dorreno.ipm.model.RelationshipView;
import com.dorreno.ipm.model.WorkExp;
import com.dorreno.ipm.module.note.NoteEditActivity;
import com.dorreno.ipm.module.note.NoteListActivity;
import com.dorreno.ipm.module.sms.SendSmsActivity;
import com.dorreno.ipm.view.PersonDetailView;
import com.dorreno.ipm.view.PersonPortrait;

import app.task.AppExecutors;
import app.util.ContactsHelper;
import app.util.StringUtils;
import app.util.lunar.BirthdayUtils;
import app.util.lunar.DateFormatUtils;
import app.util.lunar.LunarCalendar;
import app.intent.IntentHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PersonDetailsActivity extends DataRefreshActivity implements TitleBar.RightClickListener {
    /**
     * Position in personIds of the person on screen. initData sets it to -1 so the first
     * moveToNextPerson lands on 0.
     */
    private int currentIndex;
    /**
     * Set the first time refreshViews posts a contact period recommendation. Nothing in this class
     * clears it, so the prompt is offered at most once per activity instance, across queued
     * persons and new intents alike.
     */
    private boolean hasShownPrompt = false;
    /**
     * Queue for the dialogs raised by handleMessage cases 1 to 3. onCreate creates it before any
     * message can arrive.
     */
    private MessageHandlerHelper messageHelper;
    /**
     * Taken from the "extra.start_type" extra. After the first load, 1 schedules the birthday
     * dialog and 2 schedules the contact memo dialog. It is then reset to 0, so later reloads do
     * not reopen them.
     */
    private int startType;

    /**
     * Phone numbers of the linked contact, read during the background load and also stored on
     * personView. refreshViews uses them to decide whether to show the warning.
     */
    private ArrayList<String> keyDatas;
    private PersonPortrait portrait;
    private TextView nameText;

    private TextView lastContactText;

    private TextView markText;
    private View markLayout;

    private TextView lastNoteText;

    private TextView freqText;

    private TextView closeDegreeText;

    private ImageView closeChangeView;

    private TextView contactPeriodText;
    private View deleteContactPeriodButton;

    private RatingBar levelBar;
    private View levelHint;
    private View deleteLevelButton;

    private TextView groupText;
    private View deleteGroupButton;

    private TextView birthdayText;
    private TextView lunarBirthdayText;
    private TextView birthdayInfoText;
    private TextView giftRemindText;
    private View remindGongliView;
    private View remindNongliView;

    private View layoutGongli;
    private View layoutNongli;
    private View deleteBirthdayButton;

    private TextView toCallText;

    private TextView relateText;
    private View deleteRelateButton;

    private TextView relationshipText;

    private TextView contactInfoText;

    private PersonDetailView nativePlaceView;
    private PersonDetailView livePlaceView;
    private PersonDetailView tradeView;
    private PersonDetailView workExpView;
    private PersonDetailView educationView;
    private PersonDetailView eduExpView;
    private PersonDetailView communityView;
    private PersonDetailView nationView;
    private PersonDetailView religionView;
    private PersonDetailView characterView;
    private PersonDetailView hobbiesView;
    private PersonDetailView experienceView;
    private PersonDetailView achievementView;
    private PersonDetailView familyView;
    private PersonDetailView howKnowView;
    private PersonDetailView remarksView;
    private PersonDetailView sexView;
    private PersonDetailView whenKnowView;

    private View noDetailsView;
    private View warningLayout;

    private CheckBox stickCheckBox;

    /**
     * Ids from the "extra.persons" extra. Once initData returns without finishing, the list holds
     * at least one id.
     */
    private List<String> personIds;
    /**
     * The current person. moveToNextPerson replaces it with a PersonView carrying only the id, and
     * onDataRefresh then replaces that with the stored record. If no record is found it becomes
     * null, and handleMessage finishes the activity.
     */
    private PersonView personView;
    /**
     * Contact history of the current person. Index 0 is taken as the latest entry, and the list
     * feeds the frequency and closeness figures.
     */
    private List<ContactHistory> contactHistories;
    private ContactHistory latestContactHistory;
    private Note latestNote;
    private ArrayList<RelationshipView> relationships;
    private ArrayList<ContactInfo> contactInfos;

    /**
     * Read from LunarCalendar in initViews. refreshViews only changes the lunar birthday row when
     * this is true, so a disabled calendar keeps that row hidden.
     */
    private boolean showLunar = true;

    /**
     * Advances to the next id and returns false after finishing when the queue is exhausted, so
     * callers skip the reload. Example with 3 ids: currentIndex 1 becomes 2, which equals size -
     * 1, so the right button is hidden and the title reads "(3/3)". A single id keeps the plain
     * title set in initData.
     */
    private boolean moveToNextPerson() {
        currentIndex++;
        if (currentIndex >= personIds.size()) {
            finish();
            return false;
        }
        if (currentIndex == personIds.size() - 1) {
            titleBar.setRightVisible(false);
        }
        if (personIds.size() != 1) {
            titleBar.setTitle(getString(R.string.person_detail) + "(" + (currentIndex + 1) + "/" + personIds.size() + ")");
        }
        // Only the id is kept, and every other field of the previous person is dropped. The caller
        // must run onDataRefresh before refreshViews can show this person.
        personView = new PersonView();
        personView.setPersonID(personIds.get(currentIndex));
        return true;
    }

    /**
     * Builds the dialog that offers the recommended period. The value arrives as msg.arg1 of
     * message 3, posted by refreshViews from estimateFrequency. On confirm it stores the period on
     * personView, persists it through IpmDao and broadcasts a group refresh.
     */
    private BaseDialog buildContactPeriodDialog(final int period) {
        return app.intent.DialogHelper.buildTitledDialog(this, R.string.window_title_set_contact_period,
                getString(R.string.window_msg_set_recommend_period, period),
                R.string.settings, new BaseDialog.ButtonClickListener() {
                    @Override
                    public boolean onClick(View v) {
                        personView.setContactPeriod(period);
                        IpmDao.getInstance().updateContactPeriod(personView);
                        DialogHelper.broadcastGroupRefresh();
                        return true;
                    }
                });
    }

    /**
     * The bundle is ignored; any saved memo leads to a full reload of the person.
     */
    private void onContactSaved(Bundle bundle) {
        onDataRefresh();
    }

    /**
     * Hands the contact id and this::finish to IntentHelper, so the screen closes through that
     * callback.
     */
    private void onDeleteClick(View v) {
        IntentHelper.requestContactPermission(this, personView.getContactID(), this::finish);
    }

    private void onEditClick(View v) {
        IntentHelper.openContactEdit(this, personView.getContactID());
    }

    /**
     * Sends the current person as the only receiver. If personView is null, an empty receiver list
     * is passed instead.
     */
    private void onSendSmsClick(View v) {
        ArrayList<PersonView> personViews = new ArrayList<>();
        if (personView != null) {
            personViews.add(personView);
        }
        SendSmsActivity.startWithReceivers(PersonDetailsActivity.this, personViews, null);
    }

    private void onContactClick(View v) {
        DialogHelper.callPersonPhone(this, personView);
    }

    private void onHistoryClick(View v) {
        ContactHistoryActivity.start(this, personView);
    }

    private void onNoteClick(View v) {
        NoteListActivity.startForPerson(PersonDetailsActivity.this, personView);
    }

    /**
     * Shortcut for a single person with no start type. -1 means no start type extra is added.
     */
    public static void start(Context context, String personId) {
        start(context, personId, -1);
    }

    /**
     * Wraps the single id in a list so every entry point ends in the list overload.
     */
    public static void start(Context context, String personId, int startType) {
        ArrayList<String> personIds = new ArrayList<>();
        personIds.add(personId);
        start(context, personIds, startType);
    }

    public static void start(Context context, ArrayList<String> personIds) {
        start(context, personIds, -1);
    }

    /**
     * Does nothing for a null or empty list, so no screen opens without an id. The start type
     * extra is added only when it is 0 or more, which lets initData tell "absent" from a value.
     */
    public static void start(Context context, ArrayList<String> personIds, int startType) {
        if (personIds != null && personIds.size() > 0) {
            Intent intent = new Intent();
            intent.setClass(context, PersonDetailsActivity.class);
            Bundle bundle = new Bundle();
            // Stored as a Serializable under "extra.persons". initData reads it back with the same
            // key and casts it to a List.
            bundle.putSerializable("extra.persons", personIds);
            intent.putExtras(bundle);
            if (startType >= 0) {
                intent.putExtra("extra.start_type", startType);
            }
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity, such as a service or the application.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            IntentHelper.startIntentSafely(context, intent);
        }
    }

    /**
     * Shows the relation label, with the free-text description appended as "label : description"
     * when one exists. A relate value of 0 or less clears the text and hides the delete button.
     * The relate dialog and the relate delete call it directly, skipping a full reload.
     */
    private void refreshRelate() {
        if (personView.getRelate() > 0) {
            deleteRelateButton.setVisibility(View.VISIBLE);
            String relateText = Person.getRelateText(personView.getRelate());
            if (!TextUtils.isEmpty(personView.getRelateDes())) {
                relateText = relateText + " : " + personView.getRelateDes();
            }
            this.relateText.setText(relateText);
        } else {
            deleteRelateButton.setVisibility(View.GONE);
            this.relateText.setText("");
        }
    }

    /**
     * For a positive level, max, star count and rating are all set to the level, so the bar shows
     * exactly that many filled stars (level 3 shows 3 full stars). Otherwise the bar and delete
     * button are hidden and the hint is shown.
     */
    private void refreshLevel() {
        int level = personView.getPersonLevel();
        if (level > 0) {
            levelBar.setMax(level);
            levelBar.setNumStars(level);
            levelBar.setRating(level);
            levelBar.setVisibility(View.VISIBLE);
            levelHint.setVisibility(View.GONE);
            deleteLevelButton.setVisibility(View.VISIBLE);
        } else {
            levelBar.setVisibility(View.GONE);
            levelHint.setVisibility(View.VISIBLE);
            deleteLevelButton.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the queue from the intent, finishing on a null or empty list. One id gets a fixed
     * title; several ids get the right arrow button, with this activity as the listener, and a
     * counter title written by moveToNextPerson. onNewIntent also calls it, and it then restarts
     * the queue from its first id.
     */
    protected void initData() {
        Intent intent = getIntent();
        personIds = (List<String>) intent.getSerializableExtra("extra.persons");
        if (personIds == null) {
            finish();
            return;
        }
        int count = personIds.size();
        if (count <= 0) {
            finish();
            return;
        }
        if (count == 1) {
            titleBar.setTitle(R.string.person_detail);
        } else {
            titleBar.setRightButton(R.drawable.arrow_right, this);
        }
        // Starting at -1 lets moveToNextPerson's increment select index 0, which also applies the
        // title counter and hides the arrow when only one id is queued.
        currentIndex = -1;
        moveToNextPerson();


        // startType changes only when the extra is present. Otherwise it keeps its earlier value,
        // which is 0 once the first load has been handled.
        if (intent.hasExtra("extra.start_type")) {
            startType = intent.getIntExtra("extra.start_type", 0);
        }
    }

    /**
     * Adds six toolbar items and wires every row on the screen. The listeners read personView when
     * clicked, not when registered, so they act on whichever person is loaded at that moment.
     */
    protected void initViews() {
        LinearLayout toolBarLayout = toolBar;
        toolBarLayout.setVisibility(View.VISIBLE);
        LinearLayout deteleItem = toolBar.addItemByResId(R.string.delete, R.drawable.remove);
        LinearLayout editItem = toolBar.addItemByResId(R.string.edit, R.drawable.edit);
        LinearLayout smsItem = toolBar.addItemByResId(R.string.send_msg, R.drawable.send);
        LinearLayout contactItem = toolBar.addItemByResId(R.string.contact, R.drawable.contact);
        LinearLayout historyItem = toolBar.addItemByResId(R.string.connection_history, R.drawable.history);
        LinearLayout noteItem = toolBar.addItemByResId(R.string.note, R.drawable.note);

        deteleItem.setOnClickListener(view -> this.onDeleteClick(view));
        editItem.setOnClickListener(view -> this.onEditClick(view));
        smsItem.setOnClickListener(view -> this.onSendSmsClick(view));
        contactItem.setOnClickListener(view -> this.onContactClick(view));
        historyItem.setOnClickListener(view -> this.onHistoryClick(view));
        noteItem.setOnClickListener(view -> this.onNoteClick(view));
        findViewById(R.id.layout_person).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.callPersonPhone(PersonDetailsActivity.this, personView);
            }
        });
        portrait = (PersonPortrait) findViewById(R.id.portrait);
        nameText = (TextView) findViewById(R.id.textName);
        // Creates a new history entry for this person stamped with the current time and opens the
        // edit dialog. When it is saved, the screen reloads and the memo dialog opens for the same
        // entry; saving the memo reloads again.
        findViewById(R.id.layout_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final ContactHistory inputHistory = new ContactHistory();
                inputHistory.pid = personView.getPersonID();
                inputHistory.time = System.currentTimeMillis();
                DialogHelper.showEditHistoryDialog(PersonDetailsActivity.this, personView.getPersonName(), inputHistory, new DialogHelper.BundleCallback() {
                    @Override
                    public void onResult(Bundle resultBundle) {
                        onDataRefresh();
                        DialogHelper.showHistoryMemoDialog(PersonDetailsActivity.this, null, personView, inputHistory, new DialogHelper.BundleCallback() {
                            @Override
                            public void onResult(Bundle resultBundle) {
                                onDataRefresh();
                            }
                        });
                    }
                });
            }
        });
        lastContactText = (TextView) findViewById(R.id.textlastcontact);
        markLayout = findViewById(R.id.layout_mark);
        // Edits the mark of the latest contact. refreshViews hides this row whenever
        // latestContactHistory is null, so the dialog opens only while a latest entry exists.
        markLayout.setOnClickListener(new View.OnClickListener() {
            private void onMarkSaved(Bundle bundle) {
                onDataRefresh();
            }

            @Override
            public void onClick(View view) {
                DialogHelper.showEditHistoryMark(PersonDetailsActivity.this, null, latestContactHistory, bundle -> onMarkSaved(bundle));
            }
        });
        markText = (TextView) findViewById(R.id.textMark);
        lastNoteText = (TextView) findViewById(R.id.textlastnote);
        findViewById(R.id.layout_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NoteListActivity.startForPerson(PersonDetailsActivity.this, personView);
            }
        });
        // Opens the note editor with this person as the only attached person and 0L as the first
        // argument.
        findViewById(R.id.layout_note_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> personIds = new ArrayList<>();
                personIds.add(personView.getPersonID());
                NoteEditActivity.startWithPersons(PersonDetailsActivity.this, 0L, personIds, null);
            }
        });
        findViewById(R.id.layout_contact_period).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.showContactPeriodDialog(PersonDetailsActivity.this, null, personView);
            }
        });
        deleteContactPeriodButton = findViewById(R.id.btn_delete_contact_period);
        // The delete buttons here and below only open their dialogs. Whether and how the views
        // refresh afterwards is decided inside DialogHelper.
        deleteContactPeriodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.showDeleteContactPeriodDialog(PersonDetailsActivity.this, personView);
            }
        });
        contactPeriodText = (TextView) findViewById(R.id.text_contact_period);
        findViewById(R.id.layout_level).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.showSetPersonLevelDialog(PersonDetailsActivity.this, personView);
            }
        });
        deleteLevelButton = findViewById(R.id.btn_deletelevel);
        deleteLevelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.showDeleteLevelDialog(PersonDetailsActivity.this, personView);
            }
        });
        levelBar = (RatingBar) findViewById(R.id.ratingBar_level);
        levelHint = findViewById(R.id.level_hint);
        findViewById(R.id.layout_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.showGroupSelectDialog(PersonDetailsActivity.this, null, personView);
            }
        });
        deleteGroupButton = findViewById(R.id.btn_deletegroup);
        deleteGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.showDeletePersonGroupDialog(PersonDetailsActivity.this, personView);
            }
        });
        groupText = (TextView) findViewById(R.id.textgroup);
        deleteBirthdayButton = findViewById(R.id.btn_deletebirthday);
        deleteBirthdayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.showDeleteBirthdayDialog(PersonDetailsActivity.this, personView);
            }
        });
        findViewById(R.id.layout_birthday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.showBirthdayDialog(PersonDetailsActivity.this, personView);
            }
        });
        birthdayText = (TextView) findViewById(R.id.textbirthday);
        lunarBirthdayText = (TextView) findViewById(R.id.textbirthdaynong);
        birthdayInfoText = (TextView) findViewById(R.id.textbirthdayinfo);
        giftRemindText = (TextView) findViewById(R.id.text_gift_remind);
        remindGongliView = findViewById(R.id.remind_gongli);
        remindNongliView = findViewById(R.id.remind_nongli);

        layoutGongli = findViewById(R.id.layout_gongli);
        layoutNongli = findViewById(R.id.layout_nongli);
        // When the lunar calendar is disabled, the lunar row and the solar-row icon are hidden
        // here. refreshViews never shows them again because it checks showLunar first.
        showLunar = LunarCalendar.isLunarEnabled();
        layoutNongli.setVisibility(showLunar ? View.VISIBLE : View.GONE);
        findViewById(R.id.iv_gongli).setVisibility(showLunar ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_tocall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogHelper.showSetToCallDialogDefault(PersonDetailsActivity.this, null, personView);
            }
        });
        toCallText = (TextView) findViewById(R.id.texttocall);
        deleteRelateButton = findViewById(R.id.btn_deleterelate);
        // On confirm, the relation is reset to 0, persisted through dataStore, and only the
        // relation row is redrawn.
        deleteRelateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                app.intent.DialogHelper.showWarning(PersonDetailsActivity.this, null,
                        getString(R.string.window_msg_delete, getString(R.string.relation_type)),
                        new BaseDialog.ButtonClickListener() {
                            @Override
                            public boolean onClick(View v) {
                                personView.setRelate(0);
                                dataStore.updatePersonRelation(personView);
                                refreshRelate();
                                return true;
                            }
                        });
            }
        });
        findViewById(R.id.layout_relate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the relation row is redrawn after the relate dialog returns, not the whole
                // screen.
                DialogHelper.showRelateDialog(PersonDetailsActivity.this, null, personView, new DialogHelper.BundleCallback() {
                    @Override
                    public void onResult(Bundle bundle) {
                        refreshRelate();
                    }
                });
            }
        });
        relateText = (TextView) findViewById(R.id.textrelate);
        findViewById(R.id.layout_relationship).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonRelationshipActivity.start(PersonDetailsActivity.this, personView.getPersonID());
            }
        });
        relationshipText = (TextView) findViewById(R.id.textrelationship);
        findViewById(R.id.layout_contactinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonContactInfoActivity.start(PersonDetailsActivity.this, personView.getPersonID());
            }
        });
        contactInfoText = (TextView) findViewById(R.id.textcontactinfo);
        findViewById(R.id.layout_details).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonDetailsEditActivity.start(PersonDetailsActivity.this, personView);
            }
        });
        findViewById(R.id.history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactHistoryActivity.start(PersonDetailsActivity.this, personView);
            }
        });
        // The closeness screen opens only after DialogHelper.checkUserReady passes; otherwise the
        // click does nothing here.
        findViewById(R.id.closeDegree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!DialogHelper.checkUserReady(PersonDetailsActivity.this)) {
                    return;
                }
                CloseDegreeActivity.start(PersonDetailsActivity.this, personView);
            }
        });
        findViewById(R.id.layout_closedegree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.launch(PersonDetailsActivity.this, null, getString(R.string.help_detail_url, 14), true);
            }
        });
        stickCheckBox = (CheckBox) findViewById(R.id.check_stick);
        // The checkbox is toggled by the row rather than by its own click. Checking it calls
        // decrementShowOrder and unchecking calls resetShowOrder. refreshViews later derives the
        // box from showOrder != 0.
        findViewById(R.id.layout_stick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stickCheckBox.setChecked(!stickCheckBox.isChecked());
                if (stickCheckBox.isChecked()) {
                    IpmDao.getInstance().decrementShowOrder(personView);
                } else {
                    IpmDao.getInstance().resetShowOrder(personView);
                }
            }
        });
        freqText = (TextView) findViewById(R.id.textFreq);
        closeDegreeText = (TextView) findViewById(R.id.textCloseDegree);
        closeChangeView = (ImageView) findViewById(R.id.closeChange);

        nativePlaceView = (PersonDetailView) findViewById(R.id.nativePlace);
        livePlaceView = (PersonDetailView) findViewById(R.id.livePlace);
        tradeView = (PersonDetailView) findViewById(R.id.trade);
        workExpView = (PersonDetailView) findViewById(R.id.work_exp);
        educationView = (PersonDetailView) findViewById(R.id.education);
        eduExpView = (PersonDetailView) findViewById(R.id.edu_exp);
        communityView = (PersonDetailView) findViewById(R.id.community);
        nationView = (PersonDetailView) findViewById(R.id.nation);
        religionView = (PersonDetailView) findViewById(R.id.relige);
        characterView = (PersonDetailView) findViewById(R.id.character);
        hobbiesView = (PersonDetailView) findViewById(R.id.hobbies);
        experienceView = (PersonDetailView) findViewById(R.id.experience);
        achievementView = (PersonDetailView) findViewById(R.id.achievement);
        familyView = (PersonDetailView) findViewById(R.id.family);
        howKnowView = (PersonDetailView) findViewById(R.id.howKnow);
        remarksView = (PersonDetailView) findViewById(R.id.remarks);
        sexView = (PersonDetailView) findViewById(R.id.sex);
        whenKnowView = (PersonDetailView) findViewById(R.id.whenKnow);
        noDetailsView = findViewById(R.id.no_details);
        warningLayout = findViewById(R.id.warning_layout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_details;
    }

    // 0: data loaded, 1: birthday dialog, 2: contact memo dialog, 3: recommended contact period dialog
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Case 0 arrives from the background load. It closes the loading dialog, finishes if the
        // person was not found, redraws everything, and schedules the dialog chosen by startType
        // 300 ms later.
        switch (msg.what) {
            case 0:
                dismissLoading();
                if (personView == null) {
                    finish();
                    return;
                }
                refreshViews();
                if (startType == 1) {
                    handler.sendEmptyMessageDelayed(1, 300);
                } else if (startType == 2) {
                    handler.sendEmptyMessageDelayed(2, 300);
                }
                // Cleared after the first completed load, so reloads from edits or the right
                // button do not repeat the start dialog.
                startType = 0;
                break;
            case 1:
                messageHelper.enqueue(DialogHelper.createBirthdayDialog(this, personView));
                break;
            case 2:
                // A person with no history has no entry to attach a memo to, so the dialog is
                // skipped.
                if (latestContactHistory != null) {
                    messageHelper.enqueue(DialogHelper.createHistoryMemoDialog(this, null, personView, latestContactHistory, bundle -> onContactSaved(bundle)));
                }
                break;
            case 3:
                // arg1 is the frequency from estimateFrequency, set by obtainMessage(3, freq, 0)
                // in refreshViews.
                messageHelper.enqueue(buildContactPeriodDialog(msg.arg1));
                break;
        }
    }

    /**
     * When queued persons remain, it asks before leaving and shows how many are left. With 5 ids
     * at index 1, that is 5 - 1 - 1 = 3. "Close page" performs the normal back action; "continue
     * editing" only dismisses the dialog and keeps the screen.
     */
    @Override
    public void onBackPressed() {
        if (currentIndex != personIds.size() - 1) {
            app.intent.DialogHelper.showDialog(this, false, null,
                    getString(R.string.window_msg_new_person_need_edit, personIds.size() - 1 - currentIndex),
                    true,
                    getString(R.string.close_page),
                    getString(R.string.continue_edit),
                    new BaseDialog.ButtonClickListener() {
                        @Override
                        public boolean onClick(View v) {
                            PersonDetailsActivity.super.onBackPressed();
                            return true;
                        }
                    },
                    new BaseDialog.ButtonClickListener() {
                        @Override
                        public boolean onClick(View v) {
                            return true;
                        }
                    });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * messageHelper is created before the views and data are set up. initViews registers listeners
     * before initData selects the first person; the listeners only read personView when clicked.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageHelper = new MessageHandlerHelper();

        initViews();
        initData();

        setRefreshParts(new int[]{1, 5, 0});
    }

    /**
     * setIntent must come before initData, because initData reads getIntent() and would otherwise
     * see the old extras. The queue restarts at index 0 and the first new person is loaded.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initData();
        onDataRefresh();
    }

    /**
     * Redraws every row from the fields filled by onDataRefresh. The warning banner shows when the
     * person has no phone numbers in keyDatas.
     */
    protected void refreshViews() {
        if (personView.getKeyDatas() != null && personView.getKeyDatas().size() > 0) {
            warningLayout.setVisibility(View.GONE);
        } else {
            warningLayout.setVisibility(View.VISIBLE);
        }
        portrait.setPerson(personView);
        nameText.setText(personView.getPersonName());
        if (latestContactHistory != null) {
            lastContactText.setText(DateFormatUtils.formatYmd(latestContactHistory.time) + " " + ContactHistory.getContactTypeText(latestContactHistory.type));
            markText.setText(TextUtils.isEmpty(latestContactHistory.mark) ? "" : latestContactHistory.mark);
            markLayout.setVisibility(View.VISIBLE);
        } else {
            lastContactText.setText("");
            markLayout.setVisibility(View.GONE);
        }
        if (latestNote != null) {
            lastNoteText.setText(DateFormatUtils.formatRelativeDay(latestNote.time) + " " + latestNote.content);
        } else {
            lastNoteText.setText("");
        }

        // The trend arrow starts hidden on every redraw and is shown only when the two averages
        // below differ enough.
        closeChangeView.setVisibility(View.GONE);
        if (contactHistories != null && contactHistories.size() > 0) {
            // A negative value means the history cannot yield an interval, which shows the "lack
            // data" hint. The "#.#" pattern keeps at most one decimal and drops a trailing zero,
            // so 7.26 shows as "7.3" and 14.0 as "14".
            double freq = ContactHistoryStats.daysBetweenContacts(contactHistories, 0);
            if (freq >= 0) {
                freqText.setText(getString(R.string.unit_day_str, new DecimalFormat("#.#").format(freq)));
                // Closeness needs at least 5 entries. The score is scaled to a percent and
                // truncated, so 0.837 shows as "83%".
                if (contactHistories.size() >= 5) {
                    closeDegreeText.setText(((int) (ContactHistoryStats.recencyScore(freq) * 100)) + "%");
                    double lastFreq;
                    // The earlier average is taken with a start of 5 when there are 10 or more
                    // entries, and with size - 5 otherwise. For 7 entries the start is 2, still
                    // reading 5.
                    if (contactHistories.size() >= 10) {
                        lastFreq = ContactHistoryStats.averageIntervalDays(contactHistories, 5, 5);
                    } else {
                        lastFreq = ContactHistoryStats.averageIntervalDays(contactHistories, contactHistories.size() - 5, 5);
                    }
                    // A rise of at least one day in the current figure over the earlier one shows
                    // the down arrow; a fall of more than one day shows the up arrow. For example,
                    // freq 10 against lastFreq 8 gives 2, which shows down. A difference of
                    // exactly -1 shows nothing.
                    if (freq - lastFreq >= 1) {
                        closeChangeView.setVisibility(View.VISIBLE);
                        closeChangeView.setImageResource(R.drawable.down);
                    } else if (freq - lastFreq < -1) {
                        closeChangeView.setVisibility(View.VISIBLE);
                        closeChangeView.setImageResource(R.drawable.up);
                    }
                } else {
                    closeDegreeText.setText("");
                    closeDegreeText.setHint(R.string.lack_data);
                }
            } else {
                freqText.setText("");
                freqText.setHint(R.string.lack_data);
                closeDegreeText.setText("");
                closeDegreeText.setHint(R.string.lack_data);
            }
        } else {
            freqText.setText("");
            freqText.setHint(R.string.no_data);

            closeDegreeText.setText("");
            closeDegreeText.setHint(R.string.no_data);
        }


        // The person's own period wins. Without one, a grouped person whose group has a positive
        // minimum reminder shows that group value. Anyone else gets blank text and possibly the
        // one-time recommendation.
        int period = personView.getContactPeriod();
        if (period > 0) {
            contactPeriodText.setText(getResources().getQuantityString(R.plurals.unit_day, period, period));
            deleteContactPeriodButton.setVisibility(View.VISIBLE);
        } else {
            if (TextUtils.isEmpty(personView.groupName) || personView.minGroupRemind <= 0) {
                contactPeriodText.setText("");
                // Suggest a contact period once, based on the contact history
                if (new AppSettings(this).isPeriodRecommend() && !hasShownPrompt) {
                    hasShownPrompt = true;
                    // Only a positive estimate posts message 3. The 300 ms delay and the handler
                    // check match the other dialog messages, and handleMessage queues the dialog
                    // with this value.
                    int freq = ContactHistoryStats.estimateFrequency(contactHistories);
                    if (freq > 0) {
                        if (handler != null) {
                            Message message = handler.obtainMessage(3, freq, 0);
                            handler.sendMessageDelayed(message, 300);
                        }
                    }
                }
            } else {
                contactPeriodText.setText(getString(R.string.no_contact_period_setting, personView.minGroupRemind));
            }
            // The delete button is offered only for a period set on the person, not for one
            // inherited from the group.
            deleteContactPeriodButton.setVisibility(View.GONE);
        }

        refreshLevel();

        if (!TextUtils.isEmpty(personView.groupName)) {
            groupText.setText(personView.groupName);
            deleteGroupButton.setVisibility(View.VISIBLE);
        } else {
            groupText.setText("");
            deleteGroupButton.setVisibility(View.GONE);
        }
        // The birthday kinds are: 1 full solar date with constellation, age and lunar year text; 2
        // solar month and day with no age and the lunar row hidden; 3 lunar month and day only,
        // with the leap flag true when the stored value is 1 and the solar row hidden; 4 year
        // only, shown with age and lunar year name. Any other value hides both rows and the delete
        // button.
        switch (personView.getHasBirthday()) {
            case 1:
                birthdayText.setText(DateFormatUtils.formatYmd(personView.getBirthday()) + " " + BirthdayUtils.getConstellationByMillis(personView.getBirthday()));
                birthdayInfoText.setText(getString(R.string.years_old, BirthdayUtils.getAgeFromMillis(personView.getBirthday())));
                birthdayInfoText.setVisibility(View.VISIBLE);
                layoutGongli.setVisibility(View.VISIBLE);
                if (showLunar) {
                    lunarBirthdayText.setText(DateFormatUtils.getLunarYearText(personView.getBirthday()));
                    layoutNongli.setVisibility(View.VISIBLE);
                }
                deleteBirthdayButton.setVisibility(View.VISIBLE);
                break;
            case 2:
                birthdayText.setText(DateFormatUtils.formatMd(personView.getBirthday()) + " " + BirthdayUtils.getConstellationByMillis(personView.getBirthday()));
                layoutGongli.setVisibility(View.VISIBLE);
                birthdayInfoText.setVisibility(View.GONE);
                if (showLunar) {
                    layoutNongli.setVisibility(View.GONE);
                }
                deleteBirthdayButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                layoutGongli.setVisibility(View.GONE);
                birthdayInfoText.setVisibility(View.GONE);
                if (showLunar) {
                    lunarBirthdayText.setText(
                            DateFormatUtils.formatLunarMonth(
                                    personView.getBirthdayLunarMonth(),
                                    personView.getBirthdayLunarDay(),
                                    personView.getBirthdayLunarMonthLeap() == 1));
                    layoutNongli.setVisibility(View.VISIBLE);
                }
                deleteBirthdayButton.setVisibility(View.VISIBLE);
                break;
            case 4:
                birthdayText.setText(String.valueOf(personView.getBirthdayLunarYear()));
                birthdayInfoText.setText(getString(R.string.years_old,
                        BirthdayUtils.getAge(personView.getBirthdayLunarYear())));
                layoutGongli.setVisibility(View.VISIBLE);
                birthdayInfoText.setVisibility(View.VISIBLE);
                if (showLunar) {
                    lunarBirthdayText.setText(LunarCalendar.getLunarYearName(personView.getBirthdayLunarYear()));
                    layoutNongli.setVisibility(View.VISIBLE);
                }
                deleteBirthdayButton.setVisibility(View.VISIBLE);
                break;
            default:
                birthdayInfoText.setText("");
                layoutGongli.setVisibility(View.GONE);
                birthdayInfoText.setVisibility(View.VISIBLE);
                if (showLunar) {
                    layoutNongli.setVisibility(View.GONE);
                }
                deleteBirthdayButton.setVisibility(View.GONE);
        }
        // The solar reminder icon needs remind type 0 or 2 and a kind with a solar date (1 or 2).
        // The lunar icon needs type 0 or 3 and a kind with a lunar date (1 or 3). A kind 1
        // birthday with type 0 shows both icons; kind 2 with type 3 shows neither.
        if ((personView.getBirthdayRemindType() == 0 || personView.getBirthdayRemindType() == 2)
                && (personView.getHasBirthday() == 1 || personView.getHasBirthday() == 2)) {
            remindGongliView.setVisibility(View.VISIBLE);
        } else {
            remindGongliView.setVisibility(View.GONE);
        }
        if ((personView.getBirthdayRemindType() == 0 || personView.getBirthdayRemindType() == 3)
                && (personView.getHasBirthday() == 1 || personView.getHasBirthday() == 3)) {
            remindNongliView.setVisibility(View.VISIBLE);
        } else {
            remindNongliView.setVisibility(View.GONE);
        }
        if (personView.getGiftRemind() > 0) {
            giftRemindText.setText(R.string.gift_remind_des);
            giftRemindText.setVisibility(View.VISIBLE);
        } else {
            giftRemindText.setVisibility(View.GONE);
        }
        if (!StringUtils.isBlank(personView.getToCall())) {
            toCallText.setText(personView.getToCall());
        } else {
            toCallText.setText("");
        }
        refreshRelate();

        // Names only the first related person, with the total count. A null slave person falls
        // back to an empty name.
        if (relationships != null && relationships.size() > 0) {
            Person person = relationships.get(0).getPersonSlave();
            relationshipText.setText(getString(R.string.has_relationship_with, person == null ? "" : person.getPersonName(), relationships.size()));
        } else {
            relationshipText.setText("");
        }
        if (contactInfos != null && contactInfos.size() > 0) {
            contactInfoText.setText(getString(R.string.has_contactinfo_count, contactInfos.size()));
        } else {
            contactInfoText.setText("");
        }


        // Each detail row that is shown clears this flag. The "no details" placeholder appears
        // only when every row below is hidden.
        boolean noDetails = true;
        stickCheckBox.setChecked(personView.getShowOrder() != 0);
        if (StringUtils.isBlank(personView.getNativePlace())) {
            nativePlaceView.setVisibility(View.GONE);
        } else {
            nativePlaceView.setVisibility(View.VISIBLE);
            nativePlaceView.setValue(personView.getNativePlace());
            noDetails = false;
        }
        if (StringUtils.isBlank(personView.getLivePlace())) {
            livePlaceView.setVisibility(View.GONE);
        } else {
            livePlaceView.setVisibility(View.VISIBLE);
            livePlaceView.setValue(personView.getLivePlace());
            noDetails = false;
        }
        // The row shows when the industry list is non-null or a description exists. The label
        // comes from getIndustry, any description is appended after a space, and the result is
        // trimmed in case the label is empty.
        if (personView.getIndustries() == null && TextUtils.isEmpty(personView.getIndustryDes())) {
            tradeView.setVisibility(View.GONE);
        } else {
            tradeView.setVisibility(View.VISIBLE);
            String value = Person.getIndustryText(personView.getIndustry());
            if (!TextUtils.isEmpty(personView.getIndustryDes())) {
                value = value + " " + personView.getIndustryDes();
            }
            tradeView.setValue(value.trim());
            noDetails = false;
        }
        if (StringUtils.isBlank(personView.getWorkExp())) {
            workExpView.setVisibility(View.GONE);
        } else {
            workExpView.setVisibility(View.VISIBLE);
            // The stored work experience text is parsed into entries and formatted back for
            // display; education experience below works the same way.
            workExpView.setValue(Exp.toString(WorkExp.parse(personView.getWorkExp())));
            noDetails = false;
        }
        // Numeric fields such as education, nation, religion and sex use 0 or less for "not set"
        // and hide their row.
        if (personView.getEdu() <= 0) {
            educationView.setVisibility(View.GONE);
        } else {
            educationView.setVisibility(View.VISIBLE);
            educationView.setValue(Person.getEduText(personView.getEdu()));
            noDetails = false;
        }
        if (StringUtils.isBlank(personView.getEduExp())) {
            eduExpView.setVisibility(View.GONE);
        } else {
            eduExpView.setVisibility(View.VISIBLE);
            eduExpView.setValue(Exp.toString(EduExp.parse(personView.getEduExp())));
            noDetails = false;
        }
        if (StringUtils.isBlank(personView.getCommunity())) {
            communityView.setVisibility(View.GONE);
        } else {
            communityView.setVisibility(View.VISIBLE);
            communityView.setValue(personView.getCommunity());
            noDetails = false;
        }
        if (personView.getNation() <= 0) {
            nationView.setVisibility(View.GONE);
        } else {
            nationView.setVisibility(View.VISIBLE);
            nationView.setValue(Person.getNationText(personView.getNation()));
            noDetails = false;
        }
        if (personView.getRelige() <= 0) {
            religionView.setVisibility(View.GONE);
        } else {
            religionView.setVisibility(View.VISIBLE);
            religionView.setValue(Person.getReligeText(personView.getRelige()));
            noDetails = false;
        }
        if (StringUtils.isBlank(personView.getCharacter())) {
            characterView.setVisibility(View.GONE);
        } else {
            characterView.setVisibility(View.VISIBLE);
            characterView.setValue(personView.getCharacter());
            noDetails = false;
        }
        if (StringUtils.isBlank(personView.getHobbies())) {
            hobbiesView.setVisibility(View.GONE);
        } else {
            hobbiesView.setVisibility(View.VISIBLE);
            hobbiesView.setValue(personView.getHobbies());
            noDetails = false;
        }
        if (StringUtils.isBlank(personView.getExperience())) {
            experienceView.setVisibility(View.GONE);
        } else {
            experienceView.setVisibility(View.VISIBLE);
            experienceView.setValue(personView.getExperience());
            noDetails = false;
        }
        if (StringUtils.isBlank(personView.getAchievement())) {
            achievementView.setVisibility(View.GONE);
        } else {
            achievementView.setVisibility(View.VISIBLE);
            achievementView.setValue(personView.getAchievement());
            noDetails = false;
        }
        if (StringUtils.isBlank(personView.getFamily())) {
            familyView.setVisibility(View.GONE);
        } else {
            familyView.setVisibility(View.VISIBLE);
            familyView.setValue(personView.getFamily());
            noDetails = false;
        }
        if (StringUtils.isBlank(personView.getHowKnow())) {
            howKnowView.setVisibility(View.GONE);
        } else {
            howKnowView.setVisibility(View.VISIBLE);
            howKnowView.setValue(personView.getHowKnow());
            noDetails = false;
        }
        if (StringUtils.isBlank(personView.getRemarks())) {
            remarksView.setVisibility(View.GONE);
        } else {
            remarksView.setVisibility(View.VISIBLE);
            remarksView.setValue(personView.getRemarks());
            noDetails = false;
        }
        if (personView.getSex() <= 0) {
            sexView.setVisibility(View.GONE);
        } else {
            sexView.setVisibility(View.VISIBLE);
            sexView.setValue(Person.getSexText(personView.getSex()));
            noDetails = false;
        }
        // Shows the date on which the person was met, followed by the "so far" phrase and the
        // elapsed time when getAgeText returns non-empty text.
        if (!personView.hasWhenKnow()) {
            whenKnowView.setVisibility(View.GONE);
        } else {
            whenKnowView.setVisibility(View.VISIBLE);

            String age = DateFormatUtils.getAgeText(personView.getWhenKnow());

            whenKnowView.setValue(DateFormatUtils.formatYmd(personView.getWhenKnow()) + (TextUtils.isEmpty(age) ? "" : " " + getString(R.string.so_far) + " " + age));
            noDetails = false;
        }
        noDetailsView.setVisibility(noDetails ? View.VISIBLE : View.GONE);
    }

    /**
     * Reloads only when a next person exists. On the last person, moveToNextPerson has already
     * finished the activity.
     */
    @Override
    public void onRightClick() {
        if (moveToNextPerson()) {
            onDataRefresh();
        }
    }

    /**
     * Shows the loading dialog, then runs the load on AppExecutors. Message 0 is posted 300 ms
     * after the load whether or not the person was found; handleMessage then either redraws or
     * finishes.
     */
    @Override
    public void onDataRefresh() {
        showDialogWithOptions(true, null);
        // Loads the person and related data in the background, then posts message 0 to refresh the views
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Cleared first so that a person with no history or notes does not show the
                // previous person's latest entries.
                latestContactHistory = null;
                latestNote = null;
                // Reads the id from the current personView, which may hold only the id set by
                // moveToNextPerson, and replaces it with the full record or with null.
                personView = dataStore.findPersonView(personView.getPersonID());
                if (personView != null) {
                    relationships = dataStore.getRelationships(personView);
                    contactInfos = ContactInfo.getContactInfosWithKeyDatasOfPerson(PersonDetailsActivity.this, personView);
                    contactHistories = ContactHistory.select(personView.getPersonID());
                    if (contactHistories != null && contactHistories.size() > 0) {
                        // The first entry returned by ContactHistory.select is treated as the most
                        // recent contact; the memo dialog and the mark row use it.
                        latestContactHistory = contactHistories.get(0);
                    }
                    latestNote = Note.selectLastByPid(personView.getPersonID());
                    // Phone numbers are read from the contacts provider for the linked contact id
                    // and attached to personView, where refreshViews checks them for the warning
                    // banner.
                    keyDatas = ContactsHelper.getPhoneNumbersOfContact(PersonDetailsActivity.this, personView.getContactID());
                    personView.setKeyDatas(keyDatas);
                }
                handler.sendEmptyMessageDelayed(0, 300);
            }

        }, this);
    }
}
