// Stand-in for MPAndroidChart's LineDataSet (small working replacement; the chart library is not
// served by any registry): the points of one line with its styling (colours in ARGB, widths,
// sizes and dash lengths in dp).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LineDataSet {

	private final List<Entry> entries;
	private final String label;
	private int color = Color.DKGRAY;
	private int circleColor = Color.DKGRAY;
	private float lineWidth = 1f;
	private float circleSize = 4f;
	private float[] dash;
	private float dashPhase;
	private boolean drawFilled;
	private int fillColor = Color.DKGRAY;
	private boolean drawValues = true;

	public LineDataSet(List<Entry> yVals, String label) {
		this.entries = new ArrayList<Entry>(yVals == null ? new ArrayList<Entry>() : yVals);
		Collections.sort(entries, new Comparator<Entry>() {
			@Override
			public int compare(Entry a, Entry b) {
				return a.getXIndex() - b.getXIndex();
			}
		});
		this.label = label;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setCircleColor(int circleColor) {
		this.circleColor = circleColor;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setCircleSize(float circleSize) {
		this.circleSize = circleSize;
	}

	public void enableDashedLine(float lineLength, float spaceLength, float phase) {
		this.dash = new float[] { lineLength, spaceLength };
		this.dashPhase = phase;
	}

	public void setDrawFilled(boolean drawFilled) {
		this.drawFilled = drawFilled;
	}

	public void setFillColor(int fillColor) {
		this.fillColor = fillColor;
	}

	public void setDrawValues(boolean drawValues) {
		this.drawValues = drawValues;
	}

	// read by LineChart

	public List<Entry> getEntries() {
		return entries;
	}

	public String getLabel() {
		return label;
	}

	public int getColor() {
		return color;
	}

	public int getCircleColor() {
		return circleColor;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public float getCircleSize() {
		return circleSize;
	}

	/** Null when the line is solid. */
	public float[] getDash() {
		return dash;
	}

	public float getDashPhase() {
		return dashPhase;
	}

	public boolean isDrawFilled() {
		return drawFilled;
	}

	public int getFillColor() {
		return fillColor;
	}

	public boolean isDrawValues() {
		return drawValues;
	}
}
