/*
 * Draws a scrolling chart on a SurfaceView for values in the 60–220 range and loops a sound whose
 * playback rate follows the value under the centre line. Samples arrive as strings through
 * addDatas and are turned into screen points by makeData once prepare has measured the view. The
 * first surfaceCreated call sets the holder that drawView depends on. After that, each move call
 * shifts every point left and redraws. In play mode, move also feeds the current sample to
 * changeAudio. The Paint mPoint is shared by every draw helper, so each helper sets its own colour
 * and path effect before drawing.
 */
package com.calladex.nice.view.healthDataChart;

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

/********************
 * 胎心播放view
 ********************/

public class HeartReatPlayerViewPro extends SurfaceView implements SurfaceHolder.Callback{

    private SurfaceHolder surfaceHolder; // 用于更新屏幕的SurfaceHolder对象
    Context context;
    private Paint mPoint; // 定义画笔
    int width, height;
    int preHeight;
    private float moveLeftSpeed;// view左移的速度
    /**
     * max and min bound the vertical scale, a span of 160 units. Every y formula and the
     * playback-rate mapping depend on both.
     */
    private int max = 220;
    private int min = 60;
    SoundPool pool;
    int soundId = 0;
    int StreamID = 0;
    AudioManager mgr;
    int volume = 0;
    /**
     * While true, the scale marks are drawn with colour 0x0004dfff. Its alpha byte is zero, so
     * they come out fully transparent.
     */
    boolean popupShowing = false;


