/*
 * Draws a scrolling heart-rate trace on a SurfaceView over a scale from 60 to 220 in steps of 20,
 * and plays a looping sound whose rate follows the reading. AddPointToList clamps each reading,
 * adjusts the sound and starts a one-second ValueAnimator. Each animation frame sets txHeight and
 * calls drawView. drawView redraws the scale, joins the stored points, shifts them left and
 * appends a new point at the right edge. prepare() sets the size-based scale and has to run,
 * through surfaceCreated, before drawView can draw.
 */
package com.calladex.nice.view.healthDataChart;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calladex.nice.R;
import com.calladex.nice.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class HeartReatPlayerView extends SurfaceView implements
		SurfaceHolder.Callback {
	private Paint mPoint;
	/**
	 * Holds Point objects in pixel coordinates, oldest first; a y of 0 marks a gap in the trace.
	 */
	private List mPointList = new ArrayList();// 定义要绘画的点的列表
	/**
	 * Truncated to int when applied, so a value below one pixel moves nothing.
	 */
	private float moveLeftSpeed;
	/**
	 * The reading minus min, in scale units; the starting value 80 places the trace at the 140
	 * row.
	 */
	private int txHeight = 80;// 发射器的高度
	private int max = 220;
	private int min = 60;
	private static final String TAG = "HeartReatView";

	Context context;
	SoundPool pool;
	AudioManager mgr;
	int soundId = 0;
	/**
	 * 0 means no stream is playing, which lets AddPointToList start one.
	 */
	int StreamID = 0;
	int volume = 0;
	ValueAnimator animator = new ValueAnimator();
	boolean popupShowing = false;//控制正常区域画线的颜色

	public HeartReatPlayerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HeartReatPlayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		this.context = context;
		if (null == mPoint) {
			mPoint = new Paint();// 绘画的画笔
		}

		// 绘画左移速度
		moveLeftSpeed = DensityUtil.dip2px(context, 0.2f);

		mPoint.setColor(Color.WHITE);// 字体颜色
		mPoint.setStrokeWidth(3);// 画笔的宽度
		mPoint.setAntiAlias(true);// 抗锯齿
		getHolder().addCallback(this);

		mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		volume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
		soundId = pool.load(context, R.raw.fetal_audio_5, 1);

		animator.setDuration(1000);
		animator.addUpdateListener(updateListener);
	}

	int width;
	int height;
	int preHeight;// 每个间距的高度

	/**
	 * 画界面的预备工作，第一次画界面
	 */
	private void prepare() {
		// width, height and preHeight stay 0 until this runs, and drawView and drawText position
		// everything from them.
		width = getWidth();
		height = getHeight();
		// Integer pixels per unit, with half a 20-unit band kept free at each end. For example,
		// 900 / 180 gives 5. Heights below 180 give 0 and every row collapses to the bottom.
		preHeight = height / (max - min + 20);
		// Setting surfaceHolder here is what lets drawView get past its null check.
		if (null == surfaceHolder) {
			surfaceHolder = getHolder();
		}
		Canvas canvas = surfaceHolder.lockCanvas();
		if (null == canvas) {
			return;
		}
		drawBoder(canvas);
		drawText(canvas);

		surfaceHolder.unlockCanvasAndPost(canvas);
	}

	/**
	 * 更新页面
	 */
	private void drawView() {
		if (null == surfaceHolder) {
			return;
		}
		Canvas canvas = surfaceHolder.lockCanvas();
		if (null == canvas) {
			return;
		}
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		drawBoder(canvas);
		drawText(canvas);
		// A segment is skipped when either end has y 0, which happens when txHeight is 0.
		if (mPointList.size() >= 2) {// 至少要两个点才能画线
			for (int i = 0; i < mPointList.size() - 1; i++) {
				if (((Point) mPointList.get(i)).y != 0
						&& ((Point) mPointList.get(i + 1)).y != 0) {
					canvas.drawLine(((Point) mPointList.get(i)).x,
							((Point) mPointList.get(i)).y,
							((Point) mPointList.get(i + 1)).x,
							((Point) mPointList.get(i + 1)).y, mPoint);
				}

			}
		}

		int phoneHeight;
		if (txHeight == 0) {
			phoneHeight = 0;
		} else {
			// Example: height 900, preHeight 5, txHeight 40 gives 900 - 200 - 50 = 650. The half
			// 20-unit band offset matches the scale rows.
			phoneHeight = height - (txHeight) * preHeight - preHeight * 20 / 2;
		}
		// 最右侧，根据播放器的高度等比例放置小球的高度
		Point point = new Point(width, phoneHeight);
		// Removes one oldest point per frame once the list passes 2001 entries, so its size stays
		// bounded.
		if (mPointList.size() > 2001) {
			mPointList.remove(0);
		}
		// Stops before the last element, so the point added on the previous frame stays at the
		// right edge for one more frame.
		for (int i = 0; i < mPointList.size() - 1; i++) {
			Point p = (Point) mPointList.get(i);
			p.x -= (int) moveLeftSpeed;
		}
		// Added after the lines are drawn, so the new point only appears on the next frame.
		mPointList.add(point);
		surfaceHolder.unlockCanvasAndPost(canvas);

	}

	/**
	 * 画文字
	 */
	private void drawText(Canvas canvas) {
		Paint.FontMetrics fm = mPoint.getFontMetrics();
		// The full font height is used to centre each label on its row.
		float fh = fm.bottom - fm.top;

		// Labels go at 60, 80 and so on up to 220, nine rows. 120 and 160 use size 30, 140 is
		// opaque white and the rest are translucent. While popupShowing is set, every label takes
		// the same colour.
		for (int i = min; i <= max; i = i + 20) {
			if (i == 120 || i == 160) {
				mPoint.setTextSize(30);// 字体大小
				if(popupShowing){
					mPoint.setColor(0xff04dfff);// 字体颜色
				}else{
					mPoint.setColor(Color.parseColor("#ffffff"));// 字体颜色
				}
			} else {
				mPoint.setTextSize(20);// 字体大小
				if (i == 140) {
					if (popupShowing) {
						mPoint.setColor(0xff04dfff);// 字体颜色
					}else {
						mPoint.setColor(Color.parseColor("#ffffff"));// 字体颜色
					}
					
				} else {
					if (popupShowing) {
						mPoint.setColor(0xff04dfff);// 字体颜色
					}else {
						mPoint.setColor(Color.parseColor("#99ffffff"));// 字体颜色
					}
					
				}
			}
			// For height 900 and preHeight 5, the label 60 sits at 900 - 0 - 50 + fh/2, which is
			// its row line plus half a font height.
			canvas.drawText(String.valueOf(i), width / 2
					- mPoint.measureText((String.valueOf(i))) / 2, height
					- (i - min) * preHeight - preHeight * 20 / 2 + fh / 2,
					mPoint);

			// 画虚线，连接到下一个刻度的文字
			mPoint.setColor(Color.WHITE);
			DashPathEffect effects = new DashPathEffect(new float[] { 10, 10, 10,
					10 }, 1);
			mPoint.setPathEffect(effects);
			if(popupShowing){
				mPoint.setColor(0xff04dfff);// 线条颜色
			}else {
				mPoint.setColor(Color.WHITE);// 线条颜色
			}
			// Joins the gap between this label and the next one; for 220 it reaches toward a 240
			// row above the scale.
			canvas.drawLine(width / 2, height - (i - min) * preHeight
					- preHeight * 20 / 2 - fh / 2 - 10, width / 2, height
					- (i + 20 - min) * preHeight - preHeight * 20 / 2 + fh / 2 + 10,
					mPoint);
			// Clearing the dash here keeps later strokes on this shared paint solid.
			mPoint.setPathEffect(null);
		}
	}

	private SurfaceHolder surfaceHolder;
   /**
    * 画分割线
    */
	private void drawBoder(Canvas canvas) {

		if (popupShowing) {
			mPoint.setColor(0xff04dfff);// 线条颜色
		} else {
			mPoint.setColor(Color.WHITE);// 线条颜色
		}
		for (int i = min; i <= max; i = i + 20) {
			// Rows 120 and 160 get 120 dp dashed ticks at both edges, and the other rows get 30 dp
			// solid ticks.
			if (i == 120 || i == 160) {
				DashPathEffect effects = new DashPathEffect(new float[] { 10,
						10, 10, 10 }, 1);
				mPoint.setPathEffect(effects);
				canvas.drawLine(0, height - (i - min) * preHeight - preHeight
						* 20 / 2, DensityUtil.dip2px(context, 120), height
						- (i - min) * preHeight - preHeight * 20 / 2, mPoint);
				canvas.drawLine(width - DensityUtil.dip2px(context, 120),
						height - (i - min) * preHeight - preHeight * 20 / 2,
						width, height - (i - min) * preHeight - preHeight * 20
								/ 2, mPoint);
			} else {
				mPoint.setPathEffect(null);
				canvas.drawLine(
						0,
						height - (i - min) * preHeight - preHeight * 20 / 2,
						DensityUtil.dip2px(context, 30),
						height - (i - min) * preHeight - preHeight * 20 / 2,
						mPoint);
				canvas.drawLine(width - DensityUtil.dip2px(context, 30),
						height - (i - min) * preHeight - preHeight * 20 / 2,
						width, height - (i - min) * preHeight - preHeight * 20
								/ 2, mPoint);
			}

		}

		// The last loop pass (220) clears the dash, so the band between rows 120 and 160 is filled
		// without one.
		mPoint.setColor(Color.parseColor("#1affffff"));// 正常区域填充色
		Path p_1 = new Path();
		p_1.moveTo(0, height - (120 - min) * preHeight - preHeight * 20 / 2);
		p_1.lineTo(width, height - (120 - min) * preHeight - preHeight * 20 / 2);
		p_1.lineTo(width, height - (160 - min) * preHeight - preHeight * 20 / 2);
		p_1.lineTo(0, height - (160 - min) * preHeight - preHeight * 20 / 2);
		p_1.close();
		canvas.drawPath(p_1, mPoint);

	}

	public void setPopupShowing(boolean showing) {
		popupShowing = showing;
		Log.i("HeartReatPlayerView", "setPopupShowing" + showing);
		// Repaints the scale in the new colour straight away, without the trace points.
		prepare();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	public final void ClearList() {
		mPointList.clear();
	}

	public final void AddPointToList(int PointRate) {
		// 60 becomes 61, giving txHeight 1 so the point is drawn. Anything below 60 becomes 60,
		// giving txHeight 0, which pauses the audio and leaves a gap.
		if (PointRate == min) {
			PointRate++;
		} else if (PointRate < min) {
			PointRate = min;
		}

		if (PointRate >= max) {
			PointRate = max;
		}
		// Called before txHeight is overwritten, so the animation can start from the previous
		// height.
		setTxHeightWithAnimation(PointRate - min);
		txHeight = PointRate - min;

		if (pool != null) {
			if (StreamID != 0) {
				if (txHeight <= 0) {
					AudioPouse();
				} else {
					AudioStart();

					float a;
					// txHeight here is 0 to 160, compared against min and max. Values up to 60
					// give rate 0.5, and the rest give txHeight/160 + 0.5, for example 100 gives
					// 1.125 and 160 gives 1.5.
					if (txHeight <= min) {
						a = 0.5f;
					} else if (txHeight >= max) {
						a = 1.5f;
					} else {
						a = txHeight / Float.parseFloat(String.valueOf(max - min))
								+ 0.5f;
					}

					if (a <= 1.5f && a >= 0.5f) {
						pool.setRate(StreamID, a);
					} else {
						pool.setRate(StreamID, 1f);
					}
				}
			}
		}
		if (StreamID == 0) {
			// The first reading starts a loop (-1) at rate 1, and later readings adjust its rate.
			StreamID = pool.play(soundId, volume, volume, 1, -1, 1f);// 这里如果重复执行，播放出来的声音会重叠
		}
	}

	int lastH = 0;

	/**
	 * A target of 0, or a rise from a last target of 0, jumps straight there. Otherwise it
	 * animates from the current txHeight to curH over one second. Ending a running animation first
	 * snaps it to that animation's end value.
	 */
	public void setTxHeightWithAnimation(int curH) {
		if (animator.isRunning()) {
			animator.end();
		}
		if (curH == 0) {
			animator.setIntValues(0, 0);
		} else {
			if (lastH == 0 && curH == 0) {
				animator.setIntValues(0, 0);
			} else if (lastH == 0 && curH != 0) {
				animator.setIntValues(curH, curH);
			} else {
				animator.setIntValues(txHeight, curH);
			}

		}
		animator.start();
		lastH = curH;
	}

	public void reload() {
		soundId = pool.load(context, R.raw.fetal_audio_5, 1);
	}

	/**
	 * drawView appends one new point after the clear, so the list is not empty afterwards.
	 */
	public void stop() {
		mPointList.clear();
		pool.stop(StreamID);
		StreamID = 0;
		drawView();
	}

	public void AudioPouse() {
		pool.autoPause();
	}

	public void AudioStart() {
		pool.autoResume();
	}

	/**
	 * One frame is drawn per animation update, so scrolling speed and point density follow the
	 * animation frame rate.
	 */
	private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
		public void onAnimationUpdate(ValueAnimator animation) {
			txHeight = (Integer) animation.getAnimatedValue();
			drawView();
		}
	};

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		prepare();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.d(TAG, "surface被创建");

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "surface被销毁");
		// Resetting StreamID lets the next AddPointToList call start playback again.
		pool.stop(StreamID);
		StreamID = 0;

	}
}
