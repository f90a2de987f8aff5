package com.dorreno.commonui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A drop-down menu of items with icons under an anchor view; a tap on an item closes the menu and
 * reports its position.
 */
public class ActionMenu extends PopupWindow {

    private final Context context;
    private final LinearLayout itemsLayout;
    private ChoiceDialog.SingleChoiceListener listener;

    public ActionMenu(Context context) {
        super(context);
        this.context = context;
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        itemsLayout.setBackgroundColor(0xFF424242);
        setContentView(itemsLayout);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * @param iconResIds one per text, or null for none
     */
    public void setItems(int[] textResIds, int[] iconResIds) {
        itemsLayout.removeAllViews();
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < textResIds.length; i++) {
            final int position = i;
            TextView item = new TextView(context);
            item.setText(textResIds[i]);
            item.setTextColor(0xFFFFFFFF);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(padding, padding, padding, padding);
            item.setCompoundDrawablePadding(padding);
            if (iconResIds != null && i < iconResIds.length) {
                item.setCompoundDrawablesWithIntrinsicBounds(iconResIds[i], 0, 0, 0);
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onChoice(position);
                    }
                }
            });
            itemsLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnSelectListener(ChoiceDialog.SingleChoiceListener listener) {
        this.listener = listener;
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
