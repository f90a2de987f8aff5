/*
 * Configures the shared order search screen for memorial days: a title built from the search and
 * memorial day strings, a fixed hint, and list type 2.
 */
package com.dorreno.ipm.fragment;

import com.android.IPM.R;

public class MemorialdaySearchFragment extends OrderSearchFragment {
    @Override
    protected String getTitleText() {
        return getString(R.string.search_join, getString(R.string.memorialday));
    }

    @Override
    protected String getHintText() {
        return "memorialday";
    }

    @Override
    protected int getListType() {
        return 2;
    }
}
