/*
 * Draws a bar chart with one vertical bar per nutrient in a NutritionRecordModel. Each bar is a
 * rounded track holding a blue fill, with the nutrient's name centred below. The fill's height is
 * the nutrient's percent of the space above the label. The inflated item layout serves as a
 * template, and its views' layout params are reused for every generated bar. Heights come from
 * getHeight() and the label's height, so setData draws meaningful bars only after layout has run.
 */
package com.calladex.nice.haohaoYingyang.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.haohaoYingyang.model.NutritionRecordModel;

public class NutritionView extends LinearLayout {

    private String tag = NutritionView.class.getSimpleName();
    private LinearLayout ll_chart_layout;
    private Context context;
    private RelativeLayout rl_big_layout;
    private LinearLayout ll_small_layout;
    private TextView tv_name;
    private TextView tv_percent;
    private LinearLayout ll_zong;

    public NutritionView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public NutritionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public NutritionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    @TargetApi(21)
    public NutritionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    /**
     * The layout is inflated into this view itself. The references kept here are read only for
     * their layout params and heights.
     */
    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_nutrition_chart_item, this);

        ll_chart_layout = (LinearLayout) view.findViewById(R.id.ll_chart_layout);
        rl_big_layout = (RelativeLayout) view.findViewById(R.id.rl_big_layout);
        ll_small_layout = (LinearLayout) view.findViewById(R.id.ll_small_layout);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_percent = (TextView) view.findViewById(R.id.tv_percent);
        ll_zong = (LinearLayout) view.findViewById(R.id.ll_zong);
    }

    /**
     * Removes the bars from any earlier call, then builds one column per nutrient in model order.
     */
    public void setData(NutritionRecordModel nutritionRecordModel) {
        ll_chart_layout.removeAllViews();
        for (int i = 0; i < nutritionRecordModel.getNutrition().size(); i++) {
            /**
             * 大的容器
             */
            ViewGroup.LayoutParams lp = rl_big_layout.getLayoutParams();
            RelativeLayout relativeLayout = new RelativeLayout(context);
            relativeLayout.setLayoutParams(lp);
            relativeLayout.setBackgroundResource(R.drawable.linear_tuoyuan_bg);
            /**
             * 小的容器
             */
            ViewGroup.LayoutParams smallLp = ll_small_layout.getLayoutParams();
            // Fill height is the space above the label times percent/100, with percent parsed from
            // its string form. For example, a height of 300 px, a label of 40 px and a percent of
            // 50 give (300 - 40) * 0.5 = 130 px. Before layout both heights are 0, so the fill is
            // 0.
            smallLp.height = (int) ((((getHeight() - tv_name.getHeight())) * (Float.parseFloat(nutritionRecordModel.getNutrition().get(i).getPercent() + "") / 100)));

            Log.i(tag + "p", nutritionRecordModel.getNutrition().get(i).getPercent() + "xxx");

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setBackgroundResource(R.drawable.linear_tuoyuan_bg_blue);
            linearLayout.setLayoutParams(smallLp);

            relativeLayout.addView(linearLayout);

            LinearLayout bigLayout = new LinearLayout(context);
            bigLayout.setLayoutParams(ll_zong.getLayoutParams());
            bigLayout.setOrientation(LinearLayout.VERTICAL);

            TextView textView = new TextView(context);
            textView.setLayoutParams(tv_name.getLayoutParams());
            textView.setText(nutritionRecordModel.getNutrition().get(i).getName());
            textView.setGravity(Gravity.CENTER);

            // The track is added before the label, so it sits above the name in the vertical
            // column.
            bigLayout.addView(relativeLayout);
            bigLayout.addView(textView);

            ll_chart_layout.addView(bigLayout);
        }
    }
}
