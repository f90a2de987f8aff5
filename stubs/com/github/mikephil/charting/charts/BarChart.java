// Stand-in for MPAndroidChart v2.1's BarChart (not served here): one bar per entry, the sets side by side.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawSeries(Canvas canvas, RectF content) {
        int sets = data.getDataSets().size();
        float step = xStep(content);
        float barWidth = step * 0.8f / sets;
        for (int s = 0; s < sets; s++) {
            BarDataSet set = data.getDataSets().get(s);
            for (BarEntry entry : set.getYVals()) {
                float left = content.left + step * entry.getXIndex() + step * 0.1f + barWidth * s;
                float top = yOf(content, entry.getVal());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                canvas.drawRect(left, top, left + barWidth, content.bottom, paint);
                drawValue(canvas, set, entry.getVal(), left + barWidth / 2, top - dp(2));
            }
        }
    }
}
