package com.dorreno.commonui.widget.quickscroll;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar beside a list. As an index bar it shows the entries added with addIndicator, and a touch
 * on an entry jumps the list to it; as a handle, dragging along the bar scrolls the list by the
 * same share of its length.
 */
public class QuickScroll extends View {

    private static final int TYPE_HANDLE = 2;
    private static final int STYLE_PLAIN = 0;

    private static class Indicator {
        final int position;
        final String label;
        final float textSize;
        final int color;

        Indicator(int position, String label, float textSize, int color) {
            this.position = position;
            this.label = label;
            this.textSize = textSize;
            this.color = color;
        }
    }

    private final List<Indicator> indicators = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView listView;
    private Scrollable scrollable;
    private int type;
    private String touchedLabel;
    private float touchedY = -1;

    public QuickScroll(Context context) {
        this(context, null);
    }

    public QuickScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param style 0 leaves the bar clear, any other value gives it a light background
     * @param type  2 makes the bar a handle over the whole list, any other value an index bar
     */
    public void init(ListView listView, Scrollable scrollable, int style, int type) {
        this.listView = listView;
        this.scrollable = scrollable;
        this.type = type;
        if (style != STYLE_PLAIN) {
            setBackgroundColor(0x22000000);
        }
        invalidate();
    }

    public void clearIndicators() {
        indicators.clear();
        invalidate();
    }

    /**
     * @param textSize in sp
     */
    public void addIndicator(int position, String label, int textSize, int color) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                getResources().getDisplayMetrics());
        indicators.add(new Indicator(position, label, px, color));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listView == null || scrollable == null || getHeight() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float share = Math.max(0f, Math.min(event.getY() / getHeight(), 0.9999f));
                scrollTo(share);
                touchedY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedLabel = null;
                touchedY = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void scrollTo(float share) {
        if (type == TYPE_HANDLE) {
            ListAdapter adapter = listView.getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count == 0) {
                return;
            }
            int position = (int) (share * count);
            listView.setSelection(scrollable.getScrollPosition(position, 0));
            touchedLabel = scrollable.getIndicatorForPosition(position, 0);
        } else {
            if (indicators.isEmpty()) {
                return;
            }
            int section = (int) (share * indicators.size());
            Indicator indicator = indicators.get(section);
            listView.setSelection(scrollable.getScrollPosition(indicator.position, section));
            String text = scrollable.getIndicatorForPosition(indicator.position, section);
            touchedLabel = text != null ? text : indicator.label;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        int size = indicators.size();
        if (type != TYPE_HANDLE && size > 0) {
            float rowHeight = (float) getHeight() / size;
            for (int i = 0; i < size; i++) {
                Indicator indicator = indicators.get(i);
                paint.setColor(indicator.color);
                paint.setTextSize(indicator.textSize);
                paint.setFakeBoldText(indicator.label != null && indicator.label.equals(touchedLabel));
                canvas.drawText(indicator.label == null ? "" : indicator.label, x,
                        rowHeight * i + (rowHeight + indicator.textSize) / 2f, paint);
            }
        }
        if (touchedLabel != null && touchedY >= 0) {
            // The label of the entry under the finger, on a dark plate.
            paint.setFakeBoldText(true);
            paint.setTextSize(getWidth() * 0.6f);
            paint.setColor(0xCC333333);
            canvas.drawRect(0, touchedY - getWidth() / 2f, getWidth(), touchedY + getWidth() / 2f, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(touchedLabel, x, touchedY + paint.getTextSize() / 3f, paint);
        }
    }
}
