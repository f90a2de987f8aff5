/*
 * A month calendar that shows, for the selected day, the Gregorian date with weekday and
 * constellation, the lunar date and a festival tag, plus how many affairs, memorial days and
 * persons needing contact fall on it. Those counts are loaded one month at a time on the IO
 * executor into dayInfoCache, keyed "year-month", while loadingKeys stops a month from being
 * loaded twice. Each calendar cell draws a green, orange and red marker for each nonzero count.
 * When the month on screen finishes loading, the picker is redrawn and message 1 makes onMessage
 * refresh the selected day's numbers from the cache. Tapping a count row opens the matching list
 * module with the selected time.
 */
package com.dorreno.ipm.fragment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.aigestudio.datepicker.views.CalendarDatePicker;

import com.android.IPM.R;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.fragment.base.RefreshFragment;

import app.intent.DatePickerHelper;
import app.intent.IntentHelper;
import app.task.AppExecutors;
import app.util.StringUtils;
import app.util.lunar.BirthdayUtils;
import app.util.lunar.DateFormatUtils;
import app.util.lunar.LunarCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class CalendarFragment extends RefreshFragment implements
        View.OnClickListener {
    /**
     * One paint per count type, in cache column order: green for affairs, orange for memorial
     * days, red for persons needing contact. initViews gives them their colors and an 8-pixel
     * stroke.
     */
    private Paint greenPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private Paint orangePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private Paint redPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

    /**
     * Maps a month key to an int[32][3] indexed by day of month (1 to 31, index 0 unused) and then
     * by count type. The map is read by cell drawing and written from the IO thread, so every
     * access synchronizes on it.
     */
    private volatile HashMap<String, int[][]> dayInfoCache = new HashMap<String, int[][]>();
    /**
     * Keys whose background load is under way. Cell drawing and updateDayInfo check it, so the
     * many draws of one month's cells start only one load.
     */
    private volatile ArrayList<String> loadingKeys = new ArrayList<String>();

    private CalendarDatePicker datePicker;
    private TextView gregorianText;
    private TextView lunarText;
    private TextView festivalText;
    private TextView affairCountText;
    private TextView memorialCountText;
    private TextView birthdayCountText;

    /**
     * Millisecond time of the day last shown by updateHeader. openModule passes it on, and
     * onMessage rereads it once a month's load completes.
     */
    private long selectedTime;
    private IpmDao calendarService = IpmDao.getInstance();

    @Override
    protected int getTitleResId() {
        return R.string.perpetual_calendar;
    }

    @Override
    public void onClick(View clicked) {
        // Clicks on any other view return before openModule, so no module is opened for them.
        Class<? extends Fragment> nextFragment = null;
        switch (clicked.getId()) {
            case R.id.item_affair:
                nextFragment = AffairRemindFragment.class;
                break;
            case R.id.item_memorialday:
                nextFragment = MemorialdayListFragment.class;
                break;
            case R.id.item_birthday:
                nextFragment = BirthdayRemindFragment.class;
                break;
            default:
                return;
        }
        openModule(nextFragment);
    }

    // Draws up to three centered marker lines along the bottom of a cell.
    private void drawMarkers(Canvas canvas, Rect rect,
                             ArrayList<Paint> paints) {
        // An empty or null list draws nothing, and so does a list with more than three paints,
        // which the layout below has no room for.
        if (paints == null || paints.size() <= 0 || paints.size() > 3) {
            return;
        }

        // Markers sit 2 pixels above the cell's bottom edge.
        float y = (float) rect.bottom - 2.0f;
        int cellWidth = rect.width();
        int actualSize = paints.size();
        // Despite its name this is the left margin that centers the group. Each marker spans 20%
        // of the cell and the gaps between them 5%, so half of what remains goes on each side. For
        // a 100-pixel cell with three markers: (1 - 0.6 - 0.1) * 100 / 2 = 15, giving lines at
        // 15–35, 40–60 and 65–85 with 15 pixels left on the right.
        int markerWidth = (int) (cellWidth * (1 - 0.20 * actualSize - 0.05 * (actualSize - 1)) / 2);
        int startX = rect.left + markerWidth;
        for (int i = 0; i < actualSize; i++) {
            float startMarkX = (float) startX + 0.25f * (float) cellWidth * i;
            float endMarkX = startMarkX + 0.20f * (float) cellWidth;
            canvas.drawLine(startMarkX, y, endMarkX, y, paints.get(i));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated before initViews because initViews looks up its child views.
        rootView = inflater.inflate(R.layout.fragment_calendar, container,
                false);
        initViews();
        return rootView;
    }

    private void initViews() {
        // When lunar dates are unsupported, both calendar-type icons and the lunar text are
        // hidden.
        boolean isLunarSupported = LunarCalendar.isSupported();
        findRootViewById(R.id.iv_gongli).setVisibility(isLunarSupported ? View.VISIBLE : View.GONE);
        findRootViewById(R.id.iv_nongli).setVisibility(isLunarSupported ? View.VISIBLE : View.GONE);
        gregorianText = (TextView) findRootViewById(R.id.tv_gregorian);
        lunarText = (TextView) findRootViewById(R.id.tv_lunar);
        lunarText.setVisibility(isLunarSupported ? View.VISIBLE : View.GONE);
        festivalText = (TextView) findRootViewById(R.id.tv_festival);

        affairCountText = (TextView) findRootViewById(R.id.num_affair);
        memorialCountText = (TextView) findRootViewById(R.id.num_memorialday);
        birthdayCountText = (TextView) findRootViewById(R.id.num_birthday);

        findRootViewById(R.id.item_affair).setOnClickListener(this);
        findRootViewById(R.id.item_memorialday).setOnClickListener(this);
        findRootViewById(R.id.item_birthday).setOnClickListener(this);

        greenPaint.setColor(getResources().getColor(R.color.green));
        greenPaint.setStrokeWidth(8.0f);

        orangePaint.setColor(getResources().getColor(R.color.orange));
        orangePaint.setStrokeWidth(8.0f);

        redPaint.setColor(getResources().getColor(R.color.red));
        redPaint.setStrokeWidth(8.0f);

        datePicker = (CalendarDatePicker) findRootViewById(R.id.main_dp);
        datePicker.setOnDrawCellListener(new cn.aigestudio.datepicker.views.MonthView.OnDrawCellListener() {
            @Override
            public void onDrawCell(Canvas canvas, Rect rect, int year,
                                   int month, int day) {
                // On a cache miss the cell is drawn without markers and a load starts unless one
                // is already running. When it finishes, postInvalidate redraws the cells, provided
                // that month is still shown.
                String key = buildMonthKey(year, month);
                int[][] monthInfo;
                synchronized (dayInfoCache) {
                    monthInfo = dayInfoCache.get(key);
                }
                if (monthInfo != null) {
                    // The day of month indexes the row directly; 32 rows leave room for day 31.
                    int[] dayInfo = monthInfo[day];
                    if (dayInfo != null) {
                        ArrayList<Paint> paints = new ArrayList<Paint>();
                        // Markers are collected in the fixed order green, orange, red, skipping
                        // zero counts. drawMarkers then centers however many are left, so one
                        // marker sits in the middle of the cell.
                        if (dayInfo[0] > 0) {
                            paints.add(greenPaint);
                        }
                        if (dayInfo[1] > 0) {
                            paints.add(orangePaint);
                        }
                        if (dayInfo[2] > 0) {
                            paints.add(redPaint);
                        }
                        drawMarkers(canvas, rect, paints);
                    }

                } else {
                    if (!loadingKeys.contains(key)) {
                        loadMonthInfo(key, year, month);
                    }
                }

            }
        });
        Calendar calendar = Calendar.getInstance();
        // The picker works with 1-based months, hence MONTH + 1 here and m - 1 when converting the
        // picked date back to a Calendar.
        DatePickerHelper.setupDatePicker(datePicker, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                new CalendarDatePicker.OnDatePickedListener() {
                    @Override
                    public void onDatePicked(int y, int m, int d) {
                        Calendar selected = Calendar.getInstance();
                        selected.set(y, m - 1, d);
                        updateHeader(selected);
                    }
                });
        // The first header shows today, which also starts loading the current month through
        // updateDayInfo.
        updateHeader(calendar);
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        // Message 1 comes from loadMonthInfo once the month on screen is filled. The counts are
        // then redisplayed for selectedTime, which may have changed while the load ran.
        if (1 == msg.what) {
            Calendar selected = Calendar.getInstance();
            selected.setTimeInMillis(selectedTime);
            updateDayInfo(selected);
        }
    }

    private void openModule(Class<? extends Fragment> nextFragment) {
        Bundle bundle = new Bundle();
        bundle.putLong("extra.time", selectedTime);
        // The selected day reaches the opened module as "extra.time".
        IntentHelper.startFragmentWithArgs(activity, nextFragment, 0, bundle);
    }

    private String buildMonthKey(int year, int month) {
        // The month here is 1-based and not zero-padded, and every cache lookup and load must
        // build the key this same way.
        return year + "-" + month;
    }

    // Loads the per-day counts of a month in the background, indexed by day of month.
    private void loadMonthInfo(final String key, final int year, final int month) {
        // The key is marked before the task is queued, so draws that happen before it runs do not
        // queue a second load.
        loadingKeys.add(key);
        AppExecutors.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The zero-filled array goes into the cache before any counting. Draws or
                // selections during the load therefore see a cache hit with zero or partial
                // counts, and the completion redraw and message 1 replace those.
                int[][] cache = new int[32][3];
                synchronized (dayInfoCache) {
                    dayInfoCache.put(key, cache);
                }
                Calendar calendar = Calendar.getInstance();
                // Day 1 is set before the year and month, so a current day past the target month's
                // length cannot roll the date into the following month.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month - 1);
                int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                for (int day = 1; day <= lastDay; day++) {
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    long timestamp = calendar.getTimeInMillis();
                    // Each day costs three DAO counts, so a 31-day month makes 93 calls on the IO
                    // thread.
                    cache[day][0] = calendarService.countAffairViews(
                            timestamp, false, true);
                    cache[day][1] = calendarService.countMemorialdays(
                            timestamp, false, true);
                    cache[day][2] = calendarService.countPersonsNeedingContact(
                            timestamp, false);
                }
                // Clearing the key only after all days are filled means another load is never
                // started for a month that is still being counted.
                loadingKeys.remove(key);
                // Only a month still on screen triggers a redraw and a count refresh; other months
                // just stay cached for later draws. The message goes through handler, so onMessage
                // runs on that handler's thread.
                if (year == datePicker.getYear()
                        && month == datePicker.getMonth()) {
                    datePicker.postInvalidate();
                    handler.obtainMessage(1).sendToTarget();
                }
            }
        }, this);
    }

    /**
     * On a cache hit the counts show at once. On a miss nothing changes yet; the numbers arrive
     * later through message 1, once the month has loaded.
     */
    private void updateDayInfo(Calendar selected) {
        int year = selected.get(Calendar.YEAR);
        int month = selected.get(Calendar.MONTH) + 1;
        int day = selected.get(Calendar.DAY_OF_MONTH);
        String key = buildMonthKey(year, month);
        int[][] monthInfo;
        synchronized (dayInfoCache) {
            monthInfo = dayInfoCache.get(key);
        }
        if (monthInfo != null) {
            int[] dayInfo = monthInfo[day];
            showDayCounts(dayInfo);
        } else {
            if (!loadingKeys.contains(key)) {
                loadMonthInfo(key, year, month);
            }
        }
    }

    /**
     * Indices 0, 1 and 2 are the affair, memorial-day and contact counts, the same column order
     * loadMonthInfo fills.
     */
    private void showDayCounts(int[] dayInfo) {
        affairCountText.setText(String.valueOf(dayInfo[0]));
        memorialCountText.setText(String.valueOf(dayInfo[1]));
        birthdayCountText.setText(String.valueOf(dayInfo[2]));
    }

    private void updateHeader(Calendar selected) {
        gregorianText.setText(DateFormatUtils.formatYmd(selected
                        .getTimeInMillis()) + " " + DateFormatUtils.getWeekdayNameByCalendar(selected)
                        + " "
                        + BirthdayUtils.getConstellationByCalendar(selected));
        String lunarDate = DateFormatUtils.getLunarYearText(selected
                .getTimeInMillis());
        // A blank lunar string is taken to mean the date is outside the supported lunar range, and
        // a fixed message is shown instead.
        if (StringUtils.isBlank(lunarDate)) {
            lunarText.setText(R.string.lunar_date_out_range);
        } else {
            lunarText.setText(lunarDate);
        }
        festivalText.setText(DateFormatUtils.getTagTextOf(selected));
        // selectedTime must be set before updateDayInfo, because a load started there later
        // reports back through onMessage, which reads it.
        selectedTime = selected.getTimeInMillis();
        updateDayInfo(selected);
    }
}
