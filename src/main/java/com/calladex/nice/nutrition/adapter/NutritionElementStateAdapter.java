/*
 * Turns NutritionElementStateBean records into a flat list of strings that reads in groups of
 * three cells. First come three heading cells, then for each record its name, its mass joined to
 * its unit, and its food names joined by semicolons. The string list is rebuilt whenever the
 * records are set, in the constructor and in setList, and binding just places the string at each
 * position into the row's text view, so the number of rows is three times the record count plus
 * three.
 */
package com.calladex.nice.nutrition.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.nutrition.model.NutritionElementStateBean;
import com.calladex.nice.nutrition.model.NutritionFoodItemBean;

import java.util.ArrayList;
import java.util.List;

//饮食
public class NutritionElementStateAdapter extends RecyclerView.Adapter<NutritionElementStateAdapter.MyViewHolder>  {
    private Context context;
    private List<NutritionElementStateBean> itemBeans;
    /**
     * Replaced by the constructor with a freshly built list, so this initial value is never
     * displayed.
     */
    private List<String> stringList=new ArrayList<>();
    private LayoutInflater inflater;


    public NutritionElementStateAdapter(Context context, List<NutritionElementStateBean> itemBeans) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.itemBeans =itemBeans;
        // itemBeans must not be null here, because getAllItemContent walks it with a for-each
        // loop.
        stringList = getAllItemContent();
    }
    public void setList(List<NutritionElementStateBean> itemBeans){
        this.itemBeans =itemBeans;
        // The string list is rebuilt before notifying, so the rows redraw from the new records.
        stringList = getAllItemContent();
        notifyDataSetChanged();
    }
    @Override
    public  NutritionElementStateAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NutritionElementStateAdapter.MyViewHolder(inflater.inflate(R.layout.nutrition_element_item ,null));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Each position maps straight to one string, so every cell has its own row and holds no
        // reference to a bean.
        holder.nutritionElementItemTv.setText(stringList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null or empty string list gives zero rows; after a build there are always at least the
        // three heading cells.
        if(stringList!=null&&stringList.size()>0){
            return stringList.size();
        }
        return 0;
    }
    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView nutritionElementItemTv;
        public MyViewHolder(View view){
            super(view);
            nutritionElementItemTv = (TextView)view.findViewById(R.id.nutrition_element_item_tv);
        }
    }

    //得到所有的字体内容
    private List<String> getAllItemContent(){
        // A new list is built on each call, so setList never changes the list the adapter was
        // showing until it is reassigned.
        List<String> templist = new ArrayList<>();
        templist.clear();
        //每条记录1前面是一栏空字符串,2.第二天补充量是推荐量/天 3.推荐食材
        templist.add("");
        templist.add("补充量/天");
        templist.add("推荐食材");

        // Example: a record with name N, a mass and unit written together, and foods a and b adds
        // N, that mass-with-unit string, and "a;b", so one record gives six strings in total with
        // the headings.
        for(NutritionElementStateBean recommendElementBean:itemBeans){

            List<NutritionFoodItemBean> foodItemBeanList = recommendElementBean.getFood();
            templist.add(recommendElementBean.getName());
            templist.add(recommendElementBean.getMass()+recommendElementBean.getUnit());

            // A null food list still adds an empty third cell, so later records keep their
            // columns.
            if(foodItemBeanList!=null&&foodItemBeanList.size()>=0){
                String foodName = "";
                //把食物拼起来
                for(NutritionFoodItemBean foodItemBean : foodItemBeanList){
                    foodName +=foodItemBean.getName()+";";
                }
                if(foodName!=null&&foodName.length()>0){
                    // The trailing semicolon is cut off; an empty food list leaves foodName empty
                    // and skips the cut.
                    foodName = foodName.substring(0,foodName.length()-1);
                }
                templist.add(foodName);
            }else{
                // With no food list, an empty cell still fills the third column.
                templist.add("");
            }

        }

        return templist;
    }
}
