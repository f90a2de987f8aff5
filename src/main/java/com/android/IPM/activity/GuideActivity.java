/*
 * Runs the first-launch guide: four full-screen images are paged through, with a row of dots
 * showing the current page and, on the last page, buttons to leave. onCreate builds one ImageView
 * per drawable, sets up the pager and dots, and wires both buttons to enterMain. Page changes
 * arrive through the OnPageChangeListener callbacks: onPageSelected moves the dot and swaps dots
 * for buttons on the last page, and onPageScrollStateChanged uses the settled flag to catch a
 * further swipe on the last page. Every exit goes through enterMain, which records that the guide
 * was shown, opens MainTabActivity and finishes this screen.
 */
package com.android.IPM.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.IPM.R;
import com.android.IPM.adapter.GuidePagerAdapter;
import com.android.IPM.util.NavigationHelper;
import com.android.common.AppSettings;
import com.android.common.base.ui.BaseUiActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseUiActivity implements ViewPager.OnPageChangeListener {
    /**
     * Each drawable becomes one page, so the number of entries here sets the page count and how
     * many dot views are read from the layout.
     */
    private int[] guideImages = {
        R.drawable.guide1,
        R.drawable.guide2,
        R.drawable.guide3,
        R.drawable.guide4,
    };

    private List<View> guideViews;

    private LinearLayout dotsLayout;

    private View buttonsLayout;
    private View enterButton;
    private View helpButton;

    private ViewPager viewPager;
    private GuidePagerAdapter pagerAdapter;

    private ImageView[] dotViews;

    /**
     * Index of the page whose dot is currently disabled; selectDot relies on it to re-enable the
     * old dot.
     */
    private int currentPage;
    /**
     * Origin code taken from the launching intent and forwarded unchanged to MainTabActivity;
     * stays -1 when the extra is absent.
     */
    private int fromSource;

    /**
     * False only while a drag has started and no SETTLING state has followed it yet.
     */
    private boolean settled;

    @Override
    protected boolean isActionBarShown() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            fromSource = intent.getIntExtra("extra.from", -1);
        }

        guideViews = new ArrayList<View>();

        for (int i = 0; i < guideImages.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(guideImages[i]);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            guideViews.add(imageView);
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new GuidePagerAdapter(guideViews);
        viewPager.a(pagerAdapter);
        viewPager.a(this);

        initDots();

        buttonsLayout = findViewById(R.id.btns);
        enterButton = findViewById(R.id.btn_enter);
        helpButton = findViewById(R.id.btn_help);

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterMain();
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterMain();
                NavigationHelper.launchActivity(GuideActivity.this, HelpActivity.class);
            }
        });
    }

    private void initDots() {
        dotsLayout = (LinearLayout) findViewById(R.id.bottom_dots);

        // The bottom_dots layout must hold at least as many child views as there are pages,
        // because the loop reads child i for each page and casts it to ImageView.
        dotViews = new ImageView[guideViews.size()];

        for (int i = 0; i < guideViews.size(); i++) {
            dotViews[i] = (ImageView) dotsLayout.getChildAt(i);
            dotViews[i].setEnabled(true);
            dotViews[i].setTag(i);
        }

        currentPage = 0;
        // A disabled dot marks the current page, so page 0 starts disabled and every other dot
        // enabled.
        dotViews[currentPage].setEnabled(false);
    }

    private void selectDot(int position) {
        // Out-of-range positions and reselecting the current page leave the dots unchanged, so
        // exactly one dot stays disabled.
        if (position < 0 || position > guideViews.size() - 1 || currentPage == position) {
            return;
        }

        dotViews[position].setEnabled(false);
        dotViews[currentPage].setEnabled(true);

        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING: {
                // A new drag clears the flag so that IDLE can tell whether the drag was released
                // into a page change.
                settled = false;
            }
            break;

            case ViewPager.SCROLL_STATE_SETTLING: {
                // SETTLING follows a drag whose release animates the pager, so IDLE after it does
                // not count as a swipe past the end.
                settled = true;
            }
            break;

            case ViewPager.SCROLL_STATE_IDLE: {
                //当前是最后一页，继续滑动，则进入主界面
                if (viewPager.getCurrentItem() == viewPager.b().b() - 1 && !settled) {
                    // Runs only when the pager is idle on the last page after a DRAGGING state
                    // with no SETTLING in between.
                    enterMain();
                }
                settled = true;
            }
            break;

            default:
                break;
        }
    }

    final void enterMain() {
        // The guide is marked as shown before the main screen starts, so the flag is recorded on
        // every exit path.
        AppSettings.getInstance().markGuideShown();

        Intent intent = new Intent(GuideActivity.this, MainTabActivity.class);
        intent.putExtra("extra.from", fromSource);
        NavigationHelper.launch(GuideActivity.this, intent);
        // Finishing removes the guide, so going back from the main screen does not return here.
        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        selectDot(position);

        // With four pages, position 3 hides the dots and shows the enter and help buttons;
        // positions 0 to 2 do the reverse.
        if (position == guideViews.size() - 1) {
            dotsLayout.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.VISIBLE);
        } else {
            dotsLayout.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.GONE);
        }
    }
}
