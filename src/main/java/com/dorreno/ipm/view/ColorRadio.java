/*
 * A radio button with its check mark removed that fills itself, minus an inset on each side, with
 * a solid color read from XML attributes. The constructor reads the color and inset, and onDraw
 * paints the rectangle over whatever the button itself drew; a color of 0 skips the fill.
 */
package com.dorreno.ipm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.dorreno.ipm.ResourceIds;

public class ColorRadio extends AppCompatRadioButton {
    private int color, inset;
    private Paint paint;
    private Path path;

    public ColorRadio(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 of the returned array is read as a color and index 1 as a pixel size, both
        // defaulting to 0.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.primaryIds);
        color = a.getColor(0, 0);
        inset = a.getDimensionPixelSize(1, 0);
        a.recycle();
        initView();
    }

    private void initView() {
        setButtonDrawable(null);
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(false);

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
        // With width 100, height 60 and inset 8, the rectangle runs from (8,8) to (92,52).
        path.moveTo(inset, inset);
        path.lineTo(getMeasuredWidth() - inset, inset);
        path.lineTo(getMeasuredWidth() - inset, getMeasuredHeight() - inset);
        path.lineTo(inset, getMeasuredHeight() - inset);
        path.close();

        paint.setColor(color);
        canvas.drawPath(path, paint);
    }

    public void setColor(int color) {
        this.color = color;
    }
}
