package com.dorreno.commonui.widget.floatingactionbutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * A round action button; inside a FloatingActionMenu its label shows beside it while the menu is
 * open.
 */
public class FloatingActionButton extends ImageButton {

    private String labelText;
    private FloatingActionMenu menu;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(0xFF2196F3);
        setBackground(round);
        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        setMinimumWidth(size);
        setMinimumHeight(size);
    }

    public void setLabelText(String text) {
        labelText = text;
        setContentDescription(text);
        if (menu != null) {
            menu.onLabelChanged(this);
        }
    }

    public String getLabelText() {
        return labelText;
    }

    void setMenu(FloatingActionMenu menu) {
        this.menu = menu;
    }
}
