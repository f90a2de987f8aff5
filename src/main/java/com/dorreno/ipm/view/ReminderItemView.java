/*
 * A reminder row that inflates reminder_item into itself, takes its icon and title from XML
 * attributes, and forwards taps on the summary and on the add, search and alert buttons to a
 * ReminderListener. Taps are ignored until setListener supplies one. bind fills the count, star
 * level and summary, and the child views are public so callers can adjust them directly.
 */
package com.dorreno.ipm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.ipm.ResourceIds;

public class ReminderItemView extends RelativeLayout {
    private ReminderListener listener;
    public View layoutNum;
    public TextView numText, summaryText;
    public RatingBar levelBar;
    public ImageButton addButton, searchButton, alertButton;

    public ReminderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RelativeLayout.inflate(context, R.layout.reminder_item, this);
        layoutNum = findViewById(R.id.layout_num);
        numText = (TextView) findViewById(R.id.num);
        levelBar = (RatingBar) findViewById(R.id.level);
        summaryText = (TextView) findViewById(R.id.summary);
        addButton = (ImageButton) findViewById(cn.smssdk.R.id.add);
        searchButton = (ImageButton) findViewById(R.id.search);
        alertButton = (ImageButton) findViewById(R.id.alert);

        TextView titleView = (TextView) findViewById(cn.smssdk.R.id.title);
        ImageView iconView = (ImageView) findViewById(cn.smssdk.R.id.icon);
        // Index 0 is read as the icon drawable and index 1 as the title; when either is absent,
        // the layout's own stays.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.tertiaryIds);
        String title = a.getString(1);
        Drawable icon = a.getDrawable(0);
        a.recycle();
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);
        if (icon != null)
            iconView.setImageDrawable(icon);

        summaryText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (listener != null)
                    listener.onSummaryClick();
            }
        });
        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (listener != null)
                    listener.onAddClick();
            }
        });
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (listener != null)
                    listener.onSearchClick();
            }
        });
        alertButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (listener != null) {
                    // The listener acts first and is then asked for the new state, so the icon
                    // shows alert when on and alertno when off.
                    listener.onAlertClick();
                    alertButton.setImageResource(listener.isAlertOn()?R.drawable.alert:R.drawable.alertno);
                }
            }
        });
    }

    /**
     * The count block shows only for num above 0, and the stars only when level is also above 0,
     * with their number set to level; e.g. bind(3, 2, "x") shows 3 with two stars. A hidden count
     * and hidden stars use INVISIBLE, so their space stays, while an empty or null summary uses
     * GONE and frees its space.
     */
    public void bind(int num, int level, String summary) {
        if (num > 0) {
            layoutNum.setVisibility(VISIBLE);
            numText.setText(String.valueOf(num));
            if (level > 0) {
                levelBar.setNumStars(level);
                levelBar.setVisibility(VISIBLE);
            } else {
                levelBar.setVisibility(INVISIBLE);
            }
        } else {
            layoutNum.setVisibility(INVISIBLE);
            levelBar.setVisibility(INVISIBLE);
        }

        if (!TextUtils.isEmpty(summary)) {
            summaryText.setText(summary);
            summaryText.setVisibility(VISIBLE);
        } else {
            summaryText.setVisibility(GONE);
        }
    }

    public void setListener(ReminderListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the row's taps; isAlertOn is read right after onAlertClick to pick the alert
     * icon.
     */
    public interface ReminderListener {
        public void onSummaryClick();

        public void onAddClick();

        public void onSearchClick();

        public void onAlertClick();

        public boolean isAlertOn();
    }
}
