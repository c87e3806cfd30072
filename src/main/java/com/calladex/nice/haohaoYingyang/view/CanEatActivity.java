/*
 * Shows the food categories as a three-column grid and starts a food search, with both paths
 * opening CanEatListActivity. onCreate first fills the grid from the JSON cached in
 * YingYangSharedPreferences, then requestSort fetches fresh categories, caches them and re-runs
 * initJsonDate on the same list and adapter. The radio group keeps the stage value in flag, seeded
 * from the user's stage, and flag is passed along with every launch. The calls must run in order:
 * initView creates mySortList and the RecyclerView, and initDate creates yingYangSP, before
 * initJsonDate uses them.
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
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.haohaoYingyang.adapter.CanEatRecyclerAdapter;
import com.calladex.nice.haohaoYingyang.model.YingYangMyOftenBean;
import com.calladex.nice.haohaoYingyang.model.YingYangSharedPreferences;
import com.calladex.nice.haohaoYingyang.model.haohaoYingyangApi;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.pulltoloadview.PullCallback2;
import com.calladex.nice.view.pulltoloadview.PullToLoadView2;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CanEatActivity extends BaseFragmentActivity {
    private ImageView eat_back;
    private PullToLoadView2 eat_pulltoloadview;
    private RecyclerView recyclerView;
    private GridLayoutManager mlayoutManager;
    private RadioGroup eat_radioGroup1;
    private EditText can_eat_search;
    private LinearLayout can_eat_search_ll;
    private RadioButton yingyang_radio0, yingyang_radio1, yingyang_radio2;
    /**
     * Stage value sent to the list screen; only 0, 2 and 3 are ever set by the radio group.
     */
    private int flag = 0;
    private CanEatRecyclerAdapter mySortBeanAdapter;
    private List<YingYangMyOftenBean> mySortList;
    private List<YingYangMyOftenBean> JsonMyOftenList;
    private YingYangSharedPreferences yingYangSP;
    private String key;//搜索参数
    /**
     * Last category JSON read from the cache, kept so initJsonDate can parse it.
     */
    private String response;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.can_eat);
        initView();
        // initDate must come before initJsonDate, because initJsonDate reads yingYangSP, which
        // initDate creates.
        initDate();
        initJsonDate();
        initListener();
        // The cached grid is already shown, so the network request only replaces it when it
        // succeeds.
        requestSort();
    }

    //初始化数据
    private void initDate() {
        try {
            // A missing or non-numeric stage throws and falls back to 0, which checks the first
            // button.
            flag = Integer.parseInt(UserInfoData.getUserStage());
        } catch (Exception e) {
            flag = 0;
        }
        // Stages other than 0, 2 and 3 leave flag at that value, and this code checks no button
        // for them.
        switch (flag) {
            case 0:
                yingyang_radio0.setChecked(true);
                break;
            case 2:
                yingyang_radio1.setChecked(true);
                break;
            case 3:
                yingyang_radio2.setChecked(true);
                break;
        }
        yingYangSP = new YingYangSharedPreferences();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any query left from the last search when the user comes back from the list
        // screen.
        can_eat_search.setText("");
    }

    //初始化控件
    private void initView() {
        eat_back = (ImageView) findViewById(R.id.eat_back);
        eat_pulltoloadview = (PullToLoadView2) findViewById(R.id.eat_pulltoloadview);
        eat_radioGroup1 = (RadioGroup) findViewById(R.id.eat_radioGroup1);
        yingyang_radio0 = (RadioButton) findViewById(R.id.yingyang_radio0);
        yingyang_radio1 = (RadioButton) findViewById(R.id.yingyang_radio1);
        yingyang_radio2 = (RadioButton) findViewById(R.id.yingyang_radio2);
        can_eat_search = (EditText) findViewById(R.id.can_eat_search);
        can_eat_search_ll = (LinearLayout) findViewById(R.id.can_eat_search_ll);
        mySortList = new ArrayList<>();
        initPullToLoadView();
    }

    //初始化pulltoloadview
    private void initPullToLoadView() {
        recyclerView = eat_pulltoloadview.getRecyclerView();
        // The manager is created once with three columns per row, so a repeated call keeps the
        // same instance.
        if (mlayoutManager == null) {
            mlayoutManager = new GridLayoutManager(this, 3);
        }
        mlayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mlayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Both pull gestures only end the pull animation, because the category grid has no paging
        // or reload by gesture.
        eat_pulltoloadview.setPullCallback(new PullCallback2() {
            @Override
            public void onLoadMore() {
                //查看更多
                eat_pulltoloadview.setComplete();
            }

            @Override
            public void onRefresh() {
                eat_pulltoloadview.setComplete();
            }

        });
    }

    private void initListener() {
        can_eat_search_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                can_eat_search.setText("");
                // Focus is turned back on here because a submitted search calls
                // setFocusable(false) on the field.
                can_eat_search.setFocusable(true);
                can_eat_search.setFocusableInTouchMode(true);
                can_eat_search.requestFocus();
                // 开启键盘
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.toggleSoftInput(0, 2);
            }
        });
        eat_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        can_eat_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                can_eat_search.setText("");
                can_eat_search.setFocusable(true);
                can_eat_search.setFocusableInTouchMode(true);
                can_eat_search.requestFocus();
            }
        });
        // Changing the stage only updates flag and plays the slide-in animation; the categories
        // are not reloaded, since they do not depend on the stage.
        eat_radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.yingyang_radio0:
                        flag = 0;
                        break;
                    case R.id.yingyang_radio1:
                        flag = 2;
                        break;
                    case R.id.yingyang_radio2:
                        flag = 3;
                        break;
                }
                Animation animation = AnimationUtils.loadAnimation(CanEatActivity.this, R.anim.right_in);
                animation.setInterpolator(new LinearInterpolator());
                eat_pulltoloadview.startAnimation(animation);
            }
        });
        can_eat_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable mEditable) {
                // Fires only when the length is exactly 10. Typing the tenth character shows the
                // toast, an eleventh does not, and deleting back to ten shows it again.
                if (mEditable.length() == 10) {
                    ToastUtil.showToast("食物名称已经足够长，搜搜看");
                }
            }
        });
        can_eat_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    // Returning false for an empty or rejected query lets the editor handle the
                    // action its default way.
                    if (v.getText().length() <= 0) {
                        ToastUtil.showToast(getString(R.string.enter_key_words));
                        return false;
                    }
                    // Rejects a query with a space anywhere in it, so "rice cake" or a trailing
                    // space shows the same prompt as an empty field.
                    Pattern p = Pattern.compile(" ");
                    Matcher m = p.matcher(v.getText());
                    if (m.find()) {
                        ToastUtil.showToast(getString(R.string.enter_key_words));
                        return false;
                    }
                    // Drops focus so the field cannot be typed in until it or its layout is tapped
                    // again.
                    can_eat_search.setFocusable(false);
                    // Concatenating with "" turns the Editable into a String for the intent extra.
                    key = can_eat_search.getText() + "";
                    Intent intent = new Intent(CanEatActivity.this, CanEatListActivity.class);
                    intent.putExtra("flag", flag);
                    intent.putExtra("key", key);
                    intent.putExtra("from", "search");
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });
    }

    //请求排序数据
    private void requestSort() {
        HashMap<String, String> params = new HashMap<String, String>();
        haohaoYingyangApi.getInstance().requestAskSort(params, new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String response) {
                yingYangSP.saveCanEatJson(response);
                initJsonDate();
            }

            @Override
            public void onFail(String error) {
                ToastUtil.showToast(getString(R.string.network_not_connected));
            }
        });
    }

    //跳转到列表
    public void startCanEatListActivity(int position) {
        Log.i("kfdjsahkfjhasdk", flag + "");
        Intent intent = new Intent(CanEatActivity.this, CanEatListActivity.class);
        intent.putExtra("title", mySortList.get(position).getName());
        intent.putExtra("sid", mySortList.get(position).getSid());
        intent.putExtra("flag", flag);
        intent.putExtra("from", "sort");
        startActivity(intent);
    }

    /**
     * Rebuilds mySortList from the cached JSON. An empty cache returns early and keeps the current
     * items. Malformed JSON leaves the list cleared and empty.
     */
    public void initJsonDate() {
        response = yingYangSP.getCanEatJson();
        if (response.equals("")) {
            return;
        }
        if (mySortList != null && mySortList.size() > 0) {
            // The list is cleared in place because the adapter holds this same list object;
            // replacing it would leave the adapter showing the old one.
            mySortList.clear();
        }
        if (JsonMyOftenList != null && JsonMyOftenList.size() > 0) {
            JsonMyOftenList.clear();
        }
        Gson gson = new Gson();
        Type type = new TypeToken<List<YingYangMyOftenBean>>() {
        }.getType();
        try {
            JsonMyOftenList = gson.fromJson(response, type);
        } catch (JsonParseException e) {
            // A parse failure is turned into null so the addAll below is skipped instead of
            // crashing.
            JsonMyOftenList = null;
        }
        if (JsonMyOftenList != null) {
            mySortList.addAll(JsonMyOftenList);
        }
        // The adapter is created on the first parse and only notified afterwards, so the cached
        // pass and the network pass share one adapter.
        if (mySortBeanAdapter == null) {
            mySortBeanAdapter = new CanEatRecyclerAdapter(CanEatActivity.this, mySortList);
            recyclerView.setAdapter(mySortBeanAdapter);
        } else {
            mySortBeanAdapter.notifyDataSetChanged();
        }
    }
}
