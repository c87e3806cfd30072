/*
 * Times a count of fetal movements. The user taps a button for each movement, and a presenter does
 * the timing and counting and decides which dialogs to show. The presenter calls back into this
 * activity through the FetalMoveContract.View methods to update the minute and second text, the
 * count, the progress ring and the warnings. On create the activity builds its views, wires the
 * click listeners, creates the presenter, binds FetalMoveService and registers a screen on/off
 * receiver, and the bound service is handed to the presenter once it connects. toResultPage posts
 * the duration, count and time to the server and opens the result screen with the returned id,
 * while onDestroy releases the presenter, the service binding, the receiver and the audio player.
 */
package com.calladex.nice.device.view;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseAppActivity;
import com.calladex.nice.device.MyCircularProgressBar;
import com.calladex.nice.device.model.FetalMoveContract;
import com.calladex.nice.device.model.FetalMovePresenter;
import com.calladex.nice.device.model.FetalMoveService;
import com.calladex.nice.healthData.model.NiceHealthDetailsMod;
import com.calladex.nice.http.AsyncTaskListener;
import com.calladex.nice.http.FailureBean;
import com.calladex.nice.http.VolleyHttpClient;
import com.calladex.nice.http.VolleyHttpListener;
import com.calladex.nice.utils.DensityUtil;
import com.calladex.nice.view.dialog.DialogCallBack;
import com.calladex.nice.view.dialog.DialogTwoButton;
import com.calladex.nice.view.dialog.PromptDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:胎动
 */

public class FetalMoveActivity extends BaseAppActivity implements FetalMoveContract.View {

    /**
     * Divisor used in updateProgress: a presenter value of 36 becomes 36 / 72 = 0.5 on the
     * progress bar, and 4320 becomes 60.
     */
    private static final float SECOND_TO_PERCENT = 72.0F;

    /**
     * Created in initData; onDestroy, onKeyDown and ScreenReceiver use it without a null check, so
     * they rely on initData having run.
     */
    private FetalMovePresenter mPresenter;

    private ImageView mCloseIv;
    private ImageView mTipsIv;
    private ImageView mCheckBoxIv;
    private TextView mRecountTv;
    private TextView mClickWarningTv;
    private TextView mMinuteTv;
    private TextView mSecondTv;
    private TextView mCountTv;
    private TextView mCancelOneCountTv;
    private LinearLayout mCancelOneCountLl;
    private LinearLayout mBtnLl;
    /**
     * Null until the bound service connects, and null again after it disconnects.
     */
    private FetalMoveService mFetalMoveService;
    private MyCircularProgressBar mProgressBar;

    /**
     * Created lazily by playVoice and released and cleared by stopVoice; onDestroy releases it if
     * it is still present.
     */
    private MediaPlayer mVoicePlayer;
    /**
     * Registered in initData and unregistered in onDestroy, so the two calls must stay paired.
     */
    private BroadcastReceiver mReceiver;

