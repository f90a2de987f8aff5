/*
 * A linear layout that inflates the tool bar layout with an icon, a title, a subtitle and a
 * container for TabItem action views. Items are created from text or a string resource, or passed
 * in, and each one added is stretched to the container's height. The int setters treat 0 as absent
 * and the CharSequence setters treat null as absent, hiding the view in either case.
 */
package com.dorreno.commonui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import f.d.res.LayoutIds;
import f.d.res.ViewIds;

import java.util.ArrayList;

public class ToolBar extends LinearLayout {

    private LinearLayout actionContainer;
    private ImageView iconView;
    private TextView subTitleView;
    private TextView titleView;
    private Context context;

    public ToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initView();

    }
    private void initView() {
        LayoutInflater.from(context).inflate(LayoutIds.tool_bar, this, true);
        titleView = (TextView) findViewById(ViewIds.title);
        iconView = (ImageView) findViewById(ViewIds.icon);
        subTitleView = (TextView) findViewById(ViewIds.sub_title);
        actionContainer = (LinearLayout) findViewById(ViewIds.item_container);
    }

    public void addItemView(TabItem item){
        // The container gives the item its layout params during addView, so the height can be
        // forced to MATCH_PARENT only after this call.
        actionContainer.addView(item);
        ViewGroup.LayoutParams params = item.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public void addItems(ArrayList<TabItem> items){
        // A null list is ignored; an empty one adds nothing.
        if (items == null)
            return;
        for (TabItem item : items) {
            addItemView(item);
        }
    }

    public TabItem addItemByResId(int titleResId, int icon){
        // titleResId must be a valid string resource, because getString resolves it before the
        // item is built.
        return addItem(context.getString(titleResId), icon);
    }

    public TabItem addItem(CharSequence title, int icon){
        TabItem customItem = new TabItem(context, title, icon);
        this.addItemView(customItem);
        return customItem;
    }

    public void clearItems() {
        actionContainer.removeAllViews();
    }

    public void setIcon(int drawableRes) {
        iconView.setImageResource(drawableRes);
        iconView.setVisibility(drawableRes == 0 ? View.GONE : View.VISIBLE);
    }

    public void setSubTitle(int string) {
        // For an id of 0 the old text is kept but hidden; any other id sets the text and shows the
        // view.
        if (string != 0)
            subTitleView.setText(string);
        subTitleView.setVisibility(string == 0 ? View.GONE : View.VISIBLE);
    }

    public void setSubTitle(CharSequence string) {
        // A null title is still passed to setText before the view is hidden; an empty string stays
        // visible.
        subTitleView.setText(string);
        subTitleView.setVisibility(string == null ? View.GONE : View.VISIBLE);
    }

    public void setTitle(int string) {
        if (string != 0)
            titleView.setText(string);
        titleView.setVisibility(string == 0 ? View.GONE : View.VISIBLE);
    }

    public void setTitle(CharSequence string) {
        titleView.setText(string);
        titleView.setVisibility(string == null ? View.GONE : View.VISIBLE);
    }

    public void setTitleColor(int color) {
        // Setting a color also shows the title, even if an earlier setTitle(0) or setTitle(null)
        // had hidden it.
        titleView.setTextColor(color);
        titleView.setVisibility(View.VISIBLE);
    }
}
