/*
 * Shows and edits a user's profile screen: nickname, height, birthday, avatar, a weight row and a
 * target row whose meaning depends on the user's stage. onCreate looks up the views, wires the
 * listeners, reads the UserInfo passed in the intent under "user_info" and draws it through
 * updataView. The nickname and the picker choices are saved one field at a time through
 * requestModify as a key/val POST. Height, birthday and weight hand off to UserInfoCustomView
 * pickers, while the menstrual, due-date and baby rows open ModifyRegMes and set canRefresh so
 * that onResume reloads the profile. An avatar change runs through onActivityResult, which moves a
 * camera or gallery result to cropping and uploads from the recorded file path; a
 * ModifyUserInfoEvent replaces userInfo and redraws the screen.
 */
package com.calladex.nice.userInfo.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseAppActivity;
import com.calladex.nice.home.view.HomeActivity;
import com.calladex.nice.http.AsyncTaskListener;
import com.calladex.nice.http.FailureBean;
import com.calladex.nice.http.NormalBean;
import com.calladex.nice.http.VolleyHttpClient;
import com.calladex.nice.http.VolleyHttpListener;
import com.calladex.nice.userInfo.UserInfoCustomView;
import com.calladex.nice.userInfo.model.ModifyUserInfoEvent;
import com.calladex.nice.userInfo.model.RequestUserInfoBackground;
import com.calladex.nice.userInfo.model.UploadAvatarBackground;
import com.calladex.nice.userInfo.model.UserInfo;
import com.calladex.nice.utils.Compress;
import com.calladex.nice.utils.DateUtils;
import com.calladex.nice.utils.LogUtils;
import com.calladex.nice.utils.SelectImageListener;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.utils.UnitUtil;
import com.calladex.nice.view.CircularImage;
import com.calladex.nice.view.datePicker.DatePickerDialog;
import com.calladex.nice.view.pop.CyclePickerPop;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UserPersonHome extends BaseAppActivity{
	private static final String TAG = "UserPersonHome";
	private TextView mTargetHint;
	private TextView mtitle, tv_user_height,tv_user_birthday,target_weight_textview;
	private CircularImage user_face;
	private ImageView mJiantou;
	private ImageView name_delete_icon;
	private BitmapUtils btmUtil;
	private RelativeLayout rl_user_first_name, rl_user_height, rl_user_birthday,rl_user_weight, user_faces,mRlTargetWeight;
	private RelativeLayout mRlMenstrualPeriod;
	private EditText tv_user_first_name;
	private TextView userWeight, mTargettext, mTvMenstrualPeriod;
	private String state_flag;
	private SelectImageListener changeListener;
	private LinearLayout mLlTargetlayout, mLlMenstrualPeriod;
	/**
	 * Request codes compared against requestCode in onActivityResult; camera shots, gallery picks
	 * and crop results each take their own branch.
	 */
	public final int CAMERA_IMAGE = 1;
	public final int LOCAL_IMAGE = 2;
	public final int ZOOM_IMAGE = 3;
	/**
	 * Picker indexes, where 0 is the first option in the list built by choseSex or
	 * choseBreastfeeding; each also serves as its picker's default position.
	 */
	private int mSex;
	private int mBreastfeeding;
	/**
	 * Weight strings as stored after clamping in updataView, so any value above 149.9 is held as
	 * "150.0". They stay null when the profile has none, and the picker code in onClick then
	 * catches the parse failure and keeps its defaults.
	 */
	private String mWeight;
	private String mTargetWeight;
	private Calendar mCalendar = Calendar.getInstance(Locale.CHINA);
	/**
	 * Set just before ModifyRegMes is launched; once it is true, every later onResume requests the
	 * profile again.
	 */
	private boolean canRefresh = false;
	private boolean isShowing = false;
	/**
	 * Read from the "notRestartHomeAct" intent extra; when it is true, restartHomeActivity only
	 * finishes this screen.
	 */
	private boolean notRestartHomeAct;
	private UserInfo userInfo;
	private DatePickerDialog mBirthdayPicker;
	 
	private UserInfoCustomView customView;
	/**
	 * Shared progress dialog that is passed to the avatar upload and dismissed in onDestroy;
	 * requestModify uses a dialog of its own instead.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userpersonhome);
		// Order matters here: updataView reads userInfo and btmUtil, which initData sets, and it
		// writes into views that initView looks up.
		initView();
		initListener();
		initData();
		updataView();
	}

	public void initView() {
		mtitle = (TextView) findViewById(R.id.title);
		user_face = (CircularImage) findViewById(R.id.user_face);
		rl_user_first_name = (RelativeLayout) findViewById(R.id.rl_user_first_name);
		rl_user_height = (RelativeLayout) findViewById(R.id.rl_user_height);
		rl_user_birthday = (RelativeLayout) findViewById(R.id.rl_user_birthday);
		rl_user_weight = (RelativeLayout) findViewById(R.id.rl_user_weight);
		user_faces = (RelativeLayout) findViewById(R.id.user_faces);
		tv_user_first_name = (EditText) findViewById(R.id.tv_user_first_name);
		tv_user_height = (TextView) findViewById(R.id.tv_user_height);
		tv_user_birthday = (TextView) findViewById(R.id.tv_user_birthday);
		target_weight_textview = (TextView) findViewById(R.id.target_weight_textview);
		userWeight = (TextView) findViewById(R.id.user_weight);
		name_delete_icon = (ImageView) findViewById(R.id.name_delete_icon);
		mLlTargetlayout = (LinearLayout) findViewById(R.id.ll_target_layout);
		mLlMenstrualPeriod = (LinearLayout) findViewById(R.id.ll_menstrual_period);
		mRlTargetWeight = (RelativeLayout) findViewById(R.id.rl_target_weight);
		mRlMenstrualPeriod = (RelativeLayout) findViewById(R.id.rl_menstrual_period);
		mTargetHint = (TextView) findViewById(R.id.tv_target_hint);
		mTargettext = (TextView) findViewById(R.id.tv_target_text);
		mTvMenstrualPeriod = (TextView) findViewById(R.id.tv_menstrual_period);
		mJiantou = (ImageView) findViewById(R.id.iv_jiantou);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes only after returning from ModifyRegMes; the first resume after onCreate skips
		// the request because canRefresh starts false.
		if (canRefresh) {
			RequestUserInfoBackground requestUserInfoBackground = new RequestUserInfoBackground(this);
			requestUserInfoBackground.requestUserInfo();
		}
	}
	
	private void initListener() {
		rl_user_first_name.setOnClickListener(this);
		rl_user_height.setOnClickListener(this);
		rl_user_birthday.setOnClickListener(this);
		rl_user_weight.setOnClickListener(this);
		mLlMenstrualPeriod.setOnClickListener(this);
		tv_user_first_name.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action is consumed; other actions return false so the default
				// handling still runs.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager methodManager = (InputMethodManager) v.getContext().getSystemService(UserPersonHome.this.INPUT_METHOD_SERVICE);
					if (methodManager.isActive()) {
						methodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
						isShowing = false;
					}
					String newName = "" + tv_user_first_name.getText();
					// Turning off focusability also clears focus, which fires the focus listener
					// below so the other rows are restored.
					tv_user_first_name.setFocusable(false);
					// An empty nickname is never sent; instead the field is reset to the name held
					// in userInfo.
					if (newName.equals("")) {
						ToastUtil.showToast(getString(R.string.nickname_not_empty));
						tv_user_first_name.setText(userInfo.getUname());
					}else{
						// On failure the text reverts to userInfo's name; on success userInfo
						// itself is not updated here.
						requestModify("uname", newName, new AsyncTaskListener<NormalBean>() {
							@Override
							public void onSuccess(NormalBean bean) {
								LogUtils.d("modify", "change nickname"+ " success!");
							}
							@Override
							public void onFailure(FailureBean bean) {
								super.onFailure(bean);
								tv_user_first_name.setText(userInfo.getUname());
							}
						});
					}
					return true;
				}
				return false;
			}
		});
		tv_user_first_name.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touch turns focusing back on after Done switched it off, so the name can be
				// edited again.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					tv_user_first_name.setFocusable(true);
					tv_user_first_name.setFocusableInTouchMode(true);
					showSoftInputMethod(v);
				}
				// Returning false lets the EditText handle the touch itself, so the cursor is
				// placed as usual.
				return false;
			}
		});
		tv_user_first_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Changes made while the field is unfocused, such as setText from updataView or a
                // revert, leave the clear button's container as it is.
                if(!tv_user_first_name.hasFocus()){
                return;
                }
                // The parent view of the clear icon is toggled, not the icon itself, so its whole
                // container hides when the text is empty.
                if(s==null||s.length()<=0){
                    ((View) name_delete_icon.getParent()).setVisibility(View.GONE);
                }else{
                    ((View) name_delete_icon.getParent()).setVisibility(View.VISIBLE);
                }
            }
        });
		tv_user_first_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
	                // While the name has focus, the other rows are dimmed to 0.32 alpha and made
	                // unclickable so no other edit can start during typing; losing focus undoes
	                // both changes.
	                if(hasFocus){
	                    if (tv_user_first_name.getText().length() > 0) {
	                        ((View) name_delete_icon.getParent()).setVisibility(View.VISIBLE);
	                        // 将光标定位到文本的末尾
	                        Editable etable = tv_user_first_name.getText();
	                        Selection.setSelection(etable, etable.length());
	                    }
	                    tv_user_height.setAlpha(0.32f);
	                    tv_user_birthday.setAlpha(0.32f);
	                    userWeight.setAlpha(0.32f);
	                    mTargettext.setAlpha(0.32f);
	                    rl_user_height.setClickable(false);
	                    rl_user_birthday.setClickable(false);
	                    rl_user_weight.setClickable(false);
	                    user_faces.setClickable(false);
						mRlTargetWeight.setClickable(false);
						mLlMenstrualPeriod.setClickable(false);
	                }else {
	                    ((View) name_delete_icon.getParent()).setVisibility(View.GONE);
	                    tv_user_height.setAlpha(1f);
	                    tv_user_birthday.setAlpha(1f);
	                    userWeight.setAlpha(1f);
	                    mTargettext.setAlpha(1f);
	                    rl_user_height.setClickable(true);
	                    rl_user_birthday.setClickable(true);
	                    rl_user_weight.setClickable(true);
	                    user_faces.setClickable(true);
						mRlTargetWeight.setClickable(true);
						mLlMenstrualPeriod.setClickable(true);
	                }
	            }
		});
		name_delete_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which hides the clear button while the
				// field is focused.
				tv_user_first_name.setText("");
			}
		});
	}

	public void initData() {
		// Each helper is created once and reused if it already exists.
		if (btmUtil == null) {
			btmUtil = new BitmapUtils(this);
		}
		if (customView == null) {
			customView = new UserInfoCustomView(this);
		}
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		Intent intent = getIntent();
		// Without this extra, notRestartHomeAct keeps its default of false.
		if (intent.hasExtra("notRestartHomeAct")) {
			notRestartHomeAct = intent.getBooleanExtra("notRestartHomeAct", false);
		}
		mtitle.setText(R.string.personal_data);
		changeListener = new SelectImageListener(this);
		// Null when the intent lacks "user_info"; updataView then returns without drawing
		// anything.
		userInfo = (UserInfo) getIntent().getSerializableExtra("user_info");
	}

	public void updateFace() {
		// The item the user picks from R.array.camera is handled by changeListener.
		new AlertDialog.Builder(this).setTitle(getString(R.string.choice_portrait)).setItems(R.array.camera, changeListener).show();
	}

	public void updataView() {
		if(userInfo==null){
			return;
		}
		// The stage flag picks which rows show. "0" shows weight with target weight and the
		// menstrual row, "2" shows pre-pregnancy weight with the due date, and "3" shows
		// postpartum weight with a baby-info link. Any other value leaves those rows untouched.
		state_flag = userInfo.getUser_stage_flag();
		if (state_flag.equals("0")) {
			target_weight_textview.setText(R.string.weight);
			String str_weight = userInfo.getUser_weight();
			if (!TextUtils.isEmpty(str_weight)) {
				float currentValue = Float.parseFloat(str_weight);
				// Values above 149.9 are clamped: mWeight becomes "150.0" and the label shows
				// UnitUtil.getCurrentValue(150) minus 0.1. For example, a stored "162" is kept as
				// "150.0", while "62.5" parses to 62.5f, stays "62.5" and is shown through
				// UnitUtil.getStr followed by the unit string.
				if (currentValue > 149.9f) {
					mWeight = String.valueOf(150.0);
					userWeight.setText(UnitUtil.getCurrentValue(150) - 0.1 + " " + UnitUtil.getUnitStr());
				} else {
					mWeight = String.valueOf(currentValue);
					userWeight.setText(UnitUtil.getStr(mWeight) + " " + UnitUtil.getUnitStr());
				}
			} else {
				userWeight.setText(getString(R.string.not_fill));
			}
			mLlMenstrualPeriod.setVisibility(View.VISIBLE);
			mLlTargetlayout.setVisibility(View.VISIBLE);
			// The target weight goes through the same clamp as the current weight and is stored in
			// mTargetWeight.
			String str = userInfo.getUser_target_weight();
			if (!TextUtils.isEmpty(str)) {
				float currentValue1 = Float.parseFloat(str);
				if (currentValue1 > 149.9f) {
					mTargetWeight = String.valueOf(150.0);
					mTargettext.setText(UnitUtil.getCurrentValue(150) - 0.1 + " " + UnitUtil.getUnitStr());
				} else {
					mTargetWeight = String.valueOf(currentValue1);
					mTargettext.setText(UnitUtil.getStr(mTargetWeight) + " " + UnitUtil.getUnitStr());
				}
			} else {
				mTargettext.setText(getString(R.string.not_fill));
			}
		} else if (state_flag.equals("2")) {
			target_weight_textview.setText(R.string.pre_pregnancy_weight);
			String str_weight = userInfo.getUser_weight();
			if (!TextUtils.isEmpty(str_weight)) {
				float currentValue = Float.parseFloat(str_weight);
				if (currentValue > 149.9f) {
					mWeight = String.valueOf(150.0);
					userWeight.setText(UnitUtil.getCurrentValue(150) - 0.1 + " " + UnitUtil.getUnitStr());
				} else {
					mWeight = String.valueOf(currentValue);
					userWeight.setText(UnitUtil.getStr(mWeight) + " " + UnitUtil.getUnitStr());
				}
			} else {
				userWeight.setText(getString(R.string.not_fill));
			}
			mLlTargetlayout.setVisibility(View.VISIBLE);
			mTargetHint.setText(R.string.due_date);
			// The due date is formatted by DateUtils.getDate; an empty value shows the not-filled
			// text.
			if (!TextUtils.isEmpty(userInfo.getUser_expected_date())) {
				mTargettext.setText(DateUtils.getDate(userInfo.getUser_expected_date()));
			}else{
				mTargettext.setText(R.string.not_fill);
			}
		} else if (state_flag.equals("3")) {
			mLlTargetlayout.setVisibility(View.VISIBLE);
			mTargetHint.setText(R.string.baby_info);
			// In stage "3" the row acts as a link: its value text is hidden and the arrow is shown
			// instead.
			mTargettext.setVisibility(View.GONE);
			mJiantou.setVisibility(View.VISIBLE);
			target_weight_textview.setText(R.string.weight_after_pregnant);
			// Postpartum weight takes the place of the regular weight and feeds the same mWeight
			// that the weight picker reads.
			String str_weight = userInfo.getPostpartumWeight();
			if (TextUtils.isEmpty(str_weight)) {
				userWeight.setText(R.string.not_fill);
			} else {
				float currentValue = Float.parseFloat(str_weight);
				if (currentValue > 149.9f) {
					mWeight = String.valueOf(150.0);
					userWeight.setText(UnitUtil.getCurrentValue(150) - 0.1 + " " + UnitUtil.getUnitStr());
				} else {
					mWeight = String.valueOf(currentValue);
					userWeight.setText(UnitUtil.getStr(mWeight) + " " + UnitUtil.getUnitStr());
				}
			}
		}

		// Only an empty string falls back to "--"; any other height text is shown as returned.
		if (userInfo != null && !"".equals(userInfo.getUser_height())) {
			tv_user_height.setText(userInfo.getUser_height());
		}else{
			tv_user_height.setText("--");
		}
		
		// The avatar loads only when has_avatar is 1 and an avatar value is present; otherwise the
		// image view keeps its current content.
		if (userInfo.getHas_avatar() == 1 && userInfo.getAvatar() != null) {
			btmUtil.display(user_face, userInfo.getAvatar());
		}

		if (userInfo.getUname() != null) {
			tv_user_first_name.setText(userInfo.getUname());
		}

		if (userInfo.getUser_birthday() != null) {
			String birthday =  userInfo.getUser_birthday();
			// Empty and "0" birthdays both render as "--".
			if(birthday!=null&&!"".equals(birthday)&&!"0".equals(birthday)){
				String date = DateUtils.getDate(birthday);
				tv_user_birthday.setText(date);
			}else{
				tv_user_birthday.setText("--");
			}
		}
		
	}
	
	private void choseSex(View view) {
		List<String> list = new ArrayList<>();
		list.add(getString(R.string.male));
		list.add(getString(R.string.female));
		new CyclePickerPop(UserPersonHome.this, new CyclePickerPop.CyclePickerListener() {
			@Override
			public void onPicked(String selectedPosition) {
				// indexOf gives 0 for male and 1 for female, which are sent as "1" and "0"; a
				// value missing from the list gives -1 and is also sent as "0".
				mSex = list.indexOf(selectedPosition);
				requestModify("baby_sex", mSex == 0 ? "1" : "0");
			}
		}).setValues(list).setUnit("").setDefaultPosition(mSex).create().showPop(view);
	}

	private void choseBreastfeeding(View view) {
		List<String> list = new ArrayList<>();
		list.add(getString(R.string.yes));
		list.add(getString(R.string.no));
		new CyclePickerPop(UserPersonHome.this, new CyclePickerPop.CyclePickerListener() {
			@Override
			public void onPicked(String selectedPosition) {
				// The first option, yes, sends "1"; any other index sends "0".
				mBreastfeeding = list.indexOf(selectedPosition);
				requestModify("breast_milk", mBreastfeeding == 0 ? "1" : "0");
			}
		}).setValues(list).setUnit("").setDefaultPosition(mBreastfeeding).create().showPop(view);
	}

	private void requestModify(String key, String val) {
		// No callback is passed, so the toasts shown by the overload are the only report of the
		// outcome.
		requestModify(key, val, null);
	}

	private void requestModify(String key, String val, final AsyncTaskListener<NormalBean> listener) {
		// This is a new dialog local to each call, so overlapping requests each dismiss their own
		// dialog.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.please_wait));
		dialog.show();
		// Posts a single field as the map entries key and val to the modify endpoint that
		// AppConfig builds.
		String url = AppConfig.getHostUrl("WomanMama", "modify");
		Map<String,String> map = new HashMap<String, String>();
		map.put("key", key);
		map.put("val", val);
		VolleyHttpListener<NormalBean> httpListener = new VolleyHttpListener<>(NormalBean.class, new AsyncTaskListener<NormalBean>() {
			@Override
			public void onSuccess(NormalBean bean) {
				// The server message is toasted before the caller's listener runs, and that
				// listener is optional.
				ToastUtil.show(UserPersonHome.this, bean.getMessage());
				if (listener != null) {
					listener.onSuccess(bean);
				}
			}

			@Override
			public void onFailure(FailureBean bean) {
				ToastUtil.show(UserPersonHome.this, bean.getMsg());
				if (listener != null) {
					listener.onFailure(bean);
				}
			}

			@Override
			public void onFinish() {
				dialog.dismiss();
			}
		});
		VolleyHttpClient.post(url, map, httpListener);
	}
	
	/**
	 * The most recently decoded or cropped avatar bitmap; it is recycled in onDestroy.
	 */
	Bitmap btp = null;

	private Bitmap checkImage(Intent data) {
		if (changeListener == null) {
			changeListener = new SelectImageListener(UserPersonHome.this);
		}
		Bitmap btp = null;
		// Clearing the path first means a failed decode leaves no path recorded, so the later crop
		// result skips the upload.
		changeListener.setImagePath(null);
		try
		{
			Uri uri = data.getData();
			// This call can throw, and any exception in the block is logged with null returned,
			// because the local bitmap is assigned only after a successful decode.
			String imagePath = getRealPathFromURI(uri);
			Log.d("UserPersonHome", "imagePath" + imagePath);

            btp = Compress.compressPicToBitmap(new File(imagePath));

            if (btp != null)
			{
				// The path is recorded only when the file decodes to a bitmap; onActivityResult
				// later uploads from this path.
				changeListener.setImagePath(imagePath);
			}
		}catch (Exception e){
			Log.e("checkImage", "" + e.getMessage());
			return btp;
		}finally {

		}

		return btp;
	}

	private String getRealPathFromURI(Uri contentUri) {
		String imageuri = contentUri.toString();
		String[] proj = {MediaStore.Images.Media.DATA};
		// Queries the media store's DATA column, which holds the file path behind the content URI.
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		if (cursor ==  null){
			// Throws rather than returning null; checkImage catches the exception.
			throw new NullPointerException("reader file field");
		}
		if(cursor != null) {
		int column_index = cursor.getColumnIndexOrThrow(proj[0]);
		// Only the first row of the result is read.
		cursor.moveToFirst();
		imageuri = cursor.getString(column_index);
		try {
			// The cursor is closed here only on API levels below 14; a failure while parsing the
			// SDK string is logged and ignored.
			if(Integer.parseInt(android.os.Build.VERSION.SDK) < 14) {
				cursor.close();
			}
		}catch (Exception e) {
			Log.e("UserPersonHome","error:"+e);
		}finally {

		}
		}
		return imageuri;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Cancelled or failed results skip all three branches.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_IMAGE:
				// Crops from the file at changeListener's recorded path; a null path makes new
				// File throw, and that exception is only logged.
				try {
					// 请求系统裁剪
					changeListener.startPhotoZoom(Uri.fromFile(new File(changeListener.getImagePath())));
				} catch (Exception e) {
					Log.e("UserPersonHome", "file saving..." + e.toString());
				}
				break;
			case LOCAL_IMAGE:
				// The picked image is decoded mainly to record its file path for the later upload;
				// cropping then starts from the original content URI.
				btp = checkImage(data);
				changeListener.startPhotoZoom(data.getData());
				break;
			case ZOOM_IMAGE:
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						// The crop result arrives as a Bitmap in the "data" extra.
						btp = extras.getParcelable("data");
						if (null != changeListener.getImagePath()) {
							// Rotation is read from the EXIF data of the original file, and the
							// upload below sends the file at that path rather than the cropped
							// bitmap.
							btp = rotateBitmapIfNeeded(new File(changeListener.getImagePath()), btp);
							try {
								// Uses the shared field dialog rather than a per-request one.
								UploadAvatarBackground uploadAvatarBackground = new UploadAvatarBackground(this,dialog);
								uploadAvatarBackground.requestUploadAvatar(changeListener.getImagePath());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Returns the input unchanged when EXIF data cannot be read; any orientation other than the
	 * three rotations, including 0 when the tag is missing, also leaves it unchanged.
	 */
	private synchronized Bitmap rotateBitmapIfNeeded(File file, Bitmap bitmap) {
    	ExifInterface exif;
		try {
			exif = new ExifInterface(file.getPath());
		} catch (Throwable ex) {
			return bitmap;
		} 
    	int rotation = 0;
    	int exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
    	switch (exifRotation) {
    		case ExifInterface.ORIENTATION_ROTATE_90: {
    			rotation = 90;
    			break;
    		}
    		case ExifInterface.ORIENTATION_ROTATE_180: {
    			rotation = 180;
    			break;
    		}
    		case ExifInterface.ORIENTATION_ROTATE_270: {
    			rotation = 270;
    			break;
    		}
    	}
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // createBitmap with the rotation matrix returns a new bitmap whose width and height
            // are swapped for 90 and 270 degrees, and filtering is on for the resample.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
    	return bitmap;
    }
	
	/**
     * 重启首页
     */
    public void restartHomeActivity() {
        // finish runs in both cases, so this screen closes whether or not the home screen is
        // started.
        if (!notRestartHomeAct) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("isRestartHomeByUserinfo", true);
            startActivity(intent);
        }
        finish();
    }
	
    @Override
	protected void onDestroy() {
		super.onDestroy();
    	// Only the field btp is recycled here, and it is set to null afterwards so it cannot be
    	// used again.
    	if (btp != null) {
    		btp.recycle();
    		btp = null;
    	}
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private static final int MODEFITY_AREA = 12;
    

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_back:
			finish();
			break;
		// Opens ModifyRegMes in stage "0" and marks the profile for reload on return.
		case R.id.rl_menstrual_period:
			// 体重和月经
			Intent intent = new Intent(this, ModifyRegMes.class);
			intent.putExtra("user_info", userInfo);
			intent.putExtra("state_flag", "0");
			canRefresh = true;
			startActivity(intent);
			break;
		case R.id.rl_user_birthday:
			String birth = userInfo.getUser_birthday();
			// A birthday like "1990-05-12" splits into year 1990, month 5 and day 12; a null
			// birthday, or one that is not three dash-separated parts, passes -1 for all three.
			String[] birthdays = birth == null ? new String[0] : birth.split("-");
			int year = -1;
			int month = -1;
			int day = -1;
			if (birthdays.length == 3) {
				for (int i = 0; i < birthdays.length; i++) {
					if (i == 0) {
						year = Integer.valueOf(birthdays[i]);
					} else if (i == 1) {
						month = Integer.valueOf(birthdays[i]);
					} else {
						day = Integer.valueOf(birthdays[i]);
					}
				}
			}
			customView.setBirthday(UserPersonHome.this, view, year, month, day);
			break;
		case R.id.rl_user_height:
			// Height editing is skipped when no profile is loaded.
			if (userInfo == null) {
				return;
			} 
			customView.setHeight(UserPersonHome.this, view);
			break;
		case R.id.rl_user_weight:
			// Fallbacks used when mWeight cannot be read: the integer part of
			// UnitUtil.getStr("50.0") and a decimal digit of 0.
			int ZERO = (int) Float.parseFloat(UnitUtil.getStr("50.0"));
		    int ZEROZERO = 0;
			try {
                // The picker takes the whole and decimal parts separately, so if
                // UnitUtil.getStr(mWeight) gave "62.5", ZERO is 62 and ZEROZERO is 5. A null
                // mWeight throws and keeps both fallbacks, while a string with no dot sets ZERO
                // and then fails on zero[1], leaving ZEROZERO at 0.
                if(Double.parseDouble(mWeight)>=150.0) {
                    String[] zero = String.valueOf(UnitUtil.getCurrentValue(150) - 0.1).split("\\.");
                    ZERO = Integer.parseInt(zero[0]);
                    ZEROZERO = Integer.parseInt(zero[1]);
                }else{
                    String[] zero = UnitUtil.getStr(mWeight).split("\\.");
                    ZERO = Integer.parseInt(zero[0]);
                    ZEROZERO = Integer.parseInt(zero[1]);
                }
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Stages "0" and "2" edit the "weight" field and stage "3" edits "postpartum_weight";
			// any other stage opens nothing.
			if (state_flag.equals("0")) {
					customView.setWeightTwo(UserPersonHome.this, view,
                            ZERO,ZEROZERO,  "weight");
			}  else if (state_flag.equals("2")) {
					customView.setWeightTwo(UserPersonHome.this, view,
							ZERO,ZEROZERO,  "weight");
			} else if (state_flag.equals("3")) {
					customView.setWeightTwo(UserPersonHome.this, view, ZERO,ZEROZERO,"postpartum_weight");
			}
			break;
		case R.id.user_faces:
			updateFace();
			break;
			case R.id.rl_target_weight:
			// Only stage "0" edits the target weight in place, using the same split and fallbacks
			// as the weight row; stages "2" and "3" open ModifyRegMes with their flag and set
			// canRefresh.
			if ("0".equals(state_flag)) {
             	int RECEIVE_ZERO = (int) Float.parseFloat(UnitUtil.getStr("50.0"));
		    	int RECEIVE_ZERO_ZERO = 0;
				try {
                    if(Double.parseDouble(mTargetWeight) >= 150){
                        String[] zero = String.valueOf(UnitUtil.getCurrentValue(150) - 0.1).split("\\.");
                        RECEIVE_ZERO = Integer.parseInt(zero[0]);
                        RECEIVE_ZERO_ZERO = Integer.parseInt(zero[1]);
                    }else{
                        String[] zero = UnitUtil.getStr(mTargetWeight).split("\\.");
                        RECEIVE_ZERO = Integer.parseInt(zero[0]);
                        RECEIVE_ZERO_ZERO = Integer.parseInt(zero[1]);
                    }

				} catch (Exception e) {
					e.printStackTrace();
				}
					customView.setWeightTwo(UserPersonHome.this, view,RECEIVE_ZERO, RECEIVE_ZERO_ZERO,
						"target_weight");
			} else if ("2".equals(state_flag)) {
				Intent intents = new Intent(this, ModifyRegMes.class);
				intents.putExtra("user_info", userInfo);
				intents.putExtra("state_flag", "2");
				canRefresh = true;
				startActivity(intents);
			} else if ("3".equals(state_flag)) {
				Intent intent_ = new Intent(this, ModifyRegMes.class);
				intent_.putExtra("user_info", userInfo);
				intent_.putExtra("state_flag", "3");
				canRefresh = true;
				startActivity(intent_);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces the whole profile and redraws it; later edits and pickers then read this delivered
	 * UserInfo.
	 */
	public void onEventMainThread(ModifyUserInfoEvent modifyUserInfoEvent) {
		userInfo = modifyUserInfoEvent.getUserInfo();
		updataView();
	}
}
