package com.calladex.nice.device;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The measuring countdown ring of the fetal Doppler: ZYYResultProgressBar's ring, progress and
 * centre text, plus the elapsed time drawn under the text. Progress and time may be set off the UI
 * thread.
 */
public class DeviceRoundProgressBar extends ZYYResultProgressBar {

	private String time = "";
	private Paint timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DeviceRoundProgressBar(Context context) {
		super(context);
	}

	public DeviceRoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DeviceRoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (time == null || time.length() == 0) {
			return;
		}
		float centre = getWidth() / 2f;
		timePaint.setColor(getTextColor());
		timePaint.setTextSize(getTextSize() * 0.8f);
		float textWidth = timePaint.measureText(time);
		canvas.drawText(time, centre - textWidth / 2, centre + getTextSize() * 2, timePaint);
	}

	public void setTime(String time) {
		this.time = time;
		postInvalidate();
	}
}
