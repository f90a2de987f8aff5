/*
 * Shows one data set either as a bar chart or as a pie chart, with a toolbar button that swaps
 * which of the two views is visible. On each refresh, onDataRefresh runs buildChartData on a
 * background executor. That method clears labels and chartSeries, lets the subclass fill them in
 * loadChartData, and turns them into chartData and pieData. It then posts message 0, and
 * handleMessage hides the loading dialog and binds both charts on the handler's thread. Subclasses
 * share labels and chartSeries and must add one label per entry index, in the same order as the
 * entries.
 */
package com.dorreno.ipm.activity.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.IPM.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.dorreno.commonui.base.TitleBar;
import com.dorreno.ipm.reminder.DialogHelper;

import app.task.AppExecutors;
import app.intent.IntentHelper;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 柱状饼状联合图
 */
public abstract class BarPieChartActivity extends DataRefreshActivity implements TitleBar.RightClickListener {
	
	private ImageButton chartTypeButton;
	private BarChart barChart;
	private PieData pieData;
	private PieChart pieChart;

	//当前是否显示柱状图
	private boolean barChartShown = true;

	/**
	 * Category names for the X axis; labels.get(i) names the entry whose x index is i in every
	 * series.
	 */
	protected List<String> labels = new ArrayList<String>();
	protected List<ChartSeries> chartSeries = new ArrayList<ChartSeries>();
	/**
	 * Stays null until a build produces at least one series with entries.
	 */
	private BarData chartData;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_bar_pie_chart;
	}

	/**
	 * Called on a background thread from buildChartData, after both lists have been cleared;
	 * implementations append to labels and chartSeries.
	 */
	protected abstract void loadChartData();
	
	/**
	 * 构造图表数据
	 */
	private void buildChartData() {

		// Cleared first so that a repeated refresh replaces the previous categories instead of
		// appending to them.
		labels.clear();
		chartSeries.clear();

		loadChartData();

		//检查数据的有效性
		if (labels == null || labels.size() <= 0 || chartSeries == null || chartSeries.size() <= 0) {
			// With no labels or no series, nothing is rebuilt, and the charts are bound with
			// whatever chartData and pieData already hold.
			return;
		}

		//生成图表所有系列
		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		PieDataSet pieDataSet = null;
		for (ChartSeries series : chartSeries) {
			// Series without entries are skipped and contribute to neither chart.
			if (series == null || series.entries == null || series.entries.size() <= 0) {
				continue;
			}

            BarDataSet barDataSet = new BarDataSet(series.entries, series.label);
			barDataSet.setValueTextSize(10);
			barDataSet.setValueTextColor(series.textColor);

            //设置Y轴显示为整数
			barDataSet.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
					// Casts to int, so a bar value of 2.7 is labelled 2.
					return String.valueOf((int) value);
				}
            });

            //设置颜色
            barDataSet.setColor(series.barColor);
			barDataSet.setHighLightColor(series.highlightColor);
			
			dataSets.add(barDataSet);

            //生成饼状系列
			if (pieDataSet == null) {
				List<Entry> pieEntries = new ArrayList<Entry>();
				List<String> readLabels = new ArrayList<String>();
				// Walks by label index, so the series is read at positions 0 to labels.size() - 1.
				for (int i = 0; i < labels.size(); i++) {
					BarEntry entry = series.entries.get(i);
					
					//在饼状图中，不显示数值为0的项
					if (entry.getVal() != 0) {
						// The x index is readLabels.size() rather than i, which keeps pie indices
						// contiguous after zero values are dropped. For example, counts 3, 0, 1
						// for labels A, B, C give the entries (3, 0) and (1, 1) with the labels A
						// and C.
						pieEntries.add(new Entry(entry.getVal(), readLabels.size()));
						readLabels.add(labels.get(i));
					}
				}
				
				pieDataSet = new PieDataSet(pieEntries, series.label);
				pieDataSet.setSliceSpace(1f);
				pieDataSet.setSelectionShift(10);
				pieDataSet.setColor(series.barColor);
				
				//在每个饼间画出间距
				pieDataSet.setDrawValues(true);
				
				//显示Pie数值
				pieData = new PieData(readLabels, pieDataSet);
				pieData.setValueTextSize(10);
				pieData.setValueTextColor(Color.WHITE);
				pieData.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
						// Percent values are enabled on the chart, so each slice shows its share:
						// counts 3 and 1 read 75.0% and 25.0%. A value of 0 or below shows no
						// text.
						if (value > 0) {
							return String.format("%.1f%%", value);
						}
						return "";
					}
				});
			}
		}
		
		if (dataSets.size() > 0) {
			// Labels are passed as a new list, so clearing labels on the next refresh leaves the x
			// values of the bound data intact.
			chartData = new BarData(new ArrayList<String>(labels), dataSets);
		}
	}
	
	/**
	 * 是否显示柱状图、饼状图切换按钮
	 */
	protected boolean showChartTypeToggle() {
		// Subclasses return false to skip showing and wiring the chart type button.
		return true;
	}
	
	private void setupViews() {
		//标题栏
		titleBar.setTitle(getTitleRes());
		
		// The rank button only appears when a subclass names a rank screen; onRightClick opens
		// that class.
		if (getRankActivityClass() != null) {
			titleBar.setRightButton(R.drawable.rank, this);
		}
		
        //工具栏
		chartTypeButton = (ImageButton)findViewById(R.id.btn_chart_type);

        //格子图
		barChart = (BarChart)findViewById(R.id.chart_bar);
		
        //饼状图
		pieChart = (PieChart)findViewById(R.id.chart_pie);

		TextView tvChartName = (TextView)findViewById(R.id.chartName);
		
        //根据设置启用或隐藏图表类型切换按钮
		if (showChartTypeToggle()) {
			chartTypeButton.setVisibility(View.VISIBLE);
			chartTypeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// barChartShown tracks which view is visible, and the button icon shows the
					// chart type the next tap switches to.
					if (barChartShown) {
						barChart.setVisibility(View.GONE);
						pieChart.setVisibility(View.VISIBLE);
						chartTypeButton.setImageResource(R.drawable.bar);
						barChartShown = false;
						
					} else {
						barChart.setVisibility(View.VISIBLE);
						pieChart.setVisibility(View.GONE);
						chartTypeButton.setImageResource(R.drawable.pie);
						barChartShown = true;
					}
				}
			});
		}
		
		// The subtitle view is only filled and shown when the subclass returns non-empty text.
		if (!TextUtils.isEmpty(getSubtitle())) {
			tvChartName.setText(getSubtitle());
			tvChartName.setVisibility(View.VISIBLE);
		}
	}
	
	protected String getSubtitle() {
		return "";
	}

	/**
	 * 构造柱状图表
	 */
	 private void setupBarChart() {

		barChart.setDrawBorders(false);
		barChart.setDescription("");
		barChart.setDescriptionColor(getResources().getColor(R.color.main_fg));
		barChart.setDescriptionTextSize(10f);
		barChart.setNoDataTextDescription(getString(R.string.no_chart_data));
		barChart.getAxisRight().setEnabled(false);

		//Y Axis style
		YAxis leftAxis = barChart.getAxisLeft();
		leftAxis.setDrawGridLines(false);

		//Y轴显示为整数
		leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
				return String.valueOf((int) value);
			}
        });
		
		//X Axis style
		XAxis xAxis = barChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setAvoidFirstLastClipping(true);
		barChart.setDrawGridBackground(false);
		barChart.setGridBackgroundColor(0x70ffffff);
		barChart.setTouchEnabled(true);
		barChart.setDragEnabled(true);
		barChart.setScaleEnabled(true);
		barChart.setPinchZoom(false);
		barChart.setBackgroundColor(Color.WHITE);//设置背景颜色
		
		//数据源
		barChart.setData(chartData);
				
		//legend
		Legend legend = barChart.getLegend();
		legend.setForm(Legend.LegendForm.CIRCLE);
		legend.setFormSize(6f);
		legend.setTextColor(getResources().getColor(R.color.main_fg));

		//barchart style
		barChart.animateY(1000);
	}
	
	/**
	 * 设置饼状图表
	 */
	private void setupPieChart() {
		
		pieChart.setDescription("");
		pieChart.setDescriptionColor(Color.WHITE);
		pieChart.setDescriptionTextSize(10f);
		pieChart.setNoDataTextDescription(getString(R.string.no_chart_data));
		pieChart.setTouchEnabled(true);
		pieChart.setBackgroundColor(Color.WHITE);
		pieChart.setDrawHoleEnabled(false);
		pieChart.setTransparentCircleRadius(0);
		pieChart.setUsePercentValues(true);
		pieChart.setDrawSliceText(true);

		pieChart.setData(pieData);
		
		Legend legend = pieChart.getLegend();
		// Without a data set the legend is hidden. Otherwise it is replaced by a single custom
		// entry using the pie's one colour and series label, since every slice is given that same
		// colour.
		if (pieData == null || pieData.getDataSet() == null) {
			legend.setEnabled(false);
		} else {
			legend.setEnabled(true);
			legend.setForm(Legend.LegendForm.CIRCLE);
			legend.setFormSize(6f);
			legend.setTextColor(getResources().getColor(R.color.main_fg));
			
			legend.setCustom(new int[] {pieData.getDataSet().getColor()}, new String[] {pieData.getDataSet().getLabel()});
		}
		
		pieChart.animateY(1000);
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		// Message 0 is posted by the background task in onDataRefresh once buildChartData has
		// finished, so the charts are bound only after the data is ready.
		case 0:
			dismissLoading();
			setupBarChart();
			setupPieChart();
			break;
		}
	}
	
	protected Class<? extends Activity> getRankActivityClass() {
		return null;
	}
	
	protected abstract int getTitleRes();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}

	@Override
	public void onRightClick() {
		//检查用户是否合法
		if (!DialogHelper.checkUserReady(this)) {
			return;
		}
		IntentHelper.startClassActivity(this, getRankActivityClass());
	}

	@Override
	protected void onDataRefresh() {
		
		//开始线程
		showDialogWithOptions(true, null);
		// The loading dialog shown above is dismissed in handleMessage when message 0 arrives.
		AppExecutors.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				buildChartData();
				handler.obtainMessage(0).sendToTarget();
			}
		}, BarPieChartActivity.this);
	}

	
	/**
	 * 表示系列数据
	 */
	public class ChartSeries {
		public List<BarEntry> entries;
		public String label;
		
		public int barColor;
		public int highlightColor;
		public int textColor;
		
		public ChartSeries(List<BarEntry> entries, String label) {
			this.entries = entries;
			this.label = label;
			
			//默认为前景色
			int color = getResources().getColor(R.color.main_fg);
			barColor = color;
			highlightColor = color;
			textColor = color;
		}
	}
}
