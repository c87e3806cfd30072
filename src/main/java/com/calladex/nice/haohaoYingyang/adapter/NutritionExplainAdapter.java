/*
 * Binds NutritionExplainModel items to two-TextView rows, showing the name and the unscramble
 * text, and reuses rows through a ViewHolder stored in each row's tag. The list starts null and
 * getCount treats that as empty, so the adapter can be attached before any data arrives.
 */
package com.calladex.nice.haohaoYingyang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.haohaoYingyang.model.NutritionExplainModel;

import java.util.List;

/**
 * The nutrient explanations (WomanNutrition/unscramble): the name and its explanation per row.
 * Empty until setList.
 */
public class NutritionExplainAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<NutritionExplainModel> list;

    public NutritionExplainAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the reference and does not call notifyDataSetChanged, so the caller must refresh
     * the ListView after setting a new list.
     */
    public void setList(List<NutritionExplainModel> list) {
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
            convertView = inflater.inflate(R.layout.nutrition_explain_item, parent, false);
            holder = new ViewHolder(convertView);
            // The holder caches both TextViews, so a recycled row is bound without any
            // findViewById calls.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NutritionExplainModel model = list.get(position);
        holder.nameTv.setText(model.getName());
        holder.contentTv.setText(model.getUnscramble());
        return convertView;
    }

    /**
     * Inner class that holds the two views, looked up once for each inflated row.
     */
    class ViewHolder {
        TextView nameTv;
        TextView contentTv;

        public ViewHolder(View view) {
            nameTv = (TextView) view.findViewById(R.id.tv_explain_name);
            contentTv = (TextView) view.findViewById(R.id.tv_explain_content);
        }
    }
}
