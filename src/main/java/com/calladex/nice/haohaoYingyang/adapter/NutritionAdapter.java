/*
 * Shows one expandable row per meal, each listing that meal's recorded foods from a
 * NutritionRecordModel, whose food lists line up by index with the meal names loaded from
 * resources. setData supplies the model, and getView rebuilds a row's food entries each time it
 * binds. Clicking a meal header expands it and collapses any other. Add buttons forward to
 * NutritionRecordResultActivity, a tap on a food goes to ChangeFoodListener, a long press goes to
 * DeleteFoodListener, and the info icon opens NutritionDetailsActivity. Only one meal is open at a
 * time, tracked by mSelectedPosition, where -1 means all rows are collapsed.
 */
package com.calladex.nice.haohaoYingyang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.nice.R;
import com.calladex.nice.haohaoYingyang.model.NutritionRecordModel;
import com.calladex.nice.haohaoYingyang.view.NutritionDetailsActivity;
import com.calladex.nice.haohaoYingyang.view.NutritionRecordResultActivity;
import com.calladex.nice.utils.DensityUtil;

import java.util.List;

public class NutritionAdapter extends BaseAdapter implements View.OnClickListener {
    private Context mContext;
    private NutritionRecordModel mModel;
    /**
     * Index of the single expanded meal, or -1 when none is open; onClick toggles it and
     * setVariableView reads it.
     */
    private int mSelectedPosition = -1;

    String mMeal = "abc";
    /**
     * This array is replaced in the constructor, so titles and add-food requests use the
     * R.array.meals strings; the model's food lists must be in the same order.
     */
    String[] mMeals = new String[]{"早餐", "上午加餐", "中餐", "下午加餐", "晚餐", "晚上加餐"};

    private DeleteFoodListener mDelListener;
    private ChangeFoodListener mChangeFoodListener;

    public NutritionAdapter(Context context) {
        super();
        this.mContext = context;
        mMeals = mContext.getResources().getStringArray(
                R.array.meals);
    }

    /**
     * Must be called before rows can bind, because getView dereferences mModel without a null
     * check.
     */
    public void setData(NutritionRecordModel model) {
        this.mModel = model;
        mMeal = SharedPreferencesUtil.get("object2",
                "NICE_CURRENT_MEAL", "abc", String.class);
        notifyDataSetChanged();
    }

    /**
     * Matches by exact string equality against mMeals. If nothing matches, the previous selection
     * stays, and the list is not refreshed here.
     */
    public void setSelectedMeal(String meal) {
        for (int i = 0, length = mMeals.length; i < length; i++) {
            if (mMeals[i].equals(meal)) {
                mSelectedPosition = i;
                break;
            }
        }
    }

    public void setDeleteFoodListener(DeleteFoodListener listener) {
        this.mDelListener = listener;
    }

    public void setChangeFoodListener(ChangeFoodListener listener) {
        this.mChangeFoodListener = listener;

    }

    @Override
    public int getCount() {
        // Returning 0 until setData runs keeps getView from being called while mModel is null.
        if (null == mModel)
            return 0;
        else
            return mModel.getFoods().size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so item data reaches rows only through mModel.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (null == convertView) {
            convertView =
                    LayoutInflater.from(mContext).inflate(R.layout.layout_nutrition_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Child 0 of food_layout is the template row from the inflated layout, so only the
        // children after it are removed. Each pass removes index 1 because the remaining children
        // shift down, which clears views added when a recycled row was last bound.
        int count = holder.mFoodLayout.getChildCount();
        for (int i = 1; i < count; i++) {
            holder.mFoodLayout.removeViewAt(1);
        }

        boolean hasFood = false;
        List<NutritionRecordModel.FoodsEntity> list = mModel.getFoods().get(position);
        if (list != null) {
            // The count in the title is list.size(), which includes null entries that are skipped
            // below.
            setName(holder, mMeals[position], list.size());
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); ++i) {
                    final NutritionRecordModel.FoodsEntity food = list.get(i);
                    if (food != null) {
                        // A row counts as having food only if at least one entry is non-null, so a
                        // list of nulls is shown with the empty-meal add icon.
                        hasFood = true;
                        addFoodItemView(holder.mFoodLayout, convertView, food);
                    }
                }
            }
        }

