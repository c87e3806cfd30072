/*
 * Bottom popup for picking an amount of one food: a horizontal unit strip chooses the unit, a
 * horizontal ruler sets the quantity, and a text line shows the matching grams or millilitres. The
 * constructor shows the popup at once and builds a first ruler. setDefaultValue or setDetail must
 * be in place before the reply to setFood arrives, because that reply builds the unit strip, picks
 * the default unit and moves the ruler. Touch listeners on both strips update the display while
 * dragging; on release they start MyHandler loops that poll every 100 ms until scrolling stops,
 * then clamp or snap.
 */
package com.calladex.nice.view.pop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.haohaoYingyang.model.FoodRecordCommonApi;
import com.calladex.nice.haohaoYingyang.model.YingYangMyOftenBean;
import com.calladex.nice.haohaoYingyang.view.NutritionDetailsActivity;
import com.calladex.nice.utils.NumberUtil;
import com.calladex.nice.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be built with an Activity context, because backgroundAlpha casts mContext to Activity to
 * dim its window.
 */
public class ChoiceFoodIntakePop extends PopupWindow implements View.OnClickListener {


	private Context mContext;
	private View mView;
	private ChoiceFoodIntakeListener mListener;
	private TextView mValueTv, mFoodNameTv;
	private TextView mGramTv;
	private ImageView mCollectIv;
	private HorizontalScrollView mRuler;
	private HorizontalScrollView mUnitScroll;
	private View mParent;
	private LinearLayout mRulerLayout;
	/**
	 * One-decimal format for gram text and for values on the half-step ruler, for example 1.5f
	 * becomes "1.5".
	 */
	private DecimalFormat mDf = new DecimalFormat("##0.0");
	/**
	 * Whole-number format for values on the fine ruler; 2.3f becomes "2".
	 */
	private DecimalFormat mDf_noZero = new DecimalFormat("##0");
	private int mScreenWidth;
	/**
	 * Used directly as a pixel width: each ruler cell and each unit cell is 2 * 100 = 200 px wide.
	 */
	private float mHalfItemDp;// 半个格子大小
	private String mCurrentUnit = "";
	private String mCurrentUnitId = "";
	/**
	 * Pixels per unit on the fine ruler (200 px cell / 10 units); the half-step ruler uses twice
	 * this, 200 px / 5 units = 40 px.
	 */
	private float mScaleIndex;// 刻度距离
	private String fid = "", lType = "";
	private List<TextView> mUnitTexts = new ArrayList<TextView>();
	/**
	 * False means the fine ruler (labels every 10, whole values); true means the half-step ruler
	 * (labels every 5, steps of 0.5).
	 */
	private boolean mBigUnit = false;
	private boolean mCollected = false;
	/**
	 * Grams (or millilitres) per one of the current unit; the gram line is value times this.
	 */
	private float mCurrentGram = 1;
	private MyHandler mHandler;
	/**
	 * Starts at -1 so the first poll after a touch always counts as moving.
	 */
	private int mLastRulerScrollX = -1;
	private int mLastUnitScrollX = -1;
	/**
	 * Index into mUnitTexts of the highlighted unit, which is also its cell position in the strip.
	 */
	private int mLastSelectedUnit = 0;
	private ProgressDialog mProgressDialog;
	private String mFoodName;
	private UnitModel mDefaultModel;
	private float mCurrentDefaultValue;
	private LinearLayout mUnitLayout;
	/**
	 * Becomes "ml" when any unit name from the server contains the millilitre text.
	 */
	private String mDefaultUnit = "g";// 默认单位
	/** 推荐分量详情 */
	private String mDetail;

	public ChoiceFoodIntakePop(Context context, View parent, ChoiceFoodIntakeListener listener) {
		mContext = context;
		mListener = listener;

		mParent = parent;

		bindView();
		initView();
	}

	/**
	 * set default value
	 * 
	 * @param s
	 *            e.g "100g"
	 */
	public void setDefaultValue(String s) {
		if (!TextUtils.isEmpty(s)) {
			String regex = "\\d+(\\.\\d+)?";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(s);
			if (matcher.find()) {
				String value = matcher.group();
				// The rest after the number's length is taken as the unit, so the number must come
				// first: "100g" gives value "100" and unit "g"; a bare "100" gets the gram string
				// as unit.
				String unit = s.substring(value.length(), s.length());
				mDefaultModel = new UnitModel();
				mDefaultModel.setName(TextUtils.isEmpty(unit) ? mContext.getString(R.string.gram) : unit);
				mDefaultModel.setDefault_value(value);
			}
		}
	}
	
