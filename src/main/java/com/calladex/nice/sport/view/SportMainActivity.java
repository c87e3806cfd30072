/*
 * Shows a list of sport sessions split into three stages, lets the user switch stages with a radio
 * group, and opens a target page. onCreate binds the views and attaches an adapter over the
 * initially empty list. It then fires two independent requests: the home page response fills
 * list0, list2 and list3 with three entries each and selects the user's stage, and the target
 * response is kept for the target button. The radio listener copies the chosen stage's entries
 * into list and passes the stage key to the adapter. The stage keys "0", "2" and "3" index both
 * responses.
 */
package com.calladex.nice.sport.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.sport.adapter.SportListAdapter;
import com.calladex.nice.sport.model.SportApi;
import com.calladex.nice.sport.model.SportListBean;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SportMainActivity extends BaseFragmentActivity {
    private ImageView sport_back;
    private TextView sport_title;
    private RadioGroup sport_radioGroup1;
    private ListView sport_listview;
    private ImageButton sport_target;
    private SportListAdapter sportlistAdapter;
    private RadioButton sport_radio0;
    private RadioButton sport_radio1;
    private RadioButton sport_radio2;
    /**
     * Backing list handed to the adapter when it is created. It is refilled in place rather than
     * replaced, so the adapter keeps seeing the same list object.
     */
    private List<SportListBean> list;
    /**
     * Entries for stage keys "0", "2" and "3" respectively. Each is filled with three beans by the
     * home page response and copied into list when its radio button is selected.
     */
    private List<SportListBean> list0;
    private List<SportListBean> list2;
    private List<SportListBean> list3;
    private ProgressDialog dialog;
    /**
     * Current stage key. It starts at "0", is set by the radio listener and by the user's stored
     * stage, and is used to look up the target entry.
     */
    private String flag = "0";
    /**
     * Null until requestTarget gets a response that parses as a JSON object.
     */
    private JSONObject targetJsonObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.haohao_sport);
        initView();
        // Runs before any data arrives, so the adapter exists with an empty list and stage "0";
        // every later call takes the else branch.
        initListDate(flag);
        RequestHomePage();
        initListener();
        // Runs independently of the home page request. Until its response arrives,
        // targetJsonObject is null, so a tap on the target button throws inside that listener's
        // try, nothing opens and a message is shown.
        requestTarget();
    }

    private void initView() {
        sport_back = ((ImageView)findViewById(R.id.sport_back));
        sport_title = ((TextView)findViewById(R.id.sport_title));
        sport_radioGroup1 = ((RadioGroup)findViewById(R.id.sport_radioGroup1));
        sport_radio0 = ((RadioButton)findViewById(R.id.sport_radio0));
        sport_radio1 = ((RadioButton)findViewById(R.id.sport_radio1));
        sport_radio2 = ((RadioButton)findViewById(R.id.sport_radio2));
        sport_listview = ((ListView)findViewById(R.id.sport_listview));
        sport_target = ((ImageButton)findViewById(R.id.sport_target));

        list = new ArrayList<>();
        list0 = new ArrayList<>();
        list2 = new ArrayList<>();
        list3 = new ArrayList<>();

    }

    /**
     * The first call creates the adapter and binds it to the ListView. Later calls keep that
     * adapter, change only its stage and ask it to redraw, which also picks up any changes made to
     * list.
     */
    private void initListDate(String degree) {
        if (sportlistAdapter == null){
            sportlistAdapter = new SportListAdapter(this, list, degree);
            sport_listview.setAdapter(sportlistAdapter);
        }else{
            sportlistAdapter.setStage(degree);
            sportlistAdapter.notifyDataSetChanged();
        }
    }

    private void initListener() {
        sport_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sport_target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SportMainActivity.this, SportTargetActivity.class);
                try {
                    // getJSONObject(flag) throws if the response has no entry for the current
                    // stage. The catch below logs it and shows a message instead of opening.
                    intent.putExtra("title",(String)targetJsonObject.getJSONObject(flag).get("title"));
                    intent.putExtra("content",(String)targetJsonObject.getJSONObject(flag).get("content"));
                    startActivity(intent);
                } catch (Exception e) {
                    // Besides a missing stage entry, this catch also receives the
                    // ClassCastException from a non-string title or content.
                    Log.e("SportMainActivity", "target data unavailable for stage " + flag, e);
                    ToastUtil.showToast(R.string.network_request_failed);
                }
            }
        });
        // Radio buttons map to stage keys: radio0 to "0", radio1 to "2", radio2 to "3", and no
        // button maps to "1". Each case sets flag, empties list and refills it from the matching
        // stage list. For example, choosing radio1 after the home page has loaded leaves list
        // holding the three beans from list2.
        sport_radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.sport_radio0:
                        flag = "0";
                        // Clearing before addAll stops the earlier stage's entries from staying
                        // ahead of the new ones.
                        if (list != null && list.size() > 0){
                            list.clear();
                        }
                        list.addAll(list0);
                        initListDate("0");
                        break;
                    case R.id.sport_radio1:
                        flag = "2";
                        if (list != null && list.size() > 0){
                            list.clear();
                        }
                        list.addAll(list2);
                        initListDate("2");

                        break;
                    case R.id.sport_radio2:
                        flag = "3";
                        if (list != null && list.size() > 0){
                            list.clear();
                        }
                        list.addAll(list3);
                        initListDate("3");
                        break;
                }
                // The slide-in animation plays on every selection change, including one caused by
                // setChecked in the home page callback.
                Animation animation = AnimationUtils.loadAnimation(SportMainActivity.this, R.anim.right_in);
                animation.setInterpolator(new LinearInterpolator());
                sport_listview.startAnimation(animation);
            }
        });
    }

    /**
     * The dialog is created once and reused, so repeated calls show the same dialog. It is
     * cancelled on both success and failure.
     */
    private void RequestHomePage() {

        if (dialog == null) {
            dialog = new ProgressDialog(this);
        }
        dialog.setMessage(getString(R.string.loading));
        dialog.show();

        final Map<String,String> params = new HashMap<String,String>();
        SportApi apiInstance = SportApi.getInstance();
        // The home page request is sent with an empty parameter map.
        apiInstance.requestHomePage(params, new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String s) {

                Log.i("ddsddssgtredfasd",s+"");
                Gson gson = new Gson();
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    // Expected response shape: top-level keys "0", "2" and "3", each holding
                    // objects under "1", "2" and "3". getJSONObject throws JSONException on any
                    // missing key. A response that lacks "2", for instance, has already filled
                    // list0 but leaves list2 and list3 empty when the catch shows the failure
                    // message.
                    JSONObject object1 = jsonObject.getJSONObject("0").getJSONObject("1");
                    JSONObject object2 = jsonObject.getJSONObject("0").getJSONObject("2");
                    JSONObject object3 = jsonObject.getJSONObject("0").getJSONObject("3");

                    // Each object is turned back into a string and parsed by Gson into a
                    // SportListBean.
                    SportListBean sportListBean1 = gson.fromJson(object1.toString(), SportListBean.class);
                    SportListBean sportListBean2 = gson.fromJson(object2.toString(), SportListBean.class);
                    SportListBean sportListBean3 = gson.fromJson(object3.toString(), SportListBean.class);

                    list0.add(sportListBean1);
                    list0.add(sportListBean2);
                    list0.add(sportListBean3);

                    JSONObject object4 = jsonObject.getJSONObject("2").getJSONObject("1");
                    JSONObject object5 = jsonObject.getJSONObject("2").getJSONObject("2");
                    JSONObject object6 = jsonObject.getJSONObject("2").getJSONObject("3");

                    SportListBean sportListBean4 = gson.fromJson(object4.toString(), SportListBean.class);
                    SportListBean sportListBean5 = gson.fromJson(object5.toString(), SportListBean.class);
                    SportListBean sportListBean6 = gson.fromJson(object6.toString(), SportListBean.class);

                    list2.add(sportListBean4);
                    list2.add(sportListBean5);
                    list2.add(sportListBean6);

                    JSONObject object7 = jsonObject.getJSONObject("3").getJSONObject("1");
                    JSONObject object8 = jsonObject.getJSONObject("3").getJSONObject("2");
                    JSONObject object9 = jsonObject.getJSONObject("3").getJSONObject("3");

                    SportListBean sportListBean7 = gson.fromJson(object7.toString(), SportListBean.class);
                    SportListBean sportListBean8 = gson.fromJson(object8.toString(), SportListBean.class);
                    SportListBean sportListBean9 = gson.fromJson(object9.toString(), SportListBean.class);

                    list3.add(sportListBean7);
                    list3.add(sportListBean8);
                    list3.add(sportListBean9);
                    // Falls back to "0" if reading the stored stage throws.
                    try {
                        flag = UserInfoData.getUserStage();
                    } catch (Exception e) {
                        flag = "0";
                    }
                    // Checking a button fires the group listener when the selection changes, and
                    // that listener copies the stage's entries into list. A stage value other than
                    // "0", "2" or "3" checks nothing, so list keeps its contents.
                    switch (flag){
                        case "0":
                            sport_radio0.setChecked(true);
                            break;
                        case "2":
                            sport_radio1.setChecked(true);
                            break;
                        case "3":
                            sport_radio2.setChecked(true);
                            break;
                    }

                    // Passes the resolved stage to the adapter and redraws. With an unmatched
                    // stage, the adapter still receives that value.
                    initListDate(flag);

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(R.string.network_request_failed);
                }

                // Runs after both the parsed path and the failed-parse path, so the dialog closes
                // in either case.
                dialog.cancel();
            }

            @Override
            public void onFail(String s) {
                dialog.cancel();
                ToastUtil.showToast(R.string.network_request_failed);
            }
        });
    }
    /**
     * Requests the target texts with an empty map. On success the whole response is kept, keyed by
     * stage, for the target button.
     */
    private void requestTarget() {
        final Map<String,String> maps = new HashMap<String,String>();
        SportApi sportApi = SportApi.getInstance();
        sportApi.requestTarget(maps, new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String s) {
                try {
                    // A parse failure only prints the stack trace and leaves targetJsonObject as
                    // it was.
                    targetJsonObject = new JSONObject(s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String s) {

            }
        });
    }

}
