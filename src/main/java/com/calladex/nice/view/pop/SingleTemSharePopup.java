/*
 * Shows one temperature reading in a popup anchored to the bottom of the screen: the user's
 * avatar, name and time, a level label, the value in the chosen unit, and short advice text. A
 * logged-in user can share a rendered image of it to WeChat Moments, WeChat, Weibo, QQ or Qzone.
 * showPopup fills the views from the model through setData, shows the window, and only then wires
 * the share buttons through setLinster. A share click turns the layout into report form with
 * generateShareReport; a draw listener then renders the scroll view to a JPEG at imgPath and
 * passes that path to the share SDK before dismissing. The share callbacks restore the share bar,
 * and dismissal clears the host window's dimming.
 */
package com.calladex.nice.view.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.calladex.nice.baseclass.FileManager;
import com.calladex.nice.baseclass.MetaComperApplication;
import com.calladex.nice.healthData.model.NewTemperatureDetailMod;
import com.calladex.nice.healthData.nice.FetalAudioPlayerActivity;
import com.calladex.nice.home.view.MyScrollView;
import com.calladex.nice.userInfo.model.UserInfo;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.utils.TemperatureUnit;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.base.CircleTransform;
import com.squareup.picasso.Picasso;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 分享pop
 */
public class SingleTemSharePopup extends PopupWindow implements PlatformActionListener {

	private Context context;
	private View content_view;
	private View parent;

	private int HEALTH_TYPE = 101;

	private LinearLayout ll_friend;
	private LinearLayout ll_wechat;
	private LinearLayout ll_weibo;
	private LinearLayout ll_qq;
	private LinearLayout ll_qzone;
	private LinearLayout ll_content_view;
	private RelativeLayout ll_share_layout;
	private RelativeLayout ll_code;
	private RelativeLayout rl_content_bg;
	private TextView tv_cancel;
	private TextView mTimeTv;

	private int share_platform = 0;// 0 默认 1.朋友圈 2微信 3微博 4qq 5qq空间

	private ImageView ivAvatar;

	private TextView tvCircleLabel;
	private TextView tvCircleTem;
	private TextView tvCircleType;

	private View llTextContainer1;
	private View llTextContainer2;
	private TextView tvTextTitle1;
	private TextView tvTextTitle2;
	private TextView tvTextContent1;
	private TextView tvTextContent2;
	private View textBriefContainer;
	private TextView tvTextBrief1;
	private TextView tvTextBrief2;

	private boolean hasFetalDatas = false;

	private String tid = "";

	/**
	 * Computed once per popup instance from the current time in seconds, so every share from this
	 * instance writes and then reads the same file, which makeImage overwrites each time.
	 */
	private final String imgPath = FileManager.PATH_IMAGE + System.currentTimeMillis() / 1000 + "share.jpg";
	private MyScrollView scrollView;
	private Handler handler = new Handler();

	private Tencent mTencent;
	/**
	 * Kept by setData so that generateShareReport can rebuild the advice blocks when a share is
	 * clicked. A share click therefore needs an earlier showPopup call that passed a non-null
	 * model.
	 */
	private NewTemperatureDetailMod mod;

	/**
	 * Inflates the layout, creates the Tencent client used only by the Qzone path, caches the
	 * views, and then configures the window. The dismiss listener calls backgroundAlpha(1f), which
	 * undoes the dimming and also signals the audio player activity.
	 */
	public SingleTemSharePopup(Context context, View parent) {
		this.context = context;
		this.parent = parent;

		content_view = View.inflate(context, R.layout.single_tem_share_popup, null);

		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
		initView();

		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background is what lets PopupWindow honour outside touches and dismiss on
		// older platform versions, together with setOutsideTouchable and setFocusable below.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		this.setContentView(content_view);
		this.setFocusable(true);

	}

