/*
 * Shows a list of food beans in a RecyclerView, one row per bean, with the bean's name in the
 * row's text view. The constructor keeps the caller's list. setList swaps in a new list and asks
 * the view to redraw every row. Each bind looks up the bean at the row's position.
 */
package com.calladex.nice.nutrition.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.nutrition.model.NutritionFoodItemBean;

import java.util.List;

public class NutritionFoodAdapter extends RecyclerView.Adapter<NutritionFoodAdapter.MyViewHolder> {

  private Context               context;

  private LayoutInflater        inflater;

  private List<NutritionFoodItemBean> itemBeans;

  /**
   * Reused on every bind and left holding the last bound bean, so it says nothing reliable about
   * any one row.
   */
  private NutritionFoodItemBean itemBean;

  public NutritionFoodAdapter(Context context, List<NutritionFoodItemBean> itemBeans) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    this.itemBeans = itemBeans;
  }

  public void setList(List<NutritionFoodItemBean> itemBeans) {
    this.itemBeans = itemBeans;
    notifyDataSetChanged();
  }

  @Override
  public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    return new MyViewHolder(inflater.inflate(R.layout.nutrition_element_home_item,null));
  }

  @Override
  public void onBindViewHolder(MyViewHolder holder, int position) {

    itemBean = itemBeans.get(position);
    // A null entry returns early, so the recycled holder keeps whatever text an earlier bind put
    // there.
    if(itemBean == null) return;
    holder.nutritionFoodItem.setText(itemBean.getName());
  }

  @Override
  public int getItemCount() {
    // A null list counts as zero rows, so binding is never attempted on it.
    if(itemBeans == null || itemBeans.size() == 0) return 0;
    return itemBeans.size();
  }

  class MyViewHolder extends RecyclerView.ViewHolder {

    TextView       nutritionFoodItem;

    public MyViewHolder(View view) {

      super(view);
      nutritionFoodItem=(TextView) view.findViewById(R.id.nutrition_element_item_tv);

    }
  }
}
