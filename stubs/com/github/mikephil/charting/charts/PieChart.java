// Stand-in for MPAndroidChart v2.1's PieChart (not served here): one slice per entry, sized by its share.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

public class PieChart extends Chart<PieData> {
    private boolean drawHole;
    private float transparentCircleRadius;
    private boolean usePercentValues;
    private boolean drawSliceText = true;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    /**
     * Values are written as their percentage of the whole.
     */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
    }

    @Override
    protected void collectLegend(List<Integer> colors, List<String> labels) {
        PieDataSet set = data.getDataSet();
        for (int i = 0; i < set.getYVals().size() && i < data.getXVals().size(); i++) {
            colors.add(set.getColor());
            labels.add(data.getXVals().get(i));
        }
    }

    @Override
    protected void drawData(Canvas canvas, RectF content) {
        PieDataSet set = data.getDataSet();
        float sum = set.getYValueSum();
        if (sum <= 0) return;
        float radius = Math.min(content.width(), content.height()) / 2;
        RectF oval = new RectF(content.centerX() - radius, content.centerY() - radius,
                content.centerX() + radius, content.centerY() + radius);
        List<Entry> entries = set.getYVals();
        float angle = 270f;
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            float sweep = entry.getVal() / sum * 360f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor());
            canvas.drawArc(oval, angle + set.getSliceSpace() / 2, Math.max(0, sweep - set.getSliceSpace()), true, paint);
            double middle = Math.toRadians(angle + sweep / 2);
            float x = content.centerX() + (float) Math.cos(middle) * radius * 0.65f;
            float y = content.centerY() + (float) Math.sin(middle) * radius * 0.65f;
            paint.setTextAlign(Paint.Align.CENTER);
            if (drawSliceText && i < data.getXVals().size()) {
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(dp(set.getValueTextSize()));
                canvas.drawText(data.getXVals().get(i), x, y, paint);
            }
            if (set.isDrawValuesEnabled()) {
                float value = usePercentValues ? entry.getVal() / sum * 100f : entry.getVal();
                paint.setColor(set.getValueTextColor());
                paint.setTextSize(dp(set.getValueTextSize()));
                canvas.drawText(set.formatValue(value), x, y + paint.getTextSize() * 1.2f, paint);
            }
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(content.centerX(), content.centerY(), radius * transparentCircleRadius / 100f, paint);
        }
    }
}