        holder.mAddTv.setTag(position);
        holder.mAddTv.setOnClickListener(this);

        if (hasFood) {
            ((View) holder.mAddFoodIv.getParent()).setVisibility(View.GONE);
            holder.mOpenIv.setVisibility(View.VISIBLE);
            holder.mMealLayout.setTag(position);
            holder.mMealLayout.setOnClickListener(this);
            setVariableView(position, holder);
        } else {
            ((View) holder.mAddFoodIv.getParent()).setVisibility(View.VISIBLE);
            // Clearing the tag makes onClick ignore header taps on empty meals, even if a recycled
            // view still has this adapter as its listener.
            holder.mMealLayout.setTag(null);
            holder.mAddFoodIv.setTag(position);
            holder.mAddFoodIv.setOnClickListener(this);
            holder.mOpenIv.setVisibility(View.GONE);
            holder.mAddTv.setVisibility(View.GONE);
            holder.mDivider.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only views whose tag holds a row position are handled; the position indexes mMeals to
        // name the meal.
        if (v.getTag() instanceof Integer) {
            int index = (int) v.getTag();
            switch (v.getId()) {
                case R.id.tv_add:
                case R.id.iv_add_food:
                    // Adding food works only when the adapter was built with that activity as its
                    // context; otherwise the tap does nothing.
                    if (mContext instanceof NutritionRecordResultActivity) {
                        ((NutritionRecordResultActivity) mContext).startJiluAddFood(mMeals[index]);
                    }
                    break;
                case R.id.rl_meal_layout:
                    // Tapping the open meal again collapses it, and tapping another meal moves the
                    // expansion there. For example, with meal 2 open, tapping 2 sets -1, and
                    // tapping 4 sets 4.
                    if (index != mSelectedPosition) {
                        mSelectedPosition = index;
                    } else {
                        mSelectedPosition = -1;
                    }
                    // A full invalidation rebinds every visible row, so the previously expanded
                    // row also switches back to the open icon.
                    notifyDataSetInvalidated();
                    break;
            }
        }
    }

    private void setVariableView(int position, ViewHolder holder) {
        if (position == mSelectedPosition) {
            holder.mFoodLayout.setVisibility(View.VISIBLE);
            holder.mOpenIv.setImageResource(R.drawable.nice_nutrition_close_icon);
            holder.mAddTv.setVisibility(View.VISIBLE);
            holder.mDivider.setVisibility(View.VISIBLE);
        } else {
            holder.mFoodLayout.setVisibility(View.GONE);
            holder.mOpenIv.setImageResource(R.drawable.nice_nutrition_open_icon);
            holder.mAddTv.setVisibility(View.GONE);
            holder.mDivider.setVisibility(View.GONE);
        }
    }

    /**
     * For example, name X with count 3 is shown as "X(3)", and a count of 0 shows only X.
     */
    private void setName(ViewHolder holder, String name, int count) {
        if (count == 0)
            holder.mNameTv.setText(name);
        else
            holder.mNameTv.setText(name + "(" + count + ")");
    }

