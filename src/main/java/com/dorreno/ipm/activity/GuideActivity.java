/*
 * Shows a four-image intro pager; on its last page, the page indicator gives way to a button bar
 * whose two buttons both go on to MainTabActivity, the help button also opening the help dialog.
 */
package com.dorreno.ipm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.android.IPM.R;
import com.dorreno.ipm.reminder.DialogHelper;

public class GuideActivity extends com.dorreno.commonui.base.GuideActivity implements androidx.viewpager.widget.ViewPager.OnPageChangeListener {

    private View buttonBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buttonBar = findViewById(R.id.btns);
        View btn1 = findViewById(R.id.btn_enter);
        View btn2 = findViewById(R.id.btn_help);
        btn1.setOnClickListener(v -> GuideActivity.this.onEnterClick(v));
        btn2.setOnClickListener(v -> GuideActivity.this.onHelpClick(v));
    }

    private void onEnterClick(View v) {
        goToNextActivity();
    }

    private void onHelpClick(View v) {
        goToNextActivity();
        // The help dialog is shown after goToNextActivity() has been called, with this activity as
        // its context.
        DialogHelper.showHelp(GuideActivity.this);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Only the page at position pages.size() - 1 shows the buttons; every other page shows the
        // indicator instead.
        if (position == pages.size() - 1) {
            indicatorLayout.setVisibility(View.GONE);
            buttonBar.setVisibility(View.VISIBLE);
        } else {
            indicatorLayout.setVisibility(View.VISIBLE);
            buttonBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected int[] getImageResIds() {
        return new int[] {R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4 };
    }

    @Override
    protected Class<? extends Activity> getNextActivityClass() {
        return MainTabActivity.class;
    }
}
