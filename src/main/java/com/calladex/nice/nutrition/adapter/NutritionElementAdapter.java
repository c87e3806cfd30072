/*
 * RecyclerView adapter that shows each NutritionElementItemBean as one line of text, its name and
 * percent separated by a single space. setList swaps the list reference and redraws every row,
 * null entries are left unbound, and a null or empty list yields no rows.
 */
package com.calladex.nice.nutrition.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.nutrition.model.NutritionElementItemBean;

import java.util.List;

//饮食
public class NutritionElementAdapter extends RecyclerView.Adapter<NutritionElementAdapter.MyViewHolder>  {
    private Context context;
    private List<NutritionElementItemBean> itemBeans;
    private LayoutInflater inflater;
    /**
     * Holds the item bound most recently and is overwritten on every bind.
     */
    private NutritionElementItemBean itemBean;

    public NutritionElementAdapter(Context context, List<NutritionElementItemBean> itemBeans) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.itemBeans =itemBeans;
    }
    public void setList(List<NutritionElementItemBean> itemBeans){
        this.itemBeans =itemBeans;
        notifyDataSetChanged();
    }
    @Override
    public  NutritionElementAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated from the element home item layout with no parent.
        return new NutritionElementAdapter.MyViewHolder(inflater.inflate(R.layout.nutrition_element_home_item ,null));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        itemBean = itemBeans.get(position);
        // A null entry returns early, so a recycled holder keeps the text it showed before.
        if (itemBean == null){
            return;
        }
        holder.nutritionElementItemTv.setText(itemBean.getName()+" "+itemBean.getPercent());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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
    /**
     * Holds the single text view of a row, looked up once when the holder is created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView nutritionElementItemTv;
        public MyViewHolder(View view){
            super(view);
            nutritionElementItemTv = (TextView)view.findViewById(R.id.nutrition_element_item_tv);
        }
    }
}
