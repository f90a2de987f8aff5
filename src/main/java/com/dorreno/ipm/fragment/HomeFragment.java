/*
 * Builds the home tab. It sizes a status-bar spacer, wires the shortcut buttons and an add menu,
 * and lays out a grid of module tiles. It also shows up to two reminder summaries each for
 * contacts, affairs, memorial days and birthdays. onCreateView calls initViews once to look up
 * views and attach listeners. refresh then takes the first and second item of each category from
 * the RemindDataManager singleton, stores them in fields and writes their summary text, and the
 * click listeners read those same fields. A tap therefore opens whatever the last refresh stored,
 * and does nothing while that field is still null.
 */
package com.dorreno.ipm.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.commonui.widget.ActionMenu;
import com.dorreno.commonui.widget.ChoiceDialog.SingleChoiceListener;
import com.dorreno.ipm.activity.AffairViewActivity;
import com.dorreno.ipm.activity.CardScanActivity;
import com.dorreno.ipm.activity.HomeSearchActivity;
import com.dorreno.ipm.activity.MemorialdayViewActivity;
import com.dorreno.ipm.activity.PersonDetailsActivity;
import com.dorreno.ipm.fragment.base.RefreshFragment;
import com.dorreno.ipm.reminder.DeepLinkRouter;
import com.dorreno.ipm.reminder.HomeMenu;
import com.dorreno.ipm.reminder.RemindDataManager;
import com.dorreno.ipm.contacts.SummaryText;
import com.dorreno.ipm.model.AffairView;
import com.dorreno.ipm.model.BirthdayView;
import com.dorreno.ipm.model.Memorialday;
import com.dorreno.ipm.model.PersonView;
import com.dorreno.ipm.module.note.NoteEditActivity;
import com.dorreno.ipm.module.sms.SendSmsActivity;
import com.dorreno.ipm.view.HomeModuleView;
import app.intent.IntentHelper;
import app.util.DisplayUtils;
import app.util.ScreenMetrics;
import app.util.ScreenUtils;

import java.util.List;

public class HomeFragment extends RefreshFragment {
    private LinearLayout moduleContainer;
    /**
     * Each category has a first and a second summary view; refresh hides the second one whenever
     * its summary text comes back empty.
     */
    private TextView remindContact;
    private TextView remind2Contact;
    private TextView remindAffair;
    private TextView remind2Affair;
    private TextView remindMemo;
    private TextView remind2Memo;
    private TextView remindBirthday;
    private TextView remind2Birthday;
    /**
     * Items from the latest refresh, one per summary view; each is null until refresh fills it,
     * and the matching click listener ignores taps while it is null.
     */
    private PersonView contactPerson;
    private PersonView contact2Person;
    private AffairView affair;
    private AffairView affair2;
    private Memorialday memorial;
    private Memorialday memorial2;
    private BirthdayView birthday;
    private BirthdayView birthday2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is assigned before initViews runs, because initViews looks up every view
        // through findRootViewById.
        rootView = inflater.inflate(R.layout.activity_home, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRefreshParts(new int[]{1, 2, 4, 3, 0});
    }

    @Override
    protected boolean shouldRefreshOnResume(boolean init) {
        // Answers true for every call, whatever init is.
        return true;
    }

    @Override
    protected boolean shouldShowTitleBar() {
        // Answers false; initViews sizes the layout's own statusbarbg view instead.
        return false;
    }

    @Override
    public void markVisible() {
        super.markVisible();
        // Calls refresh after the base markVisible, so the reminder summaries are reloaded every
        // time the tab is shown.
        refresh();
    }

