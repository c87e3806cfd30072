/*
 * Runs the fetal heart rate screen for a Bluetooth device of type TXY. It steps the user from a
 * bind-success page through a swipeable guide to a live measurement, then uploads the result. Raw
 * characteristic data goes to a HandlerCommandTxy, and readings arrive as DeviceRealTimeDataEvent,
 * which update the chart, the number, the heartbeat sound and the countdown. A background thread
 * ticks a 600-step countdown; connection loss or Bluetooth switching off suspends it through
 * curProgressState, and new data or Bluetooth turning on resumes it. When it ends, the finish
 * button appears; tapping it averages the nonzero readings, posts them with a minute-aligned
 * timestamp and opens the detail screen.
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
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.calladex.nice.R;
import com.calladex.nice.activate.GuideViewPagerAdapter;
import com.calladex.nice.activate.SmallCircleView;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseAppActivity;
import com.calladex.nice.device.CheckBluetoothState;
import com.calladex.nice.device.DeviceRoundProgressBar;
import com.calladex.nice.device.HeartReatView;
import com.calladex.nice.device.model.CalculateAverage;
import com.calladex.nice.device.model.DetailIntentBean;
import com.calladex.nice.device.model.DialogCloseToEvent;
import com.calladex.nice.device.model.HandlerCommand;
import com.calladex.nice.device.model.HandlerCommandTxy;
import com.calladex.nice.device_debug.model.DeviceRealTimeDataEvent;
import com.calladex.nice.greendao.Fetal;
import com.calladex.nice.greendao.FetalHelper;
import com.calladex.nice.healthData.model.NiceHealthDetailsMod;
import com.calladex.nice.healthData.view.HealthDataDetailActivity;
import com.calladex.nice.http.AsyncTaskListener;
import com.calladex.nice.http.FailureBean;
import com.calladex.nice.http.VolleyHttpClient;
import com.calladex.nice.http.VolleyHttpListener;
import com.calladex.nice.other.WebviewActivity;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.utils.DensityUtil;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.utils.bluetooth.BluetoothBase;
import com.calladex.nice.utils.bluetooth.BluetoothHelper;
import com.calladex.nice.view.dialog.DialogCallBack;
import com.calladex.nice.view.dialog.DialogTwoButton;
import com.calladex.nice.view.dialog.PromptDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MeasureByDeviceTxy extends BaseAppActivity {

    /**
     * Created in onCreate. The full wake lock is taken in onResume and released in onPause, so the
     * screen stays on only while this activity is in the foreground.
     */
    PowerManager powerManager = null;
    PowerManager.WakeLock wakeLock = null;

    private ImageView tx_isfirst_image;
    /**
     * Whether the guide overlay should still be shown. It is read from preferences in onCreate
     * with a default of true, before initData runs, because setViewStep(STEP2) checks it.
     * onDestroy writes it back as false.
     */
    private Boolean isTxFirstOpen = true;

    private Button butStartMeasure;//开始测量
    private Button butEndMeasure;//结束测量
    private Button txButStartMeasure;//开始测量

    private TextView tvTxData; //显示胎心率的Textview

    private ImageView bind_close; //关闭按钮
    private View txyBindSuccess; //设备绑定成功view

    // 步骤布局
    private LinearLayout llDeviceIntroduceContent, llDeviceMeasureFirst, llDeviceMeasureSecond;
    private FrameLayout fl_device_stop_but; //第三步中 结束按钮外层Layout控件 （用于制作边框圆环）

    private DeviceRoundProgressBar tx_round_progress_bar; //倒计时进度条
    private TextView device_title2, tvDeviceTitleFirst; //标题
    private LinearLayout ll_measure; //整个测量页面

    private boolean isFirstBind; //是否刚绑定设备
    /**
     * When set, initData goes straight to step 2 (ready to measure), overriding isFirstBind.
     */
    private boolean isceliang; //是否直接进入测量
    private String curDeviceAddress; //绑定好的设备硬件地址

    private ImageView ivMeasureingAnim; //正在测量的动画

    // 心率图表控件
    private HeartReatView mChartView;
    /**
     * Main-thread handler that carries the five-second connection timeout. The same runnable is
     * removed on a CONNECTING status and in onDestroy.
     */
    private Handler mHandler = new Handler();
    private List<View> views = new ArrayList<View>();
    private GuideViewPagerAdapter adapter;
    private ViewPager viewPager;//介绍Viewpager控件
    private SmallCircleView view_small_circle;

    private Animation animation;


    AudioManager mgr;
    /**
     * Audio is set up in initAudio, which runs after startMeasure, so pool stays null until then;
     * playAudio and PauseAudio both check for null.
     */
    SoundPool pool;

    // 指定最大值,最小值
    private int max = 220;
    private int min = 60;
    int soundId = 0;
    /**
     * Stream returned by SoundPool.play. While it is 0, playAudio starts a new looping stream
     * instead of changing the rate of an existing one.
     */
    int StreamID = 0;
    /**
     * Stream volume index, read once in initAudio and passed as both the left and right volume to
     * play.
     */
    int volume = 0;
    //倒计时完毕后 是否对话框消失返回首页
    private boolean dialogDismissTo = false;

    /**
     * Owns the enable-Bluetooth and disconnected dialogs. Its closeBluetoothDisConnectedDialog
     * result gates the move from step 0 to step 1 in onEventMainThread.
     */
    private CheckBluetoothState mCheckBluetooth = new CheckBluetoothState();

    //设备连接超时
    private Runnable mRunnable = new Runnable() {
        // Posted by checkConnecting. If no CONNECTING status removes it within five seconds, it
        // drops the connecting dialog and shows the disconnected dialog for the bound address.
        @Override
        public void run() {
            dismissProgressDialog();
            showBluetoothDialog(false, false, curDeviceAddress, null);
        }
    };

    /**
     * Only TXY data is forwarded. handlerCommand is set in initData before connectToDevice
     * registers this callback, so it is already assigned here.
     */
    private BluetoothBase.ExchangeCallback mExchangeCallback = new BluetoothBase.ExchangeCallback() {
        @Override
        public void onCharacteristicChange(BluetoothBase.DeviceType type, String data) {
            if (BluetoothBase.DeviceType.TXY.equals(type)) {
                handlerCommand.handlerCommand(data);
            }
        }
    };

    /**
     * Drives the reconnect dialogs. CONNECTING clears isOffline, hides both progress dialogs and
     * cancels the timeout. START_RECONNECT shows the reconnecting dialog, which also pauses the
     * sound. DISCONNECTED marks the device offline, shows the failure dialog and suspends the
     * countdown.
     */
    private BluetoothBase.ConnectCallback mConnectCallback =  new BluetoothBase.ConnectCallback() {
        @Override
        public void status(BluetoothBase.DeviceType type, BluetoothBase.BluetoothStatus status) {
            if (BluetoothBase.DeviceType.TXY.equals(type) && status != null) {
                switch (status) {
                    case CONNECTING: //连接成功
                        isOffline = false;
                        showReconnectProgress(false);
                        dismissProgressDialog();
                        mHandler.removeCallbacks(mRunnable);
                        break;
                    case START_RECONNECT:  //断开重连
                        showReconnectProgress(true);
                        // 关闭设备断开连接弹窗
                        mCheckBluetooth.closeBluetoothDisConnectedDialog();
                        break;
                    case DISCONNECTED:  //重连失败
                        showReconnectProgress(false);
                        showReconnectFailedDialog();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActivityAlive = true;
        setContentView(R.layout.device_measure_txy);

        //电源管理
        powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        //保持屏幕常亮
        wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        isTxFirstOpen = SharedPreferencesUtil.get("object2", "DEVICE_TX_FIRST", true, Boolean.class);
        // initView must come first because every later step touches its views. initData picks the
        // start step and the HandlerCommand, startMeasure then registers the receiver and
        // connects, and audio is prepared last.
        initView();
        initData();
        initViewPagerListener();
        addViewPager();
        startMeasure();
        initAudio();
    }

    /**
     * Loads the single heartbeat sample. SoundPool loads asynchronously, so soundId is returned at
     * once, but playback can fail until loading completes.
     */
    private void initAudio() {
        mgr = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // 当前音量
        volume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        //第一个参数是设置能处理多少个声音
        pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
        //第二个参数是指定要加载的声音
        soundId = pool.load(this, R.raw.fetal_audio_5, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the foreground releases the screen lock and pauses the heartbeat sound. The
        // sound comes back on the next nonzero reading through autoResume.
        wakeLock.release();
        PauseAudio();
    }

    /**
     * 初始化布局控件
     */
    private void initView() {
        ivMeasureingAnim = (ImageView) findViewById(R.id.iv_measureing_anim);
        tvDeviceTitleFirst = (TextView) findViewById(R.id.device_title_first);

        device_title2 = (TextView) findViewById(R.id.device_title2);
        // 步骤布局控件
        llDeviceMeasureFirst = (LinearLayout) findViewById(R.id.device_measure_ll_first); //完成Layout
        llDeviceMeasureSecond = (LinearLayout) findViewById(R.id.device_measure_ll_second); //测量中Layout

        // 小功能 （导读 课程按钮）
        llDeviceIntroduceContent = (LinearLayout) findViewById(R.id.device_introduce_content);
        // 导读 课程按钮 上蒙层是否已展示
        tx_isfirst_image = (ImageView) findViewById(R.id.tx_isfirst_image);
        // The guide overlay image is chosen by language: the Chinese tutorial or the English one.
        tx_isfirst_image.setImageResource(LanguageUtil.isChinese() ?R.drawable.tutorial_tx:R.drawable.tutorial_tx_en);
        // 正在测量时显示胎心率数据文本
        tvTxData = (TextView) findViewById(R.id.tv_tw_data);
        //结束按钮和进度条Layout 用于制作带框倒计时效果
        fl_device_stop_but = (FrameLayout) findViewById(R.id.fl_device_stop_but);
        // 开始测量按钮
        butStartMeasure = (Button) findViewById(R.id.but_start_measure);
        butStartMeasure.setSelected(true);
        // 结束按钮(完成时)
        butEndMeasure = (Button) findViewById(R.id.but_end_measure);
        // 倒计时进度条
        tx_round_progress_bar = (DeviceRoundProgressBar) findViewById(R.id.tx_round_progress_bar);
        // 心率图表
        mChartView = (HeartReatView) findViewById(R.id.chart);
        bind_close = (ImageView) findViewById(R.id.bind_close);
        // 绑定成功页面
        txyBindSuccess = findViewById(R.id.txy_bind_success);
        // "开始" 按钮
        txButStartMeasure = (Button) findViewById(R.id.tx_but_start_measure);
        ll_measure = (LinearLayout) findViewById(R.id.ll_measure);
        //导读上半部分的介绍图片及文字
        viewPager = (ViewPager) findViewById(R.id.guide_page);
        //导读的指示小圆点
        view_small_circle = (SmallCircleView) findViewById(R.id.view_small_circle);

        // 胎心率文字的闪烁动画
        animation = AnimationUtils.loadAnimation(this, R.anim.device_measure_alpha);
        // The reading text blinks before any data arrives. setMeasureTxUpSuccess stops the blink
        // on a nonzero value and restarts it when readings drop back to 0.
        tvTxData.startAnimation(animation);
    }

    /**
     * 播放测量中动画
     */
    private void playMeasureingAnim(boolean start) {
        // Passing true starts the rotating measuring animation, as the skip path in checkBluetooth
        // does. Passing false, as STEP4 does when the countdown starts, clears the background and
        // hides the image.
        Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.device_measure_rotate);
        if (start) {
            ivMeasureingAnim.startAnimation(rotateAnim);
        } else {
            ivMeasureingAnim.setBackgroundResource(R.drawable.transparent);
            ivMeasureingAnim.setVisibility(View.GONE);
            if (rotateAnim != null) {
                rotateAnim.cancel();
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Reads the launch extras, each only if present. When an extra is missing, the address
        // stays null and both flags stay false.
        Intent intent = getIntent();
        // 已绑定的设备硬件地址
        if (intent.hasExtra("device_address")) {
            curDeviceAddress = intent.getStringExtra("device_address");
        }
        // 是否刚绑定设备
        if (intent.hasExtra("isFirstBind")) {
            isFirstBind = intent.getBooleanExtra("isFirstBind", false);
        }
        if (intent.hasExtra("isceliang")) {
            isceliang = intent.getBooleanExtra("isceliang", false);
        }
        //0:测量备绑定成功  ；1:测量页面-功能介绍页面；2:测量页面-介绍完成页面
        if (isceliang) {
            // With isceliang the screen opens ready to measure. Otherwise a fresh bind shows the
            // success page and a returning user sees the guide.
            setViewStep(2);
        } else {
            setViewStep(isFirstBind ? 0 : 1);
        }
        bind_close.setOnClickListener(this);
        butStartMeasure.setOnClickListener(this);
        butEndMeasure.setOnClickListener(this);
        txButStartMeasure.setOnClickListener(this);
        // The chart gets its own surface above the window with a transparent pixel format, so the
        // layout behind it shows through undrawn areas.
        mChartView.setZOrderOnTop(true);
        mChartView.getHolder().setFormat(PixelFormat.TRANSPARENT);

        // Set before startMeasure registers mExchangeCallback, which forwards every TXY packet to
        // it.
        setHandlerCommand(new HandlerCommandTxy());

        // TX 倒计时进度条控件 的 配置信息
        tx_round_progress_bar.setMax(600);
        // The max of 600 matches the countdown loop in playChangeProgress: one unit per 100 ms
        // tick, about a minute in total.
        tx_round_progress_bar.setCricleColor(Color.parseColor("#54cde4"));
        tx_round_progress_bar.setCricleProgressColor(Color.parseColor("#B5EAF3"));
        tx_round_progress_bar.setDrawTextStr(getString(R.string.stop));
        tx_round_progress_bar.setRoundWidth(DensityUtil.dip2px(this, 5));
        tx_round_progress_bar.setTextSize(32);
        tx_round_progress_bar.setTextColor(Color.parseColor("#7fffffff"));

        // 点击 TX备功能介绍 文字（下方BUTTON） 的事件
        llDeviceIntroduceContent.setOnClickListener(this);
        // 正在连接蓝牙提示文字显示
        if (dialog == null) {
            // Created once here. This dialog carries the reconnecting text and is toggled by
            // showReconnectProgress; it is separate from the connecting dialog shown through
            // showProgressDialog.
            dialog = new ProgressDialog(this);
        }
        dialog.setMessage(getString(R.string.reconnecting));
    }

    /**
     * Set true in onCreate and false in onDestroy. It guards chart updates and the reconnect
     * dialog, so they are skipped once the activity is destroyed.
     */
    boolean isActivityAlive;

    /**
     * 是否需要显示"连接中"
     */
    private void checkConnecting() {
        // Only called for a fresh bind. Shows the connecting dialog unless the status is already
        // CONNECTING, but arms the five-second timeout in both cases; only a CONNECTING status
        // callback or onDestroy cancels it.
        if (BluetoothHelper.getInstance().getBluetoothStatus(BluetoothBase.DeviceType.TXY) != BluetoothBase
                .BluetoothStatus.CONNECTING) {
            showProgressDialog(R.string.connecting);
        }
        mHandler.postDelayed(mRunnable, 5 * 1000);
    }

    /**
     * viewpager的监听切换
     */
    private void initViewPagerListener() {
        //viewPager的监听切换
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Keeps the indicator dot in step with the visible guide page.
                view_small_circle.setSelectedOne(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        if (tx_isfirst_image == null) {
            return;
        }
        //tx备的那个图片的监听事件
        tx_isfirst_image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Lifting a finger off the overlay hides it. Returning false leaves the touch
                // event unconsumed.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    tx_isfirst_image.setVisibility(View.GONE);
                }
                return false;
            }
        });
    }
    /**
     * 添加viewpager 并设置页数
     */
    private void  addViewPager(){
        // Inflates two guide pages. The list is cleared first so a repeat call would not stack
        // pages, and the dot count follows the list size.
        LayoutInflater mInflater = LayoutInflater.from(this);
        View view1 = mInflater.inflate(R.layout.dd_tx_introduce_layout_1, null);
        View view2 = mInflater.inflate(R.layout.dd_tx_introduce_layout_2, null);
        //将要分页显示的View装入数组中
        views.clear();
        views.add(view1);
        views.add(view2);
        //根据view的总的页数  多少个白点 每个界面有个小圆点标记是否选中
        view_small_circle.setTotalNum(views.size());

        //这是viewPager辅助的类
        adapter = new GuideViewPagerAdapter(views);
        //设置View
        viewPager.setAdapter(adapter);
    }

    /**
     * 连接到TX蓝牙设备
     */
    private void connectToDevice() {
        // Called from startMeasure and again whenever the phone's Bluetooth turns back on. Both
        // callbacks are removed in finishActivity and onDestroy.
        BluetoothHelper.getInstance().connect(BluetoothBase.DeviceType.TXY, curDeviceAddress);
        BluetoothHelper.getInstance().addExchangeCallback(mExchangeCallback);
        BluetoothHelper.getInstance().addConnectCallback(mConnectCallback);
    }

    private HandlerCommand handlerCommand;

    public void setHandlerCommand(HandlerCommand handlerCommand) {
        this.handlerCommand = handlerCommand;
    }

    /**
     * 开始测量
     */
    private void startMeasure() {
        // onDestroy unregisters this receiver unconditionally, so it has to be registered here
        // during onCreate.
        registerPhoneBluetoothStateReceiver();
        connectToDevice();
        // Only a fresh bind gets the connecting dialog and timeout; other entries rely on the
        // status callbacks alone.
        if (isFirstBind) {
            checkConnecting();
        }
    }

    // 当前显示步骤 0:测量备绑定成功  ；1:测量页面-功能介绍页面；2:测量页面-介绍完成页面
    private int curStep = -1;
    /**
     * setViewStep switches on these values. STEP2 holds 1 and STEP3 holds 2, matching the raw
     * numbers that initData and onEventMainThread pass. curStep starts at -1, which counts as
     * before STEP3 in showReconnectFailedDialog.
     */
    private final static int STEP0 = 0;//测量备绑定成功
    private final static int STEP2 = 1;//测量页面-功能介绍页面
    private final static int STEP3 = 2;//测量页面-介绍完成页面
    private final static int STEP4 = 3;//测量中，开始倒计时
    private final static int STEP5 = 4;//倒计时结束，显示结束按钮
    /**
     * 单击按钮"开始" "跳过"
     */
    private final static int STEP_CLICK_BUTTON_START = 0;
    /**
     * Passed to checkBluetooth: START moves to the guide (STEP2), SKIP moves to the measuring
     * layout (STEP3).
     */
    private final static int STEP_CLICK_BUTTON_SKIP = 1;

    /**
     * Records the step and shows or hides layouts for it. Steps 0 to 2 switch whole layouts; STEP4
     * and STEP5 only change parts of the measuring layout, so they rely on STEP3 having been
     * applied. onEventMainThread applies it when the first reading arrives before the user pressed
     * skip.
     */
    private void setViewStep(int step) {
        curStep = step;
        Log.i("curStep",curStep+"");
        switch (step) {
            case STEP0: //设备绑定成功
                ll_measure.setVisibility(View.GONE);
                txyBindSuccess.setVisibility(View.VISIBLE);
                tvDeviceTitleFirst.setVisibility(View.VISIBLE);
                device_title2.setVisibility(View.VISIBLE);
                llDeviceIntroduceContent.setVisibility(View.GONE);
                break;
            case STEP2: //测量页面-功能介绍
                // The overlay appears only until onDestroy clears the first-open flag.
                if (isTxFirstOpen) {
                    tx_isfirst_image.setVisibility(View.VISIBLE);
                }
                ll_measure.setVisibility(View.VISIBLE);
                txyBindSuccess.setVisibility(View.GONE);
                llDeviceMeasureFirst.setVisibility(View.VISIBLE); //显示帮助步骤一的详情
                butStartMeasure.setVisibility(View.VISIBLE);//显示"开始" 按钮
                butStartMeasure.setText(R.string.skip_course);//按钮上的文字替换为"跳过教程"
                fl_device_stop_but.setVisibility(View.GONE);
                llDeviceMeasureSecond.setVisibility(View.GONE);
                tvDeviceTitleFirst.setVisibility(View.GONE);
                device_title2.setVisibility(View.GONE);
                llDeviceIntroduceContent.setVisibility(View.GONE);
                break;
            case STEP3: //测量页面-进入测量
                ll_measure.setVisibility(View.VISIBLE);
                txyBindSuccess.setVisibility(View.GONE);
                llDeviceMeasureFirst.setVisibility(View.GONE); //隐藏帮助步骤一的详情
                tx_isfirst_image.setVisibility(View.GONE); //隐藏引导蒙层
                butStartMeasure.setVisibility(View.GONE);//隐藏"开始" 按钮
                llDeviceMeasureSecond.setVisibility(View.VISIBLE);
                fl_device_stop_but.setVisibility(View.VISIBLE);
                tvDeviceTitleFirst.setVisibility(View.VISIBLE);
                device_title2.setVisibility(View.VISIBLE);
                llDeviceIntroduceContent.setVisibility(View.VISIBLE);
                break;
            case STEP4: //测量页面-开始倒计时
                playMeasureingAnim(false);
                butEndMeasure.setVisibility(View.GONE);
                // Each call starts a new countdown thread.
                playChangeProgress();
                break;
            case STEP5: //测量页面-显示结束按钮
                Log.d("yzh", "执行切换stop按钮消息");
                // From here on, a reconnect failure passes true as dismissTo to the disconnected
                // dialog.
                dialogDismissTo = true;
                butEndMeasure.setVisibility(View.VISIBLE);
                tx_round_progress_bar.setVisibility(View.GONE); //隐藏进度条
                break;
        }
    }

    /**
     * 倒计时进度条线程
     */
    private Runnable runnableProgress;
    /**
     * Runs the countdown off the main thread. Ticks 0 to 599 set the progress and sleep 100 ms
     * each, and tick 600 posts STEP5 to the main thread, so the finish button shows after roughly
     * 60 seconds plus any time spent suspended. The thread publishes itself in runnableProgress so
     * notifyProgressThread can wake it on the same monitor.
     */
    private void playChangeProgress() {
        final long currentTimeMillis = System.currentTimeMillis();
        new Thread(new Runnable() {
            @Override
            public void run() {
                runnableProgress = this;
                for (int i = 0; i <= 600; i++) {
                    // Suspension is checked at the top of every tick, so a pause takes effect
                    // within one 100 ms sleep. The state is checked again under the lock, so a
                    // resume that lands between the two checks keeps the thread from waiting.
                    if (curProgressState == SUSPEND) { //暂停线程
                        try {
                            Log.d("device2", "暂停当前线程");
                            synchronized (this) {
                                if (curProgressState == SUSPEND) {
                                    wait();
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (i == 600) {
                        MeasureByDeviceTxy.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setViewStep(STEP5);
                            }
                        });
                    } else {
                        final int finalI = i;
                        tx_round_progress_bar.setProgress(finalI);
                        // The time label updates once per second: at i = 250 it shows the value of
                        // getStandardTimeWithSen(25).
                        if (i % 10 == 0) {
                            tx_round_progress_bar.setTime(TimeHelper.getStandardTimeWithSen(i / 10));
                        }
                        try {
                            Thread.currentThread().sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 倒计时线程的状态
     */
    private final static int SUSPEND = 0;
    private final static int RESUME = 1;
    private final static int NORMAL = 2;
    /**
     * Shared between the main thread, which sets SUSPEND or RESUME, and the countdown thread,
     * which waits only while it reads SUSPEND. RESUME and NORMAL both let it run.
     */
    private int curProgressState = NORMAL;

    /**
     * 上传的测量条数
     */
    private int countTxUpCommand = 0;
    /**
     * countTxUpCommand counts nonzero readings, and txTowalTime sums all readings. measureList
     * keeps only nonzero readings, for the average. measureListWith0 keeps every recorded reading,
     * zeros included, for the uploaded series.
     */
    int txTowalTime = 0;
    private List<Integer> measureList = new ArrayList<>();
    private List<Integer> measureListWith0 = new ArrayList<>();

    /**
     * TX设备-处理测量数据
     *
     * @param data 测量的胎心率 心跳数据(BPM)
     */
    private void setMeasureTxUpSuccess(int data) {
        Log.i("onEventMainThread","setMeasureTxUpSuccess..");
        // The chart point is added under the class monitor and only while the activity is alive.
        // The lists, text and sound below are updated regardless.
        if (isActivityAlive) {
            synchronized (MeasureByDeviceTxy.class) {
                mChartView.AddPointToList(data);
                Log.e("tag", "tag3");
            }
        }
        txTowalTime += data;
        if (data != 0) {
            measureList.add(data);
        }
        measureListWith0.add(data);
        // A 0 reading shows -- and restarts the blink only when the text actually changes, so
        // repeated zeros do not restart the animation each time. It also pauses the sound.
        if (data == 0) {
            if (!"--".equals(tvTxData.getText().toString())) {
                tvTxData.setText("--");
                tvTxData.startAnimation(animation);
            }
            PauseAudio();
        } else {
            tvTxData.setText(data + "");
            tvTxData.clearAnimation();
            // spark with false restores the text colour and cancels any running blink timer.
            spark(tvTxData, false);
            playAudio(data);
        }
    }

    /**
     * Maps the heart rate to the playback rate of one looping heartbeat sample. Values at or below
     * min give 0.5, values at or above max give 1.5, and values between give data/(max-min)+0.5.
     * For example, 140 gives 140/160+0.5 = 1.375, while 200 gives 1.75, which the range check
     * replaces with 1.0. The first call only starts the loop at rate 1; later calls set the rate
     * and resume a paused stream.
     */
    public void playAudio(int data) {
        if (pool == null)
            return;
        // 第一个参数soundID
        // 第二个参数leftVolume为左侧音量值（范围= 0.0到1.0）
        // 第三个参数rightVolume为右侧音量值（范围= 0.0到1.0）
        // 第四个参数priority 为流的优先级，值越大优先级高，影响当同时播放数量超出了最大支持数时上述说的流抢占问题
        // 第五个参数loop 为音频重复播放次数，0为值播放一次，-1为无限循环，其他值为播放次数
        // 第六个参数rate为播放的速率，范围0.5-2.0(0.5为一半速率，1.0为正常速率，2.0为两倍速率)

        if (StreamID != 0) {
            float rate = 1;
            if (data <= min) {
                rate = 0.5f;
            } else if (data >= max) {
                rate = 1.5f;
            } else {
                rate = (Float.parseFloat(data + "") / Float.parseFloat(String.valueOf(max - min)) + 0.5f);
                Log.i("2222", "rate=" + Float.parseFloat(data + "") / Float.parseFloat(String.valueOf(max - min)) + "-----" + data + "-------" + Float.parseFloat(String.valueOf(max - min)));
            }

            if (rate <= 1.5 && rate >= 0.5) {
                pool.setRate(StreamID, rate);
            } else {
                pool.setRate(StreamID, 1.0f);
            }

        }

        // play returns 0 when it fails, for example before the sample has loaded. StreamID then
        // stays 0 and the next reading tries again. A loop value of -1 repeats the sample until it
        // is paused or the pool is released.
        if (StreamID == 0) {
            //如果volume * volume为0，则代表静音
            StreamID = pool.play(soundId, volume, volume, 1, -1, 1);
        } else {
            pool.autoResume();
        }

    }

    /**
     * autoPause pauses the pool's active stream. This does nothing while pool is null, that is,
     * before initAudio and after onDestroy.
     */
    public void PauseAudio() {
        if (pool != null)
            pool.autoPause();
    }

    /**
     * Tx测量完成后需要发送的数据
     */
    private void setTxMeasureResult() {
        // txTowalTime is zero only when every reading was 0, and countTxUpCommand is zero when no
        // nonzero reading arrived; in either case nothing is uploaded.
        if (txTowalTime == 0 || countTxUpCommand == 0) {
            return;
        }
        // 平均值
        CalculateAverage average = new CalculateAverage(measureList);

        StringBuffer buffer = new StringBuffer();
        // Joins every reading with commas and no trailing comma: the readings 0, 140, 142 become
        // 0,140,142.
        for (int y = 0; y < measureListWith0.size(); y++) {
            if (y == measureListWith0.size() - 1) {
                buffer.append(measureListWith0.get(y));
            } else {
                buffer.append(measureListWith0.get(y) + ",");
            }
        }

        PauseAudio();

        final String result = average.getAverage() + "";
        final String data = buffer.toString();

        Map<String, String> map = new HashMap<String, String>();
        map.put("fetal", result);
        map.put("data", data);
        Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
        long currentTimeMillis = System.currentTimeMillis();
        mCalendar.setTimeInMillis(currentTimeMillis);

        // Takes the current time with seconds set to 0. set leaves milliseconds in place, but
        // dividing by 1000 drops them, so 10:23:47.512 becomes the epoch second of 10:23:00.
        mCalendar = Calendar.getInstance(Locale.CHINA);
        mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), 0);
        final long ctime = (mCalendar.getTimeInMillis() / 1000);
        // The local Fetal record is built before the request, so the success handler can attach
        // the server id and pass the record to FetalHelper.updateSync.
        final Fetal fetal = FetalHelper.setFetal(ctime, average.getAverage(), data, 0);
        map.put("ctime_stamp", ctime + "");
        Log.i("mea-ctime", ctime + "");
        String url = AppConfig.getHostUrl("WomanFetal", "save");
        AsyncTaskListener<NiceHealthDetailsMod> listener = new AsyncTaskListener<NiceHealthDetailsMod>() {
            @Override
            public void onSuccess(NiceHealthDetailsMod nicehealthdetailsmod) {
                // Copies the first returned sfid, if one exists and is not empty, onto the local
                // record. Long.parseLong throws on a non-numeric value.
                List<NiceHealthDetailsMod.Id> list = nicehealthdetailsmod.getIds();
                if (list != null && list.size() > 0) {
                    String sfid = list.get(0).getSfid();
                    if (!TextUtils.isEmpty(sfid)) {
                        fetal.setSfid(Long.parseLong(sfid));
                    }
                }
                FetalHelper.updateSync(fetal);
                // Stored counter: a missing value or 0 becomes 1, 1 becomes 2, and anything else
                // is written back unchanged.
                Integer firstMeasureTxy = SharedPreferencesUtil.get("object", "firstMeasureTxy", 0, Integer.class);
                if (firstMeasureTxy == null || firstMeasureTxy == 0) {
                    firstMeasureTxy = 1;
                } else if (firstMeasureTxy == 1) {
                    firstMeasureTxy = 2;
                }
                SharedPreferencesUtil.put("object", "firstMeasureTxy", firstMeasureTxy);
                ToastUtil.show(MeasureByDeviceTxy.this, R.string.measure_success);
                DetailIntentBean intentBean = new DetailIntentBean();
                intentBean.setType(103);
                intentBean.setTid(nicehealthdetailsmod.getTid());
                intentBean.setFromAdd(true);
                intentBean.setOnline(true);
                // The detail screen is opened by the server tid. The activity then exits through
                // finishActivity, which closes the device connection.
                startActivity(HealthDataDetailActivity.getStartIntent(MeasureByDeviceTxy.this, intentBean));
                finishActivity();
            }

            @Override
            public void onFailure(FailureBean failureBean) {
                // On code -2 the detail screen is built from the local time, average and series
                // instead of a tid. Any other failure only shows the message and leaves the user
                // here, where the finish button can submit again.
                if (failureBean.getCode() == -2) {
                    ToastUtil.show(MeasureByDeviceTxy.this, R.string.measure_success);
                    DetailIntentBean intentBean = new DetailIntentBean();
                    intentBean.setType(103);
                    intentBean.setFromAdd(true);
                    intentBean.setTime(String.valueOf(ctime));
                    intentBean.setResult(result);
                    intentBean.setData(data);
                    startActivity(HealthDataDetailActivity.getStartIntent(MeasureByDeviceTxy.this, intentBean));
                    finishActivity();
                } else {
                    ToastUtil.show(MeasureByDeviceTxy.this, failureBean.getMsg());
                }
            }
        };
        VolleyHttpClient.post(url, map, new VolleyHttpListener<NiceHealthDetailsMod>(NiceHealthDetailsMod.class, listener));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.but_start_measure:
                // The tip dialog shows only on the first visit when the week count is 11 or less.
                // Either way the path ends in checkBluetooth with SKIP, which opens the measuring
                // layout.
                if (isTxFirstOpen && UserInfoData.getWeeks() <= 11) {
                    PromptDialog.Builder builder = new PromptDialog.Builder(this);
                    builder.setMessage(getString(R.string.fatal_monitor_small_baby_tips));
                    builder.setTitle("");
                    builder.setPositiveButton(getString(R.string.i_know), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            checkBluetooth(STEP_CLICK_BUTTON_SKIP);
                        }
                    });
                    builder.create().show();
                } else {
                    checkBluetooth(STEP_CLICK_BUTTON_SKIP);
                }
                break;
            case R.id.but_bind_out:
                finishActivity();
                break;
            case R.id.bind_close:
                //显示退出二次确认弹窗
                DialogTwoButton dialogTwoButton = new DialogTwoButton(this, R.style.dialog2, new DialogCallBack() {
                    @Override
                    public void OkDown() {
                        finishActivity();
                    }
                });
                dialogTwoButton.show();
                dialogTwoButton.setTitle(getString(R.string.sure_to_quit)); //你确认要退出吗
                dialogTwoButton.setContent("", false);
                break;
            case R.id.but_end_measure: //完成
                // Submits the session. It returns early if no nonzero reading was recorded.
                setTxMeasureResult();
                break;
            case R.id.tx_but_start_measure: //开始
                checkBluetooth(STEP_CLICK_BUTTON_START);
                break;
            case R.id.device_introduce_content:
                Intent webviewActivity = new Intent(this, WebviewActivity.class);
                webviewActivity.putExtra("webType", 1057);
                startActivity(webviewActivity);

                break;
            default:
                break;
        }
    }

    /**
     * Gates step changes on Bluetooth. Without BLE support the screen closes; with no adapter
     * nothing happens; if Bluetooth is off, the enable dialog is shown. isOffline starts true and
     * is cleared only by a CONNECTING status or a reading, so pressing a button before either
     * arrives shows the disconnected dialog instead of changing step.
     */
    private void checkBluetooth(int whichButton) {
        if (!getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            finishActivity();
            return;
        }
        BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            return;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            mCheckBluetooth.showStartBluetoothDialog(this, mBluetoothAdapter);
        } else {
            if (isOffline) {
                PauseAudio();
                showBluetoothDialog(false, false, null, null);
            } else {
                if (whichButton == STEP_CLICK_BUTTON_START) {
                    setViewStep(STEP2);
                } else if (whichButton == STEP_CLICK_BUTTON_SKIP) {
                    setViewStep(STEP3);
                    playMeasureingAnim(true);
                }
            }
        }
    }



    /**
     * 接收TX备上传的命令
     *
     * @param event
     */
    public void onEventMainThread(DeviceRealTimeDataEvent event) {
        // Handles one real-time reading on the main thread. Any reading closes an open
        // disconnected dialog, wakes a suspended countdown and marks the device online.
        if (mCheckBluetooth.closeBluetoothDisConnectedDialog()) {
            // If a dialog was closed while a fresh bind is still on the success page, the screen
            // moves on to the guide.
            if (isFirstBind && curStep == 0) {
                setViewStep(1);
            }
        }
        notifyProgressThread(); //唤醒进度条线程
        isOffline = false;
        String hexStr = event.getRealTimeData();
        Log.d("yzh", "界面上收到实时数据" + hexStr + "countTxUpCommand=" + countTxUpCommand);
        // The reading is a hex string: 8C becomes 140 and 00 becomes 0. A non-hex string throws
        // NumberFormatException.
        int data = Integer.valueOf(hexStr, 16);
        // Zeros are recorded only after the first nonzero reading, so zeros before the first
        // heartbeat value never reach the chart or the lists.
        if ("00".equals(hexStr)) {
            if (countTxUpCommand > 0) {
                setMeasureTxUpSuccess(data);
            }
        } else {
            countTxUpCommand++;
            if (isFirstBind && curStep == 0) {
                setViewStep(1);
            }
            // The first nonzero reading starts the countdown. From an earlier step it first
            // applies STEP3 so the measuring layout is visible, then STEP4. Because the count
            // passes 1 only once, later readings do not start another countdown.
            if (countTxUpCommand == 1) {
                if (curStep == STEP4) {
                    setViewStep(STEP4);
                } else {
                    setViewStep(STEP3);
                    setViewStep(STEP4);
                }
            }
            setMeasureTxUpSuccess(data);
        }
    }

    /**
     * 设备是否离线
     */
    private boolean isOffline = true;
    // 手机蓝牙开关状态广播
    BroadcastReceiver blueStateBroadcastReceiver = new BroadcastReceiver() {

        // EXTRA_STATE defaults to 0, which matches none of the cases. Turning on reconnects and
        // wakes a suspended countdown, turning off suspends it, and the transitional states are
        // only logged.
        @Override
        public void onReceive(Context context, Intent intent) {
            // 广播发送close/open
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            switch (blueState) {
                case BluetoothAdapter.STATE_TURNING_ON:
                    Log.i("yzh", "blueState: STATE_TURNING_ON");
                    break;
                case BluetoothAdapter.STATE_ON:
                    Log.i("yzh", "blueState: STATE_ON");
                    connectToDevice();
                    notifyProgressThread();
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    Log.i("yzh", "blueState: STATE_TURNING_OFF");
                    break;
                case BluetoothAdapter.STATE_OFF:
                    Log.i("yzh", "blueState: STATE_OFF");
                    waitProgressThread();
                    break;
            }
        }

    };

    /**
     * Marks the device offline and picks the dialog by step. Before STEP3 (including -1, bind
     * success and guide) it shows the plain version. From STEP3 on it shows the measuring version
     * with dialogDismissTo and tag 2. The countdown is then suspended until a reading or Bluetooth
     * turning on resumes it.
     */
    private void showReconnectFailedDialog() {
        isOffline = true;
        // 重连失败
        if (curStep < STEP3) { //在引导开始测量的过程中重连失败
            showBluetoothDialog(false, false, curDeviceAddress, null);
        } else { //正在测量过程中
            showBluetoothDialog(true, dialogDismissTo, curDeviceAddress, "2");
        }
        waitProgressThread();
    }

    /**
     * Loads the four lost-connection strings and hands them, with the flags, address and tag, to
     * CheckBluetoothState to show the dialog.
     */
    private void showBluetoothDialog(boolean isMeasuring, boolean dismissTo, String deviceAddress, String dismissTag) {
        String title = getString(R.string.fatal_monitor_lose_connect_tips_one);
        String tips = getString(R.string.fatal_monitor_lose_connect_tips_two);
        String tipsOne = getString(R.string.fatal_monitor_lose_connect_tips_three);
        String tipsTwo = getString(R.string.fatal_monitor_lose_connect_tips_four);
        mCheckBluetooth.showBluetoothDisConnectedDialog(this, title, tips, tipsOne, tipsTwo, isMeasuring, dismissTo, deviceAddress, dismissTag);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActivityAlive = false;
        //引导图片只在首次打开时显示
        SharedPreferencesUtil.put("object2", "DEVICE_TX_FIRST", false);
        // The receiver was registered in startMeasure during onCreate. After it, the timeout is
        // cancelled, the device is closed and detached, and the sound pool is released and nulled
        // so later PauseAudio calls do nothing.
        unregisterReceiver(blueStateBroadcastReceiver);
        mHandler.removeCallbacks(mRunnable);
        BluetoothHelper.getInstance().close(BluetoothBase.DeviceType.TXY);
        BluetoothHelper.getInstance().removeConnectCallback(mConnectCallback);
        BluetoothHelper.getInstance().removeExchangeCallback(mExchangeCallback);
        if (pool != null) {
            pool.release();
            pool = null;
        }
    }

    private void registerPhoneBluetoothStateReceiver() {
        //注册手机蓝牙开关状态
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(blueStateBroadcastReceiver, filter);
    }

    /**
     * Only flips the state. The countdown thread sees it on its next tick and waits on its own
     * monitor.
     */
    private void waitProgressThread() {
        curProgressState = SUSPEND;
    }

    /**
     * 唤醒进度条动画
     */
    private void notifyProgressThread() {
        // Does nothing before the countdown thread exists or when it is not suspended. The state
        // is set to RESUME before notifyAll, so the thread's re-check under the lock finds it
        // runnable.
        if (runnableProgress != null && curProgressState == SUSPEND) {
            curProgressState = RESUME;
            synchronized (runnableProgress) {
                Log.d("device2", "唤醒正在休眠的线程");
                runnableProgress.notifyAll();
            }
        }
    }

    /**
     * 控件闪烁动画的当前阶段
     */
    private int blinkPhase = 0;
    Timer timer;

    /**
     * With isBlink false, as setMeasureTxUpSuccess passes it, this restores the reading colour and
     * cancels and drops any blink timer.
     */
    public void spark(final TextView touchScreen, boolean isBlink) {

        TimerTask task = new TimerTask() {
            public void run() {
                MeasureByDeviceTxy.this.runOnUiThread(new Runnable() { // UI thread
                    @Override
                    public void run() {
                        if (blinkPhase == 0) {
                            blinkPhase = 1;
                            touchScreen.setTextColor(Color.TRANSPARENT);
                        } else if (blinkPhase == 1) {
                            blinkPhase = 2;
                            touchScreen.setTextColor(getResources().getColor(R.color.nice_fetal_progress_color));
                        } else {
                            blinkPhase = 0;
                            touchScreen.setTextColor(getResources().getColor(R.color.nice_fetal_progress_color));
                        }
                    }
                });
            }
        };

        if (isBlink) {
            timer = new Timer();
            timer.schedule(task, 1, 300);
        } else {
            touchScreen.setTextColor(getResources().getColor(R.color.nice_fetal_progress_color));
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
        }
    }


    /**
     * Shows or hides the reconnecting ProgressDialog, but only while the activity is alive.
     * Showing it also pauses the heartbeat sound.
     */
    private void showReconnectProgress(boolean isShown) {
        if (isActivityAlive && dialog != null) {
            if (isShown) {
                PauseAudio();
                dialog.show();
            } else {
                dialog.dismiss();
            }
        }
    }

    /**
     * A DialogCloseToEvent submits the session exactly as the finish button does, with the same
     * early return when there are no readings.
     */
    public void onEventMainThread(DialogCloseToEvent event) {
        setTxMeasureResult();
    }

    private ProgressDialog dialog;

    /**
     * Every exit from this screen goes through here. It stops the blink timer and closes and
     * detaches the TXY connection before finish; onDestroy repeats the Bluetooth cleanup.
     */
    private void finishActivity() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        BluetoothHelper.getInstance().close(BluetoothBase.DeviceType.TXY);
        BluetoothHelper.getInstance().removeConnectCallback(mConnectCallback);
        BluetoothHelper.getInstance().removeExchangeCallback(mExchangeCallback);
        finish();
    }
}
