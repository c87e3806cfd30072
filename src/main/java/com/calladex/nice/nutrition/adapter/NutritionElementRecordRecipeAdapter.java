/*
 * RecyclerView adapter that lists NutritionRecipeBean names, one per row, in the recipe item
 * layout. setList swaps the list reference and redraws every row; rows take no click handling, and
 * a null or empty list yields no rows.
 */
package com.calladex.nice.nutrition.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.nutrition.model.NutritionRecipeBean;

import java.util.List;

//饮食
public class NutritionElementRecordRecipeAdapter extends RecyclerView.Adapter<NutritionElementRecordRecipeAdapter.MyViewHolder>  {
    private Context context;
    private List<NutritionRecipeBean> itemBeans;
    private LayoutInflater inflater;
    /**
     * Holds the item bound most recently and is overwritten on every bind.
     */
    private NutritionRecipeBean itemBean;

    public NutritionElementRecordRecipeAdapter(Context context, List<NutritionRecipeBean> itemBeans) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.itemBeans =itemBeans;
    }
    public void setList(List<NutritionRecipeBean> itemBeans){
        this.itemBeans =itemBeans;
        notifyDataSetChanged();
    }
    @Override
    public  NutritionElementRecordRecipeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with no parent, and one holder is made for each inflated view.
        return new NutritionElementRecordRecipeAdapter.MyViewHolder(inflater.inflate(R.layout.nutrition_food_recipe_item ,null));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        itemBean = itemBeans.get(position);
        // A null entry returns early, so a recycled holder keeps the text of the item it showed
        // before.
        if (itemBean == null){
            return;
        }
        holder.recipe_tv.setText(itemBean.getName());


    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        if(itemBeans!=null&&itemBeans.size()!=0){
            return itemBeans.size();
        }
        return 0;
    }
    /**
     * Caches the row's text view so rebinding skips findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView recipe_tv;
        public MyViewHolder(View view){
            super(view);
            recipe_tv = (TextView)view.findViewById(R.id.recipe_tv);
        }
    }
}
