/*
 * Shows a bottom popup with one health measurement, either a fetal reading or a weight reading,
 * and lets the user share a snapshot of it to WeChat Moments, WeChat, Weibo, QQ or Qzone. The
 * constructor inflates the layout and binds views through initView, then showPopup fills the views
 * according to HEALTH_TYPE and mUserStage, shows the window and calls setLinster to attach the
 * share handlers. A share click swaps the share buttons for the ll_code block and registers a draw
 * listener on ll_code. On draw, that listener renders ll_content_view to a bitmap, writes it as a
 * JPEG to imgPath and hands the path to the share SDK. The SDK callbacks then put the share
 * buttons back. Dismissing the popup resets the host window's alpha to 1 through backgroundAlpha.
 */
package com.calladex.nice.view.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.calladex.nice.R;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.FileManager;
import com.calladex.nice.baseclass.MetaComperApplication;
import com.calladex.nice.healthData.model.NiceHealthDetailsMod;
import com.calladex.nice.healthData.nice.FetalAudioPlayerActivity;
import com.calladex.nice.healthData.view.HealthDataMarkView_Share;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.utils.UnitUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * Acts as both the popup and the ShareSDK callback: every ShareSDK share started here registers
 * this instance, so onComplete, onError and onCancel below receive the results.
 */
public class HealthResultPopup extends PopupWindow implements PlatformActionListener {
    private View content_view;
    private TextView tv_time, tv_text, tv_number, tv_week_number, tv_text_hint, tv_time_text, tv_week_number_text, tv_cancel;
    private TextView tv_week_number_weight, tv_week_number_weight_text, tv_compare_weight, tv_compare_weight_text, tv_kg, tv_date;
    private TextView tv_time_weight, tv_time_weight_text,tv_max,tv_min,tv_fast_text,tv_slow_text,tv_normal_text,tv_unit;
    private TextView text_bmi;
    private LinearLayout ll_fetal_data_layout, ll_weight_data_layout, ll_code,ll_friend,ll_wechat,ll_weibo,ll_qq,ll_qzone;
    private RelativeLayout ll_share_layout,rl_top,rl_content_bg, rl_pregnant_and_fetal_layout, rl_pregnant_before_layout,rl_mark_layout;
    private View parent;
    private Context context;
    private ImageView iv_compare,iv_ruler;
    private Tencent mTencent;
    /**
     * Chooses the layout branch in showPopup and the share style. 103 takes the fetal branch, 102
     * and 105 take the weight branch, and any other value fills nothing. The constructor always
     * overwrites the default.
     */
    private int HEALTH_TYPE = 103;
    /**
     * Read only in the weight branch. Stage 2 is pregnancy, 0 is pre-pregnancy and 3 is the baby
     * stage; any other value keeps only the shared weight setup.
     */
    private int mUserStage;
    private int share_platform = 0;
    private HealthDataMarkView_Share mark_view;
    /**
     * Set only by showPopup when HEALTH_TYPE is 103. When true, the share handlers send a web page
     * link to the fetal detail page; when false they send only the snapshot image.
     */
    private boolean hasFetalDatas = false;
    /**
     * Appended to the share URL as the "tid" query value. It stays "" unless the fetal branch of
     * showPopup has run.
     */
    private String tid = "";
    /**
     * Picks Z value instead of BMI for the baby stage, for the label, the parsed value and the
     * mark view type.
     */
    private boolean mForBaby;//是否为宝宝划分等级
    private View cut_line,ll_content_view;

