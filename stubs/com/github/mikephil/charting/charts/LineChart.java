// Stand-in for MPAndroidChart's LineChart (small working replacement; the chart library is not
// served by any registry): a View that draws the lines it is given. The y range is that of the
// data (with a tenth of it spare above and below), x indexes are spread evenly over the width.
// Touch, zoom and highlighting are not offered; the setters for them only keep the value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends View {

	private final Legend legend = new Legend();
	private final XAxis xAxis = new XAxis();
	private final YAxis axisLeft = new YAxis();
	private final YAxis axisRight = new YAxis();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	private LineData data;
	private String noDataText = "No chart data available.";
	private String noDataTextDescription;
	private String description = "Description";
	private boolean drawGridBackground = true;
	private int gridBackgroundColor = Color.rgb(240, 240, 240);
	private float borderWidth = 1f;
	private float[] viewPortOffsets;
	private boolean pinchZoom;
	private boolean scaleEnabled = true;
	private boolean dragEnabled = true;
	private boolean doubleTapToZoom = true;
	private boolean highlightPerTap = true;
	private boolean highlightPerDrag = true;

	// found by notifyDataSetChanged
	private float yMin, yMax;
	private int xCount;

	public LineChart(Context context) {
		this(context, null);
	}

	public LineChart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LineChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		density = getResources().getDisplayMetrics().density;
		textPaint.setTextSize(10 * density);
		textPaint.setColor(Color.DKGRAY);
	}

	public void setData(LineData data) {
		this.data = data;
		notifyDataSetChanged();
	}

	/** Finds the ranges again after the data changed. */
	public void notifyDataSetChanged() {
		yMin = Float.MAX_VALUE;
		yMax = -Float.MAX_VALUE;
		xCount = 0;
		if (data != null) {
			xCount = data.getXVals().size();
			for (LineDataSet set : data.getDataSets()) {
				for (Entry e : set.getEntries()) {
					yMin = Math.min(yMin, e.getVal());
					yMax = Math.max(yMax, e.getVal());
					xCount = Math.max(xCount, e.getXIndex() + 1);
				}
			}
		}
		if (yMin > yMax) {
			yMin = yMax = 0;
		}
		float spare = (yMax - yMin) / 10f;
		if (spare == 0) {
			spare = 1;
		}
		yMin -= spare;
		yMax += spare;
		invalidate();
	}

	public void setNoDataText(String text) {
		this.noDataText = text;
	}

	public void setNoDataTextDescription(String text) {
		this.noDataTextDescription = text;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDrawGridBackground(boolean enabled) {
		this.drawGridBackground = enabled;
	}

	public void setGridBackgroundColor(int color) {
		this.gridBackgroundColor = color;
	}

	/** Width of the border; borders are not drawn by this chart. */
	public void setBorderWidth(float width) {
		this.borderWidth = width;
	}

	/** Fixed space (px) between the view's edges and the drawing area. */
	public void setViewPortOffsets(float left, float top, float right, float bottom) {
		this.viewPortOffsets = new float[] { left, top, right, bottom };
		invalidate();
	}

	public void setPinchZoom(boolean enabled) {
		this.pinchZoom = enabled;
	}

	public void setScaleEnabled(boolean enabled) {
		this.scaleEnabled = enabled;
	}

	public void setDragEnabled(boolean enabled) {
		this.dragEnabled = enabled;
	}

	public void setDoubleTapToZoomEnabled(boolean enabled) {
		this.doubleTapToZoom = enabled;
	}

	public void setHighlightPerTapEnabled(boolean enabled) {
		this.highlightPerTap = enabled;
	}

	public void setHighlightPerDragEnabled(boolean enabled) {
		this.highlightPerDrag = enabled;
	}

	public Legend getLegend() {
		return legend;
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		boolean empty = data == null || data.getDataSets().isEmpty();
		if (empty) {
			drawNoData(canvas);
			return;
		}
		RectF area = contentArea();
		if (drawGridBackground) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(gridBackgroundColor);
			canvas.drawRect(area, paint);
		}
		drawAxes(canvas, area);
		for (LineDataSet set : data.getDataSets()) {
			drawSet(canvas, area, set);
		}
		drawLegendAndDescription(canvas);
	}

	private void drawNoData(Canvas canvas) {
		textPaint.setTextAlign(Paint.Align.CENTER);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		if (noDataText != null && noDataText.length() > 0) {
			canvas.drawText(noDataText, cx, cy, textPaint);
		}
		if (noDataTextDescription != null && noDataTextDescription.length() > 0) {
			canvas.drawText(noDataTextDescription, cx, cy + textPaint.getTextSize() * 1.5f, textPaint);
		}
	}

	/** The drawing area: the view minus the offsets, or minus room for what is shown around it. */
	private RectF contentArea() {
		if (viewPortOffsets != null) {
			return new RectF(viewPortOffsets[0], viewPortOffsets[1],
					getWidth() - viewPortOffsets[2], getHeight() - viewPortOffsets[3]);
		}
		float text = textPaint.getTextSize();
		float pad = 8 * density;
		float left = pad + (axisLeft.isEnabled() ? textPaint.measureText(label(yMax)) + pad : 0);
		float right = pad + (axisRight.isEnabled() ? textPaint.measureText(label(yMax)) + pad : 0);
		float bottom = pad + (xAxis.isEnabled() ? text + pad : 0) + (legend.isEnabled() ? text + pad : 0);
		return new RectF(left, pad, getWidth() - right, getHeight() - bottom);
	}

	private float xPos(RectF area, int xIndex) {
		if (xCount <= 1) {
			return area.centerX();
		}
		return area.left + area.width() * xIndex / (xCount - 1);
	}

	private float yPos(RectF area, float val) {
		return area.bottom - area.height() * (val - yMin) / (yMax - yMin);
	}

	/**
	 * Draws only the axis lines, every x label and two y labels (bottom and top of the range),
	 * with no grid lines; MPAndroidChart by default also draws grid lines and several evenly
	 * spaced y labels.
	 */
	private void drawAxes(Canvas canvas, RectF area) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(density);
		paint.setPathEffect(null);
		paint.setColor(Color.GRAY);
		float text = textPaint.getTextSize();
		if (xAxis.isEnabled()) {
			canvas.drawLine(area.left, area.bottom, area.right, area.bottom, paint);
			textPaint.setTextAlign(Paint.Align.CENTER);
			List<String> xVals = data.getXVals();
			for (int i = 0; i < xVals.size(); i++) {
				canvas.drawText(String.valueOf(xVals.get(i)), xPos(area, i), area.bottom + text + 4 * density, textPaint);
			}
		}
		if (axisLeft.isEnabled()) {
			canvas.drawLine(area.left, area.top, area.left, area.bottom, paint);
			textPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(label(yMax), area.left - 4 * density, area.top + text, textPaint);
			canvas.drawText(label(yMin), area.left - 4 * density, area.bottom, textPaint);
		}
		if (axisRight.isEnabled()) {
			canvas.drawLine(area.right, area.top, area.right, area.bottom, paint);
			textPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(label(yMax), area.right + 4 * density, area.top + text, textPaint);
			canvas.drawText(label(yMin), area.right + 4 * density, area.bottom, textPaint);
		}
	}

	private void drawSet(Canvas canvas, RectF area, LineDataSet set) {
		List<Entry> entries = set.getEntries();
		if (entries.isEmpty()) {
			return;
		}
		Path line = new Path();
		for (int i = 0; i < entries.size(); i++) {
			Entry e = entries.get(i);
			float x = xPos(area, e.getXIndex());
			float y = yPos(area, e.getVal());
			if (i == 0) {
				line.moveTo(x, y);
			} else {
				line.lineTo(x, y);
			}
		}
		if (set.isDrawFilled()) {
			Path fill = new Path(line);
			fill.lineTo(xPos(area, entries.get(entries.size() - 1).getXIndex()), area.bottom);
			fill.lineTo(xPos(area, entries.get(0).getXIndex()), area.bottom);
			fill.close();
			paint.setStyle(Paint.Style.FILL);
			paint.setPathEffect(null);
			paint.setColor(set.getFillColor());
			canvas.drawPath(fill, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(set.getLineWidth() * density);
		paint.setColor(set.getColor());
		float[] dash = set.getDash();
		paint.setPathEffect(dash == null ? null
				: new DashPathEffect(new float[] { dash[0] * density, dash[1] * density }, set.getDashPhase() * density));
		canvas.drawPath(line, paint);
		paint.setPathEffect(null);

		paint.setStyle(Paint.Style.FILL);
		textPaint.setTextAlign(Paint.Align.CENTER);
		float radius = set.getCircleSize() * density;
		for (Entry e : entries) {
			float x = xPos(area, e.getXIndex());
			float y = yPos(area, e.getVal());
			paint.setColor(e.getColor() != 0 ? e.getColor() : set.getCircleColor());
			canvas.drawCircle(x, y, radius, paint);
			if (set.isDrawValues()) {
				canvas.drawText(label(e.getVal()), x, y - radius - 3 * density, textPaint);
			}
		}
	}

	private void drawLegendAndDescription(Canvas canvas) {
		float text = textPaint.getTextSize();
		float baseline = getHeight() - 4 * density;
		if (legend.isEnabled()) {
			textPaint.setTextAlign(Paint.Align.LEFT);
			float x = 8 * density;
			paint.setStyle(Paint.Style.FILL);
			for (LineDataSet set : data.getDataSets()) {
				paint.setColor(set.getColor());
				canvas.drawRect(x, baseline - text * 0.8f, x + text * 0.8f, baseline, paint);
				x += text * 0.8f + 4 * density;
				String label = set.getLabel() == null ? "" : set.getLabel();
				canvas.drawText(label, x, baseline, textPaint);
				x += textPaint.measureText(label) + 12 * density;
			}
		}
		if (description != null && description.length() > 0) {
			textPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, getWidth() - 8 * density, baseline, textPaint);
		}
	}

	private static String label(float val) {
		return val == (int) val ? String.valueOf((int) val) : String.format("%.1f", val);
	}
}