	/**
	 * Caches every view reference that setData, generateShareReport and the click handlers use, so
	 * it must run before any of them.
	 */
	private void initView() {
		ivAvatar = (ImageView) content_view.findViewById(R.id.iv_title_avatar);
		scrollView =(MyScrollView) content_view.findViewById(R.id.scr_single_tem_share_content);
		rl_content_bg = (RelativeLayout) content_view.findViewById(R.id.rl_content_bg);
		ll_content_view = (LinearLayout) content_view.findViewById(R.id.ll_content_view);
		ll_share_layout = (RelativeLayout) content_view.findViewById(R.id.ll_share_layout);

		tvCircleLabel = (TextView) content_view.findViewById(R.id.tv_circle_panel_label);
		tvCircleTem = (TextView) content_view.findViewById(R.id.tv_circle_panel_temperature);
		tvCircleType = (TextView) content_view.findViewById(R.id.tv_circle_panel_temperature_type);

		llTextContainer1 = content_view.findViewById(R.id.ll_medical_suggest_text_container1);
		llTextContainer2 = content_view.findViewById(R.id.ll_medical_suggest_text_container2);

		tvTextTitle1 = (TextView) content_view.findViewById(R.id.tv_medical_suggest_title1);
		tvTextTitle2 = (TextView) content_view.findViewById(R.id.tv_medical_suggest_title2);

		tvTextContent1 = (TextView) content_view.findViewById(R.id.tv_medical_suggest_content1);
		tvTextContent2 = (TextView) content_view.findViewById(R.id.tv_medical_suggest_content2);

		textBriefContainer = content_view.findViewById(R.id.ll_medical_suggest_text_brief);
		tvTextBrief1 = (TextView) content_view.findViewById(R.id.tv_medical_suggest_brief1);
		tvTextBrief2 = (TextView) content_view.findViewById(R.id.tv_medical_suggest_brief2);

		ll_code = (RelativeLayout) content_view.findViewById(R.id.ll_code);
		ll_friend = (LinearLayout) content_view.findViewById(R.id.ll_friend);
		ll_wechat = (LinearLayout) content_view.findViewById(R.id.ll_wechat);
		ll_weibo = (LinearLayout) content_view.findViewById(R.id.ll_weibo);
		ll_qq = (LinearLayout) content_view.findViewById(R.id.ll_qq);
		ll_qzone = (LinearLayout) content_view.findViewById(R.id.ll_qzone);
		tv_cancel = (TextView) content_view.findViewById(R.id.tv_cancel);
		mTimeTv = (TextView) content_view.findViewById(R.id.time_tv);

		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();

			}
		});
		this.setAnimationStyle(R.style.share_popwindow_anim_style);
	}

	/**
	 * With a null model, setData is skipped and the views keep whatever they showed before. The
	 * next two lines undo generateShareReport's changes from an earlier share, bringing back the
	 * brief text and hiding the report title bar. The listeners are attached after the window is
	 * shown, and each call replaces the previous listeners.
	 */
	public void showPopup(NewTemperatureDetailMod mod) {
		if (mod != null){
			setData(mod);
		}
		textBriefContainer.setVisibility(View.VISIBLE);
		content_view.findViewById(R.id.ll_text_medical_suggest_title_bar).setVisibility(View.GONE);

		this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		setLinster();
		this.update();
	}

	/**
	 * Integer.parseInt and, below, Float.parseFloat throw on non-numeric model strings, and
	 * nothing here catches them. Only the time formatting is wrapped, so a bad ctime just leaves
	 * the time text unchanged. An empty user name falls back to "Lumio".
	 */
	private void setData(NewTemperatureDetailMod mod) {
		int bbtFlag = Integer.parseInt(mod.getIs_bbt());


		boolean isCelsius = TemperatureUnit.isC();
		this.mod = mod;

		UserInfo userInfo = new UserInfoData().getUserInfo(UserInfo.class);
		if (userInfo.getAvatar() != null && userInfo.getAvatar().length() > 0) {
			Picasso.with(context).load(userInfo.getAvatar()).transform(new CircleTransform()).into(ivAvatar);
		}

		String time;
		try {
			time = TimeHelper.getTimeHourAndMulite2(mod.getCtime());
			String userName = TextUtils.isEmpty(UserInfoData.getUname()) ? "Lumio" : UserInfoData.getUname();
			String sb = userName + " | " + time;
			mTimeTv.setText(sb);
		}catch (Exception e){
			e.printStackTrace();
		}



		// circle panel
		setCircleTemperatureSituationLabel(0, judgeTemperatureLevel(Float.parseFloat(mod.getResult())));
		tvCircleTem.setText(isCelsius ? mod.getResult() : mod.getFahrenheit());
		// An is_bbt value of 0 picks the normal-temperature caption; any other value picks the
		// basal caption. The unit sign follows the same isC choice as the number.
		tvCircleType.setText(
				(bbtFlag == 0 ? context.getText(R.string.circle_panel_temperature_type_normal) : context.getText(R.string.circle_panel_temperature_type_base)) + (isCelsius ? "℃" : "℉"));

		// Advice strings are split on the full-width colon "：". For "标题：内容" the brief shows "内容",
		// and for "A：B：C" it shows only "B". Text with no colon yields one part, so the brief is
		// set to an empty string.
		String[] medicalTips1 = TextUtils.isEmpty(mod.getProposal()) ? null : mod.getProposal().split("：");
		String[] medicalTips2 = TextUtils.isEmpty(mod.getMode()) ? null : mod.getMode().split("：");

		tvTextBrief1.setText(medicalTips1 == null || medicalTips1.length < 2 ? "" : medicalTips1[1]);
		tvTextBrief2.setText(medicalTips2 == null || medicalTips2.length < 2 ? "" : medicalTips2[1]);

	}

	/**
	 * Rebuilds the content as the image to be shared. It sets a white background, hides the share
	 * bar and brief line, shows the title bar, and fills up to two title/content blocks. If the
	 * proposal has no colon-separated part, the mode text takes the first slot instead. For
	 * example, an empty proposal with mode "X：Y" shows container1 with X/Y and leaves container2
	 * hidden.
	 */
	private void generateShareReport() {
		ll_content_view.setBackgroundResource(R.color.white);
		ll_share_layout.setVisibility(View.GONE);

		textBriefContainer.setVisibility(View.GONE);
		content_view.findViewById(R.id.ll_text_medical_suggest_title_bar).setVisibility(View.VISIBLE);
		llTextContainer1.setVisibility(View.GONE);
		llTextContainer2.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(mod.getProposal())) {
			String[] medicalTips1 = mod.getProposal().split("：");
			if (medicalTips1 != null && medicalTips1.length > 1) {
				llTextContainer1.setVisibility(View.VISIBLE);
				tvTextTitle1.setText(medicalTips1[0]);
				tvTextContent1.setText(medicalTips1[1]);
			}
		}

		if (!TextUtils.isEmpty(mod.getMode())) {
			String[] medicalTips2 = mod.getMode().split("：");
			if (medicalTips2 != null && medicalTips2.length > 1) {
				if (llTextContainer1.getVisibility() == View.VISIBLE) {
					llTextContainer2.setVisibility(View.VISIBLE);
					tvTextTitle2.setText(medicalTips2[0]);
					tvTextContent2.setText(medicalTips2[1]);
				} else {
					llTextContainer1.setVisibility(View.VISIBLE);
					tvTextTitle1.setText(medicalTips2[0]);
					tvTextContent1.setText(medicalTips2[1]);
				}

			}
		}

		// Making the code area visible triggers a redraw, and the OnDrawListener registered by the
		// click handler runs the capture on that draw.
		ll_code.setVisibility(View.VISIBLE);

	}

	/**
	 * Delegates to the basal-temperature thresholds; setData always passes flag 0, so the
	 * ovulation branch is never reached from here.
	 */
	private int judgeTemperatureLevel(float temperature) {
		return judgeNormalTemperatureLevel(temperature);
	}

	/**
	 * 设置体温状态标签
	 * 
	 * @param flag
	 *            0:基础体温 1:排卵
	 * @param temperatureType
	 *            基础体温时 11:低温 12:正常体温 13:高温1 14:高温2 15:高温3 <br>
	 *            排卵时 1:休息 2:理想受孕 3:不可以测量 4:排卵日
	 */
	public void setCircleTemperatureSituationLabel(int flag, int temperatureType) {

		// -1 means no icon was chosen. An unknown flag or level leaves the label's text, colour
		// and icon exactly as they were. A NaN reading gets level -1 and falls into this case.
		int resource = -1;
		switch (flag) {
		case 1:
			switch (temperatureType) {
			case 4:
				// 排卵日
				tvCircleLabel.setTextColor(context.getResources().getColor(R.color.new_tem_detail_bbt_pink));
				tvCircleLabel.setText(R.string.tab_ovulation_predict_type_ovulation);
				resource = R.drawable.label_circle_panel_type_temperature_ovulation;
				break;
			case 3:
				// 不可以测量
				tvCircleLabel.setTextColor(Color.BLACK);
				tvCircleLabel.setText(R.string.tab_ovulation_predict_type_no_fill_total_period);
				resource = R.drawable.label_circle_panel_type_temperature_no_fill_period;
				break;
			case 2:
				// 理想受孕
				tvCircleLabel.setTextColor(context.getResources().getColor(R.color.new_tem_detail_bbt_pink));
				tvCircleLabel.setText(R.string.tab_ovulation_predict_type_easy);
				resource = R.drawable.label_circle_panel_type_temperature_easypregnancy;
				break;
			case 1:
				// 应该休息
				tvCircleLabel.setTextColor(Color.BLACK);
				tvCircleLabel.setText(R.string.tab_ovulation_predict_type_rest);
				resource = R.drawable.label_circle_panel_type_temperature_rest;
				break;
			default:
				break;
			}
			break;
		case 0:
			switch (temperatureType) {
			case 13:
				// 正常高温1
				tvCircleLabel.setTextColor(context.getResources().getColor(R.color.new_tem_detail_normal_yellow));
				tvCircleLabel.setText(R.string.tab_sign_analyse_text_normal_high1);
				resource = R.drawable.label_circle_panel_type_temperature_high1;
				break;
			case 14:
				// 正常高温2
				tvCircleLabel.setTextColor(context.getResources().getColor(R.color.new_tem_detail_normal_yellow));
				tvCircleLabel.setText(R.string.tab_sign_analyse_text_normal_high2);
				resource = R.drawable.label_circle_panel_type_temperature_high2;
				break;
			case 15:
				// 正常高温3
				tvCircleLabel.setTextColor(context.getResources().getColor(R.color.new_tem_detail_normal_yellow));
				tvCircleLabel.setText(R.string.tab_sign_analyse_text_normal_high3);
				resource = R.drawable.label_circle_panel_type_temperature_high3;
				break;
			case 12:
				// 正常体温
				tvCircleLabel.setTextColor(Color.BLACK);
				tvCircleLabel.setText(R.string.tab_sign_analyse_text_normal_normal);
				resource = R.drawable.label_circle_panel_type_temperature_ok;
				break;
			case 11:
				// 正常低温
				tvCircleLabel.setTextColor(context.getResources().getColor(R.color.new_tem_detail_normal_yellow));
				tvCircleLabel.setText(R.string.tab_sign_analyse_text_normal_low);
				resource = R.drawable.label_circle_panel_type_temperature_low1;
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		// setCompoundDrawables draws using the drawable's current bounds, so the bounds are set to
		// the drawable's minimum size first; without this the icon would be drawn with empty
		// bounds.
		if (resource != -1) {
			Drawable drawable = context.getResources().getDrawable(resource);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tvCircleLabel.setCompoundDrawables(drawable, null, null, null);
		}
	}

	/**
	 * Prepares the image directory before any handler writes imgPath. Each handler refuses to
	 * share without a login and sets share_platform to its own code (1 to 5). It calls
	 * generateShareReport, then defers the capture and share to an OnDrawListener on ll_code's
	 * view tree.
	 */
	private void setLinster() {
		FileManager.initFilePath();
		// 分享本地图片
		ll_friend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!Token.getInstance().isHasLogin()){
					ToastUtil.showToast("请登录后分享");
				}else{
					generateShareReport();
					// The capture waits for a draw pass so that the report views just made visible
					// have been laid out and have real heights. Capturing straight away would
					// measure the old layout.
					ll_code.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
						public void onDraw() {
							makeImage(convertScrollViewToBitmap(scrollView));
							// Only this handler passes a context to getPlatform; the WeChat, Weibo
							// and QQ handlers use the name-only overload.
							Platform wechatMoments = ShareSDK.getPlatform(context, WechatMoments.NAME);
							share_platform = 1;
							WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
							wechatMoments.setPlatformActionListener(SingleTemSharePopup.this); // 设置分享事件回调
							// Declares a local image share; the SDK reads the JPEG that makeImage
							// has just written to imgPath.
							sp.shareType = Platform.SHARE_IMAGE;
							sp.setImagePath(imgPath);
							wechatMoments.share(sp);
							dismiss();
						}
					});
				}

			}
		});
		ll_wechat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!Token.getInstance().isHasLogin()){
					ToastUtil.showToast("请登录后分享");
				}else{
					generateShareReport();
					ll_code.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
						public void onDraw() {
							makeImage(convertScrollViewToBitmap(scrollView));
							Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
							share_platform = 2;
							Wechat.ShareParams sp = new Wechat.ShareParams();
							sp.shareType = Platform.SHARE_IMAGE;
							sp.setImagePath(imgPath);
							wechat.setPlatformActionListener(SingleTemSharePopup.this); // 设置分享事件回调
							wechat.share(sp);
							dismiss();
						}
					});
				}

			}
		});
		ll_weibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!Token.getInstance().isHasLogin()){
					ToastUtil.showToast("请登录后分享");
				}else{
					generateShareReport();
					ll_code.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
						public void onDraw() {
							makeImage(convertScrollViewToBitmap(scrollView));
							// Weibo and QQ params set only the image path and leave shareType
							// unset, unlike the two WeChat handlers.
							SinaWeibo.ShareParams sinasp = new SinaWeibo.ShareParams();
							sinasp.setImagePath(imgPath);
							Platform wbplatform = ShareSDK.getPlatform(SinaWeibo.NAME);
							share_platform = 3;
							wbplatform.setPlatformActionListener(SingleTemSharePopup.this); // 设置分享事件回调
							wbplatform.share(sinasp);
							dismiss();
						}
					});
				}

			}
		});
		ll_qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!Token.getInstance().isHasLogin()){
					ToastUtil.showToast("请登录后分享");
				}else{
					generateShareReport();
					ll_code.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
						public void onDraw() {
							makeImage(convertScrollViewToBitmap(scrollView));
							QQ.ShareParams qqsp = new QQ.ShareParams();
							qqsp.setImagePath(imgPath);
							Platform qqplatform = ShareSDK.getPlatform(QQ.NAME);
							share_platform = 4;
							qqplatform.setPlatformActionListener(SingleTemSharePopup.this); // 设置分享事件回调
							qqplatform.share(qqsp);
							dismiss();
						}
					});
				}

			} 
		});
		ll_qzone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!Token.getInstance().isHasLogin()){
					ToastUtil.showToast("请登录后分享");
				}else{
					generateShareReport();
					ll_code.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
						public void onDraw() {
							makeImage(convertScrollViewToBitmap(scrollView));
							share_platform = 5;
							// Qzone goes through the Tencent client with a Bundle instead of
							// ShareSDK, so its result arrives at qZoneShareListener and not at
							// this class's PlatformActionListener methods. The cast below requires
							// the constructor context to be an Activity.
							Bundle params = new Bundle();
							params.putString("imageLocalUrl", imgPath);
							params.putString("appName", "Lumio女性");
							// 图片分享，并自动打开QQ空间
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
	 * Every outcome restores the share bar, hides the code area and puts back the popup's rounded
	 * background. The ShareSDK callbacks below do not restore that background. Only error and
	 * completion show a toast; cancel is silent.
	 */
	private IUiListener qZoneShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			ll_share_layout.setVisibility(View.VISIBLE);
			ll_code.setVisibility(View.GONE);
			ll_content_view.setBackgroundResource(R.drawable.bg_notify_pop);
		}

		@Override
		public void onError(UiError e) {
			ToastUtil.show(context, "分享失败");
			ll_share_layout.setVisibility(View.VISIBLE);
			ll_code.setVisibility(View.GONE);
			ll_content_view.setBackgroundResource(R.drawable.bg_notify_pop);
		}

		@Override
		public void onComplete(Object response) {
			ToastUtil.show(context, "分享成功");
			ll_share_layout.setVisibility(View.VISIBLE);
			ll_code.setVisibility(View.GONE);
			ll_content_view.setBackgroundResource(R.drawable.bg_notify_pop);
		}
	};

	/**
	 * Writes the bitmap as a JPEG at quality 50, replacing any earlier file at imgPath. Failures
	 * are only printed, and the caller goes on to share the path anyway.
	 */
	private void makeImage(Bitmap bitmap) {
		try {
			FileOutputStream fos = new FileOutputStream(imgPath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
			fos.close();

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
		// The cast throws ClassCastException unless the popup was built with an Activity context.
		// Window alpha dims the whole host screen; 1f clears the dimming.
		Activity activity = (Activity) this.context;
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		activity.getWindow().setAttributes(lp);

		// The audio player activity is told only that the popup stopped showing, and only when the
		// alpha returns to exactly 1.0.
		if (activity instanceof FetalAudioPlayerActivity) {
			FetalAudioPlayerActivity activity2 = (FetalAudioPlayerActivity) activity;
			if (bgAlpha == 1.0f)
				activity2.setPopupShowing(false);
		}
	}

	/**
	 * ShareSDK success callback for the four SDK platforms. It restores the share bar and hides
	 * the code area but leaves the white report background and hidden brief line in place. It logs
	 * the platform name and the action code.
	 */
	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		// 分享成功
		ToastUtil.show(context, "分享成功");
		ll_share_layout.setVisibility(View.VISIBLE);
		ll_code.setVisibility(View.GONE);
		Log.i("onComplete_share", platform.getName() + "id=" + i);
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		// 分享失败
		ToastUtil.show(MetaComperApplication.getContext(), "分享失败");
		ll_share_layout.setVisibility(View.VISIBLE);
		ll_code.setVisibility(View.GONE);
	}

	@Override
	public void onCancel(Platform platform, int i) {
		// 分享取消
		ll_share_layout.setVisibility(View.VISIBLE);
		ll_code.setVisibility(View.GONE);
		ToastUtil.show(context, "分享取消");
	}

	/**
	 * Builds the view's drawing cache and returns it, so the bitmap belongs to the view's cache
	 * rather than being a fresh copy.
	 */
	public Bitmap convertViewToBitmap(View view) {

		view.buildDrawingCache();
		return view.getDrawingCache();
	}

	/**
	 * The height is summed over the scroll view's children so the bitmap covers all of the
	 * scrollable content, not just the visible viewport. Children are painted white, and the
	 * change is not undone, because RGB_565 and JPEG have no alpha and transparent areas would
	 * come out black. For example, a width of 1080 with 2400 px of children gives a 1080×2400
	 * bitmap at 2 bytes per pixel, about 5.2 MB. A zero width or height makes createBitmap throw,
	 * which is one reason the capture runs only after a draw.
	 */
	public Bitmap convertScrollViewToBitmap(ScrollView scrollView) {
		int h = 0;
		Bitmap bitmap;
		for (int i = 0; i < scrollView.getChildCount(); i++) {
			h += scrollView.getChildAt(i).getHeight();
			scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
		}
		bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);
		final Canvas canvas = new Canvas(bitmap);
		scrollView.draw(canvas);
		return bitmap;
	}

	/**
	 * 基础体温等级判断
	 * 
	 * @param result
	 *            温度值
	 * @return 11:低温 (<=36.3) 12:正常体温 (36.3~37.2) 13:高温1 (37.2~38.3) 14:高温2 (38.3~39) 15:高温3 (>39)
	 */
	private int judgeNormalTemperatureLevel(float result) {
		// Each range includes its upper bound. For example, 36.3 gives 11, 37.2 gives 12, 38.3
		// gives 13, 39.0 gives 14 and 39.1 gives 15. A NaN fails every comparison and returns -1,
		// which setCircleTemperatureSituationLabel ignores.
		int flag = -1;

		if (result <= 36.3F) {

			// 低温
			flag = 11;

		} else if (result > 36.3F && result <= 37.2F) {

			// 正常体温
			flag = 12;

		} else if (result > 37.2F && result <= 38.3F) {

			// 正常高温1
			flag = 13;

		} else if (result > 38.3F && result <= 39.0F) {

			// 正常高温2
			flag = 14;

		} else if (result > 39.0F) {

			// 正常高温3
			flag = 15;

		}
		return flag;
	}
}
