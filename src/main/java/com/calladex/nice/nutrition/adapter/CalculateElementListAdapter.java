/*
 * Turns a list of CalculateElementItemBean values into list rows that show a name, a mass followed
 * by its unit, and a percent. getCount reports how many rows there are, and getView fills a
 * recycled or newly inflated row for one position through a ViewHolder stored in the row's tag.
 * getItem and getItemId give null and 0 for every position, so callers cannot look items up
 * through the adapter.
 */
package com.calladex.nice.nutrition.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.nutrition.model.CalculateElementItemBean;
import com.calladex.nice.nutrition.model.FoodDetailBean;

import java.util.List;

public  class CalculateElementListAdapter extends BaseAdapter{
    private LayoutInflater inflater;
    private Context context;
    private List<CalculateElementItemBean> itemBeenList;
    /**
     * Holds whichever item getView bound last; each call overwrites it, so it is not tied to any
     * one row.
     */
    private CalculateElementItemBean itemBean;
    private FoodDetailBean unitBean;
    public CalculateElementListAdapter(Context context, List<CalculateElementItemBean> itemBeenList) {
        this.context = context;
        this.itemBeenList = itemBeenList;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // A null or empty list reports zero rows, so the list draws nothing instead of failing on
        // size().
        if(itemBeenList!=null&&itemBeenList.size()>0){
            return itemBeenList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and given a holder only when no recycled view is offered; a reused
        // view already carries its holder in the tag.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.calculate_nutrition_food_element_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        itemBean =  itemBeenList.get(position);
        viewHolder.food_name.setText(itemBean.getName());
        // Mass and unit are joined with no separator between them.
        viewHolder.food_num.setText(itemBean.getMass()+itemBean.getUnit());
        viewHolder.food_present.setText(itemBean.getPercent());

        return convertView;
    }

    /**
     * Looks up the three text views once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    class ViewHolder {
        TextView food_name;
        TextView food_num;
        TextView food_present;
        public ViewHolder(View view){
            food_name = (TextView)view.findViewById(R.id.food_name);
            food_num = (TextView)view.findViewById(R.id.food_num);
            food_present = (TextView)view.findViewById(R.id.food_present);
        }
    }
}
