/*
 * Plays a workout as a sequence of local video clips, one per movement, each played as many times
 * as its repeat count, with a per-clip countdown, a rest countdown between movements, voice cues
 * and a strip of progress icons. onCreate reads the workout and folder from the Intent and
 * restores position, repeat, remaining time and video offset after recreation. playVideo then
 * loads the clip and starts the countdown through JiShiQi. The completion listener drives
 * progress: it either bumps currentRepeat and replays, or advances movementPosition and opens the
 * info panel in rest mode, whose RelaxtTime timer closes it and resumes playback through
 * continueVideo. The flags canplay, isRest and isShowInfo coordinate clicks, lifecycle callbacks
 * and timer ticks, all of which run on the UI thread.
 */
package com.calladex.nice.sport.view;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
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
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.sport.model.SportApi;
import com.calladex.nice.sport.model.SportDetailModel;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.dialog.DialogCallBack;
import com.calladex.nice.view.dialog.DialogTwoButton;
import com.calladex.nice.view.dialog.PromptDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放运动视频
 */
public class PlayVideoActivity extends BaseFragmentActivity {


    private LinearLayout yundong_jindu_ll;
    private TextView done_count;
    private TextView un_done_count;
    private TextView tv_title;
    private TextView tv_title_id;
    private VideoView videoView;       //视频控件
    private Timer mTimer1;
    private TimerTask timerTask1;
    private LinearLayout main_page;
    /**
     * Zero-based index into movements for the clip now playing; it equals movements.size() only
     * once the last movement has finished.
     */
    private int movementPosition = 0;   //运动开始的动作
    /**
     * One-based count of the current play of this movement's clip, compared against its repeat
     * value in the completion listener.
     */
    private int currentRepeat = 1;      ////当前动作开始的个数
    /**
     * Full path of the clip that setVideoPath loads; it is set to the next movement's file before
     * each reload.
     */
    private String vedioPath;
    private Animation animationa;
    /**
     * Also read by the completion listener, which ignores a clip's end while this is false.
     */
    private boolean canplay = true;     //判断是不是可以播放，通过pause暂停视频，canplay设置为false，然后continue设置视频可播
    private TextView tv_number;
    /**
     * Remaining time for the current clip, parsed from its length text and lowered by 1000 ms on
     * each countdown tick.
     */
    Date daojishi;
    private TextView tv_time;
    private TextView tv_rest_time;
    private TextView tv_sport_name_title;
    private LinearLayout rl_pause_bg;
    private ImageView iv_info;
    private ImageView iv_pause;
    private ImageView iv_play;
    private ImageView iv_close;
    private ImageView iv_landspace;
    private LinearLayout layout_info;
    private TextView tv_sport_name;
    private TextView tv_sport_type;
    private TextView tv_back_sport;
    private TextView tv_sport_position;
    private RelativeLayout progress_layout;
    private Timer mTimer3;
    private TimerTask timerTask3;
    private SimpleAdapter adapter;
    private List<HashMap<String, Object>> data;
    private ListView listView;

    /**
     * 暂停的那个gifview
     */
    private GifView sport_gif;

    Timer timer = new Timer();

    /**
     * Parses each movement's video_length as minutes and two-digit seconds.
     */
    SimpleDateFormat format = new SimpleDateFormat("m:ss");

    /**
     * 判断是不是需要中保存到activity中了。  有的话为true
     */
    boolean isSaveStatus = false;

    /**
     * 记录当前播放的视频在什么位置。当进入保存状态时，把这个数据记住。
     */
    int viceoCurrentPosition = 0;

    /**
     * True from onCreate until the first onPause, so onResume does not restart playback that
     * onCreate already started.
     */
    private boolean isCreate = false;

    /**
     * Saved across recreation so a finished workout does not start playing again.
     */
    private boolean isFinished = false;

    private SportDetailModel model;
    private List<SportDetailModel.MovementDetailEntity> movements;
    private String folderPath;
    private String intensity;//运动量
    private int videoCount;//动作数量
    private int orientaion;

    private LinearLayout ll_rest_layout;

    private String stage;
    private String grade;
    private MediaPlayer mPlayer;

