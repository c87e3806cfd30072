package com.calladex.nice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * MetaImageView (loads its image by uri with setImageUri) drawn as a circle, for avatars in lists.
 */
public class RoundImageView extends MetaImageView {

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!CircularImage.drawCircle(this, canvas)) {
			super.onDraw(canvas);
		}
	}
}
