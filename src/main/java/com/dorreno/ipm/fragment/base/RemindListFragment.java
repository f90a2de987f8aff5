/*
 * Base list screen for reminders: refresh() loads items on a worker thread, and a message with
 * code 100 brings them back to the handler thread, where onMessage passes them to the subclass's
 * showItems. A bottom toolbar holds five buttons; each one's click listener exists only while the
 * button is shown. A lazily built calendar dialog marks days that have entries. It reads per-month
 * day counts from a shared cache that worker threads fill through getDayCount. The cache is
 * cleared on resume and after a data refresh, so marks are recounted from current data.
 */
package com.dorreno.ipm.fragment.base;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.IPM.R;
import com.dorreno.commontools.base.ToastHelper;
import com.dorreno.commonui.base.TabItem;
import com.dorreno.commonui.base.TitleBar;
import com.dorreno.commonui.modules.ads.AdBanner;
import com.dorreno.commonui.widget.CalendarDialog;
import com.dorreno.commonui.widget.ListEmptyHelper;
import com.dorreno.commonui.widget.floatingactionbutton.FloatingActionMenu;
import com.dorreno.ipm.contacts.AppSettings;
import com.dorreno.ipm.contacts.GuideBubbleHelper;
import com.dorreno.ipm.core.AppState;

import app.task.AppExecutors;
import app.util.lunar.DateFormatUtils;
import app.intent.FabHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 提醒列表公共父类
 *
 */
public abstract class RemindListFragment<T> extends RefreshFragment implements TitleBar.RightClickListener {
    /**
     * Created in onCreateView. Item clicks and long clicks are forwarded to the subclass with the
     * adapter position.
     */
    protected ListView listView;

    // 空,列表提示辅助类
    protected ListEmptyHelper listHelper;

    //提醒条目
    private ArrayList<T> items;
    /**
     * Never assigned here; if a subclass sets it, onDestroyView releases the ad.
     */
    protected AdBanner adBanner;

    private TabItem remindButton;
    private TabItem filterButton;
    private TabItem sendButton;
    private TabItem calendarButton;
    private TabItem searchButton;
    /**
     * Stays null when getMarkColor() returns 0, and then the calendar draws no day marks.
     */
    private Paint paint;

    // 日历相关 ------------------------------------------------
    // 月视图listReccod数量统计
    private volatile Map<String, int[]> dayCounts = Collections.synchronizedMap(new HashMap<String, int[]>());
    /**
     * Built on the first calendar-button click and reused after that, so its listeners keep
     * reading the live dayCounts map.
     */
    private CalendarDialog calendarDialog;
    /**
     * Holds the keys of months whose counts a worker is still computing, so repeated cell draws
     * for the same month do not start a second load.
     */
    private volatile ArrayList<String> loadingKeys = new ArrayList<>();

    /**
     * Reachable only while setFilterButtonShown(true) is in effect; it is on by default.
     */
    protected abstract void onFilterClick();

    protected abstract void onSearchClick();

    // Floating action menu
    protected FloatingActionMenu floatingMenu;

    /**
     * Default does nothing; the send button starts hidden, and a subclass shows it with
     * setSendButtonShown(true).
     */
    protected void onSendClick() {
    }

    // 是否可以刷新
    @Override
    public boolean shouldRefreshOnResume(boolean sonActivityDone) {
        // Ignores the argument, so the list reloads on every resume.
        return true;
    }

