/*
 * Draws a scrollable chart of readings on a SurfaceView, one column per list item, with the newest
 * item on the center column and older items brought in from the screen's left by dragging right.
 * drawView locks the surface, moves the origin to the horizontal middle ten rows above the bottom
 * and turns the canvas 180 degrees. It then layers the grid, the points with their joining lines
 * and gradient fills, the center marker, the value labels and white strips. The scroll offset
 * mMoveDx drives every layer. onTouch changes mMoveDx and redraws, and on release snaps it to a
 * column boundary through steps posted to the bound Handler.
 */
package com.calladex.nice.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.View;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.MetaAdapterObject;
import com.calladex.nice.metamodel.TWmodle;
import com.calladex.nice.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws straight to its surface; onDraw adds nothing, so the postInvalidate calls after each
 * drawView do not change what is shown.
 */
public class TWDateView  extends SurfaceView implements SurfaceHolder.Callback,View.OnTouchListener{
    private static final String TAG = "TWDateView";
    /**
     * Readings from MinCount + 1 up to MaxCount (35 to 39) count as valid; each whole unit spans
     * ten grid rows vertically.
     */
    private final int MaxCount = 39;
    private final int MinCount = 34;
    /**
     * Number of columns across the view width. It also sets the 50 horizontal rows (8 * 6 + 2) and
     * the five value labels (0 to 8 / 2).
     */
    private final int mCountsofSizeSpacey = 8;
    private int ColorSe = 0;//横线竖线的颜色
    private int ColorQe = 0;//横线的浅色
    private int ColorCircle=0;//圆点的颜色
    private int ColorText= 0;//文本的颜色
    private int mViewWidth;//总宽度
    private int mViewHight;//总高度
    private int mSpaceX;//x周每个空间的距离
    private int mSpaceY;//y周每个空间的距离
    private Handler handler;
    private Context mcontext;
    private SurfaceHolder holder;
    /**
     * Scroll offset in pixels; onTouch keeps it at zero or more. At zero the last list item sits
     * on the center column.
     */
    private float mMoveDx=0;
    private float mX=0;
    /**
     * True when the last drag moved the finger right; onTouch uses it to pick the column to snap
     * to.
     */
    private boolean isMoveLeft=false;
    private Paint mPaint;
    /**
     * widths[0] holds the width of "8" at text size 18, which drawText uses to centre the labels
     * on their rows.
     */
    private float[] widths = new float[2];

    private int mColorGradient1;
    private int mColorGradient2;

    /**
     * Oldest items come first and the newest last. drawDate casts every element to TWmodle, so
     * anything else placed here fails when drawn.
     */
    private List<MetaAdapterObject> list;

    private float circleInnerRadius;
    private float circleOuterRadius;
    private float circleOuternerSize;

    private VelocityTracker mVelocityTracker;


    public TWDateView(Context context) {
        super(context);
        initView(context);
    }

