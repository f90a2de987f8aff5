/*
 * Searches people by typed text and, in the advanced mode, by a condition picked in a dialog, and
 * shows the hits with per-person actions. searchType 0 is the daily mode with no condition bar;
 * any other value shows the bar, whose text updateConditionText rebuilds from the keyword and
 * searchCondition. The filter button switches mode through a dialog and the condition bar opens
 * PersonSearchConditionDialog; both paths store the choice and call refresh. searchItems merges
 * phone-number matches from the system contacts with the DAO's person search, and showItems picks
 * the empty text, hands results and query to the adapter and refreshes the condition text.
 */
package com.dorreno.ipm.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.intent.DialogHelper;
import app.util.ContactsHelper;
import app.util.StringUtils;
import app.util.lunar.DateFormatUtils;

import com.android.IPM.R;
import com.dorreno.commontools.model.ContactItem;
import com.dorreno.commonui.widget.ChoiceDialog.SingleChoiceListener;
import com.dorreno.ipm.activity.PersonDetailsActivity;
import com.dorreno.ipm.adapter.PersonSearchAdapter;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.fragment.base.SearchListFragment;
import com.dorreno.ipm.model.ContactHistory;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonSearchCondition;
import com.dorreno.ipm.model.PersonSearchResult;
import com.dorreno.ipm.model.PersonView;
import com.dorreno.ipm.module.account.AccountManager;
import com.dorreno.ipm.module.sms.SendSmsActivity;
import com.dorreno.ipm.view.PersonSearchConditionDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonSearchFragment extends SearchListFragment<PersonSearchResult> {

    /**
     * 0 selects daily mode and any other value the advanced mode with a condition bar; the value
     * is also passed to the DAO search.
     */
    private int searchType;

    /**
     * Empty-list text used when the search box is empty; updateSearchMode switches it along with
     * the mode.
     */
    private int emptyTextRes;

    /**
     * Null until the condition dialog is first confirmed; null together with an empty query makes
     * searchItems return null.
     */
    private PersonSearchCondition searchCondition;

    private PersonSearchAdapter resultAdapter;
    private PersonSearchConditionDialog conditionDialog;

    /**
     * Its isHideEmptyContact setting decides whether system contacts are left out of the DAO
     * search.
     */
    private AppSettings contactChecker;

    public PersonSearchFragment() {
        // VIP accounts start in advanced mode (1), all others in daily mode (0).
        this.searchType = AccountManager.isVip() ? 1 : 0;
        this.emptyTextRes = R.string.list_empty_text_search_daily;
    }

    @Override
    protected String getTitleText() {
        // The title fills the search format string with the connection label.
        return getString(R.string.search_join, getString(R.string.connection));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contactChecker = new AppSettings(this.activity);
        setRefreshParts(new int[] {
                1, 0
        });
        setFilterButtonShown(true);

        resultAdapter = new PersonSearchAdapter(this.activity);
        listView.setAdapter(resultAdapter);

        // Called after the adapter exists so the starting mode's empty text and condition bar are
        // applied at once.
        updateSearchMode();
    }

    /**
     * Builds one label per set condition and joins them with commas; for example keyword li, level
     * 2 to 2 and period 0 to 30 give keyword="li", the level label with 2, and the period label
     * with <=30 and the day label.
     */
    private void updateConditionText() {
        List<String> conditionsTexts = new ArrayList<>();
        String keyword = searchInput.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            conditionsTexts.add(getString(R.string.keyword) + "=\"" + keyword + "\"");
        }
        if (searchCondition != null) {
            // 处理级别条件显示
            if (searchCondition.personLevelA > 0
                    && searchCondition.personLevelB > 0) {
                if (searchCondition.personLevelA == searchCondition.personLevelB) {
                    conditionsTexts.add(getString(R.string.level) + " " + searchCondition.personLevelA);
                } else {
                    conditionsTexts.add(getString(R.string.level) + " " + searchCondition.personLevelA + "-"
                            + searchCondition.personLevelB);
                }
            } else if (searchCondition.personLevelA > 0
                    && searchCondition.personLevelB <= 0) {
                conditionsTexts.add(getString(R.string.level) + ">=" + searchCondition.personLevelA);
            } else if (searchCondition.personLevelA <= 0
                    && searchCondition.personLevelB > 0) {
                conditionsTexts.add(getString(R.string.level) + "<=" + searchCondition.personLevelB);
            }

            // 处理接触周期条件显示
            if (searchCondition.contactPeriodA > 0
                    && searchCondition.contactPeriodB > 0) {
                if (searchCondition.contactPeriodA == searchCondition.contactPeriodB) {
                    conditionsTexts.add(getString(R.string.contact_period) + " " + searchCondition.contactPeriodA
                            + getString(R.string.day));
                } else {
                    conditionsTexts.add(getString(R.string.contact_period) + " " + searchCondition.contactPeriodA + "-"
                            + searchCondition.contactPeriodB + getString(R.string.day));
                }
            } else if (searchCondition.contactPeriodA > 0
                    && searchCondition.contactPeriodB <= 0) {
                conditionsTexts.add(getString(R.string.contact_period) + ">=" + searchCondition.contactPeriodA
                        + getString(R.string.day));
            } else if (searchCondition.contactPeriodA <= 0
                    && searchCondition.contactPeriodB > 0) {
                conditionsTexts.add(getString(R.string.contact_period) + "<=" + searchCondition.contactPeriodB
                        + getString(R.string.day));
            }

            // 处理性别条件显示
            if (searchCondition.sex > 0) {
                conditionsTexts.add(Person.getSexText(searchCondition.sex));
            }

            // 处理关系条件显示
            if (searchCondition.relate > 0) {
                conditionsTexts.add(Person.getRelateText(searchCondition.relate));
            }

            // 处理行业条件显示
            if (!TextUtils.isEmpty(searchCondition.industry)) {
                conditionsTexts.add(Person.getIndustryText(searchCondition.industry));
            }

            // 处理学历条件显示
            if (searchCondition.edu > 0) {
                conditionsTexts.add(Person.getEduText(searchCondition.edu));
            }

            // 处理宗教条件显示
            if (searchCondition.relige >= 0) {
                conditionsTexts.add(Person.getReligeText(searchCondition.relige));
            }

            // 处理民族条件显示
            if (searchCondition.nation >= 0) {
                conditionsTexts.add(Person.getNationText(searchCondition.nation));
            }

            // 处理结识时长条件显示
            if (searchCondition.knownTimeA != 0
                    && searchCondition.knownTimeB != 0) {
                if (searchCondition.knownTimeA == searchCondition.knownTimeB) {
                    conditionsTexts.add(getString(R.string.known_long) + " "
                            + DateFormatUtils.formatRelativeDay(searchCondition.knownTimeA));
                } else {
                    conditionsTexts.add(getString(R.string.known_long) + " "
                            + DateFormatUtils.formatRelativeDay(searchCondition.knownTimeA) + "-"
                            + DateFormatUtils.formatRelativeDay(searchCondition.knownTimeB));
                }
            } else if (searchCondition.knownTimeA != 0
                    && searchCondition.knownTimeB == 0) {
                conditionsTexts.add(getString(R.string.known_long) + ">="
                        + DateFormatUtils.formatRelativeDay(searchCondition.knownTimeA));
            } else if (searchCondition.knownTimeA == 0
                    && searchCondition.knownTimeB != 0) {
                conditionsTexts.add(getString(R.string.known_long) + "<="
                        + DateFormatUtils.formatRelativeDay(searchCondition.knownTimeB));
            }
        }

        // With no labels the bar shows the search-condition label followed by the no-setting
        // label.
        String conditionText = conditionsTexts.size() > 0 ? StringUtils.join(conditionsTexts.iterator(), ", ")
                : (getString(R.string.search_condition) + " " + getString(R.string.no_setting));

        setConditionText(conditionText);
    }

    @Override
    protected void onFilterClick() {
        com.dorreno.ipm.reminder.DialogHelper.showSearchTypeDialog(this.activity, this.searchType,
                new com.dorreno.ipm.reminder.DialogHelper.BundleCallback() {
                    @Override
                    public void onResult(Bundle bundle) {
                        // The mode is applied before refresh runs, so the empty text
                        // and condition bar are already switched when it runs.
                        searchType = bundle.getInt("extra.type");
                        updateSearchMode();
                        refresh();
                    }
                });
    }

    /**
     * Daily mode hides the condition layout with no listener; advanced mode shows it with
     * filterClickListener and refills its text right away.
     */
    private void updateSearchMode() {
        if (this.searchType == 0) {
            this.emptyTextRes = R.string.list_empty_text_search_daily;
            setConditionLayout(false, null);
        } else {
            this.emptyTextRes = R.string.list_empty_text_search;
            setConditionLayout(true, filterClickListener);
            updateConditionText();
        }
    }

    /**
     * A field initializer, so it already exists when updateSearchMode first runs from
     * onViewCreated.
     */
    private View.OnClickListener filterClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The dialog and its confirm listener are created once and reused on later clicks.
            if (conditionDialog == null) {
                conditionDialog = new PersonSearchConditionDialog(activity);
                conditionDialog.setConfirmListener(new PersonSearchConditionDialog.OnConditionConfirmListener() {
                    @Override
                    public void onConfirm(PersonSearchCondition condition) {
                        // The confirmed condition replaces the old one and a new search runs.
                        searchCondition = condition;
                        refresh();
                    }
                });
            }
            // Loaded with the current condition, which may be null, before each showing so it
            // starts from what is active.
            conditionDialog.setCondition(searchCondition);
            conditionDialog.show();
        }
    };

    @Override
    protected ArrayList<PersonSearchResult> searchItems(String queryStr) {
        // With neither a query nor a condition nothing is searched; showItems then handles the
        // null like an empty result.
        if (TextUtils.isEmpty(queryStr) && searchCondition == null) {
            return null;
        }
        ArrayList<PersonSearchResult> searchResults = new ArrayList<>();

        // 输入为号码时，按号码在系统通讯录中查找联系人
        List<ContactItem> contactItems = null;
        ArrayList<String> pids = new ArrayList<>();
        Map<String, String> numberMaps = new HashMap<>();

        // Only queries of at least 3 characters that StringUtils counts as numeric are looked up
        // as phone numbers: "138" is, "13" is not.
        if (!TextUtils.isEmpty(queryStr) && queryStr.length() >= 3 && StringUtils.isNumeric(queryStr)) {
            contactItems = ContactsHelper.findContacts(this.activity, queryStr);
            for (ContactItem ci : contactItems) {
                String pid = Person.toPersonID(ci.id);
                pids.add(pid);
                // Maps each person ID to its matched number; if two contacts give the same ID, the
                // later number overwrites the earlier.
                numberMaps.put(pid, ci.number);
            }
            // The DAO narrows these IDs with the same condition used by the main search.
            ArrayList<PersonView> contactPersons = IpmDao.getInstance().searchPersonViewsByIds(pids, searchCondition);
            if (contactPersons != null) {
                for (PersonView p : contactPersons) {
                    PersonSearchResult psr = new PersonSearchResult();
                    psr.person = p;
                    // Type 1 marks a phone-number hit carrying the matched number in info; type 2
                    // below marks a DAO search hit without info.
                    psr.type = 1;
                    psr.info = numberMaps.get(p.getPersonID());
                    searchResults.add(psr);
                }
            }
        }

        // 条件满足时，排除系统通讯录中已有的联系人
        ArrayList<String> excludePids = null;
        // When the setting is on, every system contact ID is converted to a person ID and passed
        // as the exclusion list; otherwise null is passed.
        if (this.contactChecker.isHideEmptyContact()) {
            ArrayList<Long> contacts = ContactsHelper.getAllContactIds(this.activity);
            excludePids = new ArrayList<>();
            for (Long i : contacts) {
                excludePids.add(Person.toPersonID(i));
            }
        }

        // Number hits were added first, so they stay ahead of these results in the returned list.
        ArrayList<PersonView> connectPersons = IpmDao.getInstance().searchPersons(queryStr,
                searchType, searchCondition, false, excludePids);
        if (connectPersons != null) {
            for (PersonView p : connectPersons) {
                PersonSearchResult psr = new PersonSearchResult();
                psr.person = p;
                psr.type = 2;
                searchResults.add(psr);
            }
        }

        return searchResults;
    }

    @Override
    protected void onListItemClick(AdapterView<?> parent, int position) {
        // The item is read back from the list's own adapter at the clicked position.
        final PersonView person = ((PersonSearchResult) parent.getAdapter().getItem(position)).person;

        // 去联系人详情页面
        PersonDetailsActivity.start(this.activity, person.getPersonID());
    }

    @Override
    protected void onListItemLongClick(AdapterView<?> parent, int position) {
        final PersonView person = ((PersonSearchResult) parent.getAdapter().getItem(position)).person;
        showPersonActions(person);
    }

    private void showPersonActions(final PersonView personView) {
        // Choice indexes follow this order: 0 details, 1 group, 2 call, 3 message, 4 contacted.
        ArrayList<Integer> actionNames = new ArrayList<>();
        actionNames.add(R.string.view_detail);
        actionNames.add(R.string.select_group);
        actionNames.add(R.string.contact_now);
        actionNames.add(R.string.send_msg);
        actionNames.add(R.string.have_contacted);

        DialogHelper.showSingleChoiceList(this.activity, R.string.selection_title, actionNames,
                new SingleChoiceListener() {
                    @Override
                    public void onChoice(int which) {
                        switch (which) {
                            case 0:
                                // 跳转到联系人详情界面
                                PersonDetailsActivity.start(activity, personView.getPersonID());
                                break;
                            case 1:
                                // 选择分组
                                com.dorreno.ipm.reminder.DialogHelper.showGroupSelectDialog(activity,
                                        PersonSearchFragment.this, personView);
                                break;
                            case 2:
                                // 立即拨打电话
                                com.dorreno.ipm.reminder.DialogHelper.callPersonPhone(activity, personView);
                                break;
                            // Both message and contacted log a new contact record; only 3 also
                            // opens the SMS screen with this person as the single receiver.
                            case 4:
                            case 3:
                                // 发送短信
                                if (which == 3) {
                                    ArrayList<Person> singlePerson = new ArrayList<>();
                                    singlePerson.add(personView);
                                    SendSmsActivity.startWithReceivers(activity, singlePerson, null);
                                }
                                // 新增一条联系记录
                                final ContactHistory history = new ContactHistory();
                                // The new record belongs to this person and is stamped with the
                                // current time before the edit dialog opens.
                                history.pid = personView.getPersonID();
                                history.time = System.currentTimeMillis();
                                com.dorreno.ipm.reminder.DialogHelper.showEditHistoryDialog(activity,
                                        personView.getPersonName(),
                                        history, new com.dorreno.ipm.reminder.DialogHelper.BundleCallback() {
                                            @Override
                                            public void onResult(Bundle bundle) {
                                                // The list is refreshed after the record dialog
                                                // returns and again after the follow-up mark dialog
                                                // returns.
                                                refresh();
                                                com.dorreno.ipm.reminder.DialogHelper.showEditHistoryMark(activity,
                                                        PersonSearchFragment.this,
                                                        history,
                                                        new com.dorreno.ipm.reminder.DialogHelper.BundleCallback() {
                                                            @Override
                                                            public void onResult(Bundle bundle) {
                                                                refresh();
                                                            }
                                                        });
                                            }
                                        });
                                break;
                            // Any other index closes without doing anything.
                            default:
                                return;
                        }
                    }
                });
    }

    @Override
    protected String getHintText() {
        return "daily";
    }

    @Override
    protected void showItems(ArrayList<PersonSearchResult> results) {
        // The empty text is set only for a null or empty result: an empty search box uses the
        // mode's text, while a typed query uses the no-matching-person text.
        if (results == null || results.size() == 0) {
            if (TextUtils.isEmpty(searchInput.getText())) {
                this.listHelper.setEmptyText(this.emptyTextRes);
            } else {
                this.listHelper.setEmptyText(R.string.list_empty_text_no_result_person);
            }
        }

        // The adapter gets the current query text alongside the results, which may be null.
        this.resultAdapter.setQuery(searchInput.getText().toString());
        this.resultAdapter.setItems(results);

        // Runs in both modes, so the keyword part of the condition text stays in step with the
        // typed text.
        updateConditionText();
    }
}
