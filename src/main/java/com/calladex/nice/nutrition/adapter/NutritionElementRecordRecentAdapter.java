/*
 * RecyclerView adapter that lists NutritionHistoryBean entries by their detail text in the history
 * item layout. setList swaps the list reference and redraws every row; a null or empty list yields
 * no rows. Each holder also finds the nutrition_history_sum view, and binding never sets its text.
 */
package com.calladex.nice.nutrition.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.nutrition.model.NutritionHistoryBean;

import java.util.List;

//饮食
public class NutritionElementRecordRecentAdapter extends RecyclerView.Adapter<NutritionElementRecordRecentAdapter.MyViewHolder>  {
    private Context context;
    private List<NutritionHistoryBean> itemBeans;
    private LayoutInflater inflater;
    /**
     * Holds the item bound most recently and is overwritten on every bind.
     */
    private NutritionHistoryBean itemBean;

    public NutritionElementRecordRecentAdapter(Context context, List<NutritionHistoryBean> itemBeans) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.itemBeans =itemBeans;
    }
    public void setList(List<NutritionHistoryBean> itemBeans){
        this.itemBeans =itemBeans;
        notifyDataSetChanged();
    }
    @Override
    public  NutritionElementRecordRecentAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with no parent, and each new view gets its own holder.
        return new NutritionElementRecordRecentAdapter.MyViewHolder(inflater.inflate(R.layout.nutrition_food_history_item ,null));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        itemBean = itemBeans.get(position);
        // A null entry returns early, so a recycled holder keeps the text and listener from its
        // last bind.
        if (itemBean == null){
            return;
        }
        // Only the name view is filled, and it gets the bean's detail text.
        holder.nutrition_history_name.setText(itemBean.getDetail());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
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
     * Caches both text views of a history row at creation time.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView nutrition_history_name;
        TextView nutrition_history_sum;
        public MyViewHolder(View view){
            super(view);
            nutrition_history_name = (TextView)view.findViewById(R.id.nutrition_history_name);
            nutrition_history_sum = (TextView)view.findViewById(R.id.nutrition_history_sum);
        }
    }
}
