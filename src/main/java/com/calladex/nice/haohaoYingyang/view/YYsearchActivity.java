/*
 * Runs a food search screen: the user searches by typing and pressing the keyboard search key, by
 * tapping a saved history entry, or by arriving with a "searchKey" extra, and every path goes
 * through RequestDate. RequestDate records the key in local history, posts the key and a paging
 * fid, and appends the parsed JSON list to resultList, which the recycler adapter shows.
 * Pull-to-refresh restarts from fid "0", and load-more sends the fid of the last item received.
 * The chosen foods live in foodList, which starts from the "foodlist" extra and changes through
 * events, the popup and returned results. foodList goes back to the caller with result code 12 on
 * cancel or back, while the done button either posts a meal record or opens the query result
 * screen, depending on the "from" extra.
 */
package com.calladex.nice.haohaoYingyang.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.engine.net.api.NetRequestUtil;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.haohaoYingyang.adapter.MyOftenRecyclerAdapter;
import com.calladex.nice.haohaoYingyang.model.AddFoodSearchEvent;
import com.calladex.nice.haohaoYingyang.model.FoodCheckedListBean;
import com.calladex.nice.haohaoYingyang.model.FoodRecordCommonApi;
import com.calladex.nice.haohaoYingyang.model.YingYangMyOftenBean;
import com.calladex.nice.haohaoYingyang.model.YingYangSearchListLocalDate;
import com.calladex.nice.haohaoYingyang.model.haohaoYingyangApi;
import com.calladex.nice.loading.LoadingHelper;
import com.calladex.nice.newhome.model.HaoHaoWikiArticleBean;
import com.calladex.nice.todaySearch.adapter.SearchListviewAdapter;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.MyListview;
import com.calladex.nice.view.dialog.DialogCallBack;
import com.calladex.nice.view.dialog.DialogTwoButton;
import com.calladex.nice.view.pop.SelectedFoodPop;
import com.calladex.nice.view.pulltoloadview.PullCallback2;
import com.calladex.nice.view.pulltoloadview.PullToLoadView2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers must pass a "from" extra; "jiluAddFood" and "YingYangChaXun" are the two values that
 * change the done button.
 */
public class YYsearchActivity extends BaseFragmentActivity {
    private LoadingHelper mLoadingHelper;
    private RelativeLayout mContentRl;
    private EditText search_home_ask;
    private RelativeLayout search_no_result;
    private LinearLayout search_baike;
    /**
     * Last key given to RequestDate, stored even when validation rejects it; pull-to-refresh and
     * load-more reuse it.
     */
    private String key;
	private  YingYangMyOftenBean collectMyOftenBean;  
	private List<FoodCheckedListBean> foodList;
    /**
     * Paging cursor sent as from_fid: "0" asks for the first page, and each non-empty response
     * replaces it with the fid of its last item.
     */
    private String fid="0";
    private RequestQueue requestQueue;
    private HaoHaoWikiArticleBean resultbean;
    private List<YingYangMyOftenBean> JsonMyOftenList;
    /**
     * Holds every page loaded so far; the same list object is handed to resultAdapter, so it is
     * cleared in place before each first-page request rather than replaced.
     */
    private List<YingYangMyOftenBean> resultList;
    private RecyclerView search_baike_list;
    private PullToLoadView2 pullToLoadView;
    private MyOftenRecyclerAdapter resultAdapter;
    private GridLayoutManager mlayoutManager;
    private RelativeLayout selected_food;
    private String moreHospitalKey;//真正的searchKey
    private TextView no_result_textview,search_cancle,tv_selected_food,add_food_cont,search_Listview_clear,yingyang_search_done;
    private ImageView search_delete;
    private MyListview search_Listview;
    private LinearLayout search_Listview_linearLayout;
    private YingYangSearchListLocalDate searchListLocalDate;
    private List<String> search_List_Local;
    private SearchListviewAdapter searchListviewAdapter;
    /**
     * Set to false for one call when the key is already in history, then reset to true at the end
     * of the history step.
     */
    private boolean search_List_Local_Date_flag = true;
    private Intent intentGet;
    /**
     * Stays true until a non-space character is found; it is reset to true after each accepted key
     * so the next call starts fresh.
     */
    private boolean isKeyEmpty = true;
    private String  strFrom;

