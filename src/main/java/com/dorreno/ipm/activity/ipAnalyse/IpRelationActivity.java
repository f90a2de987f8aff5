/*
 * Charts how people spread over ranges of relationship count, and links to IpRelationRankActivity.
 * Only the per-person counts in element 1 of the DAO result are used. They are bucketed into six
 * fixed ranges, and every range gets a label and a bar, including ranges with zero people. The
 * last range label, ">", is completed in onCreate with a persons string formatted with 30.
 */
package com.dorreno.ipm.activity.ipAnalyse;

import android.app.Activity;
import android.os.Bundle;

import com.android.IPM.R;
import com.dorreno.ipm.activity.base.BarPieChartActivity;
import com.dorreno.ipm.dao.IpmDao;

import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

//人脉关系数量
public class IpRelationActivity extends BarPieChartActivity {

	@Override
	protected String getSubtitle() {
		return getString(R.string.connection_distribution_network);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The ranges array comes from an instance field initializer, so it exists by this point.
		// Appending to it changes only this instance's copy, and the last label becomes ">"
		// followed by the persons text for 30.
		ranges[5] += getString(R.string.persons, 30);
	}

	@Override
	protected void loadChartData() {
		IpmDao dao = IpmDao.getInstance();
		Object[] content = dao.getRelationshipCounts();
		if (content == null) {
			return;
		}
		//relationCount是个List
		@SuppressWarnings("unchecked")
		List<Integer> relationCount = (List<Integer>)(content[1]);
		//计算每个区间的人脉数
		int []rangesCounts = new int[ranges.length];
		// Each count lands in at most one bucket, and a count of 0 or below matches none of them.
		// For example, counts [1,4,35,0] give rangesCounts [1,1,0,0,0,1].
		for(int count : relationCount){
			//1-2存在rangesCounts[0]里
			if(count>=1 && count<=2){rangesCounts[0]++;continue;}
			//3-5存在rangesCounts[1]里
			if(count>=3 && count<=5){rangesCounts[1]++;continue;}
			//6-10存在rangesCounts[2]里
			if(count>=6 && count<=10){rangesCounts[2]++;continue;}
			//11-20存在rangesCounts[3]里
			if(count>=11 && count<=20){rangesCounts[3]++;continue;}
			//21-30存在rangesCounts[4]里
			if(count>=21 && count<=30){rangesCounts[4]++;continue;}
			//>30存在rangesCounts[5]里
			if(count>30){rangesCounts[5]++;continue;}
		}
		
		List<BarEntry> entries = new ArrayList<BarEntry>();
		// Unlike the place charts, zero buckets are kept, so all six ranges always get a label and
		// a bar, at x indexes 0 to 5.
		int len = ranges.length;
		for(int i=0;i<len;i++){
			labels.add(ranges[i]);
			entries.add(new BarEntry(rangesCounts[i], i));
		}
		chartSeries.add(new ChartSeries(entries, getString(R.string.connection_count)));
	}

	/**
	 * These six labels must stay in the same order as the bucket indexes 0 to 5 used in
	 * loadChartData.
	 */
	private String[] ranges = {"1-2", "3-5", "6-10", "11-20", "21-30", ">"};
	
	@Override
	protected Class<? extends Activity> getRankActivityClass() {
		return IpRelationRankActivity.class;
	}

	@Override
	protected int getTitleRes() {
		return R.string.network_analyse;
	}
}
