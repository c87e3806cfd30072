/*
 * An ImageLoader whose transform crops each decoded bitmap to a centered circle, so the memory
 * cache holds the round result.
 */
package com.calladex.engine.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * 网络图片加载，显示为圆形（头像）。
 */
public class RoundImageLoader extends ImageLoader {

	public RoundImageLoader(Context context) {
		super(context);
	}

	@Override
	protected Bitmap transform(Bitmap source) {
		int size = Math.min(source.getWidth(), source.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		// Shifts the source so that its center lands in the square. For 300x200 the side is 200
		// and the shift is -50 in x, so the circle drawn at (150,100) with radius 100 ends up at
		// (100,100), and the corners stay transparent.
		canvas.translate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
		canvas.drawCircle(source.getWidth() / 2f, source.getHeight() / 2f, size / 2f, paint);
		return output;
	}
}
