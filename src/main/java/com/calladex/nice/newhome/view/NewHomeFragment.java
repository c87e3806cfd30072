/*
 * Runs a home screen activity that loads the test_home layout, sends its tiles and buttons to
 * other screens, and fills two horizontal lists with nutrition elements and one food per element.
 * onCreate runs a fixed order: look up the views, send the nutrition home request, attach the
 * listeners, then fill the lists. The food list depends on the shared step field. The change
 * button cycles step through 0 to 3, and setData passes it to getNutritionFoods to pick the food
 * at that index from each element. One text view also starts a device upgrade through
 * OtaNoSecureUpgrader and shows its progress and result on the UI thread.
 */
package com.calladex.nice.newhome.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.haohaoAI.view.HaoHaoAIActivity;
import com.calladex.nice.haohaoYingyang.view.CanEatActivity;
import com.calladex.nice.haohaoYingyang.view.NutritionExplainListActivity;
import com.calladex.nice.haohaoYingyang.view.YingYangCalenderActivity;
import com.calladex.nice.haohaoYingyang.view.YingYangJinDuActivity;
import com.calladex.nice.haohaoYingyang.view.jiluAddFood;
import com.calladex.nice.newhealthdata.AddBloodSugarActivity;
import com.calladex.nice.newhealthdata.AddFetalMovementActivity;
import com.calladex.nice.newhealthdata.BloodPressureDataActivity;
import com.calladex.nice.newhealthdata.BloodSugarDataActivity;
import com.calladex.nice.newhealthdata.FetalMovementDataActivity;
import com.calladex.nice.newhealthdata.OvulationPaperActivity;
import com.calladex.nice.nutrition.adapter.NutritionElementAdapter;
import com.calladex.nice.nutrition.adapter.NutritionFoodAdapter;
import com.calladex.nice.nutrition.model.NutritionApi;
import com.calladex.nice.nutrition.model.NutritionElementItemBean;
import com.calladex.nice.nutrition.model.NutritionFoodItemBean;
import com.calladex.nice.nutrition.view.NutritionCalculate;
import com.calladex.nice.update.modle.OtaNoSecureUpgrader;
import com.calladex.nice.update.modle.OtaUpgrader;
import com.calladex.nice.update.view.UpDateActivity;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.dialog.PromptDialog;
import com.calladex.nice.view.pop.ChoiceFoodPop;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for every view registered with this in initListener, and onClick
 * picks the action by view id.
 */
public class NewHomeFragment  extends BaseFragmentActivity implements View.OnClickListener{
   private RelativeLayout testHomeCanNotEatRl;
   private RelativeLayout testHomeEatRecord;
   private RecyclerView nutritionElementRecycle;
   private RecyclerView nutritionFoodRecycle;
   private TextView nutritionFoodChangeTv;
   private NutritionElementAdapter nutritionElementAdapter;
   /**
    * Element list read by both setData and getNutritionFoods; setData does nothing while it is
    * null or empty, and each element adds exactly one entry to the food list.
    */
   private List<NutritionElementItemBean> nutritionElementItembeans;
   /**
    * Index of the food shown for each element, kept in the range 0 to 3 by the wrap in onClick.
    */
   private  int step=0;
   private NutritionFoodAdapter nutritionFoodAdapter;
   private TextView test_home_diary;
   private TextView test_home_xueya;
   private Button btn_blood_pressure;
   private Button test_home_xuetang_add;
   private Button test_home_taidong_add;
   private RelativeLayout rl_blood_pressure;
   private RelativeLayout rl_blood_sugar;
   private RelativeLayout test_home_calendar;
   private RelativeLayout rl_fetal_move;
   private RelativeLayout rl_paper;
   private TextView nutritionElementMoreTv;
    private TextView yuyinceshi;
   private RelativeLayout calculate_rl;// 计算器布局
    private View jinduactivity;


