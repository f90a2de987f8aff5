/*
 * Guide screen that shows one image page per resource from getImageResIds in a ViewPager, with a
 * row of indicator images marking the current page. Selecting a page moves the disabled indicator
 * to that position. Returning to idle on the last page without a settle phase, or pressing Back,
 * leads to goToNextActivity. That method records the guide as shown through UpdatePreferences,
 * opens getNextActivityClass with the incoming extra.from value and finishes.
 */
package com.dorreno.commonui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.util.UpdatePreferences;
import f.d.res.ViewIds;
import app.intent.IntentHelper;

import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航页面
 */

public abstract class GuideActivity extends BaseActivity implements OnPageChangeListener {

    private ViewPager viewPager;
    protected List<View> pages;
    protected LinearLayout indicatorLayout;
    private ImageView[] indicators;

    private boolean hasScrolledEnd;
    private int currentIndex;

    private int fromType;

    /**
     * The indicator layout must already hold at least one ImageView child per page; an enabled
     * indicator is inactive, and the current page's indicator is disabled.
     */
    private void initIndicators() {
        indicatorLayout = (LinearLayout) findViewById(ViewIds.indicator_layout);
        indicators = new ImageView[pages.size()];
        for (int i = 0; i < pages.size(); i++) {
            indicators[i] = (ImageView) indicatorLayout.getChildAt(i);
            indicators[i].setEnabled(true);
            indicators[i].setTag(i);
        }
        currentIndex = 0;
        indicators[currentIndex].setEnabled(false);
    }

    private void updateIndicator(int position) {
        // Ignores out-of-range positions and repeats. Example: with currentIndex 0, position 2
        // disables indicator 2, re-enables indicator 0 and sets currentIndex to 2.
        if (position < 0 || position > pages.size() - 1 || currentIndex == position) {
            return;
        }
        indicators[position].setEnabled(false);
        indicators[currentIndex].setEnabled(true);
        currentIndex = position;
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, then the guide still advances, so Back skips the remaining
        // pages.
        super.onBackPressed();
        goToNextActivity();
    }

    @Override
    protected boolean shouldShowBackButton() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            fromType = intent.getIntExtra("extra.from", -1);
        }
        int[] resIds = getImageResIds();
        pages = new ArrayList<>();
        for (int resId : resIds) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(resId);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            pages.add(imageView);
        }
        this.viewPager = (ViewPager) this.findViewById(ViewIds.view_pager);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(pages);
        this.viewPager.setAdapter(viewPagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        this.initIndicators();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateIndicator(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        switch (state) {
            case 0: // idle
                // Dragging sets hasScrolledEnd false; if a drag on the last page ends without
                // settling, as when pulling past the end, idle arrives with it still false and the
                // guide advances. Idle then falls through to set hasScrolledEnd, so a later idle
                // without a new drag does not advance again.
                if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1 && !hasScrolledEnd) {
                    goToNextActivity();
                }
            case 2: // settling
                hasScrolledEnd = true;
                break;
            case 1: // dragging
                hasScrolledEnd = false;
                break;
        }
    }

    protected void goToNextActivity() {
        // Records the guide through UpdatePreferences, the same store DelayedJumpActivity queries
        // with hasShownPublicize.
        new UpdatePreferences(this).markPublicized();
        Intent intent = new Intent(this, getNextActivityClass());
        intent.putExtra("extra.from", fromType);
        IntentHelper.startIntentSafely(this, intent);
        finish();
    }

    protected abstract Class<? extends Activity> getNextActivityClass();

    protected abstract int[] getImageResIds();

}
