/*
 * Plays back a recorded fetal heart-rate series, one sample per one-second handler tick, while
 * driving a scrolling player view, a seek bar and text labels. The samples arrive in the intent as
 * numeric strings, along with an average, a timestamp and an optional details model used for
 * sharing. The play button toggles isPlay and posts message 1 to MyHandler. Each tick calls
 * continueToPlay, which shows the sample at position, steps the view and reposts itself. Dragging
 * the seek bar overwrites position and calls continueToPlay directly, which jumps the view by the
 * distance dragged.
 */
package com.calladex.nice.healthData.nice;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.healthData.model.NiceHealthDetailsMod;
import com.calladex.nice.utils.DateUtils;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.healthDataChart.HeartReatPlayerViewPro;
import com.calladex.nice.view.pop.HealthResultPopup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FetalAudioPlayerActivity extends BaseFragmentActivity implements SeekBar.OnSeekBarChangeListener{

    private HeartReatPlayerViewPro playerView;
    private ArrayList<String> fetalDatas;
    private ImageView iv_back;
    private ImageView iv_control;
    private ImageView iv_list;
    private TextView tv_title;
    private TextView tv_current; //实时胎心
    private TextView tv_audio_progress;//进度
    private TextView tv_fetal_average_value;//平均值
    private TextView tv_fetal_status_text;
    private ImageView iv_fetal_status_img;
    private SeekBar seekbar;

    private MyHandler mHandler;
    /**
     * Index of the next sample to show, from 0 up to fetalDatas.size(). Reaching size ends
     * playback, and user drags overwrite it directly.
     */
    private int position = 0;//记录当前的进度
    private boolean isPlay = false; //当前为播放暂停状态
    private boolean isFirst = true; //第一次点击

    private final String TAG =  FetalAudioPlayerActivity.class.getSimpleName();
    private String fetalResult;
    private String fetalTime;
    /**
     * Marks that position was just set by a drag, so the next continueToPlay jumps the view
     * instead of stepping it. While it is set, onProgressChanged ignores further user changes.
     */
    private boolean isProgressChanged = false;//是否在改变进度
    /**
     * Position just before the latest seek-bar change. onProgressChanged copies position here on
     * every change, including the programmatic setProgress calls, so a drag's jump distance is the
     * new position minus this.
     */
    private int lastPosition = 0;//拖动时的最后一个位置
    private NiceHealthDetailsMod mHealthDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetal_audio_player);
        Intent intent = getIntent();
        fetalDatas = intent.getStringArrayListExtra("fetal_datas");
        fetalResult = intent.getStringExtra("fetal_result");
        fetalTime = intent.getStringExtra("fetal_time");
        mHealthDetails = (NiceHealthDetailsMod)intent.getSerializableExtra("mHealthDetails");

        playerView =(HeartReatPlayerViewPro)findViewById(R.id.paly_view);

        iv_back = (ImageView)findViewById(R.id.iv_back);
        iv_list = (ImageView)findViewById(R.id.iv_list);
        iv_control = (ImageView)findViewById(R.id.iv_control);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_current = (TextView)findViewById(R.id.tv_current);
        tv_audio_progress = (TextView)findViewById(R.id.tv_audio_progress);
        tv_fetal_average_value = (TextView)findViewById(R.id.tv_fetal_average_value);
        iv_fetal_status_img = (ImageView)findViewById(R.id.iv_fetal_status_img);
        tv_fetal_status_text = (TextView)findViewById(R.id.tv_fetal_status_text);

        seekbar = (SeekBar)findViewById(R.id.seekbar);
        // There is one seek-bar step per sample, so a progress equal to the sample count means the
        // end. fetalDatas must be non-null here or size() throws.
        seekbar.setMax(fetalDatas.size());
        seekbar.setProgress(0);
        seekbar.setOnSeekBarChangeListener(this);

        iv_back.setOnClickListener(this);
        iv_list.setOnClickListener(this);
        iv_list.setImageResource(R.drawable.share);
        iv_control.setOnClickListener(this);
        // fetal_time must parse as a long and fetal_result as an int, or onCreate throws
        // NumberFormatException.
        tv_title.setText(DateUtils.getMonthAndDayWithTime(Long.parseLong(fetalTime)));
        tv_fetal_average_value.setText(fetalResult);
        playerView.setZOrderOnTop(true);
        playerView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        tv_audio_progress.setText("00:00" + "/" + TimeHelper.getStandardTimeWithSen(fetalDatas.size()));

        mHandler = new MyHandler(this);
        changeInfo(Integer.parseInt(fetalResult));
        playerView.addDatas(fetalDatas);

        if(LanguageUtil.isChinese()){
            ((View) iv_list.getParent()).setVisibility(View.VISIBLE);
        }else{
            ((View) iv_list.getParent()).setVisibility(View.GONE );
        }
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_list:
                clickShare();
                break;
            case R.id.iv_control:
                contorl();
                break;
        }
    }
    /**
     * Without the details model the share button only shows a network-failure toast. With it, the
     * player view is told a popup is up before the background is dimmed to 0.3 alpha.
     */
    private void clickShare() {
        if(mHealthDetails != null){
            HealthResultPopup mPopupwindow = new HealthResultPopup(this, getWindow().getDecorView(), 103, 2, false);
            mPopupwindow.showPopup(mHealthDetails);
            setPopupShowing(true);
            mPopupwindow.backgroundAlpha(0.3f);
        }else{
            ToastUtil.show(this, R.string.network_request_failed);
        }
    }
    public void setPopupShowing(boolean is){
        playerView.setPopupShowing(is);
    }
    /**
     * The first click, or the first after playback finished, starts audio and the tick cycle;
     * later clicks pause or resume. Pausing only clears isPlay, so the already queued tick still
     * fires, sees isPlay false and does not repost, which ends the cycle.
     */
    private void contorl() {
        if(isFirst){
            iv_control.setImageResource(R.drawable.nice_play_fetal_audio_stop);
            isPlay = true;
            mHandler.sendEmptyMessageDelayed(1, 1000);
            playerView.AudioStart();
            isFirst = false;
        }else{
            if(isPlay){
                iv_control.setImageResource(R.drawable.nice_play_fetal_paly);
                isPlay = false;
                playerView.AudioPouse();
            }else{
                iv_control.setImageResource(R.drawable.nice_play_fetal_audio_stop);
                isPlay = true;
                // Drops a tick still queued from before the pause, so pausing and resuming within
                // one second does not leave two tick cycles running.
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessageDelayed(1, 1000);
                playerView.AudioStart();
            }
        }
    }
    /**
     * 修改文字信息，根据平均值
     * @param value
     */
    private void changeInfo(int value) {
        // Above 160 reads fast, and below 120 reads slow, except 0. Everything else, including
        // exactly 120, 160 and 0, reads normal. For example, 161 shows the warning icon with the
        // fast text, while 0 hides the icon.
        if(value > 160){
            iv_fetal_status_img.setVisibility(View.VISIBLE);
            tv_fetal_status_text.setTextColor(getResources().getColor(R.color.nice_weight_special_color));
            tv_fetal_status_text.setText(R.string.fetal_audio_fast);
        }else if(value < 120 && value != 0){
            iv_fetal_status_img.setVisibility(View.VISIBLE);
            tv_fetal_status_text.setTextColor(getResources().getColor(R.color.nice_weight_special_color));
            tv_fetal_status_text.setText(R.string.fetal_audio_slow);
        }else{
            iv_fetal_status_img.setVisibility(View.GONE);
            tv_fetal_status_text.setTextColor(getResources().getColor(R.color.nice_fetal_line_color));
            tv_fetal_status_text.setText(R.string.fetal_audio_normal);
        }
    }
    @Override
    protected void onStop() {
        // Leaving the screen stops the view, cancels ticks and rewinds position to 0. isFirst is
        // not reset, so if playback had started, the next click takes the resume branch from
        // sample 0.
        super.onStop();
        if(playerView != null){
            playerView.stop();
            mHandler.removeMessages(1);
            isPlay = false;
            position = 0;
            iv_control.setImageResource(R.drawable.nice_play_fetal_paly);
        }
    }

    /**
     * Holds the activity only weakly so queued ticks do not keep a closed screen alive, and drops
     * messages once it is finishing. Message 1 is a playback tick; message 2 stops the view.
     */
    public static class MyHandler extends Handler{
        private WeakReference<FetalAudioPlayerActivity> mReference;
        public MyHandler(FetalAudioPlayerActivity activity) {
            mReference = new WeakReference<FetalAudioPlayerActivity>(activity);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FetalAudioPlayerActivity activity = mReference.get();
            if(activity != null && !activity.isFinishing()){
                switch (msg.what){
                    case 1:
                        activity.continueToPlay();
                        break;
                    case 2:
                        activity.stopPlayer();
                        break;
                }
            }
        }
    }

    public void stopPlayer(){
        if(playerView != null && fetalDatas != null){
            playerView.stop();
        }
    }
    public void continueToPlay(){
        if(playerView != null && fetalDatas != null){
            if(isPlay) {
                //判断当前进度是否大于播放的情况
                if (position < fetalDatas.size()) {
                    int currentHeart = Integer.parseInt(fetalDatas.get(position));
                    tv_current.setText(String.valueOf(currentHeart));
                    tv_audio_progress.setText(TimeHelper.getStandardTimeWithSen(position) + "/" + TimeHelper.getStandardTimeWithSen(fetalDatas.size()));
                    // A drag during playback jumps the view by the dragged distance and posts no
                    // new tick, because the tick queued by the previous step is still pending and
                    // keeps the cycle going. Example: playing with position 10, a drag to 25 gives
                    // move(15, true).
                    if(isProgressChanged){
                        playerView.move(position - lastPosition,true);
                        isProgressChanged = false;
                        seekbar.setProgress(position);
                    }else{
                        // Normal step: move one sample, then mirror the index on the seek bar.
                        // That setProgress fires onProgressChanged with fromUser false, which only
                        // sets lastPosition. Position is incremented afterwards and the next tick
                        // is queued.
                        playerView.move(1,false);
                        seekbar.setProgress(position);
                        position++;
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                } else {
                    // Past the last sample, the view is reset and isFirst is set, so the next
                    // click starts a new run from position 0.
                    playerView.stop();
                    playerView.reload();
                    seekbar.setProgress(fetalDatas.size());
                    iv_control.setImageResource(R.drawable.nice_play_fetal_paly);
                    tv_audio_progress.setText(TimeHelper.getStandardTimeWithSen(position) + "/" + TimeHelper.getStandardTimeWithSen(fetalDatas.size()));
                    isFirst = true;
                    isPlay = false;
                    position = 0;
                    ToastUtil.show(this, R.string.fetal_audio_complete);
                }
            }else{
                // While paused, a drag still jumps the view but queues no tick. The labels and
                // seek bar update only for a valid index, so a drag to progress equal to size
                // moves the view and leaves the labels unchanged.
                if(isProgressChanged){
                    playerView.move(position - lastPosition,true);
                    isProgressChanged = false;
                    if(position >= 0 && position <= fetalDatas.size() -1){
                        seekbar.setProgress(position);
                        tv_audio_progress.setText(TimeHelper.getStandardTimeWithSen(position) + "/" + TimeHelper.getStandardTimeWithSen(fetalDatas.size()));
                        int currentHeart = Integer.parseInt(fetalDatas.get(position));
                        tv_current.setText(String.valueOf(currentHeart));
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        lastPosition = position;
        if(fromUser && !isProgressChanged){
            isProgressChanged = true;
            position = progress;
            continueToPlay();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
