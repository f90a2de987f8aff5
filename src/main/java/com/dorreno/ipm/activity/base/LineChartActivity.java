/*
 * Base screen for line charts: a subclass fills labels and dataSets in loadChartData, and
 * buildChartData runs it on a background executor after onDataRefresh shows the loading dialog.
 * The built LineData is stored in chartData. Message 0 then reaches handleMessage, which dismisses
 * the dialog and calls configureChart to style the chart and give it that data. buildChartData
 * clears both lists first, so every refresh starts loadChartData from empty lists.
 */
package com.dorreno.ipm.activity.base;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.IPM.R;
import com.github.mikephil.charting.charts.LineChart;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;

import app.task.AppExecutors;

import java.util.ArrayList;
import java.util.List;

public abstract class LineChartActivity extends DataRefreshActivity {
	/**
	 * X-axis labels shared by all lines; if this is still empty after loadChartData, no chart data
	 * is built.
	 */
	protected List<String>		labels		= new ArrayList<String>();
	/**
	 * Series added by loadChartData; null series and series with no points are skipped when
	 * building.
	 */
	protected List<ChartDataSet>  dataSets	= new ArrayList<ChartDataSet>();
	private LineChart			chart;
	
	private LineData	chartData;
	
	private void initViews() {
		titleBar.setTitle(getTitleText());
		
		chart = findViewById(R.id.chart_bar);
		TextView tvChartName = findViewById(R.id.chartName);
		if (!TextUtils.isEmpty(getChartName())) {
			tvChartName.setText(getChartName());
			tvChartName.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns null when there are no labels or no series with at least one point; for example, two
	 * series whose entry lists are both empty give null, and configureChart then sets null as the
	 * chart data.
	 */
	private LineData buildChartData() {
		labels.clear();
		dataSets.clear();
		
		loadChartData();
		if (labels != null && labels.size() > 0) {
			if (dataSets != null && dataSets.size() > 0) {
				ArrayList<LineDataSet> dataSetList = new ArrayList<LineDataSet>();
				
				for (ChartDataSet dataSet : dataSets) {
					if (dataSet == null)
						continue;
					List<Entry> entries = dataSet.entries;
					if (entries != null && entries.size() > 0) {
						LineDataSet set = new LineDataSet(entries, dataSet.label);
						set.setValueTextSize(10f);
						set.setValueTextColor(dataSet.textColor);
						// Point labels drop the fraction with an int cast: 3.9 shows as 3 and -2.5
						// as -2.
						set.setValueFormatter(new ValueFormatter() {
							@Override
							public String getFormattedValue(float value) {
								return String.valueOf((int) value);
							}
						});
						set.setLineWidth(1.75f);
						set.setCircleSize(3f);
						set.setColor(dataSet.lineColor);
						set.setCircleColor(dataSet.circleColor);
						set.setHighLightColor(dataSet.fillColor);
						
						dataSetList.add(set);
					}
				}
				
				if (dataSetList.size() <= 0)
					return null;
				return new LineData(labels, dataSetList);
			}
		}
		return null;
	}
	
	private void configureChart() {
		chart.setDrawBorders(false);
		chart.setDescription("");
		chart.setDescriptionColor(getResources().getColor(R.color.main_fg));
		chart.setDescriptionTextSize(10f);
		chart.setNoDataTextDescription(getString(R.string.no_chart_data));
		
		YAxis axisRight = chart.getAxisRight();
		axisRight.setEnabled(false);
		
		YAxis axisLeft = chart.getAxisLeft();
		axisLeft.setDrawGridLines(false);
		// Left-axis labels are truncated the same way as point labels.
		axisLeft.setValueFormatter(new ValueFormatter() {
			@Override
			public String getFormattedValue(float value) {
				return String.valueOf((int) value);
			}
		});
		
		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setAvoidFirstLastClipping(true);
		
		chart.setDrawGridBackground(false);
		chart.setGridBackgroundColor(1895825407);
		
		chart.setTouchEnabled(true);
		chart.setDragEnabled(true);
		chart.setScaleEnabled(true);
		
		chart.setPinchZoom(false);
		
		chart.setBackgroundColor(Color.WHITE);
		
		// chartData must already hold the result of buildChartData; onDataRefresh assigns it
		// before sending the message that leads here.
		chart.setData(chartData);
		
		Legend legend = chart.getLegend();
		legend.setForm(Legend.LegendForm.CIRCLE);
		legend.setFormSize(6f);
		legend.setTextColor(getResources().getColor(R.color.main_fg));
		
		// configureChart runs after each load, so this one-second animation replays on every
		// refresh.
		chart.animateY(1000);
	}
	
	protected String getTitleText() {
		return "";
	}
	
	protected String getChartName() {
		return "";
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_line_chart;
	}

	protected abstract void loadChartData();

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				dismissLoading();
				
				configureChart();
				
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initViews();
	}

	@Override
	protected void onDataRefresh() {
		showDialogWithOptions(true, null);
		
		AppExecutors.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// The assignment comes before the message is sent, so handleMessage sees the new
				// data.
				chartData = buildChartData();
				handler.obtainMessage(0).sendToTarget();
			}
		}, this);
	}
	
	/**
	 * It is an inner, non-static class so its constructor can read the activity's resources; all
	 * four colors default to main_fg, and a subclass may change the public fields after
	 * construction.
	 */
	public class ChartDataSet {
		public List<Entry> entries;
		public String label;
		public int lineColor;
		public int circleColor;
		public int fillColor;
		public int textColor;
		public ChartDataSet(List<Entry> entries, String label) {
			this.entries = entries;
			this.label = label;
			
			lineColor = getResources().getColor(R.color.main_fg);
			circleColor = lineColor;
			fillColor = lineColor;
			textColor = lineColor;
		}
	}
}
