/*
 * Fills a GridView with one cell per FoodNutritionModel, showing its name and its mass joined to
 * its unit. Cells are reused through a ViewHolder kept in the view's tag. The list is null until
 * setData, and getCount reports 0 until then.
 */
package com.calladex.nice.haohaoYingyang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.haohaoYingyang.model.FoodNutritionModel;

import java.util.List;

/**
 * The nutrients of one food in a grid: name, then mass with unit (e.g. "12.5g"). Empty until
 * setData.
 */
public class NutritionGridviewAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<FoodNutritionModel> list;

    public NutritionGridviewAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the reference without notifying the grid, so call notifyDataSetChanged afterwards to
     * redraw it.
     */
    public void setData(List<FoodNutritionModel> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.nutrition_grid_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Recycled cells already carry their holder, so only newly inflated cells pay for the
            // view lookups.
            holder = (ViewHolder) convertView.getTag();
        }
        FoodNutritionModel model = list.get(position);
        holder.nameTv.setText(model.getName());
        // The two values are joined with no separator or formatting, so a mass of 12.5 with unit
        // "g" shows as "12.5g".
        holder.valueTv.setText(model.getMass() + model.getUnit());
        return convertView;
    }

    class ViewHolder {
        TextView nameTv;
        TextView valueTv;

        public ViewHolder(View view) {
            nameTv = (TextView) view.findViewById(R.id.tv_grid_name);
            valueTv = (TextView) view.findViewById(R.id.tv_grid_value);
        }
    }
}
