/*
 * Lists help topics from the help_title string array and opens HelpDetailActivity for a tapped
 * topic. initViews loads the titles, builds one HelpItem per title from index 1 on, and hands them
 * to HelpListAdapter; bindItem, given a preference row and a position, sets its label to
 * "position. title" and opens the matching detail page on click.
 */
package com.android.IPM.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.android.IPM.R;
import com.android.common.AppSettings;
import com.android.common.base.ui.BaseUiActivity;
import com.android.common.widget.CommonPreference;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseUiActivity {
    private String[] titles;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // Recorded after the views are built, so opening this screen counts as having seen help.
        AppSettings.getInstance().markHelpShown();
    }

    protected void initViews() {
        titleBar.setTitle(R.string.activity_title_help);
        titles = getResources().getStringArray(R.array.help_title);
        List<HelpItem> items = new ArrayList<HelpItem>();
        // Index 0 of help_title gets no item, so items carry positions 1 to titles.length - 1,
        // e.g. five titles give positions 1 to 4.
        for (int i = 1; i < titles.length; i++) {
            HelpItem item = new HelpItem(this);
            item.position = i;
            items.add(item);
        }
        final HelpListAdapter adapter = new HelpListAdapter(this, this);
        adapter.setItems(items);

        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
    }

    private void bindItem(CommonPreference indicatorPreference, final int position) {
        indicatorPreference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same position indexes help_title and help_detail on the detail screen.
                HelpDetailActivity.start(HelpActivity.this, position);
            }
        });
        indicatorPreference.setName2(position + ". " + titles[position]);
    }
}
