/*
 * Shows one help entry: its title and detail text are read at the same index from the help_title
 * and help_detail string arrays. The static start method is how other screens open it, passing the
 * index as the "extra.id" extra that initViews reads back.
 */
package com.android.IPM.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.android.IPM.R;
import com.android.IPM.util.NavigationHelper;
import com.android.common.base.ui.BaseUiActivity;

public class HelpDetailActivity extends BaseUiActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    protected void initViews() {
        titleBar.setTitle(R.string.activity_title_help_detail);

        TextView title_tv = (TextView) findViewById(R.id.tv_title);
        TextView detail_tv = (TextView) findViewById(R.id.tv_detail);
        Intent intent = getIntent();
        // A missing extra yields 0, the first entry in both arrays; the id must be within the
        // bounds of both arrays.
        int id = intent.getIntExtra("extra.id", 0);
        title_tv.setText(getResources().getStringArray(R.array.help_title)[id]);
        detail_tv.setText(getResources().getStringArray(R.array.help_detail)[id]);
    }

    /**
     * 帮助明细页面
     */
    public static void start(Context context, int id){
        // The key "extra.id" written here must match the one read in initViews.
        Intent intent = new Intent();
        intent.setClass(context, HelpDetailActivity.class);
        intent.putExtra("extra.id", id);
        NavigationHelper.launch(context, intent);
    }
}
