/*
 * A view that fills a right triangle over its top-left half with one color, with corners at
 * top-left, top-right and bottom-left. A color of 0 draws nothing, and setColor requests a redraw.
 */
package com.dorreno.ipm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TriangleTag extends View {
    private int color;
    private Paint paint;
    private Path path;

    public TriangleTag(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        path = new Path();
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (color == 0)
            return;

        path.reset();
        // A 40 by 30 view gets corners (0,0), (40,0) and (0,30).
        path.moveTo(0, 0);
        path.lineTo(getMeasuredWidth(), 0);
        path.lineTo(0, getMeasuredHeight());
        path.close();

        paint.setColor(color);
        canvas.drawPath(path, paint);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }
}
