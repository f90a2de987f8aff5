/*
 * A row showing a title and a value: it inflates view_person_details into itself, fills both texts
 * from XML attributes, and setTitle and setValue replace them later.
 */
package com.dorreno.ipm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.IPM.R;
import com.dorreno.ipm.ResourceIds;

public class PersonDetailView extends LinearLayout {
    private TextView titleView, valueView;

    public PersonDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout.inflate(context, R.layout.view_person_details, this);
        titleView = (TextView) findViewById(cn.smssdk.R.id.title);
        valueView = (TextView) findViewById(R.id.value);

        // Index 0 is the title and index 1 the value; a missing attribute gives null, which shows
        // as empty text.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.secondaryIds);
        String title = a.getString(0);
        String value = a.getString(1);
        a.recycle();

        titleView.setText(title);
        valueView.setText(value);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setValue(String value) {
        valueView.setText(value);
    }
}
