/*
 * Collects a nickname, password and portrait for a new account, posts them to the server and, on a
 * successful reply, stores the returned token and opens the home screen. Image picking, cropping
 * and preview run through onActivityResult, which fills slots 4 and 5 of registerInfo. register()
 * checks the inputs, fills slots 0 to 3, and calls requestRegister, or requestOtherRegister for a
 * third-party login. Both requests build a form map from the intent's extras, send it on a worker
 * thread or through the Volley queue, and hand the reply to handler on the main thread.
 * onTextChanged and onActivityResult enable the next-step button only when both text fields are
 * non-blank and, outside the third-party flow, a portrait exists.
 */
package com.calladex.nice.activate.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calladex.engine.dataSave.SharedPreferencesUtil;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.activate.model.LoginData;
import com.calladex.nice.activate.model.LoginFail;
import com.calladex.nice.activate.model.LoginSuccess;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.background.net.FormFile;
import com.calladex.nice.background.net.FormPost;
import com.calladex.nice.baseclass.AppActivityManager;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.home.view.HomeActivity;
import com.calladex.nice.utils.ComperInputMethodManager;
import com.calladex.nice.utils.Compress;
import com.calladex.nice.utils.SelectImageListener;
import com.calladex.nice.utils.ToastUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RegisterUploadUserInfo extends BaseFragmentActivity implements
		TextWatcher {
	private TextView title;
	/**
	 * register
	 */
	private Button bt_next_step;
	private EditText ed_name, ed_pwd;
	private ImageView tv_face;
	private LinearLayout ll_uploadFace;
	private TextView tv_uploadFace;
	/**
	 * Becomes true once onActivityResult has a non-null btp; onTextChanged reads it to keep the
	 * button disabled in the normal flow until a portrait exists.
	 */
	private boolean hasImage = false;
	private RadioGroup rgSex;
	/**
	 * Request codes that onActivityResult switches on: camera capture, gallery pick, then crop
	 * result.
	 */
	public final int CAMERA_IMAGE = 1;
	public final int LOCAL_IMAGE = 2;
	public final int ZOOM_IMAGE = 3;
	private String sex;
	/**
	 * Slots: 0 nickname, 1 verification code, 2 password, 3 phone, 4 cropped Bitmap, 5 image file
	 * path; the request methods read them back by index.
	 */
	private Object[] registerInfo = new Object[6];
	private String phone = null, code = null;
	private RequestQueue requestQueue;
	/**
	 * Set from the "is_other_login" extra; when true the portrait row is hidden, the portrait is
	 * optional and register() binds a third-party account.
	 */
	private boolean isOtherLogin;
	/**
	 * Latest portrait bitmap; replaced by the compressed gallery image, then by the cropped one,
	 * and recycled in onDestroy.
	 */
	Bitmap btp = null;
	private ProgressDialog dialog = null;
	private Bitmap newHeader;
	private SelectImageListener changeListener;
	private ImageView imgBack;
	/**
	 * Starts at 0 for each activity instance, so loginedGoto stores 1 after the first successful
	 * reply from this screen.
	 */
	private int mCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activate_upload_userinfo);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.title);
		title.setText(R.string.perfect_info);
		rgSex = (RadioGroup) findViewById(R.id.RadioGroup01);
		bt_next_step = (Button) findViewById(R.id.bt_next_step);
		rgSex.setVisibility(View.GONE);
		changeListener = new SelectImageListener(this, tv_uploadFace);
		// Reads the tag of whichever radio button the layout checks by default, so sex has a value
		// even if the user never touches the hidden group.
		sex = ((RadioButton) findViewById(rgSex.getCheckedRadioButtonId()))
				.getTag().toString();
		rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				sex = ((RadioButton) findViewById(checkedId)).getTag()
						.toString();
			}
		});
		ed_name = (EditText) findViewById(R.id.ed_name);
		ed_pwd = (EditText) findViewById(R.id.ed_password);
		tv_face = (ImageView) findViewById(R.id.tv_face);
		ll_uploadFace = (LinearLayout) findViewById(R.id.ll_uploadFace);
		ed_name.addTextChangedListener(this);
		ed_pwd.addTextChangedListener(this);
		tv_uploadFace = (TextView) findViewById(R.id.tv_uploadFace);
		imgBack = (ImageView) findViewById(R.id.img_back);
	}

	/**
	 * The null checks keep an existing queue and dialog if this runs again; phone and code stay
	 * null when the intent lacks those extras.
	 */
	private void initData() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		Intent intent = getIntent();
		if (intent.hasExtra("phone")) {
			phone = intent.getStringExtra("phone");
		}

		if (intent.hasExtra("code")) {
			code = intent.getStringExtra("code");
		}
		if (intent.hasExtra("is_other_login")) {
			isOtherLogin = intent.getBooleanExtra("is_other_login", false);
		}
		if (isOtherLogin) {
			ll_uploadFace.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, so a cancelled crop keeps the previous portrait and
		// hasImage value.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_IMAGE:
				try {
					// The camera writes to the path held by changeListener, and that file is sent
					// to the crop step; any failure here is swallowed and no crop starts.
					File f = new File(changeListener.getImagePath());
					Uri uri = Uri.fromFile(f);
					changeListener.startPhotoZoom(uri);
				} catch (Exception exception) {
				}
				break;
			case LOCAL_IMAGE:
				// The gallery image is compressed now, so btp is non-null before cropping and the
				// button can already be enabled; the crop result later replaces it.
				btp = checkImage(data);
				changeListener.startPhotoZoom(data.getData());
				break;
			case ZOOM_IMAGE:
				if (data != null) {
					Bundle _extras = data.getExtras();
					if (_extras != null) {
						// The crop returns the image as the "data" extra; it becomes the preview,
						// and loadFaceThread copies it and the current path into registerInfo.
						btp = _extras.getParcelable("data");
						tv_face.setImageBitmap(btp);
						tv_uploadFace.setText(R.string.re_upload);
						loadFaceThread();
					}
				}
				break;
			}
			// Applies to all three cases: any non-null btp marks the portrait present and enables
			// the button only if both fields hold non-blank text.
			if (btp != null) {
				hasImage = true;
				if (ed_name.getText().toString().trim().length() > 0
						&& ed_pwd.getText().toString().trim().length() > 0) {
					bt_next_step.setEnabled(true);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Resolves the picked URI to a file path, compresses that file, and stores the path in
	 * changeListener only when compression gave a bitmap, so slot 5 later points at a usable file;
	 * it returns null on any exception.
	 */
	private Bitmap checkImage(Intent data) {
		Bitmap bitmap = null;
		if (changeListener == null) {
			changeListener = new SelectImageListener(this, tv_uploadFace);
		}
		// 拿到图片路径
		try {
			String imagePath = getRealPathFromURI(data.getData());
			Log.d("mateData", "imagePath" + imagePath);
			// 压缩图片
			bitmap = Compress.compressPicToBitmap(new File(imagePath));

			if (bitmap != null) {
				changeListener.setImagePath(imagePath);
			}
			return bitmap;
		} catch (Exception e) {
			Log.e("checkImage", String.valueOf(e.getMessage()));
		} finally {
			// Runs on both the success and exception paths, so newHeader is null whenever
			// compression failed.
			newHeader = bitmap;
		}
		return bitmap;
	}

	/**
	 * Queries the media store's DATA column for the URI and returns the first row's file path; a
	 * null cursor is turned into an exception, which checkImage catches.
	 */
	private String getRealPathFromURI(Uri contentUri) {
		String result = contentUri.toString();
		Cursor cursor = managedQuery(contentUri, new String[] { Images.Media.DATA }, null,
				null, null);
		if (cursor == null) {
			throw new NullPointerException("reader file field");
		}
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(Images.Media.DATA);
			cursor.moveToFirst();
			result = cursor.getString(column_index);
			try {
				// Below API level 14 the cursor is closed here; on newer levels it is left to the
				// activity's managed-cursor handling, and a bad SDK string is ignored.
				if (Integer.parseInt(Build.VERSION.SDK) < 14) {
					cursor.close();
				}
			} catch (Exception e) {

			}
		}
		return result;
	}

	/**
	 * Runs only after a crop, so slots 4 and 5 are filled only once the user has finished
	 * cropping.
	 */
	private void loadFaceThread() {
		registerInfo[4] = btp;
		registerInfo[5] = changeListener.getImagePath();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the native pixel memory and closes the dialog and queue so no callback outlives
		// the activity's views.
		if (btp != null) {
			btp.recycle();
		} 
		if (dialog != null) {
			dialog.dismiss();
		}
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}

	/**
	 * Blank-after-trim fields stop the request with a toast, yet slot 2 keeps the password
	 * untrimmed, so "  ab " is sent with its spaces.
	 */
	private void register() {
		if (ed_name.getText().toString().trim().length() == 0
				|| ed_pwd.getText().toString().trim().length() == 0) {
			Toast.makeText(getApplicationContext(), R.string.nickname_password_not_empty,
					Toast.LENGTH_SHORT).show();
			return;
		}
		registerInfo[0] = ed_name.getText().toString().trim();
		// Code and phone are written only when present; otherwise their slots keep their previous
		// values, null at first.
		if (code != null)
			registerInfo[1] = code.trim();
		registerInfo[2] = ed_pwd.getText().toString();
		if (phone != null)
			registerInfo[3] = phone.trim();

		try {
			if (isOtherLogin) {
				requestOtherRegister(registerInfo);
			} else {
				// The normal flow needs both the bitmap and the path; the path check guarantees
				// requestRegister reaches its upload branch.
				if (btp == null || registerInfo[5] == null) {
					ToastUtil.show(this, R.string.please_upload_portrait);
					return;
				}
				requestRegister(registerInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initListener() {
		
		ll_uploadFace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(RegisterUploadUserInfo.this)
						.setTitle(getString(R.string.choice_portrait))
						.setItems(R.array.camera, changeListener).show();
			}
		});
		bt_next_step.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
		imgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The handler is created with the activity on the main thread, so results posted from the
	 * upload threads and from Volley are handled on the UI thread. What 288 carries the raw JSON
	 * reply; what 281 reports a failed request and hides the progress dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 281:
				if (dialog != null) {
					dialog.hide();
				}
				ToastUtil.show(RegisterUploadUserInfo.this, R.string.network_request_failed);
				break;
			case 288:
				String jsonstr = (String) msg.obj;
				dialog.hide();
				Gson gson = new Gson();
				try {
					JSONObject jsonObject = new JSONObject(jsonstr);
					int j = jsonObject.getInt("status");
					// Status 0 shows the server's message; status 1 stores the token, secret and
					// uid, then the full login data, before navigating; any other status only
					// hides the dialog.
					if (0 == j) {
						LoginFail loginFail = gson.fromJson(jsonstr,
								LoginFail.class);
						ToastUtil.show(RegisterUploadUserInfo.this,
								loginFail.getMsg());
					} else if (1 == j) {
						LoginSuccess loginSuccess = gson.fromJson(jsonstr,
								LoginSuccess.class);
						LoginData loginData = new LoginData();
						Token.getInstance().saveToken(loginSuccess.getOauth_token());
						Token.getInstance().saveTokenSecret(
								loginSuccess.getOauth_token_secret());
						Token.getInstance().saveUid(loginSuccess.getUid());
						loginData.saveLoginSuccess(loginSuccess);
						loginedGoto();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * Shows the progress dialog, gathers the optional profile extras and the account fields into a
	 * form map, then uploads the portrait with the map as a multipart post on a new thread; the
	 * reply reaches handler as message 288, any exception as 281.
	 */
	public void requestRegister(final Object object) throws Exception {
		dialog.show();
		dialog.setMessage(getString(R.string.loading));
		final String url = AppConfig.getHostUrl("WomanRegister",
				"register");
		Log.d("metaUrl", url);
		final Map threaMap = new HashMap();
		Intent intent = getIntent();
		String strType = null, strTypeUid = null, strAccess = null, strRefresh = null;
		if (intent.hasExtra("flag"))
			strType = intent.getStringExtra("flag");
		if (intent.hasExtra("period_cycle"))
			strTypeUid = intent.getStringExtra("period_cycle");
		if (intent.hasExtra("last_period"))
			strAccess = intent.getStringExtra("last_period");
		if (intent.hasExtra("expected_date"))
			strRefresh = intent.getStringExtra("expected_date");
		String sBD = null;
		if (intent.hasExtra("baby_birthday"))
			sBD = intent.getStringExtra("baby_birthday");
		// A flag of "-1" is left out of the form, as is any missing extra.
		if (strType != null && !"-1".equals(strType))
			threaMap.put("flag", strType);
		if (strTypeUid != null)
			threaMap.put("period_cycle", strTypeUid);
		if (strAccess != null)
			threaMap.put("last_period", strAccess);
		if (strRefresh != null)
			threaMap.put("expected_date", strRefresh);
		if (sBD != null)
			threaMap.put("baby_birthday", sBD);
		// Slot 3 is sent as the "login" field, so the phone number is the account name.
		String registerPhone = (String) ((Object[]) object)[3];
		String pwd = (String) ((Object[]) object)[2];
		if (registerPhone != null)
			threaMap.put("login", registerPhone);
		if (((String) ((Object[]) object)[0]) != null)
			threaMap.put("uname", ((String) ((Object[]) object)[0]));
		if (pwd != null)
			threaMap.put("password", pwd);
		if (((String) ((Object[]) object)[1]) != null)
			threaMap.put("code", ((String) ((Object[]) object)[1]));
		Log.d("mateData", threaMap.keySet().toString());
		Bitmap bitmap = (Bitmap) ((Object[]) object)[4];
		final String imagePath = (String) ((Object[]) object)[5];
		if (imagePath != null) {
			final File file = new File(imagePath);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Compression and the post run here rather than on the main thread; the image
					// goes in the "pic" form field under the file's own name.
					FormFile formFile = new FormFile(
							Compress.compressPic(file), file.getName(), "pic",
							"application/octet-stream");
					try {
						String jsonstr = FormPost.post(url, threaMap, formFile);
						Message message = handler.obtainMessage();
						message.what = 288;
						message.obj = jsonstr;
						handler.sendMessage(message);
					} catch (Exception e) {
						handler.sendEmptyMessage(281);
					}
				}
			}).start();
		}
	}

	/**
	 * Builds the bind request for a third-party account: the provider extras type, type_uid,
	 * access_token and refresh_token, the same profile extras as requestRegister, plus nickname
	 * and password, with no phone or code.
	 */
	public void requestOtherRegister(final Object object) throws Exception {
		dialog.show();
		dialog.setMessage(getString(R.string.loading));
		final String url = AppConfig.getHostUrl("WomanRegister",
				"bind_other_login");
		final Map threaMap = new HashMap();
		Intent intent = getIntent();
		if (intent.hasExtra("type")) {
			String strType = intent.getStringExtra("type");
			if (strType != null)
				threaMap.put("type", strType);
		}

		if (intent.hasExtra("type_uid")) {
			String strTypeUid = intent.getStringExtra("type_uid");
			if (strTypeUid != null)
				threaMap.put("type_uid", strTypeUid);
		}

		if (intent.hasExtra("access_token")) {
			String strAccess = intent.getStringExtra("access_token");
			if (strAccess != null)
				threaMap.put("access_token", strAccess);
		}

		if (intent.hasExtra("refresh_token")) {
			String strRefresh = intent.getStringExtra("refresh_token");
			if (strRefresh != null)
				threaMap.put("refresh_token", strRefresh);
		}
		String strType = null, strTypeUid = null, strAccess = null, strRefresh = null;
		if (intent.hasExtra("flag"))
			strType = intent.getStringExtra("flag");
		if (intent.hasExtra("period_cycle"))
			strTypeUid = intent.getStringExtra("period_cycle");
		if (intent.hasExtra("last_period"))
			strAccess = intent.getStringExtra("last_period");
		if (intent.hasExtra("expected_date"))
			strRefresh = intent.getStringExtra("expected_date");

		String sBD = null;
		if (intent.hasExtra("baby_birthday"))
			sBD = intent.getStringExtra("baby_birthday");
		if (strType != null && !"-1".equals(strType))
			threaMap.put("flag", strType);
		if (strTypeUid != null)
			threaMap.put("period_cycle", strTypeUid);
		if (strAccess != null)
			threaMap.put("last_period", strAccess);
		if (strRefresh != null)
			threaMap.put("expected_date", strRefresh);
		if (sBD != null)
			threaMap.put("baby_birthday", sBD);
		String pwd = (String) ((Object[]) object)[2];
		if (((String) ((Object[]) object)[0]) != null)
			threaMap.put("uname", ((String) ((Object[]) object)[0]));
		if (pwd != null)
			threaMap.put("password", pwd);
		// A portrait is optional here: with a path the form goes as a multipart post on a worker
		// thread, otherwise as a plain Volley form post.
		final String imagePath = (String) ((Object[]) object)[5];
		if (imagePath != null) {
			final File file = new File(imagePath);
			new Thread(new Runnable() {
				@Override
				public void run() {
					FormFile formFile = new FormFile(
							Compress.compressPic(file), file.getName(), "pic",
							"application/octet-stream");
					try {
						String jsonstr = FormPost.post(url, threaMap, formFile);
						Message message = handler.obtainMessage();
						message.what = 288;
						message.obj = jsonstr;
						handler.sendMessage(message);
					} catch (Exception e) {
						handler.sendEmptyMessage(281);
					}
				}
			}).start();
		} else {
			// Volley delivers callbacks on the main thread, but they still go through handler so
			// both branches share one reply path.
			NormalPostRequest normalPostRequest = new NormalPostRequest(url,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject result) {
							Message message = handler.obtainMessage();
							message.what = 288;
							message.obj = result.toString();
							handler.sendMessage(message);

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							handler.sendEmptyMessage(281);
						}
					}, threaMap);
			requestQueue.add(normalPostRequest);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Recomputes the button state on each keystroke in either field; the normal flow also needs
	 * hasImage, so typing alone never enables it there.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (isOtherLogin) {
			if (ed_name.getText().toString().trim().length() > 0
					&& ed_pwd.getText().toString().trim().length() > 0) {
				bt_next_step.setEnabled(true);
			} else {
				bt_next_step.setEnabled(false);
			}
		} else {

			if (hasImage) {
				if (ed_name.getText().toString().trim().length() > 0
						&& ed_pwd.getText().toString().trim().length() > 0) {
					bt_next_step.setEnabled(true);
				} else {
					bt_next_step.setEnabled(false);
				}
			} else {
				bt_next_step.setEnabled(false);
			}
		}
	}

	/**
	 * Counts this login under key "logingcounts" in the "config" preferences, hides the keyboard,
	 * opens HomeActivity, then asks AppActivityManager to pop every activity except HomeActivity.
	 */
	public void loginedGoto() {
		mCount = mCount + 1;
		SharedPreferencesUtil.put("config", "logingcounts", mCount);
		ComperInputMethodManager.hideSoftInput(RegisterUploadUserInfo.this);
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		AppActivityManager.getScreenManager().popAllActivityExceptOne(
				HomeActivity.class);
	}
}
