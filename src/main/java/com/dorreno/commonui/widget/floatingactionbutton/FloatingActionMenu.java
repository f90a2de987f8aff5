package com.dorreno.commonui.widget.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu button with the FloatingActionButtons of the layout above it: the buttons and their
 * labels show while the menu is open. Tapping the menu button toggles it unless another click
 * listener is set.
 */
public class FloatingActionMenu extends LinearLayout {

    private final FloatingActionButton menuButton;
    private final List<FloatingActionButton> buttons = new ArrayList<>();
    private final List<TextView> labels = new ArrayList<>();
    private boolean opened;
    private boolean closedOnTouchOutside;

    public FloatingActionMenu(Context context) {
        this(context, null);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
        menuButton = new FloatingActionButton(context);
        menuButton.setImageResource(android.R.drawable.ic_input_add);
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(true);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> children = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            children.add(getChildAt(i));
        }
        removeAllViews();
        for (View child : children) {
            if (child instanceof FloatingActionButton) {
                FloatingActionButton button = (FloatingActionButton) child;
                LinearLayout row = new LinearLayout(getContext());
                row.setGravity(Gravity.CENTER_VERTICAL);
                TextView label = new TextView(getContext());
                label.setText(button.getLabelText());
                label.setBackgroundColor(0xCC333333);
                label.setTextColor(0xFFFFFFFF);
                row.addView(label);
                row.addView(button);
                row.setVisibility(GONE);
                button.setMenu(this);
                buttons.add(button);
                labels.add(label);
                addView(row);
            } else {
                addView(child);
            }
        }
        addView(menuButton);
    }

    void onLabelChanged(FloatingActionButton button) {
        int index = buttons.indexOf(button);
        if (index >= 0) {
            labels.get(index).setText(button.getLabelText());
        }
    }

    public FloatingActionButton getMenuButton() {
        return menuButton;
    }

    public void setOnMenuButtonClickListener(OnClickListener listener) {
        menuButton.setOnClickListener(listener);
    }

    public void setClosedOnTouchOutside(boolean close) {
        closedOnTouchOutside = close;
    }

    public void toggle(boolean animate) {
        setOpened(!opened);
    }

    public void close(boolean animate) {
        setOpened(false);
    }

    private void setOpened(boolean open) {
        opened = open;
        for (FloatingActionButton button : buttons) {
            ((View) button.getParent()).setVisibility(open ? VISIBLE : GONE);
        }
    }

    public void hideMenuButton(boolean animate) {
        close(animate);
        menuButton.setVisibility(GONE);
    }

    public void showMenuButton(boolean animate) {
        menuButton.setVisibility(VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the menu itself is outside its buttons.
        if (opened && closedOnTouchOutside && event.getAction() == MotionEvent.ACTION_DOWN) {
            close(true);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
