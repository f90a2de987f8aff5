/*
 * Lists notes page by page: either all notes or those of one person passed in the intent,
 * optionally filtered by a search keyword. loadData picks one of four queries, fetches the next
 * page on a worker thread starting from the current item count, and appends the results to items
 * before sendLoadMessage. Without a logged-in account, only notes from the last 90 days are kept.
 * Reaching an older note sets reachedCutoff, which stops paging and adds a footer whose tap
 * reloads after checkUserReady. Taps open details, long presses open a menu, and the add button or
 * empty view opens the editor.
 */
package com.dorreno.ipm.module.note;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.IPM.R;
import com.dorreno.commonui.base.TitleBar;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.commonui.widget.BaseListAdapter;
import com.dorreno.commonui.widget.ChoiceDialog;
import com.dorreno.ipm.activity.BaseSearchListActivity;
import com.dorreno.ipm.model.Note;
import com.dorreno.ipm.model.Person;
import com.dorreno.ipm.module.account.AccountManager;

import app.intent.DialogHelper;
import app.intent.IntentHelper;
import app.task.AppExecutors;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录列表页
 */
public class NoteListActivity extends BaseSearchListActivity<Note> implements TitleBar.RightClickListener {

    private Person person;// 别人信息，可为空

    /**
     * Set by loadData when a page reaches a note older than the 90-day window; read by
     * isPagingEnabled and onPageLoaded.
     */
    private boolean reachedCutoff;// 截止

    /**
     * Inflated once in onCreate and attached only while reachedCutoff is true.
     */
    private View footerView;

    public static void startForPerson(Context context, Person person) {
        Intent intent = new Intent();
        intent.setClass(context, NoteListActivity.class);
        // A null person sends no extra, so the list shows every person's notes.
        if (person != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra.person", person);
            intent.putExtras(bundle);
        }
        IntentHelper.startIntentSafely(context, intent);
    }

    // 根据搜索关键字
    public static void startWithKey(Context context, String key) {
        Intent intent = new Intent();
        intent.setClass(context, NoteListActivity.class);
        // An empty key is left out of the intent.
        if (!TextUtils.isEmpty(key)) {
            intent.putExtra("extra.key", key);
        }
        IntentHelper.startIntentSafely(context, intent);
    }


    /**
     * 显示记录菜单
     */
    private void showItemMenu(final Note note) {
        DialogHelper.showIntArrayChoice(this,
                R.string.selection_title,
                new int[]{R.string.view_detail, R.string.edit,
                        R.string.delete}, new ChoiceDialog.SingleChoiceListener() {
                    @Override
                    public void onChoice(int which) {
                        // Choice indexes follow the order of the string array: 0 opens details, 1
                        // edits, 2 deletes.
                        switch (which) {
                            case 0:
                                NoteDetailActivity.start(NoteListActivity.this, note.nid);
                                break;
                            case 1:
                                NoteEditActivity.startEdit(NoteListActivity.this, note.nid);
                                break;
                            case 2:
                                // 删除记录
                                DialogHelper.showOkDialog(NoteListActivity.this, R.string.window_msg_delete_record,new BaseDialog.ButtonClickListener() {
                                    @Override
                                    public boolean onClick(View v) {
                                        // After confirmation, the note is deleted from storage and
                                        // from the loaded items, and the adapter is given the
                                        // shortened list.
                                        note.safeDelete();
                                        NoteListActivity.this.items.remove(note);
                                        listAdapter.setItems(NoteListActivity.this.items);
                                        return true;
                                    }
                                });
                                break;
                        }
                    }
                });
    }

    @Override
    protected void onListReset() {
        if (listAdapter instanceof NoteAdapter) {
            ((NoteAdapter) listAdapter).setKeyword(keyword);
        }
    }

    /**
     * Created along with the activity so readKeywordFromIntent can switch it to single-person
     * mode; createAdapter returns this same instance.
     */
    private NoteAdapter adapter = new NoteAdapter(this);

    @Override
    protected BaseListAdapter<Note> createAdapter() {
        return adapter;
    }

    @Override
    protected boolean isPagingEnabled() {
        // With pageSize 30 and pageIndex 2, paging needs at least 60 items loaded; 45 loaded
        // items, or a reached cutoff, stops it.
        return !reachedCutoff &&
                (pageIndex * pageSize) <= items.size();
    }

