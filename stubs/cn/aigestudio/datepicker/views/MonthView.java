// Stand-in for the date picker's month grid (the app's fork of aigestudio DatePicker, not served here):
// a title row with the year and month over a week-by-week grid of days, each with its label from the
// app's month cache (app.calendar); the app may draw on each day cell, and a tap reports the title or the day.
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

import app.calendar.MonthCache;
import app.calendar.model.DayCell;

public class MonthView extends View {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    protected int year;
    /**
     * 1 to 12.
     */
    protected int month;
    protected boolean todayDisplay;
    protected boolean festivalDisplay;
    /**
     * Day labels of each month, shared by all pickers; filled in the background.
     */
    private static MonthCache monthCache;
    private OnDrawCellListener onDrawCellListener;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint todayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect cell = new Rect();

    public MonthView(Context context) {
        this(context, null);
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH) + 1;
        textPaint.setTextAlign(Paint.Align.CENTER);
        todayPaint.setColor(Color.rgb(0xBB, 0xDE, 0xFB));
    }

    public void setOnDrawCellListener(OnDrawCellListener onDrawCellListener) {
        this.onDrawCellListener = onDrawCellListener;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    /**
     * Day-of-week column (0 is Sunday) of the month's first day.
     */
    private int firstColumn() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Eight rows: the title, the week names and six weeks.
     */
    private float rowHeight() {
        return getHeight() / 8f;
    }

    private float columnWidth() {
        return getWidth() / 7f;
    }

    private static synchronized MonthCache monthCache() {
        if (monthCache == null) {
            monthCache = new MonthCache();
        }
        return monthCache;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowHeight = rowHeight(), columnWidth = columnWidth();
        textPaint.setTextSize(rowHeight * 0.45f);
        textPaint.setColor(Color.BLACK);
        canvas.drawText(year + "-" + (month < 10 ? "0" : "") + month, getWidth() / 2f, rowHeight * 0.65f, textPaint);
        textPaint.setColor(Color.GRAY);
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], columnWidth * (i + 0.5f), rowHeight * 1.65f, textPaint);
        }
        Calendar now = Calendar.getInstance();
        boolean thisMonth = now.get(Calendar.YEAR) == year && now.get(Calendar.MONTH) + 1 == month;
        int first = firstColumn();
        textPaint.setColor(Color.BLACK);
        DayCell[][] grid = festivalDisplay ? monthCache().getMonthGrid(year, month) : null;
        for (int day = 1; day <= daysInMonth(); day++) {
            int index = first + day - 1;
            cell.set((int) (columnWidth * (index % 7)), (int) (rowHeight * (2 + index / 7)),
                    (int) (columnWidth * (index % 7 + 1)), (int) (rowHeight * (3 + index / 7)));
            if (todayDisplay && thisMonth && now.get(Calendar.DAY_OF_MONTH) == day) {
                canvas.drawRect(cell, todayPaint);
            }
            canvas.drawText(String.valueOf(day), cell.exactCenterX(), cell.exactCenterY() + textPaint.getTextSize() / 3f, textPaint);
            DayCell dayCell = grid == null ? null : grid[index / 7][index % 7];
            if (dayCell != null) {
                String label = dayCell.label != null ? dayCell.label : dayCell.secondaryLabel;
                if (label != null) {
                    float size = textPaint.getTextSize();
                    textPaint.setTextSize(size * 0.5f);
                    canvas.drawText(label, cell.exactCenterX(), cell.bottom - size * 0.15f, textPaint);
                    textPaint.setTextSize(size);
                }
            }
            if (onDrawCellListener != null) {
                onDrawCellListener.onDrawCell(canvas, cell, year, month, day);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) return true;
        if (event.getActionMasked() != MotionEvent.ACTION_UP) return false;
        int row = (int) (event.getY() / rowHeight());
        int column = Math.min(6, (int) (event.getX() / columnWidth()));
        if (row == 0) {
            onTitleClick();
        } else if (row >= 2) {
            int day = (row - 2) * 7 + column - firstColumn() + 1;
            if (day >= 1 && day <= daysInMonth()) {
                onDayClick(day);
            }
        }
        return true;
    }

    protected void onTitleClick() {
    }

    protected void onDayClick(int day) {
    }

    /**
     * Draws over a day cell after the day's number.
     */
    public interface OnDrawCellListener {
        void onDrawCell(Canvas canvas, Rect rect, int year, int month, int day);
    }
}
