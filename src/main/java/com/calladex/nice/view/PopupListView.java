/*
 * Shows a list in a full-width dialog anchored to the bottom of the screen, with an optional title
 * and status header. Rows are bound only for DayTemperature.DayTemItem entries. Tapping a row
 * dismisses the dialog and then reports its index to the listener. The dialog is built once in the
 * constructor; show and hind only toggle its visibility and return this for chaining. isBBT
 * switches both the header layout and the row format between the basal-temperature style and a
 * per-measurement style graded by temperature range.
 */
package com.calladex.nice.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.healthData.model.DayTemperature;
import com.calladex.nice.utils.TemperatureUnit;
import com.calladex.nice.utils.TimeHelper;

import java.util.List;

public class PopupListView<T> {
    private OnItemClickListener mOnItemClickListener;

    private Context mContext;
    private List<T> mList;
    private Dialog mPhotoPickerView;

    /**
     * Number of rows that fit before the list stops growing; the fraction lets a half row peek
     * out, which hints that the list scrolls.
     */
    private static final float MAX_CHILD_COUNT = 3.5f;
    private String mTitle = "";
    private String mStatus = "";
    private boolean isBBT = true;

    public PopupListView(Context context, List<T> list, OnItemClickListener onItemClickListener, String title, String status, boolean is_BBT) {
        mContext = context;
        mList = list;
        mOnItemClickListener = onItemClickListener;
        mTitle = title;
        mStatus = status;
        isBBT = is_BBT;
        initData();
    }

