/*
 * Runs a weighing session against a Bluetooth scale: it connects to the stored scale address,
 * shows live readings, and saves a stable weight before opening the detail screen. Raw values
 * arrive in onCharacteristicChange and go to HandlerCommandTzc, which calls back into
 * getPromptlyWeight, getStableWeight and stopMeasuring. A stable reading starts a four-step blink
 * that is chained through onAnimationEnd, and the last step schedules addWeight after 500 ms. In
 * baby mode, two stable readings are taken and the saved value is the absolute difference between
 * them. A broadcast receiver reconnects whenever the adapter turns back on.
 */
package com.calladex.nice.device.view;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.BaseTopActivity;
import com.calladex.nice.R;
import com.calladex.nice.device.model.DetailIntentBean;
import com.calladex.nice.device.model.DeviceInfoDatesBean;
import com.calladex.nice.device.model.HandlerCommandTzc;
import com.calladex.nice.greendao.BabyWeight;
import com.calladex.nice.greendao.BabyWeightHelper;
import com.calladex.nice.greendao.Weight;
import com.calladex.nice.greendao.WeightHelper;
import com.calladex.nice.healthData.model.NiceHealthDataApi;
import com.calladex.nice.healthData.view.HealthDataDetailActivity;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.utils.AppStatusUtil;
import com.calladex.nice.utils.DensityUtil;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.utils.UnitUtil;
import com.calladex.nice.utils.bluetooth.BluetoothBase;
import com.calladex.nice.utils.bluetooth.BluetoothHelper;
import com.calladex.nice.view.dialog.PromptDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MeasureByDeviceTzc extends BaseTopActivity implements BluetoothBase.ConnectCallback, BluetoothBase.ExchangeCallback, HandlerCommandTzc.CallBack, Animation.AnimationListener {
    /**
     * Builds the launch intent; passing true makes setView switch to baby mode before any reading
     * arrives.
     */
    public static Intent getStartIntent(Context context, boolean forBaby) {
        Intent intent = new Intent(context, MeasureByDeviceTzc.class);
        intent.putExtra(KEY_FOR_BABY, forBaby);
        return intent;
    }

    private static final String KEY_FOR_BABY = "forBaby";
    /**
     * Created on the first scale value and kept for the activity's life; onDestroy clears its
     * callback and drops it.
     */
    private HandlerCommandTzc mHandlerCommandTzc;
    private View mRoundView;
    /**
     * Read once in handleIntent; it also decides the weightFor value sent to the detail screen for
     * a normal save.
     */
    private boolean mForBaby;
    /**
     * 普通模式
     **/
    private static final int NORMAL_MODE = 1;
    /**
     * 宝宝模式
     **/
    private static final int BABY_MODE = 1 << 1;
    /**
     * 当前模式
     **/
    private int curMode = NORMAL_MODE;
    /**
     * 设备mac地址
     **/
    private String curDeviceAddress;
    /**
     * 当前设备平稳的体重
     **/
    private float stableWeight = 0f;
    // 动画
    Animation animation1, animation2, animation3, animation4;
    private TextView tv_tzc_status, tv_tzc_hint, tv_tc_type, tv_result_tzc, tv_tzc_unit;
    private LinearLayout ll_mode_layout;
    /**
     * 宝宝二阶段体重是否完成
     **/
    private boolean babyModeDone = false;
    /**
     * 是否拿当前平稳值作为显示
     **/
    private boolean mKeepStableWeight = false;
    // 最后的体重结果
    private String finalWeight;
    private PromptDialog mDisconnectDialog;
    /**
     * Guards onDestroy so the receiver is unregistered only if onCreate actually registered it.
     */
    private boolean mReceiverRegistered = false;
    /**
     * Ensures the baby result is saved at most once, even if the blink chain ends again after
     * babyModeDone is set.
     */
    private boolean mBabyWeightSaved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When mRecreate is set, the method returns before any view, Bluetooth or receiver setup,
        // so onDestroy must cope with none of it having happened.
        if (mRecreate)
            return;
        setContentView(R.layout.device_measure_tzc);
        showDivider(false);
        // handleIntent must run before setView, which reads curDeviceAddress and mForBaby, and
        // bindView must run before setView, which writes to the views.
        handleIntent();
        initAnim();
        bindView();
        setView();
        containUnit(true);
        // Adapter state changes feed mReceiver, which reconnects the scale once Bluetooth is
        // switched back on.
        registerReceiver(mReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
        mReceiverRegistered = true;
        
    }
    /**
     * Two fade-out/fade-in pairs of 250 ms each, all reporting to this activity so onAnimationEnd
     * can chain them. animation1 waits 1000 ms and animation3 waits 500 ms, so a full blink takes
     * 1000+250+250+500+250+250 = 2500 ms before the save is scheduled.
     */
    private void initAnim() {
    	animation1 = new AlphaAnimation(1.0f, 0.1f);  
    	animation1.setDuration(250);//设置动画持续时间  
    	animation1.setFillAfter(true);
    	animation2 = new AlphaAnimation(0.1f, 1.0f);  
    	animation2.setDuration(250);//设置动画持续时间  
    	animation2.setFillAfter(true);
    	
    	animation3 = new AlphaAnimation(1.0f, 0.1f);  
    	animation3.setDuration(250);//设置动画持续时间  
    	animation3.setFillAfter(true);
    	animation4 = new AlphaAnimation(0.1f, 1.0f);  
    	animation4.setDuration(250);//设置动画持续时间  
    	animation4.setFillAfter(true);
    	
    	animation1.setAnimationListener(this);
    	animation2.setAnimationListener(this);
    	animation3.setAnimationListener(this);
    	animation4.setAnimationListener(this);
    	
    	animation1.setStartOffset(1000);
    	animation2.setStartOffset(0);
    	
    	animation3.setStartOffset(500);
    	animation4.setStartOffset(0);
    }
    /**
     * The scale address comes from the stored device info, not from the intent; if no info is
     * stored, the address stays null and setView skips connecting.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null)
            return;
        DeviceInfoDatesBean deviceInfo = DeviceInfoDatesBean.getDeviceInfo();
        if (deviceInfo != null) {
            curDeviceAddress = deviceInfo.getMacTzc();
        }
        mForBaby = intent.getBooleanExtra(KEY_FOR_BABY, false);
    }

    private void bindView() {
        tv_tzc_status = (TextView) findViewById(R.id.tv_tzc_status);
        tv_tzc_hint = (TextView) findViewById(R.id.tv_tzc_hint);
        tv_tc_type = (TextView) findViewById(R.id.tv_tc_type);
        tv_result_tzc = (TextView) findViewById(R.id.tv_result_tzc);
        tv_tzc_unit = (TextView) findViewById(R.id.tv_tzc_unit);
        ll_mode_layout = (LinearLayout) findViewById(R.id.ll_mode_layout);
        mRoundView = findViewById(R.id.rl_round);
    }

    private void setView() {
        // Connects and registers for status and data callbacks only when an address is known;
        // otherwise the screen shows but never receives readings.
        if (!TextUtils.isEmpty(curDeviceAddress)) {
        	BluetoothHelper.getInstance().connect(BluetoothBase.DeviceType.TZC, curDeviceAddress);
        	BluetoothHelper.getInstance().addConnectCallback(this);
        	BluetoothHelper.getInstance().addExchangeCallback(this);
        }
        // Builds a label such as the weight word, a full-width slash, then the current unit
        // string.
        tv_tzc_unit.setText(getString(R.string.weight) + "／" + UnitUtil.getUnitStr());
        mLeftIv.setImageResource(R.drawable.bind_success_tzc_close);
        if (mForBaby) {
            setBabyMode();
        }
    }

    /**
     * Switches to the two-stage flow and hides the mode switch so the mode cannot change
     * mid-session; the prompts start at the first stage.
     */
    private void setBabyMode() {
        curMode = BABY_MODE;
        tv_tc_type.setText(R.string.weight_baby_mode);
        ll_mode_layout.setVisibility(View.GONE);
        tv_tzc_status.setText(R.string.weight_adult_first);
        tv_tzc_hint.setText(R.string.weight_adult_first_tips);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_mode_layout:
                setBabyMode();
                break;
            default:
                break;
        }
    }

    /**
     * Stores the weight locally, posts it when the network is up, and opens the detail screen. The
     * id is the current time in seconds and doubles as ctime. Online baby saves call finish after
     * any parsed reply, but online normal saves call finish only when status is "1" and a tid is
     * present. Offline, the detail screen gets the local record's value in the user's unit instead
     * of a server tid.
     */
    private void addWeight(String weightStr) {
    	if(TextUtils.isEmpty(weightStr)){
    		ToastUtil.show(MeasureByDeviceTzc.this, R.string.weight_empty_warning);
    		return;
    	}
        long idWeight = System.currentTimeMillis() / 1000;
        if (curMode == BABY_MODE) {
            // The local record is created before the request, so a reading is kept even if the
            // upload fails.
            final BabyWeight babyWeight = BabyWeightHelper.setBabyWeight(idWeight, Float.parseFloat(weightStr), 0, 0);
            if (AppStatusUtil.isNetworkOk()) {
                Map<String, String> mPostParams = new HashMap<String, String>();
                mPostParams.put("ctime", "" + idWeight);
                mPostParams.put("is_manual", "0");
                mPostParams.put("weight", weightStr);
                mPostParams.put("jin", String.valueOf(babyWeight.getJin()));
                mPostParams.put("lb", String.valueOf(babyWeight.getLb()));
                NiceHealthDataApi.getInstance().addBabyWeight(new NetRequestUtil.ResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject response = new JSONObject(result);
                            ToastUtil.show(MeasureByDeviceTzc.this, response.getString("msg"));
                            if (response.getString("status").equals("1")) {
                                if (response.has("tid")) {
                                    // The server id from tid is written back to the local record,
                                    // linking it to the uploaded entry.
                                    babyWeight.setSfid(Long.parseLong(response.getString("tid")));
                                    BabyWeightHelper.updateSync(babyWeight);
                                    DetailIntentBean mDetailIntentBean = new DetailIntentBean();
                                    mDetailIntentBean.setManual(false);
                                    mDetailIntentBean.setType(102);
                                    mDetailIntentBean.setFromAdd(true);
                                    mDetailIntentBean.setOnline(true);
                                    mDetailIntentBean.setWeightFor(2);
                                    mDetailIntentBean.setTid(response.getString("tid"));
                                    startActivity(HealthDataDetailActivity.getStartIntent(mActivity, mDetailIntentBean));
                                }
                            }
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onFail(String errorMsg) {
                        ToastUtil.show(MeasureByDeviceTzc.this, R.string.network_request_failed);
                    }
                }, mPostParams);
            } else {
                DetailIntentBean mDetailIntentBean = new DetailIntentBean();
                mDetailIntentBean.setManual(false);
                mDetailIntentBean.setType(102);
                mDetailIntentBean.setFromAdd(true);
                mDetailIntentBean.setOnline(false);
                mDetailIntentBean.setWeightFor(2);
                mDetailIntentBean.setTime(String.valueOf(babyWeight.getCtime()));
                float kg = babyWeight.getWeight();
                // Selects the stored pound or jin value when that unit is chosen; any other unit
                // keeps the weight field.
                switch (UnitUtil.getUnit()) {
                    case LB:
                        kg = babyWeight.getLb();
                        break;
                    case JIN:
                        kg = babyWeight.getJin();
                        break;
                    default:
                        break;
                }
                String result = String.valueOf((float) UnitUtil.round(kg, 1));
                mDetailIntentBean.setResult(result);
                startActivity(HealthDataDetailActivity.getStartIntent(mActivity, mDetailIntentBean));
                finish();
            }

        } else {
            final Weight weight = WeightHelper.setWeight(idWeight, Float.parseFloat(weightStr), 0, 0);
            if (AppStatusUtil.isNetworkOk()) {
                Map<String, String> mPostParams = new HashMap<String, String>();
                mPostParams.put("ctime", "" + idWeight);
                mPostParams.put("is_manual", "0");
                mPostParams.put("weight", weightStr);
                NiceHealthDataApi.getInstance().saveWeight(new NetRequestUtil.ResultListener() {

                    @Override
                    public void onSuccess(String result) {
                        Log.i("weight111", result);
                        try {
                            JSONObject response = new JSONObject(result);
                            ToastUtil.show(MeasureByDeviceTzc.this, response.getString("msg"));
                            if (response.getString("status").equals("1")) {
                                if (response.has("tid")) {
                                    weight.setSfid(Long.parseLong(response.getString("tid")));
                                    WeightHelper.updateSync(weight);
                                    DetailIntentBean mDetailIntentBean = new DetailIntentBean();
                                    mDetailIntentBean.setManual(false);
                                    mDetailIntentBean.setType(102);
                                    mDetailIntentBean.setFromAdd(true);
                                    mDetailIntentBean.setOnline(true);
                                    // Sends 1 only when UserInfoData.afterPregnant() is true and
                                    // the activity was not started for a baby; otherwise 0. The
                                    // baby branch always uses 2.
                                    mDetailIntentBean.setWeightFor(UserInfoData.afterPregnant() && !mForBaby ? 1 : 0);
                                    mDetailIntentBean.setTid(response.getString("tid"));
                                    startActivity(HealthDataDetailActivity.getStartIntent(mActivity, mDetailIntentBean));
                                    finish();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onFail(String errorMsg) {
                        ToastUtil.show(MeasureByDeviceTzc.this, R.string.network_request_failed);
                    }
                }, mPostParams);
            } else {
                DetailIntentBean mDetailIntentBean = new DetailIntentBean();
                mDetailIntentBean.setManual(false);
                mDetailIntentBean.setType(102);
                mDetailIntentBean.setFromAdd(true);
                mDetailIntentBean.setOnline(false);
                mDetailIntentBean.setTime(String.valueOf(weight.getCtime()));
                float kg = weight.getWeight();
                switch (UnitUtil.getUnit()) {
                    case LB:
                        kg = weight.getLb();
                        break;
                    case JIN:
                        kg = weight.getJin();
                        break;
                    default:
                        break;
                }
                String result = String.valueOf((float) UnitUtil.round(kg, 1));
                mDetailIntentBean.setResult(result);
                startActivity(HealthDataDetailActivity.getStartIntent(mActivity, mDetailIntentBean));
                finish();
            }

        }
    }

    @Override
    public void status(BluetoothBase.DeviceType type, BluetoothBase.BluetoothStatus status) {
        // Status events from other device types share the same helper and are ignored here.
        if (!BluetoothBase.DeviceType.TZC.equals(type))
            return;
        if (null == status)
            return;
        switch (status) {
            case CONNECTING:
                // A new connection attempt hides the lost-connection prompt; a disconnect shows
                // it.
                dismissDisconnectDialog();
                break;
            case DISCONNECTED:
                showDisconnectDialog();
                break;
            default:
                break;
        }
    }

    /** 显示连接断开对话框 **/
    private void showDisconnectDialog() {
        // The dialog is built once and reused, and the isShowing check keeps repeated disconnect
        // events from stacking it.
        if (null == mDisconnectDialog) {
            PromptDialog.Builder builder = new PromptDialog.Builder(mActivity);
            builder.setMessage(getStringByResId(R.string.device_tzc_disconnect_content));
            builder.setTitle(getStringByResId(R.string.lose_connection));
            builder.setTitleImage(R.drawable.device_warn);
            builder.setPositiveButton(getStringByResId(R.string.close), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            mDisconnectDialog = builder.create();
        }
        if (!mDisconnectDialog.isShowing()) {
            mDisconnectDialog.show();
        }

    }

    /** 关闭连接断开对话框 **/
    private void dismissDisconnectDialog() {
        if (null != mDisconnectDialog && mDisconnectDialog.isShowing()) {
            mDisconnectDialog.dismiss();
        }
    }

    @Override
    public void onCharacteristicChange(BluetoothBase.DeviceType type, String value) {
        // Only scale data is parsed; values from other device types are dropped.
        if (!BluetoothBase.DeviceType.TZC.equals(type))
            return;
        if (null == mHandlerCommandTzc) {
            mHandlerCommandTzc = new HandlerCommandTzc();
        }
        // The callback is set on every value, so parsed results always reach this activity.
        mHandlerCommandTzc.setCallBack(this);
        mHandlerCommandTzc.handlerCommand(value);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the parser's callback stops late Bluetooth data from updating views after
        // destruction.
        if (null != mHandlerCommandTzc) {
            mHandlerCommandTzc.setCallBack(null);
            mHandlerCommandTzc = null;
        }
        if (null != mReceiver && mReceiverRegistered) {
            unregisterReceiver(mReceiver);
            mReceiverRegistered = false;
        }
        // The Bluetooth helper is a shared instance, so this activity must be removed from its
        // callback lists or it would keep receiving events.
        BluetoothHelper.getInstance().removeConnectCallback(this);
    	BluetoothHelper.getInstance().removeExchangeCallback(this);
    }

    @Override
    public void getPromptlyWeight(String weight) {
        // In normal mode every live reading updates the screen and hides the mode switch, so baby
        // mode can no longer be chosen once weighing starts.
        if (curMode != BABY_MODE) {
            changeStatusShow(getStringByResId(R.string.measuring), getStringByResId(R.string.weight_normal_tips), weight);
            ll_mode_layout.setVisibility(View.GONE);
        } else {
            // While a first-stage stable value is blinking, live readings must not overwrite it.
            if (mKeepStableWeight)
                return;
            updateBabyModeShow(weight);
        }

    }
    /**
     * Sizes the circle linearly between 175 dp and 325 dp, with 150 as the full-scale weight. For
     * example, 75 gives percent 0.5 and a size of 250 dp, and 0 gives 175 dp. Values above 150
     * grow past 325 dp.
     */
    private void setRoundSize(float round) {
        int minSize = DensityUtil.dip2px(mActivity, 125+50f);
        int maxSize = DensityUtil.dip2px(mActivity, 125+200f);
        float percent = round / 150;
        float size = maxSize * percent + minSize * (1 - percent);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mRoundView.getLayoutParams();
        layoutParams.width = (int) size;
        layoutParams.height = (int) size;
        mRoundView.setLayoutParams(layoutParams);
        
    }
    /**
     * Counts finished blink steps from 1 to 4 and is reset after the fourth.
     */
    int times = 0;
    @Override
    public void getStableWeight(String weight) {
        // Zero or negative stable values, such as an empty scale, are ignored.
        float finalWeight = Float.parseFloat(weight);
        if (finalWeight <= 0)
            return;

        if (curMode != BABY_MODE) {
            // 普通模式直接显示
        	twinkleResult(finalWeight);
            this.finalWeight = weight;
        } else {
            if (babyModeDone) {
                // 宝宝模式完成阶段，直接显示
            	twinkleResult(finalWeight);
                return;
            } else {
                // The first stable value in baby mode is stored as the first stage and blinked,
                // and the blink chain later shows it with the second-stage prompts.
                if (stableWeight == 0) {
                    this.stableWeight = finalWeight;
                    mKeepStableWeight = true;
                    twinkleResult(finalWeight);
                    return;
                }

                // Only a change of at least 2 counts as the second stage, so repeated reports of
                // the same load are ignored. For example, 60 then 63.5 stores "3.5" as the result
                // and resets stableWeight to 0.
                if (Math.abs(stableWeight - finalWeight) >= 2) {
                    babyModeDone = true;
                    this.finalWeight = String.valueOf(Math.abs(finalWeight - this.stableWeight));
                    twinkleResult(finalWeight);
                    this.stableWeight = 0;
                }
            }
        }
    }
    /**
     * Only starts the first fade; the remaining steps and the save follow from onAnimationEnd.
     */
    private void twinkleResult(float finalWeight) {
    	tv_result_tzc.startAnimation(animation1);
    }

    /** 宝宝模式显示时更新视图 **/
    private void updateBabyModeShow(String curWeight) {
        // A stableWeight of 0 means the first stage is still pending, so the first-stage texts are
        // chosen; otherwise the second-stage texts are used.
        changeStatusShow(stableWeight == 0 ? getStringByResId(R.string.weight_adult_first) : getStringByResId(R.string.weight_baby_second), stableWeight == 0 ? getStringByResId(R.string.weight_adult_first_tips) : getStringByResId(R.string.weight_baby_second_tips), curWeight);
    }

    /**
     * Central update for the reading, status, hint and circle size. It stops changing the screen
     * once the baby result is done, or once a normal stable weight has been recorded, so the final
     * value stays shown.
     */
    private synchronized void changeStatusShow(String status, String hint, String weight) {
        // 当前为宝宝模式并完成第二阶段
        if (curMode == BABY_MODE && babyModeDone)
            return;

        // 当前为普通模式，并且体重已经平稳且第二阶段未完成，不继续显示
        if (!TextUtils.isEmpty(finalWeight) && curMode == NORMAL_MODE && !babyModeDone)
            return;

        tv_result_tzc.setText(UnitUtil.getStr(weight));
        tv_tzc_status.setText(status);
        tv_tzc_hint.setText(hint);
        setRoundSize(Float.parseFloat(weight));
    }

    @Override
    public void stopMeasuring() {
        // Once the baby result is done, it stays on screen; otherwise the display and circle go
        // back to zero when weighing stops.
        if (!babyModeDone) {
            tv_result_tzc.setText("0.0");
            setRoundSize(0);
        }
        if (curMode != BABY_MODE) {
            ll_mode_layout.setVisibility(View.GONE);
        }
    }

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Each fade's end starts the next one, in the order animation1, 2, 3, 4.
		times += 1;
		Log.i("onAnimationEnd", times+"");
		if(times == 1) {
			tv_result_tzc.startAnimation(animation2);
		} else if(times == 2){
			tv_result_tzc.startAnimation(animation3);
		} else if(times == 3){
			tv_result_tzc.startAnimation(animation4);
		} else if(times == 4){
			// The reset lets a later stable reading start a fresh blink.
			times = 0;
			// In normal mode, finalWeight is saved 500 ms after the blink ends.
			if(curMode == NORMAL_MODE) {
	            new Handler().postDelayed(new Runnable(){
	                public void run() {
	                	addWeight(finalWeight);
	                }
	            }, 500);
			} else {
				 new Handler().postDelayed(new Runnable(){
		                public void run() {
		                	// In baby mode, live updates are allowed again and the screen shows
		                	// the stored first-stage value with the prompts for the current stage.
		                	// After the second stage, changeStatusShow leaves the result untouched
		                	// and the difference is saved once.
		                	mKeepStableWeight = false;
		                    updateBabyModeShow("" + stableWeight);
		                    if(babyModeDone && !mBabyWeightSaved) {
		                    	mBabyWeightSaved = true;
		                    	addWeight(finalWeight);
		                    }
		                }
			    }, 500);
		    }
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, which is not STATE_ON, so only a real power-on triggers
            // a reconnect.
            int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            if (bluetoothState == BluetoothAdapter.STATE_ON) {// 开启成功
                if(!TextUtils.isEmpty(curDeviceAddress)){
                	BluetoothHelper.getInstance().connect(BluetoothBase.DeviceType.TZC, curDeviceAddress);
                }
            }
        }
    };
}
