/*
 * Draws an ImageView's drawable as a centre-cropped circle through the static drawCircle helper,
 * which RoundImageView also calls from its own onDraw. When the helper returns false, because
 * there is no drawable, no size yet or an empty bitmap, drawing falls back to the normal ImageView
 * path.
 */
package com.calladex.nice.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image cropped to a circle (centre crop into the largest circle that
 * fits the view).
 */
public class CircularImage extends ImageView {

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only one of the two paths draws, so the circle is never painted over the plain image.
		if (!drawCircle(this, canvas)) {
			super.onDraw(canvas);
		}
	}

	/**
	 * Draws the view's drawable as a circle; false when there is nothing to draw that way.
	 */
	static boolean drawCircle(ImageView view, Canvas canvas) {
		Drawable drawable = view.getDrawable();
		int w = view.getWidth();
		int h = view.getHeight();
		if (drawable == null || w == 0 || h == 0) {
			return false;
		}
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else {
			// A drawable that reports no intrinsic size (for example -1) is drawn at the view's
			// size instead, into a new bitmap made on every draw.
			int dw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
			int dh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
			bitmap = Bitmap.createBitmap(dw, dh, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			drawable.setBounds(0, 0, dw, dh);
			drawable.draw(c);
		}
		if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
			return false;
		}
		float size = Math.min(w, h);
		// Taking the larger ratio makes the bitmap cover the whole circle: a 100x60 view and a
		// 200x100 bitmap give size 60 and scale max(0.3, 0.6) = 0.6, so the bitmap becomes 120x60.
		float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		// Centres the scaled bitmap: in the example above the shift is ((100 - 120) / 2, (60 - 60)
		// / 2) = (-10, 0).
		matrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		canvas.drawCircle(w / 2f, h / 2f, size / 2f, paint);
		return true;
	}
}