    /**
     * Binding is asynchronous, so the service arrives here after onCreate has returned; by then
     * initData has already created the presenter, and the null check guards the hand-over anyway.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mFetalMoveService = ((FetalMoveService.LocalBinder) service).getService();
            if (mPresenter != null) {
                mPresenter.setFetalMoveService(mFetalMoveService);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mFetalMoveService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetal_move);

        // The order matters: initListener uses the views found by initView, and initData creates
        // the presenter before bindService can trigger the connection callback.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mCloseIv = (ImageView) findViewById(R.id.iv_close);
        mTipsIv = (ImageView) findViewById(R.id.iv_tips);
        mCheckBoxIv = (ImageView) findViewById(R.id.iv_check_box);
        mRecountTv = (TextView) findViewById(R.id.tv_recount);
        mClickWarningTv = (TextView) findViewById(R.id.tv_click_warning);
        mMinuteTv = (TextView) findViewById(R.id.tv_minute);
        mSecondTv = (TextView) findViewById(R.id.tv_second);
        mCountTv = (TextView) findViewById(R.id.tv_count);
        mCancelOneCountTv = (TextView) findViewById(R.id.tv_cancel_one_count);
        mCancelOneCountLl = (LinearLayout) findViewById(R.id.ll_cancel_one_count);
        mBtnLl = (LinearLayout) findViewById(R.id.ll_btn);
        mProgressBar = (MyCircularProgressBar) findViewById(R.id.progress);
    }

    private void initListener() {
        mCloseIv.setOnClickListener(this);
        mTipsIv.setOnClickListener(this);
        mRecountTv.setOnClickListener(this);
        mRecountTv.getPaint().setAntiAlias(true);
        mBtnLl.setOnClickListener(this);
        mCheckBoxIv.setOnClickListener(this);
        mCancelOneCountTv.setOnClickListener(this);
        mCancelOneCountTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
        mCancelOneCountTv.getPaint().setAntiAlias(true);// 抗锯齿
        // Ring widths are converted from dp to pixels so that the outer 1dp and inner 9dp strokes
        // look the same on every screen density.
        mProgressBar.setOuterRoundWidth(DensityUtil.dip2px(this, 1));
        mProgressBar.setInnerRoundWidth(DensityUtil.dip2px(this, 9));
    }

    private void initData() {
        mPresenter = new FetalMovePresenter(this);
        Intent i = new Intent(this, FetalMoveService.class);
        // BIND_AUTO_CREATE creates the service if it is not already running; the service object is
        // delivered later through mServiceConnection.
        bindService(i, mServiceConnection, BIND_AUTO_CREATE);
        final IntentFilter theFilter = new IntentFilter();
        theFilter.addAction(Intent.ACTION_SCREEN_ON);
        theFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mReceiver = new ScreenReceiver();
        // The filter holds only the screen-on and screen-off actions, so ScreenReceiver sees no
        // other broadcasts.
        registerReceiver(mReceiver, theFilter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // FLAG_KEEP_SCREEN_ON stops the screen from sleeping while this window is visible during a
        // count.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is released before the service binding and the receiver are torn down.
        mPresenter.unbind();
        unbindService(mServiceConnection);
        unregisterReceiver(mReceiver);
        if (mVoicePlayer != null) {
            mVoicePlayer.stop();
            mVoicePlayer.release();
        }

    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first; each known id then either shows a local dialog or forwards the
        // tap to the presenter, and unknown ids do nothing more.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_close:
                showCloseDialog();
                break;
            case R.id.iv_tips:
                showTipsDialog();
                break;
            case R.id.ll_btn:
                mPresenter.clickCountBtn();
                break;
            case R.id.iv_check_box:
                mPresenter.clickVoiceControl();
                break;
            case R.id.tv_recount:
                mPresenter.clickRecount();
                break;
            case R.id.tv_cancel_one_count:
                mPresenter.clickCancelOneCount();
                break;
        }
    }

    /**
     * Confirming finishes the activity at once, and nothing from the current measurement is sent.
     */
    private void showCloseDialog() {
        DialogTwoButton dialogTwoButton = new DialogTwoButton(this, R.style.dialog2, new DialogCallBack() {
            @Override
            public void OkDown() {
                mActivity.finish();
            }
        });
        dialogTwoButton
                .setTitle("提示")
                .setContent("退出将不保存测量结果，确认要退出吗?", true)
                .setButtonText("确认", "取消")
                .show();
    }

