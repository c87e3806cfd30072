/*
 * Shows a bottom-anchored popup that summarizes a temperature recording (lowest, average and
 * highest values, a line chart, the user's avatar, name and time span) and shares a snapshot of it
 * as a JPEG to WeChat Moments, WeChat, Weibo, QQ or QZone. showPopup fills the views from a
 * ShareTemData, shows the window and then wires the platform buttons. Each button, once the user
 * is logged in, swaps the button row for the code area and waits for the next draw to capture the
 * content view into a bitmap at imgPath. It then hands that file to a ShareSDK platform, or to the
 * Tencent SDK for QZone. The ShareSDK callbacks and qZoneShareListener put the button row back
 * afterwards, and the context must be an Activity because backgroundAlpha and the QZone path cast
 * it.
 */
package com.calladex.nice.view.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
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
import com.calladex.nice.baseclass.FileManager;
import com.calladex.nice.baseclass.MetaComperApplication;
import com.calladex.nice.healthData.model.ShareTemData;
import com.calladex.nice.healthData.nice.FetalAudioPlayerActivity;
import com.calladex.nice.userInfo.model.UserInfo;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.utils.TemperatureUnit;
import com.calladex.nice.utils.TimeHelper;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.base.CircleTransform;
import com.calladex.nice.view.healthDataChart.TemShareLineChart;
import com.squareup.picasso.Picasso;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;

