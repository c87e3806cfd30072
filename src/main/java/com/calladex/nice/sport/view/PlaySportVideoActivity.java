/*
 * Plays an exercise session made of movement videos stored in a local folder, with a rest
 * countdown before each movement, repetition counting, voice prompts, pause and info panels, and a
 * completion upload at the end. onCreate reads the intent extras and any saved state, then shows
 * the rest view for the current movement or, after recreation, starts the video at once. Two
 * daemon Timers tick once a second on background threads and post message codes to SportHandler,
 * which updates views on the main thread. Video completions advance the repeat count or the
 * movement index. After the last movement, a dialog uploads a sport record and closes the screen.
 */
package com.calladex.nice.sport.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.VideoView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppActivityManager;
import com.calladex.nice.baseclass.BaseAppActivity;
import com.calladex.nice.sport.model.SportApi;
import com.calladex.nice.sport.model.SportDetailModel;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.utils.LogUtils;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.dialog.DialogCallBack;
import com.calladex.nice.view.dialog.DialogTwoButton;
import com.calladex.nice.view.dialog.PromptDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click, completion and error listener for the views and the VideoView
 * wired up in setView.
 */
public class PlaySportVideoActivity extends BaseAppActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private VideoView mVideoView;

	private TextView mTitleTv;
	private TextView mTitleIdTv;
	private TextView mNumberTv;
	private TextView mTimeTv;
	private TextView mRestTimeTv;
	private TextView mSportNameTitleTv;
    private LinearLayout mInfoLl;
    private LinearLayout mMainPageLl;
    private TextView mDoneCountTv;
    private TextView mUnDoneCountTv;
    private LinearLayout mProgressPortLl;
    private GifView mSportGifView;
    private ImageView mPauseIv;
    private ImageView mPlayIv;
    private LinearLayout mPauseBgLl;
	private ImageView mLandscapeIv;
    private ImageView mCloseIv;
    private ImageView mInfoIv;
    private TextView mSportNameTv;
    private TextView mSportTypeTv;
    private TextView mSportPositionTv;
    private ListView mListView;

    private RelativeLayout mProgressLandRl;
    private Animation mBlinkAnimation;
    private MediaPlayer mVoicePlayer;
	/**
	 * Read from the intent as a Serializable extra; when absent, mMovementDetails and the other
	 * intent fields stay null.
	 */
	private SportDetailModel mModel;
	private List<SportDetailModel.MovementDetailEntity> mMovementDetails;
	/**
	 * Video and gif names are appended straight to this string, so it must already end with a path
	 * separator.
	 */
	private String mFolderPath;
    private String mIntensity;
    private String mStage;
    private String mGrade;
	/**
	 * True when a saved Bundle was present, which makes initView skip the rest view and the stage
	 * voice.
	 */
	private boolean mFromInstance = false;
	/**
	 * Index into mMovementDetails; after the last movement completes it is incremented to equal
	 * mMovementsSize.
	 */
	private int mMovementPosition = 0;
	private LinearLayout mRestLl;
	/**
	 * Created with the activity on the main thread, so messages posted by the timer threads are
	 * handled on the UI thread.
	 */
	private SportHandler mSportHandler = new SportHandler(this);
	private Timer mRelaxTimer;
    private Timer mSportTimer;
    /**
     * Written by the sport timer thread and shown by setSportTimeText through message 2.
     */
    private String mTimerString;
    /**
     * Seconds left in the current rest, set to 12 before the first movement and 30 before the
     * others, and decremented on the relax timer thread.
     */
    private int mRestTime;
    /**
     * One-based repetition of the current movement's video, compared against the entity's repeat
     * string.
     */
    private int mRepeatCount = 1;
    /**
     * Time of the last accepted completion in milliseconds; it starts at 0, so the first
     * completion is always far enough apart to be counted.
     */
    private long mLastCompletionTime;
    /**
     * Seconds left in the current movement; 0 tells showSportView to load the value from the
     * entity's video length.
     */
    private int mCountdown;
    private int mMovementsSize;
    private TextView mBackSportTv;
    /**
     * Playback position in milliseconds, captured only in pauseSportView and used by
     * showSportView(true) to seek.
     */
    private int mCurrentVideoPosition = 0;
    /**
     * True while the rest or info panel is showing, which makes onResume skip the pause overlay.
     */
    private boolean mShowSportInfo = false;
    private boolean mVideoFinished = false;
    /**
     * Set in onPause and cleared only in onResume's video branch; while true, the end of a rest
     * does not start the video.
     */
    private boolean mActivityPaused = false;
    /**
     * Rows for the tips list, each with a "text" and a "number" key that match the adapter's
     * from-keys.
     */
    private List<HashMap<String, Object>> mData;
    private SimpleAdapter mAdapter;

    /**
     * The extra keys here must match the ones read in handleIntent.
     */
    public static Intent getStartIntent(Context context, SportDetailModel model, String folderPath, String intensity,
                                        String stage, String grade) {
        Intent starter = new Intent(context, PlaySportVideoActivity.class);
        starter.putExtra("model", model);
        starter.putExtra("folderPath", folderPath);
        starter.putExtra("intensity", intensity);
        starter.putExtra("stage", stage);
        starter.putExtra("grade", grade);
        return starter;
    }

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
        setAllowFullScreen(true);
        super.onCreate(savedInstanceState);
        AppActivityManager.getScreenManager().setCanLandSpace(true);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play_video);
        // Intent data is read first and saved state second, because initView needs both the
        // movement list and the restored position.
        handleIntent();
        handleInstance(savedInstanceState);
        initView();
	}

	private void handleIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
		mModel = (SportDetailModel) intent.getSerializableExtra("model");
        if (mModel == null) {
            return;
        }
		mMovementDetails = mModel.getMovement_detail();
		mFolderPath = intent.getStringExtra("folderPath");
		mIntensity = intent.getStringExtra("intensity");
        mStage = intent.getStringExtra("stage");
        mGrade = intent.getStringExtra("grade");
	}

    /**
     * Restores the same four keys that onSaveInstanceState writes and marks the start as a resumed
     * one.
     */
    private void handleInstance(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mFromInstance = true;
            mMovementPosition = savedInstanceState.getInt("movementPosition");
            mRepeatCount = savedInstanceState.getInt("repeatCount");
            mCountdown = savedInstanceState.getInt("countdown");
            mCurrentVideoPosition = savedInstanceState.getInt("currentVideoPosition");

        }
    }

    /**
     * On a fresh start, the rest view for movement 0 and the stage/grade voice play. After
     * recreation, the video for the saved movement loads from its start, and the saved countdown
     * and repeat count are kept because mCountdown is already nonzero.
     */
    private void initView() {
        bindView();
        setView();
        if (!mFromInstance){
            showWaitingView();
            showStageAndGradeVoice();
        } else {
            showSportView(false);
        }
    }

    private void bindView(){
		mVideoView = (VideoView) findViewById(R.id.videoview);
		mTitleTv = (TextView) findViewById(R.id.tv_title);
		mTitleIdTv = (TextView) findViewById(R.id.tv_title_id);
		mNumberTv = (TextView) findViewById(R.id.tv_number);
		mTimeTv = (TextView) findViewById(R.id.tv_time);
		mRestTimeTv = (TextView) findViewById(R.id.tv_rest_time);
        mSportNameTitleTv = (TextView) findViewById(R.id.tv_sport_name_title);
        mInfoLl = (LinearLayout) findViewById(R.id.layout_info);
        mMainPageLl = (LinearLayout) findViewById(R.id.main_page);
        mDoneCountTv = (TextView) findViewById(R.id.done_count);
        mUnDoneCountTv = (TextView) findViewById(R.id.un_done_count);
        mProgressPortLl = (LinearLayout) findViewById(R.id.yundong_jindu_ll);
        mSportGifView = (GifView) findViewById(R.id.sport_gif);
        mPauseIv = (ImageView) findViewById(R.id.iv_pause);
        mPlayIv = (ImageView) findViewById(R.id.iv_play);
		mLandscapeIv = (ImageView) findViewById(R.id.iv_landspace);
        mCloseIv = (ImageView) findViewById(R.id.iv_close);
        mPauseBgLl = (LinearLayout) findViewById(R.id.rl_pause_bg);
        mProgressLandRl = (RelativeLayout) findViewById(R.id.progress_layout);
        mInfoIv = (ImageView) findViewById(R.id.iv_info);
        mSportNameTv = (TextView) findViewById(R.id.tv_sport_name);
        mSportTypeTv = (TextView) findViewById(R.id.tv_sport_type);
        mSportPositionTv = (TextView) findViewById(R.id.tv_sport_position);
        mBackSportTv = (TextView) findViewById(R.id.tv_back_sport);
        mListView = (ListView) findViewById(R.id.list_view);
		mRestLl = (LinearLayout) findViewById(R.id.ll_rest_layout);
	}

	/**
	 * In landscape, the video is stretched to all four parent edges, and a tap on its container
	 * toggles the landscape progress bar.
	 */
	private void setView(){
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
		    findViewById(R.id.video_layout).setOnClickListener(this);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mVideoView.setLayoutParams(layoutParams);
		}
        LinearLayout layoutText = (LinearLayout) findViewById(R.id.more_hengping_text);
        // Chinese text runs in one row; other languages stack vertically.
        layoutText.setOrientation(LanguageUtil.isChinese() ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        mInfoIv.setOnClickListener(this);
        mCloseIv.setOnClickListener(this);
        mLandscapeIv.setOnClickListener(this);
        mPauseIv.setOnClickListener(this);
        mPlayIv.setOnClickListener(this);
		mRestLl.setOnClickListener(this);
		mBackSportTv.setOnClickListener(this);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnErrorListener(this);
        mPauseBgLl.setOnClickListener(this);
    }

    /**
     * Picks the intro clip from stage "0", "2" or "3" and grade "1" to "3", each in a Chinese or
     * English variant. Because start() runs unconditionally, mStage and mGrade must be non-null
     * and one of these combinations.
     */
    private void showStageAndGradeVoice() {
        switch (mStage) {
            case "0":
                switch (mGrade) {
                    case "1":
                        mVoicePlayer = MediaPlayer.create(this, LanguageUtil.isChinese() ? R.raw.beiyun_chuji : R.raw.beiyun_chuji_en);
                        break;
                    case "2":
                        mVoicePlayer = MediaPlayer.create(this, LanguageUtil.isChinese() ? R.raw.beiyun_zhongji : R.raw.beiyun_zhongji_en);
                        break;
                    case "3":
                        mVoicePlayer = MediaPlayer.create(this, LanguageUtil.isChinese() ? R.raw.beiyun_gaoji : R.raw.beiyun_gaoji_en);
                        break;
                }
                break;
            case "2":
                switch (mGrade) {
                    case "1":
                        mVoicePlayer = MediaPlayer.create(this, LanguageUtil.isChinese() ? R.raw.yunqi_chuji : R.raw.yunqi_chuji_en);
                        break;
                    case "2":
                        mVoicePlayer = MediaPlayer.create(this, LanguageUtil.isChinese() ? R.raw.yunqi_zhongji : R.raw.yunqi_zhongji_en);
                        break;
                    case "3":
                        mVoicePlayer = MediaPlayer.create(this, LanguageUtil.isChinese() ? R.raw.yunqi_gaoji : R.raw.yunqi_gaoji_en);
                        break;
                }
                break;
            case "3":
                switch (mGrade) {
                    case "1":
                        mVoicePlayer = MediaPlayer.create(this, LanguageUtil.isChinese() ? R.raw.chanhou_chuji : R.raw.chanhou_chuji_en);
                        break;
                    case "2":
                        mVoicePlayer = MediaPlayer.create(this, LanguageUtil.isChinese() ? R.raw.chanhou_zhongji : R.raw.chanhou_zhongji_en);
                        break;
                    case "3":
                        mVoicePlayer = MediaPlayer.create(this, LanguageUtil.isChinese() ? R.raw.chanhou_gaoji : R.raw.chanhou_gaoji_en);
                        break;
                }
                break;
        }
        mVoicePlayer.start();
    }

    /**
     * Shows the info panel for the upcoming movement and starts its rest countdown. The first
     * movement gets 12 seconds and no relax clip, since the stage voice is already playing; later
     * movements get 30 seconds and a relax clip.
     */
    private void showWaitingView() {
	    setInfoView();
	    mBackSportTv.setVisibility(View.GONE);
	    mRestLl.setVisibility(View.VISIBLE);
        if (mMovementPosition == 0) {
            mSportNameTitleTv.setText(R.string.first_sets);
            mRestTime = 12;
        } else {
            mSportNameTitleTv.setText(R.string.next_set);
            mRestTime = 30;
            // The previous clip is handed to releaseVoicePlayer before the field is overwritten,
            // so it is released once it stops.
            releaseVoicePlayer();
            mVoicePlayer = MediaPlayer.create(this, LanguageUtil.isChinese() ? R.raw.sport_relax : R.raw.recover);
            mVoicePlayer.start();
        }
        startRelaxTimer();
    }

    /**
     * Fills the info panel for the movement at mMovementPosition, which must be a valid index. The
     * panel shows its gif, name, type, position and numbered tips.
     */
    private void setInfoView() {
        mShowSportInfo = true;
        mMainPageLl.setVisibility(View.GONE);
        mPauseBgLl.setVisibility(View.GONE);
        mInfoLl.setVisibility(View.VISIBLE);
        if (mData == null) {
            mData = new ArrayList<>();
        }
        if (mAdapter == null) {
            mAdapter = new SimpleAdapter(this, mData, R.layout.layout_movement_text_item,
                    new String[] { "text", "number" }, new int[] { R.id.tv_contont, R.id.tv_number });
        }
        // The adapter wraps mData itself, so clearing and refilling that list below followed by
        // notifyDataSetChanged redraws the rows.
        mListView.setAdapter(mAdapter);
        SportDetailModel.MovementDetailEntity detailEntity = mMovementDetails.get(mMovementPosition);
        if (detailEntity != null) {
            mSportGifView.setMoviePath(mFolderPath, detailEntity.getVideo_gif());
            mSportGifView.setPaused(false);
            mSportNameTv.setText(detailEntity.getTitle());
            mSportTypeTv.setText(detailEntity.getType());
            mSportPositionTv.setText(detailEntity.getPosition());
            // Clearing first keeps tips from an earlier movement from piling up; three tips become
            // rows "1.", "2." and "3.".
            if (mData != null && mData.size() > 0) {
                mData.clear();
            }
            List<String> tips = detailEntity.getTips();
            if (tips != null && tips.size() > 0) {
                int tipLength = tips.size();
                for (int i = 0; i < tipLength; i++) {
                    HashMap<String, Object> map = new HashMap<>();
                    String text = tips.get(i);
                    map.put("text", text);
                    int temp = i + 1;
                    map.put("number", String.valueOf(temp) + ".");
                    mData.add(map);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

	/**
	 * Any running rest timer is cancelled so only one counts down. With a start delay of 0, the
	 * first tick fires at once, so 30 becomes 29 immediately.
	 */
	private void startRelaxTimer() {
		if (mRelaxTimer != null) {
			mRelaxTimer.cancel();
			mRelaxTimer = null;
		}
		mRelaxTimer = new Timer(true);
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				mRestTime--;
				// Message 0 is sent on every tick, including the one that reaches 0, so the label
				// shows the final value.
				mSportHandler.sendEmptyMessage(0);
                if (mRestTime <= 0) {
                    mRelaxTimer.cancel();
                    // When the activity is paused the video is not started; the user can still tap
                    // the rest layout to begin.
                    if (!mActivityPaused) {
                        mSportHandler.sendEmptyMessage(1);
                    }
                }
                // With mRestTime at 30, the ready clip plays on the 24th tick and
                // showSportView(false) follows on the 30th.
                if (mRestTime == 6) {
                    releaseVoicePlayer();
                    mVoicePlayer = MediaPlayer.create(PlaySportVideoActivity.this, LanguageUtil.isChinese() ? R.raw.zb321start : R.raw.getready321go);
                    mVoicePlayer.start();
                }
			}
		};
		mRelaxTimer.schedule(timerTask, 0, 1000);
	}

    /**
     * Ends any rest, hides the panels, stops the voice, then plays the current movement's video.
     * With needSeek true, the loaded video resumes at mCurrentVideoPosition. With false, the file
     * loads from its start and the progress and title views are redrawn. Nothing happens once
     * mMovementPosition has passed the last movement.
     */
    private void showSportView(boolean needSeek) {
        mShowSportInfo = false;
        if (mSportGifView != null) {
            mSportGifView.setPaused(true);
        }
        if (mRelaxTimer != null) {
            mRelaxTimer.cancel();
            mRelaxTimer = null;
        }
        mMainPageLl.setVisibility(View.VISIBLE);
        mPauseBgLl.setVisibility(View.GONE);
        mInfoLl.setVisibility(View.GONE);
        if (mVoicePlayer != null && mVoicePlayer.isPlaying()) {
            mVoicePlayer.stop();
        }
        if (mMovementDetails != null && mMovementDetails.size() > 0) {
            mMovementsSize = mMovementDetails.size();
            if (mMovementPosition < mMovementsSize) {
                SportDetailModel.MovementDetailEntity detailEntity = mMovementDetails.get(mMovementPosition);
                if (detailEntity != null && !TextUtils.isEmpty(detailEntity.getVideo_name())
                        && new File(mFolderPath + detailEntity.getVideo_name()).exists()) {
                    if (needSeek) {
                        mVideoView.seekTo(mCurrentVideoPosition);
                    } else {
                        mVideoView.setVideoPath(mFolderPath + detailEntity.getVideo_name());
                        if (mCountdown == 0) {
                            setCountdown(detailEntity.getVideo_length());
                        }
                        setProgressView();
                        setMovementText(detailEntity);
                    }
                    // The sport timer is restarted here because pauseSportView cancels it.
                    startSportTimer();
                    mVideoView.start();
                } else {
                    showNoVideoDialog();
                }
            }
        }
    }

    /**
     * Counts mCountdown down once a second, but only while the video is playing, so paused time is
     * not deducted. Starting from 90, it shows 90's formatted text, then sets mCountdown to 89.
     */
    private void startSportTimer() {
        if (mSportTimer != null) {
            mSportTimer.cancel();
            mSportTimer = null;
        }
        mSportTimer = new Timer(true);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (mVideoView.isPlaying()) {
                    mTimerString = TimeHelper.getStandardTimeWithSen(mCountdown);
                    // A formatted value of "59:59" stops the timer without updating the display.
                    if (mTimerString.equals("59:59")) {
                        mSportTimer.cancel();
                        return;
                    }
                    mSportHandler.sendEmptyMessage(2);
                    // After "00:00" is posted the timer stops, but the decrement below still runs,
                    // leaving mCountdown at -1.
                    if (mTimerString.equals("00:00")) {
                        mSportTimer.cancel();
                    }
                    mCountdown--;
                }
            }
        };
        mSportTimer.schedule(timerTask, 0, 1000);
    }

	/**
	 * Shows the one-based set number and a repeat progress such as "2/3" from mRepeatCount and the
	 * entity's repeat string.
	 */
	private void setMovementText(SportDetailModel.MovementDetailEntity detailEntity) {
        String sets = String.format(getString(R.string.sport_the_d_sets), mMovementPosition + 1);
        mTitleIdTv.setText(sets);
		mTitleTv.setText(":  " + detailEntity.getTitle());
		mNumberTv.setText(mRepeatCount + "/" + detailEntity.getRepeat());
	}

    /**
     * Rebuilds one ImageView per movement. The first always uses the finished image, and the last
     * is finished only while it is the current movement. Middle ones are finished up to and
     * including the current index. With 4 movements at position 2: finished, finished, finished
     * (blinking), unfinished last.
     */
    private void setProgressView() {
        setDoneText();
        // After the last movement, mMovementPosition equals the size, so only the counts update
        // and getChildAt is never asked for a missing child.
        if (mMovementPosition < mMovementsSize) {
            if (mProgressPortLl.getChildCount() > 0) {
                mProgressPortLl.removeAllViews();
            }
            for (int i = 0; i < mMovementsSize; i++) {
                ImageView imageView = new ImageView(this);
                if (i == 0) {
                    imageView.setImageResource(R.drawable.finished_first);
                } else if (i == mMovementsSize - 1) {
                    imageView.setImageResource(mMovementPosition == i ? R.drawable.finished_lastone : R.drawable.unfinished_lastone);
                } else {
                    imageView.setImageResource(i <= mMovementPosition ? R.drawable.finished_second : R.drawable.unfinished_second);
                }
                mProgressPortLl.addView(imageView);
            }
            mProgressPortLl.setBackgroundColor(Color.TRANSPARENT);
            if (mBlinkAnimation == null) {
                mBlinkAnimation = AnimationUtils.loadAnimation(this, R.anim.device_measure_alpha);
                LinearInterpolator lin = new LinearInterpolator();
                mBlinkAnimation.setInterpolator(lin);
            }
            mProgressPortLl.getChildAt(mMovementPosition).startAnimation(mBlinkAnimation);
        }
    }

    /**
     * Landscape shows bare counts with a unit; portrait uses formatted sentences. With 5 movements
     * at position 2, it shows 2 done and 3 remaining; after the last movement, 5 and 0.
     */
    private void setDoneText() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mDoneCountTv.setText(mMovementPosition + getString(R.string.sets));
            mUnDoneCountTv.setText(mMovementsSize - mMovementPosition + getString(R.string.sets));
        } else {
            String complete = String.format(getString(R.string.sport_complete_d_sets), mMovementPosition);
            mDoneCountTv.setText(complete);
            String remain = String.format(getString(R.string.sport_remain_d_sets), mMovementsSize - mMovementPosition);
            mUnDoneCountTv.setText(remain);
        }
    }

    /**
     * Converts "m:ss" to seconds, so "2:30" gives 150. A null or malformed value is caught and
     * printed, and mCountdown keeps its previous value.
     */
    private void setCountdown(String time) {
        try {
            int minute = Integer.valueOf(time.substring(0, time.indexOf(":")));
            int second = Integer.valueOf(time.substring(time.indexOf(":") + 1, time.length()));
            mCountdown = minute * 60 + second;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the pause overlay, optionally with a hold-on clip, and stops the gif, video and sport
     * timer. Play or the back button later resumes through showSportView(true).
     */
    public void showPauseView(boolean needVoice) {
        mShowSportInfo = false;
        mPauseBgLl.setVisibility(View.VISIBLE);
        mInfoLl.setVisibility(View.GONE);
        if (needVoice) {
            releaseVoicePlayer();
            mVoicePlayer = MediaPlayer.create(this, LanguageUtil.isChinese() ? R.raw.yundong_keep : R.raw.hold_on_please);
            mVoicePlayer.start();
        }
        if (mSportGifView != null) {
            mSportGifView.setPaused(true);
        }
        pauseSportView();
    }

    /**
     * Opens the info panel for the current movement while the video is paused. The back button is
     * shown and the rest layout hidden, so a tap resumes with a seek instead of restarting.
     */
    public void showPromptView() {
        mShowSportInfo = true;
        mMainPageLl.setVisibility(View.GONE);
        mPauseBgLl.setVisibility(View.GONE);
        mInfoLl.setVisibility(View.VISIBLE);
        mBackSportTv.setVisibility(View.VISIBLE);
        mSportNameTitleTv.setText(R.string.current_set);
        mRestLl.setVisibility(View.GONE);
        // The list and adapter are built only if setInfoView has never run; otherwise the rows
        // from the last rest view are reused.
        if (mData == null || mAdapter == null) {
            setInfoView();
        }
        if (mSportGifView != null) {
            mSportGifView.setPaused(false);
        }
        pauseSportView();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.video_layout:
                hindProgressLayout();
                break;
            case R.id.iv_landspace:
                changeOrientation();
                break;
            case R.id.iv_info:
                showPromptView();
                break;
            case R.id.iv_pause:
                showPauseView(true);
                break;
            case R.id.iv_play:
                showSportView(true);
                break;
            case R.id.tv_back_sport:
                showSportView(true);
                break;
            case R.id.ll_rest_layout:
                showSportView(false);
                break;
            case R.id.iv_close:
                showCloseActivityDialog();
                break;
		}
	}

    /**
     * Pausing first saves the playback position and stops the sport timer before the orientation
     * request.
     */
    private void changeOrientation() {
        pauseSportView();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Toggles the landscape progress bar between visible and gone; in portrait it does nothing.
     */
    private void hindProgressLayout() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mProgressLandRl.getVisibility() == View.GONE) {
                mProgressLandRl.setVisibility(View.VISIBLE);
            } else {
                mProgressLandRl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs after each pass of the video. When the repeat target is reached, it moves to the next
     * movement's rest, or finishes the session after the last one. Otherwise it counts one more
     * repetition and replays the video.
     */
    @Override
	public void onCompletion(MediaPlayer mp) {
		if (mMovementPosition < mMovementsSize) {
			SportDetailModel.MovementDetailEntity detailEntity = mMovementDetails.get(mMovementPosition);
            if (mRepeatCount >= Integer.parseInt(detailEntity.getRepeat())) {
                // On the last movement, the index moves past the end so the progress shows every
                // set done, and mVideoFinished keeps onResume from showing the pause overlay.
                if (mMovementPosition == mMovementsSize - 1) {
                    releaseVoicePlayer();
                    mVoicePlayer = MediaPlayer.create(this, LanguageUtil.isChinese() ? R.raw.finish : R.raw.module_complete);
                    mVoicePlayer.start();
                    mVideoFinished = true;
                    mMovementPosition++;
                    setProgressView();
                    showCompleteDialog();
                    return;
                }
                mRepeatCount = 1;
                mMovementPosition++;
                LogUtils.e("sportVideo", "repeat = " + mRepeatCount + " position = " + mMovementPosition);
                // The rest view is shown before the countdown is set; because mCountdown is then
                // nonzero, showSportView(false) after the rest keeps this value.
                showWaitingView();
                setCountdown(mMovementDetails.get(mMovementPosition).getVideo_length());
            } else {
                long currentCompletionTime = System.currentTimeMillis();
                String video_length = detailEntity.getVideo_length();
                int minute = Integer.valueOf(video_length.substring(0, video_length.indexOf(":")));
                int second = Integer.valueOf(video_length.substring(video_length.indexOf(":") + 1, video_length.length()));
                // A video length of "1:30" with repeat "3" gives 90 seconds and a divideTime of
                // 30. Integer division means "1:40" with 3 gives 33.
                int gap = minute * 60 + second;
                long divideTime = gap / Integer.parseInt(detailEntity.getRepeat());
                long nextCompletionTime = (currentCompletionTime - mLastCompletionTime) / 1000;
                // a completion sooner than one repetition's length is treated as spurious
                if (nextCompletionTime < divideTime) {
                    LogUtils.e("sportVideo", "出现问题，忽视此次问题并设置继续播放！");
                    mVideoView.start();
                } else {
                    mLastCompletionTime = currentCompletionTime;
                    mRepeatCount ++;
                    LogUtils.e("sportVideo", "repeat = " + mRepeatCount + " position = " + mMovementPosition);
                    setMovementText(detailEntity);
                    mVideoView.start();
                }
            }
		} else {
            // A completion that arrives after the session is done only shows a toast.
            ToastUtil.show(this, R.string.sport_video_complete);
        }
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtils.e("VideoView error:", "there are some mistakes while playing video!");
		showNoVideoDialog();
		return true;
	}

	/**
	 * mCurrentVideoPosition holds the position from the last pauseSportView call, not the live
	 * playback position.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("movementPosition", mMovementPosition);
        outState.putInt("repeatCount", mRepeatCount);
        outState.putInt("countdown", mCountdown);
        outState.putInt("currentVideoPosition", mCurrentVideoPosition);
	}

	/**
	 * Writes back the same values handleInstance already read during onCreate.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMovementPosition = savedInstanceState.getInt("movementPosition");
        mRepeatCount = savedInstanceState.getInt("repeatCount");
        mCountdown = savedInstanceState.getInt("countdown");
        mCurrentVideoPosition = savedInstanceState.getInt("currentVideoPosition");
	}

    /**
     * Pauses the video while asking whether to end training. OK closes the activity and cancel
     * restarts playback. Any exception while building or showing the dialog is caught and printed.
     */
    private void showCloseActivityDialog() {
        try {
            DialogTwoButton dialogTwoButton = new DialogTwoButton(this, R.style.dialog2, new DialogCallBack() {
                @Override
                public void OkDown() {
                    finish();
                }

                @Override
                public void CancelDown() {
                    super.CancelDown();
                    mVideoView.start();
                }
            });
            // The direct pause saves no position, but the sport timer deducts nothing while the
            // video is not playing.
            mVideoView.pause();
            dialogTwoButton.show();
            dialogTwoButton.setTitle(getString(R.string.finish_training));
            dialogTwoButton.setContent("", false);
            dialogTwoButton.setButtonText(getString(R.string.finish), getString(R.string.cancel));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNoVideoDialog() {
        try {
            PromptDialog.Builder builder = new PromptDialog.Builder(this);
            builder.setMessage(getString(R.string.sport_miss_video));
            builder.setPositiveButton(getString(R.string.i_know), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a completion message that cannot be cancelled, so its button is the only way on.
     * Chinese appends the model title directly; English maps three known titles, and any other
     * title gets the bare prefix.
     */
    private void showCompleteDialog() {
        try {
            PromptDialog.Builder builder = new PromptDialog.Builder(this);
            String complete = getString(R.string.complete_an);
            if (LanguageUtil.isChinese()) {
                complete = complete + mModel.getTitle();
            } else {
                String title = mModel.getTitle();
                switch (title) {
                    case "Beginner":
                        complete = complete + " primary training";
                        break;
                    case "Intermediate":
                        complete = complete + " intermediate training";
                        break;
                    case "Advanced":
                        complete = complete + " advanced training";
                        break;
                }
            }
            builder.setMessage(complete);
            builder.setCancelable(false);
            builder.setPositiveButton(getString(R.string.commit), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    addSportRecord();
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the stage and grade to the server with a loading dialog. Success shows the response's
     * "msg" field, and still closes the activity if the JSON cannot be parsed. Failure shows the
     * raw result and leaves the activity open.
     */
    private void addSportRecord() {
        loadingDialog.setMessage(getString(R.string.uploading));
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("stage_flag", mStage);
        map.put("grade", mGrade);
        SportApi.getInstance().addSportRecord(map, new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String result) {
                Log.i("addSportRecord", result);
                try {
                    JSONObject object = new JSONObject(result);
                    String msg = object.getString("msg");
                    ToastUtil.show(PlaySportVideoActivity.this, msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                finish();
            }
            @Override
            public void onFail(String result) {
                ToastUtil.show(PlaySportVideoActivity.this, result);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void setRestTimeText() {
		mRestTimeTv.setText(TimeHelper.getStandardTimeWithSen(mRestTime));
	}

    /**
     * A playing clip is released from its own completion callback so it can finish. An idle one is
     * released at once. The field itself is not cleared, so callers assign a new player right
     * after.
     */
    private void releaseVoicePlayer() {
        MediaPlayer player = mVoicePlayer;
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
        } else {
            player.release();
        }
    }

    private void setSportTimeText() {
        mTimeTv.setText(mTimerString);
    }

    /**
     * The position is saved only when the video is actually playing and can pause. The sport timer
     * is always cancelled and is recreated by startSportTimer.
     */
    private void pauseSportView() {
        if (mVideoView != null && mVideoView.isPlaying() && mVideoView.canPause()){
            mCurrentVideoPosition = mVideoView.getCurrentPosition();
            mVideoView.pause();
        }
        if (mSportTimer != null) {
            mSportTimer.cancel();
            mSportTimer = null;
        }
    }

    /**
     * Stops the voice, gif and video, and sets the flag that blocks the rest timer from starting
     * the video in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mActivityPaused = true;
        if (mVoicePlayer != null) {
            mVoicePlayer.stop();
        }
        if (mSportGifView != null) {
            mSportGifView.setPaused(true);
        }
        pauseSportView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // During video playback, returning from the background shows the pause overlay without a
        // voice prompt. On the rest or info panel, or after the session ends, the flag stays set.
        if (!(mVideoFinished || mShowSportInfo)) {
            if (mActivityPaused) {
                showPauseView(false);
            }
            mActivityPaused = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mVoicePlayer != null) {
            mVoicePlayer.stop();
        }
    }

    /**
     * Cancelling both timers stops further posts to SportHandler once the activity is gone.
     */
    @Override
	protected void onDestroy() {
		super.onDestroy();
        if (mVoicePlayer != null) {
            mVoicePlayer.release();
            mVoicePlayer = null;
        }
		if (mRelaxTimer != null) {
			mRelaxTimer.cancel();
			mRelaxTimer = null;
		}
        if (mSportTimer != null) {
            mSportTimer.cancel();
            mSportTimer = null;
        }
	}

	/**
	 * Holds the activity only weakly, so pending messages do not keep it in memory, and ignores
	 * messages once it is finishing. Code 0 refreshes the rest time, 1 starts the video after a
	 * rest and 2 refreshes the sport time.
	 */
	private static class SportHandler extends Handler {

		private WeakReference<PlaySportVideoActivity> reference;

		private SportHandler(PlaySportVideoActivity activity) {
			this.reference = new WeakReference<>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			PlaySportVideoActivity activity = this.reference.get();
			if (activity != null) {
                if (!activity.isFinishing()) {
                    switch (msg.what) {
                        case 0:
                            activity.setRestTimeText();
                            break;
                        case 1:
                            activity.showSportView(false);
                            break;
                        case 2:
                            activity.setSportTimeText();
                            break;
                    }
                }
            }
		}
	}
}
