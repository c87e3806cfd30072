/*
 * Shows nutrient totals for a locally kept list of chosen foods. The list lives in NutritionData,
 * is cleared when this screen is created, and grows as NutritionAddDetail saves foods in calculate
 * mode. Each onResume and each DeleteFoodEvent sends the whole list as JSON to the calculate
 * request. The reply fills the element list, while the food list is shown straight from
 * NutritionData.
 */
package com.calladex.nice.nutrition.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.nutrition.adapter.CalculateElementListAdapter;
import com.calladex.nice.nutrition.adapter.CalculateFoodListAdapter;
import com.calladex.nice.nutrition.model.AddFoodBean;
import com.calladex.nice.nutrition.model.CalculateElementBean;
import com.calladex.nice.nutrition.model.CalculateElementItemBean;
import com.calladex.nice.nutrition.model.DeleteFoodEvent;
import com.calladex.nice.nutrition.model.NutritionApi;
import com.calladex.nice.nutrition.model.NutritionData;
import com.calladex.nice.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NutritionCalculate extends BaseFragmentActivity {
    private Button nutrition_add_element;
    private ListView nutrition_element_listview;
    private ListView nutrition_food_listview;
    private CalculateFoodListAdapter foodListAdapter;
    private CalculateElementListAdapter elementAdapter;
    NutritionData data;

    /**
     * Merged element rows, with important elements first and the others after them.
     */
    private List<CalculateElementItemBean> itemBeenList;

    private CalculateElementBean elementBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nutrition_layout);
        initView();
        initData();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recalculates each time the screen comes back to the front, which picks up foods saved on
        // the detail screen.
        requestCalculate();
    }

    private void initView() {
        nutrition_add_element = (Button) findViewById(R.id.nutrition_add_element);
        nutrition_element_listview = (ListView) findViewById(R.id.nutrition_element_listview);
        nutrition_food_listview = (ListView) findViewById(R.id.nutrition_food_listview);
    }

    private void initData() {
        data = new NutritionData();
        // Each calculator session starts with an empty food list.
        data.cleanFoodDetailList();
    }

    private void initListener() {
        nutrition_add_element.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//跳转到添加列表，设置当前为计算元素
                Intent intent = new Intent(NutritionCalculate.this, NutritionEatAdd.class);
                startActivity(intent);
                // Set right after startActivity; the new activity is only created after this
                // handler returns, so it still sees calculate mode.
                new NutritionData().setWhatModel("calculate");
            }
        });
    }

    private void setData() {
        if(elementBean==null){
            return;
        }
        itemBeenList = elementBean.getImportant();
        // Appends the other elements onto the list returned for the important ones, so the adapter
        // shows the important ones first.
        itemBeenList.addAll(elementBean.getOther());
        if(itemBeenList != null && itemBeenList.size()>0){
            elementAdapter = new CalculateElementListAdapter(this,itemBeenList);
            nutrition_element_listview.setAdapter(elementAdapter);
        }

        List<AddFoodBean> foodList = data.getFoodDetailBeanList();
        if(foodList != null && foodList.size()>0){
            foodListAdapter = new CalculateFoodListAdapter(this,foodList);
            nutrition_food_listview.setAdapter(foodListAdapter);
        }
    }

    private void requestCalculate() {
        Map<String, String> map = new HashMap<>();
        List<AddFoodBean> foodList = data.getFoodDetailBeanList();
        // With an empty list no json parameter is added, and the request goes out with an empty
        // map.
        if(foodList!=null && foodList.size()>0){
            // The TypeToken keeps the element type, so Gson writes the list as a JSON array of
            // AddFoodBean objects.
            String dataArr =  new Gson().toJson(foodList,new TypeToken<List<AddFoodBean>>(){}.getType());
            map.put("json",dataArr);
            Log.d("send_data",map.toString());
        }
        NutritionApi.getInstance().requestCalculate(map, new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String responseJson) {
                Gson gson = new Gson();
                elementBean = gson.fromJson(responseJson, CalculateElementBean.class);
                setData();
            }

            @Override
            public void onFail(String errormsg) {
                ToastUtil.show(NutritionCalculate.this, errormsg);
            }
        });
    }

    public void onEventMainThread(DeleteFoodEvent event) {
        // Removing a food triggers a fresh calculation over the foods that remain.
        requestCalculate();
    }

}
