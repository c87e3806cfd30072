/*
 * Runs one temperature measurement with a ZYY Bluetooth thermometer and stores and uploads the
 * result, including readings the device kept in its history. The screen starts connecting during
 * setup. It registers itself with the BluetoothHelper singleton for connection-status and data
 * callbacks, then sends a handshake to the device. Raw device frames reach onCharacteristicChange,
 * which forwards them to a HandlerCommandZyy parser and collects history records itself. Parsed
 * results come back as main-thread events (real-time value, final result, failure, start of
 * measuring). A background thread animates the progress ring until measureOver is set, then calls
 * handlerMeasureOver on the UI thread. That method saves the value locally and either uploads it
 * or opens an offline detail screen before finishing.
 */
package com.calladex.nice.device.view;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.engine.net.api.NetRequestUtil;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.device.CheckBluetoothState;
import com.calladex.nice.device.MyCircularProgressBar;
import com.calladex.nice.device.model.BasicBodyTemperatureAlgorithm;
import com.calladex.nice.device.model.DetailIntentBean;
import com.calladex.nice.device.model.ErrDate6TimeEvent;
import com.calladex.nice.device.model.HandlerCommand;
import com.calladex.nice.device.model.HandlerCommandZyy;
import com.calladex.nice.device.model.TiwenSaveBean;
import com.calladex.nice.device.model.TiwenidsBean;
import com.calladex.nice.device.model.UpDateTimeEvent;
import com.calladex.nice.device_debug.model.DeviceMeasureFailEvent;
import com.calladex.nice.device_debug.model.DevicePlayRotateAnimEvent;
import com.calladex.nice.device_debug.model.DeviceRealTimeDataEvent;
import com.calladex.nice.device_debug.model.DeviceResultDataEvent;
import com.calladex.nice.greendao.DBHelper;
import com.calladex.nice.greendao.Temperature;
import com.calladex.nice.greendao.TiWenHelper;
import com.calladex.nice.healthData.model.NewTemperatureDetailMod;
import com.calladex.nice.healthData.model.NiceHealthDataApi;
import com.calladex.nice.healthData.view.NewHealthDetailActivity;
import com.calladex.nice.utils.DensityUtil;
import com.calladex.nice.utils.NetManager;
import com.calladex.nice.utils.TemperatureUnit;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.bluetooth.BluetoothBase;
import com.calladex.nice.utils.bluetooth.BluetoothHelper;
import com.calladex.nice.view.dialog.DialogCallBack;
import com.calladex.nice.view.dialog.DialogTwoButton;
import com.calladex.nice.view.dialog.PromptDialog;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MeasureByDeviceZyy extends BaseFragmentActivity implements BluetoothBase.ExchangeCallback, BluetoothBase.ConnectCallback {
    private static final String TAG = "yzh";
    /**
     * The click constants (START, SKIP) are only passed to checkBluetooth, and the view-step
     * constants only to setViewStep, so SKIP and IS_FIRST_BIND may share the value 1 without
     * clashing.
     */
    private static final int STEP_CLICK_BUTTON_START = 0;
    private static final int STEP_CLICK_BUTTON_SKIP = 1;
    private static final int STEP_IS_FIRST_BIND = 1;
    private static final int STEP_NOT_FIRST_BIND = 2;
    private static final int STEP_MEASURING = 3;

    private TextView  tvDeviceIntroduceContent;
    private TextView tv_tw_data;
    private ImageView ivIntroduceAlertAnim;
    private ImageView ivMeasureingAnim;
    private Animation animation;
    private RelativeLayout flDeviceMeasureFirst;
    private RelativeLayout flDeviceMeasureSecond;
    private Button     butStartMeasure;
    private Button but_skip;
    /**
     * Starts at 0, which matches no view step, so the first setViewStep call always applies its
     * layout.
     */
    private int curStep;


    private MyCircularProgressBar zyyProgress;
    /**
     * The only message type ProgressBarHandler reacts to; its obj holds the new percentage as a
     * Float.
     */
    private static final int UPDATE_PREGRESS = 1;
    private String curDeviceAddress;
    /**
     * Number of history records the device announced in its frame with the "a50494" prefix; a
     * history frame whose order number equals this value ends the batch.
     */
    public  int iiten;
    private boolean      isCeLiang;
    private boolean      isFirstBind;

    private ImageView bind_close;
    private View view_zyy_measure;
    private LinearLayout device_measure_tips;
    private View zyyBindSuccess;
    private TextView device_title1;
    private TextView device_title2;
    private RequestQueue requestQueue;
    /**
     * Set when a reconnect fails before the measuring step; the fail and real-time event handlers
     * then move a first-bind screen on to the not-first-bind view.
     */
    private boolean skipStap = false;
    private boolean iserrDialog = false;
     /**
      * Reconnects when the phone's Bluetooth adapter reaches STATE_ON; the other states are only
      * logged. A missing extra reads as 0, which matches no case. It is registered in startMeasure
      * and unregistered in onDestroy.
      */
     BroadcastReceiver blueStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            switch (blueState) {
                case BluetoothAdapter.STATE_ON:
                    Log.i(TAG, "blueState: STATE_ON");
                    connectToDevice();
                    break;
                case BluetoothAdapter.STATE_OFF:
                    Log.i(TAG, "blueState: STATE_OFF");
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    Log.i(TAG, "blueState: STATE_TURNING_ON");
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    Log.i(TAG, "blueState: STATE_TURNING_OFF");
                    break;
            }
        }
    };

    /**
     * Parser for incoming frames; it is set to null before the screen finishes so that late frames
     * are ignored by onCharacteristicChange.
     */
    private HandlerCommand handlerCommand;
    /**
     * Guards startMeasure so the receiver is registered and callbacks are added only once, even
     * though several view steps call it.
     */
    private boolean       isHasStart;
    private long      curTime;
    private PromptDialog.Builder builderErr;
    /**
     * Becomes true once a final result arrives; later real-time or fail events then leave the
     * shown result untouched.
     */
    private boolean isResult = false;
    private CheckBluetoothState mCheckBluetooth = new CheckBluetoothState();
    /**
     * Starts true, so the start and skip buttons show the disconnected dialog until a CONNECTING
     * status, a data event or a time-update event marks the device as reachable.
     */
    private boolean isOffline = true;
    ProgressBarHandler progressBarHandler;
    /**
     * Final Celsius value as a decimal string, taken from DeviceResultDataEvent;
     * handlerMeasureOver does nothing while it is null.
     */
    private String result;
    /**
     * Volatile because the progress thread polls it; setting it to true ends that thread's
     * slow-progress loop.
     */
    private volatile boolean measureOver = false;
    /**
     * Reconnect progress dialog shown while the Bluetooth layer reports START_RECONNECT.
     */
    private ProgressDialog dialog;


    /**
     * initData runs before the connect and handshake calls. Every branch of initData reaches
     * startMeasure, so the exchange and connect callbacks are already registered when the device
     * answers the handshake.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_measure_zyy);
        initView();
        playIntroduceAlertAnim();
        initData();
        progressBarHandler = new ProgressBarHandler(this);
        BluetoothHelper.getInstance().connect(BluetoothBase.DeviceType.ZYY, curDeviceAddress);
        BluetoothHelper.getInstance().sendCommand(BluetoothBase.DeviceType.ZYY, BluetoothHelper.getInstance().getBluetoothCommand(BluetoothBase.DeviceType.ZYY).SHAKE_HAND_COMMAND);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the screen awake while the page is visible, since a measurement runs for a minute
        // or more.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Binds the views, starts the blinking animation on the temperature text, and shows the user's
     * chosen temperature unit.
     */
    private void initView() {
        view_zyy_measure = findViewById(R.id.view_zyy_measure);
        ivIntroduceAlertAnim = (ImageView) findViewById(R.id.iv_introduce_alert_anim);
        ivMeasureingAnim = (ImageView) findViewById(R.id.iv_measureing_anim);
        device_title1 = (TextView) findViewById(R.id.device_title1);
        device_title2 = (TextView) findViewById(R.id.device_title2);
        flDeviceMeasureFirst = (RelativeLayout) findViewById(R.id.device_measure_fl_first);
        flDeviceMeasureSecond = (RelativeLayout) findViewById(R.id.device_measure_fl_second);
        tvDeviceIntroduceContent = (TextView) findViewById(R.id.device_introduce_content);
        tv_tw_data= (TextView) findViewById(R.id.tv_tw_data);
        bind_close = (ImageView) findViewById(R.id.bind_close);
        device_measure_tips = (LinearLayout) findViewById(R.id.device_measure_tips);
        zyyBindSuccess = findViewById(R.id.zyy_bind_success);
        butStartMeasure = (Button) findViewById(R.id.but_start_measure);
        but_skip = (Button) findViewById(R.id.but_skip);
        zyyProgress = (MyCircularProgressBar) findViewById(R.id.zyy_device_progress);
        but_skip.setSelected(true);
        butStartMeasure.setSelected(true);
        // The same alpha animation object is shared by the temperature text and the intro image
        // and is restarted on it whenever "--" is shown.
        animation = AnimationUtils.loadAnimation(this, R.anim.device_measure_alpha);
        tv_tw_data.startAnimation(animation);
        TextView tv_unit= (TextView) findViewById(R.id.tv_unit);
        tv_unit.setText(TemperatureUnit.getCurrentTemperatureUnitString());
        // A click listener makes the tips panel clickable, so taps on it are consumed and do not
        // reach the views beneath it.
        device_measure_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//空响应
            }
        });
    }

    private void playIntroduceAlertAnim() {
        ivIntroduceAlertAnim.startAnimation(animation);
    }

    /**
     * Reads the launch extras and picks the first view step. With "celiang" the screen goes
     * straight to measuring. Otherwise "isFirstBind" picks the bind-success view or the placement
     * instructions.
     */
    private void initData() {

        bind_close.setOnClickListener(this);
        butStartMeasure.setOnClickListener(this);
        but_skip.setOnClickListener(this);
        Intent intent = getIntent();
        // Each extra is read only when present, so the fields keep their defaults (null address,
        // false flags) otherwise.
        if (intent.hasExtra("device_address"))
            curDeviceAddress = intent.getStringExtra("device_address");
        if (intent.hasExtra("isFirstBind"))
            isFirstBind = intent.getBooleanExtra("isFirstBind", false);
        if (intent.hasExtra("celiang"))
            isCeLiang = intent.getBooleanExtra("celiang", false);

        // startMeasure runs before setViewStep(STEP_MEASURING) here because that step, unlike the
        // two bind steps, does not start the connection itself.
        if (isCeLiang) {
            startMeasure();
            setViewStep(STEP_MEASURING);
        } else {
            if (isFirstBind) {
                setViewStep(STEP_IS_FIRST_BIND);
            } else {
                setViewStep(STEP_NOT_FIRST_BIND);
            }
        }
        zyyProgress.setOuterRoundWidth(DensityUtil.dip2px(this,1));
        zyyProgress.setInnerRoundWidth(DensityUtil.dip2px(this,9));
        zyyProgress.setTextSize(32);//中心数字
        zyyProgress.setTextColor(0xff5aa3ad);
        // Without a parser, onCharacteristicChange drops every frame.
        setHandlerCommand(new HandlerCommandZyy());
        // The reconnect dialog is created once and reused by showReconnectProgress.
        if(dialog==null){
            dialog = new ProgressDialog(this);
        }
        dialog.setMessage(getString(R.string.reconnecting));

    }

    /**
     * Connects to the saved device address and subscribes this activity to data and status
     * callbacks; onDestroy removes both.
     */
    private void connectToDevice() {
        BluetoothHelper.getInstance().connect(BluetoothBase.DeviceType.ZYY, curDeviceAddress);
        BluetoothHelper.getInstance().addExchangeCallback(this);
        BluetoothHelper.getInstance().addConnectCallback(this);
    }


    /**
     * Uploads a batch of history records as the "bbt" form value. On success, each returned tid is
     * matched to a local Temperature row, which is marked synced and given the server's stid. On
     * failure nothing changes, so the rows stay unsynced.
     */
    private void requestChangeDate(String s) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("bbt", s);
        NiceHealthDataApi.getInstance()
                .requestChangeDate(map, new NetRequestUtil.ResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        TiwenSaveBean tiwenSaveBean = gson.fromJson(result, TiwenSaveBean.class);
                        List<TiwenidsBean> tiwenidsBeSans=tiwenSaveBean.getIdsList();
                        for (TiwenidsBean tiwenidsBeSan : tiwenidsBeSans) {
                            Temperature tiWenData=TiWenHelper.getTemperatureByIdStamp(Integer.parseInt(tiwenidsBeSan.getTid()));
                            if (tiWenData!=null){
                                tiWenData.setIs_sync(1);
                                tiWenData.setStid(Long.parseLong(tiwenidsBeSan.getStid()));
                                DBHelper.getInstance().getTemperatureDao().update(tiWenData);
                            }
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                    }
                });

    }

    /**
     * Replaces the frame parser; onCharacteristicChange ignores frames while it is null.
     */
    public void setHandlerCommand(HandlerCommand handlerCommand) {
        this.handlerCommand = handlerCommand;
    }

    /**
     * Calling it again is a no-op once isHasStart is true.
     */
    private void startMeasure() {
        if (isHasStart) return;
        isHasStart = true;
        registerPhoneBluetoothStateReceiver();
        connectToDevice();
    }

    /**
     * Keeps isOffline and the reconnect dialog in step with the link state for ZYY devices only. A
     * disconnect also opens the failed-reconnect dialog. Other statuses and a null status change
     * nothing.
     */
    @Override
    public void status(BluetoothBase.DeviceType deviceType, BluetoothBase.BluetoothStatus status) {
        if (!BluetoothBase.DeviceType.ZYY.equals(deviceType)){
            return;
        }
        if (status != null) {
            switch (status) {
                case DISCONNECTED:
                    isOffline=true;
                    showReconnectProgress(false);
                    showReconnectFailedDialog();
                    break;
                case CONNECTING:
                    isOffline=false;
                    showReconnectProgress(false);
                    break;
                case START_RECONNECT:
                    isOffline=true;
                    showReconnectProgress(true);
                    break;
            }
        }
    }

    /**
     * Each ZYY frame goes to the parser first; then this method also reads history frames. Matches
     * are tested in order, so a frame is handled by the first prefix it contains.
     */
    @Override
    public void onCharacteristicChange(BluetoothBase.DeviceType deviceType, String result) {
        if (!BluetoothBase.DeviceType.ZYY.equals(deviceType)){
            return;
        }
        if (handlerCommand == null) {
            return;
        }
        handlerCommand.handlerCommand(result);

        // The history buffer is created on first use and survives across frames until a batch is
        // uploaded.
        if (saveDate == null) saveDate = new StringBuffer();
        if (result.contains("a5077e")){
            // Reads the hex digits after the 12th character, divided by ten; a positive value
            // makes the device send its stored history.
            String shunxu=result.substring(12);
            int a=Integer.parseInt(shunxu,16);
            float qian=a/10f;
            if (qian>0){
                BluetoothHelper.getInstance().sendCommand(BluetoothBase.DeviceType.ZYY, BluetoothHelper.getInstance().getBluetoothCommand(BluetoothBase.DeviceType.ZYY).GET_HISTORY);
            }
        }else if(result.contains("a50494")){
            // Everything after the 6-character prefix is the hex record count, kept for the
            // end-of-batch check below.
            String shuliang=result.substring(6);
            int a=Integer.parseInt(shuliang,16);
            iiten=a;
        }else if(result.contains("a50b95")){
            // Fixed two-hex-digit fields follow the prefix: order number, year since 2000, month,
            // day, hour, minute; the rest is the temperature.
            String shunxu=result.substring(6,8);
            String year=result.substring(8,10);
            String mouth=result.substring(10,12);
            String day=result.substring(12,14);
            String hour=result.substring(14,16);
            String minute=result.substring(16,18);
            String tiwen=result.substring(18);
            int a=Integer.parseInt(shunxu,16);
            int year1=Integer.parseInt(year,16)+2000;
            int month1=Integer.parseInt(mouth,16);
            int day1=Integer.parseInt(day,16);
            int hour1=Integer.parseInt(hour,16);
            int min=Integer.parseInt(minute,16);
            // The temperature is in hundredths, so hex "0e6a" = 3690 gives 36.90.
            float temp=Integer.parseInt(tiwen,16)/100f;
            // The record time is built with seconds set to 0.
            long time=TimeHelper.getCtimeBydatehhmm(year1,month1,day1,hour1,min,0);
            // Each saved row is appended as "tiwen-ctime-is_bbt-1-fahrenheit-id;"; the fourth
            // field is 1 here, while live results in handlerMeasureOver use 0.
            List<Temperature> temperatureList = TiWenHelper.setTiWenDate(time, temp,0,0,TemperatureUnit.isC());

            for (Temperature temperature : temperatureList) {
                saveDate.append(temperature.getTiwen() + "-" + temperature.getCtime() + "-" + temperature.getIs_bbt() + "-1-" + temperature.getFahrenheit() + "-" + temperature.getId() + ";");
            }
            // The batch is uploaded only once the record whose order number equals iiten arrives.
            // The buffer is then cleared and "AA038A" is sent to the device.
            if (a==iiten){
                requestChangeDate(saveDate.toString());//同步
                saveDate.delete(0, saveDate.length());
                BluetoothHelper.getInstance().sendCommand(BluetoothBase.DeviceType.ZYY, "AA038A");

            }

        }
    }
  /**
   * Semicolon-separated history entries waiting for upload; filled and cleared only in
   * onCharacteristicChange.
   */
  public StringBuffer saveDate;
    /**
     * Drives the progress ring from a background thread that posts through progressBarHandler once
     * a second. While measuring, it rises 1.388889 per tick up to about 83.33, so roughly 60
     * seconds. Then it rises 0.5555556 per tick up to about 98.61, and after that it holds. When
     * measureOver is set, it finishes the ring and runs handlerMeasureOver on the UI thread.
     */
    private void playChangeProgress() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                float circularProgressPercent = 0;//设置进度
                // Sleep interruptions are swallowed, so the loop only ends through measureOver.
                while (!measureOver) {
                    Message msg = progressBarHandler.obtainMessage();
                    msg.what = UPDATE_PREGRESS;
                    if (circularProgressPercent <= 83.333336f) {
                        circularProgressPercent = circularProgressPercent + 1.388889f;
                        msg.obj = circularProgressPercent;
                        progressBarHandler.sendMessage(msg);
                    } else if (circularProgressPercent <= 98.611115f) {
                        // Second, slower phase: roughly 28 more ticks from about 83.33 to about
                        // 98.61.
                        circularProgressPercent = circularProgressPercent + 0.5555556f;
                        msg.obj = circularProgressPercent;
                        progressBarHandler.sendMessage(msg);
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                }
                // A ring that reached the slow phase's end jumps straight to 100.
                if (circularProgressPercent >= 98.611115f) {
                    Message msg = progressBarHandler.obtainMessage();
                    msg.what = UPDATE_PREGRESS;
                    msg.obj = 100f;
                    progressBarHandler.sendMessage(msg);
                } else if (circularProgressPercent >= 50) {
                    // A ring at or past half closes the gap in two ticks. For example, 60 gives a
                    // step of 20: 80, then 100.
                    float f = (100 - circularProgressPercent) / 2;
                    while (circularProgressPercent < 100) {
                        circularProgressPercent = circularProgressPercent + f;
                        Message msg = progressBarHandler.obtainMessage();
                        msg.what = UPDATE_PREGRESS;
                        msg.obj = circularProgressPercent;
                        progressBarHandler.sendMessage(msg);
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                        }
                    }
                } else {
                    // Below half, the gap is closed in four ticks. For example, 20 gives a step of
                    // 20: 40, 60, 80, 100.
                    float f = (100 - circularProgressPercent) / 4;
                    while (circularProgressPercent < 100) {
                        circularProgressPercent = circularProgressPercent + f;
                        Message msg = progressBarHandler.obtainMessage();
                        msg.what = UPDATE_PREGRESS;
                        msg.obj = circularProgressPercent;
                        progressBarHandler.sendMessage(msg);
                        try {
                            Thread.sleep(1000);
                        } catch (Exception e) {
                        }
                    }
                }

                // handlerMeasureOver touches views and starts activities, so it is posted to the
                // UI thread after the ring reaches 100.
                MeasureByDeviceZyy.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handlerMeasureOver();
                    }
                });
            }
        }).start();
    }
    /**
     * Applies progress values on the main thread. The activity is held through a WeakReference so
     * that queued messages do not keep a closed screen in memory.
     */
    private static class ProgressBarHandler extends Handler {
        private WeakReference<MeasureByDeviceZyy> reference;

        public ProgressBarHandler(MeasureByDeviceZyy zyy) {
            reference = new WeakReference<>(zyy);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MeasureByDeviceZyy activity = reference.get();
            // Messages that arrive after the activity is gone or finishing are dropped.
            if(activity == null || activity.isFinishing()) {
                return;
            }

            if (msg.what == UPDATE_PREGRESS) {
                    // msg.obj is a Float; going through toString and parseFloat yields the same
                    // value.
                    activity.zyyProgress.setProgressWithAnimation(Float.parseFloat(msg.obj.toString()));
            }
        }
    }

    /**
     * Switches between the three layouts: bind success, placement instructions with a skip button,
     * and measuring. Asking for the current step again does nothing. Both bind steps also start
     * the connection through startMeasure.
     */
    private void setViewStep(int step) {
        if (curStep == step) return;
        curStep = step;
        switch (step) {
            case STEP_IS_FIRST_BIND:
                startMeasure();
                zyyBindSuccess.setVisibility(View.VISIBLE);
                view_zyy_measure.setVisibility(View.GONE);
                but_skip.setVisibility(View.GONE);
                break;
            case STEP_NOT_FIRST_BIND:
                startMeasure();
                zyyBindSuccess.setVisibility(View.GONE);
                view_zyy_measure.setVisibility(View.VISIBLE);
                flDeviceMeasureFirst.setVisibility(View.VISIBLE);
                flDeviceMeasureSecond.setVisibility(View.GONE);
                device_title1.setText(R.string.detector_under_tongue);
                device_title2.setText(R.string.close_blue_area);
                but_skip.setVisibility(View.VISIBLE);
                break;
            case STEP_MEASURING:
                zyyBindSuccess.setVisibility(View.GONE);
                view_zyy_measure.setVisibility(View.VISIBLE);
                flDeviceMeasureFirst.setVisibility(View.GONE);
                flDeviceMeasureSecond.setVisibility(View.VISIBLE);
                device_title1.setText(R.string.measuring);
                device_title2.setText(R.string.keep_stable_in_mouth);
                but_skip.setVisibility(View.GONE);
                break;
        }
        // Only the measuring step shows the intro image; other steps leave its visibility as it
        // was.
        switch (step) {
            case STEP_MEASURING:
                tvDeviceIntroduceContent.setVisibility(View.VISIBLE);
                tvDeviceIntroduceContent.setBackgroundResource(R.drawable.measuring_device_introduce_word);
                break;
        }
    }

    private void playMeasureingAnim() {
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.device_measure_rotate);//加载动画资源文件
        ivMeasureingAnim.startAnimation(animation); //给组件播放动画效果
    }

    /**
     * Uploads the live result to WomanTemperature/save. It marks the returned rows synced in the
     * same way as requestChangeDate, then calls goToMeasureSuccess. If the request errors, the
     * activity stays open.
     */
    private void requestUploadResult(String s) {
        // The Volley queue is created lazily and shared with goToMeasureSuccess; onDestroy stops
        // it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        String url = AppConfig.getHostUrl("WomanTemperature", "save");
        Map<String, String> map = new HashMap<String, String>();
        map.put("bbt", s);
        NormalPostRequest normalPostRequest = new NormalPostRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Gson gson = new Gson();
                TiwenSaveBean tiwenSaveBean = gson.fromJson(response.toString(), TiwenSaveBean.class);
                List<TiwenidsBean>tiwenidsBeans=tiwenSaveBean.getIdsList();
                for (TiwenidsBean tiwenidsBeSan : tiwenidsBeans) {
                    // Each tid is parsed as an int and looked up locally; ids with no local row
                    // are skipped.
                    Temperature tiWenData=TiWenHelper.getTemperatureByIdStamp(Integer.parseInt(tiwenidsBeSan.getTid()));
                    if (tiWenData!=null){
                        tiWenData.setIs_sync(1);
                        tiWenData.setStid(Long.parseLong(tiwenidsBeSan.getStid()));
                        DBHelper.getInstance().getTemperatureDao().update(tiWenData);
                    }
                }
                goToMeasureSuccess();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //数据获取失败
            }
        }, map);
        requestQueue.add(normalPostRequest);
    }

    private String getBbtValue(String temperatureValue) {
        String bbt = "";
        long cureTime = System.currentTimeMillis();
        double temperature = Double.parseDouble(temperatureValue);
        DecimalFormat decimalFormatF = new DecimalFormat("0.00");
        double temperatureF = (9 * temperature) / (double) 5 + 32;
        bbt = decimalFormatF.format(temperatureF)
                + "-" + (cureTime / 1000);
        bbt = temperature + "";
        return bbt;
    }

    /**
     * The close icon asks for confirmation before closing the connection. The start and skip
     * buttons go through checkBluetooth so that a step changes only while the device is reachable.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bind_close:
                DialogTwoButton dialogTwoButton = new DialogTwoButton(this, R.style.dialog2, new DialogCallBack() {

                    @Override
                    public void OkDown() {
                        closeActivity();
                    }
                });
                dialogTwoButton.show();
                dialogTwoButton.setTitle(getString(R.string.sure_to_quit));
                dialogTwoButton.setContent("", false);
                break;

            case R.id.but_start_measure:
                checkBluetooth(STEP_CLICK_BUTTON_START);
                break;

            case R.id.but_skip:
                checkBluetooth(STEP_CLICK_BUTTON_SKIP);
                break;
        }
    }

    /**
     * Checks, in order: a phone without BLE closes the screen, a null adapter does nothing, and a
     * disabled adapter gets an enable prompt. If Bluetooth is on but the device is offline, the
     * disconnected dialog is shown. Otherwise the button's step is applied.
     */
    private void checkBluetooth(int step) {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            finish();
            return;
        }
        BluetoothManager mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            return;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            mCheckBluetooth.showStartBluetoothDialog(this, mBluetoothAdapter);
        } else {
            if (isOffline){
                checkBluetoothDialog(false, null,"1");
            }else {
                // Skip goes straight to measuring; start shows the placement instructions.
                switch (step) {
                    case STEP_CLICK_BUTTON_SKIP:
                        setViewStep(STEP_MEASURING);
                        break;
                    case STEP_CLICK_BUTTON_START:
                        setViewStep(STEP_NOT_FIRST_BIND);
                        break;
                }
            }
        }
    }

    /**
     * Fired when measuring begins: shows the measuring layout and starts the progress thread.
     */
    public void onEventMainThread(DevicePlayRotateAnimEvent e) {
        Log.i("dsasdcds","温度高了，进度条");
        setViewStep(STEP_MEASURING);
        playChangeProgress();
    }

    /**
     * A failed reading proves the link is up, so the disconnected dialog is closed and the device
     * is marked online.
     */
    public void onEventMainThread(DeviceMeasureFailEvent e) {
            mCheckBluetooth.closeBluetoothDisConnectedDialog();
            isOffline=false;
            // Before a final result, the display falls back to a blinking "--". A first-bind
            // screen that had a failed reconnect moves on to the placement view.
            if (!isResult) {
                tv_tw_data.setText("--");
                tv_tw_data.startAnimation(animation);
                if (isFirstBind && curStep==STEP_IS_FIRST_BIND&& skipStap){
                    setViewStep(STEP_NOT_FIRST_BIND);
                }
            }

    }

    /**
     * A live reading also proves the link is up. Before a final result, it updates the display and
     * can advance an interrupted first-bind screen as the fail event does.
     */
    public void onEventMainThread(DeviceRealTimeDataEvent e) {
        mCheckBluetooth.closeBluetoothDisConnectedDialog();
        isOffline=false;
        if (!isResult) {
            if (isFirstBind && curStep==STEP_IS_FIRST_BIND&& skipStap){
                setViewStep(STEP_NOT_FIRST_BIND);
            }
            String s=  e.getRealTimeData();
        Log.d("yzsacsaxash","界面上收到实时数据"+s);
            // A null reading keeps the old text but restarts the blink.
            if (s!=null) {
                double TData = Double.parseDouble(s);
                // Readings below 34.94 or above 42.03 Celsius are shown as "--"; for example, 33.5
                // blinks "--" while 36.5 is displayed.
                if (TData<34.94||TData>42.03){
                    tv_tw_data.setText("--");
                    tv_tw_data.startAnimation(animation);
                }else {
                    DecimalFormat decimalFormat = new DecimalFormat("0.00");
                    // Device values are Celsius; they are converted only when the user's unit is
                    // Fahrenheit, then shown with two decimals.
                    float tc=TemperatureUnit.isC()?(float) TData:TemperatureUnit.cTf((float) TData);
                    tv_tw_data.setText(decimalFormat.format(tc));
                    tv_tw_data.clearAnimation();
                    // A valid reading dismisses the data-error prompt opened by the
                    // ErrDate6TimeEvent handler.
                    if (builderErr!=null){
                        builderErr.getPromptDialog().dismiss();
                    }
                }
            }else {
                tv_tw_data.startAnimation(animation);
            }
        }
    }

    /**
     * The final result stops the progress loop through measureOver and freezes the display through
     * isResult. The thread then calls handlerMeasureOver, which uses the stored Celsius string.
     */
    public void onEventMainThread(DeviceResultDataEvent e) {
        String s = e.getResult();
        Log.d("yzh","界面上收到结果数据"+s);

        if (s!=null){
            measureOver = true;
            isResult = true;
            result = s;
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            float tc=TemperatureUnit.isC()?Float.parseFloat(result):TemperatureUnit.cTf(Float.parseFloat(result));
            tv_tw_data.setText(decimalFormat.format(tc));
        }
    }

    /**
     * Saves the final value as Celsius with the time in seconds, then branches on network state.
     * With getNetInfo equal to 1, it uploads and lets goToMeasureSuccess open the online detail.
     * With 0, it saves the value locally, opens an offline detail and finishes. Any other value
     * neither uploads nor finishes.
     */
    public void handlerMeasureOver() {
        if (result==null)return;
        curTime = System.currentTimeMillis();
        // Entries use the same format as history entries, with 0 as the fourth field.
        List<Temperature> temperatureList=TiWenHelper.setTiWenDate(curTime/1000, Float.parseFloat(result),0,0,true);
        StringBuffer bbt=new StringBuffer();
        for (Temperature temperature : temperatureList) {
            bbt.append(temperature.getTiwen() + "-" + temperature.getCtime() + "-" + temperature.getIs_bbt() + "-0-" + temperature.getFahrenheit()+"-"+temperature.getId() + ";");
        }
        if (NetManager.getNetInfo(this) == 1) {
            requestUploadResult(""+bbt);
        } else  if(NetManager.getNetInfo(this) == 0 ){
            DetailIntentBean intentBean = new DetailIntentBean();
            intentBean.setType(101);
            intentBean.setTime((curTime / 1000) + "");
            intentBean.setFromAdd(true);
            intentBean.setResult(TemperatureUnit.isC()?result:String.valueOf(TemperatureUnit.cTf(Float.parseFloat(result))));
            // "AA038C" is sent to the device on both the offline and online success paths before
            // the screen moves on.
            BluetoothHelper.getInstance().sendCommand(BluetoothBase.DeviceType.ZYY, "AA038C");
            // The offline detail screen is opened only when exactly one row was saved.
            if (temperatureList.size()==1){
                Temperature temperature=temperatureList.get(0);
                NewTemperatureDetailMod mod=new NewTemperatureDetailMod();
                mod.setCtime(""+temperature.getCtime());
                mod.setResult(""+temperature.getTiwen());
                mod.setFahrenheit(""+temperature.getFahrenheit());
                mod.setIs_bbt(""+temperature.getIs_bbt());
                // BBT rows get a forecast from getPeriod; other rows get a temperature band from
                // getStatus.
                if (temperature.getIs_bbt()==1){
                    mod.setForecast(String.valueOf(getPeriod(temperature)));
                }else {
                    mod.setForecast(String.valueOf(getStatus(temperature.getTiwen())));
                }
                startActivity(NewHealthDetailActivity.getOfflineIntent(this,mod));
            }
            BasicBodyTemperatureAlgorithm.getInstance().localSaveDate(curTime, result, "0", "");
            // Clearing the parser makes any frames that arrive before the activity is destroyed be
            // ignored.
            handlerCommand = null;
            finish();
        }
    }

    /**
     * Posts an empty form to WomanTemperature/measure_result and reads "tid" from the reply. It
     * sends "AA038C" to the device, sets the has_new_data flag in the "object2" preferences, opens
     * the detail screen for that tid, and finishes. A missing field is caught and printed, and the
     * screen stays open.
     */
    private void goToMeasureSuccess(){
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        String url = AppConfig.getHostUrl("WomanTemperature", "measure_result");
        HashMap<String, String> map = new HashMap<>();
        NormalPostRequest normalPostRequest = new NormalPostRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String tid=(String) response.get("tid");
                    String forecast= (String) response.get("forecast");
                    BluetoothHelper.getInstance().sendCommand(BluetoothBase.DeviceType.ZYY, "AA038C");
                    SharedPreferencesUtil.put("object2", "has_new_data", true);
                    DetailIntentBean intentBean = new DetailIntentBean();
                    intentBean.setOnline(true);
                    intentBean.setType(101);
                    intentBean.setTid(tid);
                    intentBean.setFromAdd(true);
                    intentBean.setMacStr(curDeviceAddress);
                    startActivity(NewHealthDetailActivity.getActivityIntent(MeasureByDeviceZyy.this,tid));
                    handlerCommand = null;
                    finish();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //数据获取失败
            }
        }, map);
        requestQueue.add(normalPostRequest);
    }


    /**
     * 显示重连弹框
     */
    private void showReconnectProgress(boolean isShow) {
        // Does nothing once the activity is finishing, since a dialog cannot be shown for a
        // closing window.
        if (dialog != null && !this.isFinishing()) {
            if (isShow) {
                dialog.show();
            } else {
                dialog.dismiss();
            }
        }
    }

    /**
     * 显示重连失败弹框
     */
    private void showReconnectFailedDialog() {
        // Before measuring, the dialog gets no device address and skipStap is set for the event
        // handlers. During measuring, the saved address and the measuring flag are passed along.
        isOffline = true;
        if (curStep < STEP_MEASURING) {
            skipStap = true;
            checkBluetoothDialog(false, null,"1");
        } else {
            checkBluetoothDialog(true, curDeviceAddress,"1");
        }
    }


    /**
     * Shows the shared four-line lost-connection dialog from CheckBluetoothState, passing the
     * measuring flag, device address and tag through.
     */
    private void checkBluetoothDialog(boolean isMeasuring, String curDeviceAddress,String what) {
        mCheckBluetooth.showBluetoothDisConnectedDialog(this, getString(R.string.fertility_tracker_lose_connect_tips_one), getString(R.string.fertility_tracker_lose_connect_tips_two),
                getString(R.string.fertility_tracker_lose_connect_tips_three), getString(R.string.fertility_tracker_lose_connect_tips_four), false, isMeasuring, curDeviceAddress,what);
    }

    /**
     * Listens for adapter on/off changes so that turning Bluetooth back on reconnects through
     * connectToDevice.
     */
    private void registerPhoneBluetoothStateReceiver() {
        registerReceiver(blueStateBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    /**
     * A time-sync request marks the device connected and asks the helper to set the device clock.
     */
    public void onEventMainThread(UpDateTimeEvent e) {
        isOffline = false; //设置为已连接状态
        BluetoothHelper.getInstance().updateTime(BluetoothBase.DeviceType.ZYY);
    }


    /**
     * Setting measureOver ends the progress loop. The callbacks are removed so that the
     * BluetoothHelper singleton no longer calls into this activity. Stopping the queue cancels
     * dispatch of pending uploads.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        measureOver = true;
        unregisterReceiver(blueStateBroadcastReceiver);
        BluetoothHelper.getInstance().removeExchangeCallback(this);
        BluetoothHelper.getInstance().removeConnectCallback(this);
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * Back closes the device connection without the confirmation dialog used by the close icon.
     */
    @Override
    public void onBackPressed() {
        closeActivity();
    }

    /**
     * Closes the ZYY link before finishing, so the device is not left connected after leaving this
     * screen.
     */
    private void closeActivity() {
        BluetoothHelper.getInstance().close(BluetoothBase.DeviceType.ZYY);
        finish();
    }
    /**
     * Shows a data-error prompt; the builder is kept so that the next valid live reading can
     * dismiss it.
     */
    public void onEventMainThread(ErrDate6TimeEvent event) {
        builderErr = new PromptDialog.Builder(this);
        builderErr.setMessage(getString(R.string.fertility_tracker_data_error_warning));
        builderErr.setTitle("");
        builderErr.setPositiveButton(getString(R.string.i_know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builderErr.create().show();
    }

    /**
     * Maps the BBT type from TiWenHelper to a forecast code: 1 and 4 give 1, 2 gives 4, 3 gives 2,
     * and anything else gives -1.
     */
    private int getPeriod(Temperature temperature) {
        int type = TiWenHelper.getBBTType(temperature);
        switch (type) {
            case 1:
                return 1;
            case 2:
                return 4;
            case 3:
                return 2;
            case 4:
                return 1;
            default:
                return -1;
        }
    }
    /**
     * Bands a Celsius value: up to 36.3 gives 0, above that up to 37.2 gives 1, up to 38.3 gives
     * 2, up to 39.0 gives 3, and above that gives 4. For example, 37.5 fails the first two tests
     * and returns 2.
     */
    private int getStatus(float result) {
        if (result <= 36.3f) {
            return 0;
        } else if ((result > 36.3f && result <= 37.2f)) {
            return 1;
        } else if (result >= 37.2f && result <= 38.3f) {
            return 2;
        } else if (result >= 38.3f && result <= 39.0f) {
            return 3;
        }
        return 4;
    }
}
