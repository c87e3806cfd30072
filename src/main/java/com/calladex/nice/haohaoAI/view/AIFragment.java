/*
 * Runs a voice assistant screen. Holding the microphone button starts speech recognition. The
 * final recognized text is shown as a user bubble and sent to a server, and the server's action
 * reply either opens a matching screen or adds a reply bubble. On creation it loads a home page
 * title and tip list, which stays on screen until the first recognition result swaps in the
 * conversation adapter backed by mAIList. Two timers drive animations: one cycles the footer radio
 * buttons every 500 ms, and the other adds pulsing circles while the button is held and also
 * carries a 40 second stop. Measurement requests first fetch bound-device info, then open a
 * measuring screen for a bound device or a binding screen otherwise.
 */
package com.calladex.nice.haohaoAI.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequestArray;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragment;
import com.calladex.nice.device.data.DeviceData;
import com.calladex.nice.device.data.DeviceDetailInfoItemBean;
import com.calladex.nice.device.model.DeviceInfoDatesBean;
import com.calladex.nice.device.view.BindAndInputActivity;
import com.calladex.nice.device.view.DeviceListActivity;
import com.calladex.nice.device.view.MeasureByDeviceTxy;
import com.calladex.nice.device.view.MeasureByDeviceTzc;
import com.calladex.nice.device.view.MeasureByDeviceZyy;
import com.calladex.nice.haohaoAI.adapter.AIHomeListAdapter;
import com.calladex.nice.haohaoAI.adapter.AIVoiceListAdapter;
import com.calladex.nice.haohaoAI.model.AIApi;
import com.calladex.nice.haohaoAI.model.AIListBean;
import com.calladex.nice.haohaoAI.model.DictationResult;
import com.calladex.nice.haohaoYingyang.view.NutritionRecordResultActivity;
import com.calladex.nice.healthData.nice.NiceFetalActivity;
import com.calladex.nice.healthData.nice.NiceTemperatureActivity;
import com.calladex.nice.healthData.nice.NiceWeightActivity;
import com.calladex.nice.sport.view.SportMainActivity;
import com.calladex.nice.utils.DensityUtil;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.dialog.DialogCallBack;
import com.calladex.nice.view.dialog.DialogTwoButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AIFragment extends BaseFragment {

    private View mDivider;
    private View mSearchMask;
    private TextView mResultTv;
    private TextView mTipsTv;
    private ListView mListView;
    private ImageView mIdentifyIv;
    private ImageView mVoiceIv;
    private RelativeLayout mVoiceFooterRl;
    private RadioGroup mFooterRg;
    private RadioButton mRadioButton;

    /**
     * Index of the next footer radio button to check; it counts up to 3 and is then reset to 0 by
     * the footer task.
     */
    private int mRadioGroupId = 0;
    /**
     * Capped at 4: the pulse task cancels itself on reaching it, and each long press resets it.
     */
    private int mRotateCount = 0; //语音动画次数
    private RequestQueue requestQueue;


    //语音识别的接口：
    private SpeechRecognizer mRecognizer;

    /**
     * Set by the long press and cleared by the following finger release, so a release without a
     * preceding long press does nothing.
     */
    private boolean mLongClick;
    /**
     * Set by onError so that an onEndOfSpeech coming after it does not swap the buttons back to
     * the identifying state; cleared at each long press or once onEndOfSpeech consumes it.
     */
    private boolean mUnderstanding;

    /**
     * Text of the latest final result; onError adds its no-sound bubble only while this is still
     * empty, and nothing here clears it again.
     */
    private String mRecognized;
    /**
     * Conversation shared by the voice adapter, the recognition callbacks and the server replies;
     * each entry is a bubble whose isMe flag marks the user side.
     */
    private List<AIListBean> mAIList = new ArrayList<>();
    private AIVoiceListAdapter mAdapter;
    /**
     * Drives the footer radio animation; created in initFooterView and cancelled only in
     * onDestroy.
     */
    private Timer mExpandTimer;
    /**
     * Drives the pulse circles and the 40 second stop for one long press; it is nulled on release
     * so the next press builds a new one.
     */
    private Timer mRotateTimer;

    /**
     * Device addresses for tags 1, 2 and 3, filled by setDate from the stored bind info; they are
     * never reset, so an address found once stays for the life of the fragment.
     */
    private String mMacZyy;
    private String mMacTXY;
    private String mMacTzc;

    private List<DeviceDetailInfoItemBean> mDeviceDetailBeans;
    private ProgressDialog dialog;
    private DeviceData mDeviceData;

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_ai, null);
        // Order matters: the views must be bound before initListener attaches listeners to them
        // and before requestData's callback writes into mResultTv and mListView.
        initView(view);
        initListener();
        //请求数据
        requestData();
        return view;
    }


    /**
     * 初始化
     *
     * @param view
     */
    private void initView(View view) {

        mDivider = view.findViewById(R.id.divider);
        mSearchMask = view.findViewById(R.id.search_mask);
        mResultTv = (TextView) view.findViewById(R.id.tv_result);
        mTipsTv = (TextView) view.findViewById(R.id.tv_tips);
        mListView = (ListView) view.findViewById(R.id.list_view);
        mIdentifyIv = (ImageView) view.findViewById(R.id.iv_identify);
        mVoiceIv = (ImageView) view.findViewById(R.id.iv_voice);
        mVoiceFooterRl = (RelativeLayout) view.findViewById(R.id.rl_voice_footer);
        // The footer holds the radio group used as a waiting indicator; it is added before any
        // adapter is set on the list, which older platform versions require.
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.ai_footview, null);
        mFooterRg = (RadioGroup) footView.findViewById(R.id.ai_footerview_rg);
        mListView.addFooterView(footView);

        // Starts the footer timer at once, so the buttons cycle even when no reply is pending; the
        // group's visibility decides whether that is seen.
        initFooterView();

        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.search_voice_shibie_anim);
        LinearInterpolator lir = new LinearInterpolator();
        animation.setInterpolator(lir);
        // The spinning animation belongs to the identifying icon, which is visible only between
        // the end of speech and the result.
        mIdentifyIv.setAnimation(animation);
        initData();

    }

    private void initData() {
        // Creates the recognizer without an init listener; the parameters below select dictation
        // and pick the language from the current locale.
        mRecognizer = SpeechRecognizer.createRecognizer(getActivity(), null);

        mRecognizer.setParameter("domain", "iat");
        mRecognizer.setParameter("language", LanguageUtil.isChinese() ? "zh_cn" : "en_us");
        mRecognizer.setParameter("accent", "mandarin ");
        mRecognizer.setParameter("category", "read_sentence ");
    }


    /**
     * 初始化voiceadapter
     */
    public void initVoiceAdapter() {

        // The first call creates the voice adapter and replaces whatever adapter the list had,
        // including the home tips adapter; later calls only refresh it after mAIList changes.
        if (mAdapter == null) {
            mAdapter = new AIVoiceListAdapter(getActivity(), mAIList);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

    }


    /**
     * 列表底部动画效果
     */
    public void initFooterView() {

        // Reuses one timer; each call schedules another repeating task on it, so a second call
        // would make the buttons advance twice per period.
        if (mExpandTimer == null) {
            mExpandTimer = new Timer();
        }

        mExpandTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                // The timer thread may not touch views, so each tick posts the change to the UI
                // thread.
                mFooterRg.post(new Runnable() {

                    @Override
                    public void run() {
                        // Trace from 0: the ticks check children 0, 1 and 2, and the index reaches
                        // 3; the next tick resets it and checks child 0 without advancing, so
                        // child 0 is checked on two ticks in a row. The group needs at least three
                        // radio buttons.
                        if (mRadioGroupId > 2) {
                            mRadioGroupId = 0;
                            mRadioButton = (RadioButton) mFooterRg.getChildAt(mRadioGroupId);
                            mRadioButton.setChecked(true);
                        } else {
                            mRadioButton = (RadioButton) mFooterRg.getChildAt(mRadioGroupId);
                            mRadioButton.setChecked(true);
                            mRadioGroupId++;
                        }


                    }
                });

            }
        }, 0, 500);
    }


    /**
     * 关闭语音识别器
     */
    private void stopRecognizer() {
        // Restores the long-press hint and hides the listening mask before listening stops.
        mTipsTv.setText(R.string.sound_long_press);
        mSearchMask.setVisibility(View.GONE);
        mRecognizer.stopListening();
    }


    /**
     * 开始语音识别器
     */
    private void startRecognizer() {
        // Shows the listening hint and mask; recognition callbacks arrive through mListener.
        mTipsTv.setText(R.string.sound_search);
        mSearchMask.setVisibility(View.VISIBLE);
        mRecognizer.startListening(mListener);
    }

    /**
     * 监听器
     */


    private void initListener() {

        mVoiceIv.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(final View v) {

                // Clears a leftover error flag so that this session's end of speech shows the
                // identifying icon.
                mUnderstanding = false;
                mLongClick = true;
                // The circle size is 60 dp converted to pixels; the initial 100 by 100 values are
                // overwritten.
                final ViewGroup.LayoutParams linearParams = new ViewGroup.LayoutParams(100, 100);
                linearParams.height = DensityUtil.dip2px(getActivity(), 60);
                linearParams.width = DensityUtil.dip2px(getActivity(), 60);

                mRotateCount = 0;

                // The timer is null after a release or after onDestroy, so each press that follows
                // a release gets a new timer.
                if (mRotateTimer == null) {
                    mRotateTimer = new Timer();
                }

                mRotateTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        v.post(new Runnable() {

                            @Override
                            public void run() {

                                // This cancel belongs to the enclosing TimerTask, so the repeating
                                // task stops after the fourth circle, while the timer itself stays
                                // alive for the 40 second stop.
                                if (mRotateCount == 4) {
                                    cancel();
                                    return;
                                }

                                // Each tick adds one more circle to the footer layout with its own
                                // scale animation; at one second apart this gives up to four
                                // staggered pulses, which stay in the layout until the release
                                // handler removes them.
                                View CircleView = new View(getActivity());
                                CircleView.setLayoutParams(linearParams);
                                CircleView.setBackgroundResource(R.drawable.voice_circle);
                                Animation myTranslateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.voice_scale);
                                LinearInterpolator lir1 = new LinearInterpolator();
                                myTranslateAnimation.setInterpolator(lir1);
                                mVoiceFooterRl.addView(CircleView);
                                CircleView.setAnimation(myTranslateAnimation);

                                mRotateCount++;

                            }
                        });

                    }
                }, 0, 1000);

                // Listening starts right after the pulses are scheduled; the first pulse has no
                // delay.
                startRecognizer();

                // Safety stop: if the button is never released, listening ends after 40 seconds. It
                // runs on mRotateTimer, which the release handler and onDestroy cancel.
                mRotateTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {

                        v.post(new Runnable() {

                            @Override
                            public void run() {

                                stopRecognizer();
                            }
                        });
                    }
                }, 40000);

                // Returning false leaves the long click unconsumed.
                return false;
            }
        });

        mVoiceIv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View v, MotionEvent event) {

                // Only a finger release matters here; all other touch actions fall through.
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    // A short tap never set mLongClick, so nothing was started and nothing needs
                    // stopping.
                    if (!mLongClick) {
                        return false;
                    }
                    mLongClick = false;

                    // A background thread waits half a second, so listening continues briefly
                    // after the finger lifts; the stopping work is then posted back to the UI
                    // thread.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {

                            try {
                                Thread.sleep(500);
                                v.post(new Runnable() {

                                    @Override
                                    public void run() {

                                        stopRecognizer();

                                        // Cancelling the timer also drops the pending 40 second
                                        // stop and any remaining pulse task; nulling it lets the
                                        // next long press build a new one.
                                        if (mRotateTimer != null) {
                                            mRotateTimer.cancel();
                                            mRotateTimer.purge();
                                            mRotateTimer = null;
                                        }

                                        if (mVoiceFooterRl != null) {
                                            // Each circle's animation is cleared, then every
                                            // circle is removed from the footer layout.
                                            int count = mVoiceFooterRl.getChildCount();
                                            for (int i = 0; i < count; i++) {
                                                View view = mVoiceFooterRl.getChildAt(i);
                                                view.clearAnimation();
                                            }
                                            mVoiceFooterRl.removeAllViews();
                                        }

                                    }
                                });

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    }).start();

                }
                // Returning false lets the view's own touch handling run, which is what detects
                // the long press in the first place.
                return false;
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The divider shows only once the list is scrolled past its first row; at the top
                // it is hidden.
                if (firstVisibleItem == 0) {
                    mDivider.setVisibility(View.GONE);
                } else {
                    mDivider.setVisibility(View.VISIBLE);
                }
            }
        });

    }


    /**
     * 在线请求数据
     */
    private void requestData() {

        // Sent with no parameters; the reply is read as a JSON object with a title string and a
        // tips array.
        AIApi.getInstance().requestHomePage(new HashMap<String, String>(), new NetRequestUtil.ResultListener() {

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    String resultTitle = (String) jsonObject.get("title");
                    mResultTv.setText(resultTitle);

                    JSONArray tipsJsonArray = jsonObject.getJSONArray("tips");
                    AIHomeListAdapter adapter = new AIHomeListAdapter(getActivity(), tipsJsonArray);
                    // Skipped once the voice adapter exists, so a late home page reply does not
                    // replace a conversation already on screen.
                    if (mAdapter == null) {
                        mListView.setAdapter(adapter);
                    }

                } catch (JSONException e) {
                    // A malformed reply only logs the error; the title and list stay as they were.
                    e.printStackTrace();
                }
            }


            @Override
            public void onFail(String errMsg) {
                ToastUtil.showToast(R.string.network_request_failed);
            }
        });

    }

    /**
     * 停止语音识别
     */
    @Override
    public void onStop() {
        super.onStop();

        // Listening is stopped when the fragment stops; the recognizer is kept and destroyed only
        // in onDestroy.
        if (mRecognizer != null && mRecognizer.isListening()) {
            mRecognizer.stopListening();
        }
    }


    private void setDate() {

        // Reads the bind info saved by requestBindInfo; mDeviceData must already exist, and
        // requestBindInfo creates it before calling this.
        mDeviceDetailBeans = mDeviceData.getDeviceDetailInfoItemBeans(getActivity());
        if (mDeviceDetailBeans != null && mDeviceDetailBeans.size() != 0) {
            for (int i = 0; i < mDeviceDetailBeans.size(); i++) {
                DeviceDetailInfoItemBean DInfo = mDeviceDetailBeans.get(i);
                // Types 1, 2 and 3 fill the three address fields, and other types are ignored;
                // with several devices of one type, the last one in the list wins.
                if ("1".equals(DInfo.getType())) {
                    mMacZyy = DInfo.getMac();

                } else if ("2".equals(DInfo.getType())) {
                    mMacTXY = DInfo.getMac();
                } else if ("3".equals(DInfo.getType())) {
                    mMacTzc = DInfo.getMac();
                }
            }

        }
    }

    /**
     * Fetches the user's bound devices before a measurement. deviceTag uses the same codes as the
     * device types in setDate; RequestAIBack passes 3 for the weight type, 2 for fetal and 1 for
     * bbt.
     */
    private void requestBindInfo(final String deviceTag) {
        // The queue, the storage helper and the progress dialog are created on first use and
        // reused on later calls.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getActivity());
        }
        if (mDeviceData == null) {
            mDeviceData = new DeviceData();
        }

        if (dialog == null) {
            dialog = new ProgressDialog(getActivity());
        }
        dialog.setMessage(getString(R.string.uploading));
        dialog.show();

        String url = AppConfig.getHostUrl("WomanBind", "get_bind_info");
        // The POST carries no parameters.
        HashMap<String, String> map = new HashMap<>();
        NormalPostRequestArray request = new NormalPostRequestArray(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // An empty body or an empty JSON array means no devices are bound, so the else
                // branch goes straight to the binding screen for the tag.
                if (response != null && !response.equals("[]") && !response.equals("")) {
                    Type type = new TypeToken<List<DeviceDetailInfoItemBean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // The parsed list replaces the stored bind info before setDate reads it back
                    // into the address fields.
                    mDeviceDetailBeans = gson.fromJson(response, type);
                    mDeviceData.saveDeviceDetailInfoItemBeans(getActivity(), mDeviceDetailBeans);

                    setDate();

                    // For each tag, a known address opens the matching measuring screen with that
                    // address as an extra; with no address, the binding screen for that device
                    // opens.
                    if (deviceTag.equals("1")) {
                        if (mMacZyy != null) {
                            //跳转到测量
                            Intent intent = new Intent(getActivity(), MeasureByDeviceZyy.class);
                            intent.putExtra("device_zy", true);
                            intent.putExtra("device_address", mMacZyy);
                            startActivity(intent);
                        } else {
                            startActivity(BindAndInputActivity.getStartIntentZyy(getActivity()));
                        }

                    } else if (deviceTag.equals("2")) {
                        if (mMacTXY != null) {
                            //跳转到测量
                            Intent intent = new Intent(getActivity(), MeasureByDeviceTxy.class);
                            intent.putExtra("device_tx", true);
                            intent.putExtra("device_address", mMacTXY);
                            startActivity(intent);
                        } else {
                            startActivity(BindAndInputActivity.getStartIntentTxy(getActivity()));
                        }

                    } else if (deviceTag.equals("3")) {
                        if (mMacTzc != null) {
                            //跳到测量
                            Intent intent = new Intent(getActivity(), MeasureByDeviceTzc.class);
                            intent.putExtra("device_address", mMacTzc);
                            startActivity(intent);
                        } else {

                            //没绑定进入绑定界面
                            startActivity(BindAndInputActivity.getStartIntentTzc(getActivity(), false));

                        }

                    }

                    return;
                } else {
                    if ("1".equals(deviceTag)) {
                        //没绑定进入绑定界面
                        startActivity(BindAndInputActivity.getStartIntentZyy(getActivity()));

                    } else if ("2".equals(deviceTag)) {
                        //没绑定进入绑定界面
                        startActivity(BindAndInputActivity.getStartIntentTxy(getActivity()));

                    } else if ("3".equals(deviceTag)) {
                        startActivity(BindAndInputActivity.getStartIntentTzc(getActivity(), false));

                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog closes and no screen opens.
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        }, map);

        requestQueue.add(request);
    }

    /**
     * Sends the recognized text to the assistant service as parameter s, then acts on the reply's
     * action and action_type fields and its optional date field.
     */
    private void RequestAIBack(String params) {

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("s", params);

        AIApi.getInstance().requestAI(paramsMap, new NetRequestUtil.ResultListener() {

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing action or action_type field raises JSONException, which the catch
                    // below handles.
                    String action = (String) jsonObject.get("action");
                    String action_type = (String) jsonObject.get("action_type");
                    // Empty means no date was given; the literal -1 means the server has no data
                    // for the request.
                    String date = "";

                    if (jsonObject.has("date")) {
                        date = (String) jsonObject.get("date");
                    }

                    // The reply has arrived, so the footer waiting indicator is hidden.
                    mFooterRg.setVisibility(View.GONE);

                    // The reply bubble is added and the list refreshed before its text is chosen;
                    // each branch below then sets the text on that same object in mAIList.
                    AIListBean b = new AIListBean();
                    b.setIsMe(false);
                    mAIList.add(b);
                    initVoiceAdapter();

                    if (action.equals("measure")) {
                        b.setVoicekey(getString(R.string.sound_lets_go));

                        // action_type matches only when it equals the localized string for the
                        // current language.
                        if (getString(R.string.ai_weight).equals(action_type)) {
                            requestBindInfo("3");

                        } else if (getString(R.string.ai_fetal).equals(action_type)) {
                            requestBindInfo("2");

                        } else if (getString(R.string.ai_bbt).equals(action_type)) {
                            requestBindInfo("1");
                        }

                    } else if (action.equals("health_data")) {

                        // Trace: a date of -1 gives the no-data reply and opens nothing; an empty
                        // date opens the screen without a date extra; any other value is passed on
                        // as the date extra.
                        if ("-1".equals(date)) {
                            b.setVoicekey(getString(R.string.sound_no_data));
                            return;
                        }
                        b.setVoicekey(getString(R.string.sound_lets_go));

                        if (getString(R.string.ai_weight).equals(action_type)) {

                            Intent intent = new Intent(getActivity(), NiceWeightActivity.class);
                            if (!TextUtils.isEmpty(date)) {
                                intent.putExtra("date", date);
                            }
                            startActivity(intent);

                        } else if (getString(R.string.ai_fetal).equals(action_type)) {

                            Intent intent = new Intent(getActivity(), NiceFetalActivity.class);
                            if (!TextUtils.isEmpty(date)) {
                                intent.putExtra("date", date);
                            }
                            startActivity(intent);

                        } else if (getString(R.string.ai_bbt).equals(action_type)) {

                            Intent intent = new Intent(getActivity(), NiceTemperatureActivity.class);
                            if (!TextUtils.isEmpty(date)) {
                                intent.putExtra("date", date);
                            }
                            startActivity(intent);
                        }

                    } else if (action.equals("record")) {
                        b.setVoicekey(getString(R.string.sound_lets_go));
                        Intent mIntent = new Intent(getActivity(), NutritionRecordResultActivity.class);
                        mIntent.putExtra("fromAi", true);
                        startActivity(mIntent);
                    } else if (action.equals("list")) {
                        b.setVoicekey(getString(R.string.sound_lets_go));
                        // Counts the non-empty saved device addresses; a null bean counts as zero
                        // bound devices.
                        DeviceInfoDatesBean bean = DeviceInfoDatesBean.getDeviceInfo();
                        int bindNumber = 0;
                        if (bean != null) {
                            String macByy = bean.getMacByy();
                            String macTxy = bean.getMacTxy();
                            String macTzc = bean.getMacTzc();

                            if (!TextUtils.isEmpty(macByy)) {
                                bindNumber++;
                            }
                            if (!TextUtils.isEmpty(macTxy)) {
                                bindNumber++;
                            }
                            if (!TextUtils.isEmpty(macTzc)) {
                                bindNumber++;
                            }
                        }

                        // Any bound device opens the sport screen; with none, the binding prompt
                        // is shown.
                        if (bindNumber > 0) {
                            startActivity(new Intent(getActivity(), SportMainActivity.class));
                        } else {
                            showPromptDialog();
                        }
                    } else {
                        // An action other than the four handled ones gets the cannot-understand
                        // reply.
                        b.setVoicekey(getString(R.string.sound_can_not_understand));
                    }

                } catch (JSONException e) {
                    // JSONException can only come from parsing or reading the fields, before the
                    // reply bubble is added, so on this path no reply bubble appears.
                    e.printStackTrace();
                    mFooterRg.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(String errMsg) {
                // The indicator is hidden on failure too, which leaves the user bubble without a
                // reply.
                ToastUtil.showToast(R.string.network_request_failed);
                mFooterRg.setVisibility(View.GONE);
            }
        });
    }


    /**
     * 提示绑定对话框
     */
    private void showPromptDialog() {
        // Only OkDown is handled here; it opens the device list so the user can bind a device.
        DialogTwoButton mBindingDialog = new DialogTwoButton(getActivity(), R.style.dialog2, new DialogCallBack() {

            @Override
            public void OkDown() {
                startActivity(new Intent(getActivity(), DeviceListActivity.class));
            }
        });

        mBindingDialog.setTitle(getActivity().getString(R.string.notice));
        mBindingDialog.setContent(getActivity().getString(R.string.device_not_bind_text), true);
        mBindingDialog.setButtonText(getActivity().getString(R.string.start_bind), getActivity().getString(R.string.binding_cancel));
        mBindingDialog.show();
    }

    /**
     * Recognizer callbacks. resultJson collects the pieces of one session into a JSON array string
     * and is reset to [ after a final result or an error.
     */
    private RecognizerListener mListener = new RecognizerListener() {
        String resultJson = "[";

        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
        }

        @Override
        public void onError(SpeechError speechError) {

            speechError.getPlainDescription(true);
            // Marks the error so that an onEndOfSpeech coming after it leaves the buttons as they
            // are restored here.
            mUnderstanding = true;
            resultJson = "[";
            ((View) mVoiceIv.getParent()).setVisibility(View.VISIBLE);
            mIdentifyIv.setVisibility(View.GONE);

            // Error code -10001 gets the network failure toast; any other error adds a user-side
            // no-sound bubble, but only while nothing has yet been recognized.
            if (speechError.getErrorCode() == -10001) {

                ToastUtil.showToast(R.string.network_request_failed);

            } else {

                if (TextUtils.isEmpty(mRecognized)) {
                    AIListBean b = new AIListBean();
                    b.setVoicekey(getString(R.string.sound_no));
                    b.setIsMe(true);
                    mAIList.add(b);
                    initVoiceAdapter();
                }
            }
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
            // Normal path: while the result is pending, the voice button's parent is hidden and
            // the spinning identifying icon is shown.
            if (!mUnderstanding) {

                ((View) mVoiceIv.getParent()).setVisibility(View.GONE);
                mIdentifyIv.setVisibility(View.VISIBLE);
            } else {

                mUnderstanding = false;
            }
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {

            Log.d("Result:", recognizerResult.getResultString());

            // Worked example: results A and B and a last result C build [A,B,C]; each non-last
            // piece ends with a comma, and the last one closes the array.
            if (!isLast) {
                resultJson += recognizerResult.getResultString() + ",";
            } else {
                resultJson += recognizerResult.getResultString() + "]";
            }

            if (isLast) {
                List<DictationResult> dictationResults = new Gson().fromJson(resultJson, new TypeToken<List<DictationResult>>() {
                }.getType());
                String sound_result = "";
                // The loop joins every parsed element except the last, so for [A,B,C] the text is
                // A followed by B; a session with a single result yields an empty string.
                for (int i = 0; i < dictationResults.size() - 1; i++) {
                    sound_result += dictationResults.get(i).toString();
                }

                ((View) mVoiceIv.getParent()).setVisibility(View.VISIBLE);
                mIdentifyIv.setVisibility(View.GONE);

                // On the first result the home title is hidden and the voice adapter replaces the
                // home tips adapter; later results skip this.
                if (mAdapter == null) {
                    mResultTv.setVisibility(View.GONE);
                    mAdapter = new AIVoiceListAdapter(getActivity(), mAIList);
                    mListView.setAdapter(mAdapter);
                }

                // Stored so that onError knows something has been recognized.
                mRecognized = sound_result;
                AIListBean b = new AIListBean();
                // The user bubble shows the recognized text in quotes.
                b.setVoicekey("“" + mRecognized + "”");
                b.setIsMe(true);
                mAIList.add(b);
                // The footer indicator animates while the server reply is awaited, and
                // RequestAIBack hides it again.
                mFooterRg.setVisibility(View.VISIBLE);
                initVoiceAdapter();
                RequestAIBack(mRecognized);
                // Reset so the next session starts a fresh array.
                resultJson = "[";
            }
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops both timers so no task posts to views after destruction; cancelling mRotateTimer
        // also drops a pending 40 second stop.
        if (mExpandTimer != null) {
            mExpandTimer.cancel();
            mExpandTimer.purge();
            mExpandTimer = null;
        }
        if (mRotateTimer != null) {
            mRotateTimer.cancel();
            mRotateTimer.purge();
            mRotateTimer = null;
        }
        if (requestQueue != null) {
            // Stops the queue so that pending bind-info requests are not processed further.
            requestQueue.stop();
        }
        if (mRecognizer != null) {
            // A session still in progress is cancelled before the recognizer is destroyed.
            if (mRecognizer.isListening()) {
                mRecognizer.cancel();
            }

            mRecognizer.destroy();
        }

    }


}
