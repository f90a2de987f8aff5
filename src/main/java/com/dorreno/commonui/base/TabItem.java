/*
 * A horizontal item view that inflates the tool bar item layout into itself and shows an icon and
 * a title, hiding each one that is not given; ToolBar creates these and adds them to its action
 * container.
 */
package com.dorreno.commonui.base;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import f.d.res.LayoutIds;
import f.d.res.ViewIds;

public class TabItem extends LinearLayout {

    private ImageView iconView;
    private TextView titleView;

    public TabItem(Context context, CharSequence title, int icon) {
        super(context);
        this.init(title, icon);
    }


    public void init(CharSequence title, int icon) {
        inflate(getContext(), LayoutIds.tool_bar_item, this);
        titleView = (TextView) findViewById(ViewIds.title);
        iconView = (ImageView) findViewById(ViewIds.icon);

        setTitle(title);
        setIcon(icon);
    }

    /**
     * An id of 0 hides the icon with GONE, so it takes no space and the title can use the full
     * width.
     */
    public void setIcon(int iconId) {
        if (iconId != 0) {
            iconView.setImageResource(iconId);
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }

    }

    /**
     * Only null hides the title; an empty string still leaves the view visible with no text.
     */
    public void setTitle(CharSequence title) {
        if(title != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }
}