    @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.test_home);
       // initView must run first, because initListener and setData dereference the fields it
       // assigns.
       initView();
       initData();
       initListener();
       // Fills the lists right away if element data is present; otherwise setData returns without
       // touching the RecyclerViews.
       setData();
   }

   /**
    * Binds each field to its layout id and casts it to the declared widget type; an id missing
    * from test_home would leave the field null, and initListener would then throw on it.
    */
   public void initView(){
       testHomeCanNotEatRl=(RelativeLayout) findViewById(R.id.test_home_can_not_eat_rl);
       testHomeEatRecord=(RelativeLayout) findViewById(R.id.test_home_eat_record);
       nutritionElementRecycle=(RecyclerView)findViewById(R.id.nutrition_element_recycle);
       nutritionFoodRecycle=(RecyclerView)findViewById(R.id.nutrition_food_recycle);
       nutritionFoodChangeTv=(TextView) findViewById(R.id.nutrition_food_change_tv);
       test_home_diary = (TextView) findViewById(R.id.test_home_diary);
       test_home_xueya = (TextView) findViewById(R.id.test_home_xueya);
       btn_blood_pressure = (Button) findViewById(R.id.test_home_xueya_add);
       test_home_xuetang_add = (Button) findViewById(R.id.test_home_xuetang_add);
       test_home_taidong_add = (Button) findViewById(R.id.test_home_taidong_add);
       rl_blood_pressure = (RelativeLayout) findViewById(R.id.rl_blood_pressure);
       rl_blood_sugar = (RelativeLayout) findViewById(R.id.rl_blood_sugar);
       test_home_calendar = (RelativeLayout) findViewById(R.id.test_home_calendar);
       rl_fetal_move = (RelativeLayout) findViewById(R.id.rl_fetal_move);
       rl_paper = (RelativeLayout) findViewById(R.id.rl_paper);
       nutritionElementMoreTv=(TextView)findViewById(R.id.nutrition_element_more_tv);
       yuyinceshi = (TextView) findViewById(R.id.yuyinceshi);
       calculate_rl = (RelativeLayout) findViewById(R.id.calculate_rl);
       jinduactivity = findViewById(R.id.jinduactivity);
   }
   private void initData(){
       requestHomeNutrition();
   }

    /**
     * The reply arrives through the ResultListener instead of as a return value, so callers go on
     * without waiting for it.
     */
    private void requestHomeNutrition(){
        NutritionApi.getInstance().requestNutritionHome(new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String resultJson) {

            }

            @Override
            public void onFail(String errMsg) {
                // On failure the error text from the request layer is shown as is in a toast.
                ToastUtil.showToast(errMsg);
            }
        });
    }


    private void initListener(){
       testHomeCanNotEatRl.setOnClickListener(this);
       nutritionFoodChangeTv.setOnClickListener(this);
       testHomeEatRecord.setOnClickListener(this);
       btn_blood_pressure.setOnClickListener(this);
       rl_blood_pressure.setOnClickListener(this);
       test_home_taidong_add.setOnClickListener(this);
       test_home_xuetang_add.setOnClickListener(this);
       rl_blood_sugar.setOnClickListener(this);
       test_home_calendar.setOnClickListener(this);
       rl_fetal_move.setOnClickListener(this);
       rl_paper.setOnClickListener(this);
       nutritionElementMoreTv.setOnClickListener(this);
       calculate_rl.setOnClickListener(this);
       // The progress, voice, diary and blood-pressure text views get their own anonymous
       // listeners instead of going through the shared onClick switch.
       jinduactivity.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               startActivity(new Intent(NewHomeFragment.this,YingYangJinDuActivity.class));
           }
       });
       yuyinceshi.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               startActivity(new Intent(NewHomeFragment.this,HaoHaoAIActivity.class));
           }
       });
       test_home_diary.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Fixed device id, file path and version label handed to the upgrader; the version
               // is used only in the success toast.
               String bleId = "20:73:6A:15:20:58";
               String path = "/sdcard/BBTX_V11.bin";
               // Declared final so the anonymous callback below can read it.
               final String newdeviceVersion ="1.1";
               OtaNoSecureUpgrader upgrader = new OtaNoSecureUpgrader(NewHomeFragment.this, bleId, path, new OtaUpgrader.Callback() {
                   @Override
                   public void onProgress(int i, final int precent) {
                       Log.i("cnxjaskdjckads", i + "");
                       // Posted through runOnUiThread so the text view is changed only on the UI
                       // thread, whichever thread calls onProgress.
                       NewHomeFragment.this.runOnUiThread(new Runnable() {
                           @Override
                           public void run() {

                                   // Shows the second progress argument with a percent sign, for
                                   // example 42 becomes "42%".
                                   test_home_diary.setText(precent + "%");


                           }
                       });
                   }

                   @Override
                   public void onFinish(final int status) {
                       NewHomeFragment.this.runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               // A status of 0 counts as success; any other value shows the
                               // failure toast.
                               if (status == 0) {
                                   ToastUtil.showToast("升级成功v"+newdeviceVersion);
                               } else {
                                   ToastUtil.showToast("升级失败");
                               }
                           }
                       });
                   }
               });
               // Each click builds and starts a new upgrader, so repeated clicks start separate
               // upgrades.
               upgrader.start();
           }
       });
       test_home_xueya.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               Intent intent = new Intent(NewHomeFragment.this, UpDateActivity.class);
               startActivity(intent);
           }
       });
   }

   @Override
   public void onClick(View v) {
       // Shared Intent for the cases that only need setClass; the other cases build their own
       // Intent or open a popup or dialog.
       Intent intent = new Intent();
       switch (v.getId()){
           case R.id.test_home_can_not_eat_rl://不能吃的
               Intent can_eat_intent=new Intent(this,CanEatActivity.class);
               startActivity(can_eat_intent);
               break;
           case R.id.nutrition_food_change_tv:
               // Cycles the food index 0, 1, 2, 3, 0, so from 3 it wraps to 0, and then rebuilds
               // the food list for the new index.
               step=step==3?0:step+1;
               setData();
               break;
           case R.id.test_home_eat_record://记录吃的

               // Opens a meal chooser anchored on the window's decor view; the chosen type goes to
               // the food record screen as the "meal" extra.
               new ChoiceFoodPop(NewHomeFragment.this, getWindow().getDecorView(), new ChoiceFoodPop.ChioseFoodListener() {
                   @Override
                   public void onChooseFood(String type) {
                       Intent intent = new Intent(NewHomeFragment.this, jiluAddFood.class);
                       intent.putExtra("meal",type);
                       startActivity(intent);
                   }
               });
               break;
           case R.id.rl_blood_pressure:
               intent.setClass(this, BloodPressureDataActivity.class);
               startActivity(intent);
               break;
           case R.id.test_home_xueya_add:
               // Shows a prompt dialog with a fixed title and message, whose only button dismisses
               // it.
               PromptDialog.Builder builder=new PromptDialog.Builder(this);
               builder.setMessage("感冒发热感冒感冒发热感冒感冒发热感冒感冒发热感冒感冒发热感冒感冒发热感冒感冒发热感冒感冒发热感冒");
               builder.setTitle("睡眠状态对基础体温的影响影响");
               builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int which) {
                       dialog.dismiss();
                   }
               });
               builder.create().show();
               break;
           case R.id.rl_blood_sugar:
               intent.setClass(this, BloodSugarDataActivity.class);
               startActivity(intent);
               break;
           case R.id.rl_fetal_move:
               intent.setClass(this, FetalMovementDataActivity.class);
               startActivity(intent);
               break;
           case R.id.rl_paper:
               intent.setClass(this, OvulationPaperActivity.class);
               startActivity(intent);
               break;
           case R.id.test_home_taidong_add:
               intent.setClass(this, AddFetalMovementActivity.class);
               startActivity(intent);
               break;
           case R.id.test_home_xuetang_add:
               intent.setClass(this, AddBloodSugarActivity.class);
               startActivity(intent);
               break;
           case R.id.test_home_calendar:
               startActivity(new Intent(this, YingYangCalenderActivity.class));
               // Passing 0 for both animations turns off the enter and exit transition for the
               // calendar screen.
               overridePendingTransition(0, 0);
               break;
           case R.id.calculate_rl:
               intent.setClass(this, NutritionCalculate.class);
               startActivity(intent);
               break;
           case R.id.nutrition_element_more_tv:
               intent.setClass(this, NutritionExplainListActivity.class);
               startActivity(intent);
               break;
       }
   }
    private void setData(){
        // With no elements there is nothing to show, and getNutritionFoods would return an empty
        // list, so both lists are left as they are.
        if (nutritionElementItembeans==null||nutritionElementItembeans.size()==0){
            return;
        }
        // A new horizontal, non-reversed layout manager is set on each call and replaces the one
        // set before.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        nutritionElementRecycle.setLayoutManager(linearLayoutManager);
        // The adapter is created once; later calls push the list through setList so the
        // RecyclerView keeps the same adapter instance.
        if (nutritionElementAdapter==null){
            nutritionElementAdapter=new NutritionElementAdapter(this,nutritionElementItembeans);
            nutritionElementRecycle.setAdapter(nutritionElementAdapter);
        }else {
            nutritionElementAdapter.setList(nutritionElementItembeans);
        }
        LinearLayoutManager layoutManager=new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        nutritionFoodRecycle.setLayoutManager(layoutManager);
        if (nutritionFoodAdapter==null){
            // The food list is rebuilt from the current step, so it has one entry per element at
            // that index.
            nutritionFoodAdapter=new NutritionFoodAdapter(this,getNutritionFoods(step));
            nutritionFoodRecycle.setAdapter(nutritionFoodAdapter);
        }else {
            nutritionFoodAdapter.setList(getNutritionFoods(step));
        }


    }

    /**
     * Builds one food per element by taking index pos from that element's food list. An element
     * whose list is null or has pos or fewer entries gets a placeholder with an empty id and the
     * name "No", so the result is as long as the element list. Example: elements with 5 foods, 2
     * foods and null, at pos 3, give that first element's fourth food, a placeholder and a
     * placeholder.
     */
    private List<NutritionFoodItemBean> getNutritionFoods(int pos){
        List<NutritionFoodItemBean> list=new ArrayList<>();
        for (NutritionElementItemBean itemBean:nutritionElementItembeans){
            List<NutritionFoodItemBean> foodItemBeans=itemBean.getFood();
            // Checking size() > pos before get(pos) keeps short lists from throwing
            // IndexOutOfBoundsException.
            if (foodItemBeans!=null&&foodItemBeans.size()>pos){
                NutritionFoodItemBean f = foodItemBeans.get(pos);
                list.add(f);
            }else {
                NutritionFoodItemBean itemBean1=new NutritionFoodItemBean();
                itemBean1.setFid("");
                itemBean1.setName("No");
                list.add(itemBean1);
            }
        }
        return list;
    }


}
