/*
 * Lists people grouped by reminder period, with one pinned section per period that the DAO's
 * period-count query reports. The title bar's right button opens a menu whose only item opens
 * PeriodAdviseActivity. Tapping the title eight times opens the same menu with an extra reset-all
 * item. Confirming the reset clears every contact period through the DAO, broadcasts a group
 * refresh and reloads this list. The list also refreshes on every resume.
 */
package com.dorreno.ipm.activity.ipAnalyse;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.android.IPM.R;
import com.dorreno.commonui.base.TitleBar;
import com.dorreno.commonui.widget.BaseDialog;
import com.dorreno.commonui.widget.ChoiceDialog;
import com.dorreno.ipm.activity.PeriodAdviseActivity;
import com.dorreno.ipm.activity.base.PinnedListActivity;
import com.dorreno.ipm.adapter.PersonRankAdapter.PersonRankRow;
import com.dorreno.ipm.adapter.PersonRankAdapter.RankSectionRow;
import com.dorreno.ipm.dao.IpmDao;
import com.dorreno.ipm.model.Person;

import app.intent.DialogHelper;
import app.intent.IntentHelper;

import java.util.ArrayList;
import java.util.List;

/** 
 * 人们排行 -- 提醒周期
 */
public class IpPeriodRankActivity extends PinnedListActivity implements TitleBar.RightClickListener {

	@Override
	protected void loadListData() {
		IpmDao dao = IpmDao.getInstance();
		Object[] content = dao.getContactPeriodCounts();
		if (content == null) {
			// When the DAO returns null, nothing is rebuilt and the previous sections remain.
			return;
		}
		sections = new ArrayList<RankSectionRow>();
		sectionItems = new ArrayList<List<PersonRankRow>>();
		@SuppressWarnings("unchecked")
		List<Integer> periods = (List<Integer>) content[0];
		Resources r = getResources();
		for (int period : periods) {
			// The header uses the unit_day plural resource, with the period as both the quantity
			// and the format argument. Period 1 picks the singular form, and period 7 picks the
			// plural form formatted with 7.
			sections.add(new RankSectionRow(r.getQuantityString(R.plurals.unit_day, period, period)));
			// Each period needs its own DAO query for its people. Header i and row list i are
			// added in the same pass so they stay aligned.
			List<Person> ps = dao.findPersonsByContactPeriod(period);
			List<PersonRankRow> rows = new ArrayList<PersonRankRow>();
			for (Person p : ps) {
				rows.add(new PersonRankRow(p, ""));
			}
			sectionItems.add(rows);
		}
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.connection_rank, getString(R.string.remind_period));
	}
	@Override
	protected boolean shouldRefreshOnResume(boolean onRestart) {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The right button passes this activity as the listener, which leads to onRightClick.
		titleBar.setRightButton(R.drawable.more, this);
		titleBar.setOnTitleClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every title tap increments the counter. The eighth tap resets it to 0 and opens
				// the menu with the reset item, so the next reveal needs another eight taps.
				titleClickCount ++;
				if (titleClickCount >= 8) {
					titleClickCount = 0;
					showAdviseMenu(true);
				}
			}
		});
		setRefreshParts(new int[]{1, 0});
	}

	/**
	 * The counter is an instance field, so it lives only as long as this activity object and is
	 * never persisted.
	 */
	private int titleClickCount = 0;

	/**
	 * hasReset decides whether the reset item is present. Without it the menu has one entry, so
	 * only choice 0 can come back from that menu.
	 */
	private void showAdviseMenu(boolean hasReset) {
		ArrayList<Integer> texts = new ArrayList<Integer>();
		texts.add(R.string.view_advise);
		if (hasReset) {
			texts.add(R.string.reset_all);
		}
		DialogHelper.showSingleChoiceList(this, 0, texts, new ChoiceDialog.SingleChoiceListener() {
			@Override
			public void onChoice(int which) {
				switch (which) {
				// Choice indexes follow the order of texts: 0 is view-advise, and 1 exists only
				// when the reset item was added.
				case 0:
					IntentHelper.startClassActivity(IpPeriodRankActivity.this, PeriodAdviseActivity.class);
					break;
				case 1:
					DialogHelper.showOkDialog(IpPeriodRankActivity.this, R.string.reset_all, new BaseDialog.ButtonClickListener() {
						@Override
						public boolean onClick(View v) {
							// The reset runs only after the OK dialog's button is pressed. The
							// broadcast then lets other group views update, and onDataRefresh
							// reloads this list from the DAO.
							IpmDao.getInstance().resetContactPeriod();
							com.dorreno.ipm.reminder.DialogHelper.broadcastGroupRefresh();
							onDataRefresh();
							return true;
						}
					});
					break;
				}
			}
		});
	}

	@Override
	public void onRightClick() {
		showAdviseMenu(false);
	}
}