    private PromptDialog.Builder mCompleteDialog;
    /**
     * Saved in onSaveInstanceState so a recreated activity can reopen the completion dialog.
     */
    private boolean mCompleteDialogShowing;
    private PromptDialog.Builder mNoVideoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAllowFullScreen(true);
        super.onCreate(savedInstanceState);
        AppActivityManager.getScreenManager().setCanLandSpace(true);
        // Requesting a window feature must happen before setContentView, because Android rejects
        // feature requests once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play_video);
        // The whole workout arrives as one serializable extra. When it is missing, the method
        // returns here and none of the later setup, listeners or playback runs.
        model = (SportDetailModel) getIntent().getSerializableExtra("MovementDetailEntity");
        if (model != null) {
            movements = model.getMovement_detail();
        } else {
            return;
        }

        // Set before playback starts, so the onResume that follows onCreate skips its restart
        // branch.
        isCreate = true;
        folderPath = getIntent().getStringExtra("folderPath");
        intensity = getIntent().getStringExtra("intensity");
        stage = getIntent().getStringExtra("stage");
        grade = getIntent().getStringExtra("grade");
        initView();

        // A non-null bundle means the activity is being recreated, for example after
        // changeOrientation switches orientation. The keys match those written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            isSaveStatus = true;
            daojishi = (Date) savedInstanceState.getSerializable("daojishi");
            movementPosition = savedInstanceState.getInt("movementPosition");
            currentRepeat = savedInstanceState.getInt("currentRepeat");
            viceoCurrentPosition = savedInstanceState.getInt("viceoCurrentPosition");
            mCompleteDialogShowing = savedInstanceState.getBoolean("completeDialogShowing");
            isFinished = savedInstanceState.getBoolean("isFinished");

        }
        Log.i("fkajcsdbckvjadskcas", ">>>>>>>>>" + orientaion);
        //横屏时视频铺满整个布局
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The tap listener for the video area is only registered in landscape, so its progress
            // toggle in onClick only ever runs there.
            video_layout = (RelativeLayout) findViewById(R.id.video_layout);
            video_layout.setOnClickListener(this);
            RelativeLayout.LayoutParams videolLayoutp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            videolLayoutp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            videolLayoutp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            videolLayoutp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            videolLayoutp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            videoView.setLayoutParams(videolLayoutp);
        }

        // A recreated activity whose workout is already done plays nothing; it only reopens the
        // completion dialog if that dialog was open when state was saved.
        if (!isFinished) {
            playVideo();
            // A fresh start opens the rest panel for the first movement, with a 12 second
            // countdown set in setInfoData, and plays the stage and grade intro clip. A recreated
            // activity instead resumes playing at the offset that playVideo seeked to.
            if (savedInstanceState == null) {
                isRest = true;
                showSportInfo(true);
                initStageAndGrade();
            } else {
                videoView.start();
            }
            initListener();
        } else {
            if (mCompleteDialogShowing) {
                showCompleteDialog();
            }
        }
    }

    private RelativeLayout video_layout;

    /**
     * Binds every view once and hooks the click handlers. The tips list adapter is bound to the
     * data list, which setInfoData refills in place.
     */
    private void initView() {
        videoView = (VideoView) findViewById(R.id.videoview);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title_id = (TextView) findViewById(R.id.tv_title_id);
        tv_number = (TextView) findViewById(R.id.tv_number);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_rest_time = (TextView) findViewById(R.id.tv_rest_time);
        tv_sport_name_title = (TextView) findViewById(R.id.tv_sport_name_title);
        layout_info = (LinearLayout) findViewById(R.id.layout_info);
        main_page = (LinearLayout) findViewById(R.id.main_page);
        done_count = (TextView) findViewById(R.id.done_count);
        un_done_count = (TextView) findViewById(R.id.un_done_count);
        yundong_jindu_ll = (LinearLayout) findViewById(R.id.yundong_jindu_ll);

        sport_gif = (GifView) findViewById(R.id.sport_gif);
        rl_pause_bg = (LinearLayout) findViewById(R.id.rl_pause_bg);
        progress_layout = (RelativeLayout) findViewById(R.id.progress_layout);

        iv_info = (ImageView) findViewById(R.id.iv_info);
        iv_pause = (ImageView) findViewById(R.id.iv_pause);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        iv_landspace = (ImageView) findViewById(R.id.iv_landspace);
        iv_close = (ImageView) findViewById(R.id.iv_close);


        tv_sport_name = (TextView) findViewById(R.id.tv_sport_name);
        tv_sport_type = (TextView) findViewById(R.id.tv_sport_type);
        tv_sport_position = (TextView) findViewById(R.id.tv_sport_position);
        tv_back_sport = (TextView) findViewById(R.id.tv_back_sport);
        listView = (ListView) findViewById(R.id.list_view);
        ll_rest_layout = (LinearLayout) findViewById(R.id.ll_rest_layout);

        tv_back_sport.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_back_sport.getPaint().setAntiAlias(true);


        iv_info.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        iv_landspace.setOnClickListener(this);
        iv_pause.setOnClickListener(this);
        iv_play.setOnClickListener(this);
        ll_rest_layout.setOnClickListener(onClickListener);
        tv_back_sport.setOnClickListener(onClickListener);
        data = new ArrayList<>();
        // Each row map supplies "text" for the tip and "number" for its label, matched to the two
        // row views in that order.
        adapter = new SimpleAdapter(this, data, R.layout.layout_movement_text_item2, new String[]{"text", "number"}, new int[]{R.id.tv_contont, R.id.tv_number});
        listView.setAdapter(adapter);

    }

    private void playVideo() {
        // The restored branch resumes the exact clip at its saved offset and keeps the restored
        // remaining time, so the clip length is not parsed again.
        if (isSaveStatus && (movementPosition < movements.size())) {        //先判断是不是保存好状态了，和动作索引不大于运动集合，（引用前）
            File file = new File(folderPath + movements.get(movementPosition).getVideo_name());//判断视频文件本地是否存在
            if (!file.exists()) {
                showNoVideoDialog();
                return;
            }
            vedioPath = folderPath + movements.get(movementPosition).getVideo_name();
            videoView.setVideoPath(vedioPath);
            // A recreated VideoView starts at 0, so the offset captured in onSaveInstanceState is
            // applied here.
            videoView.seekTo(viceoCurrentPosition);  //设置视频播放位置
        } else {
            // A fresh start always loads the first clip, because movementPosition is still 0 here.
            File file = new File(folderPath + movements.get(0).getVideo_name());//判断视频文件本地是否存在
            if (file.exists()) {
                vedioPath = folderPath + movements.get(0).getVideo_name();
                videoView.setVideoPath(vedioPath);
                try {
                    // A length that fails to parse leaves the remaining time unchanged and only
                    // logs the error.
                    daojishi = format.parse(movements.get(movementPosition).getVideo_length());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                showNoVideoDialog();
                return;
            }

        }

        // Reached only when the file exists. initJinduView also sets the videoCount field that
        // GoToNetx and the completion listener rely on later.
        initJinduView();
        changeMovement();
        JiShiQi(videoView);

    }

    private void videoCompletion() {
        // This local count shadows the field, so the labels always read all sets done and none
        // remaining.
        int videoCount = movements.size();
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            done_count.setText(videoCount + getString(R.string.sets));
            un_done_count.setText(R.string.zero_sets);
        } else {
            done_count.setText(String.format(getString(R.string.sport_complete_d_sets), videoCount));
            un_done_count.setText(String.format(getString(R.string.sport_remain_d_sets), 0));
        }
        // Set before the dialog opens so that a save during the dialog records the workout as
        // finished.
        isFinished = true;
        showCompleteDialog();
    }

    private void showCompleteDialog() {
        // The builder is created once and reused. The isShowing check keeps a second call from
        // stacking another dialog on top.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCompleteDialog == null) {
                    mCompleteDialog = new PromptDialog.Builder(PlayVideoActivity.this);
                    // Not cancelable, so the only way out is the positive button, which sends the
                    // record.
                    mCompleteDialog.setMessage(getString(R.string.complete_an) + model.getTitle())
                            .setPositiveButton(getString(R.string.binding_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    addSportRecord();
                                    dialog.dismiss();
                                }
                            }).setCancelable(false).create();
                    // Clears the saved flag on any dismissal, so a recreation afterwards does not
                    // reopen the dialog.
                    mCompleteDialog.getPromptDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mCompleteDialogShowing = false;
                        }
                    });
                }
                if (!mCompleteDialog.getPromptDialog().isShowing()) {
                    mCompleteDialog.getPromptDialog().show();
                    mCompleteDialogShowing = true;
                }
            }
        });
    }

    /**
     * Sends the stage and grade passed in the Intent as the workout record, showing the loading
     * dialog until the request answers.
     */
    private void addSportRecord() {
        loadingDialog.setMessage(getString(R.string.loading));
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("stage_flag", stage);
        map.put("grade", grade);
        SportApi.getInstance().addSportRecord(map, new NetRequestUtil.ResultListener() {
            @Override
            public void onSuccess(String s) {
                Log.i("addSportRecord", s);
                JSONObject object = null;
                try {
                    // A reply that is not JSON or has no "msg" only logs the error; the dialog is
                    // still dismissed and the activity still finishes.
                    object = new JSONObject(s);
                    ToastUtil.show(PlayVideoActivity.this, object.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                finish();
            }

            @Override
            public void onFail(String s) {
                // On failure the error text is shown and the activity stays open, with the
                // completion dialog already dismissed by its button.
                ToastUtil.show(PlayVideoActivity.this, s);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * One-shot guard for the info button: cleared on the first tap, and set again when
     * showSportInfo(false) hides the panel.
     */
    private boolean iv_info_clickable = true;
    /**
     * One-shot guard for closing the panel: set when showSportInfo(true) opens it, so a second tap
     * before it reopens does nothing.
     */
    private boolean iv_info_clickable2 = true;

    /**
     * Shared by the rest layout and the back link, so both end a rest early or close the info
     * panel. Either way playback resumes and the rest timer is stopped and rearmed at 30 seconds.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (iv_info_clickable2) {
                showSportInfo(false);
                isRest = false;
                restTime = 30;
                if (mTimer3 != null) {
                    mTimer3.cancel();
                }
            }
            iv_info_clickable2 = false;

        }
    };


    /**
     * Built lazily and reused. Its only button closes the activity, since a missing clip leaves
     * nothing to play.
     */
    private void showNoVideoDialog() {
        if (mNoVideoDialog == null) {
            mNoVideoDialog = new PromptDialog.Builder(this);
            mNoVideoDialog.setMessage(getString(R.string.sport_miss_video))
                    .setPositiveButton(getString(R.string.i_know), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }).create();
        }
        if (!mNoVideoDialog.getPromptDialog().isShowing()) {
            mNoVideoDialog.getPromptDialog().show();
        }

    }

    // 改变运动的状态以及第几个动作

    private void changeMovement() {
        // For example, with movementPosition 2, a repeat of "10" and currentRepeat 3, the labels
        // read the third set and "3/10".
        tv_title_id.setText(String.format(getString(R.string.sport_the_d_sets), movementPosition + 1));
        tv_title.setText(":  " + movements.get(movementPosition).getTitle());
        tv_number.setText(currentRepeat + "/" + movements.get(movementPosition).getRepeat());
    }

    // 动作倒计时，每秒刷新一次
    public void JiShiQi(final View v) {
        // Cancelling the old timer first keeps a single countdown running, because continueVideo,
        // onResume and playVideo all call this.
        if (mTimer1 != null) {
            mTimer1.cancel();
            mTimer1 = null;
        }
        // A daemon timer, so its thread does not keep the process alive.
        mTimer1 = new Timer(true);
        mTimer1.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer ticks run on a background thread, so the work is posted to the view's UI
                // thread before touching any views.
                v.post(new Runnable() {
                    @Override
                    public void run() {

                        // Skipping ticks while the video is not playing freezes the remaining
                        // time. When the close dialog pauses the view without cancelling this
                        // timer, the countdown simply idles until playback resumes.
                        if (videoView.isPlaying() && canplay) {
                            String time = TimeHelper.getStandardTimeWithSen(daojishi.getTime() / 1000);
                            if (time.equals("59:59")) {
                                // Runnable has no cancel method, so this cancels the enclosing
                                // TimerTask, and ticks stop until JiShiQi schedules a new one.
                                cancel();
                                return;
                            }
                            tv_time.setText(time);
                            Log.i("fjhakdsfkclasdcas", daojishi.getTime() + "");
                            if (time.equals("00:00")) {
                                tv_time.setText("00:00");
                                cancel();
                            }
                            // The decrement comes after the display, so the first tick shows the
                            // clip's full length.
                            daojishi.setTime(daojishi.getTime() - 1000);
                        }
                    }
                });
            }
        }, 0, 1000);


    }

    /**
     * Seconds left in the current rest. setInfoData sets 12 for the first movement and 30
     * otherwise, and it is reset to 30 whenever a rest ends.
     */
    private int restTime = 30;
    private boolean stopRestTime = false; //是否在休息计时器在倒计时时用来停止的。

    /**
     * Counts down the rest once per second and then closes the panel, which resumes playback. The
     * view is only used to post onto the UI thread.
     */
    public void RelaxtTime(final View v) {
        if (mTimer3 != null) {
            mTimer3.cancel();
            mTimer3 = null;
        }
        mTimer3 = new Timer(true);
        mTimer3.schedule(new TimerTask() {
            @Override
            public void run() {
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("fadjsnfkcjadskjncas", "runnnnnnnn");
                        // The decrement comes first, so from 30 the first tick at 0 s shows 29.
                        // The start cue plays when 6 remain, at about 23 s, and the rest ends at
                        // 0, at about 29 s. From 12, the cue comes at about 5 s and the end at
                        // about 11 s.
                        restTime--;
                        if (restTime > 0 && !stopRestTime) {
                            tv_rest_time.setText(TimeHelper.getStandardTimeWithSen(restTime));
                        } else {
                            isRest = false;
                            showSportInfo(false);
                            restTime = 30;
                            // This is TimerTask.cancel on the enclosing task. restTime was just
                            // reset to 30, so the cue check below cannot fire on this tick.
                            cancel();
                        }

                        if (restTime == 6) {
                            // The previous clip is released before a new one is created, so only
                            // one voice clip plays at a time.
                            releasePlayer();
                            mPlayer = MediaPlayer.create(PlayVideoActivity.this, R.raw.zb321start);//启动音乐
                            mPlayer.start();
                        }

                    }
                });
            }
        }, 0, 1000);


    }


    // 保存运动状态以及第几个动作  并且记录当前视频播放到了那一秒
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores exactly the values onCreate reads back when the bundle is non-null.
        super.onSaveInstanceState(outState);
        outState.putInt("movementPosition", movementPosition);
        outState.putInt("currentRepeat", currentRepeat);
        outState.putSerializable("daojishi", daojishi);
        // The playback offset in milliseconds is read now, while the old VideoView still holds it.
        viceoCurrentPosition = videoView.getCurrentPosition();
        Log.i("fnkldnkjcnakdjs", ">>>>>>" + viceoCurrentPosition);
        outState.putInt("viceoCurrentPosition", viceoCurrentPosition);
        outState.putBoolean("completeDialogShowing", mCompleteDialogShowing);
        outState.putBoolean("isFinished", isFinished);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing isCreate lets the next onResume know it is returning from the background and
        // must restart playback.
        videoView.pause();
        isCreate = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Keeps the screen awake for the whole workout.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A finished workout, or an open info or rest panel, stays paused. For the panel, playback
        // only resumes through showSportInfo(false).
        if (isFinished || isShowInfo) {
            return;
        }

        // Only on a return from the background; after onCreate, playback is already running.
        if (!isCreate) {
            rl_pause_bg.setVisibility(View.GONE);
            videoView.start();
            JiShiQi(videoView);
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_info:
                if (iv_info_clickable) {
                    showSportInfo(true);
                }
                iv_info_clickable = false;
                break;
            case R.id.iv_pause:
                // Pausing also plays the voice clip for this state; pressing play stops it again.
                pauseVedio();
                YDKeepVoice();
                break;
            case R.id.iv_play:
                continueVideo();
                if (mPlayer != null) {
                    // stop is used rather than release; the player is released later by
                    // releasePlayer or onDestroy.
                    mPlayer.stop();//停止音乐
                }
                break;
            case R.id.iv_close:
                DialogTwoButton mDialogTwoButton = new DialogTwoButton(this, R.style.dialog2, new DialogCallBack() {
                    @Override
                    public void OkDown() {
                        finish();
                    }

                    @Override
                    public void CancelDown() {
                        super.CancelDown();
                        videoView.start();
                    }
                });
                // The view is paused without cancelling the countdown timer. Its ticks skip while
                // nothing plays, so Cancel only needs to restart the video.
                videoView.pause();
                mDialogTwoButton.show();
                mDialogTwoButton.setTitle(getString(R.string.finish_training));
                mDialogTwoButton.setContent("", false);
                mDialogTwoButton.setButtonText(getString(R.string.finish), getString(R.string.cancel));
                break;
            case R.id.iv_landspace:
                changeOrientation();
                break;
            case R.id.video_layout:
                // Shows or hides the progress strip on a tap, but only in landscape, where the
                // video fills the screen.
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (progress_layout.getVisibility() == View.GONE) {
                        progress_layout.setVisibility(View.VISIBLE);
                    } else {
                        progress_layout.setVisibility(View.GONE);
                    }
                }
        }
    }

    private boolean isRest = false; //判断是不是休息时间下
    /**
     * True while the info or rest panel is visible; onResume checks it so that it does not start
     * the video underneath.
     */
    private boolean isShowInfo = false;

    /**
     * true opens the panel for the current movement and pauses playback. false hides it, stops any
     * voice clip and resumes playback, which also restarts the countdown.
     */
    private void showSportInfo(boolean isShow) {
        if (isShow) {
            isShowInfo = true;
            pauseVedio();

            layout_info.setVisibility(View.VISIBLE);
            iv_info_clickable2 = true;

            Log.i("djksnckjadsnkcjasdkn", ">>>>>>>>");
            // Loads the animated image for the current movement from the same folder as the
            // videos.
            sport_gif.setMoviePath(folderPath, movements.get(movementPosition).getVideo_gif());//tupian
            if (videoView != null)
                videoView.destroyDrawingCache();
            setInfoData();
        } else {
            isShowInfo = false;
            if (mPlayer != null) {
                mPlayer.stop();//停止音乐
            }
            continueVideo();
            layout_info.setVisibility(View.GONE);
            iv_info_clickable = true;
            if (sport_gif != null)
                sport_gif.destroyDrawingCache();
        }

    }

    /**
     * Fills the panel from movements.get(movementPosition), so the caller must have advanced
     * movementPosition first. In rest mode it also starts the rest countdown.
     */
    private void setInfoData() {
        tv_sport_name.setText(movements.get(movementPosition).getTitle());
        tv_sport_type.setText(movements.get(movementPosition).getType());
        ll_rest_layout.setVisibility(View.GONE);
        tv_sport_position.setText((movements.get(movementPosition).getPosition()));
        if (data != null) {
            if (data.size() > 0) {
                // The list is cleared in place because the adapter keeps a reference to this same
                // list.
                data.clear();
            }
        }
        for (int i = 0; i < movements.get(movementPosition).getTips().size(); i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("text", movements.get(movementPosition).getTips().get(i));
            // Tips are numbered from 1, so the third tip is labelled "3.".
            map.put("number", String.valueOf(i + 1) + ".");
            data.add(map);
        }
        adapter.notifyDataSetChanged();
        if (isRest) {
            tv_back_sport.setVisibility(View.GONE);
            ll_rest_layout.setVisibility(View.VISIBLE);
            // The first movement gets a shorter 12 second lead-in and no relax clip; later ones
            // get 30 seconds with the relax clip.
            if (movementPosition == 0) {
                tv_sport_name_title.setText(R.string.first_sets);
                restTime = 12;
            } else {
                tv_sport_name_title.setText(R.string.next_set);
                restTime = 30;
                releasePlayer();
                mPlayer = MediaPlayer.create(this, R.raw.sport_relax);//启动音乐
                mPlayer.start();
            }
            // tv_sport_name_title serves only as the view whose UI thread receives the ticks.
            RelaxtTime(tv_sport_name_title);
        } else {
            tv_back_sport.setVisibility(View.VISIBLE);
            tv_sport_name_title.setText(R.string.current_set);
        }

    }


    /**
     * @Description: 屏幕横竖屏切换
     */
    private void changeOrientation() {
        // Requests the opposite orientation. The activity is then recreated through
        // onSaveInstanceState and onCreate, unless it handles configuration changes itself.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }


    //  设置视频播放
    private void continueVideo() {
        // Setting canplay back to true is what lets the completion listener act again.
        rl_pause_bg.setVisibility(View.GONE);
        main_page.setVisibility(View.VISIBLE);
        canplay = true;
        videoView.start();
        JiShiQi(videoView);
    }

    //  设置视频不播放
    private void pauseVedio() {
        rl_pause_bg.setVisibility(View.VISIBLE);
        if (mTimer1 != null)
            mTimer1.cancel();
        if (videoView.isPlaying() && videoView.canPause()) {
            videoView.pause();
        } else {
            canplay = false;
        }
    }


    // 初始化运动进度条
    private void initJinduView() {

        //初始化控件
        videoCount = movements.size();
        // Landscape shows bare counts with a suffix, portrait uses full sentences. Both show
        // movementPosition done and the rest remaining.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            done_count.setText(movementPosition + getString(R.string.sets));
            un_done_count.setText(videoCount - movementPosition + getString(R.string.sets));
        } else {
            done_count.setText(String.format(getString(R.string.sport_complete_d_sets), movementPosition));
            un_done_count.setText(String.format(getString(R.string.sport_remain_d_sets), videoCount - movementPosition));
        }

        ImageView imageview;
        // One icon per movement. For example, with five movements and movementPosition 2: icon 0
        // is the first-set image, icons 1 and 2 are finished middles, icon 3 is an unfinished
        // middle and icon 4 is the unfinished last one.
        for (int x = 0; x < videoCount; x++) {
            imageview = new ImageView(this);
            if (x == 0) {   //这里是为了第一个和最后一个 有更改后的图案
                imageview.setImageResource(R.drawable.finished_first);

            } else if (x == (videoCount - 1)) {

                if (x == movementPosition)  //如果当前正在的播放的 是最后一个，就换
                { //最后一个被选中
                    imageview.setImageResource(R.drawable.finished_lastone);
                } else {
                    imageview.setImageResource(R.drawable.unfinished_lastone);
                }
            } else {
                //中间的按钮
                if (x <= movementPosition) {
                    imageview.setImageResource(R.drawable.finished_second);
                } else {
                    imageview.setImageResource(R.drawable.unfinished_second);
                }
            }
            yundong_jindu_ll.addView(imageview);
        }

        yundong_jindu_ll.setBackgroundColor(Color.TRANSPARENT);
        animationa = AnimationUtils.loadAnimation(this, R.anim.device_measure_alpha);
        LinearInterpolator lin = new LinearInterpolator();
        animationa.setInterpolator(lin);
        // The icon of the current movement blinks using the loaded alpha animation with a linear
        // interpolator. This needs movementPosition below the icon count.
        yundong_jindu_ll.getChildAt(movementPosition).startAnimation(animationa);
    }

    //判断下一个状态
    private void GoToNetx() {
        if (movementPosition < videoCount) {
            yundong_jindu_ll.getChildAt(movementPosition - 1).clearAnimation();
            ImageView image = (ImageView) yundong_jindu_ll.getChildAt(movementPosition);
            if (movementPosition == videoCount - 1) {          //最后一个
                image.setImageResource(R.drawable.finished_lastone);
            } else {
                image.setImageResource(R.drawable.finished_second);
            }
            yundong_jindu_ll.getChildAt(movementPosition).startAnimation(animationa);

        }
    }


    /**
     * 语言提示
     */

    public void YDKeepVoice() {
        // Replaces any clip that is playing with the pause voice clip.
        releasePlayer();
        mPlayer = MediaPlayer.create(this, R.raw.yundong_keep);//启动音乐
        mPlayer.start();
    }

    /**
     * Release frees the native player, and nulling it makes the later null checks skip it.
     */
    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }


    public void initStageAndGrade() {
        // Only stage "0", "2" or "3" combined with grade "1" to "3" assigns mPlayer. For any other
        // pair, no voice clip is started.
        // A null stage or grade throws in the switch.
        switch (stage) {
            case "0":
                switch (grade) {
                    case "1":
                        mPlayer = MediaPlayer.create(this, R.raw.beiyun_chuji);
                        break;
                    case "2":
                        mPlayer = MediaPlayer.create(this, R.raw.beiyun_zhongji);
                        break;
                    case "3":
                        mPlayer = MediaPlayer.create(this, R.raw.beiyun_gaoji);
                        break;
                }
                break;
            case "2":
                switch (grade) {
                    case "1":
                        mPlayer = MediaPlayer.create(this, R.raw.yunqi_chuji);
                        break;
                    case "2":
                        mPlayer = MediaPlayer.create(this, R.raw.yunqi_zhongji);
                        break;
                    case "3":
                        mPlayer = MediaPlayer.create(this, R.raw.yunqi_gaoji);
                        break;
                }
                break;
            case "3":
                switch (grade) {
                    case "1":
                        mPlayer = MediaPlayer.create(this, R.raw.chanhou_chuji);
                        break;
                    case "2":
                        mPlayer = MediaPlayer.create(this, R.raw.chanhou_gaoji);
                        break;
                    case "3":
                        mPlayer = MediaPlayer.create(this, R.raw.chanhou_gaoji);
                        break;
                    default:
                        break;
                }
                break;
        }
        // Starts the clip only if one was chosen; MediaPlayer.create also returns null when it
        // cannot create the player.
        if (mPlayer != null) {
            mPlayer.start();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mPlayer != null) {
            // Voice clips go quiet when the activity leaves the screen; the player itself is
            // released later.
            mPlayer.stop();//停止音乐
        }
    }

    /**
     * Registers the completion and error handlers that advance the workout. It runs once per
     * onCreate, and only when the workout is not finished.
     */
    public void initListener() {
        // 视频结束监听
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {//视频完成事件
                Log.i("fjdaskcjadskca", "进来了");
                // canplay is false when a pause or the rest panel arrived while the video was not
                // playing, so this completion is ignored.
                if (!canplay) {
                    Log.i("fjdaskcjadskca", "canplay=false");
                    return;
                }

                Log.i("fjdaskcjadskca", movementPosition + ">>>>>" + currentRepeat);
                if (movementPosition < movements.size()) {
                    // repeat is text, and a value that is not a number throws here. For example,
                    // with repeat "3", completions at counts 1 and 2 replay the clip, and the
                    // third completion moves on.
                    if (currentRepeat >= (Integer.parseInt((movements.get(movementPosition).getRepeat())))) {

                        Log.i("PlayVideo1111", movementPosition + "-------------" + currentRepeat);
                        currentRepeat = 1;
                        ++movementPosition;
                        // After the last movement the position equals the size. The method returns
                        // before setVideoPath and changeMovement, which would index past the end.
                        if (movementPosition == movements.size()) {
                            releasePlayer();
                            mPlayer = MediaPlayer.create(PlayVideoActivity.this, R.raw.finish);
                            mPlayer.start();
                            videoCompletion();
                            return;
                        } else {
                            // Between movements the rest panel opens. Its pause finds the video
                            // already stopped and so clears canplay until the rest ends.
                            isRest = true;
                            showSportInfo(true);

                            if (PlayVideoActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                done_count.setText(movementPosition + getString(R.string.sets));
                                un_done_count.setText((videoCount - movementPosition) + getString(R.string.sets));
                            } else {
                                done_count.setText(String.format(getString(R.string.sport_complete_d_sets), movementPosition));
                                un_done_count.setText(String.format(getString(R.string.sport_remain_d_sets), videoCount - movementPosition));
                            }

                            GoToNetx();
                            try {
                                // The next clip's length is loaded now so the countdown shows it
                                // once playback resumes.
                                daojishi = format.parse(movements.get(movementPosition).getVideo_length());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            vedioPath = folderPath + movements.get(movementPosition).getVideo_name();
                        }
                    } else {
                        currentRepeat++;
                        Log.i("fjdaskcjadskca", "else>>>>>" + currentRepeat);
                        // During a rest the replay is left to continueVideo, when the panel
                        // closes.
                        if (!isRest) {  //如果不是休息，继续播视频。否则就不播了。
                            videoView.start();
                        }
                    }
                    // Reloading the path makes the next play start at the beginning of the clip:
                    // the same clip for a repeat, the next one after advancing.
                    videoView.setVideoPath(vedioPath);
                } else {
                    // Reached only if a completion arrives after the last movement was passed.
                    ToastUtil.show(PlayVideoActivity.this, R.string.sport_video_complete);
                }

                // Refreshes the set title and the repeat counter, such as "2/3", for the new
                // state.
                changeMovement();

            }
        });


        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.i("fhdjsankcfnadskcknasd", "" + mp);
                // Returning true tells the media player the error is handled. The completion
                // listener is then not called for the error, so a failed clip does not advance the
                // repeat count, and VideoView shows no error dialog of its own. The missing video
                // dialog is shown instead.
                showNoVideoDialog();
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every timer and task so no tick posts to the views of a destroyed activity.
        if (timerTask1 != null) {
            timerTask1.cancel();
            timerTask1 = null;
        }
        if (mTimer1 != null) {
            mTimer1.cancel();
            mTimer1 = null;
        }
        if (timerTask3 != null) {
            timerTask3.cancel();
            timerTask3 = null;
        }
        if (mTimer3 != null) {
            mTimer3.cancel();
            mTimer3 = null;
        }
        // The player is stopped and released, and the field cleared, so nothing holds the native
        // player after destruction.
        if (mPlayer != null) {
            mPlayer.stop();//停止音乐
            mPlayer.release();
            mPlayer = null;
        }

        // Open dialogs are dismissed so that no dialog window outlives the destroyed activity.
        if (mCompleteDialog != null) {
            mCompleteDialog.getPromptDialog().dismiss();
            mCompleteDialog = null;
        }

        if (mNoVideoDialog != null) {
            mNoVideoDialog.getPromptDialog().dismiss();
            mNoVideoDialog = null;
        }
    }

}
