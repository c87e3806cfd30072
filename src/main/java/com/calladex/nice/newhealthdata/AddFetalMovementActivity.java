/*
 * Runs a one-hour fetal movement recording session. The first tap on the round progress bar starts
 * a Timer that ticks once per second, advancing the bar and its countdown on the UI thread. Later
 * taps count movements, with taps less than five minutes apart merged into one. Save stops the
 * timer and posts the start and end times in epoch seconds with the counted movements. A status of
 * "1" opens FetalMovementDetailsActivity with the returned record. The timer thread and the UI
 * thread share currentRunNumber, clickNumber and endTime, and coming back from the details screen
 * on request code 0 closes this screen too.
 */
package com.calladex.nice.newhealthdata;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.newhealthdata.model.FetalMovementMod;
import com.calladex.nice.newhealthdata.model.NewHealthDataApi;
import com.calladex.nice.newhealthdata.view.FetalRoundProgressBar;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.ToastUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 胎动
 */
public class AddFetalMovementActivity extends BaseFragmentActivity {
    /**
     * 刷新时间间隔
     **/
    private final int period = 1000;// 1s
    /**
     * 从点击到结束的总时间 ms
     **/
    private final int taskTime = 60 * 60 * 1000;
    /**
     * 运行程序次数
     **/
    private final int runTotalNumber = 60 * 60;
    /**
     * 当前运行的次数
     **/
    private int currentRunNumber = 0;
    /**
     * A single Timer serves the whole session. Once it is cancelled (by cancel, by save, or when
     * the task reaches runTotalNumber), java.util.Timer cannot schedule again, so a recording can
     * start only once per activity instance.
     */
    Timer timer = new Timer();
    private FetalRoundProgressBar progressBar;
    /**
     * Stays true until the first tap on the progress bar. That tap starts the timer instead of
     * counting a movement, and save is ignored while the flag is still true.
     */
    private boolean isFristClick = true;
    /**
     * Wall-clock ms of the last tap that counted as a movement. Taps inside the window do not move
     * it, so the five-minute window runs from the last counted tap, not from the last tap.
     */
    private long lastMillis = 0;
    /** 胎动的一次的时间周期 */
    private long clickPeriod = 5 * 60 * 1000;
    /**
     * Each timer tick rewrites this label with the tap count, so a hint that a tap puts here lasts
     * at most about one second.
     */
    private TextView tv_text_click_number;
    // 点击的数量
    private int clickNumber = 0;
    /**
     * Runs on the Timer's own thread once a second from the first tap. All view changes are posted
     * with runOnUiThread because views may only be touched on the UI thread.
     */
    TimerTask task = new TimerTask() {

        @Override
        public void run() {
            // After 3600 ticks (one hour at 1000 ms) the timer cancels itself and stores the end
            // time in seconds. A later save overwrites endTime with the time of saving.
            if (currentRunNumber >= runTotalNumber) {
                timer.cancel();
                endTime = System.currentTimeMillis() / 1000;
            } else {
                currentRunNumber++;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is in ms to match setMax(taskTime). Tick 1 gives 1000 and tick
                        // 3600 gives 3600000, the full circle. The countdown gets the remaining
                        // ticks, e.g. 3590 after ten ticks.
                        progressBar.setProgress(currentRunNumber * period);
                        progressBar.setTimestamp(runTotalNumber
                                - currentRunNumber);

                        if (!isFristClick) {
                            tv_text_click_number.setText("点击了" + clickNumber
                                    + "次");
                        }

                        Log.i("TimerTask", "当前:" + currentRunNumber
                                + "总共:" + runTotalNumber);
                    }
                });
            }
        }
    };
    private Button btn_cancal;
    private Button btn_save;
    /**
     * Epoch seconds (ms divided by 1000), sent as stime and etime and later formatted into the
     * during text for the details screen.
     */
    private long startTime = 0, endTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetal_movement);
        initView();

    }

    /**
     * Sets the bar's max to one hour in ms and routes the back, bar, cancel and save clicks to
     * onClick.
     */
    private void initView() {
        findViewById(R.id.img_back).setOnClickListener(this);
        progressBar = (FetalRoundProgressBar) this
                .findViewById(R.id.progressBar);
        progressBar.setRoundWidth(20);
        progressBar.setCricleColor(Color.BLACK);
        progressBar.setCricleProgressColor(Color.BLUE);
        progressBar.setMax(taskTime);
        progressBar.setOnClickListener(this);
        tv_text_click_number = (TextView) findViewById(R.id.tv_text_click_number);
        btn_cancal = (Button) findViewById(R.id.btn_cancel);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_cancal.setOnClickListener(this);
        btn_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_back:
                timer.cancel();
                this.finish();
                break;
            case R.id.progressBar:
                // The first tap schedules the task with zero delay, so tick one runs at once, and
                // stamps startTime in seconds.
                if (isFristClick) {
                    timer.schedule(task, 0, period);// 每秒运行一次
                    startTime = System.currentTimeMillis() / 1000;
                    isFristClick = false;
                    progressBar.start();
                } else {
                    long currentTime = System.currentTimeMillis();
                    // Traced with taps at 0, 2 and 6 minutes after start. The first counts because
                    // lastMillis is 0. The second is 120000 ms after it, inside the 300000 ms
                    // window, so only clickNumber rises and the hint shows. The third is 360000 ms
                    // after the counted tap, so it counts.
                    if ((currentTime - lastMillis) > clickPeriod) {
                        // The movement total that gets saved lives in the progress bar, not in
                        // clickNumber, which counts every tap after the first.
                        progressBar.setDynamicText(progressBar
                                .getFetalMovement() + 1);
                        progressBar.invalidate();
                        lastMillis = System.currentTimeMillis();
                        clickNumber++;
                    } else {
                        if (lastMillis == 0) {
                            lastMillis = System.currentTimeMillis();
                        } else {
                            if (System.currentTimeMillis() - lastMillis <= clickPeriod) {
                                clickNumber++;
                                tv_text_click_number
                                        .setText("宝宝5分钟内的连续活动只能算做一次胎动哦");
                            }
                        }
                    }
                }

                break;
            // Cancel stops the timer and closes without posting anything.
            case R.id.btn_cancel:
                timer.cancel();
                this.finish();
                progressBar.setProgress(0);
                progressBar.postInvalidate();
                break;
            case R.id.btn_save:
                // Save does nothing before recording has started, so a startTime of 0 is never
                // sent.
                if (isFristClick) {
                    break;
                }
                // The timer is stopped before endTime is read, so the posted range ends at the
                // moment of saving.
                timer.cancel();
                endTime = System.currentTimeMillis() / 1000;
                saveFetalMove();
                break;
        }

    }

    /**
     * Posts the session and, on success, passes a record built from the response to the details
     * screen. The inherited loadingDialog is shown first and dismissed in the success, parse-error
     * and failure callbacks.
     */
    private void saveFetalMove() {
        loadingDialog.setMessage("加载中...");
        loadingDialog.show();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("stime", String.valueOf(startTime));
        paramsMap.put("etime", String.valueOf(endTime));
        // times carries the merged movement count from the bar, not the raw tap count.
        paramsMap.put("times", String.valueOf(progressBar.getFetalMovement()));
        NewHealthDataApi.getInstance().saveFetalMove(
                new NetRequestUtil.ResultListener() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jb = new JSONObject(response);
                            // The server's msg is shown whatever the status. Only status "1" moves
                            // on to the details screen; otherwise the user stays here and can
                            // press save again.
                            ToastUtil.show(
                                    AddFetalMovementActivity.this,
                                    jb.getString("msg"));
                            if (jb.getString("status").equals("1")) {
                                FetalMovementMod saveFetalMovementMod = new Gson()
                                        .fromJson(response,
                                                FetalMovementMod.class);
                                // The local count and time range replace what the response held,
                                // so the details screen shows what was recorded on this screen.
                                saveFetalMovementMod
                                        .setTimes(String
                                                .valueOf(progressBar
                                                        .getFetalMovement()));
                                // during is two formatted times joined by '-'.
                                // FetalMovementDetailsActivity splits it on '-' and uses parts 0
                                // and 1 to compute the length.
                                saveFetalMovementMod
                                        .setDuring(TimeHelper
                                                .getStandardTimeWithHour(startTime)
                                                +
                                                "-"
                                                +
                                                TimeHelper
                                                        .getStandardTimeWithHour(endTime));
                                Intent intent = new Intent(
                                        AddFetalMovementActivity.this,
                                        FetalMovementDetailsActivity.class);
                                Bundle bdl = new Bundle();
                                bdl.putSerializable("SaveFetalMovementMod",
                                        saveFetalMovementMod);
                                intent.putExtras(bdl);
                                intent.putExtra("isFromAdd", true);
                                // Request code 0 pairs with onActivityResult below.
                                startActivityForResult(intent, 0);
                            }
                            loadingDialog.dismiss();
                        } catch (JSONException e) {
                            loadingDialog.dismiss();
                            ToastUtil.show(AddFetalMovementActivity.this, R.string.parse_error);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        // A failure only closes the dialog; no message is shown and the session
                        // can be saved again.
                        loadingDialog.dismiss();
                    }
                }, paramsMap);
    }

    /**
     * Any result for request 0 finishes this screen without checking the result code, so leaving
     * the details screen also leaves the recorder.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 0) {
            if (requestCode == 0)
                finish();
            return;
        }
    }
}
