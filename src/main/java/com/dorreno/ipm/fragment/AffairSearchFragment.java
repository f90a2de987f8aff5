/*
 * Configures OrderSearchFragment for affairs: a title built from the search and affair strings,
 * the hint text "affair", and list type 1.
 */
package com.dorreno.ipm.fragment;

import com.android.IPM.R;

public class AffairSearchFragment extends OrderSearchFragment {
    @Override
    protected String getTitleText() {
        return getString(R.string.search_join, getString(R.string.affair));
    }

    @Override
    protected String getHintText() {
        return "affair";
    }

    @Override
    protected int getListType() {
        return 1;
    }
}
