package com.dorreno.commonui.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.android.IPM.R;

import java.util.ArrayList;

/**
 * An activity of tabs: a row of tabs over pages of fragments. Subclasses list the tabs in
 * createTabs.
 */
public abstract class BaseTabActivity extends BaseActivity {

    protected TitleIndicator tabHost;
    protected ViewPager viewPager;
    protected final ArrayList<TabInfo> tabInfos = new ArrayList<>();
    protected int currentTab;

    /**
     * Fills tabs and returns the index of the tab shown first.
     */
    protected abstract int createTabs(ArrayList<TabInfo> tabs);

    protected void onTabSelected(int index) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentTab = createTabs(tabInfos);
        tabHost = (TitleIndicator) findViewById(R.id.tab_indicator);
        viewPager = (ViewPager) findViewById(R.id.tab_pager);
        viewPager.setOffscreenPageLimit(tabInfos.size());
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabInfos.get(position).createFragment();
            }

            @Override
            public int getCount() {
                return tabInfos.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabHost.setScrollOffset((viewPager.getWidth() + viewPager.getPageMargin()) * position
                        + positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                markTab(currentTab, false);
                currentTab = position;
                tabHost.selectTab(position);
                onTabSelected(position);
                markTab(position, true);
            }
        });
        tabHost.setTabs(currentTab, tabInfos, viewPager);
        // The pager adds its fragments on its first layout; the tab shown then is marked after it.
        viewPager.post(() -> markTab(currentTab, true));
    }

    /**
     * A tab whose fragment has no view yet is skipped.
     */
    private void markTab(int index, boolean visible) {
        BaseFragment fragment = tabInfos.get(index).fragment;
        if (fragment != null && fragment.getView() != null) {
            if (visible) {
                fragment.markVisible();
            } else {
                fragment.markHidden();
            }
        }
    }

    public TabInfo getTabInfo(int index) {
        return index >= 0 && index < tabInfos.size() ? tabInfos.get(index) : null;
    }
}