    protected void initViews() {
        // 动态设置statusbarbg高度
        int statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
        // A height of zero or less leaves the spacer at its layout size; otherwise its height is
        // set to the status-bar height.
        if (statusBarHeight > 0) {
            View statusBarBg = findRootViewById(R.id.statusbarbg);
            ViewGroup.LayoutParams params = statusBarBg.getLayoutParams();
            params.height = statusBarHeight;
            statusBarBg.setLayoutParams(params);
        }

        moduleContainer = (LinearLayout) findRootViewById(R.id.modules);
        remindContact = (TextView) findRootViewById(R.id.remind_contact);
        remind2Contact = (TextView) findRootViewById(R.id.remind2_contact);
        remindAffair = (TextView) findRootViewById(R.id.remind_affair);
        remind2Affair = (TextView) findRootViewById(R.id.remind2_affair);
        remindMemo = (TextView) findRootViewById(R.id.remind_memo);
        remind2Memo = (TextView) findRootViewById(R.id.remind2_memo);
        remindBirthday = (TextView) findRootViewById(R.id.remind_birthday);
        remind2Birthday = (TextView) findRootViewById(R.id.remind2_birthday);

        // The add button's id comes from the R class of another package, not from the app's own R.
        final View addButton = findRootViewById(cn.smssdk.gui.R.id.btn_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new menu is built on every tap; labels and icons are parallel four-entry
                // arrays, so positions 0 to 3 in onChoice follow their order.
                ActionMenu menu = new ActionMenu(activity);
                // The menu is 150 dp wide, converted to pixels.
                menu.setWidth(ScreenMetrics.dpToPx(150f));
                menu.setItems(new int[]{R.string.add_person, R.string.card_scan, R.string.send_msg, R.string.connection_note}, new int[]{R.drawable.add_person, R.drawable.cardscan, R.drawable.send, R.drawable.note});
                menu.setOnSelectListener(new SingleChoiceListener() {
                    @Override
                    public void onChoice(int position) {
                        // Position 0 inserts a contact, 1 opens card scan, 2 opens SMS sending
                        // with null receivers, 3 opens a new note; any other position is ignored.
                        switch (position) {
                            case 0:
                                IntentHelper.insertContact(activity, null);
                                break;

                            case 1:
                                IntentHelper.startClassActivity(getContext(), CardScanActivity.class);
                                break;

                            case 2:
                                SendSmsActivity.startWithReceivers(getContext(), null, null);
                                break;

                            case 3:
                                NoteEditActivity.start(getContext());
                                break;

                            default:
                                break;
                        }
                    }
                });

                // The menu is shown anchored to the add button that was tapped.
                menu.show(addButton);
            }
        });
        findRootViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentHelper.startClassActivity(activity, HomeSearchActivity.class);
            }
        });

        findRootViewById(R.id.cardscan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The four shortcuts go through DeepLinkRouter with a route name and a null
                // argument, whereas the add menu starts its screens directly.
                DeepLinkRouter.navigate(activity, "cardscan", null);
            }
        });

        findRootViewById(R.id.calendar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeepLinkRouter.navigate(activity, "calendar", null);
            }
        });
        findRootViewById(R.id.msg_with_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeepLinkRouter.navigate(activity, "sms", null);
            }
        });
        findRootViewById(R.id.note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeepLinkRouter.navigate(activity, "note", null);
            }
        });

        // 联系人提醒
        findRootViewById(R.id.more_remind_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentHelper.startFragment(activity, DailyRemindFragment.class);
            }
        });
        remindContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // contactPerson is null before the first refresh, or when the manager has no first
                // person, and then the tap is ignored.
                if (contactPerson != null) {
                    PersonDetailsActivity.start(activity, contactPerson.getPersonID());
                }
            }
        });
        remind2Contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (contact2Person != null) {
                    PersonDetailsActivity.start(activity, contact2Person.getPersonID());
                }
            }
        });

        // 社会工作提醒
        findRootViewById(R.id.more_remind_affair).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentHelper.startFragment(activity, AffairRemindFragment.class);
            }
        });
        remindAffair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (affair != null) {
                    // Affair taps pass the whole AffairView object, while contact and birthday
                    // taps pass only getPersonID.
                    AffairViewActivity.start(activity, affair);
                }
            }
        });
        remind2Affair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (affair2 != null) {
                    AffairViewActivity.start(activity, affair2);
                }
            }
        });

        // 纪念日提醒
        findRootViewById(R.id.more_remind_memo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentHelper.startFragment(activity, MemorialdayListFragment.class);
            }
        });
        remindMemo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (memorial != null) {
                    MemorialdayViewActivity.start(activity, memorial);
                }
            }
        });
        remind2Memo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (memorial2 != null) {
                    MemorialdayViewActivity.start(activity, memorial2);
                }
            }
        });

        // 生日提醒
        findRootViewById(R.id.more_remind_birthday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentHelper.startFragment(activity, BirthdayRemindFragment.class);
            }
        });
        remindBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (birthday != null) {
                    // Birthday rows open the person details screen by person id, the same target
                    // the contact rows use.
                    PersonDetailsActivity.start(activity, birthday.getPersonID());
                }
            }
        });
        remind2Birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (birthday2 != null) {
                    PersonDetailsActivity.start(activity, birthday2.getPersonID());
                }
            }
        });

        // Rows are appended to moduleContainer without clearing it first, so this runs once, from
        // initViews.
        addModuleRows();
    }

    // 按每行 5 个排列首页模块，最后一行不足时以空模块补齐
    private void addModuleRows() {
        // Returns without adding any row when the visible item list is null or empty.
        List<HomeMenu.MenuItem> items = HomeMenu.getVisibleItems();
        if (items == null || items.size() <= 0) {
            return;
        }
        // rowCount is the number of tiles per row, and also the step between the first indices of
        // consecutive rows.
        int rowCount = 5;
        // Integer division drops the remainder: on a 1080 px screen at 3x density this gives (1080
        // - 72) / 5 = 201 px, and the leftover 3 px stays unused.
        int columnWidth = (DisplayUtils.getScreenWidth(activity) - ScreenMetrics.dpToPx(24f)) / 5;
        int itemCount = items.size();

        for (int I = 0; I < itemCount; I += rowCount) {
            LinearLayout row = new LinearLayout(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every row, the first included, gets a 10 dp top margin.
            params.setMargins(0, ScreenMetrics.dpToPx(10f), 0, 0);
            row.setLayoutParams(params);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = I; j < I + rowCount; j++) {
                // With 12 items the last row holds items 10 and 11 and then three tiles built from
                // null, so each column keeps the same width.
                HomeMenu.MenuItem item = (j < itemCount) ? items.get(j) : null;
                HomeModuleView module = new HomeModuleView(activity, item);
                module.setWidth(columnWidth);
                row.addView(module);
            }
            moduleContainer.addView(row);
        }

    }

    @Override
    public void refresh() {
        // In each category the first item's text is always written, even when empty, while the
        // second view is hidden on empty text and shown otherwise.
        RemindDataManager manager = RemindDataManager.getInstance();
        contactPerson = manager.getFirstPerson();
        // The item is stored in its field before its text is set, so the click listener acts on
        // the same item that is displayed.
        remindContact.setText(SummaryText.dailySummary(activity, contactPerson));
        contact2Person = manager.getSecondPerson();
        String summary = SummaryText.dailySummary(activity, contact2Person);
        // TextUtils.isEmpty is true for both null and "", so either result hides the second
        // contact row.
        if (TextUtils.isEmpty(summary)) {
            remind2Contact.setVisibility(View.GONE);
        } else {
            remind2Contact.setText(summary);
            // VISIBLE is set explicitly because an earlier refresh may have hidden this view.
            remind2Contact.setVisibility(View.VISIBLE);
        }
        affair = manager.getFirstAffair();
        remindAffair.setText(SummaryText.affairText(affair));
        affair2 = manager.getSecondAffair();
        // summary is reused for each category's second item, and each use overwrites the previous
        // value.
        summary = SummaryText.affairText(affair2);
        if (TextUtils.isEmpty(summary)) {
            remind2Affair.setVisibility(View.GONE);
        } else {
            remind2Affair.setText(summary);
            remind2Affair.setVisibility(View.VISIBLE);
        }
        memorial = manager.getFirstMemorialday();
        remindMemo.setText(SummaryText.memorialText(memorial));
        memorial2 = manager.getSecondMemorialday();
        summary = SummaryText.memorialText(memorial2);
        if (TextUtils.isEmpty(summary)) {
            remind2Memo.setVisibility(View.GONE);
        } else {
            remind2Memo.setText(summary);
            remind2Memo.setVisibility(View.VISIBLE);
        }
        birthday = manager.getFirstBirthday();
        // Birthday text, like contact text, needs the activity, whereas the affair and memorial
        // text is built from the item alone.
        remindBirthday.setText(SummaryText.birthdayText(activity, birthday));
        birthday2 = manager.getSecondBirthday();
        summary = SummaryText.birthdayText(activity, birthday2);
        if (TextUtils.isEmpty(summary)) {
            remind2Birthday.setVisibility(View.GONE);
        } else {
            remind2Birthday.setText(summary);
            remind2Birthday.setVisibility(View.VISIBLE);
        }
    }
}