    /**
     * The context must be an Activity, because backgroundAlpha and the Qzone share cast it to one.
     * type becomes HEALTH_TYPE, user_stage becomes mUserStage, and forBaby becomes mForBaby.
     */
    public HealthResultPopup(Context context, View parent, int type, int user_stage,boolean forBaby) {
        this.context = context;
        this.content_view = View.inflate(context, R.layout.nice_popup_health_result, null);
        this.parent = parent;
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
        HEALTH_TYPE = type;
        mUserStage = user_stage;
        mForBaby = forBaby;
        // Binds every view field from content_view. It must run before showPopup or any handler
        // touches those fields.
        initView();

        // Dismissal by cancel, outside touch or a share handler always ends here and restores full
        // window opacity, which also clears the audio player's popup flag.
        this.setOnDismissListener(new OnDismissListener() {
            // 在dismiss中恢复透明度
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // A non-null background, together with outside touch and focus, lets a touch outside the
        // window or the back key dismiss the popup.
        this.setBackgroundDrawable(new BitmapDrawable());

        this.setOutsideTouchable(true);
        this.setContentView(content_view);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
    }

    /**
     * Looks up all child views once. Fields not bound here stay null; tv_week_number_text and
     * tv_time_text are bound but not written in the shown methods.
     */
    private void initView() {
        ll_content_view = content_view.findViewById(R.id.ll_content_view);
        mark_view = content_view.findViewById(R.id.mark_view);
        rl_top = (RelativeLayout)content_view.findViewById(R.id.rl_top);
        rl_content_bg = (RelativeLayout)content_view.findViewById(R.id.rl_content_bg);
        tv_text = (TextView) content_view.findViewById(R.id.tv_text);
        tv_number = (TextView) content_view.findViewById(R.id.tv_number);
        tv_week_number = (TextView) content_view.findViewById(R.id.tv_week_number);
        tv_text_hint = (TextView) content_view.findViewById(R.id.tv_text_hint);
        tv_time = (TextView) content_view.findViewById(R.id.tv_time);
        tv_week_number_text = (TextView) content_view.findViewById(R.id.tv_week_number_text);
        tv_time_text = (TextView) content_view.findViewById(R.id.tv_time_text);
        tv_week_number_weight = (TextView) content_view.findViewById(R.id.tv_week_number_weight);
        tv_week_number_weight_text = (TextView) content_view.findViewById(R.id.tv_week_number_weight_text);


        tv_compare_weight = (TextView) content_view.findViewById(R.id.tv_compare_weight);
        tv_compare_weight_text = (TextView) content_view.findViewById(R.id.tv_compare_weight_text);

        tv_time_weight = (TextView) content_view.findViewById(R.id.tv_time_weight);
        tv_time_weight_text = (TextView) content_view.findViewById(R.id.tv_time_weight_text);

        cut_line = content_view.findViewById(R.id.cut_line);

        tv_max = (TextView)content_view.findViewById(R.id.tv_max);
        tv_min = (TextView)content_view.findViewById(R.id.tv_min);

        tv_unit = (TextView)content_view.findViewById(R.id.tv_unit);
        tv_slow_text = (TextView)content_view.findViewById(R.id.tv_slow_text);
        tv_fast_text = (TextView)content_view.findViewById(R.id.tv_fast_text);
        tv_normal_text = (TextView)content_view.findViewById(R.id.tv_normal_text);

        ll_fetal_data_layout = (LinearLayout) content_view.findViewById(R.id.ll_fetal_data_layout);
        ll_weight_data_layout = (LinearLayout) content_view.findViewById(R.id.ll_weight_data_layout);
        ll_share_layout = (RelativeLayout) content_view.findViewById(R.id.ll_share_layout);

        rl_pregnant_before_layout = (RelativeLayout) content_view.findViewById(R.id.rl_pregnant_before_layout);
        rl_pregnant_and_fetal_layout = (RelativeLayout) content_view.findViewById(R.id.rl_pregnant_and_fetal_layout);
        ll_code = (LinearLayout) content_view.findViewById(R.id.ll_code);
        rl_mark_layout = (RelativeLayout)content_view.findViewById(R.id.rl_mark_layout);

        iv_ruler = (ImageView)content_view.findViewById(R.id.iv_ruler);
        iv_compare = (ImageView) content_view.findViewById(R.id.iv_compare);

        ll_friend = (LinearLayout)content_view.findViewById(R.id.ll_friend);
        ll_wechat = (LinearLayout)content_view.findViewById(R.id.ll_wechat);
        ll_weibo = (LinearLayout)content_view.findViewById(R.id.ll_weibo);
        ll_qq = (LinearLayout)content_view.findViewById(R.id.ll_qq);
        ll_qzone = (LinearLayout)content_view.findViewById(R.id.ll_qzone);

        tv_cancel = (TextView)content_view.findViewById(R.id.tv_cancel);
        tv_kg = (TextView)content_view.findViewById(R.id.tv_kg);
        text_bmi = (TextView)content_view.findViewById(R.id.text_bmi);
        tv_date = content_view.findViewById(R.id.tv_date);
        // Dismissing through cancel goes through the dismiss listener, so opacity is restored here
        // too.
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.setAnimationStyle(R.style.share_popwindow_anim_style);
    }

    /**
     * Fills the views for the current HEALTH_TYPE, shows the popup at the bottom of parent, and
     * then attaches the share handlers. In every branch getCtime must be a numeric epoch string,
     * or Long.parseLong throws before the popup is shown.
     */
    public void showPopup(NiceHealthDetailsMod niceHealthDetailsMod) {
        // Fetal branch: hides the weight views and the mark ruler and records the two values the
        // share handlers need, hasFetalDatas and tid.
        if (HEALTH_TYPE == 103) {

            rl_mark_layout.setVisibility(View.GONE);
            tv_number.setText(niceHealthDetailsMod.getFetal());
            tv_week_number.setText(niceHealthDetailsMod.getTitle());
            tv_time.setText(TimeHelper.getStandardTimeWithHour(Long.parseLong(niceHealthDetailsMod.getCtime())));
            tv_date.setVisibility(View.VISIBLE);
            tv_date.setText(TimeHelper.getStandardTimeWithYeaybyPoint(Long.parseLong(niceHealthDetailsMod.getCtime())));
            // An empty or null datas string makes the later share an image-only share rather than
            // a link to the detail page.
            hasFetalDatas = !TextUtils.isEmpty(niceHealthDetailsMod.getDatas());
            tid = niceHealthDetailsMod.getTid();
            ll_weight_data_layout.setVisibility(View.GONE);
        }


        else if ( HEALTH_TYPE == 102 || HEALTH_TYPE == 105) {

            tv_unit.setVisibility(View.VISIBLE);
            mark_view.setHealthDataMarkType(0);
            rl_top.setBackgroundResource(R.drawable.health_relult_pop_top_weight);
            rl_content_bg.setBackgroundColor(Color.parseColor("#877bd2"));
            ll_fetal_data_layout.setVisibility(View.GONE);
            ll_weight_data_layout.setVisibility(View.VISIBLE);
            cut_line.setBackgroundColor(Color.parseColor("#9388d6"));
            tv_text_hint.setTextColor(Color.parseColor("#e8e6f8"));
            tv_text.setTextColor(Color.parseColor("#f3f2fb"));
            tv_max.setTextColor(Color.parseColor("#42c2db"));
            tv_min.setTextColor(Color.parseColor("#42c2db"));
            tv_fast_text.setTextColor(Color.parseColor("#2a2c2e"));
            tv_normal_text.setTextColor(Color.parseColor("#2a2c2e"));
            tv_slow_text.setTextColor(Color.parseColor("#2a2c2e"));


            tv_number.setText(UnitUtil.getStr(niceHealthDetailsMod.getWeight()));
            tv_time_weight.setText(TimeHelper.getStandardTimeWithHour(Long.parseLong(niceHealthDetailsMod.getCtime())));
            tv_time_weight_text.setText("测量时间");
            rl_pregnant_and_fetal_layout.setVisibility(View.GONE);
            mark_view.setVisibility(View.VISIBLE);
            rl_mark_layout.setVisibility(View.VISIBLE);
            // Pregnancy stage: the mark view draws from the whole record, and tv_max and tv_min
            // show the record's range bounds.
            if (mUserStage == 2) {// 孕期
                mark_view.setAfterDataPregnant(niceHealthDetailsMod);
                iv_ruler.setImageResource(R.drawable.nice_health_weight_result_ruler_pregnant);
                tv_text.setText("说了你可能不信,是宝宝长的肉");
                tv_number.setText(UnitUtil.getStr(niceHealthDetailsMod.getWeight()));
                tv_text_hint.setText("体重 / " + UnitUtil.getUnitStr());
                tv_unit.setText(niceHealthDetailsMod.getTip());
                tv_week_number_weight.setText(niceHealthDetailsMod.getUser_stage_name());
                tv_week_number_weight_text.setText("怀孕天数");
                tv_compare_weight_text.setText("比上次");

                tv_fast_text.setText("增长过快");
                tv_slow_text.setText("增长过慢");
                text_bmi.setText("孕前期标准体重参考范围");
                tv_normal_text.setText("标准体重范围");
                tv_max.setText(String.valueOf(niceHealthDetailsMod.getMax()));
                tv_min.setText(String.valueOf(niceHealthDetailsMod.getMin()));

                tv_max.setTextColor(Color.parseColor("#877bd2"));
                tv_min.setTextColor(Color.parseColor("#877bd2"));


                iv_compare.setVisibility(View.VISIBLE);
                // A change_status of exactly "1" shows the up arrow, and anything else shows the
                // down arrow. Because equals is called on the value, it must not be null here.
                if (niceHealthDetailsMod.getChange_status().equals("1")) {
                    iv_compare.setImageResource(R.drawable.weight_share_up);
                } else {
                    iv_compare.setImageResource(R.drawable.weight_share_down);
                }
                String change_value = niceHealthDetailsMod.getChange_value();

                // Strips a trailing unit before formatting, so "1.5kg" becomes "1.5" and then goes
                // through UnitUtil.getStr. A value without "kg" is passed through unchanged.
                if (change_value.contains("kg")) {
                    change_value = change_value.substring(0, change_value.indexOf("kg"));
                }

                tv_compare_weight.setText(UnitUtil.getStr(change_value));
                tv_kg.setText(UnitUtil.getUnitStr());
                tv_kg.setVisibility(View.VISIBLE);

            } else if (mUserStage == 0) {// 孕前期

                // Pre-pregnancy stage: an empty or null BMI is drawn as 0 on the mark view, while
                // a non-numeric BMI throws NumberFormatException.
                float bmiData = 0;

                if (TextUtils.isEmpty(niceHealthDetailsMod.getBmi())){
                    bmiData = 0;
                }else {
                    bmiData  =  Float.parseFloat(niceHealthDetailsMod.getBmi());}
                mark_view.setData(bmiData);

                rl_pregnant_and_fetal_layout.setVisibility(View.GONE);
                rl_pregnant_before_layout.setVisibility(View.GONE);

                tv_text.setText("我的身体总是不能与内心妥协");
                tv_text_hint.setText("体重 / " + UnitUtil.getUnitStr());
                // In this stage tv_unit shows the measurement date instead of a tip.
                tv_unit.setText(TimeHelper.getStandardTimeWithYeay(Long.parseLong(niceHealthDetailsMod.getCtime())));
                tv_week_number_weight.setText(niceHealthDetailsMod.getBmi());
                tv_week_number_weight_text.setText("BMI");
                tv_compare_weight.setText(UnitUtil.getStr(niceHealthDetailsMod.getCompare()));
                tv_compare_weight_text.setText("距离目标体重");
                tv_kg.setText(UnitUtil.getUnitStr());
                tv_kg.setVisibility(View.VISIBLE);
            }else if (mUserStage==3){//宝宝期
                ll_weight_data_layout.setVisibility(View.VISIBLE);

                rl_pregnant_and_fetal_layout.setVisibility(View.GONE);

                tv_number.setText(UnitUtil.getStr(niceHealthDetailsMod.getWeight()));
                tv_text_hint.setText("体重 / " + UnitUtil.getUnitStr());
                tv_date.setVisibility(View.VISIBLE);
                tv_date.setText(TimeHelper.getStandardTimeWithYeaybyPoint(Long.parseLong(niceHealthDetailsMod.getCtime())));
                tv_week_number_weight_text.setText(mForBaby?"Z值":"BMI");
                // Unlike stage 0, there is no empty check here, so an empty Z or BMI string throws
                // NumberFormatException.
                float bmiData = Float.parseFloat(mForBaby?niceHealthDetailsMod.getZ():niceHealthDetailsMod.getBmi());
                // Shows at least one integer digit and exactly one decimal, so 12.34 is shown as
                // "12.3" and 0.05 as "0.0" or "0.1", depending on DecimalFormat's default
                // half-even rounding.
                tv_week_number_weight.setText(new DecimalFormat("##0.0").format(bmiData));
                iv_compare.setVisibility(View.VISIBLE);
                // The test is the opposite way round from stage 2: only "2" shows the down arrow,
                // and any other value, including null, shows the up arrow.
                if ("2".equals(niceHealthDetailsMod.getChange_status())) {
                    iv_compare.setImageResource(R.drawable.weight_share_down);
                } else {
                    iv_compare.setImageResource(R.drawable.weight_share_up);
                }
                String change_value = niceHealthDetailsMod.getChange_value();
                if (change_value.contains("kg")) {
                    change_value = change_value.substring(0, change_value.indexOf("kg"));
                }
                tv_compare_weight.setText(UnitUtil.getStr(change_value));
                tv_kg.setText(UnitUtil.getUnitStr());
                tv_kg.setVisibility(View.VISIBLE);
                rl_mark_layout.setVisibility(View.VISIBLE);
                text_bmi.setText(mForBaby?"Z值":"BMI");
                // Mark type 2 is used for Z values and type 0 for BMI. The same value bmiData
                // feeds both the text and the mark view.
                mark_view.setHealthDataMarkType(mForBaby?2:0);
                mark_view.setData(bmiData);
                tv_unit.setVisibility(View.GONE);
                tv_text.setText(mForBaby?"本宝宝就是这个重量级的选手":"我的身体总是不能与内心妥协");
            }
        }

        // The popup is shown before the handlers are attached. setLinster only sets click
        // listeners, so the order only needs both to finish before the user taps.
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        setLinster();
        this.update();
    }

    /**
     * Attaches one click handler per share target. Every handler first requires a login, then
     * turns the content background white, shows ll_code and colors the header. The actual capture
     * and share happen later, inside a draw listener, so that the bitmap is taken after those view
     * changes have been drawn.
     */
    private void setLinster() {
        FileManager.initFilePath();
        // The trailing "&" lets each handler append "tid=" + tid as a further query parameter; a
        // tid of "42" ends the URL with "from_app=1&tid=42".
        final String contentUrl = AppConfig.getServierPrefix() + "/index.php?app=w3g&mod=Fetal&act=detail&from_app=1&";
        ll_friend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Token.getInstance().isHasLogin()) {
                    ToastUtil.showToast("请登录后分享");
                    return;
                }
                ll_content_view.setBackgroundResource(R.color.white);
                // A fetal result that has data is shared as a web page link with a title and text.
                // Every other case goes to the else branch and shares only the snapshot image.
                if (HEALTH_TYPE == 103 && hasFetalDatas) {
                    final Platform wechatMoments = ShareSDK.getPlatform(context, WechatMoments.NAME);
                    // The toast only informs the user; the share still goes ahead.
                    if (!wechatMoments.isClientValid()) {
                        ToastUtil.showToast("您没有安装微信！");
                    }

                    ll_share_layout.setVisibility(View.GONE);
                    ll_code.setVisibility(View.VISIBLE);
                    rl_top.setBackgroundResource(R.color.share_blue);
                    // Waiting for a draw of ll_code means ll_content_view already shows the hidden
                    // share buttons, the visible ll_code and the new header color when it is
                    // captured.
                    ll_code.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
                        @Override
                        public void onDraw() {
                            // Writes the captured view to imgPath before the share parameters
                            // point at that file.
                            makeImage(convertViewToBitmap(ll_content_view));


                            share_platform = 1;
                            WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                            sp.shareType = Platform.SHARE_WEBPAGE;
                            sp.setTitle("快来听听我肚子里宝宝的心跳声");
                            sp.setText("来自Acme(艾克米)智能胎心仪");
                            sp.setImagePath(imgPath);
                            sp.setUrl(contentUrl + "tid=" + tid);

                            wechatMoments.setPlatformActionListener(HealthResultPopup.this); // 设置分享事件回调
                            // 执行图文分享
                            wechatMoments.share(sp);

                            // Dismisses right after starting the share, which also restores the
                            // window opacity.
                            dismiss();
                        }
                    });

                }else {
                    ll_share_layout.setVisibility(View.GONE);
                    ll_code.setVisibility(View.VISIBLE);
                    // Only fetal results keep the blue header; weight results use the purple
                    // header in the captured image.
                    if (HEALTH_TYPE == 103 && !hasFetalDatas) {
                        rl_top.setBackgroundResource(R.color.share_blue);
                    } else {
                        rl_top.setBackgroundResource(R.color.share_purple);
                    }
                    ll_code.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
                        @Override
                        public void onDraw() {
                            makeImage(convertViewToBitmap(ll_content_view));
                            Platform wechatMoments = ShareSDK.getPlatform(context, WechatMoments.NAME);
                            share_platform = 1;
                            WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
                            wechatMoments.setPlatformActionListener(HealthResultPopup.this); // 设置分享事件回调
                            sp.shareType = Platform.SHARE_IMAGE;
                            sp.setImagePath(imgPath);
                            wechatMoments.share(sp);

                            dismiss();
                        }
                    });
                }

            }
        });
        ll_wechat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Token.getInstance().isHasLogin()) {
                    ToastUtil.showToast("请登录后分享");
                    return;
                }
                ll_content_view.setBackgroundResource(R.color.white);
                if (HEALTH_TYPE == 103 && hasFetalDatas) {

                    ll_share_layout.setVisibility(View.GONE);
                    ll_code.setVisibility(View.VISIBLE);
                    rl_top.setBackgroundResource(R.color.share_blue);
                    ll_code.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
                        @Override
                        public void onDraw() {
                            makeImage(convertViewToBitmap(ll_content_view));
                            // Looks up the WeChat platform without a context, unlike the Moments
                            // handler, which passes one.
                            Platform wechatMoments = ShareSDK.getPlatform(Wechat.NAME);
                            if (!wechatMoments.isClientValid()) {
                                ToastUtil.showToast("您没有安装微信！");
                            }
                            share_platform = 2;
                            Wechat.ShareParams sp = new Wechat.ShareParams();
                            wechatMoments.setPlatformActionListener(HealthResultPopup.this); // 设置分享事件回调
                            sp.shareType = Platform.SHARE_WEBPAGE;
                            sp.setTitle("快来听听我肚子里宝宝的心跳声");
                            sp.setText("来自Acme(艾克米)智能胎心仪");
                            sp.setImagePath(imgPath);
                            sp.setUrl(contentUrl + "tid=" + tid);
                            wechatMoments.share(sp);

                            dismiss();
                        }
                    });

                }else {
                    ll_share_layout.setVisibility(View.GONE);
                    ll_code.setVisibility(View.VISIBLE);
                    if (HEALTH_TYPE == 103 && !hasFetalDatas) {
                        rl_top.setBackgroundResource(R.color.share_blue);
                    } else {
                        rl_top.setBackgroundResource(R.color.share_purple);
                    }
                    ll_code.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
                        @Override
                        public void onDraw() {
                            makeImage(convertViewToBitmap(ll_content_view));
                            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                            share_platform = 2;
                            Wechat.ShareParams sp = new Wechat.ShareParams();
                            sp.shareType = Platform.SHARE_IMAGE;
                            sp.setImagePath(imgPath);
                            wechat.setPlatformActionListener(HealthResultPopup.this); // 设置分享事件回调
                            wechat.share(sp);

                            dismiss();
                        }
                    });
                }

            }
        });
        ll_weibo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Token.getInstance().isHasLogin()) {
                    ToastUtil.showToast("请登录后分享");
                    return;
                }
                ll_content_view.setBackgroundResource(R.color.white);
                if (HEALTH_TYPE == 103 && hasFetalDatas) {
                    ll_share_layout.setVisibility(View.GONE);
                    ll_code.setVisibility(View.VISIBLE);
                    rl_top.setBackgroundResource(R.color.share_blue);
                    ll_code.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
                        @Override
                        public void onDraw() {
                            makeImage(convertViewToBitmap(ll_content_view));
                            share_platform = 3;
                            Platform.ShareParams sp = new SinaWeibo.ShareParams();
                            sp.setTitle("快来听听我肚子里宝宝的心跳声");
                            // Weibo receives the link inside the text body, not through a URL
                            // field.
                            sp.setText("来自Acme(艾克米)智能胎心仪"+contentUrl+"tid="+tid);
                            sp.setImagePath(imgPath);
                            Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                            weibo.setPlatformActionListener(HealthResultPopup.this); // 设置分享事件回调
                            weibo.share(sp);

                            dismiss();
                        }
                    });

                } else {
                    ll_share_layout.setVisibility(View.GONE);
                    ll_code.setVisibility(View.VISIBLE);
                    if (HEALTH_TYPE == 103 && !hasFetalDatas) {
                        rl_top.setBackgroundResource(R.color.share_blue);
                    } else {
                        rl_top.setBackgroundResource(R.color.share_purple);
                    }
                    ll_code.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
                        @Override
                        public void onDraw() {
                            makeImage(convertViewToBitmap(ll_content_view));
                            Platform.ShareParams sp = new SinaWeibo.ShareParams();
                            sp.setImagePath(imgPath);
                            Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                            share_platform = 3;
                            weibo.setPlatformActionListener(HealthResultPopup.this); // 设置分享事件回调
                            weibo.share(sp);

                            dismiss();
                        }
                    });

                }

            }
        });
        ll_qq.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Token.getInstance().isHasLogin()) {
                    ToastUtil.showToast("请登录后分享");
                    return;
                }
                ll_content_view.setBackgroundResource(R.color.white);
                if (HEALTH_TYPE == 103 && hasFetalDatas) {
                    ll_share_layout.setVisibility(View.GONE);
                    ll_code.setVisibility(View.VISIBLE);
                    rl_top.setBackgroundResource(R.color.share_blue);
                    ll_code.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
                        @Override
                        public void onDraw() {
                            makeImage(convertViewToBitmap(ll_content_view));
                            share_platform = 4;
                            Platform.ShareParams sp = new QQ.ShareParams();
                            sp.setShareType(Platform.SHARE_WEBPAGE);
                            sp.setTitle("快来听听我肚子里宝宝的心跳声");
                            // QQ takes the link as the title's hyperlink instead of a URL field.
                            sp.setTitleUrl(contentUrl + "tid=" + tid); // 标题的超链接
                            sp.setText("来自Acme(艾克米)智能胎心仪");
                            sp.setImagePath(imgPath);
                            Platform qq = ShareSDK.getPlatform(QQ.NAME);
                            qq.setPlatformActionListener(HealthResultPopup.this); // 设置分享事件回调
                            qq.share(sp);

                            dismiss();
                        }
                    });

                } else {
                    ll_share_layout.setVisibility(View.GONE);
                    ll_code.setVisibility(View.VISIBLE);
                    if (HEALTH_TYPE == 103 && !hasFetalDatas) {
                        rl_top.setBackgroundResource(R.color.share_blue);
                    } else {
                        rl_top.setBackgroundResource(R.color.share_purple);
                    }
                    ll_code.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
                        @Override
                        public void onDraw() {
                            makeImage(convertViewToBitmap(ll_content_view));
                            Platform.ShareParams sp = new QQ.ShareParams();
                            sp.setImagePath(imgPath);
                            Platform qq = ShareSDK.getPlatform(QQ.NAME);
                            share_platform = 4;
                            qq.setPlatformActionListener(HealthResultPopup.this); // 设置分享事件回调
                            qq.share(sp);

                            dismiss();
                        }
                    });

                }

            }
        });
        ll_qzone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Token.getInstance().isHasLogin()) {
                    ToastUtil.showToast("请登录后分享");
                    return;
                }

                ll_content_view.setBackgroundResource(R.color.white);
                if (HEALTH_TYPE == 103 && hasFetalDatas) {
                    ll_share_layout.setVisibility(View.GONE);
                    ll_code.setVisibility(View.VISIBLE);
                    rl_top.setBackgroundResource(R.color.share_blue);
                    ll_code.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
                        @Override
                        public void onDraw() {
                            // Qzone goes through the Tencent SDK directly rather than ShareSDK, so
                            // its result arrives at qZoneShareListener instead of onComplete,
                            // onError or onCancel.
                            makeImage(convertViewToBitmap(ll_content_view));
                            final Bundle params = new Bundle();
                            params.putInt("req_type", 1);
                            params.putString("title", "快来听听我肚子里宝宝的心跳声");
                            params.putString("summary", "来自Acme(艾克米)智能胎心仪");
                            params.putString("targetUrl", contentUrl + "tid=" + tid); // 标题的超链接
                            // The fetal web share passes the local JPEG path under "imageUrl",
                            // while the image-only branch uses "imageLocalUrl".
                            params.putString("imageUrl", imgPath);
                            params.putInt("cflag", 1);
                            // Requires the context to be an Activity, the same precondition as the
                            // constructor.
                            mTencent.shareToQQ((Activity) context, params, qZoneShareListener);

                            dismiss();
                        }
                    });

                } else {
                    ll_share_layout.setVisibility(View.GONE);
                    ll_code.setVisibility(View.VISIBLE);
                    if (HEALTH_TYPE == 103 && !hasFetalDatas) {
                        rl_top.setBackgroundResource(R.color.share_blue);
                    } else {
                        rl_top.setBackgroundResource(R.color.share_purple);
                    }
                    ll_code.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
                        @Override
                        public void onDraw() {
                            makeImage(convertViewToBitmap(ll_content_view));
                            share_platform = 5;
                            final Bundle params = new Bundle();
                            params.putString("imageLocalUrl", imgPath);
                            params.putString("appName", "Acme女性");
                            params.putInt("req_type", 5);
                            params.putInt("cflag", 1);
                            mTencent.shareToQQ((Activity) context, params, qZoneShareListener);

                            dismiss();
                        }
                    });

                }

            }
        });
    }

    /**
     * Encodes the bitmap as JPEG at quality 50 into imgPath, replacing any earlier file at that
     * path. Failures are only printed, so the caller goes on to share whatever file, if any, is at
     * imgPath.
     */
    private void makeImage(Bitmap bitmap) {
        try {
            FileOutputStream out = new FileOutputStream(imgPath); // 输出到文件
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Expected range is 0.0 to 1.0, where 1 is fully opaque.
        lp.alpha = bgAlpha; // 0.0-1.0
        activity.getWindow().setAttributes(lp);

        if(activity instanceof FetalAudioPlayerActivity){
            FetalAudioPlayerActivity _theActivity = (FetalAudioPlayerActivity)activity;
            // Only the exact value 1 tells the audio player that the popup is closed; other alpha
            // values leave its flag unchanged.
            if(bgAlpha == 1f)
                _theActivity.setPopupShowing(false);
        }
    }

    /**
     * Computed once, when the popup is constructed, from whole seconds, so a clock of 1234567 ms
     * gives PATH_IMAGE + "1234share.jpg". Every share from the same popup instance writes to and
     * reads from this one file.
     */
    private final String imgPath = FileManager.PATH_IMAGE + System.currentTimeMillis() / 1000 + "share.jpg";

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

        ToastUtil.show(context, "分享成功");
        ll_share_layout.setVisibility(View.VISIBLE);
        ll_code.setVisibility(View.GONE);
        Log.i("onComplete_share", platform.getName() + "id=" + i);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // Uses the application context for the toast rather than the popup's context.
        ToastUtil.show(MetaComperApplication.getContext(), "分享失败");
        ll_share_layout.setVisibility(View.VISIBLE);
        ll_code.setVisibility(View.GONE);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        ll_share_layout.setVisibility(View.VISIBLE);
        ll_code.setVisibility(View.GONE);
        ToastUtil.show(context, "分享取消");

    }


    /**
     * Result listener for Qzone shares through the Tencent SDK. Each outcome shows the share
     * buttons again and resets the header drawable by HEALTH_TYPE and the content background,
     * undoing the white and colored styling the share handler applied.
     */
    private IUiListener qZoneShareListener = new IUiListener() {

        @Override
        public void onCancel() {

            ll_share_layout.setVisibility(View.VISIBLE);
            ll_code.setVisibility(View.GONE);
            if (HEALTH_TYPE == 103) {
                rl_top.setBackgroundResource(R.drawable.health_relult_pop_top);
            }else {
                rl_top.setBackgroundResource(R.drawable.health_relult_pop_top_weight);
            }
            ll_content_view.setBackgroundResource(R.drawable.bg_notify_pop);


        }

        @Override
        public void onError(UiError e) {

            ToastUtil.show(context, "分享失败");
            ll_share_layout.setVisibility(View.VISIBLE);
            ll_code.setVisibility(View.GONE);
            if (HEALTH_TYPE == 103) {
                rl_top.setBackgroundResource(R.drawable.health_relult_pop_top);
            } else {
                rl_top.setBackgroundResource(R.drawable.health_relult_pop_top_weight);

            }
            ll_content_view.setBackgroundResource(R.drawable.bg_notify_pop);
        }

        @Override
        public void onComplete(Object arg0) {

            ToastUtil.show(context, "分享成功");
            ll_share_layout.setVisibility(View.VISIBLE);
            ll_code.setVisibility(View.GONE);
            if (HEALTH_TYPE == 103) {
                rl_top.setBackgroundResource(R.drawable.health_relult_pop_top);
            }else {
                rl_top.setBackgroundResource(R.drawable.health_relult_pop_top_weight);
            }
            ll_content_view.setBackgroundResource(R.drawable.bg_notify_pop);

        }

    };

    /**
     * Builds and returns the view's drawing cache rather than a new bitmap. The view must already
     * be laid out and have a non-zero size, or getDrawingCache can return null.
     */
    public Bitmap convertViewToBitmap(View view) {
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

}
