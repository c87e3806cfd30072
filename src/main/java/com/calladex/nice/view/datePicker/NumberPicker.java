/*
 * A vertical scrolling wheel that shows a list of strings, colors the entry in the center row and
 * reports it as picked once scrolling settles. setDisplayValues or setValueRange pads the list
 * with blank entries and builds one centered TextView per entry inside a single vertical
 * LinearLayout. It measures the first row to fix the row height and sizes the widget to 2*offset+1
 * rows. While the view scrolls, onScrollChanged recolors the rows; after the finger lifts,
 * onTouchEvent starts run() polling until the offset stops changing, then it snaps to a row
 * boundary and calls the listener. setDefaultValue and setPickedValue scroll the view in code by
 * posting a smooth scroll to the main handler.
 */
package com.calladex.nice.view.datePicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.utils.DensityUtil;
import com.calladex.nice.utils.LogUtils;
import com.calladex.nice.utils.SociaxUIUtils;

import java.util.ArrayList;
import java.util.List;

/*
关于实现自动滚动到相应Item的方式详见 rectifyScrollStopLocation方法
*/

public class NumberPicker extends ScrollView implements Runnable {

    // 分割线颜色
    private int mDivideColor = Color.parseColor("#54cbe4");

    // 选中颜色（同滑动线颜色）
    private int mPickedColor = Color.parseColor("#54cbe4");

    // 普通颜色
    private int mNormalColor = Color.parseColor("#bbbbbb");

    // 文本大小
    private int mTextSize = 15;

    // 每项的高度
    private int mItemHeight;

    // 上下间距个数
    private int mDisplayOffset = 2;

    // 内容布局
    private LinearLayout mContentView;

    // 上一次ScrollView的Y轴的距离
    private int mLastScrollY = -1;

    // 延迟时间
    private long mDelayTime = 100L;

    // 展示值的列表
    private List<String> mDisplayValues;

    // 选中监听接口
    private OnPickListener mOnPickListener;

    // 上下文
    private Context mContext;

    // 选中值
    private String mPickedValue;

    // 主线程handler，用于延迟滚动
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by setDefaultValue; refreshItemView keeps coloring any row with this text as picked,
     * even after the wheel scrolls away from it.
     */
    private String mDefaultValue;


