/*
 * Shows AddFoodBean items as rows of food name and amount with unit, and makes each row act on its
 * item. A tap opens NutritionAddDetail with the item's fid, mount, unit and ueid and the mode
 * string "calculate". A long press passes the item to NutritionData.deleteFoodDetailList and posts
 * a DeleteFoodEvent on the default EventBus. The adapter keeps the list reference it is given
 * instead of copying it, and it reuses rows through a ViewHolder kept in each view's tag.
 */
package com.calladex.nice.nutrition.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.nutrition.model.AddFoodBean;
import com.calladex.nice.nutrition.model.DeleteFoodEvent;
import com.calladex.nice.nutrition.model.NutritionData;
import com.calladex.nice.nutrition.view.NutritionAddDetail;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CalculateFoodListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * The constructor replaces this empty list with its argument, so a null argument leaves the
     * field null, and getCount then treats it as empty.
     */
    private List<AddFoodBean> unitBeenList = new ArrayList<>();
    private AddFoodBean unitBean;

    public CalculateFoodListAdapter(Context context, List<AddFoodBean> originUnitBeenList) {
        this.context = context;
        this.unitBeenList = originUnitBeenList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        if (unitBeenList != null && unitBeenList.size() > 0) {
            return unitBeenList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.nutrition_food_element_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The field is overwritten on every bind, so the listeners below read the item again by
        // index instead of using it.
        unitBean = unitBeenList.get(i);
        viewHolder.food_name.setText(unitBean.getFoodName());
        viewHolder.food_num.setText(unitBean.getMount() + unitBean.getUnitName());

        // Listeners are set again on every bind so that a recycled row acts on its current
        // position i and not on the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddFoodBean tempAddFoodBean = unitBeenList.get(i);
                Intent mIntent = new Intent(context, NutritionAddDetail.class);
                // The fid is turned into a String by appending an empty string, so the detail
                // screen receives it as a string extra.
                mIntent.putExtra("fid", tempAddFoodBean.getFid() + "");
                mIntent.putExtra("mount", tempAddFoodBean.getMount());
                mIntent.putExtra("unit", tempAddFoodBean.getUnit());
                mIntent.putExtra("ueid", tempAddFoodBean.getUeid());
                mIntent.putExtra("model", "calculate");
                NutritionData nutritionData = new NutritionData();
                nutritionData.setWhatModel("update");
                context.startActivity(mIntent);
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NutritionData nutritionData = new NutritionData();
                // The adapter does not call notifyDataSetChanged here; the posted DeleteFoodEvent
                // is the signal for subscribers to refresh the list.
                nutritionData.deleteFoodDetailList(unitBeenList.get(i));
                EventBus.getDefault().post(new DeleteFoodEvent());
                // Returning true marks the long press as consumed, so no click follows it.
                return true;
            }
        });
        return convertView;
    }
    /**
     * Swaps in a new list reference and redraws every row.
     */
    private void setList(List<AddFoodBean> originUnitBeenList){
        this.unitBeenList = originUnitBeenList;
        notifyDataSetChanged();
    }

    /**
     * Caches the name and amount views of one row so a recycled row is rebound without new
     * lookups.
     */
    class ViewHolder {
        TextView food_name;
        TextView food_num;

        public ViewHolder(View view) {
            food_name = (TextView) view.findViewById(R.id.food_name);
            food_num = (TextView) view.findViewById(R.id.food_num);
        }
    }
}