    /**
     * When false, the next RequestDate skips saving its key to history; it becomes false for a
     * search passed in by intent and goes back to true after any successful response.
     */
    private boolean isFromChaXunList = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.yingyang_search);
        // Views and resultList must exist before initDate, because initDate may call RequestDate
        // right away, and that call touches the views, the list and the adapter.
        initView();
        initDate();
        initlistener();
    }
    private void initView() {
        search_cancle = (TextView) findViewById(R.id.search_cancle);
        search_Listview_clear = (TextView) findViewById(R.id.search_Listview_clear);
        tv_selected_food  = (TextView) findViewById(R.id.tv_selected_food);
        no_result_textview = (TextView) findViewById(R.id.no_result_textview);
        add_food_cont= (TextView) findViewById(R.id.add_food_cont);
        yingyang_search_done= (TextView) findViewById(R.id.yingyang_search_done);
        search_home_ask = (EditText) findViewById(R.id.search_home_ask);
        search_baike = (LinearLayout) findViewById(R.id.search_baike);
        search_Listview_linearLayout = (LinearLayout) findViewById(R.id.search_Listview_linearLayout);
        search_no_result = (RelativeLayout) findViewById(R.id.search_no_result);//搜索无结果提示
        selected_food= (RelativeLayout) findViewById(R.id.selected_food);
        search_Listview= (MyListview) findViewById(R.id.search_Listview);
        pullToLoadView = (PullToLoadView2) findViewById(R.id.search_baike_list);//搜索结果列表
        search_delete = (ImageView) findViewById(R.id.search_delete);
        mContentRl = (RelativeLayout) findViewById(R.id.rl_content);// 整体布局
        resultList = new ArrayList<YingYangMyOftenBean>();
        // Store behind the recent-searches list; getList and saveList read and rewrite the whole
        // list.
        searchListLocalDate = new YingYangSearchListLocalDate(this, 7002);//record search
        if(requestQueue == null){
            requestQueue = Volley.newRequestQueue(this);
        }
        initPullToLoadView();

    }
    private void  initDate(){
        intentGet=getIntent();
        String stringExtra = intentGet.getStringExtra("searchKey");
        if(stringExtra!=null){
            isFromChaXunList = false;
            if (resultList!=null&&resultList.size()>0){
                resultList.clear();
            }
            // A search passed in by intent runs at once from page "0", and isFromChaXunList was
            // cleared above so this key is not added to history.
            RequestDate(stringExtra,"0");
            search_Listview_linearLayout.setVisibility(View.GONE);
            moreHospitalKey = stringExtra;
            // Making the field unfocusable drops focus, so the focus listener hides the history
            // panel and the keyboard.
            search_home_ask.setFocusable(false);
        }
        // Without a "foodlist" extra this is null and is swapped for an empty list, so later add
        // and size calls have a list to work on.
        foodList = (List<FoodCheckedListBean>) intentGet.getSerializableExtra("foodlist");
        Log.i("fajdskfnkasdnja",foodList+"111111111");
        if(foodList == null){
            foodList=new ArrayList<>();
        }
        strFrom=intentGet.getStringExtra("from");

        // Any other "from" value leaves the done button's label from the layout unchanged.
        if(strFrom.equals("jiluAddFood")){
            yingyang_search_done.setText(R.string.app_finished);
        }else if(strFrom.equals("YingYangChaXun")){
            yingyang_search_done.setText(R.string.query);
        }
        // The badge shows the count, and an empty selection dims the done button to 0.4 alpha; the
        // done handler also does nothing while the list is empty. The same block is repeated
        // wherever foodList changes.
        if(foodList == null || foodList.size() == 0){
            add_food_cont.setText("0");
            yingyang_search_done.setAlpha((float) 0.4);
        } else {
            add_food_cont.setText(foodList.size()+"");
            yingyang_search_done.setAlpha((float) 1);
        }
    }
    //初始化公用的列表
    private void initPullToLoadView() {
        search_baike_list = pullToLoadView.getRecyclerView();
        if (mlayoutManager == null) {
            // A span count of 1 gives a single column, so the grid acts as a plain vertical list.
            mlayoutManager = new GridLayoutManager(this, 1);

        }
        mlayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        search_baike_list.setLayoutManager(mlayoutManager);
        search_baike_list.setItemAnimator(new DefaultItemAnimator());
        resultAdapter = new MyOftenRecyclerAdapter(this, resultList,"3");
        search_baike_list.setAdapter(resultAdapter);
        pullToLoadView.setPullCallback(new PullCallback2() {
            @Override
            public void onLoadMore() {
                    // Uses the fid left by the last successful page, so results are appended after
                    // the last item already shown.
                    RequestDate(key,fid);//请求更多

            }

            @Override
            public void onRefresh() {
                // Clears before requesting page "0"; without it the first page would be appended
                // after the old results.
                resultList.clear();
                RequestDate(key,"0");

            }
        });

    }
	   private void initlistener(){

           //关闭搜索界面
           search_cancle.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   Intent intent = new Intent();
                   intent.putExtra("foodlist",(Serializable) foodList);
                   // Code 12 with the current foodList lets the caller keep any foods picked here;
                   // onBackPressed returns the same result.
                   setResult(12, intent);
                   finish();
               }
           });
           //完成按钮监听
           yingyang_search_done.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                   if(strFrom.equals("jiluAddFood")){
                       if(foodList == null || foodList.size() == 0){
                           return;
                       }
                       // Meal name saved in preferences, with "中餐" used when none is stored; the
                       // record is filed under it.
                       String currentMeal = SharedPreferencesUtil.get("object2", "NICE_CURRENT_MEAL", "中餐", String.class);
                       loadingDialog.setMessage(getString(R.string.loading));
                       loadingDialog.show();
                       FoodRecordCommonApi.getInstance().addFoodRecord(currentMeal, foodList,false, new NetRequestUtil.ResultListener() {
                           @Override
                           public void onSuccess(String response) {
                               if(loadingDialog != null){
                                   loadingDialog.dismiss();
                               }
                               try {
                                   JSONObject obj = new JSONObject(response);
                                   // A status of "1" means success; any other status shows the
                                   // server's msg as a toast and keeps the screen open.
                                   if (obj.getString("status").equals("1")) {
                                       SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                       String date = sdf.format(new Date(System.currentTimeMillis()));
                                       // Marks today as having a nutrition record, using a key
                                       // made of the date in yyyy-MM-dd form followed by
                                       // "nutrition".
                                       SharedPreferencesUtil.put("object2", date + "nutrition", true);
                                       setResult(RESULT_OK);
                                       finish();
                                   } else {
                                       ToastUtil.show(YYsearchActivity.this, obj.getString("msg"));
                                   }
                               } catch (JSONException e) {
                                   // A response that cannot be parsed as JSON only dismisses the
                                   // dialog, with no toast.
                                   if(loadingDialog != null){
                                       loadingDialog.dismiss();
                                   }
                                   e.printStackTrace();
                               }
                           }

                           @Override
                           public void onFail(String response) {
                               if(loadingDialog != null){
                                   loadingDialog.dismiss();
                               }
                               ToastUtil.showToast(R.string.nutrient_network_disconnected);
                           }
                       });
                   }else if(strFrom.equals("YingYangChaXun")){
                       if(foodList == null || foodList.size()<=0){
                           return;
                       }
                       Intent intent = new Intent(YYsearchActivity.this, ChaXunResultActivity.class);
                       intent.putExtra("foodlist", (Serializable) foodList);
                       // Request code 5; onActivityResult reads the possibly edited "foodlist"
                       // back from the result screen.
                       startActivityForResult(intent,5);
                   }

               }
           });
           //搜索删除按钮监听
           search_delete.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   search_home_ask.setText("");
               }
           });

           //搜索历史点击监听
           search_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
               @Override
               public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                   // A tapped history entry becomes the key and starts a fresh first-page search,
                   // then the history panel is hidden.
                   key =  search_List_Local.get(position);
                   resultList.clear();
                   RequestDate(key,"0");
                   search_Listview_linearLayout.setVisibility(View.GONE);
                   moreHospitalKey = search_List_Local.get(position);
                   search_home_ask.setFocusable(false);

               }
           });
           search_Listview_clear.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {

                   DialogTwoButton dialogtwo1 = new DialogTwoButton(
                           YYsearchActivity.this, R.style.dialog2, new DialogCallBack() {
                       @Override
                       public void OkDown() {
                           // Clears the in-memory list and then saves it, so the stored history is
                           // emptied too.
                           search_List_Local.clear();
                           searchListLocalDate.saveList(search_List_Local);
                           search_Listview_linearLayout.setVisibility(View.GONE);
                       }
                   });
                   dialogtwo1.setTitle(getString(R.string.notice));
                   dialogtwo1.setContent(getString(R.string.delete_all_record), true);
                   dialogtwo1.show();
               }
           });

           search_home_ask.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {//点edittext之前的判断
                   // Searches leave the field unfocusable, so focus has to be enabled again before
                   // requestFocus can work; gaining focus then runs the focus listener, which
                   // shows the history.
                   search_Listview.setVisibility(View.VISIBLE);
                   search_home_ask.setFocusable(true);
                   search_home_ask.setFocusableInTouchMode(true);
                   search_home_ask.requestFocus();
               }
           });
           search_home_ask.addTextChangedListener(new TextWatcher() {
               @Override
               public void beforeTextChanged(CharSequence s, int start, int count, int after) {
               }

               @Override
               public void onTextChanged(CharSequence s, int start, int before, int count) {
               }

               @Override
               public void afterTextChanged(Editable s) {
                   // The delete icon's parent container is what gets shown or hidden, and only
                   // while the field has text.
                   if (s != null && s.length() > 0) {//判断是否显示删除按钮
                       ((View) search_delete.getParent()).setVisibility(View.VISIBLE);
                   } else {
                       ((View) search_delete.getParent()).setVisibility(View.GONE);
                   }
               }
           });

           search_home_ask.setOnFocusChangeListener(new View.OnFocusChangeListener() {//焦点改变监听

               @Override
               public void onFocusChange(View v, boolean hasFocus) {
                   if (hasFocus) {
                       search_baike.setVisibility(View.GONE);
                       search_no_result.setVisibility(View.GONE);
                       // History is reloaded from storage each time the field gains focus, so
                       // entries saved by recent searches appear.
                       search_List_Local = searchListLocalDate.getList();//获取存储容器
                       //判断旁边删除图标的问题
                       if (search_home_ask.getText() != null && search_home_ask.getText().length() > 0) {
                           ((View) search_delete.getParent()).setVisibility(View.VISIBLE);
                       } else {
                           ((View) search_delete.getParent()).setVisibility(View.GONE);
                       }

                       // An empty history hides the whole panel, including the clear button.
                       if (search_List_Local.size() != 0) {
                           search_Listview_linearLayout.setVisibility(View.VISIBLE);
                           searchListviewAdapter = new SearchListviewAdapter(YYsearchActivity.this, search_List_Local);
                           search_Listview.setAdapter(searchListviewAdapter);
                       } else {
                           search_Listview_linearLayout.setVisibility(View.GONE);
                       }
                   } else {
                       ((View) search_delete.getParent()).setVisibility(View.GONE);
                       search_Listview_linearLayout.setVisibility(View.GONE);
                       // On losing focus the history and delete icon are hidden and the keyboard
                       // is closed.
                       InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                       if (imm.isActive()) {//隐藏键盘
                           imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                       }
                   }
               }
           });
           //监听键盘搜索按钮的触发事件
           search_home_ask.setOnEditorActionListener(new TextView.OnEditorActionListener() {
               @Override
               public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                   // Only the keyboard's search action starts a search; returning false for other
                   // actions leaves them to the default handling.
                   if (i == EditorInfo.IME_ACTION_SEARCH) {

                       InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                       if (imm.isActive()) {//隐藏键盘
                           imm.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);
                       }
                       moreHospitalKey =search_home_ask.getText()+"";
                       search_home_ask.setFocusable(false);
                       key=search_home_ask.getText()+"";
                       // A typed search always starts over, so earlier pages are removed first.
                       resultList.clear();
                       RequestDate(key,"0");
                       return true;
                   }
                   return false;
               }
           });
           //弹窗
           selected_food.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   new SelectedFoodPop(YYsearchActivity.this, getWindow().getDecorView(),foodList,strFrom,
                           new SelectedFoodPop.FoodChangeListener() {
                               @Override
                               public void onFoodChange() {
                                   if(foodList == null || foodList.size() == 0){
                                       add_food_cont.setText("0");
                                       yingyang_search_done.setAlpha((float) 0.4);
                                   } else {
                                       add_food_cont.setText(foodList.size()+"");
                                       yingyang_search_done.setAlpha((float) 1);
                                   }
                               }
                           });
               }
           });

       }
    //请求搜索
    public void RequestDate(final String key,String fromFid)  {
        	// Stored before validation, so an empty or blank key still becomes the key used by
        	// refresh and load-more.
        	this.key = key;
		// An empty key shows a toast and sends no request.
		if(key.equals("")){
			ToastUtil.showToast(R.string.enter_key_words);
            return;
		}
           // Only the space character counts as blank. For example, "  " leaves isKeyEmpty true
           // and is rejected, while " a" sets it false and goes on; a tab also counts as content.
           char[] chars = key.toCharArray();
           for (char c : chars) {
               if(!(c+"").equals(" ")){
                   isKeyEmpty = false;
               }
           }
           if(isKeyEmpty){
               ToastUtil.showToast(R.string.enter_key_words);
               return;
           }
           //防止重复存储
        if (isFromChaXunList){
            search_List_Local = searchListLocalDate.getList();
            for (String s : search_List_Local) {
                if(s.equals(key)){
                    search_List_Local_Date_flag =false;
                }
            }
            if(search_List_Local_Date_flag){
                search_List_Local.add(0,key);
                searchListLocalDate.saveList(search_List_Local);//输入搜索前存储输入的key
            }
            search_List_Local_Date_flag = true;//改回true
        }
        isKeyEmpty =true;
        // The loading view is inflated into the main layout once and then reused for every
        // request.
        if (mLoadingHelper == null) {//设置loading界面
            mLoadingHelper = new LoadingHelper();
            mLoadingHelper.onCreateView(LayoutInflater.from(this), mContentRl);
        }
        mLoadingHelper.showLoadingView();

            search_Listview.setVisibility(View.GONE);
            // Writing the key back into the field shows the delete icon through the text watcher;
            // onSuccess hides it again.
            search_home_ask.setText(key);
            Map<String, String> map = new HashMap<>();
        Log.i("ksjdksjd",key);
            map.put("key", key);
            map.put("from_fid",fromFid);
            // Sends the key and from_fid as parameters; the listener runs onSuccess with the raw
            // body or onFail.
            haohaoYingyangApi.getInstance().requestSearchResult(map, new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String response) {
                mLoadingHelper.showContentView();
                pullToLoadView.setComplete();
                moreHospitalKey=key;
                ((View) search_delete.getParent()).setVisibility(View.GONE);
                search_home_ask.setFocusable(false);
                // Empties the previous page's list before it is replaced by the new parse;
                // resultList already holds those items.
                if (JsonMyOftenList!=null&&JsonMyOftenList.size()>0){
                    JsonMyOftenList.clear();
                }
                Gson gson = new Gson();
                Type type = new TypeToken<List<YingYangMyOftenBean>>(){}.getType();
                // The whole body is parsed as a JSON array of beans; a null result or empty array
                // adds nothing and leaves fid unchanged.
                JsonMyOftenList = gson.fromJson(response, type);

                if (JsonMyOftenList!=null&&JsonMyOftenList.size()>=1) {
                    //最后一条的fid用于加载更多
                    collectMyOftenBean = JsonMyOftenList.get(JsonMyOftenList.size() - 1);
                    fid=collectMyOftenBean.getFid();
                    resultList.addAll(JsonMyOftenList);
                }

                if(resultList!=null&&resultList.size()>0){
                    // With earlier pages already in resultList, an empty body or "[]" means
                    // load-more hit the end. It shows "no more" and returns before the no-result
                    // label and isFromChaXunList are updated.
                    if (response==null||response.equals("[]")||response.equals("")){
                        ToastUtil.showToast(R.string.no_more);
                        return;
                    }
                    search_no_result.setVisibility(View.GONE);
                    search_baike.setVisibility(View.VISIBLE);
                    resultAdapter.notifyDataSetChanged();
                }else {
                    // No results at all, even on page "0", shows the no-result panel; its text is
                    // set to the key below.
                    search_no_result.setVisibility(View.VISIBLE);
                    search_baike.setVisibility(View.GONE);
                }
                no_result_textview.setText(key);
                isFromChaXunList =true;

            }

            @Override
            public void onFail(String response) {
                // On failure the loading view and pull indicator are cleared and the toast is
                // shown, and resultList, fid and the panels are left as they were.
                mLoadingHelper.showContentView();
                pullToLoadView.setComplete();
                ToastUtil.showToast(R.string.nutrient_network_disconnected);
            }
        });
        
    }
	 /**
	  * Appends the food carried by the event and updates the badge and done button.
	  */
	 public void onEventMainThread(AddFoodSearchEvent event){
		 	foodList.add(event.getFoodBean());
	        if(foodList == null || foodList.size() == 0){
	            add_food_cont.setText("0");
                yingyang_search_done.setAlpha((float) 0.4);
	        } else {
	            add_food_cont.setText(foodList.size()+"");
                yingyang_search_done.setAlpha((float) 1);
	        }
	    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back does the same as the cancel button: it returns foodList with code 12 instead of the
        // default cancel.
        Log.i("fdaskjfkdasjka",foodList+"");
        Intent intent = new Intent();
        intent.putExtra("foodlist",(Serializable) foodList);
        setResult(12, intent);
        finish();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("fkjsdkcasdjbkcassd","onActivityResult");
        Log.i("fajdskfnkadsfadsasdnja",data+"");
        // With no returned intent, foodList stays as it was.
        if(data==null){
            return;
        }
        // Replaces the selection with the one returned; if that extra is absent foodList becomes
        // null and the badge shows 0.
        foodList = (List<FoodCheckedListBean>) data.getSerializableExtra("foodlist");
        if(foodList == null || foodList.size() == 0){
            add_food_cont.setText("0");
            yingyang_search_done.setAlpha((float) 0.4);
        } else {
            add_food_cont.setText(foodList.size()+"");
            yingyang_search_done.setAlpha((float) 1);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("sdwesdfwe","onDestroy");
        if(searchListviewAdapter != null){
            searchListviewAdapter = null;
        }
        if(searchListLocalDate != null){
            searchListLocalDate = null;
        }
        if(requestQueue != null){
            // Stops the Volley queue created in initView and drops the reference.
            requestQueue.stop();
            requestQueue = null;
        }

    }
}