    private void showTipsDialog() {
        new PromptDialog.Builder(this)
                .setTitle("为什么要10次胎动计时?")
                .setMessage(getStringByResId(R.string.fetal_move_tips))
                .setCancelable(true)
                .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    @Override
    public void showWarningDialog(DialogCallBack dialogCallBack) {
        DialogTwoButton dialog = new DialogTwoButton(this, R.style.dialog2, dialogCallBack)
                .setContent("26周后的胎动更具有参考性，要继续测量吗？", true)
                .setTitle("胎儿未满26周")
                .setButtonText("继续测量", "暂不测量");
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void showFinishDialog(final DialogCallBack callBack) {
        // The body is posted with runOnUiThread, so the dialog is built on the UI thread whichever
        // thread calls this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogTwoButton dialog = new DialogTwoButton(mActivity, R.style.dialog2, callBack)
                        .setContent(getStringByResId(R.string.fetal_count_complete_msg), true)
                        .setTitle("10次胎动计时完成")
                        .setButtonText("我知道了", "不再提示");
                dialog.setCancelable(false);
                dialog.show();
            }
        });

    }

    @Override
    public void showVoiceControlDialog(DialogCallBack callBack) {
        DialogTwoButton dialog = new DialogTwoButton(this, R.style.dialog2, callBack);
        dialog.setTitle("提示")
                .setContent(getStringByResId(R.string.fetal_count_dialog_tips), true)
                .setButtonText("我知道了", "不再提示")
                .show();
    }

    @Override
    public void showRecountDialog(DialogCallBack dialogCallBack) {
        DialogTwoButton dialog = new DialogTwoButton(this, R.style.dialog2, dialogCallBack);
        dialog.setTitle("提示")
                .setContent(getStringByResId(R.string.fetal_move_recount_warning), true)
                .setButtonText("确定", "取消")
                .show();
    }

    @Override
    public void updateVoiceControlView(boolean isChecked) {
        mCheckBoxIv.setImageResource(isChecked ? R.drawable.fetal_move_checked : R.drawable.fetal_move_unchecked);
    }

    @Override
    public void updateMinute(final String string) {
        // Posted to the UI thread so the presenter can update the text from any thread;
        // updateSecond, showClickWarning and updateProgress do the same.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mMinuteTv.setText(string);
            }
        });
    }

    @Override
    public void updateSecond(final String string) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSecondTv.setText(string);
            }
        });
    }

    @Override
    public void updateCountView(int num) {
        mCountTv.setText(String.valueOf(num));
    }

    @Override
    public void showCancelOneCount(boolean show) {
        mCancelOneCountLl.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showClickWarning(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mClickWarningTv.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys go to the presenter first; if it returns true the key is consumed here,
        // otherwise the default key handling runs; all other keys go straight to the default
        // handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (mPresenter.onKeyDown()) {
                    return true;
                }
                super.onKeyDown(keyCode, event);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void updateProgress(final float progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A reset to 0 while the bar is above 60 is animated back down; a bar at 75 sweeps
                // to 0, while a bar at 30 jumps straight to 0 / 72 = 0.
                if (progress == 0 && mProgressBar.getProgress() > 60) {
                    mProgressBar.setProgressWithAnimation(0);
                } else {
                    float curProgress = progress / SECOND_TO_PERCENT;
                    mProgressBar.setProgress(curProgress);
                }
            }
        });

    }

    @Override
    public void toResultPage(final int during, final int times, final long ctime) {
        // The server receives during, times and ctime as decimal strings; a progress dialog is
        // shown from onStart until onFinish.
        String url = AppConfig.getHostUrl("NewFetalmove", "save");
        Map<String, String> param = new HashMap<>();
        param.put("during", String.valueOf(during));
        param.put("times", String.valueOf(times));
        param.put("ctime", String.valueOf(ctime));
        VolleyHttpClient.post(url, param, new VolleyHttpListener<NiceHealthDetailsMod>(NiceHealthDetailsMod.class,
                new AsyncTaskListener<NiceHealthDetailsMod>() {
                    @Override
                    public void onStart() {
                        showProgressDialog("正在上传胎动记录...");
                    }

                    @Override
                    public void onSuccess(NiceHealthDetailsMod result) {
                        // The result screen is opened with the fmid returned by the server, and
                        // this activity then closes so Back does not return to the finished count.
                        startActivity(FetalMoveResultActivity.getStartIntent(mActivity, result.getFmid()));
                        finish();
                    }

                    @Override
                    public void onFailure(FailureBean failureBean) {
                        // On failure only the server's message is shown, and the activity stays
                        // open, so the upload can be tried again.
                        showToast(failureBean.getMsg());
                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                    }
                }));
    }

    private void playVoice() {
        // The player is created once, loops, and plays at volume 0, so it is silent; start is
        // skipped if it is already playing, so repeated screen-off broadcasts do not restart it.
        if (mVoicePlayer == null) {
            mVoicePlayer = MediaPlayer.create(this, R.raw.fetal_audio_5);
            mVoicePlayer.setLooping(true);
            mVoicePlayer.setVolume(0, 0);
        }
        if (!mVoicePlayer.isPlaying()) {
            mVoicePlayer.start();
        }
    }

    private void stopVoice() {
        // The player is released and cleared, so the next playVoice creates a new one; nothing
        // happens when no player exists or it is not playing.
        if (mVoicePlayer != null && mVoicePlayer.isPlaying()) {
            mVoicePlayer.stop();
            mVoicePlayer.release();
            mVoicePlayer = null;
        }
    }

    public class ScreenReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context cont, Intent intent) {
            // Acts only while the presenter's volumeControl() returns true: screen off starts the
            // silent loop, and screen on stops it.
            if (mPresenter.volumeControl()) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    playVoice();
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    stopVoice();
                }
            }

        }
    }
}
