/*
 * Builds and styles MPAndroidChart line data sets for a series of temperature readings.
 * getLineDataSet turns parallel lists of temperature strings and menstruation flags into entries,
 * each with a color chosen by mode. setDatasetStyle then applies line, circle, dash, fill and
 * value-label settings to a set.
 */
package com.calladex.nice.utils;

import android.content.Context;
import android.graphics.Color;

import com.calladex.nice.R;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

public class ChartDataSetHelperUtils {
	public static LineDataSet setDatasetStyle(LineDataSet lineDataSet,int setColor,int lineColor,int circleColor,int lineWidth,int circleSize){
		
		lineDataSet.setColor(setColor);
		lineDataSet.setCircleColor(circleColor);
		lineDataSet.setLineWidth(lineWidth);
		lineDataSet.setCircleSize(circleSize);
		// The dash pattern is 20 on and 20 off, with a phase of 5.
		lineDataSet.enableDashedLine(20f, 20f, 5f);
		// A lineColor of 0 leaves the fill off, so 0 cannot serve as a fill color.
		if (lineColor!=0) {
			lineDataSet.setDrawFilled(true);
			lineDataSet.setFillColor(lineColor);
		}
		lineDataSet.setDrawValues(false);
		
		return lineDataSet;
	}
	
	/**
	 * temperatures and menstruations must be indexed alike, and menstruations must be at least as
	 * long as temperatures. Every temperature must parse as a float, or the method throws.
	 */
	public static LineDataSet getLineDataSet(List<String> temperatures, List<Integer> menstruations,int mode,Context context){
		ArrayList<Entry> vals1 = new ArrayList<Entry>();
        Entry c1e1 ;
		for (int i = 0; i < temperatures.size(); i++) {
			// A color of 0 means no color was chosen for this point.
			int color = 0;
			if (mode==101) {
				if(menstruations.get(i)==0 ){
					color=context.getResources().getColor(R.color.nice_temperature_line_color) ;
				}
				//经期温度值超出35-42范围时显示为红色
				if ((Float.parseFloat(temperatures.get(i))<35 || Float.parseFloat(temperatures.get(i))>42) && menstruations.get(i)==1 ) {
					color = Color.RED ;
				}
			}
			// Modes 102 and 103 color only points with flag 0, so period points in those modes
			// keep 0.
			if (mode==102 && menstruations.get(i)==0) {
				color = context.getResources().getColor(R.color.powderblue);
			}
			if (mode==103 && menstruations.get(i)==0) {
				color = context.getResources().getColor(R.color.chart_palegreen);
			}
			// The parsed temperature, the index i, the flag and the chosen color all go into the
			// entry.
			c1e1 = new Entry(Float.parseFloat(temperatures.get(i)), i,null,menstruations.get(i),color);
			vals1.add(c1e1);
		}

        // create a dataset and give it a label
        return new LineDataSet(vals1, "DataSet 1");
	}
}