    /**
     * Builds the dialog, header, window attributes, adapter and click handling in one pass, so the
     * list and count passed to the constructor are used from the start.
     */
    private void initData() {
        mPhotoPickerView = new Dialog(mContext, R.style.pop_dialog);

        View view = LayoutInflater.from(mContext).inflate(R.layout.list_picker, null);
        mPhotoPickerView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPhotoPickerView.setContentView(view);
        mPhotoPickerView.setCanceledOnTouchOutside(true);

        ListView listView = (ListView) view.findViewById(R.id.list_view);

        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_status = (TextView) view.findViewById(R.id.tv_status);
        TextView tv_slash = (TextView) view.findViewById(R.id.tv_slash);
        RelativeLayout layout_title = (RelativeLayout) view.findViewById(R.id.rl_title_layout);
        View view_divider = view.findViewById(R.id.view_divider);
        // The header is revealed only when a title is given; with an empty title the layout's own
        // visibility for the header views is kept.
        if (!TextUtils.isEmpty(mTitle)) {
            tv_title.setText(mTitle);

            // In BBT mode the slash and status appear only for a non-empty status. Only the
            // ovulation-day and fertile-window strings get a distinct color; any other status
            // keeps the layout's color.
            if (isBBT) {
                if (!TextUtils.isEmpty(mStatus)) {
                    tv_slash.setVisibility(View.VISIBLE);
                    tv_status.setText(mStatus);
                    if (mStatus.equals(mContext.getString(R.string.ovulation_day))) {
                        tv_status.setTextColor(Color.parseColor("#e469ae"));
                    } else if (mStatus.equals(mContext.getString(R.string.fertile_window))) {
                        tv_status.setTextColor(Color.parseColor("#f99bce"));
                    }
                }
                tv_title.setVisibility(View.VISIBLE);
                layout_title.setVisibility(View.VISIBLE);
            } else {
                layout_title.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                tv_slash.setVisibility(View.GONE);
                tv_status.setVisibility(View.GONE);
            }

            view_divider.setVisibility(View.VISIBLE);
        }

        Window window = mPhotoPickerView.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.popup_anim_style);
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        listView.setAdapter(new FunctionAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed before the listener runs, so a listener that opens
                // another dialog is not stacked under this one.
                hind();
                mOnItemClickListener.clickItem(position);
            }
        });

        setListViewHeight(listView, MAX_CHILD_COUNT);
    }

    /**
     * Caps the list height at maxChildCount rows of a fixed 150 pixels each, plus dividers. Lists
     * shorter than the rounded-up count keep their natural height.
     */
    public void setListViewHeight(ListView listView,
                                  float maxChildCount) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null || maxChildCount == 0) {
            return;
        }
        // With 3.5 the threshold is ceil(3.5) = 4 items, so three items leave the height
        // unchanged.
        if (listView.getCount() < Math.ceil(maxChildCount)) {
            return;
        }
        int totalHeight = 0;
        // For 3.5 the loop runs for i = 0 to 3, adding 4 × 150 = 600; at i = 3 the remainder 0.5
        // adds 75, giving 675.
        for (int i = 0; i < maxChildCount; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += 150;
            float offsetH = maxChildCount - i;
            if (offsetH > 0 && offsetH < 1) {
                totalHeight += (int) (offsetH * 150);
            }
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers are counted once per rounded-up row: for 3.5 that is four divider heights on
        // top of the 675 pixels.
        params.height = totalHeight
                + (listView.getDividerHeight() * // 算分隔线总高度
                (int) Math.ceil(maxChildCount));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
    }


    /**
     * Calling show on a dialog that is already showing does nothing.
     */
    public PopupListView show() {
        if (mPhotoPickerView != null
                && !mPhotoPickerView.isShowing()) {
            mPhotoPickerView.show();
        }

        return this;
    }

    /**
     * Dismisses the dialog only if it is showing, so repeated calls have no effect.
     */
    public PopupListView hind() {
        if (mPhotoPickerView != null
                && mPhotoPickerView.isShowing()) {
            mPhotoPickerView.dismiss();
        }

        return this;
    }


    public void setText(TextView textView, T t) {

    }

    public interface OnItemClickListener {
        void clickItem(int index);
    }


    /**
     * Reads mList directly, so the row count and contents follow whatever list object the
     * constructor received.
     */
    private class FunctionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // Inflates and caches the row's views only for a fresh row; a recycled row reuses the
            // holder stored in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.function_item, null);
                holder.mText = (TextView) view.findViewById(R.id.tv_text);
                holder.mStatus = (TextView) view.findViewById(R.id.tv_status);
                holder.mTemperature = (TextView) view.findViewById(R.id.tv_temperature);
                holder.mUnit = (TextView) view.findViewById(R.id.tv_unit);
                holder.mRightImg = (ImageView) view.findViewById(R.id.iv_right);
                holder.mIsbbt = view.findViewById(R.id.view_isbbt);

                view.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            Object object = mList.get(position);
            // Rows whose item is not a DayTemItem are returned as inflated or recycled, without
            // binding.
            if (object instanceof DayTemperature.DayTemItem) {
                final DayTemperature.DayTemItem dayTemItem = (DayTemperature.DayTemItem) object;
                float temp;
                if (isBBT) {
                    // A flag value of "1" marks the basal reading, which gets the marker view and
                    // the highlighted label; any other value is labelled by its 1-based position.
                    if (dayTemItem.getIs_bbt().equals("1")) {
                        holder.mIsbbt.setVisibility(View.VISIBLE);
                        holder.mStatus.setText("基础体温");
                        holder.mStatus.setTextColor(Color.parseColor("#f76cae"));
                        // The timestamp is parsed as a long, so a non-numeric value throws
                        // NumberFormatException here.
                        holder.mText.setText(TimeHelper.getStandardTimeWithHour(Long.parseLong(dayTemItem.getCtime_stamp())));
                    } else {
                        holder.mStatus.setText("第" + (position + 1) + "次测量");
                        holder.mIsbbt.setVisibility(View.GONE);
                        holder.mStatus.setTextColor(Color.parseColor("#5b5e61"));
                        holder.mText.setText(TimeHelper.getStandardTimeWithHour(Long.parseLong(dayTemItem.getCtime_stamp())));
                    }
                } else {
                    // In this mode the label carries the grading and the main text combines the
                    // position and the time, for example the second item is measurement 2 followed
                    // by its formatted time.
                    holder.mIsbbt.setVisibility(View.GONE);
                    holder.mStatus.setTextColor(Color.parseColor("#5b5e61"));
                    holder.mText.setText("第" + (position + 1) + "次测量/" + TimeHelper.getStandardTimeWithHour(Long.parseLong(dayTemItem.getCtime_stamp())));
                    // The Celsius reading is what is graded, even when Fahrenheit is what gets
                    // displayed; a non-numeric value throws NumberFormatException.
                    temp = Float.parseFloat(dayTemItem.getTiwen());
                    holder.mStatus.setTextColor(Color.parseColor("#f1a64d"));
                    // Branch order settles the shared boundaries: 37.2 matches the normal range
                    // before the next test, and 38.3 goes to the mildly high branch; values above
                    // 39.0 are severe.
                    if (temp <= 36.3f) {
                        holder.mStatus.setText("偏低");
                    } else if ((36.3f < temp) && (temp <= 37.2f)) {
                        holder.mStatus.setText("正常");
                        holder.mStatus.setTextColor(Color.parseColor("#5b5e61"));
                    } else if ((temp >= 37.2f) && (temp <= 38.3f)) {
                        holder.mStatus.setText("轻度偏高");
                    } else if ((temp >= 38.3f) && (temp <= 39.0f)) {
                        holder.mStatus.setText("中度偏高");
                    } else {
                        holder.mStatus.setText("严重偏高");
                    }

                }
                // The displayed value and unit follow the global temperature unit, picking either
                // the Celsius or the Fahrenheit field of the item.
                holder.mTemperature.setText(TemperatureUnit.isC() ? dayTemItem.getTiwen() : dayTemItem.getFahrenheit());
                holder.mUnit.setText(TemperatureUnit.getCurrentTemperatureUnitString());


                // Tapping the arrow reports the position without dismissing the dialog, unlike a
                // tap on the row itself.
                holder.mRightImg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.clickItem(position);
                    }
                });
            }

            return view;
        }

        class ViewHolder {
            TextView mStatus;
            TextView mText;
            TextView mTemperature;
            TextView mUnit;
            ImageView mRightImg;
            View mIsbbt;
        }


    }

}
