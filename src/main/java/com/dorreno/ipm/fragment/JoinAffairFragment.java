/*
 * Specializes OrderListFragment for managing joined affairs: it builds the title from two string
 * resources, asks for order classes, reports list type 1, and after the base view setup sets
 * showOutDate to 0 and an affair-specific empty-list text.
 */
package com.dorreno.ipm.fragment;

import android.os.Bundle;
import android.view.View;

import com.android.IPM.R;

public class JoinAffairFragment extends OrderListFragment {

    @Override
    protected String getTitleText() {
        return getString(R.string.manage_join, getString(R.string.affair));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showOutDate = 0;
        listHelper.setEmptyText(R.string.list_empty_text_no_affair);
    }

    @Override
    protected boolean shouldLoadOrderClass() {
        return true;
    }

    @Override
    protected int getListType() {
        return 1;
    }
}