    public TWDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TWDateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    /**
     * Scrolls back so the newest item sits on the center again.
     */
    public void initToday(){
        mMoveDx=0;
        drawView();
        postInvalidate();
    }
    /**
     * Called on the rotated canvas, so positive x points to the screen's left and positive y
     * points up.
     */
    public void drawLineXY(Canvas canvas) {
        mPaint.setColor(ColorSe);
        mPaint.setStrokeWidth(2f);
        // Grid phase in (-mSpaceX, 0], so the vertical lines move with the scroll and repeat every
        // column.
        float drawGird = -1*(mMoveDx) % mSpaceX;
        for (int i=0;i<=4;i++){
            if (i*mSpaceX+drawGird<3.25f*mSpaceX){
                canvas.drawLine(mSpaceX*i+drawGird,0,mSpaceX*i+drawGird,mViewHight,mPaint);
            }
            if (i!=0){
                if (-1*i*mSpaceX+drawGird>-3.5f*mSpaceX){
                    canvas.drawLine(-1*i*mSpaceX+drawGird,0,-1*i*mSpaceX+drawGird,mViewHight,mPaint);
                }
            }
        }
        // Content is kept between 3.5 columns on one side of the center and 3.25 on the other; the
        // same bounds clip the vertical lines above.
        float left = -3.5f*mSpaceX;
        float right = 3.25f*mSpaceX;
        // Every tenth row, one whole reading unit apart, uses the darker colour.
        for (int i=0;i<mCountsofSizeSpacey*6+2;i++){
            if (i%10==0){
                mPaint.setColor(ColorSe);
            }else {
                mPaint.setColor(ColorQe);
            }
            canvas.drawLine(0,mSpaceY*i,left,mSpaceY*i,mPaint);
            canvas.drawLine(0, mSpaceY * i, right, mSpaceY * i, mPaint);
        }
    }
    /**
     * Items fill the columns around the center: index totalCount - itemindex - 1 lands at x =
     * gird. For example, with 10 items and mMoveDx of 2.5 columns, itemindex is 2 and item 7 is
     * drawn half a column from the center.
     */
    public void drawDate(Canvas canvas){
        int totalCount = list.size();
        float gird = -mMoveDx % mSpaceX;
        int itemindex = (int) Math.floor(mMoveDx / mSpaceX);
        float x,x2,y,y2;
        mPaint.setColor(ColorCircle);
        mPaint.setStyle(Paint.Style.STROKE);
        int right ;
        int left ;
        int tempitem ;
        for (int i=0;i<=4;i++){
            // Walks toward older items at positive x. The left pass below walks toward newer items
            // at negative x, so its i = 0 step redraws the same item.
            right=(totalCount-itemindex)-i-1;
            if (right<totalCount&&right>=0){
                x = i * mSpaceX + gird;
                // Converts a reading to height above the origin: (reading - 35) * 10 rows, so 37
                // lands 20 rows up.
                y = (((TWmodle) list.get(right)).getTiwen() - MinCount - 1) * mSpaceY * 10;
                // Invalid readings get a faded circle on the 36 row and are neither joined nor
                // filled.
                if (!isRight(((TWmodle) list.get(right)))){
                    drawNodateCircle(canvas,x);
                }else{
                    // Joins a point to its older neighbour one column further along, only when
                    // both readings are valid.
                    tempitem=right-1;
                    if (tempitem<totalCount&&tempitem>=0&&isRight(((TWmodle) list.get(tempitem)))){
                        x2=(i+1)*mSpaceX+gird;
                        y2=(((TWmodle) list.get(tempitem)).getTiwen() - MinCount-1 )*mSpaceY*10 ;
                        // The fill goes in before the line and circles so those stay on top. The
                        // white dot then hides the line inside the ring.
                        drawBackground(gird,i,i+1,y,y2,canvas);
                        canvas.drawLine(x,y,x2,y2,mPaint);
                        mPaint.setColor(Color.WHITE);
                        mPaint.setStyle(Paint.Style.FILL);
                        canvas.drawCircle(i * mSpaceX + gird,y,circleInnerRadius-mPaint.getStrokeWidth(),mPaint);
                        mPaint.setColor(ColorCircle);
                        mPaint.setStyle(Paint.Style.STROKE);
                    }
                    canvas.drawCircle(i * mSpaceX + gird, y, circleInnerRadius, mPaint);
                }
            }
            // Mirror of the pass above for newer items, joining each to index + 1 one column
            // toward negative x.
            left =(totalCount-itemindex)+i-1;
            if (left<totalCount&&left>=0){
                y = (((TWmodle) list.get(left)).getTiwen() - MinCount - 1) * mSpaceY * 10;
                x = gird + -i * mSpaceX;
                if (!isRight((TWmodle) list.get(left))){
                    drawNodateCircle(canvas,x);
                }else{
                    tempitem=left+1;
                    if (tempitem<totalCount&&tempitem>=0&&isRight(((TWmodle) list.get(tempitem)))){
                        x2 = gird + (-i - 1) * mSpaceX;
                        y2 = (((TWmodle) list.get(tempitem)).getTiwen() - MinCount - 1) * mSpaceY * 10;
                        drawBackground(gird,-i,-i-1,y,y2,canvas);
                        canvas.drawLine(x, y, x2, y2, mPaint);
                        mPaint.setColor(Color.WHITE);
                        mPaint.setStyle(Paint.Style.FILL);
                        canvas.drawCircle(-i * mSpaceX + gird,y,circleInnerRadius-mPaint.getStrokeWidth(),mPaint);
                        mPaint.setColor(ColorCircle);
                        mPaint.setStyle(Paint.Style.STROKE);
                    }
                    canvas.drawCircle(x, y, circleInnerRadius, mPaint);
                }
            }
        }
        // Height of the center marker. It defaults to the 36 row when no value can be placed.
        float nextBacegroundy = mSpaceY*10;
        // Truncated column count of the scroll. For example, an offset of 2.4 columns gives 2, so
        // the marker interpolates between items at indices totalCount - 3 and totalCount - 4.
        int intDate = (int) (mMoveDx / mSpaceX);
        float rightDate;
        float leftY;
        int leftDate ;
        int rightIndex = totalCount-intDate;
        rightIndex-=1;
        if (rightIndex<totalCount&&rightIndex>=0){
            leftDate=rightIndex-1;
            if (leftDate<totalCount&&leftDate>=0){
                if(isRight(((TWmodle) list.get(leftDate))) &&isRight(((TWmodle) list.get(rightIndex)))){
                    rightDate = (((TWmodle) list.get(rightIndex)).getTiwen() - MinCount - 1) * mSpaceY * 10;
                    leftY = (((TWmodle) list.get(leftDate)).getTiwen() - MinCount - 1) * mSpaceY * 10;
                    // Linear blend: at mMoveDx = intDate * mSpaceX it returns rightDate, and one
                    // column later it returns leftY.
                    nextBacegroundy = getY(leftY, rightDate, intDate * mSpaceX, mSpaceX);
                }else if (mMoveDx%mSpaceX==0&& isRight(((TWmodle) list.get(rightIndex)))){
                    rightDate = (((TWmodle) list.get(rightIndex)).getTiwen() - MinCount - 1) * mSpaceY * 10;
                    nextBacegroundy = rightDate;
                }else{
                    nextBacegroundy = mSpaceY*10;
                }

                if (handler!=null){
                    Message message = handler.obtainMessage();
                    message.what=11;
                    // Turns the marker height back into a reading, for example 20 rows gives 2 +
                    // 35 = 37. arg1 carries the index at or just after the center.
                    message.obj=(nextBacegroundy/mSpaceY)/10f+(MinCount+1);
                    message.arg1=rightIndex;
                    message.sendToTarget();
                }
            }else if (rightIndex==0){
                 if (isRight((TWmodle) list.get(rightIndex))&&mMoveDx%mSpaceX==0){
                     nextBacegroundy = (((TWmodle) list.get(rightIndex)).getTiwen() - MinCount - 1) * mSpaceY * 10;
                 }else{
                     nextBacegroundy = mSpaceY*10;
                 }
                if (handler!=null){
                    Message message = handler.obtainMessage();
                    message.what=11;
                    message.obj=(nextBacegroundy/mSpaceY)/10f+(MinCount+1);
                    message.arg1=rightIndex;
                    message.sendToTarget();
                }
            }
        }
        // Marker: a filled dot with a thicker ring, drawn in whatever colour the paint holds after
        // the point loop.
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(0,nextBacegroundy,circleInnerRadius,mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(circleOuternerSize);
        canvas.drawCircle(0,nextBacegroundy,circleOuterRadius,mPaint);
        drawBothSize(canvas);
    }
    /**
     * Accepts readings in the closed range 35 to 39.
     */
    public boolean isRight(TWmodle item){
        if (item.getTiwen()<=MaxCount&&item.getTiwen()>=MinCount+1)
            return  true;
         return  false;
    }
    /**
     * Alpha is reset to full afterwards because the paint is shared by every later draw.
     */
    public void drawNodateCircle(Canvas canvas,float x){
        mPaint.setAlpha(100);
        canvas.drawCircle(x,mSpaceY*10,circleInnerRadius,mPaint);
        mPaint.setAlpha(255);
    }
    /**
     * @param startX
     * @param startIndex 包含
     * @param endIndex 加载之前
     * @param startY
     * @param endY
     * @param canvas
     */
    public void drawBackground(float startX,int startIndex,int endIndex,float startY,float endY,Canvas canvas){

        // startX is the grid phase, so these are the screen positions of the two columns being
        // joined.
        float drawstartX=startX+startIndex*mSpaceX;
        float drawEndX=startX+endIndex*mSpaceX;

        // Vertical gradient from the origin row up to the higher of the two points, clamped beyond
        // that.
        LinearGradient  mPaSuperint = new LinearGradient(0,0,0,(startY>endY?startY:endY),new int[]{mColorGradient2,mColorGradient1},null, Shader.TileMode.CLAMP);
        mPaint.setShader(mPaSuperint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAlpha(100);
        //画部分
        Path path = new Path();
        path.moveTo(drawstartX,0);
        // Stops one stroke width below each point so the fill does not cover the joining line.
        path.lineTo(drawstartX, startY-mPaint.getStrokeWidth());
        path.lineTo(drawEndX, endY-mPaint.getStrokeWidth());
        path.lineTo(drawEndX,0);
        path.lineTo(drawstartX,0);
        path.close();
        canvas.drawPath(path, mPaint);
        // Restores the stroke style, no shader and full alpha that drawDate expects for the
        // following lines and circles.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setShader(null);
        mPaint.setAlpha(255);

    }
    /**
     * 清除两侧
     * @param canvas
     */
    public void drawBothSize(Canvas canvas){
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        // White rectangles between the grid edges and four columns out on each side, in whatever
        // orientation the canvas currently has.
        canvas.drawRect((mCountsofSizeSpacey/2)*mSpaceX,0,3.25f*mSpaceX,mViewHight,mPaint);
        canvas.drawRect(-3.5f*mSpaceX,0,-4f*mSpaceX,mViewHight,mPaint);
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The first point at which lockCanvas can succeed, so the chart draws here once the
        // surface exists.
        drawView();
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
    /**
     * Interpolates by mMoveDx: at startX it returns the second argument, and at startX + space it
     * returns the first.
     */
    public float getY(float systolicPressure, float diastolicPressure, float startX, float space) {
        return (systolicPressure-diastolicPressure)/space*(mMoveDx-startX)+diastolicPressure;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
    public void initView(Context context){
        this.mcontext = context;
        ColorQe=context.getResources().getColor(R.color.twxylineqianse);
        ColorSe = context.getResources().getColor(R.color.twxylineshense);
        ColorCircle = context.getResources().getColor(R.color.twxycircle);
        ColorText = context.getResources().getColor(R.color.twxylinetext);
        mColorGradient1 = context.getResources().getColor(R.color.gradientcolor1);
        mColorGradient2 = context.getResources().getColor(R.color.gradientcolor2);

        circleInnerRadius= DensityUtil.getRawSize(getContext(),TypedValue.COMPLEX_UNIT_PX,6);
        circleOuterRadius= DensityUtil.getRawSize(getContext(),TypedValue.COMPLEX_UNIT_PX,14);
        circleOuternerSize= DensityUtil.getRawSize(getContext(),TypedValue.COMPLEX_UNIT_PX,4);

        mPaint=new Paint();
        mPaint.setTextSize(18);
        // Measured at size 18 although drawText later draws at size 20.
        mPaint.getTextWidths("8",widths);
        mPaint.setAntiAlias(true);
        holder=getHolder();
        holder.addCallback(this);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        list = new ArrayList<MetaAdapterObject>();

        setOnTouchListener(this);
        // Before the surface exists lockCanvas returns null and drawView does nothing;
        // surfaceCreated draws later.
        drawView();
        postInvalidate();
    }
    public void drawView(){
        // Every draw repaints the whole frame, so each layer is drawn again from the current
        // mMoveDx.
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        // Sizes are taken on the first successful draw only: a column is width / 8 and a row is
        // height / 50.
        if (mViewWidth==0) {
            mViewWidth=getWidth();
            mViewHight=getHeight();
            mSpaceX=mViewWidth/mCountsofSizeSpacey;
            mSpaceY=mViewHight/50;
        }
        canvas.drawColor(Color.WHITE);
        mPaint.setStyle(Paint. Style.FILL);
        // Origin at the horizontal middle, ten rows above the bottom, which is the row for a
        // reading of 35.
        canvas.translate(mViewWidth / 2, mViewHight-mSpaceY*10);
        // After the half turn, x grows to the screen's left and y grows upward. drawText turns the
        // canvas back for upright text.
        canvas.rotate(180, 0, 0);
        drawLineXY(canvas);
        if (list==null){
            drawBothSize(canvas);
            holder.unlockCanvasAndPost(canvas);
            return;
        }
        drawDate(canvas);
        drawText(canvas);
        drawBothSize(canvas);
        setZOrderOnTop(true);
        holder.unlockCanvasAndPost(canvas);
    }
    //get
    private void obtainVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }
    //realse
    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Ignores touches that start on a screen edge.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
            return false;
        }
        obtainVelocityTracker(event);
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                mX=event.getX();
                break;
            case  MotionEvent.ACTION_MOVE:
                // Moving the finger right sets isMoveLeft and raises mMoveDx, which shows older
                // items. Moving it left lowers mMoveDx.
                if (mX!=event.getX()) {
                    if ((mX-event.getX())>0){
                        isMoveLeft=false;
                    }else {
                        isMoveLeft=true;
                    }
                    mMoveDx=mMoveDx-mX+event.getX();
                    // Stops the newest item from scrolling past the center.
                    if (mMoveDx<0){
                        mMoveDx=0;
                    }
                    mX=event.getX();
                    drawView();
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                float goal;//计算最后滑动的点
                // Snaps only when the offset falls between columns. For example, 2.4 columns after
                // a rightward drag rounds up to 3 columns, and after a leftward drag rounds down
                // to 2.
                if (mMoveDx/mSpaceX!=(int)(mMoveDx/mSpaceX)){
                    if (!isMoveLeft){
                        goal = (float) Math.floor(mMoveDx / mSpaceX);
                    }else{
                        goal = (float) Math.ceil(mMoveDx / mSpaceX);
                    }
                    goal = goal*mSpaceX;
                    // Moves to the goal in handler-posted steps; without a bound handler the
                    // offset stays unsnapped.
                    postInvalidate(mMoveDx,goal);
                }
                releaseVelocityTracker();
                break;
        }
        return true;
    }
    public void drawText(Canvas canvas){
        mPaint.setColor(ColorText);
        mPaint.setTextSize(20);
        // Turns the canvas back upright, so labels land on the screen's left, 3.5 columns from the
        // center. The turn is not undone, and drawView's final drawBothSize then draws in this
        // orientation.
        canvas.rotate(180, 0, 0);
        for (int i=0;i<=mCountsofSizeSpacey/2;i++){
             // Labels 35 to 39, one every ten rows upward; upright y is negative above the origin.
             canvas.drawText(""+(i+MinCount+1),-3.5f*mSpaceX,(i*-1)*mSpaceY*10+widths[0]/2 ,mPaint);
        }
        int totalCount = list.size();
        int itemindex = (int) Math.floor(mMoveDx / mSpaceX);
        for (int i=0;i<=mCountsofSizeSpacey/2;i++){
        }

    }
    public void bindHandler(Handler handler_,List<MetaAdapterObject> templist){
        // Keeps only the first handler bound, but always adds the items.
        if(handler==null)
        handler=handler_;
        // Inserts the new items before the existing ones, so they count as older and the newest
        // item stays centered.
        this.list.addAll(0,templist);
        drawView();
        postInvalidate();
    }
    public void postInvalidate(float begain, float end) {
        final int count =2;
        // Splits the distance into two equal steps. For example, 2.4 to 3 columns is two steps of
        // 0.3 columns.
        final float stepDx = (end - begain) / count;
        for (int j = 0; j < count; j++) {
            if (handler!=null) {
                int delayTime = 10;
                // The steps run at 0 and 10 ms on the handler's thread, and each redraws with the
                // updated offset.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMoveDx += stepDx;
                        drawView();
                        postInvalidate();
                    }
                }, j * delayTime);
            }
        }
    }
}
