/*
 * Screen for entering a baby's weight and length and posting them to the server's save endpoint
 * built from MOD and ACT. onCreate reads a type code and any already-recorded values from the
 * launching intent, focuses the field the type asks for, and locks any field that arrives
 * prefilled. A tap on the right-hand image calls addData. addData clears the shared map, then runs
 * the two validators in an order set by type, and each validator that passes adds its keys to the
 * map. The map is then posted, and the button stays disabled until a reply comes back. The request
 * queue is created on first submit and stopped in onDestroy.
 */
package com.calladex.nice.healthData.view;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.metamodel.BackMessage;
import com.calladex.nice.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBabyDataActivity extends BaseFragmentActivity {
    private EditText etAddWeight;
    private EditText etAddHeight;

    private TextView tvTitle;
    private ImageView ivRight;

    private final String MOD = "Baby";
    private final String ACT = "save";

    private String url;
    private RequestQueue requestQueue;

    /**
     * 1046 makes weight the required, focused field and 1047 makes length the required, focused
     * field.
     */
    private int type;
    private String babyHeight;
    private String babyWeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_baby_data);
        tvTitle = (TextView) findViewById(R.id.title);
        etAddWeight = (EditText) findViewById(R.id.et_addweight);
        etAddHeight = (EditText) findViewById(R.id.et_addheight);

        ivRight = (ImageView) findViewById(R.id.img_right);
        ivRight.setImageResource(R.drawable.ok);
        ivRight.setVisibility(View.VISIBLE);

        tvTitle.setText("录入宝宝数据");

        // When the extra is missing the default is 1046, so the weight field becomes the required
        // one.
        type = getIntent().getIntExtra("type",1046);
        babyWeight = getIntent().getStringExtra("weight");
        babyHeight = getIntent().getStringExtra("height");

        // Any other type value focuses neither field, and addData then skips both validation
        // branches.
        if(type == 1046){
            etAddWeight.setFocusable(true);
            etAddWeight.setFocusableInTouchMode(true);
            etAddWeight.requestFocus();
        }else if(type == 1047){
            etAddHeight.setFocusable(true);
            etAddHeight.setFocusableInTouchMode(true);
            etAddHeight.requestFocus();
        }

        if(babyWeight!=null && babyWeight.length()>0) {
            etAddWeight.setText(babyWeight);
            // setText runs before setFilters because TextView applies its filters to setText too;
            // in the other order the prefilled value would be blocked. For a deletion (empty
            // source) the filter returns the span being removed, which undoes the delete; for any
            // insertion it returns "", so typed text is dropped and the value stays fixed.
            etAddWeight.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    if(source.length() < 1)
                    {
                        return dest.subSequence(dstart, dend);
                    }
                    return "";
                }
            }});
            // This runs after the type-based requestFocus above, so a prefilled field ends up not
            // focusable whatever the type is.
            etAddWeight.setFocusable(false);
        }
        if(babyHeight!=null && babyHeight.length()>0) {
            etAddHeight.setText(babyHeight);
            etAddHeight.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    if(source.length() < 1)
                    {
                        return dest.subSequence(dstart, dend);
                    }
                    return "";
                }
            }});
            etAddHeight.setFocusable(false);
        }
    }

    /**
     * Request parameters filled by the validators and posted by addData. The map is cleared at
     * the start of each tap, then each successful validation puts its keys.
     */
    Map<String,String> map = new HashMap<String, String>();

    /**
     * flag true means weight is required: if the field is empty, a toast is shown and the check
     * fails. With flag false an empty field passes and nothing is added to the map. Only the
     * integer part before the first '.' is checked, and it must be 1..350. For example "3.6" gives
     * 3 and passes, "0.8" gives 0 and fails, and ".5" gives an empty prefix, which counts as 0.
     */
    private boolean isRightBabyWeight(boolean flag){
        String babyweightStr=etAddWeight.getText().toString().trim();
        if(TextUtils.isEmpty(babyweightStr)) {
            if(!flag) {
                return true;
            } else {
                ToastUtil.showToast("请输入宝宝体重");
                return false;
            }
        }else{
            String  reg1 = null;
            if(babyweightStr.contains(".")){
                reg1=babyweightStr.substring(0,babyweightStr.indexOf("."));
            }
            int babyWeight;
            if(reg1 != null){
                babyWeight = TextUtils.isEmpty(reg1) ? 0 : Integer.valueOf(reg1);
            }else {
                babyWeight = Integer.valueOf(babyweightStr);
            }

            if(babyWeight <= 0 || babyWeight > 350){
                ToastUtil.showToast("请输入正确的宝宝体重");
                return false;
            }
            // The text variable is reused to read the length field; a non-empty length is put here
            // without range checking. If isRightBabyHeight also runs, it puts the same key again,
            // and the later put overwrites the earlier one.
            babyweightStr=etAddHeight.getText().toString().trim();
            if(!TextUtils.isEmpty(babyweightStr))
            map.put("height", babyweightStr);
            babyweightStr=etAddWeight.getText().toString().trim();
            map.put("weight", babyweightStr);
            return true;
        }
    }

    /**
     * This mirrors isRightBabyWeight with a 1..300 limit on the integer part, so "50.5" gives 50
     * and passes. On success it puts weight when the weight field is non-empty, and it always puts
     * height.
     */
    private boolean isRightBabyHeight(boolean flag){
        String babyHeightStr=etAddHeight.getText().toString().trim();
        if(TextUtils.isEmpty(babyHeightStr)){
            if(!flag) {
                return true;
            } else {
                ToastUtil.showToast("请输入宝宝身长");
                return false;
            }
        } else {
            String  reg1 = null;
            if(babyHeightStr.contains(".")){
                reg1=babyHeightStr.substring(0,babyHeightStr.indexOf("."));
            }
            int babyHeight;
            if(reg1 != null){
                babyHeight = TextUtils.isEmpty(reg1) ? 0 : Integer.valueOf(reg1);
            }else {
                babyHeight = Integer.valueOf(babyHeightStr);
            }

            if(babyHeight <= 0 || babyHeight > 300){
                ToastUtil.showToast("请输入正确的宝宝身长");
                return false;
            } else {
                String babyweightStr=etAddWeight.getText().toString().trim();
                if(!TextUtils.isEmpty(babyweightStr)) {
                    babyweightStr=etAddWeight.getText().toString().trim();
                    map.put("weight", babyweightStr);
                }
                babyHeightStr=etAddHeight.getText().toString().trim();
                map.put("height", babyHeightStr);
                return true;
            }
        }
    }

    /**
     * The queue and URL are built lazily on the first submit and reused by later taps.
     */
    private void addData(){
        if(requestQueue == null){
            requestQueue = Volley.newRequestQueue(this);
        }

        if(url == null){
            url = AppConfig.getHostUrl(MOD,ACT);
        }

        // Clearing the map first keeps values from an earlier, failed tap from being posted with
        // this one.
        map.clear();

        // 跳出函数标志，如果跳出函数，将该标志置为false
        boolean flag;

        // The required field is checked first, with flag true; the other field is optional, with
        // flag false. A failure returns before setEnabled(false), so the button stays usable, and
        // the validator has already shown its toast.
        if(type == 1047){
            flag = isRightBabyHeight(true);
            if(!flag){
                return;
            }
            flag = isRightBabyWeight(false);
            if(!flag){
                return;
            }
        }

        if(type == 1046){
            flag = isRightBabyWeight(true);
            if(!flag){
                return;
            }
            flag = isRightBabyHeight(false);
            if(!flag){
                return;
            }
        }

        // Only status 1 closes the screen. Any other status, or a reply that BackMessage can't
        // parse, shows a toast and re-enables the button so the user can retry.
        NormalPostRequest request = new NormalPostRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
//                 解析数据
                try{
                    BackMessage backMessage = new BackMessage(response);
                    if(backMessage.getStatus() == 1){
                        finish();
                    }else {
                        ToastUtil.showToast(backMessage.getMessage());
                        ivRight.setEnabled(true);
                    }
                }catch(JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast("操作异常");
                    ivRight.setEnabled(true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.showToast(volleyError.getMessage());
                ivRight.setEnabled(true);
            }
        },map);
        // The button is disabled before the request is queued, so repeated taps can't post twice
        // while one is pending. Every failure path re-enables it; success finishes the activity
        // instead.
        ivRight.setEnabled(false);
        requestQueue.add(request);
    }


    @Override
    public void onClick(View view) {
        // The base handler runs first; then img_back leaves without saving and img_right submits.
        super.onClick(view);
        int id = view.getId();
        switch (id) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_right:
                addData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if(requestQueue != null){
            requestQueue.stop();
        }
        super.onDestroy();
    }

}
