/*
 * RecyclerView adapter that lists FoodListItemBean names, one text view per row. A tap opens
 * NutritionAddDetail with only the food's fid, passed as a string, and then finishes the hosting
 * screen. setList swaps the list reference and redraws every row, and getItemCount treats a null
 * list as empty.
 */
package com.calladex.nice.nutrition.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.nutrition.model.FoodListItemBean;
import com.calladex.nice.nutrition.view.NutritionAddDetail;

import java.util.List;

//饮食
public class FoodListAdapter extends RecyclerView.Adapter<FoodListAdapter.MyViewHolder>  {
    private Context context;
    private List<FoodListItemBean> itemBeans;
    private LayoutInflater inflater;
    /**
     * Holds the item bound most recently; the click handler reads the list again by position
     * instead.
     */
    private FoodListItemBean itemBean;
    public FoodListAdapter(Context context, List<FoodListItemBean> itemBeans) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.itemBeans =itemBeans;
    }
    public void setList(List<FoodListItemBean> itemBeans){
        this.itemBeans =itemBeans;
        notifyDataSetChanged();
    }
    @Override
    public  FoodListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        return new FoodListAdapter.MyViewHolder(inflater.inflate(R.layout.nutrition_food_list_item ,null));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        itemBean = itemBeans.get(position);
        // A null entry returns early, so the holder keeps the text and click listener from
        // whatever it showed before.
        if (itemBean == null){
            return;
        }
        holder.food_tv.setText(itemBean.getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read at click time using the position captured when the row was
                // bound.
                FoodListItemBean foodlistItemBean = itemBeans.get(position);
                //点击食物,跳到食物详情页
                Intent mIntent = new Intent(context, NutritionAddDetail.class);
                mIntent.putExtra("fid", ""+foodlistItemBean.getFid());
                // Right after starting the detail screen the context is cast to Activity and
                // finished, so this adapter must be built with an Activity context or the cast
                // throws ClassCastException.
                context.startActivity(mIntent);
                ((Activity) context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        if(itemBeans!=null&&itemBeans.size()>0){
            return itemBeans.size();
        }
        return 0;
    }
    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView food_tv;
        public MyViewHolder(View view){
            super(view);
            food_tv = (TextView)view.findViewById(R.id.food_tv);
        }
    }
}