    /**
     * Builds a food row from code: an info icon, the name, the amount on the right and a divider
     * line. Its layout params are borrowed from the template views inside child, so the added rows
     * line up with the template.
     */
    private void addFoodItemView(ViewGroup parent, View child, final NutritionRecordModel.FoodsEntity food) {
        int height = (int) mContext.getResources().getDimension(R.dimen.me_item_height2);
        RelativeLayout layout = new RelativeLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) mContext.getResources().getDimension(R.dimen.me_item_height2));
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layout.setLayoutParams(layoutParams);

        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.drawable.nice_nutrition_details_info);
        // This is the template icon's own params object, so setting topMargin changes it for the
        // template and for every row that shares it. For example, a height of 60px gives a margin
        // of 20px.
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) child.findViewById(R.id.iv_info).getLayoutParams();
        layoutParams1.topMargin = height / 3;
        imageView.setLayoutParams(layoutParams1);
        setFoodTipsClick(imageView, food);

        TextView textView1 = new TextView(mContext);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) child.findViewById(R.id.tv_food_name).getLayoutParams();
        layoutParams2.topMargin = DensityUtil.dip2px(mContext, 15.5f);
        textView1.setLayoutParams(layoutParams2);
        textView1.setTextAppearance(mContext, R.style.nice_nutrition_food_name);
        textView1.setText(food.getName());
        // The name is capped at about nine ems on one line, with an ellipsis at the end, so that
        // it stays clear of the right-aligned amount.
        textView1.setMaxEms(9);
        textView1.setSingleLine(true);
        textView1.setEllipsize(TextUtils.TruncateAt.END);

        TextView textView2 = new TextView(mContext);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams3.topMargin = DensityUtil.dip2px(mContext, 15.5f);
        layoutParams3.rightMargin = DensityUtil.dip2px(mContext, 28);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        textView2.setLayoutParams(layoutParams3);
        textView2.setTextAppearance(mContext, R.style.nice_nutrition_food_number);
        textView2.setText(food.getDetail());

        LinearLayout line = new LinearLayout(mContext);
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setLayoutParams(child.findViewById(R.id.line).getLayoutParams());
        line.setBackgroundColor(Color.parseColor("#e3e4eb"));

        layout.addView(imageView);
        layout.addView(textView1);
        layout.addView(textView2);
        layout.addView(line);
        // The ueid tag is what the long-click listener reads to choose the food to delete.
        layout.setTag(food.getUeid());
        layout.setOnLongClickListener(longClickListener);

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChangeFoodListener != null)
                    mChangeFoodListener.onChangeFood(food.getUeid(), food.getFid(), food.getLtype(), food.getName(), food.getDetail(), food.getUnit_name());
            }
        });
        parent.addView(layout);

    }

    private void setFoodTipsClick(View view, final NutritionRecordModel.FoodsEntity food) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The details screen receives the food's fid and name as the "fid" and "food_name"
                // extras.
                Intent intent = new Intent(mContext, NutritionDetailsActivity.class);
                intent.putExtra("fid", food.getFid());
                intent.putExtra("food_name", food.getName());
                mContext.startActivity(intent);

            }
        });
    }


    /**
     * Caches the meal row's views so a recycled convertView skips the findViewById lookups.
     */
    class ViewHolder {
        TextView mNameTv;
        ImageView mOpenIv;
        ImageView mAddFoodIv;
        LinearLayout mFoodLayout;
        TextView mAddTv;
        RelativeLayout mMealLayout;
        View mDivider;

        ViewHolder(View view) {
            mNameTv = (TextView) view.findViewById(R.id.tv_name);
            mOpenIv = (ImageView) view.findViewById(R.id.iv_open);
            mAddFoodIv = (ImageView) view.findViewById(R.id.iv_add_food);
            mFoodLayout = (LinearLayout) view.findViewById(R.id.food_layout);
            mAddTv = (TextView) view.findViewById(R.id.tv_add);
            mMealLayout = (RelativeLayout) view.findViewById(R.id.rl_meal_layout);
            mDivider = view.findViewById(R.id.divider);
        }
    }

    // 长点击删除
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Sends the row's ueid tag as a String, and rows without a tag are ignored.
            if (v != null && v.getTag() != null)
                mDelListener.onDeleteFood(String.valueOf(v.getTag()));
            // Returning true consumes the long press, so the row's click listener does not also
            // run when the finger lifts.
            return true;
        }
    };

    /**
     * Gets the ueid of the long-pressed food.
     */
    public interface DeleteFoodListener {
        void onDeleteFood(String ucode);
    }

    public interface ChangeFoodListener {
        void onChangeFood(String code, String upc, String lid, String flag, String foodname, String unit_name);
    }
}