    public HeartReatPlayerViewPro(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public HeartReatPlayerViewPro(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        this.initView(context,attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        // initView runs once per constructor call, so this only guards the shared Paint.
        if (mPoint == null) {
            mPoint = new Paint(); // 创建一个画笔对象
        }
        // 绘制速度
        moveLeftSpeed = DensityUtil.dip2px(context, 0.2f);
        mPoint.setColor(Color.WHITE); // 设置画笔颜色为白色
        mPoint.setStrokeWidth(3.0f); // 设置画笔宽度为3像素
        mPoint.setAntiAlias(true);// 设置画笔的锯齿效果
        getHolder().addCallback(this);
        // The music-stream volume is read once here and reused for every later play call.
        mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        volume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        //当创建SoundPool对象时就马上执行初始化
        //第1个参数是可以支持的声音数量，第2个是声音类型，第3个是声音品质
        pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
        //第1个参数是Context对象，第2个是声音文件ID，第3个是声音的优先级
        soundId = pool.load(context, R.raw.fetal_audio_5, 1);
    }

    /**********
     * 准备工作
     **********/
    private void prepare() {
        // 获取屏幕的宽和高
        width = getWidth();
        height = getHeight();
        // Integer division: a 900 px wide view gives spaceX 5, and anything under 180 px gives 0.
        spaceX = width / 180;//x每个数据之间的间隔
        // For example, an 800 px high view gives 800 / 160 = 5 px per unit.
        preHeight = height / (max - min);//y每个数据之间的间隔
        if (surfaceHolder == null) {
            surfaceHolder = getHolder(); // 获取屏幕内容更新器
        }
        Canvas canvas = surfaceHolder.lockCanvas();
        if (canvas == null) {
            return;
        }
        drawBoder(canvas);
        drawText(canvas);
        surfaceHolder.unlockCanvasAndPost(canvas);//解锁canvas对象

        // Points are built only once, after width, height and the spacings are known. A later
        // prepare call from setPopupShowing leaves existing points in place.
        if(dataList.isEmpty() && datasSrc!=null && datasSrc.size() != 0){
            makeData(datasSrc);
        }
        drawView();

    }

    private List<String> datasSrc = new ArrayList<>();

    /**
     * Uses the surfaceHolder set in prepare, so surfaceCreated must have run before move or stop
     * reach this method.
     */
    private void drawView(){
        Canvas canvas = surfaceHolder.lockCanvas();//获取画布
        if (canvas == null) {
            return;
        }
        // Clears the previous frame, because move shifts the points and the old line would
        // otherwise remain.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        drawBoder(canvas);
        drawText(canvas);
        if (dataList.size() > 1) {
            for (int i = 1; i < dataList.size(); i++) {
                // A y of 0 marks a zero sample, so any segment touching one is skipped and the
                // line shows a gap.
                if (dataList.get(i).y != 0 && dataList.get(i - 1).y != 0) {
                    canvas.drawLine(dataList.get(i - 1).x,
                            dataList.get(i - 1).y,
                            dataList.get(i).x,
                            dataList.get(i).y,
                            mPoint);
                }
            }
        }
        surfaceHolder.unlockCanvasAndPost(canvas);//解锁canvas对象

    }

    /**
     * Index into datasSrc of the sample to play next. In move mode it follows the scroll offset
     * instead.
     */
    private int currentPosition = 0;

    /**
     * jianxi is the number of sample steps to scroll. The points always shift by spaceX * jianxi,
     * whichever mode is used.
     */
    public void move(int jianxi, boolean moveMode) {
        if (moveMode) {//移动模式  false 播放模式
            AudioPouse();
            currentPosition = currentPosition+jianxi;
        } else {

            // An index past the end, or a negative one left by move mode, resets playback to the
            // first sample.
            if (datasSrc != null && currentPosition < datasSrc.size()) {
                if (currentPosition >= 0) {
                    // A zero sample passes 0 - 60 = -60 here, which changeAudio treats as pause.
                    changeAudio(Integer.parseInt(datasSrc.get(currentPosition)) - min);
                    currentPosition++;
                } else {
                    currentPosition = 0;
                }
            } else {
                currentPosition = 0;
            }
        }
        //数据点整体左移
        for (int i = 0;i < dataList.size();i++){
            dataList.get(i).x = dataList.get(i).x - spaceX * jianxi;
        }
        drawView();
    }

    /**
     * Only stores the list. Points are built later by prepare or reload.
     */
    public void addDatas(List<String> datasSrc ){
        this.datasSrc = datasSrc;
    }



    private  List<Point> dataList = new ArrayList<>();
    private int spaceX = 0;//x每个数据之间的间隔
    /**
     * Appends to dataList, so callers clear it first (reload) or call this only when it is empty
     * (prepare).
     */
    private void makeData(List<String> datas) {
        for (int i = 0; i < datas.size(); i++) {
            int y;
            if(Integer.parseInt(datas.get(i)) == 0){
                y = 0;
            }else {
                // 20 * preHeight / 2 lifts the whole scale by ten units so that 60 sits above the
                // bottom edge. With height 800 and preHeight 5, value 140 gives 800 - 400 - 50 =
                // 350.
                y = this.height - (Integer.parseInt(datas.get(i)) - min) * preHeight - 20 * preHeight/2;
            }
            // Sample 0 starts at the horizontal centre, and each later sample sits spaceX further
            // right.
            dataList.add(new Point(width / 2 + (spaceX) * i, y));
        }
    }


    /**
     * seconds is the sample minus min. The rate is adjusted only while a stream already exists, so
     * the first call just starts the loop at normal speed.
     */
    private void changeAudio(int seconds) {
        if (pool != null && StreamID != 0) {
            if (seconds <= 0) {
                AudioPouse();
            } else {
                AudioStart();

                float musicIndex = 0f;
                if (seconds <= 0){
                    musicIndex = 0.5f;
                }else if (seconds >= max - min){
                    musicIndex = 1.5f;
                }else {
                     // Maps the offset from min onto a playback rate. Value 140 gives seconds 80,
                     // so 80 / 160 + 0.5 = 1.0, normal speed. Only offsets 1..159 reach this
                     // branch, so the rate stays between 0.5 and 1.5.
                     musicIndex = (float)seconds  / Float.parseFloat(String.valueOf(max - min)) + 0.5f;
                }
                if (musicIndex > 1.5f && musicIndex < 0.5f) {
                    pool.setRate(StreamID, 1f);
                } else {
                    pool.setRate(StreamID, musicIndex);
                }
            }
        }
        // StreamID is 0 before the first play and after stop, reload or surfaceDestroyed. The next
        // call then starts a new looping stream.
        if (StreamID == 0) {
            //第1个参数是声音ID，第2个是左声道，第3个是右声道，
            //第4个是流的优先级，第5个是是否循环，0不循环，-1循环
            //第6个是回放速度，0.5~2.0之间。1代表正常速度
            StreamID = pool.play(soundId, volume, volume, 1, -1, 1f);
        }

    }

    /**
     * Labels every 20 units from 60 to 220 at the centre. 120 and 160 are drawn larger.
     */
    private void drawText(Canvas canvas) {
        Paint.FontMetrics fm = mPoint.getFontMetrics();
        float fontHeight = fm.bottom - fm.top;
        for (int i = min; i <= max; i += 20) {
            if (i == 120 || i == 160) {
                mPoint.setTextSize(30);
                if (popupShowing) {
                    mPoint.setColor(0x0004dfff);
                } else {
                    mPoint.setColor(Color.parseColor("#ffffff"));
                }
            } else {
                mPoint.setTextSize(20);
                if (i == 140) {
                    if (popupShowing) {
                        mPoint.setColor(0x0004dfff);
                    } else {
                        mPoint.setColor(Color.parseColor("#ffffff"));
                    }
                } else {
                    if (popupShowing) {
                        mPoint.setColor(0x0004dfff);
                    } else {
                        mPoint.setColor(Color.parseColor("#99ffffff"));
                    }
                }

            }
            // Adding half the font height moves the baseline down so the text sits roughly centred
            // on its scale line.
            canvas.drawText(String.valueOf(i),
                    width / 2 - mPoint.measureText(String.valueOf(i)) / 2,
                    this.height - (i - min) * preHeight - 20 * preHeight/2 + fontHeight / 2,
                    mPoint);//基线左上角坐标

            mPoint.setColor(Color.WHITE);
            DashPathEffect pathEffect = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
            mPoint.setPathEffect(pathEffect);
            if (popupShowing) {
                mPoint.setColor(0x0004dfff);
            } else {
                mPoint.setColor(Color.WHITE);
            }
            // A dashed vertical segment joins this label to the next one 20 units up. It is
            // trimmed by half the font height plus 10 px at each end so it does not cross the
            // text.
            canvas.drawLine(
                    width / 2, this.height - (i - min) * preHeight - 20 * preHeight/2-fontHeight / 2-10,
                    width / 2, this.height - (i + 20 - min) * preHeight -20 * preHeight/2+ fontHeight / 2+10, mPoint);
            // The path effect is cleared because mPoint is shared and the next label or tick would
            // otherwise be dashed.
            mPoint.setPathEffect(null);
        }
    }

    /**
     * Draws ticks on both edges at each 20-unit step and a translucent band between 120 and 160.
     */
    private void drawBoder(Canvas canvas) {

        if (popupShowing) {
            mPoint.setColor(0x0004dfff);
        } else {
            mPoint.setColor(Color.WHITE);
        }
        for (int i = min; i <= max; i += 20) {
            // The 120 and 160 ticks are dashed and 120 dp long. The others are solid and 30 dp
            // long.
            if (i == 120 || i== 160) {
                DashPathEffect pathEffect = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
                mPoint.setPathEffect(pathEffect);
                canvas.drawLine(
                        0, this.height - (i - min) * preHeight - 20 * preHeight/2,
                        DensityUtil.dip2px(context, 120), this.height - (i  - min) * preHeight -20 * preHeight/2,
                        mPoint);
                canvas.drawLine(
                        width - DensityUtil.dip2px(context, 120), this.height - (i - min) * preHeight - 20 * preHeight/2,
                        width, this.height - (i  - min) * preHeight - 20 * preHeight/2,
                        mPoint);
            } else {
                mPoint.setPathEffect(null);
                canvas.drawLine(
                        0, this.height - (i  -min) * preHeight - 20 * preHeight/2,
                        DensityUtil.dip2px(context, 30), this.height - (i  - min) * preHeight - 20 * preHeight/2,
                        mPoint);
                canvas.drawLine(
                        width - DensityUtil.dip2px(context, 30), this.height - (i - min) * preHeight - 20 * preHeight/2,
                        width, this.height - (i - min) * preHeight - 20 * preHeight/2,
                        mPoint);
            }

        }
        // The band is filled with white at alpha 0x1a, using the Paint's default fill style.
        mPoint.setColor(Color.parseColor("#1affffff"));
        //画线框
        Path path = new Path();
        path.moveTo(0, this.height - (120 - min) * preHeight -  20 * preHeight/2);
        path.lineTo(width, this.height - (120 - min) * preHeight - 20 * preHeight/2);
        path.lineTo(width, this.height - (160 - min) * preHeight -  20 * preHeight/2);
        path.lineTo(0, this.height - (160 - min) * preHeight -  20 * preHeight/2);
        path.close();
        canvas.drawPath(path, mPoint);

    }

    /**
     * Redraws through prepare so the new colour applies to the scale at once.
     */
    public void setPopupShowing(boolean popupShowing) {
        this.popupShowing = popupShowing;
        Log.i("HeartReatPlayerView", "setPopupShowing" + popupShowing);
        prepare();
    }


    /**********
     * 画图函数
     **********/
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Rebuilds the points from datasSrc using the current geometry but does not redraw. The sound
     * is unloaded and loaded again, and a new stream starts on the next changeAudio call.
     */
    public void reload() {
        dataList.clear();
        if(this.datasSrc!=null && datasSrc.size() != 0){
            makeData(datasSrc);
        }
        pool.stop(StreamID);
        StreamID = 0;
        pool.unload(soundId);
        soundId = pool.load(context, R.raw.fetal_audio_5, 1);
    }

    /**
     * Draws only the frame, since dataList is now empty. prepare would rebuild the points from
     * datasSrc.
     */
    public void stop(){
        dataList.clear();
        pool.stop(StreamID);
        StreamID = 0;
        drawView();
    }

    //暂停播放
    public void AudioPouse() {
        // autoPause pauses every active stream in the pool, not only StreamID.
        pool.autoPause();
    }

    //开始播放
    public void AudioStart() {
        pool.autoResume();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface has a size here, so geometry and points can be computed.
        prepare();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("HeartReatView", "surface被创建");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d("HeartReatView", "surface被销毁");
        // Resetting StreamID lets changeAudio start a new stream when the surface returns.
        pool.stop(StreamID);
        StreamID = 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The pool cannot be used after release, so this view should not play sound again after
        // detaching.
        pool.release();
    }
}