    @Override
    public void loadData() {
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<Note> notes = null;

                // The offset is items.size(), so each call fetches the page after the notes
                // already held; person and keyword choose among the four queries.
                if (!TextUtils.isEmpty(keyword)) {
                    if (person != null) {
                        notes = Note.selectByPid(person.getPersonID(), keyword, pageSize, items.size());
                    } else {
                        notes = Note.select(keyword, pageSize, items.size());
                    }
                } else {
                    if (person != null) {
                        notes = Note.selectByPid(person.getPersonID(), pageSize, items.size());
                    } else {
                        notes = Note.getAll(pageSize, items.size());
                    }
                }

                //3个月内默认加载
                reachedCutoff = false;
                // reachedCutoff was reset for this page just above and is set again only if this
                // page crosses the cutoff.
                if(notes!=null) {
                    boolean isLogin = AccountManager.isLoggedIn();
                    if(!isLogin) {
                        // The loop stops at the first note at or before now minus 90 days (90 ×
                        // 86,400,000 ms), so that note and any notes after it in the page are left
                        // out.
                        long loadCutoffTime = System.currentTimeMillis() - 7776000000L;// 90天
                        for (Note r : notes) {
                            if (r.time > loadCutoffTime) {
                                items.add(r);
                            } else {
                                reachedCutoff = true;
                                break;
                            }
                        }
                    }else{
                        // Logged-in users get the whole page with no date filter.
                        items.addAll(notes);
                    }
                }
                // Sent in every case, including when the query returned null.
                sendLoadMessage();
            }
        }, this);
    }

    @Override
    protected void onItemClicked(Note item) {
        super.onItemClicked(item);
        NoteDetailActivity.start(this, item.nid);
    }

    @Override
    protected void onItemLongClicked(Note item) {
        super.onItemLongClicked(item);
        showItemMenu(item);
    }

    @Override
    protected void onEmptyClick() {
        // With a person, the editor opens with that person already selected; otherwise it opens a
        // blank form.
        if (person != null) {
            ArrayList<String> ids=new ArrayList<>();
            ids.add(person.getPersonID());
            NoteEditActivity.startWithPersons(this,
                    0L, ids, null);
        } else {
            // 创建新记录
            NoteEditActivity.start(this);
        }
    }

    @Override
    protected void onPageLoaded(boolean isEmpty) {
        super.onPageLoaded(isEmpty);
        emptyView
                .setEmptyText(!TextUtils.isEmpty(keyword) ? R.string.list_empty_text_no_search_result
                        : R.string.list_empty_text_note);
        if (listView.getFooterViewsCount() > 0)// 如果没有添加,添加前移除
            listView.removeFooterView(footerView);
        // Any footer is removed first so the cutoff footer is never added twice; it comes back
        // only if this load reached the cutoff.
        if (reachedCutoff) {
            listView.addFooterView(footerView);
        }
    }

    /**
     * 是否启用加载更多
     *
     * @return true返回启用
     */
    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    protected boolean isRealtimeSearch() {
        return true;
    }

    @Override
    protected void readKeywordFromIntent(Intent intent) {
        super.readKeywordFromIntent(intent);
        // A person extra also puts the adapter in single-person mode; without it, the list covers
        // all people.
        if (intent.hasExtra("extra.person")) {
            person = (Person) intent.getSerializableExtra("extra.person");
            adapter.setSinglePerson(true);// 单个联系人
        } else {
            person = null;
        }

        // The title shows the person's name, or the general notes title when there is no person.
        if (person != null)
            titleBar.setTitle(person.getPersonName());
        else
            titleBar.setTitle(R.string.connection_note);
    }

    @Override
    public void onRightClick() {
       // The title bar's add button behaves the same as tapping the empty view.
       onEmptyClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pages hold 30 notes; loadData and isPagingEnabled both read this size.
        setPageSize(30);

        titleBar.setRightButton(R.drawable.add, this);

        footerView = getLayoutInflater().inflate(R.layout.view_more, null);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer reloads the list only after checkUserReady passes.
                if(com.dorreno.ipm.reminder.DialogHelper.checkUserReady( NoteListActivity.this)){
                    onDataRefresh();
                }
            }
        });
    }

    @Override
    protected boolean shouldRefreshOnResume(boolean isStartFromHistory) {
        // Returning true reloads the list on every resume, so edits and deletes made on other
        // screens show up.
        return true;
    }
}
