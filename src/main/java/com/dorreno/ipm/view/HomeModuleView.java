/*
 * A vertical, centered tile for one home menu entry. The constructor calls setup, which inflates
 * the home_module layout into this view, fills its title and icon from the MenuItem and, when the
 * item has a key, makes a tap route to that key through DeepLinkRouter. setWidth lets a parent fix
 * the tile width.
 */
package com.dorreno.ipm.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.android.IPM.R;
import com.dorreno.ipm.reminder.DeepLinkRouter;
import com.dorreno.ipm.reminder.HomeMenu;

import app.util.ScreenMetrics;

public class HomeModuleView extends LinearLayout {
    private HomeMenu.MenuItem info;
    private Activity act;

    public HomeModuleView(Activity act, HomeMenu.MenuItem info) {
        super(act);
        setup(act, info);
    }

    public void setup(Activity act, HomeMenu.MenuItem info) {
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER);
        // 5 dp converted to pixels pads the top and bottom only.
        int pad = ScreenMetrics.dpToPx(5.0F);
        setPadding(0, pad, 0, pad);
        LinearLayout.inflate(act, R.layout.home_module, this);
        TextView titleView = (TextView) findViewById(cn.smssdk.R.id.title);
        ImageView iconView = (ImageView) findViewById(cn.smssdk.R.id.icon);
        this.info = info;
        this.act = act;

        if (info != null) {
            if (!TextUtils.isEmpty(info.title))
                titleView.setText(info.title);
            if (info.iconRes != 0)
                iconView.setImageResource(info.iconRes);
            // Tints the drawable currently in the icon, which is the one just set from iconRes, or
            // the layout's own when iconRes is 0.
            if (info.colorRes != 0)
                DrawableCompat.setTint(iconView.getDrawable(), act.getResources().getColor(info.colorRes));
            // The listener is set only for a non-null item with a non-empty key, so taps reach
            // onItemClick only when both are present.
            if (!TextUtils.isEmpty(info.key))
                setOnClickListener(this::onItemClick);
        }
    }

    public void onItemClick(View view) {
        DeepLinkRouter.navigate(act, info.key, null);
    }

    public void setWidth(int width) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Before the view is attached to a parent there are no layout params, so new ones take the
        // width and wrap the height.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            lp.width = width;
        }

        setLayoutParams(lp);
    }
}
