/*
 * Base list screen showing ranked persons in pinned sections. onDataRefresh shows the loading
 * dialog and runs the subclass's loadListData on a background executor, and that method must fill
 * sections and sectionItems. Message 0 then hands both lists to the PersonRankAdapter created in
 * setupList and dismisses the dialog.
 */
package com.dorreno.ipm.activity.base;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.android.IPM.R;
import com.dorreno.commonui.widget.PinnedSectionListView;
import com.dorreno.commonui.widget.ListEmptyHelper;
import com.dorreno.commonui.widget.quickscroll.QuickScroll;
import com.dorreno.ipm.adapter.PersonRankAdapter;

import app.task.AppExecutors;

import java.util.List;

public abstract class PinnedListActivity extends DataRefreshActivity {
	protected List<PersonRankAdapter.RankSectionRow> sections;
	/**
	 * Passed together with sections to the adapter on each refresh.
	 */
	protected List<List<PersonRankAdapter.PersonRankRow>> sectionItems;
	private PersonRankAdapter adapter;
	
	private void setupList() {
		titleBar.setTitle(getTitleText());
		
		PinnedSectionListView listView = findViewById(R.id.list);
		ListEmptyHelper emptyView = new ListEmptyHelper(this, listView);
		emptyView.setEmptyText(R.string.list_empty_text_nodata);
		
		adapter = new PersonRankAdapter(this, listView);
		listView.setAdapter(adapter);
		if (isQuickScrollEnabled()) {
			// setScrollBarSize exists only from API 16, so older versions keep the default scroll
			// bar beside the quick scroll.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
				listView.setScrollBarSize(0);

			QuickScroll quickScroll = findViewById(R.id.quickscroll);
			quickScroll.setVisibility(View.VISIBLE);
			quickScroll.init(listView, adapter, 0, 2);
		}
	}
	
	protected boolean isQuickScrollEnabled() {
		return true;
	}
	
	protected String getTitleText() {
		return "";
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_list_pinned_section;
	}
	
	protected abstract void loadListData(); //override this method to load data

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		case 0:
			// Reads the lists that loadListData filled, since that call finished before this
			// message was sent.
			adapter.setData(sections, sectionItems);
			
			dismissLoading();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupList();
	}

	@Override
	protected void onDataRefresh() {
		showDialogWithOptions(true, null);
		AppExecutors.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				loadListData();
				handler.obtainMessage(0).sendToTarget();
			}
		}, this);
	}
}
