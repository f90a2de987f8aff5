// Stand-in for MPAndroidChart v2.1's BarLineChartBase (not served here): a chart on x and y axes.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<?>>> extends Chart<T> {
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private boolean drawBorders;
    private boolean drawGridBackground = true;
    private int gridBackgroundColor = Color.rgb(240, 240, 240);

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    /**
     * Top of the y range: the largest value, or 1 when all are 0.
     */
    protected float yTop() {
        float max = data.getYMax();
        return max > 0 ? max : 1f;
    }

    protected float xStep(RectF content) {
        return content.width() / Math.max(1, data.getXVals().size());
    }

    protected float yOf(RectF content, float value) {
        return content.bottom - value / yTop() * content.height();
    }

    protected abstract void drawSeries(Canvas canvas, RectF content);

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(gridBackgroundColor);
            canvas.drawRect(content, paint);
        }
        paint.setStrokeWidth(1f);
        paint.setTextSize(dp(10));
        if (axisLeft.isEnabled()) {
            paint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i <= 4; i++) {
                float value = yTop() * i / 4;
                float y = yOf(content, value);
                if (axisLeft.isDrawGridLinesEnabled()) {
                    paint.setColor(Color.LTGRAY);
                    canvas.drawLine(content.left, y, content.right, y, paint);
                }
                paint.setColor(axisLeft.getTextColor());
                canvas.drawText(axisLeft.getFormattedLabel(value), content.left - dp(4), y + dp(3), paint);
            }
        }
        if (xAxis.isEnabled()) {
            List<String> labels = data.getXVals();
            float y = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? content.bottom + dp(14) : content.top - dp(4);
            paint.setColor(xAxis.getTextColor());
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < labels.size(); i++) {
                canvas.drawText(labels.get(i), content.left + xStep(content) * (i + 0.5f), y, paint);
            }
        }
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
        canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(content, paint);
            paint.setStyle(Paint.Style.FILL);
        }
        drawSeries(canvas, content);
    }

    protected void drawValue(Canvas canvas, DataSet<?> set, float value, float x, float y) {
        if (!set.isDrawValuesEnabled()) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(set.getValueTextColor());
        paint.setTextSize(dp(set.getValueTextSize()));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(set.formatValue(value), x, y, paint);
    }
}
