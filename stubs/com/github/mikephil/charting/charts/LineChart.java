// Stand-in for MPAndroidChart v2.1's LineChart (not served here): each set as a line through its points.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawSeries(Canvas canvas, RectF content) {
        float step = xStep(content);
        for (LineDataSet set : data.getDataSets()) {
            float lastX = 0, lastY = 0;
            boolean first = true;
            for (Entry entry : set.getYVals()) {
                float x = content.left + step * (entry.getXIndex() + 0.5f);
                float y = yOf(content, entry.getVal());
                if (!first) {
                    paint.setColor(set.getColor());
                    paint.setStrokeWidth(dp(set.getLineWidth()));
                    canvas.drawLine(lastX, lastY, x, y, paint);
                }
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, dp(set.getCircleSize()), paint);
                drawValue(canvas, set, entry.getVal(), x, y - dp(set.getCircleSize() + 2));
                lastX = x;
                lastY = y;
                first = false;
            }
        }
    }
}