	public void setDefaultValue(String weight,String unit) {
		String value = "";
		// "250ml" with unit "ml" gives "250"; if the unit is not found the value stays empty and
		// later parses as 0.
		if(weight.contains(unit)){
			value = weight.substring(0, weight.indexOf(unit));
		}
		
		mDefaultModel = new UnitModel();
		mDefaultModel.setName(TextUtils.isEmpty(unit) ? mContext.getString(R.string.gram) : unit);
		mDefaultModel.setDefault_value(value);
	}

	private void bindView() {
		mView = View.inflate(mContext, R.layout.chiose_food_intake, null);

		mView.findViewById(R.id.iv_close).setOnClickListener(this);
		mView.findViewById(R.id.text_yingyang).setOnClickListener(this);
		mRulerLayout = (LinearLayout) mView.findViewById(R.id.ruler_layout);
		mCollectIv = (ImageView) mView.findViewById(R.id.iv_collect);
		mGramTv = (TextView) mView.findViewById(R.id.tv_grams);
		mCollectIv.setOnClickListener(this);
		mFoodNameTv = (TextView) mView.findViewById(R.id.tv_food_name);
		mValueTv = (TextView) mView.findViewById(R.id.tv_value);
		mRuler = (HorizontalScrollView) mView.findViewById(R.id.birthruler);
		mUnitScroll = (HorizontalScrollView) mView.findViewById(R.id.hs_unit);
		mUnitLayout = (LinearLayout) mView.findViewById(R.id.ll_unit_layout);

		// Returning false lets the scroll view still scroll; on release a fling may continue, so
		// message 0 starts polling until the ruler stops.
		mRuler.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					changeValue();
					break;
				case MotionEvent.ACTION_UP:
					mHandler.sendEmptyMessage(0);
					break;
				case MotionEvent.ACTION_MOVE:
					changeValue();
					break;

				}
				return false;
			}
		});

		mView.findViewById(R.id.iv_save).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both checks show a toast and keep the popup open; otherwise the listener gets
				// the displayed value text, the unit name and the unit id.
				if (mValueTv.getText().toString().equals("00")) {
					ToastUtil.show(mContext, mContext.getString(R.string.select_amount_food));
					return;
				}

				if (TextUtils.isEmpty(mCurrentUnit)) {
					ToastUtil.show(mContext, mContext.getString(R.string.select_unit_food));
					return;
				}

				if (mListener != null) {
					mListener.onChooseFoodIntake(mValueTv.getText().toString(), mCurrentUnit, mCurrentUnitId);
				}
				dismiss();
			}
		});

		// Same pattern as the ruler: while touching, highlight the unit under the centre; on
		// release, message 2 polls until the strip settles.
		mUnitScroll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					unitLayoutScrolled(getUnitPosition());

					break;
				case MotionEvent.ACTION_UP:
					mHandler.sendEmptyMessage(2);
					break;
				case MotionEvent.ACTION_MOVE:
					unitLayoutScrolled(getUnitPosition());
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Runs in the constructor, so the popup is visible before any food data arrives.
	 */
	private void initView() {
		mProgressDialog = new ProgressDialog(mContext);
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Undoes the 0.3 dimming applied below.
				backgroundAlpha(1f);
			}
		});
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(new BitmapDrawable());// 为了点击外部消失
		this.setOutsideTouchable(true);
		this.setContentView(mView);
		backgroundAlpha(0.3f);
		this.setFocusable(true);
		showAtLocation(mParent, Gravity.BOTTOM, 0, 0);

		mHalfItemDp = 100;
		mScaleIndex = 20;// 刻度距离
		// The parent's width, read after showing, sizes the half-width spacers at both ends of the
		// ruler and the unit strip.
		mScreenWidth = mParent.getWidth();

		constructRuler();

		// Created last; the touch listeners need it, but they can only fire after the constructor
		// returns.
		mHandler = new MyHandler(this);
	}

	/**
	 * @param scale
	 *            刻度比率
	 */
	private void changeRuler(float scale) {
		// Scrolls to 0 first and then to the target. Half-step ruler: value 1.5 gives 1.5 * 20 * 2
		// = 60 px; fine ruler: 100 gives 2000 px.
		mRuler.scrollTo(0, 0);
		if (mBigUnit) {
			int x = (int) (scale * mScaleIndex * 2);
			mRuler.scrollTo(x, 0);
		} else {
			int x = (int) (scale * mScaleIndex);
			mRuler.scrollTo(x, 0);
		}
	}

	/**
	 * Returns the unit cell nearest the strip's scroll offset: 0 up to 100 px, else (x + 100) /
	 * 200, so x = 250 gives 1 and x = 301 gives 2.
	 */
	private int getUnitPosition() {
		float now = mUnitScroll.getScrollX();
		if (now <= mHalfItemDp) {
			return 0;
		}
		return (int) ((now + mHalfItemDp) / (mHalfItemDp * 2));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_close:
			dismiss();
			break;
		case R.id.iv_collect:
			collect();
			break;
		case R.id.text_yingyang:
			Intent intent = new Intent(mContext, NutritionDetailsActivity.class);
			intent.putExtra("fid", fid);
			intent.putExtra("food_name", mFoodName);
			mContext.startActivity(intent);
			break;
		default:
			break;
		}

		// Unit cells carry their UnitModel as tag; a tap greys every cell, records the tapped
		// index, highlights and applies it, and after 100 ms message 1 centres the strip on it.
		if (view.getTag() instanceof UnitModel && view instanceof TextView) {
			TextView tv = (TextView) view;
			if (mUnitTexts != null && mUnitTexts.size() > 0) {
				int len = mUnitTexts.size();
				for (int i = 0; i < len; i++) {
					TextView tmp = mUnitTexts.get(i);
					if (tv.equals(tmp)) {
						mLastSelectedUnit = i;
					}
					tmp.setTextColor(Color.parseColor("#b5bfc7"));
				}

			}
			notifyUnitChanged(tv);
			mHandler.sendEmptyMessageDelayed(1, 100);
		}
	}

	/**
	 * Turns the ruler's scroll offset into the value text. Half-step: 50 px gives ceil(50 / 20) /
	 * 2 = 1.5, then rounded by NumberUtil. Fine: 45 px gives ceil(450 / 20) / 10 = 2.3, shown as
	 * "2".
	 */
	private void changeValue() {
		if (mBigUnit) {
			float originValue = (float) (Math.ceil(((float) mRuler.getScrollX() / mScaleIndex)) / 2);
			originValue = NumberUtil.intoHalfCardinal(originValue);
			mValueTv.setText(mDf.format(originValue));
			mGramTv.setText(mDf.format(originValue * mCurrentGram) + mDefaultUnit);
		} else {
			float originValue = (float) (Math.ceil(((float) mRuler.getScrollX() * 10 / mScaleIndex)) / 10);
			mValueTv.setText(mDf_noZero.format(originValue));
			mGramTv.setText(mDf.format(originValue * mCurrentGram) + mDefaultUnit);
		}

	}

	/**
	 * 克数
	 */
	private void setGrams() {
		mGramTv.setText("");
	}

	/**
	 * Sends un-collect when already collected, else collect; mCollectListener flips the state and
	 * icon only on status "1".
	 */
	private void collect() {
		mProgressDialog.setMessage(mContext.getString(R.string.loading));
		mProgressDialog.show();
		if (mCollected) {
			FoodRecordCommonApi.getInstance().requestUnCollectFood(fid, lType, mCollectListener);
		} else {
			FoodRecordCommonApi.getInstance().requestCollectFood(fid, lType, mCollectListener);
		}
	}

	/**
	 * Rebuilds the ruler for the current mBigUnit: a half-width spacer, then 100 cells labelled 0
	 * to 990 (or 20 cells labelled 0 to 95), then a half-width end cell without image labelled
	 * 1000 (or 100).
	 */
	public void constructRuler() {
		Log.i("constructRuler", "" + mBigUnit);
		mRulerLayout.removeAllViews();

		View view = new View(mContext);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mScreenWidth / 2,
				ViewGroup.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		mRulerLayout.addView(view);

		int len = mBigUnit ? 20 : 100;
		for (int i = 0; i < len; i++) {
			View v = LayoutInflater.from(mContext).inflate(R.layout.food_ruler_item, null);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams((int) (mHalfItemDp * 2),
					ViewGroup.LayoutParams.MATCH_PARENT);
			v.setLayoutParams(lp);
			TextView tv = (TextView) v.findViewById(R.id.tv_num);
			int t = mBigUnit ? i * 5 : i * 10;
			tv.setText(String.valueOf(t));
			mRulerLayout.addView(v);
		}
		View view1 = LayoutInflater.from(mContext).inflate(R.layout.food_ruler_item, null);
		ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(mScreenWidth / 2,
				ViewGroup.LayoutParams.MATCH_PARENT);
		view1.setLayoutParams(params1);
		ImageView iv = (ImageView) view1.findViewById(R.id.iv_item);
		iv.setImageBitmap(null);
		TextView tv = (TextView) view1.findViewById(R.id.tv_num);
		if (mBigUnit) {
			tv.setText("100");
		} else {
			tv.setText("1000");
		}
		mRulerLayout.addView(view1);

	}

	/**
	 * Checks favourite state, then posts for the food's units. On success it picks g or ml, builds
	 * the unit strip and default, rebuilds the ruler for the chosen scale and scrolls it to the
	 * default value.
	 */
	public void setFood(String fid, String lType, String name) {
		mFoodNameTv.setText(name);
		this.fid = fid;
		this.lType = lType;
		
		isCollect(fid, lType);

		mFoodName = name;

		String url = AppConfig.getHostUrl("WomanFood", "food_unit");
		Map<String, String> map = new HashMap<String, String>();
		map.put("fid", fid);
		map.put("ltype", lType);
		NetRequestUtil.getInstance().postRequest(url, map, new NetRequestUtil.ResultListener() {

			@Override
			public void onSuccess(String result) {
				Log.i("onSuccess", result);

				List<UnitModel> list = new Gson().fromJson(result, new TypeToken<List<UnitModel>>() {
				}.getType());
				
				for (UnitModel unitModel : list) {
					String temp = unitModel.getName();
					if(!TextUtils.isEmpty(temp) && temp.contains("毫升")){
						mDefaultUnit = "ml";
						break;
					}
				}
				
				handleData(list);
				setUnitLayout(list);
				constructRuler();

				changeRuler(mCurrentDefaultValue);
				// The delay lets the new unit cells be laid out before message 1 scrolls the strip
				// to the selected cell.
				mHandler.sendEmptyMessageDelayed(1, 100);
			}

			@Override
			public void onFail(String result) {
				ToastUtil.show(mContext, mContext.getString(R.string.nutrient_network_disconnected));
			}
		});
	}

	public void setFood(YingYangMyOftenBean bean, String name) {
		setFood(bean.getFid(), bean.getLtype(), name);
	}

	/**
	 * @param detail
	 *            "100g" or "1个(块,片,根...)"
	 */
	public void setDetail(String detail) {
		mDetail = detail;
	}

	/**
	 * 处理数据
	 * 
	 * @param list
	 */
	private void handleData(List<UnitModel> list) {
		if (list != null && list.size() > 0 && !TextUtils.isEmpty(mDetail)) {
			String unit = null;
			String value = null;
			for (UnitModel unitModel : list) {
				if (!TextUtils.isEmpty(unitModel.getName()) && mDetail.contains(unitModel.getName())) {
					unit = unitModel.getName();
					value = mDetail.substring(0, mDetail.indexOf(unit));
					break;
				}
			}

			if (TextUtils.isEmpty(unit) || TextUtils.isEmpty(value)) {
				return;
			}

			mDefaultModel = new UnitModel();
			mDefaultModel.setName(unit);
			mDefaultModel.setDefault_value(value);

		}else{
			return;
		}
	}

	/**
	 * An empty list gets one gram unit with default value 100 and unit "0", which selects the fine
	 * ruler. Entries missing name or gram are kept only when marked default_unit "1", as grams
	 * with 1 g per unit; others get no cell.
	 */
	private void setUnitLayout(List<UnitModel> list) {
		if (list.size() <= 0) {
			UnitModel bean = new UnitModel();
			bean.setName(mContext.getString(R.string.gram));
			bean.setDefault_unit("1");
			bean.setUnit("0");
			bean.setDefault_value("100");
			list.add(bean);
		}
		View view = new View(mContext);
		// Spacer of half the width minus half a cell, so at scroll 0 the first unit cell sits
		// centred; the same spacer closes the strip.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (mScreenWidth/2 - mHalfItemDp), LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(params);
		mUnitLayout.addView(view);

		int len = list.size();
		for (int i = 0; i < len; i++) {

			if (TextUtils.isEmpty(list.get(i).getName()) || TextUtils.isEmpty(list.get(i).getGram())) {
				
				if(list.get(i).getDefault_unit().equals("1")){
					list.get(i).setName(mContext.getString(R.string.gram));
					list.get(i).setGram("1");
				}else{
					continue;
				}
			}
			

			TextView tv = new TextView(mContext);
			LinearLayout.LayoutParams leparams = new LinearLayout.LayoutParams((int) (mHalfItemDp * 2), LinearLayout.LayoutParams.MATCH_PARENT);
			tv.setLayoutParams(leparams);
			tv.setVisibility(View.VISIBLE);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.parseColor("#b5bfc7"));
			tv.setText(list.get(i).getName());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			tv.setTag(list.get(i));
			tv.setOnClickListener(this);
			
			UnitModel bean = list.get(i);
			// A caller-set or detail-derived default is matched by unit name and takes that unit's
			// id and grams; without one, the server's default_unit "1" entry is selected.
			if(mDefaultModel != null){
				if (bean.getName().equals(mDefaultModel.getName())) {
					tv.setTextColor(Color.parseColor("#877bd2"));
					mDefaultModel.setUnit(bean.getUnit());
					mDefaultModel.setGram(bean.getGram());
					setDefaultValue(mDefaultModel);
					mLastSelectedUnit = i;
				}
			}else{
				if (bean.getDefault_unit().equals("1")) {
					setDefaultValue(bean);
					tv.setTextColor(Color.parseColor("#877bd2"));
					mLastSelectedUnit = i;
				}
			}
			
			
			mUnitTexts.add(tv);
			mUnitLayout.addView(tv);
			
		}

		View view1 = new View(mContext);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((int) (mScreenWidth/2 - mHalfItemDp), LinearLayout.LayoutParams.MATCH_PARENT);
		view1.setLayoutParams(params1);
		mUnitLayout.addView(view1);
	}

	/**
	 * Applies a unit only when the centred position differs from the last one; the position is
	 * stored either way.
	 */
	private void unitLayoutScrolled(final int position) {
		if (mLastSelectedUnit != position) {

			if (mUnitTexts != null && mUnitTexts.size() > 0) {
				int len = mUnitTexts.size();
				for (int i = 0; i < len; i++) {
					TextView tmp = mUnitTexts.get(i);
					if (i == position) {
						notifyUnitChanged(tmp);
						mHandler.sendEmptyMessageDelayed(1, 100);
					} else {
						tmp.setTextColor(Color.parseColor("#b5bfc7"));
					}
				}

			}
		}
		mLastSelectedUnit = position;
	}

	/**
	 * Makes the cell's unit current, picks the ruler scale from its id, rebuilds the ruler, and
	 * shows the unit's default value, its gram line and the matching ruler position.
	 */
	private void notifyUnitChanged(TextView tv) {

		UnitModel bean = (UnitModel) tv.getTag();
		tv.setTextColor(Color.parseColor("#877bd2"));
		mCurrentUnit = tv.getText().toString();
		mCurrentUnitId = bean.getUnit();
		mCurrentGram = Float.parseFloat(bean.getGram());

		if (!TextUtils.isEmpty(lType) && lType.equals(1)) {
			mBigUnit = bean.getUnit().equals("0") ? false : true;
		} else {
			mBigUnit = bean.getUnit().equals("1") ? false : true;
		}

		// This decides the scale: unit id "0" gives the fine ruler, anything else the half-step
		// ruler.
		mBigUnit = bean.getUnit().equals("0") ? false : true;

		constructRuler();

		setValueText(bean.getDefault_value());

		float defaultValue;
		try {
			// A missing or unparsable default value becomes 0, leaving the ruler at its start.
			defaultValue = Float.valueOf(bean.getDefault_value());
		} catch (Exception e) {
			defaultValue = 0;
		}

		String grams = "";
		if (mBigUnit) {
			grams = mDf.format(defaultValue * mCurrentGram) + mDefaultUnit;
		} else {
			grams = mDf.format(defaultValue * (int) mCurrentGram)+ mDefaultUnit;
		}

		mGramTv.setText(grams);

		changeRuler(defaultValue);
	}

	/**
	 * Applies a unit as the initial choice. Unparsable grams or default value become 0. With lType
	 * "1", any unit id other than "0" turns on the half-step ruler; otherwise any id other than
	 * "1" does. Neither branch resets it to false.
	 */
	private void setDefaultValue(UnitModel bean) {
		mCurrentUnit = bean.getName();
		mCurrentUnitId = bean.getUnit();
		try {
			mCurrentGram = Float.parseFloat(bean.getGram());
		} catch (Exception e) {
			mCurrentGram = 0;
		}

		try {
			mCurrentDefaultValue = Float.valueOf(bean.getDefault_value());
		} catch (Exception e) {
			mCurrentDefaultValue = 0;
		}

		Log.i("UnitModel", "" + bean.getUnit());
		if (!TextUtils.isEmpty(lType) && lType.equals("1")) {
			if (!bean.getUnit().equals("0")) {
				mBigUnit = true;
			}
		} else if (!bean.getUnit().equals("1")) {
			mBigUnit = true;
		}

		String grams = "";
		if (mBigUnit) {
			grams = mDf.format(mCurrentGram * mCurrentDefaultValue) + mDefaultUnit;
		} else {
			grams = mDf.format((int) mCurrentGram * mCurrentDefaultValue) + mDefaultUnit;
		}

		mGramTv.setText(grams);

		setValueText(bean.getDefault_value());
	}

	/**
	 * Matches the text to the scale: half-step keeps decimals or adds ".0" ("2" becomes "2.0");
	 * fine cuts at the dot ("1.5" becomes "1"). Empty input leaves the text as it is.
	 */
	private void setValueText(String value) {
		if (!TextUtils.isEmpty(value)) {
			if (value.contains(".")) {
				value = mBigUnit ? value : value.substring(0, value.indexOf("."));
			} else {
				value = mBigUnit ? value + ".0" : value;
			}
			mValueTv.setText(value);
		}
	}

	/**
	 * 设置添加屏幕的背景透明度
	 * 
	 * @param bgAlpha
	 *            A floating-point value between 0.0 and 1.0.
	 */
	public void backgroundAlpha(float bgAlpha) {
		Activity mContext1 = (Activity) mContext;
		WindowManager.LayoutParams lp = mContext1.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		mContext1.getWindow().setAttributes(lp);
	}

	// 判断是否收藏

	private void isCollect(String fid, String lType) {
		mProgressDialog.setMessage(mContext.getString(R.string.loading));
		mProgressDialog.show();
		FoodRecordCommonApi.getInstance().requestIsCollect(fid, lType, new NetRequestUtil.ResultListener() {

			@Override
			public void onSuccess(String result) {
				mProgressDialog.dismiss();
				Log.i("isCollect", result);

				try {
					JSONObject json = new JSONObject(result);
					String status = json.getString("status");
					// Any status other than "1" shows the server's msg and leaves the icon as it
					// is.
					if (TextUtils.isEmpty(status) || !status.equals("1")) {
						ToastUtil.show(mContext, json.getString("msg"));
						return;
					}

					mCollected = json.getString("collect").equals("1") ? true : false;

					mCollectIv.setImageResource(mCollected ? R.drawable.nice_chioce_food_intake_collected_chiosed
							: R.drawable.nice_chioce_food_intake_collect);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFail(String result) {
				mProgressDialog.dismiss();
				ToastUtil.show(mContext, mContext.getString(R.string.nutrient_network_disconnected));
			}
		});
	}

	/**
	 * Polled every 100 ms while the ruler moves; offsets below mScaleIndex are pushed up to it, so
	 * the value cannot fall below one step. Polling ends once two reads match.
	 */
	public void judgeRulerStopScroll() {
		if (mLastRulerScrollX != mRuler.getScrollX()) {

			if (mRuler.getScrollX() < mScaleIndex) {
				mRuler.scrollTo((int) mScaleIndex, 0);
			}
			mHandler.sendEmptyMessageDelayed(0, 100);
			mLastRulerScrollX = mRuler.getScrollX();
		}

		changeValue();
	}

	/**
	 * Filled by Gson from the server's keys; all fields are strings. unit is the scale id,
	 * default_unit "1" marks the server's default, and gram is grams per unit.
	 */
	class UnitModel {
		private String unit;
		private String default_value;
		private String name;
		private String default_unit;
		private String gram;

		public void setUnit(String unit) {
			this.unit = unit;
		}

		public void setDefault_value(String default_value) {
			this.default_value = default_value;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setDefault_unit(String default_unit) {
			this.default_unit = default_unit;
		}

		public void setGram(String gram) {
			this.gram = gram;
		}

		public String getUnit() {
			return unit;
		}

		public String getDefault_value() {
			return default_value;
		}

		public String getName() {
			return name;
		}

		public String getDefault_unit() {
			return default_unit;
		}

		public String getGram() {
			return gram;
		}
	}

	/**
	 * Centres the strip on the selected unit cell (index times 200 px) when it is not already
	 * there.
	 */
	public void rulerScrollTo() {
		if (mLastSelectedUnit != getUnitPosition()) {
			mUnitScroll.scrollTo(0, 0);
			mUnitScroll.scrollTo((int) (mLastSelectedUnit * mHalfItemDp * 2), 0);
		}
	}

	/**
	 * Keeps polling while the strip moves; once still, snaps to the nearest cell and selects that
	 * unit.
	 */
	public void judgeUnitScroll() {
		if (mLastUnitScrollX != mUnitScroll.getScrollX()) {
			mHandler.sendEmptyMessageDelayed(2, 100);
			mLastUnitScrollX = mUnitScroll.getScrollX();
		} else {
			int position = getUnitPosition();
			mUnitScroll.scrollTo(0, 0);
			mUnitScroll.scrollTo((int) (position * mHalfItemDp * 2), 0);
			unitLayoutScrolled(position);
		}
	}

	/**
	 * Holds the popup only weakly, so queued delayed messages do not keep it reachable; once it is
	 * collected they are dropped. Codes: 0 ruler poll, 1 centre unit strip, 2 unit poll.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<ChoiceFoodIntakePop> mReference;

		public MyHandler(ChoiceFoodIntakePop activity) {
			mReference = new WeakReference<ChoiceFoodIntakePop>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ChoiceFoodIntakePop activity = mReference.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				activity.judgeRulerStopScroll();
				break;
			case 1:
				activity.rulerScrollTo();
				break;
			case 2:
				activity.judgeUnitScroll();
				break;
			}

		}
	}

	private NetRequestUtil.ResultListener mCollectListener = new NetRequestUtil.ResultListener() {

		@Override
		public void onSuccess(String result) {
			Log.i("collectListener", result);
			mProgressDialog.dismiss();

			try {
				JSONObject json = new JSONObject(result);
				// The icon is chosen from the old state before mCollected flips, so it shows the
				// new state.
				if (json.getString("status").equals("1")) {
					mCollectIv.setImageResource(mCollected ? R.drawable.nice_chioce_food_intake_collect
							: R.drawable.nice_chioce_food_intake_collected_chiosed);
					ToastUtil.show(mContext, json.getString("msg"));
					mCollected = !mCollected;// 反转收藏状态
				} else {
					ToastUtil.show(mContext, json.getString("msg"));
				}
			} catch (JSONException e) {
				mProgressDialog.dismiss();
				e.printStackTrace();
			}

		}

		@Override
		public void onFail(String result) {
			mProgressDialog.dismiss();
			ToastUtil.show(mContext, mContext.getString(R.string.nutrient_network_disconnected));
		}
	};

	/**
	 * Gets the value exactly as displayed, the unit's display name and its server unit id.
	 */
	public interface ChoiceFoodIntakeListener {
		void onChooseFoodIntake(String value, String unit, String unitId);
	}

}
