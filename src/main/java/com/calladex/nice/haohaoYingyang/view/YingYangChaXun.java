/*
 * Lets the user build a list of foods to look up, while showing a list of frequently searched
 * names. That list is parsed from JSON cached in YingYangSharedPreferences and refreshed by a
 * network request that re-caches and re-parses it. FoodList is the shared state: it goes to the
 * search screen, the result screen and the selected-food popup. It is replaced when a started
 * screen returns it. The count label and the done button's opacity are recomputed from its size
 * after each change, and leaving with a non-empty list asks for confirmation first.
 */
package com.calladex.nice.haohaoYingyang.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppActivityManager;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.haohaoYingyang.adapter.HighSearchAdapter;
import com.calladex.nice.haohaoYingyang.model.FoodCheckedListBean;
import com.calladex.nice.haohaoYingyang.model.YingYangMyOftenBean;
import com.calladex.nice.haohaoYingyang.model.YingYangSharedPreferences;
import com.calladex.nice.haohaoYingyang.model.haohaoYingyangApi;
import com.calladex.nice.home.view.HomeActivity;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.dialog.DialogCallBack;
import com.calladex.nice.view.dialog.DialogTwoButton;
import com.calladex.nice.view.pop.SelectedFoodPop;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YingYangChaXun extends BaseFragmentActivity {

    private ListView yingyang_high_search_listview;
    private RelativeLayout yingyang_search_sousuo;
    private TextView yingyang_chaxun_done;
    private ImageView yingyang_chaxun_back;
    private HighSearchAdapter highSearchAdapter;
    private List<YingYangMyOftenBean> highSearchList;
    private TextView check_foods,add_food_cont;
    /**
     * The user's chosen foods. The same reference goes to SelectedFoodPop, whose change callback
     * re-reads its size, and onActivityResult replaces it with the list a returning screen sends
     * back.
     */
    private List<FoodCheckedListBean> FoodList;
    private RelativeLayout selected_food;
    private FoodCheckedListBean foodBean;
    /**
     * The list from the starting intent; it is copied into FoodList rather than used directly, so
     * FoodList is always a separate ArrayList at start.
     */
    private List<FoodCheckedListBean> getFoodList;
    private YingYangSharedPreferences yingyangSP;
    private String response;
    private List<YingYangMyOftenBean> JsonMyOftenList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yingyang_chaxun);
        // initView must run first because it creates yingyangSP and highSearchList, which the
        // request callback and initJsonDate both use.
        initView();
        RequestHighSearch();
        // Fills the list from whatever JSON was cached earlier; a successful request saves fresh
        // JSON and calls initJsonDate again.
        initJsonDate();
        initListener();
    }

    private void initView() {
        yingyang_high_search_listview = (ListView) findViewById(R.id.yingyang_high_search_listview);
        yingyang_search_sousuo = (RelativeLayout) findViewById(R.id.yingyang_search_sousuo);
        yingyang_chaxun_done = (TextView) findViewById(R.id.yingyang_chaxun_done);
        check_foods = (TextView) findViewById(R.id.check_foods);
        add_food_cont= (TextView) findViewById(R.id.add_food_cont);
        selected_food = (RelativeLayout) findViewById(R.id.selected_food);
        yingyang_chaxun_back= (ImageView) findViewById(R.id.yingyang_chaxun_back);
        highSearchList = new ArrayList<YingYangMyOftenBean>();
        FoodList = new ArrayList<FoodCheckedListBean>();

        yingyangSP=new YingYangSharedPreferences();
        // Unchecked cast; the result is null when the extra is absent, which the next check allows
        // for.
        getFoodList = (List<FoodCheckedListBean>)getIntent().getSerializableExtra("foodlist");
        if(getFoodList!=null){
            FoodList.addAll(getFoodList);
        }
        // For example, three foods show "3" with a fully opaque done button, and none show "0" at
        // 0.4 opacity. The same block is repeated in the popup callback and onActivityResult.
        if(FoodList!=null&&FoodList.size()!=0){
            add_food_cont.setText(FoodList.size() + "");
            yingyang_chaxun_done.setAlpha(1f);
        }else{
            add_food_cont.setText( "0");
            yingyang_chaxun_done.setAlpha(0.4f);
        }
    }

    /**
     * The adapter is built once on highSearchList; later calls only notify it, which works because
     * initJsonDate clears and refills that same list instance instead of replacing it.
     */
    private void initDate(){
        if (highSearchAdapter == null) {
            highSearchAdapter = new HighSearchAdapter(YingYangChaXun.this, highSearchList);
            yingyang_high_search_listview.setAdapter(highSearchAdapter);
        } else {
            highSearchAdapter.notifyDataSetChanged();
        }
    }

    private void initListener(){
        yingyang_chaxun_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as onBackPressed: a non-empty list needs confirmation before leaving.
                if(FoodList!=null&&FoodList.size()>0){
                    showLeaveWarningDialog();
                }else {
                    AppActivityManager.getScreenManager().popAllActivityExceptOne(HomeActivity.class);
                    finish();
                }
            }
        });
        yingyang_search_sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1 = new Intent(YingYangChaXun.this, YYsearchActivity.class);
                intent1.putExtra("from","YingYangChaXun");
                intent1.putExtra("foodlist",(Serializable)FoodList);
                // Request code 2; onActivityResult treats every request code the same and only
                // reads the "foodlist" extra.
                YingYangChaXun.this.startActivityForResult(intent1, 2);
            }
        });
        yingyang_high_search_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent1 = new Intent(YingYangChaXun.this, YYsearchActivity.class);
                // The position indexes highSearchList, the list the adapter shows, and its name is
                // passed on as the search key.
                intent1.putExtra("searchKey",highSearchList.get(position).getName());
                intent1.putExtra("from","YingYangChaXun");
                intent1.putExtra("foodlist",(Serializable)FoodList);
                YingYangChaXun.this.startActivityForResult(intent1, 2);
            }
        });
        yingyang_chaxun_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dimmed opacity does not disable the button, so this check is what keeps an
                // empty list from reaching ChaXunResultActivity.
                if(FoodList!=null&&FoodList.size()>0) {
                    Intent intent = new Intent(YingYangChaXun.this, ChaXunResultActivity.class);
                    intent.putExtra("foodlist", (Serializable) FoodList);
                    YingYangChaXun.this.startActivityForResult(intent, 1);
                }
            }
        });
        selected_food.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SelectedFoodPop(YingYangChaXun.this, getWindow().getDecorView(), FoodList, "YingYangChaXun", new SelectedFoodPop.FoodChangeListener() {
                    @Override
                    public void onFoodChange() {
                        // Runs when the popup reports a change, recomputing the count from the
                        // shared FoodList reference.
                        if (FoodList != null && FoodList.size() != 0) {
                            add_food_cont.setText(FoodList.size() + "");
                            yingyang_chaxun_done.setAlpha(1f);
                        } else {
                            add_food_cont.setText( "0");
                            yingyang_chaxun_done.setAlpha(0.4f);
                        }
                    }
                });
            }
        });

    }

    /**
     * 查询高频查询列表
     */
    private void RequestHighSearch(){
        // The high-frequency request is sent with no parameters.
        HashMap<String, String> params = new HashMap<>();
        NetRequestUtil.ResultListener  resultListener = new NetRequestUtil.ResultListener() {

            @Override
            public void onSuccess(String response) {
                // The JSON is stored first and then re-read by initJsonDate, which parses the
                // cached copy rather than this argument.
                yingyangSP.saveChaXunJsonn(response);
                initJsonDate();
            }
            @Override
            public void onFail(String error) {
                // On failure the cached list already on screen stays as it was.
                ToastUtil.showToast(R.string.nutrient_network_disconnected);
            }

        };
        haohaoYingyangApi.getInstance().requestHighSearch(params, resultListener);
    }

    @Override
    public void onBackPressed() {
    if(FoodList!=null&&FoodList.size()>0){
        showLeaveWarningDialog();
    }else {
        AppActivityManager.getScreenManager().popAllActivityExceptOne(HomeActivity.class);
        finish();
    }
    }

    private void showLeaveWarningDialog() {
        DialogTwoButton dialog = new DialogTwoButton(this, R.style.dialog2, new DialogCallBack() {
            @Override
            public void OkDown() {
                // Only confirming leaves the screen; the chosen foods are not passed anywhere.
                AppActivityManager.getScreenManager().popAllActivityExceptOne(HomeActivity.class);
                finish();
            }
        });
        dialog.setTitle(getString(R.string.notice));
        dialog.setContent(getString(R.string.search_food_yet), true);
        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no returned intent, FoodList and the label keep their current values.
        if(data==null){
            return;
        }
      // The returned list replaces FoodList outright. A missing extra makes it null, which the
      // size checks here and in the click handlers allow for.
      FoodList = (List<FoodCheckedListBean>)data.getSerializableExtra("foodlist");
        if(FoodList!=null&&FoodList.size()!=0){
            add_food_cont.setText(FoodList.size() + "");
            yingyang_chaxun_done.setAlpha(1f);
        }else{
            add_food_cont.setText( "0");
            yingyang_chaxun_done.setAlpha(0.4f);
        }
    }

    public void initJsonDate(){
        response = yingyangSP.getChaXunJson();
        // Clearing before the re-parse keeps a second call, after a successful request, from
        // appending duplicate entries.
        if(highSearchList!=null&&highSearchList.size()>0){
            highSearchList.clear();
        }
        Gson gson = new Gson();
        Type typeTc = new TypeToken<List<YingYangMyOftenBean>>(){}.getType();
        try {
            JsonMyOftenList=gson.fromJson(response,typeTc);
        } catch (JsonParseException e) {
            JsonMyOftenList=null;
        }
        // The adapter is only created when the parsed list has at least one entry. An existing
        // adapter is always notified.
        if(JsonMyOftenList!=null&&JsonMyOftenList.size()>=1) {
            highSearchList.addAll(JsonMyOftenList);
            initDate();
        } else if (highSearchAdapter != null) {
            // The list was cleared above, so an empty or unreadable cache leaves the existing
            // adapter showing no rows.
            highSearchAdapter.notifyDataSetChanged();
        }
    }
}
