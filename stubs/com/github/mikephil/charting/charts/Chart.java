// Stand-in for MPAndroidChart v2.1's Chart (not served here): a view that holds its data, legend and
// description and draws them plainly; the kinds of chart draw their data.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;

public abstract class Chart<T extends ChartData<? extends DataSet<?>>> extends View {
    protected T data;
    protected final Legend legend = new Legend();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String description;
    private int descriptionColor = Color.BLACK;
    private float descriptionTextSize = 12f;
    private String noDataTextDescription;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionColor(int color) {
        descriptionColor = color;
    }

    public void setDescriptionTextSize(float size) {
        descriptionTextSize = size;
    }

    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
    }

    /**
     * Draws at once: the stand-in does not animate.
     */
    public void animateY(int durationMillis) {
        invalidate();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected abstract void drawData(Canvas canvas, RectF content);

    /**
     * The colours and labels of the legend when none are set on it.
     */
    protected void collectLegend(java.util.List<Integer> colors, java.util.List<String> labels) {
        for (DataSet<?> set : data.getDataSets()) {
            colors.add(set.getColor());
            labels.add(set.getLabel());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        if (data == null || data.getDataSets().isEmpty()) {
            paint.setColor(Color.GRAY);
            paint.setTextSize(dp(14));
            paint.setTextAlign(Paint.Align.CENTER);
            if (noDataTextDescription != null) {
                canvas.drawText(noDataTextDescription, getWidth() / 2f, getHeight() / 2f, paint);
            }
            return;
        }
        float legendHeight = legend.isEnabled() ? dp(24) : 0;
        RectF content = new RectF(dp(32), dp(16), getWidth() - dp(16), getHeight() - legendHeight - dp(20));
        drawData(canvas, content);
        if (legend.isEnabled()) drawLegend(canvas, getHeight() - legendHeight / 2f);
        if (description != null && description.length() > 0) {
            paint.setColor(descriptionColor);
            paint.setTextSize(dp(descriptionTextSize));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - dp(8), getHeight() - dp(4), paint);
        }
    }

    private void drawLegend(Canvas canvas, float centerY) {
        java.util.List<Integer> colors = new java.util.ArrayList<>();
        java.util.List<String> labels = new java.util.ArrayList<>();
        if (legend.getCustomColors() != null) {
            for (int i = 0; i < legend.getCustomColors().length; i++) {
                colors.add(legend.getCustomColors()[i]);
                labels.add(legend.getCustomLabels()[i]);
            }
        } else {
            collectLegend(colors, labels);
        }
        float form = dp(legend.getFormSize()), x = dp(8);
        paint.setTextSize(dp(12));
        paint.setTextAlign(Paint.Align.LEFT);
        for (int i = 0; i < colors.size(); i++) {
            paint.setColor(colors.get(i));
            if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + form / 2, centerY, form / 2, paint);
            } else {
                canvas.drawRect(x, centerY - form / 2, x + form, centerY + form / 2, paint);
            }
            x += form + dp(4);
            String label = labels.get(i) != null ? labels.get(i) : "";
            paint.setColor(legend.getTextColor());
            canvas.drawText(label, x, centerY + paint.getTextSize() / 3, paint);
            x += paint.measureText(label) + dp(12);
        }
    }
}
