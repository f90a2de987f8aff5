/*
 * Runs a global search screen: each change to the trimmed text in the search box queues a
 * background query across linked contacts, persons, notes, contact history, affairs, memorial
 * days, birthdays, common numbers and home-menu functions. The hits are flattened into one list of
 * header rows, item rows and "more" rows, then posted to the handler as message 1 and handed to
 * SearchAdapter. Taps are routed by row kind or section type to detail screens or to fuller
 * per-category search pages, usually carrying the current keyword along. The shared results list
 * is only built while holding its own monitor, and the UI always receives a copy.
 */
package com.dorreno.ipm.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commontools.model.ContactItem;
import com.dorreno.ipm.activity.base.DataRefreshActivity;
import com.dorreno.ipm.adapter.SearchAdapter;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.fragment.AffairSearchFragment;
import com.dorreno.ipm.fragment.BirthdaySearchFragment;
import com.dorreno.ipm.fragment.MemorialdaySearchFragment;
import com.dorreno.ipm.fragment.PersonSearchFragment;
import com.dorreno.ipm.reminder.DeepLinkRouter;
import com.dorreno.ipm.reminder.HomeMenu;
import com.dorreno.ipm.model.CommonNumber;
import com.dorreno.ipm.model.ContactHistoryView;
import com.dorreno.ipm.model.Note;
import com.dorreno.ipm.model.Order;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.model.PersonSearchResult;
import com.dorreno.ipm.model.PersonView;
import com.dorreno.ipm.module.note.NoteDetailActivity;
import com.dorreno.ipm.module.note.NoteListActivity;

