/*
 * Inflates view_search_result_info into this LinearLayout and exposes its type and info TextViews
 * as public fields; the info id comes from cn.smssdk.R.
 */
package com.dorreno.ipm.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.IPM.R;

public class SearchResultInfoView extends LinearLayout {
    public TextView typeView;
    public TextView infoView;

    public SearchResultInfoView(Context context) {
        super(context);
        inflate(context, R.layout.view_search_result_info, this);
        typeView = (TextView) findViewById(R.id.type);
        infoView = (TextView) findViewById(cn.smssdk.R.id.info);
    }
}
