/*
 * Sets up the shared order-list screen for memorial days with its own empty-list text and a title
 * built from the manage-join format, turns off order-class loading, and reports list type 2.
 */
package com.dorreno.ipm.fragment;

import android.os.Bundle;
import android.view.View;

import com.android.IPM.R;

public class MemorialListFragment extends OrderListFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listHelper.setEmptyText(R.string.list_empty_text_no_memorialday);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.manage_join, getString(R.string.memorialday));
    }

    @Override
    protected boolean shouldLoadOrderClass() {
        return false;
    }

    @Override
    protected int getListType() {
        return 2;
    }
}