    /**
     * All constructors end here, and the style attributes are read once, so colors, offset and
     * text size from XML apply to rows built later.
     */
    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs) {
        this.mContext = context;
        setVerticalScrollBarEnabled(false);
        initData(attrs);
    }

    /**
     * Reads the NumberPicker styleable by index: 0 is the padding count, 1 the divider color, 2
     * the normal color, 3 the picked color and 4 the text size. Any attribute that is absent keeps
     * the field default.
     */
    private void initData(AttributeSet attrs) {
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.NumberPicker);
        mDivideColor = typedArray.getColor(1, mDivideColor);
        mPickedColor = typedArray.getColor(3, mPickedColor);
        mNormalColor = typedArray.getColor(2, mNormalColor);
        mDisplayOffset = typedArray.getInteger(0, mDisplayOffset);
        // The default of 15 is converted to pixels only so it can be compared with the attribute;
        // when they match, mTextSize stays 15 and createItemView applies it in sp units.
        int defaultTextSize = DensityUtil.dip2px(mContext, mTextSize);
        int textSize = typedArray.getDimensionPixelOffset(4, defaultTextSize);
        // 将像素值转换为dp
        if (textSize != defaultTextSize) {
            mTextSize = DensityUtil.px2dip(mContext, textSize);
        }
        typedArray.recycle();
    }

    /**
     * Takes effect only on the next setDisplayValues, because the padding and the widget height
     * are computed there.
     */
    public void setDisplayOffset(int offset) {
        this.mDisplayOffset = offset;
    }

    /**
     * Builds the decimal strings from min to max inclusive, so 1 and 3 give "1","2","3". When min
     * exceeds max, only a log line is written and the current values stay.
     */
    public void setValueRange(int min, int max) {
        if (min > max) {
            Log.e("numberPicker warning", "the min value is bigger than the max value!");
        } else {
            List<String> values = new ArrayList<String>();
            for (int i = min; i <= max; i++) {
                values.add(String.valueOf(i));
            }
            setDisplayValues(values);
        }
    }

    /**
     * Centers the given value: its index in the padded list minus the offset is the number of rows
     * to scroll. With values 1..10, offset 2 and 40 px rows, "5" sits at index 6, so the target is
     * (6-2)*40 = 160 px. The values must be set first so that mItemHeight has been measured.
     */
    public void setDefaultValue(String value) {
        if (mDisplayValues == null || mDisplayValues.size() == 0) {
            return;
        }
        if (mDisplayValues.contains(value)) {
            int defaultItemPosition = mDisplayValues.indexOf(value) - mDisplayOffset;
            // 默认处理为，居中显示 display item
            int defaultPosition = defaultItemPosition * mItemHeight;
            // A negative target comes only from a blank padding entry at the top; in that case
            // nothing changes.
            if (defaultPosition >= 0) {
                mDefaultValue = value;
                mPickedValue = value;
                scrollTo(defaultPosition, true);
                // The listener fires now, before the delayed 150 ms scroll runs.
                pickCallBack();
            }
        } else {
            Log.e("numberPicker warning", "can not find the default value");
        }
    }

    /**
     * Works like the String form with the plain decimal text, so entries such as "05" are not
     * matched here.
     */
    public void setDefaultValue(int defaultValue) {
        String value = String.valueOf(defaultValue);
        setDefaultValue(value);
    }

    private void createContentView() {
        mContentView = new LinearLayout(mContext);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        addView(mContentView);
    }

    /**
     * Copies the values and adds mDisplayOffset blank entries at each end, so the first and last
     * real values can reach the center row. With offset 2, [a,b,c] becomes [" "," ",a,b,c," ","
     * "]. Null or empty input leaves everything unchanged.
     */
    public void setDisplayValues(List<String> values) {
        if (values == null || values.size() <= 0) {
            return;
        } else {
            if (mDisplayValues == null) {
                mDisplayValues = new ArrayList<String>();
            }
            mDisplayValues.clear();
            mDisplayValues.addAll(values);
            for (int i = 0; i < mDisplayOffset; i++) {
                mDisplayValues.add(0, " ");
                mDisplayValues.add(" ");
            }
            notifyDataChanged();
        }
    }

    /**
     * Rebuilds every row from mDisplayValues. Resetting mItemHeight to 0 makes createItemView
     * measure the first new row again and resize the widget.
     */
    private void notifyDataChanged() {
        if (mContentView == null) {
            createContentView();
        }
        mContentView.removeAllViews();
        mItemHeight = 0;
        for (String item : mDisplayValues) {
            TextView itemView = createItemView(item);
            mContentView.addView(itemView);
        }
        refreshItemView(0);
    }

    /**
     * Sizes both the inner layout and this view to 2*offset+1 rows; 40 px rows with offset 2 give
     * 200 px. getLayoutParams() must already return a value, so the picker needs layout params,
     * from XML or addView, before values are given.
     */
    private void setContentView() {
        int height = mItemHeight * (mDisplayOffset * 2 + 1);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        mContentView.setLayoutParams(layoutParams);
        getLayoutParams().height = height;
    }

    /**
     * Builds one centered single-line row with 10 dp padding on every side and the text size in
     * sp.
     */
    private TextView createItemView(String value) {
        TextView itemView = new TextView(mContext);
        itemView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        itemView.setSingleLine(true);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        itemView.setText(value);
        itemView.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dip2px(mContext, 10);
        itemView.setPadding(padding, padding, padding, padding);
        // 尚未得到每项高度时测量itemView
        if (0 == mItemHeight) {
            // 只计算一次itemView的高度。
            SociaxUIUtils.calcViewMeasure(itemView);
            // Only the first row is measured. Every later row is assumed to have this height, and
            // all the scroll arithmetic divides by it.
            mItemHeight = itemView.getMeasuredHeight();
            LogUtils.i("", "mItemHeight:" + mItemHeight);
            setContentView();
        }
        return itemView;
    }

    /**
     * Recolors the rows on every scroll step, including flings and the smooth scrolls posted by
     * scrollTo.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        refreshItemView(t);
    }

    private void refreshItemView(int y) {
        int remainder = y % mItemHeight;
        int divided = y / mItemHeight;

        int childSize = mContentView.getChildCount();
        for (int i = 0; i < childSize; i++) {
            //获取ItemView控件
            TextView itemView = (TextView) mContentView.getChildAt(i);
            // A missing child ends the loop early and leaves the later rows with their old colors.
            if (null == itemView) {
                return;
            }
            String itemValue = itemView.getText().toString().trim();
            boolean isPicked = itemValue.equals(mDefaultValue);
            // 当前居中显示项的下标
            int position = getScrollY() / mItemHeight + mDisplayOffset;
            // The center index is the number of whole rows scrolled plus the padding count; with
            // 40 px rows, offset 2 and a scroll of 85 px it is 85/40+2 = 4. Every row whose text
            // equals the center entry is colored.
            if (mDisplayValues.size() > position) {
                String pickedValue = mDisplayValues.get(position);
                isPicked = isPicked || itemValue.equals(pickedValue);
            }
            itemView.setTextColor(getTextColor(isPicked));
        }
    }

    /**
     * 根据当前的值选中颜色与非选中颜色
     *
     * @param positonFocus 选中值
     * @return 对应的颜色
     */
    private int getTextColor(boolean positonFocus) {
        if (positonFocus) {
            return mPickedColor;
        } else {
            return mNormalColor;
        }
    }


    /**
     * The drawable passed in is ignored. The background is always replaced with one that draws two
     * divider lines across the middle two thirds of the width, at offset*itemHeight and
     * (offset+1)*itemHeight, the edges of the center row. The width is read at call time, so the
     * background must be set again when the size changes.
     */
    @Override
    public void setBackgroundDrawable(Drawable background) {
        final int viewWidth = this.getMeasuredWidth();
        final Paint paint = new Paint();
        paint.setColor(mDivideColor);
        float strokeWidth = DensityUtil.dip2px(mContext, 1);
        paint.setStrokeWidth(strokeWidth);
        Drawable drawable = new Drawable() {
            @Override
            public void draw(@NonNull Canvas canvas) {
                float y = mItemHeight * mDisplayOffset;
                float y1 = mItemHeight * (mDisplayOffset + 1);
                canvas.drawLine(viewWidth / 6.0F, y, viewWidth * 5 / 6.0F, y, paint);
                canvas.drawLine(viewWidth / 6.0F, y1, viewWidth * 5 / 6.0F, y1, paint);
            }

            @Override
            public void setAlpha(int alpha) {

            }

            @Override
            public void setColorFilter(ColorFilter cf) {

            }

            @Override
            public int getOpacity() {
                return PixelFormat.UNKNOWN;
            }
        };
        super.setBackgroundDrawable(drawable);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 尺寸变化后重新设置绘制分割线的背景
        setBackgroundDrawable(null);

    }

    /**
     * Lifting the finger does not pick a value; it starts polling through run() after mDelayTime,
     * which lets a fling finish first.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            this.postDelayed(this, mDelayTime);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * A picked value that is null or not a number is reported with an int of 0, because the parse
     * failure is caught.
     */
    private void pickCallBack() {
        if (mOnPickListener != null) {
            int value = 0;
            try {
                value = Integer.parseInt(mPickedValue);
            } catch (Exception e) {
            }

            mOnPickListener.onPick(mPickedValue, value);
        }
    }

    /**
     * Polls every mDelayTime ms until two samples of the scroll offset match. mLastScrollY starts
     * at -1, which no real offset equals, so the first poll always schedules another. Once the
     * offset holds still, an aligned offset is picked directly; otherwise
     * rectifyScrollStopLocation snaps to a row. With 40 px rows, stopping at 130 leaves a
     * remainder of 10, which is not over half a row, so the wheel snaps to 120.
     */
    @Override
    public void run() {
        int scrollY = this.getScrollY();
        if (mLastScrollY != scrollY) {
            postDelayed(this, mDelayTime);

            mLastScrollY = scrollY;
        } else {

            // 滚动停止
            // 当前滚动停止的Y位置
            int y = scrollY % mItemHeight;
            int position = scrollY / mItemHeight;
            // At an exact boundary, the row index plus the padding count gives the center entry;
            // 160 px with 40 px rows and offset 2 picks index 6.
            if (y == 0) {
                // 滚动到目标位置停止
                mPickedValue = mDisplayValues.get(position + mDisplayOffset);
                // 回调传递选中值
                pickCallBack();
            } else {
                rectifyScrollStopLocation(y > mItemHeight / 2, y, position);
            }
        }
    }


    /**
     * 根据Y轴偏移的距离自动在上下两个Item处移动
     * 矫正滚动停止的位置
     *
     * @param pull 是否Y偏移的位置超过了Item的一半，
     *             true偏移超过了item的一半
     *             false为未超过一半
     * @param y    当前偏移的y距离
     * @param position 滚动停止时顶部Item的下标
     */
    private void rectifyScrollStopLocation(boolean pull, int y, int position) {
        // mLastScrollY equals the current offset here, because run calls this only after two equal
        // samples. With 40 px rows and offset 2, stopping at 150 gives y = 30 and position 3; 30 >
        // 20, so the target is 40-30+150 = 160 and index 6 is picked. Stopping at 130 gives a
        // target of 120 and picks index 5.
        int pullY = 0;
        int pickPosition = 0;
        if (pull) {
            pullY = mItemHeight - y + mLastScrollY; // 向下获取一个Item
            // 计算吸附的Item的数组下标
            pickPosition = position + mDisplayOffset + 1;
        } else {
            pullY = -y + mLastScrollY; // 向上获取一个Item
            // 计算吸附的Item的数组下标
            pickPosition = position + mDisplayOffset;
        }
        // 自动修正位置到选中的Item上
        mPickedValue = mDisplayValues.get(pickPosition);
        // The value and the callback are set right away; the scroll itself runs on a later pass of
        // the main loop.
        scrollTo(pullY, false);
        // 回调
        pickCallBack();
    }

    public void setPickedValue(int value) {
        String pickedValue = String.valueOf(value);
        setPickedValue(pickedValue);
    }

    /**
     * Accepts the value as given or with a leading "0", so 5 matches "05" in a zero-padded list.
     * mDisplayValues must already be set. Unlike setDefaultValue, this leaves mDefaultValue
     * unchanged.
     */
    public void setPickedValue(String value) {
        if (!mDisplayValues.contains(value) && !mDisplayValues.contains("0" + value)) {
            return;
        }
        if (!mDisplayValues.contains(value)) {
            value = "0" + value;
        }
        int index = mDisplayValues.indexOf(value);
        // Uses the same centering rule as setDefaultValue: index 6 with offset 2 and 40 px rows
        // gives (6-2)*40 = 160 px.
        int y = (index - mDisplayOffset) * mItemHeight;
        mPickedValue = String.valueOf(value);
        scrollTo(y, true);
        pickCallBack();
    }

    /**
     * 延迟滑动到指定位置
     *
     * @param y 目标Y轴位置
     */
    private void scrollTo(final int y, boolean delay) {
        // Posts to the main handler even with no delay, so the smooth scroll always runs after the
        // current call returns; with a delay the wait is 150 ms. This private overload is separate
        // from View.scrollTo(int, int).
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, y);
            }
        }, delay ? 150l : 0l);
    }

    public String getPickedValue() {
        return mPickedValue;
    }

    public void setOnPickListener(OnPickListener listener) {
        this.mOnPickListener = listener;
    }

    /**
     * Receives the picked text and its integer value, or 0 when the text is not a number.
     */
    public interface OnPickListener {
        void onPick(String pickValue, int vlueVaule);
    }
}