import app.intent.EditTextHelper;
import app.intent.IntentHelper;
import app.task.AppExecutors;
import app.util.ContactsHelper;
import app.util.KeyboardUtils;
import app.util.ScreenUtils;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeSearchActivity extends DataRefreshActivity {

    private EditText searchEdit;

    private SearchAdapter adapter;
    private String keyword;

    /**
     * Flattened search output, reused across searches; it is cleared and refilled only inside the
     * synchronized block of the background task, so overlapping runs cannot interleave their rows.
     */
    private ArrayList<Object> results = new ArrayList<>();

    /**
     * Shows at most three items of a section, followed by a "more" row when the list has more than
     * three.
     */
    private void addLimitedSection(List<?> items, String title, int type) {
        addSection(items, title, type, true);
    }

    /**
     * Appends a header ListItem (second argument 0), then the items, then for limited sections
     * with more than three items a ListItem with 1 as the "more" marker. Example: four notes give
     * header, three notes, more row, which is five rows. A null or empty list adds nothing, not
     * even the header.
     */
    private void addSection(List<?> items, String title, int type, boolean limited) {
        if (items == null) {
            return;
        }
        int s = items.size();
        if (s > 0) {
            results.add(new SearchAdapter.ListItem(title, 0, type));
            // For limited sections the loop stops at index 3; unlimited sections copy every item.
            for (int i = 0; (!limited || (i < 3)) && (i < s); i++) {
                results.add(items.get(i));
            }
            // add more indicator
            if (limited && (s > 3)) {
                results.add(new SearchAdapter.ListItem(title, 1, type));
            }
        }
    }

    /**
     * Each call queues a separate task on the shared executor, so rapid typing can queue several
     * runs; the lock on results makes them run one at a time, and each posts its own snapshot.
     */
    private void loadSearchResults() {
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (results) {
                results.clear();
                // With an empty keyword the list is only cleared, and an empty snapshot is still
                // posted so old rows disappear.
                if (!TextUtils.isEmpty(keyword)) {
                    IpmDao dao = IpmDao.getInstance();
                    // find person
                    ArrayList<PersonSearchResult> searchResults = new ArrayList<>();
                    // A numeric keyword of at least three characters is first treated as a phone
                    // number and matched against device contacts, at most four of them.
                    if ((keyword.length() >= 3) && StringUtils.isNumeric(keyword)) {
                        // search android contact
                        // search this telephone number in android contacts
                        List<ContactItem> contacts = ContactsHelper.findContactsLimited(HomeSearchActivity.this, keyword, 4);
                        ArrayList<String> ids = new ArrayList<>();
                        HashMap<String, CharSequence> infoMap = new HashMap<>();
                        for (ContactItem contact : contacts) {
                            // Device contact ids are converted to person ids so the matching
                            // person views can be loaded; the matched number is kept per id for
                            // display.
                            String id = Person.toPersonID(contact.id);
                            ids.add(id);
                            infoMap.put(id, contact.number);
                        }

                        ArrayList<PersonView> linkedResults = dao.findPersonViewsByIds(ids);
                        if (linkedResults != null) {
                            for (PersonView p : linkedResults) {
                                PersonSearchResult sr = new PersonSearchResult();
                                sr.person = p;
                                // Type 1 marks hits found through a phone number; name or keyword
                                // hits below use type 2.
                                sr.type = 1;
                                // 有可能是按照部分手机搜索出来的，显示场景
                                sr.info = infoMap.get(p.getPersonID());
                                searchResults.add(sr);
                            }
                        }
                    }
                    // Keyword search only tops the list up to four entries. Example: one phone
                    // match leaves room for 4 - 1 = 3 more, and a fourth entry is what lets the
                    // section show a "more" row.
                    if (searchResults.size() < 4) {

                        ArrayList<String> filterIds = null;
                        AppSettings settings = new AppSettings(HomeSearchActivity.this);
                        // When the setting is on, a list of person ids built from every device
                        // contact id is passed as the filter; otherwise the filter stays null.
                        if (settings.isHideEmptyContact()) {
                            ArrayList<Long> cids = ContactsHelper.getAllContactIds(HomeSearchActivity.this);
                            filterIds = new ArrayList<>();
                            for (Long l : cids) {
                                filterIds.add(Person.toPersonID(l));
                            }
                        }

                        ArrayList<PersonView> linkedResults = dao.searchPersonViews(keyword,
                                1, null, false, filterIds, 4 - searchResults.size());
                        if (linkedResults != null) {
                            for (PersonView p : linkedResults) {
                                PersonSearchResult sr = new PersonSearchResult();
                                sr.person = p;
                                sr.type = 2;
                                searchResults.add(sr);
                            }
                        }
                    }
                    // The section types 3 to 10 passed here are the values onMoreClicked switches
                    // on. Each query asks for four rows so that a fourth row only signals that
                    // more exist.
                    addLimitedSection(searchResults, getString(R.string.connection), 3);
                    List<Note> notes = Note.select(keyword, 4, 0);
                    addLimitedSection(notes, getString(R.string.note), 4);
                    List<ContactHistoryView> history = ContactHistoryView.selectByKey(keyword, 4, 0);
                    addLimitedSection(history, getString(R.string.connection_history), 5);

                    // The first argument, 1 here and 2 below, is what separates the affair section
                    // from the memorial day section.
                    List<Order> allAffairs = dao.queryOrdersFiltered(1, 1, keyword, 4);
                    addLimitedSection(allAffairs, getString(R.string.affair), 6);
                    List<Order> allMemos = dao.queryOrdersFiltered(2, 1, keyword, 4);
                    addLimitedSection(allMemos, getString(R.string.memorialday), 7);

                    List<PersonView> allBirthday = dao.searchPersonsWithLimit(keyword, 1, 4);
                    addLimitedSection(allBirthday, getString(R.string.birthday), 8);

                    List<CommonNumber> allCommonNumber = CommonNumber.select(keyword, 4);
                    addLimitedSection(allCommonNumber, getString(R.string.common_number), 9);

                    List<HomeMenu.MenuItem> allFunctions = HomeMenu.search(keyword);
                    // Functions are not capped and never get a "more" row.
                    addSection(allFunctions, getString(R.string.function), 10, false);

                    // entry for searching the message library
                    results.add(new SearchAdapter.ListItem(getString(R.string.message_lib), 2, 11));
                }
                // A copy is posted so the adapter keeps its own list even when the next run clears
                // results.
                handler.obtainMessage(1, new ArrayList<Object>(results)).sendToTarget();
                }
            }
        }, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_search;
    }

    @Override
    protected boolean shouldShowBackButton() {
        return false;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (1 == msg.what) {
            // Replaces the adapter's rows with the posted snapshot; the keyword passed is whatever
            // the field holds when the message is handled.
            adapter.setItems((ArrayList<Object>) msg.obj, keyword);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A spacer view is resized to the status bar height; when the height is 0 the layout
        // height is kept.
        int top = ScreenUtils.getStatusBarHeight(this);
        if (top > 0) {
            View titleView = findViewById(R.id.statusbarbg);
            ViewGroup.LayoutParams params = titleView.getLayoutParams();
            params.height = top;
            titleView.setLayoutParams(params);
        }

        searchEdit = findViewById(R.id.edit_key);
        // bind clear search key content
        View ivClearText = findViewById(R.id.close);
        // bind clear button
        EditTextHelper.bindClearButton(searchEdit, ivClearText);

        // bind text change callback
        EditTextHelper.attachTextInputCallback(searchEdit, new EditTextHelper.TextChangeCallback() {
            @Override
            public void onAction() {
                // Trimming and comparing with the last keyword means trailing spaces or unchanged
                // text start no new search.
                String ckey = searchEdit.getText().toString().trim();
                if (!TextUtils.equals(keyword, ckey)) {
                    keyword = ckey;
                    loadSearchResults();
                }
            }
        });

        // bind input helper
        ArrayList<EditText> editTexts = new ArrayList<EditText>(){{
            add(searchEdit);
        }};
        ArrayList<Integer> allMaxLength = new ArrayList<Integer>(){{
            add(0);
        }};
        initInputHelper(editTexts, allMaxLength);

        // show keyboard
        ToastHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(HomeSearchActivity.this, searchEdit);
            }
        }, 200L);

        ListView listView = findViewById(R.id.list);
        listView.setEmptyView(findViewById(R.id.layout_empty));
        adapter = new SearchAdapter(this);
        listView.setAdapter(adapter);
        adapter.bindItemClicks(listView, new SearchAdapter.ItemActionListener() {

            @Override
            public void onCommonNumberClicked(CommonNumber number) {
                // Opens the common number list filtered by the keyword, not the tapped entry
                // itself.
                CommonNumberActivity.start(HomeSearchActivity.this, keyword);
            }

            @Override
            public void onMoreClicked(int itemType) {
                Bundle args;
                // The item type is the section type from addSection. Types 10 and 11 have no case,
                // since functions get no "more" row and type 11 is handled in onServerClicked.
                switch (itemType) {
                    case 3:
                        // open person search page
                        args = new Bundle();
                        args.putString("extra.key", keyword);
                        IntentHelper.startFragmentWithArgs(HomeSearchActivity.this, PersonSearchFragment.class, 0 ,args);
                        break;
                    case 4:
                        // open note search page
                        NoteListActivity.startWithKey(HomeSearchActivity.this, keyword);
                        break;
                    case 5:
                        ContactHistoryViewActivity.startWithKey(HomeSearchActivity.this, keyword);
                        break;
                    case 6:
                        args = new Bundle();
                        args.putString("extra.key", keyword);
                        IntentHelper.startFragmentWithArgs(HomeSearchActivity.this, AffairSearchFragment.class, 0 ,args);
                        break;
                    case 7:
                        args = new Bundle();
                        args.putString("extra.key", keyword);
                        IntentHelper.startFragmentWithArgs(HomeSearchActivity.this, MemorialdaySearchFragment.class, 0 ,args);
                        break;
                    case 8:
                        args = new Bundle();
                        args.putString("extra.key", keyword);
                        IntentHelper.startFragmentWithArgs(HomeSearchActivity.this, BirthdaySearchFragment.class, 0 ,args);
                        break;
                    case 9:
                        CommonNumberActivity.start(HomeSearchActivity.this, keyword);
                        break;
                }
            }

            @Override
            public void onOrderClicked(Order order) {
                // Regular and special orders open the same view, chosen by the order's type and
                // id.
                OrderViewBaseActivity.openOrderView(HomeSearchActivity.this, order.getOrderType(), order.getOrderID());
            }

            @Override
            public void onSpecialOrderClicked(Order order) {
                OrderViewBaseActivity.openOrderView(HomeSearchActivity.this, order.getOrderType(), order.getOrderID());
            }

            @Override
            public void onPersonClicked(Person person) {
                PersonDetailsActivity.start(HomeSearchActivity.this, person.getPersonID());
            }

            @Override
            public void onModuleClicked(HomeMenu.MenuItem item) {
                DeepLinkRouter.navigate(HomeSearchActivity.this, item.key, null);
            }

            @Override
            public void onServerClicked(int type) {
                // Only the message library row, type 11, leads anywhere; it opens the message
                // search with the keyword.
                if (type == 11) {
                    // 打开消息库搜索页面
                    MsgSearchActivity.startWithKeyword(HomeSearchActivity.this, keyword);
                }
            }

            @Override
            public void onPersonSearchResultClicked(PersonSearchResult res) {
                Person person = res.person;
                PersonDetailsActivity.start(HomeSearchActivity.this, person.getPersonID());
            }

            @Override
            public void onContactHistoryClicked(ContactHistoryView view) {
                // Opens the contact history list filtered by the keyword, not the tapped record.
                ContactHistoryViewActivity.startWithKey(HomeSearchActivity.this, keyword);
            }

            @Override
            public void onNoteClicked(Note note) {
                NoteDetailActivity.start(HomeSearchActivity.this, note.nid);
            }

        });
        // 关闭键盘
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // onScroll can also fire without real scrolling, so the keyboard is hidden only when
            // the first visible row actually changes.
            int lastFirstVisibleItem = 0;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem != lastFirstVisibleItem) {
                    lastFirstVisibleItem = firstVisibleItem;
                    KeyboardUtils.hideKeyboard(HomeSearchActivity.this, searchEdit);
                }
            }
        });

        // bind events
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // These shortcut buttons open each search page without a keyword, except note search,
        // which passes the current keyword; that is null before any text has been typed.
        findViewById(R.id.search_connection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.startFragment(HomeSearchActivity.this, PersonSearchFragment.class);
            }
        });
        findViewById(R.id.search_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoteListActivity.startWithKey(HomeSearchActivity.this, keyword);
            }
        });
        findViewById(R.id.search_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactHistoryViewActivity.start(HomeSearchActivity.this);
            }
        });
        findViewById(R.id.search_affair).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.startFragment(HomeSearchActivity.this, AffairSearchFragment.class);
            }
        });
        findViewById(R.id.search_memo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.startFragment(HomeSearchActivity.this, MemorialdaySearchFragment.class);
            }
        });
        findViewById(R.id.search_birthday).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.startFragment(HomeSearchActivity.this, BirthdaySearchFragment.class);
            }
        });
        findViewById(R.id.search_common_number).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.startClassActivity(HomeSearchActivity.this, CommonNumberActivity.class);
            }
        });
        findViewById(R.id.search_msg_lib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgSearchActivity.start(HomeSearchActivity.this);
            }
        });
    }

    @Override
    protected void onPause() {
        // Hides the keyboard before the activity loses focus so it does not remain open over the
        // next screen.
        KeyboardUtils.hideKeyboard(this, searchEdit);
        super.onPause();
    }
}