    @Override
    public void refresh() {
        // Until the app state is ready there is nothing to load, so no loading dialog is shown
        // either.
        if (!AppState.getInstance().isReady()) {
            return;
        }

        showDialogWithOptions(true, null);

        // Items are loaded off the UI thread. Message 100 then hands them to onMessage, which
        // shows them through handler.
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The field is written here on the worker thread and read later by onMessage on
                // the handler thread. A second refresh before the message arrives replaces it.
                items = loadItems();
                handler.obtainMessage(100).sendToTarget();
            }
        }, this);
    }

    @Override
    protected void onDataRefreshed() {
        // Any data change can alter per-day totals, so cached month counts are dropped and
        // reloaded the next time cells are drawn.
        dayCounts.clear();
    }

    /**
     * Called on a worker thread from refresh(), so it must not touch views.
     */
    protected abstract ArrayList<T> loadItems();

    /**
     * Called on the handler thread with whatever loadItems returned.
     */
    protected abstract void showItems(ArrayList<T> items);

    protected abstract void onListItemClick(AdapterView<?> adapter, int position);

    protected abstract void onListItemLongClick(AdapterView<?> adapter, int position);

    /**
     * Only chooses which icon the remind button shows.
     */
    protected abstract boolean isRemindEnabled();

    protected abstract void onRemindIconClick();

    @Override
    public abstract void onRightClick();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Passing this as the listener routes taps on the title bar's right button to the
        // subclass's onRightClick.
        titleBar.setRightButton(R.drawable.manage, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_remind, container, false);
        listView = (ListView) findRootViewById(R.id.list_remind);
        listHelper = new ListEmptyHelper(activity, listView);

        // Tapping the empty-list text acts the same as the title bar's right button.
        listHelper.setTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                onListItemClick(adapter, position);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id) {
                onListItemLongClick(adapter, position);
                // Returning true consumes the long press, so no ordinary item click follows it.
                return true;
            }
        });

        // Toolbar items appear in this call order: remind, send, filter, calendar, search.
        remindButton = addToolBarItem(R.string.remind, R.drawable.alert);
        sendButton = addToolBarItem(R.string.send_msg, R.drawable.send);
        filterButton = addToolBarItem(R.string.filter, R.drawable.choose);
        calendarButton = addToolBarItem(R.string.perpetual_calendar, R.drawable.calendar);
        searchButton = addToolBarItem(R.string.search, R.drawable.search);

        // Default layout is filter and search visible, send and calendar hidden. Subclasses call
        // these setters later to change it.
        setFilterButtonShown(true);
        setSendButtonShown(false);
        setCalendarButtonShown(false);
        setSearchButtonShown(true);

        remindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRemindIconClick();
                // Runs after the subclass handler so the icon reflects the state that handler just
                // changed.
                updateRemindIcon();
            }
        });

        // The value is a color resource id resolved through getResources(), not a color itself; 0
        // means no marking.
        int markColor = getMarkColor();
        if (markColor != 0) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
            paint.setColor(getResources().getColor(markColor));
            // Stroke width is 8 pixels; this thickness is the underline drawn under days that have
            // entries.
            paint.setStrokeWidth(8f);
        }

        floatingMenu = (FloatingActionMenu) findRootViewById(R.id.menu_fab);
        FabHelper.showMenuInitially(floatingMenu);
        FabHelper.attachMenuScrollHide(floatingMenu, listView);

        return rootView;
    }

    /**
     * Default 0 leaves paint null, so subclasses that don't override this get no calendar marks.
     */
    protected int getMarkColor() {
        return 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adBanner != null) {
            adBanner.destroyAd();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Collapses the floating menu so it is not left open when the fragment comes back.
        floatingMenu.close(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts are dropped on each resume so edits made on other screens show up in the calendar
        // marks.
        dayCounts.clear();
        updateRemindIcon();
        showGuide();
    }

    private void showGuide() {
        // The guide tour runs after a 300 ms delay and only while isRemindBaseGuideShown() returns false. It is
        // then recorded through setRemindBaseGuideShown.
        ToastHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppSettings settings = new AppSettings(activity);
                if (!settings.isRemindBaseGuideShown()) {
                    GuideBubbleHelper guideHelper = new GuideBubbleHelper(activity);
                    guideHelper.showBubble(titleBar.getRightBtn(), 0, R.string.guide_msg_remind_manage);
                    guideHelper.showBubble(findRootViewById(R.id.toolbar), 1, R.string.guide_msg_toobar);
                    guideHelper.showBubble(floatingMenu.getMenuButton(), 0, R.string.guide_msg_remind_quickadd);
                    guideHelper.startTour();

                    settings.setRemindBaseGuideShown();
                }
            }
        }, 300L);
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        // 100 is the message sent by the loader in refresh.
        if (100 == msg.what) {
            // Uses the items field set by the worker in refresh().
            showItems(items);
            dismissLoading();
        }
    }

    // 刷新提醒条Toolbar - 刷新闹钟Icon
    private void updateRemindIcon() {
        remindButton.setIcon(isRemindEnabled() ? R.drawable.alert : R.drawable.alertno);
    }

    /**
     * Hiding the button also removes its listener, so a hidden button can't trigger onFilterClick.
     */
    protected void setFilterButtonShown(boolean toShow) {
        filterButton.setVisibility(toShow ? View.VISIBLE : View.GONE);
        filterButton.setOnClickListener(
                toShow ? new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onFilterClick();
                    }
                } : null
        );
    }

    // 查看搜索选项按钮
    protected void setSearchButtonShown(boolean toShow) {
        searchButton.setVisibility(toShow ? View.VISIBLE : View.GONE);
        searchButton.setOnClickListener(
                toShow ? new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSearchClick();
                    }
                } : null
        );
    }

    protected void setSendButtonShown(boolean toShow) {
        sendButton.setVisibility(toShow ? View.VISIBLE : View.GONE);
        sendButton.setOnClickListener(
                toShow ? new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSendClick();
                    }
                } : null
        );
    }

    // menu按钮的单击事件
    protected void setMenuButtonClickListener(View.OnClickListener listener) {
        // Sets the listener for the floating menu's main button only.
        floatingMenu.setOnMenuButtonClickListener(listener);
    }

    // 返回true,显示Toolbar
    @Override
    protected boolean shouldShowToolBar() {
        return true;
    }

    // --------------------------- 日历 ------------------------------
    protected void onDateSelected(long millis) {
    }

    protected void setCalendarButtonShown(boolean show) {
        calendarButton.setVisibility(show ? View.VISIBLE : View.GONE);
        calendarButton.setOnClickListener(
                show ? new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (calendarDialog == null) {
                            calendarDialog = new CalendarDialog(activity,
                                    new cn.aigestudio.datepicker.views.CalendarDatePicker.OnDatePickedListener() {

                                        @Override
                                        public void onDatePicked(int year, int month, int day) {
                                            // The picked date is turned into epoch milliseconds
                                            // before the subclass sees it.
                                            long millis = DateFormatUtils.toMillis(year, month, day);
                                            onDateSelected(millis);
                                        }
                                    },
                                    new cn.aigestudio.datepicker.views.MonthView.OnDrawCellListener() {
                                        @Override
                                        public void onDrawCell(Canvas canvas, Rect rect, int year, int month, int day) {
                                            // Three outcomes for a cell. If the month is cached
                                            // and the day has entries, a line is drawn. If the
                                            // month is cached but the day is empty, nothing is
                                            // drawn. If the month is absent and not already
                                            // loading, a background load starts and the cell stays
                                            // unmarked for now.
                                            String key = monthKey(year, month);
                                            if (dayCounts.containsKey(key)) {
                                                if (dayCounts.get(key)[day] <= 0) {
                                                    return;
                                                }
                                                if (paint == null) return;
                                                // The mark is a centred segment 2 px above the cell
                                                // bottom. For a cell with left 0, right 100 and
                                                // bottom 100 it runs from x=40 to x=60 at y=98,
                                                // covering the middle 20% of the width.
                                                float pl = rect.bottom - 2;
                                                int width = rect.width();
                                                float pll = rect.left + width * 0.4f;
                                                float prr = rect.right - width * 0.4f;
                                                canvas.drawLine(pll, pl, prr, pl, paint);
                                            } else {
                                                if (loadingKeys.contains(key)) return;
                                                loadMonth(key, year, month);
                                            }
                                        }
                                    }
                            );
                        }
                        calendarDialog.show();
                    }
                } : null
        );
    }

    /**
     * Fills one month's counts on a worker thread and asks the open dialog to redraw when done;
     * month is 1-based, hence month - 1 for Calendar.
     */
    private void loadMonth(final String key, final int year, final int month) {
        // The key is added before the worker starts, so cells drawn in the meantime skip a second
        // load.
        loadingKeys.add(key);
        AppExecutors.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 32 slots let day numbers 1 to 31 index directly; slot 0 is never used.
                int[] ints = new int[32];
                // The array is stored before it is filled, so cells drawn during the load read
                // zeros and show no mark instead of starting another load.
                dayCounts.put(key, ints);
                Calendar calendar = Calendar.getInstance();
                // The day is set to 1 before year and month. Otherwise a current day of 31
                // combined with February would roll over into March.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month - 1);

                // Number of days in the target month; for example, February in a leap year gives
                // 29.
                int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int day = 1; day <= max; day++) {
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    int count = getDayCount(calendar.getTimeInMillis());
                    ints[day] = count;
                }

                // The key is removed after the array is filled; dayCounts already holds this
                // month, so onDrawCell does not load it again.
                loadingKeys.remove(key);
                // Posting through listView moves the redraw back to the UI thread.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Redraws only if the user is still viewing the loaded month. Other months
                        // that are drawn start their own loads.
                        if (calendarDialog.isShowing() && year == calendarDialog.getYear() && month == calendarDialog.getMonth()) {
                            calendarDialog.refreshPicker();
                        }
                    }
                });
            }
        }, this);
    }

    /**
     * Year and month joined by a hyphen without zero padding, so month 3 gives a key ending in
     * "-3".
     */
    private String monthKey(int year, int month) {
        return year + "-" + month;
    }

    /**
     * Called on a worker thread once per day of the month; the default 0 leaves every day
     * unmarked.
     */
    protected int getDayCount(long millis) {
        return 0;
    }
}
