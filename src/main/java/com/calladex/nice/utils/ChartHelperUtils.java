/*
 * Turns a LineChart into a static display. Touch, zoom, drag and highlight are switched off, and
 * the legend and all three axes are hidden. The plot sits on a white grid background with 15 px
 * side offsets. A non-zero color also sets the view background; 0 keeps the current background.
 */
package com.calladex.nice.utils;

import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

public class ChartHelperUtils {
	public static void setChartStyle(LineChart mChart,int color){
		mChart.setDescription("");
		// no scaling, neither pinch nor per-axis
		mChart.setPinchZoom(false);
		mChart.setScaleEnabled(false);
		
		mChart.setHighlightPerDragEnabled(false);
		mChart.setHighlightPerTapEnabled(false);
		mChart.setClickable(false);
		mChart.setDragEnabled(false);
		// The listeners are cleared as well as the flags, so any listeners set earlier are
		// dropped.
		mChart.setOnClickListener(null);
		mChart.setOnTouchListener(null);
		mChart.setOnDragListener(null);
		mChart.setDoubleTapToZoomEnabled(false); // 不能进行双击缩放

		mChart.setNoDataTextDescription("");

		Legend l = mChart.getLegend();
		l.setEnabled(false);
		
		XAxis xAxis = mChart.getXAxis();
		xAxis.setEnabled(false);

		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setEnabled(false);

		YAxis rightAxis = mChart.getAxisRight();
		rightAxis.setEnabled(false);

		mChart.setDrawGridBackground(true);
		mChart.setGridBackgroundColor(Color.WHITE);
		mChart.setBorderWidth(3.0f);
		// Sets 15 px margins on the left and right and none on the top and bottom, so the line
		// uses the full height of the view.
		mChart.setViewPortOffsets(15f, 0.f, 15f, 0.f);

		if (color!=0) {
			mChart.setBackgroundColor(color);
		}
	}
}
