/*
 * RecyclerView adapter that lists NutritionCommonBean names, one per row, in the command item
 * layout. setList swaps the list reference and redraws every row; a null or empty list yields no
 * rows.
 */
package com.calladex.nice.nutrition.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.nutrition.model.NutritionCommonBean;

import java.util.List;

//饮食
public class NutritionElementRecordCommandAdapter extends RecyclerView.Adapter<NutritionElementRecordCommandAdapter.MyViewHolder>  {
    private Context context;
    private List<NutritionCommonBean> itemBeans;
    private LayoutInflater inflater;
    /**
     * Holds the item bound most recently and is overwritten on every bind.
     */
    private NutritionCommonBean itemBean;

    public NutritionElementRecordCommandAdapter(Context context, List<NutritionCommonBean> itemBeans) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.itemBeans =itemBeans;
    }
    public void setList(List<NutritionCommonBean> itemBeans){
        this.itemBeans =itemBeans;
        notifyDataSetChanged();
    }
    @Override
    public  NutritionElementRecordCommandAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with no parent, and one holder is made for each inflated view.
        return new NutritionElementRecordCommandAdapter.MyViewHolder(inflater.inflate(R.layout.nutrition_food_command_item ,null));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        itemBean = itemBeans.get(position);
        // A null entry returns early, so a recycled holder keeps the text of the item it showed
        // before.
        if (itemBean == null){
            return;
        }
        holder.command_tv.setText(itemBean.getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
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
        TextView command_tv;
        public MyViewHolder(View view){
            super(view);
            command_tv = (TextView)view.findViewById(R.id.command_tv);
        }
    }
}
