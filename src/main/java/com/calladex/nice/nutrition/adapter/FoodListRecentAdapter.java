/*
 * Flattens grouped recent foods from a NutritionRecordHomeBean into one display list in which each
 * non-empty group is preceded by a header item that carries the group's type name. A header is
 * recognized by having both fid and ueid null. Tapping a food opens NutritionAddDetail in "add"
 * mode with its fid, mount, unit and ueid. Long-pressing a food sends a delete request keyed by
 * its ueid through NutritionApi and, on success, removes the item locally, also dropping its
 * header if the group is left empty. Headers ignore both gestures.
 */
package com.calladex.nice.nutrition.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.nutrition.model.NutritionApi;
import com.calladex.nice.nutrition.model.NutritionData;
import com.calladex.nice.nutrition.model.NutritionRecordHomeBean;
import com.calladex.nice.nutrition.model.RecentFoodItemBean;
import com.calladex.nice.nutrition.view.NutritionAddDetail;
import com.calladex.nice.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoodListRecentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Outer index i is the group index, and it also selects the group's label from
     * recordHomeBean.getType().
     */
    private List<List<RecentFoodItemBean>> itemBeenList;
    private RecentFoodItemBean itemBean;
    private NutritionRecordHomeBean recordHomeBean;
    /**
     * The flattened list of headers and foods; counting, binding, clicking and deleting all index
     * into this list, not into the groups.
     */
    private List<RecentFoodItemBean> resultBeanList = new ArrayList<>();

    public FoodListRecentAdapter(Context context, NutritionRecordHomeBean recordHomeBean) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.recordHomeBean = recordHomeBean;
        // recordHomeBean must not be null, since getFood() is called on it directly.
        this.itemBeenList = recordHomeBean.getFood();
        getResultBeanList();
    }

    /**
     * Example: groups [[A,B],[],[C]] with types [t0,t1,t2] give [H(t0),A,B,H(t2),C]. The empty
     * middle group adds nothing, but labels still use the outer index, so t2 heads C.
     */
    private void getResultBeanList() {
        //处理格式，增加类型
        resultBeanList.clear();
        // The display list is cleared first, so rebuilding does not append onto earlier entries; a
        // null or empty group list leaves it empty.
        if (itemBeenList != null && itemBeenList.size() > 0) {

            for (int i = 0; i < itemBeenList.size(); i++) {

                List<RecentFoodItemBean> recentFoodItemBeen = itemBeenList.get(i);
                if (recentFoodItemBeen != null && recentFoodItemBeen.size() > 0) {
                    RecentFoodItemBean typeBean = new RecentFoodItemBean();
                    // The type list must have an entry at every index that holds a non-empty
                    // group, or get(i) throws IndexOutOfBoundsException.
                    typeBean.setName(recordHomeBean.getType().get(i));
                    // Blank mount and unitname make a header's amount cell show nothing; fid and
                    // ueid are left unset, which is what isHeader tests.
                    typeBean.setMount("");
                    typeBean.setUnitname("");
                    resultBeanList.add(typeBean);
                    resultBeanList.addAll(recentFoodItemBeen);
                }

            }
        }

    }


    @Override
    public int getCount() {
        if (resultBeanList != null && resultBeanList.size() > 0) {
            return resultBeanList.size();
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
    public View getView(final int i, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.nutrition_food_element_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The field is overwritten on every bind; the listeners read the list again by index.
        itemBean = resultBeanList.get(i);
        viewHolder.food_name.setText(itemBean.getName());
        viewHolder.food_num.setText(itemBean.getMount() + itemBean.getUnitname());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击食物,跳到详情页
                RecentFoodItemBean recentFoodItemBean = resultBeanList.get(i);
                // A tap on a header does nothing.
                if (isHeader(recentFoodItemBean)) {
                    return;
                }
                Intent mIntent = new Intent(context, NutritionAddDetail.class);
                // The fid is sent as a String by appending an empty string.
                mIntent.putExtra("fid", recentFoodItemBean.getFid() + "");
                mIntent.putExtra("mount", recentFoodItemBean.getMount());
                mIntent.putExtra("unit", recentFoodItemBean.getUnit());
                mIntent.putExtra("ueid", recentFoodItemBean.getUeid());
                // The mode is "add" here, where CalculateFoodListAdapter sends "calculate".
                mIntent.putExtra("model", "add");
                NutritionData nutritionData = new NutritionData();
                nutritionData.setWhatModel("update");
                context.startActivity(mIntent);
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                RecentFoodItemBean foodBean = resultBeanList.get(i);
                if (isHeader(foodBean)) {
                    // A header's long press is still consumed by returning true, so no click
                    // follows it.
                    return true;
                }
                Map<String, String> reqMap = new HashMap<>();
                // The server delete is keyed only by the food's ueid.
                reqMap.put("ueid", foodBean.getUeid());

                // The request is asynchronous; the local list changes only in onSuccess, and
                // onFail leaves it as it was.
                NutritionApi.getInstance().requestDeleteFood(reqMap, new NetRequestUtil.ResultListener() {
                    @Override
                    public void onSuccess(String data) {
                        // Removes by the position i captured at bind time.
                        resultBeanList.remove(i);
                        // Drops the header when the deleted food was the only one in its group.
                        // From [H,A,H2,C], deleting C (i=3) leaves [H,A,H2]; i equals size 3 and
                        // item 2 is a header, so H2 goes, giving [H,A]. Deleting A (i=1) leaves
                        // [H,H2,C]; items 0 and 1 are both headers, so H goes.
                        if (i > 0 && isHeader(resultBeanList.get(i - 1))
                                && (i == resultBeanList.size() || isHeader(resultBeanList.get(i)))) {
                            resultBeanList.remove(i - 1);
                        }
                        // Rows are redrawn only after the list has been fully adjusted.
                        FoodListRecentAdapter.this.notifyDataSetChanged();
                        ToastUtil.show(context, "删除成功");
                    }

                    @Override
                    public void onFail(String data) {

                    }
                });
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

        return convertView;
    }

    /**
     * A bean with both fid and ueid null counts as a header row.
     */
    private boolean isHeader(RecentFoodItemBean bean) {
        return bean.getFid() == null && bean.getUeid() == null;
    }

    /**
     * Caches the name and amount views of one row.
     */
    class ViewHolder {
        TextView food_name;
        TextView food_num;

        public ViewHolder(View view) {
            food_name = (TextView) view.findViewById(R.id.food_name);
            food_num = (TextView) view.findViewById(R.id.food_num);
        }
    }
}
