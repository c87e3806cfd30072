/*
 * Meal record home screen. On each resume it fetches the record summary, shows the element totals
 * as one text line, fills the meal-type spinner and lists recent foods. Choosing a spinner entry
 * stores its position as the meal type in NutritionData. The add button opens NutritionEatAdd in
 * add mode, and NutritionAddDetail later sends that type when it posts a new entry.
 */
package com.calladex.nice.nutrition.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.nutrition.adapter.FoodListRecentAdapter;
import com.calladex.nice.nutrition.model.NutritionApi;
import com.calladex.nice.nutrition.model.NutritionData;
import com.calladex.nice.nutrition.model.NutritionRecordHomeBean;
import com.calladex.nice.nutrition.model.NutritionRecordTypeItemBean;
import com.calladex.nice.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.List;

public class NutritionEatRecord extends BaseFragmentActivity {
    private TextView nutritionEatElementHistoryTv;
    private TextView nutritionElementAllTv;
    private Spinner nutritionEatElementSpinner;
    private ListView add_list;
    private Button nutritionEatElementAddBtn;
    private NutritionRecordHomeBean homeBean;
    /**
     * Meal type as a position string, "0" until the spinner reports a selection.
     */
    private String type="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nutrition_eat_record);
        initView();
        initData();
        initListener();
        // Nothing has been fetched at this point, so this returns early; the request from onResume
        // fills the screen.
        setData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every return to this screen, so entries added on the detail screen show up.
        requestNutritionEatMore();
    }

    private void initView() {
        nutritionEatElementHistoryTv = (TextView) findViewById(R.id.nutrition_eat_element_history_tv);
        nutritionElementAllTv = (TextView) findViewById(R.id.nutrition_element_all_tv);
        nutritionEatElementSpinner = (Spinner) findViewById(R.id.nutrition_eat_element_spinner);
        nutritionEatElementAddBtn = (Button) findViewById(R.id.nutrition_eat_element_add_btn);
        add_list = (ListView) findViewById(R.id.add_list);
    }

    private void initData() {

    }

    private void initListener() {
        nutritionEatElementHistoryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               //营养历史记录
            }
        });
        nutritionEatElementSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position is the type code, so the order of entries returned by getType
                // decides which code each meal type gets.
                type = position + "";
                NutritionData data = new NutritionData();
                data.setType(type);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        nutritionEatElementAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NutritionEatRecord.this,NutritionEatAdd.class);
                startActivity(intent);
                // Called after startActivity; the new screen is only created after this handler
                // returns, so it reads add mode.
                new NutritionData().setWhatModel("add");
            }
        });
    }

    private void requestNutritionEatMore(){
        NutritionApi.getInstance().requestNutritionEatMore(new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String responseJson) {
                Gson gson = new Gson();
                homeBean = gson.fromJson(responseJson, NutritionRecordHomeBean.class);
                setData();
            }
            @Override
            public void onFail(String errormsg) {
                ToastUtil.show(NutritionEatRecord.this, errormsg);
            }
        });
    }

    private void setData() {
        if(homeBean == null){
            return;
        }
        nutritionElementAllTv.setText(getAllElementText());
        // The raw list goes straight to the spinner, and each entry is shown through its toString.
        List typeList = homeBean.getType();
        ArrayAdapter o = new ArrayAdapter(this,
                android.R.layout.simple_spinner_item, typeList);
        o.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        nutritionEatElementSpinner.setAdapter(o);

        // The recent-food adapter takes the whole summary bean.
        FoodListRecentAdapter foodListRecentAdapter = new FoodListRecentAdapter(this,homeBean);
        add_list.setAdapter(foodListRecentAdapter);
    }

    private String getAllElementText() {
        String str="";
        if(homeBean!=null){
            List<NutritionRecordTypeItemBean> elementList = homeBean.getElement();
            if(elementList!=null&&elementList.size() > 0){
                for(NutritionRecordTypeItemBean itemBean:elementList){
                    // Each element adds two spaces, its name, a space, its percent, two spaces and
                    // a bar.
                    str = str+"  "+itemBean.getName()+" "+itemBean.getPercent()+"  |";
                }
            }
        }
        if(str != null && str.length()>0){
            // Drops the trailing bar. Example: elements A 10 and B 20 build "  A 10  |  B 20  |",
            // which becomes "  A 10  |  B 20  ".
            str = str.substring(0,str.length()-1);
            return str;
        }

        // A null summary or an empty element list leaves the text empty.
        return str;
    }
}