public class TemSharePopup extends PopupWindow implements

		PlatformActionListener {
	/**
	 * Cast to Activity in backgroundAlpha and for QZone sharing, so callers must pass an Activity.
	 */
	private Context context;
	/**
	 * Anchor view for showAtLocation; only its window token matters, since the popup is placed at
	 * the screen bottom.
	 */
	private View parent;
	private View content_view;
	/**
	 * Root of the captured snapshot: everything inside it at capture time ends up in the shared
	 * image.
	 */
	private LinearLayout ll_content_view;
	/**
	 * Hidden while the share buttons show, and made visible just before capture so it appears in
	 * the image.
	 */
	private RelativeLayout ll_code;
	private ImageView iv_ruler;
	private ImageView iv_compare;
	private LinearLayout ll_friend;
	private LinearLayout ll_wechat;
	private LinearLayout ll_weibo;
	private LinearLayout ll_qzone;
	private LinearLayout ll_qq;
	private TextView tv_cancel;
	@SuppressWarnings("unused")
	private int HEALTH_TYPE = 103;
	private RelativeLayout rl_content_bg;
	private TemShareLineChart chart;

	private TextView mLowTv;
	private TextView mAverageTv;
	private TextView mHighTv;
	private TextView mTimeTv;
	private TextView mUnitHighIv;
	private TextView mUnitaverageIv;
	private TextView mUnitLowIv;
	/**
	 * Row of platform buttons, hidden before capture so it is left out of the image and restored
	 * by the share callbacks.
	 */
	private RelativeLayout ll_share_layout;
	
	/**
	 * 0-默认，1-微信朋友圈，2-微信好友，3-微博，4-QQ，5-QQ空间
	 */
	private int share_platform = 0;
	private boolean hasFetalDatas = false;
	private String tid = "";
	/**
	 * Fixed once per instance from the construction time in seconds, so every share from this
	 * popup writes and overwrites the same file.
	 */
	private final String imgPath = FileManager.PATH_IMAGE + System.currentTimeMillis() / 1000 + "share.jpg";
	private Tencent mTencent;
	
	public TemSharePopup(Context context, View parent) {
		this.context = context;
		content_view = View.inflate(context, R.layout.tem_share_popup, null);
		this.parent = parent;
		// Tencent SDK client used only by the QZone button, which bypasses ShareSDK.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
		initView();
		setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		// An empty background drawable together with setOutsideTouchable lets taps outside the
		// popup dismiss it.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		this.setContentView(content_view);
		
		// Focusable so the popup takes key events such as back.
		this.setFocusable(true);
	}

	/**
	 * Binds the views from the inflated layout; must run before showPopup, which writes into these
	 * fields.
	 */
	private void initView() {
		rl_content_bg = (RelativeLayout) content_view
				.findViewById(R.id.rl_content_bg);
		ll_content_view = (LinearLayout) content_view
				.findViewById(R.id.ll_content_view);
		ll_share_layout = (RelativeLayout)content_view.findViewById(R.id.ll_share_layout);
		chart = (TemShareLineChart) content_view.findViewById(R.id.chart);
		ll_code = (RelativeLayout) content_view.findViewById(R.id.ll_code);
		iv_ruler = (ImageView) content_view.findViewById(R.id.iv_ruler);
		iv_compare = (ImageView) content_view.findViewById(R.id.iv_compare);
		ll_friend = (LinearLayout) content_view.findViewById(R.id.ll_friend);
		ll_wechat = (LinearLayout) content_view.findViewById(R.id.ll_wechat);
		ll_weibo = (LinearLayout) content_view.findViewById(R.id.ll_weibo);
		ll_qq = (LinearLayout) content_view.findViewById(R.id.ll_qq);
		ll_qzone = (LinearLayout) content_view.findViewById(R.id.ll_qzone);
		tv_cancel = (TextView) content_view.findViewById(R.id.tv_cancel);
		
		mLowTv = (TextView)content_view.findViewById(R.id.low_tv);
		mHighTv = (TextView)content_view.findViewById(R.id.high_tv);
		mAverageTv = (TextView)content_view.findViewById(R.id.average_tv);
		mTimeTv = (TextView)content_view.findViewById(R.id.time_tv);
		mUnitHighIv = (TextView)content_view.findViewById(R.id.unit_high_iv);
		mUnitaverageIv = (TextView)content_view.findViewById(R.id.unit_average_iv);
		mUnitLowIv = (TextView)content_view.findViewById(R.id.unit_low_iv);
		ivAvatar = (ImageView)content_view.findViewById(R.id.iv_title_avatar);
		
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		setAnimationStyle(R.style.share_popwindow_anim_style);
	}

	private ImageView ivAvatar;
	/**
	 * With null data the popup still shows, keeping the layout's default texts and an unbound
	 * chart.
	 */
	public void showPopup(final ShareTemData data) {
		if(data != null){
			setData(data);
			chart.bindHandler(data.getData());
		}
		
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		
		// Click listeners are attached after showing; FileManager.initFilePath runs inside, before
		// any image is written to imgPath.
		setLinster();
		update();
	}
	private void setData(ShareTemData data) {
		// In Celsius mode the summary strings are shown as given; otherwise they are converted and
		// reformatted to two decimals.
		if(!TemperatureUnit.isC()){
			// "#.00" always prints two decimals and omits a zero integer part, e.g. 98.6 becomes
			// "98.60" and 0.5 becomes ".50".
			DecimalFormat format = new DecimalFormat("#.00");
			String averageStr = "" + TemperatureUnit.cTf(Float.parseFloat(data.getAverage()));
			String highStr = ""+ TemperatureUnit.cTf(Float.parseFloat(data.getHighest()));
			String lowStr = "" + TemperatureUnit.cTf(Float.parseFloat(data.getMinimum()));
			
			// A point whose Celsius value equals the highest or lowest exactly replaces the cTf
			// conversion with its own Fahrenheit value; e.g. highest "37.5" matched by a point
			// with getVal() 37.5f takes that point's getFahrenheit(), and a later match overwrites
			// an earlier one.
			for(int i = 0; i < data.getData().size(); i++){
				if(data.getData().get(i).getVal() == Float.parseFloat(data.getHighest())){
					highStr = "" + data.getData().get(i).getFahrenheit();
				}
				if(data.getData().get(i).getVal() == Float.parseFloat(data.getMinimum())){
					lowStr = "" + data.getData().get(i).getFahrenheit();
				}
			}
			
			// The Fahrenheit average is recomputed from the points instead of converting the
			// Celsius average; an empty list gives 0/0, which is NaN.
			float allF = 0;
			for(int i = 0; i < data.getData().size(); i++){
				allF += data.getData().get(i).getFahrenheit();
			}
			averageStr = "" + (allF / data.getData().size());
			
			mAverageTv.setText(format.format(Float.parseFloat(averageStr)));
			mHighTv.setText(format.format(Float.parseFloat(highStr)));
			mLowTv.setText(format.format(Float.parseFloat(lowStr)));
			mUnitHighIv.setText("℉");
			mUnitaverageIv.setText("℉");
			mUnitLowIv.setText("℉");
		}else{
			mAverageTv.setText(data.getAverage());
			mHighTv.setText(data.getHighest());
			mLowTv.setText(data.getMinimum());
		}
		
		UserInfoData infoData = new UserInfoData();
		// The avatar loads only when a non-empty URL is stored; otherwise the layout's default
		// image stays.
		UserInfo info = infoData.getUserInfo(UserInfo.class);
		if(info.getAvatar() != null&&info.getAvatar().length() > 0){
			Picasso.with(context).load(info.getAvatar()).transform(new CircleTransform()).into(ivAvatar);
		}
		
		String startTime = TimeHelper.getStandardTimeWithYeaybyPoint(Long.parseLong(data.getStart()));
		String endTime = TimeHelper.getStandardTimeWithYeaybyPoint(Long.parseLong(data.getEnd()));
		String time = startTime+"-"+endTime;
		// The text before the first dot of each formatted time is compared; when start and end
		// match there, the end is re-rendered with getDateWithTime alone.
		String onlyDay = startTime.split("\\.")[0];
		String onlyEndDay = endTime.split("\\.")[0];
		if(onlyDay.equals(onlyEndDay)){
			endTime = TimeHelper.getDateWithTime(Long.parseLong(data.getEnd()));
			time = startTime+"-"+endTime;
		}
		mTimeTv.setText(info.getUname()+" | "+time);
	}

	private void setLinster() {
		FileManager.initFilePath();
		// All five buttons follow one pattern: check login, restyle the content for capture, then
		// share from an OnDrawListener so the bitmap reflects the new visibility and background
		// rather than the old frame.
		ll_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Token.getInstance().isHasLogin()) {
					ll_content_view.setBackgroundResource(R.color.white);
					ll_share_layout.setVisibility(View.GONE);
					ll_code.setVisibility(View.VISIBLE);
					
					ll_code.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
						
						@Override
						public void onDraw() {
							// Runs after ll_code is visible and the share row is gone, so the
							// image holds the white background, the summary and the code area.
							Bitmap bitmap =convertViewToBitmap(ll_content_view);							
							makeImage(bitmap);
							// share_platform keeps the code from the field's comment (1 here) and
							// is set before share so it is in place when callbacks arrive.
							Platform vi = ShareSDK.getPlatform(context, WechatMoments.NAME);
							share_platform = 1;
							cn.sharesdk.wechat.moments.WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
							vi.setPlatformActionListener(TemSharePopup.this); 
							sp.shareType = Platform.SHARE_IMAGE;
							sp.setImagePath(imgPath);
							vi.share(sp);
							// Dismissing closes the popup; the OnDismissListener then restores the
							// window alpha.
							dismiss();
						}
					});
				} else {
					ToastUtil.showToast("请登录后分享");
				}
			}
		});
		ll_wechat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Token.getInstance().isHasLogin()) {					
					ll_content_view.setBackgroundResource(R.color.white);
					ll_share_layout.setVisibility(View.GONE);
					ll_code.setVisibility(View.VISIBLE);
					
					ll_code.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
						
						@Override
						public void onDraw() {
							Bitmap bitmap =convertViewToBitmap(ll_content_view);							
							makeImage(bitmap);
							
							// Unlike the Moments button, the platform is looked up without a
							// context argument.
							Platform vi = ShareSDK.getPlatform(Wechat.NAME);		
							share_platform = 2;
							cn.sharesdk.wechat.friends.Wechat.ShareParams sp = new Wechat.ShareParams();						
							sp.shareType = Platform.SHARE_IMAGE;
							sp.setImagePath(imgPath);						
							vi.setPlatformActionListener(TemSharePopup.this); // 设置分享事件回调
							vi.share(sp);
							dismiss();
						}
					});
				} else {
					ToastUtil.showToast("请登录后分享");
				}
				
			}
		});
		ll_weibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Token.getInstance().isHasLogin()) {
					ll_content_view.setBackgroundResource(R.color.white);
					ll_share_layout.setVisibility(View.GONE);
					ll_code.setVisibility(View.VISIBLE);
					
					ll_code.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
						
						@Override
						public void onDraw() {
							Bitmap bitmap =convertViewToBitmap(ll_content_view);							
							makeImage(bitmap);
							// No shareType is set for Weibo; only the image path is supplied.
							cn.sharesdk.sina.weibo.SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
							sp.setImagePath(imgPath);
							Platform vi = ShareSDK.getPlatform(SinaWeibo.NAME);						
							share_platform = 3;
							vi.setPlatformActionListener(TemSharePopup.this); // 设置分享事件回调
							vi.share(sp);
							dismiss();
						}
					});
				} else {
					ToastUtil.showToast("请登录后分享");
				}
			}
		});
		ll_qq.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Token.getInstance().isHasLogin()) {
					ll_content_view.setBackgroundResource(R.color.white);
					ll_share_layout.setVisibility(View.GONE);
					ll_code.setVisibility(View.VISIBLE);
					
					ll_code.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
						
						@Override
						public void onDraw() {
							Bitmap bitmap =convertViewToBitmap(ll_content_view);							
							makeImage(bitmap);
							cn.sharesdk.tencent.qq.QQ.ShareParams sp = new QQ.ShareParams();
							sp.setImagePath(imgPath);
							Platform vi = ShareSDK.getPlatform(QQ.NAME);						
							share_platform = 4;
							vi.setPlatformActionListener(TemSharePopup.this); // 设置分享事件回调
							vi.share(sp); 
							dismiss();
						}
					});
				} else {
					ToastUtil.showToast("请登录后分享");
				}
			}
		});
		ll_qzone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Token.getInstance().isHasLogin()) {
					ll_content_view.setBackgroundResource(R.color.white);
					ll_share_layout.setVisibility(View.GONE);
					ll_code.setVisibility(View.VISIBLE);
					
					ll_code.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
						
						@Override
						public void onDraw() {
							// QZone goes through the Tencent SDK with a Bundle of parameters, so
							// its result arrives at qZoneShareListener instead of this class's
							// onComplete, onError and onCancel.
							Bitmap bitmap =convertViewToBitmap(ll_content_view);							
							makeImage(bitmap);
							
							share_platform = 5;
							final Bundle params = new Bundle();
							params.putString("imageLocalUrl", imgPath);
			                params.putString("appName", "ExampleApp");
			                params.putInt("req_type", 5);
			                params.putInt("cflag", 1);
			                // The Activity cast fails if the popup was built with a non-Activity
			                // context.
			                mTencent.shareToQQ((Activity) context, params, qZoneShareListener);
			                dismiss();
						}
					});
				} else {
					ToastUtil.showToast("请登录后分享");
				}
			}
		});
	}

	/**
	 * Writes the bitmap as JPEG at quality 50 to imgPath; on an exception the trace is printed and
	 * the share still goes ahead with whatever file exists there.
	 */
	private void makeImage(Bitmap bitmap) {

		try {
			FileOutputStream fos = new FileOutputStream(imgPath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50,
					fos);
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the host window's alpha; when a FetalAudioPlayerActivity gets exactly 1.0f, its
	 * popup-showing flag is cleared as well.
	 */
	public void backgroundAlpha(float bgAlpha) {
		Activity activity = (Activity)context;
		android.view.WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0~1.0
		activity.getWindow().setAttributes(lp);
		
		if(activity instanceof FetalAudioPlayerActivity){
			FetalAudioPlayerActivity fetalActivity = (FetalAudioPlayerActivity)activity;
			if(bgAlpha == 1.0f){
				fetalActivity.setPopupShowing(false);
			}
		}
	}


	/**
	 * Called by ShareSDK for the four non-QZone platforms; this and the other callbacks restore
	 * the share row and hide the code area so the layout is ready for another share.
	 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> hashMap) {
		ToastUtil.show(context, "分享成功");
		ll_share_layout.setVisibility(View.VISIBLE);
		ll_code.setVisibility(View.GONE);
		Log.i("onComplete_share", platform.getName()+"id="+action);
	}


	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// Uses the application context for the toast rather than the stored Activity context.
		ToastUtil.show(MetaComperApplication.getContext(), "分享失败");
		ll_share_layout.setVisibility(View.VISIBLE);
		ll_code.setVisibility(View.GONE);
	}


	@Override
	public void onCancel(Platform platform, int action) {
		ll_share_layout.setVisibility(View.VISIBLE);
		ll_code.setVisibility(View.GONE);
		ToastUtil.show(context, "分享取消");
	}
    /**
     * Returns the view's drawing cache after building it; the bitmap belongs to the view's cache
     * rather than being a separate copy.
     */
    public Bitmap convertViewToBitmap(View view){
        view.buildDrawingCache();
        return view.getDrawingCache();
    }
	/**
	 * QZone result handler; besides restoring the share row, it resets the content background to
	 * bg_notify_pop, which the ShareSDK callbacks do not do.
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
		public void onComplete(Object o) {
			ToastUtil.show(context, "分享成功");
			ll_share_layout.setVisibility(View.VISIBLE);
			ll_code.setVisibility(View.GONE);
			ll_content_view.setBackgroundResource(R.drawable.bg_notify_pop);
		}
	};
}
