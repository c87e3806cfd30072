/*
 * Shows one food's details and lets the user enter an amount and unit, then saves it in one of
 * three ways. It can post a new meal entry to the server, update an existing entry, or keep the
 * food in the calculator's local list in NutritionData. onCreate reads the intent extras and the
 * current mode, then requests the detail by fid. The response fills the name, the element list and
 * the unit spinner, then prefills amount and unit from the extras. The buttons dispatch on
 * whatModel to the matching save path.
 */
package com.calladex.nice.nutrition.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.nutrition.adapter.ElementListAdapter;
import com.calladex.nice.nutrition.model.AddFoodBean;
import com.calladex.nice.nutrition.model.FoodDetailBean;
import com.calladex.nice.nutrition.model.FoodUnitBean;
import com.calladex.nice.nutrition.model.NutritionApi;
import com.calladex.nice.nutrition.model.NutritionData;
import com.calladex.nice.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NutritionAddDetail extends BaseFragmentActivity {
    private TextView food_titile;
    private String fid;
    private TextView food_name;
    private EditText food_num;
    private Spinner nutrition_add_unit_spinner;
    private Button btn_add, add_refresh, but_add_resume;
    private FoodDetailBean detailBean;
    private ListView food_element;
    /**
     * Position chosen in the unit spinner. The spinner is filled from getUnitList in the same
     * order as detailBean.getUnit(), so this position also indexes that list, and it is sent as
     * the unit code.
     */
    private int unit;
    private String whatModel;
    /**
     * Prefill values passed by the screen that opened an existing entry. An empty string means no
     * prefill, which updateView checks.
     */
    private String strMount = "";
    private String strUnit = "";
    private String strUeid = "";

    /**
     * Static counter numbering calculator entries, shared by every instance of this screen in the
     * process. The first saved food gets ueid 0, the next 1, and so on, so values stay distinct
     * while the process lives.
     */
    private static int ueid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nutrition_add_detail);
        initView();
        initData();
        initListener();
        // The detail response has not arrived yet, so this returns at once on the null detailBean;
        // the network callback calls it again with data.
        setData();
    }

    private void initView() {
        food_titile = (TextView) findViewById(R.id.food_titile);
        food_name = (TextView) findViewById(R.id.food_name);
        food_num = (EditText) findViewById(R.id.food_num);
        nutrition_add_unit_spinner = (Spinner) findViewById(R.id.nutrition_add_unit_spinner);
        btn_add = (Button) findViewById(R.id.btn_add);
        add_refresh = (Button) findViewById(R.id.add_refresh);
        but_add_resume = (Button) findViewById(R.id.but_add_resume);
        food_element = (ListView) findViewById(R.id.food_element);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("fid")) {
            fid = intent.getStringExtra("fid");
        }
        if (intent.hasExtra("mount")) {
            strMount = intent.getStringExtra("mount");
        }
        if (intent.hasExtra("unit")) {
            strUnit = intent.getStringExtra("unit");
        }
        if (intent.hasExtra("ueid")) {
            strUeid = intent.getStringExtra("ueid");
        }
        // The mode is read from a fresh NutritionData, while the list screens set it through their
        // own instances before opening this flow. The flow therefore relies on NutritionData
        // keeping the mode across instances.
        whatModel = (new NutritionData()).getWhatModel();
        // Add and calculate modes show the add and continue buttons; update mode shows only the
        // refresh button.
        if ("add".equals(whatModel)||"calculate".equals(whatModel)) {
            btn_add.setVisibility(View.VISIBLE);
            add_refresh.setVisibility(View.GONE);
            but_add_resume.setVisibility(View.VISIBLE);
            food_titile.setText("添加食物");
        } else if ("update".equals(whatModel)) {
            btn_add.setVisibility(View.GONE);
            add_refresh.setVisibility(View.VISIBLE);
            but_add_resume.setVisibility(View.GONE);
            food_titile.setText("更新食物");
            // The list that opened the food says whose entry it is, "add" for a meal record on
            // the server and "calculate" for the calculator's own list; the refresh button goes by it.
            whatModel = intent.getStringExtra("model");
        }

        requestDetailData();
    }

    private void requestDetailData() {
        Map<String, String> map = new HashMap<>();
        map.put("fid", fid);
        NutritionApi.getInstance().requestFoodDetial(map, new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                // Replaces any earlier detail; setData rebuilds the name, elements and units from
                // it.
                detailBean = gson.fromJson(response, FoodDetailBean.class);
                setData();
            }
            @Override
            public void onFail(String errormsg) {
                ToastUtil.show(NutritionAddDetail.this, errormsg);
            }
        });
    }

    private void initListener() {
        nutrition_add_unit_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Programmatic selections made in updateView also arrive here, so unit follows the
                // prefilled unit as well as user choices.
                unit = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In add mode the entry goes to the server; in calculate mode it is only kept
                // locally for NutritionCalculate.
                if("add".equals(whatModel)){//提交数据到网络
                    requstAddFood();
                }else if("calculate".equals(whatModel)){
                    saveAddFoodName();
                }
            }
        });
        but_add_resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//跳转到搜索界面
                // Goes back to the search screen for another food and closes this one, so detail
                // screens do not pile up on the back stack.
                Intent intent=new Intent(NutritionAddDetail.this,NutritionEatAdd.class);
                startActivity(intent);
                NutritionAddDetail.this.finish();
            }
        });
        add_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In update mode whatModel was replaced by the intent's model extra, so this
                // chooses between a server update and a local replacement.
                if("add".equals(whatModel)){
                    reruqestUpdateFood();
                }else if("calculate".equals(whatModel)){
                    updataAddFoodName();
                }
            }
        });
    }

    private void setData() {
        if(detailBean==null){
            return;
        }
        food_name.setText(detailBean.getName());
        ElementListAdapter elementListAdapter=new ElementListAdapter(this,detailBean.getElements());
        food_element.setAdapter(elementListAdapter);
        // Spinner entries are the unit names in list order, which is what lets the spinner
        // position serve as an index into detailBean.getUnit().
        List<FoodUnitBean> unitList = detailBean.getUnit();
        ArrayAdapter<String> o = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, getUnitList(unitList));
        o.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        nutrition_add_unit_spinner.setAdapter(o);
        // Prefill runs after the spinner adapter is set, because setSelection needs entries to
        // select.
        updateView();
    }

    private void updateView() {
        if (!"".equals(strMount)) {
            food_num.setText(strMount);
        }
        if (!"".equals(strUnit)) {
            // strUnit must be a decimal position within the unit list; for example "1" selects the
            // second unit. The false argument selects without animation.
            nutrition_add_unit_spinner.setSelection(Integer.valueOf(strUnit),false);
        }
    }

    private void requstAddFood(){
        Map<String, String> map = new HashMap<>();
        NutritionData data = new NutritionData();
        // type is the meal type index that NutritionEatRecord's spinner writes with setType.
        map.put("type", data.getType());
        map.put("unit",unit+"");
        map.put("fid", fid);
        // The amount is sent exactly as typed, with no parsing here.
        map.put("mount", food_num.getText().toString());
        Log.d("send_data", map.toString());
        NutritionApi.getInstance().requestAddFood(map, new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String responseJson) {
                ToastUtil.show(NutritionAddDetail.this,"添加成功");
                NutritionAddDetail.this.finish();
            }

            @Override
            public void onFail(String errormsg) {
                ToastUtil.show(NutritionAddDetail.this, errormsg);
            }
        });
    }

    private void reruqestUpdateFood(){
        Map<String, String> map = new HashMap<>();
        NutritionData data = new NutritionData();
        map.put("type", data.getType());
        map.put("unit",unit+"");
        map.put("fid", fid);
        // ueid tells the server which existing entry to change.
        map.put("ueid",strUeid);
        map.put("mount", food_num.getText().toString());
        Log.d("send_data", map.toString());
        NutritionApi.getInstance().requestUpdateFood(map, new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String responseJson) {
                ToastUtil.show(NutritionAddDetail.this,"更新成功");
                NutritionAddDetail.this.finish();
            }

            @Override
            public void onFail(String errormsg) {

            }
        });
    }

    private List<String> getUnitList(List<FoodUnitBean> unit) {
        List<String> list = new ArrayList<>();
        // A null or empty unit list gives an empty list, which leaves the spinner with no entries.
        if(unit!=null&&unit.size()>0){
            for (FoodUnitBean name:unit ){
                list.add(name.getName());
            }
        }
        return list;
    }

    private void saveAddFoodName() {
        // Nothing is saved until the detail response has arrived, since fid, name and unit names
        // come from detailBean.
        if (detailBean == null) {
            return;
        }
        NutritionData data = new NutritionData();
        AddFoodBean foodBean = new AddFoodBean();
        foodBean.setFid(detailBean.getFid());
        foodBean.setMount(food_num.getText().toString());
        foodBean.setUnit(unit+"");
        foodBean.setFoodName(detailBean.getName());
        // Example: with units g and bowl and bowl selected, unit is "1" and the unit name is bowl.
        foodBean.setUnitName(detailBean.getUnit().get(unit).getName());
        foodBean.setUeid(ueid+"");
        data.addFoodDetailBeanList(foodBean);
        // Incremented only after this bean takes its number, so the next food gets the next value.
        ueid++;
        // No network call is made here; the saved bean waits in NutritionData until the
        // calculator's next request.
        finish();
    }
    private void updataAddFoodName() {
        NutritionData data = new NutritionData();
        AddFoodBean foodBean = new AddFoodBean();
        foodBean.setFid(detailBean.getFid());
        foodBean.setMount(food_num.getText().toString());
        foodBean.setUnit(unit+"");
        foodBean.setFoodName(detailBean.getName());
        foodBean.setUnitName(detailBean.getUnit().get(unit).getName());
        // Reuses the ueid passed in with the intent instead of drawing a new one from the counter.
        foodBean.setUeid(strUeid);
        data.addFoodDetailBeanList(foodBean);
    }
}
