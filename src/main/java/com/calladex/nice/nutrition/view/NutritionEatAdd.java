/*
 * Lets the user find foods to add. A three-page ViewPager, switched by three tab labels, is filled
 * with food categories fetched from the server, and a search box sends a keyword query. The
 * category request starts in initData, and setData builds the pager adapter only once the response
 * has set addTypeBean; the call from onCreate returns early before that. The same screen serves
 * both meal records and the calculator, with the mode held in NutritionData by the screen that
 * opened it.
 */
package com.calladex.nice.nutrition.view;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.nutrition.adapter.NutritionAddPagerAdapter;
import com.calladex.nice.nutrition.model.NutritionAddTypeBean;
import com.calladex.nice.nutrition.model.NutritionApi;
import com.calladex.nice.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NutritionEatAdd extends BaseFragmentActivity {
    private EditText nutrition_element_edittext;
    private Button nutrition_element_search_btn;
    private TextView nutrition_add_recent, nutrition_add_food_command, nutrition_add_recipe;
    private ViewPager nutrition_pager;
    /**
     * Page views handed to the pager adapter; all three are inflated from the same layout and
     * filled by the adapter.
     */
    private List<View> pagers = new ArrayList<>();
    private NutritionAddPagerAdapter pagerAdapter;
    private NutritionAddTypeBean addTypeBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nutrition_eat_add);
        initView();
        initData();
        initListener();
        setData();
    }

    private void initView() {
        nutrition_element_edittext = (EditText) findViewById(R.id.nutrition_element_edittext);
        nutrition_element_search_btn = (Button) findViewById(R.id.nutrition_element_search_btn);
        nutrition_add_recent = (TextView) findViewById(R.id.nutrition_add_recent);
        nutrition_add_food_command = (TextView) findViewById(R.id.nutrition_add_food_command);
        nutrition_add_recipe = (TextView) findViewById(R.id.nutrition_add_recipe);
        nutrition_pager = (ViewPager) findViewById(R.id.nutrition_pager);

    }

    private void initData() {
        // The callback of this request builds the pager adapter through setData.
        requestNutritionSort();
        LayoutInflater inflater =LayoutInflater.from(this);
        // Inflating with a null parent leaves the views unattached, so the pager adapter can add
        // them to the pager itself.
        View recentView = inflater.inflate(R.layout.nutrition_add_pager_item1,null);
        View commandView = inflater.inflate(R.layout.nutrition_add_pager_item1,null);
        View recipeView = inflater.inflate(R.layout.nutrition_add_pager_item1,null);
        pagers.add(recipeView);
        pagers.add(recentView);
        pagers.add(commandView);
        // Selects the first page; the tab labels map recent to 0, command to 1 and recipe to 2.
        nutrition_pager.setCurrentItem(0);
    }

    private void requestNutritionSort() {
        NutritionApi.getInstance().requestNutritionSort(new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String responseJson) {
                Gson gson = new Gson();
                addTypeBean = gson.fromJson(responseJson, NutritionAddTypeBean.class);
                setData();
            }
            @Override
            public void onFail(String errormsg) {
                ToastUtil.show(NutritionEatAdd.this, errormsg);
            }
        });
    }

    private void initListener() {
        nutrition_add_recent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//最近添加
                // Each tab label only moves the pager; the page contents come from the adapter.
                nutrition_pager.setCurrentItem(0);
            }
        });
        nutrition_add_food_command.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//食物命令
                nutrition_pager.setCurrentItem(1);
            }
        });
        nutrition_add_recipe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//食谱
                nutrition_pager.setCurrentItem(2);
            }
        });
        nutrition_element_search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//搜索
                requestSearch();
            }
        });
    }



    private void requestSearch() {
        Map<String ,String> map = new HashMap<>();
        // trim removes surrounding spaces, so input of only spaces counts as blank and no key is
        // sent.
        String key = nutrition_element_edittext.getText().toString().trim();
        if(key != null && key.length()>0){
            map.put("key",key);
        }
        // A blank query still sends the request, with an empty map.
        NutritionApi.getInstance().requestFoodSearch(map, new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String responseJson) {
            }
            @Override
            public void onFail(String errormsg) {
                ToastUtil.show(NutritionEatAdd.this, errormsg);
            }
        });
    }

    /**
     * 完成实际UI设置算法层面
     */
    private void setData() {
        if(addTypeBean == null){
            return;
        }
        // A new adapter is built from the fetched categories each time, replacing any earlier one.
        pagerAdapter = new NutritionAddPagerAdapter(pagers,this,addTypeBean);
        nutrition_pager.setAdapter(pagerAdapter);
    }
}
