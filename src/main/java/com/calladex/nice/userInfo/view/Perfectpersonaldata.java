/*
 * Collects a name, password, phone number, verification code and optional avatar, then submits
 * them to the perfect_base endpoint. sendCode asks FunctionVerifyCode to send a code to the phone.
 * The confirm button requires all four text fields; checkVerifyCode then validates the phone,
 * packs the values into registerInfo and calls requestPrefectBase. With an image path the post is
 * a multipart upload on a worker thread whose result comes back through handler; without one it
 * goes through Volley. Both paths end in saveUploadSuccess. onActivityResult turns camera or
 * gallery results into a crop, and the crop result becomes the header picture.
 */
package com.calladex.nice.userInfo.view;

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
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calladex.engine.image.RecyclingImageView;
import com.calladex.engine.image.RoundImageLoader;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calladex.engine.net.volley.toolbox.NormalPostRequest;
import com.android.volley.toolbox.Volley;
import com.calladex.nice.R;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.background.net.FormFile;
import com.calladex.nice.background.net.FormPost;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.userInfo.model.RequestUserInfoBackground;
import com.calladex.nice.userInfo.model.UserInfo;
import com.calladex.nice.utils.Compress;
import com.calladex.nice.utils.FunctionVerifyCode;
import com.calladex.nice.utils.SelectImageListener;
import com.calladex.nice.utils.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Perfectpersonaldata extends BaseFragmentActivity
{

	private EditText ed_phone, ed_pwd, ed_verifycode,ed_name;
	// 获取验证码按钮
	private TextView getcode;
	/** 顶部标题 **/
	private TextView title;
	/** 顶部右侧按钮 **/
	private ImageView img;
	/** 选择头像监听 **/
	private SelectImageListener changeListener;
	private RelativeLayout rl_upload_head;
	/** 展示上传文字 **/
	private TextView tv_uploadFace;
	private RecyclingImageView header;
	private RequestQueue requestQueue;
	/**
	 * Slots: 0 name, 1 code, 2 password (untrimmed), 3 phone, 4 bitmap, 5 chosen image path;
	 * requestPrefectBase reads them by these indexes and does not read slot 4.
	 */
	private Object[] registerInfo = new Object[6];
	/** 相机请求码 */
	public final int CAMERA_IMAGE = 1;
	/** 相册请求码 */
	public final int LOCAL_IMAGE = 2;
	/** 调用系统裁剪请求码 */
	public final int ZOOM_IMAGE = 3;
	/** 用户信息 **/
	private UserInfo userInfo = null;
	/**
	 * Latest bitmap from a gallery pick or crop; a crop also shows it in header.
	 */
	Bitmap btp = null;
	FunctionVerifyCode verify;
	private ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	 
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.perfectpersonaldata);
		this.initView();
		this.initData();
		this.setData();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.getcode:
			sendCode();
			break;
		case R.id.img_back:
			this.finish();
			break;
		case R.id.img_right:
			// Checks only that each field is non-empty after trimming; the phone format is checked
			// in checkVerifyCode.
			if (ed_name.getText().toString().trim().length() > 0
					&&ed_verifycode.getText().toString().trim().length() > 0&& ed_pwd.getText().toString().trim().length() > 0&& ed_phone.getText().toString().trim().length() > 0)
				checkVerifyCode();
			else
			{
				ToastUtil.show(this, "所有信息都是必填");
			}
			break;
		case R.id.rl_upload_head:
		case R.id.tv_uploadFace:
			// Item clicks are handled by changeListener, which initData creates.
			new AlertDialog.Builder(this).setTitle("选择头像").setItems(R.array.camera, changeListener).show();
			break;
		}

	}

	public void sendCode()
	{
		verify = new FunctionVerifyCode(this, ed_phone.getText().toString(), getcode);
		// The code request is sent only if the number passes checkPhoneNumber.
		if (verify.checkPhoneNumber()) verify.getRegisterVerify("WomanMama", "send_bind_code");
	}

	public Perfectpersonaldata()
	{
		super();
	}

	public void initView()
	{
		getcode = (TextView) findViewById(R.id.getcode);

		ed_name = (EditText) this.findViewById(R.id.user_name);
		ed_pwd = (EditText) this.findViewById(R.id.user_psw);
		ed_verifycode = (EditText) this.findViewById(R.id.yzm);
		ed_phone = (EditText) this.findViewById(R.id.telphone);
		title = (TextView) findViewById(R.id.title);
		img = (ImageView) findViewById(R.id.img_right);
		this.tv_uploadFace = (TextView) this.findViewById(R.id.tv_uploadFace);
		this.rl_upload_head = (RelativeLayout) this.findViewById(R.id.rl_upload_head);
		header = (RecyclingImageView) this.findViewById(R.id.user_header);
	}

	public void initData()
	{

		if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
		if (this.dialog == null) this.dialog = new ProgressDialog(this);

		title.setText("完善资料");
		img.setVisibility(View.VISIBLE);
		img.setImageResource(R.drawable.ok);
		this.changeListener = new SelectImageListener(this, tv_uploadFace);

		Intent intent = this.getIntent();
		// Without this extra, userInfo stays null and setData changes nothing.
		if (intent.hasExtra("user_info")) userInfo = (UserInfo) intent.getSerializableExtra("user_info");

	}

	/** 初始化設置 */
	private void setData()
	{
		if (userInfo == null) return;
		// Only a non-empty big-avatar URL switches the label to the re-upload text and loads the
		// round image, with default_user as the placeholder.
		if (userInfo.getAvatar_big() != null && userInfo.getAvatar_big().length() > 0)
		{

			tv_uploadFace.setText("重新上传");

			RoundImageLoader avatarLoader = new RoundImageLoader(this);
			avatarLoader.downLoad(this.userInfo.getAvatar_big(), header, R.drawable.default_user);
		}
	}

	// 判断验证码
	protected void checkVerifyCode()
	{
		// The phone is validated again by a second FunctionVerifyCode built around the code field;
		// the request is built only if that check passes.
		if (new FunctionVerifyCode(ed_phone.getText().toString(), ed_verifycode, false, this)
				.checkPhoneNumber())
		{

			if (ed_verifycode.getText().toString().trim().length() > 0)
			{
				registerInfo[0] = ed_name.getText().toString().trim();
				registerInfo[1] = ed_verifycode.getText().toString().trim();
				// The password is the only field not trimmed, so any spaces are sent as typed.
				registerInfo[2] = ed_pwd.getText().toString();
				registerInfo[3] = ed_phone.getText().toString().trim();
				registerInfo[4] = this.btp;
				// The path stored by checkImage or the camera flow; null or empty selects the
				// Volley path in requestPrefectBase.
				registerInfo[5] = this.changeListener.getImagePath();
				try
				{
					requestPrefectBase(registerInfo);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private String getRealPathFromURI(Uri contentUri)
	{
		// This value is overwritten by the DATA column once the cursor is read; a null cursor
		// throws instead, and checkImage catches that.
		String result = contentUri.toString();

		Cursor cursor = managedQuery(contentUri, new String[] { MediaStore.Images.Media.DATA }, null,
				null, null);
		if (cursor == null) throw new NullPointerException("reader file field");
		if (cursor != null)
		{
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// Reads the first row only; on an empty cursor, getString throws, and checkImage
			// catches that too.
			cursor.moveToFirst();
			result = cursor.getString(column_index);
			try
			{
				// The cursor is closed here only below API 14.
				if (Integer.parseInt(Build.VERSION.SDK) < 14)
				{
					cursor.close();
				}
			}
			catch (Exception e)
			{
			}
		}
		return result;

	}

	/**
	 * @param data 用来通过Uri 得到图片路径
	 * @return 压缩后的图片 */
	private Bitmap checkImage(Intent data)
	{
		// Makes sure changeListener exists before the path is stored on it.
		if (changeListener == null) changeListener = new SelectImageListener(this, tv_uploadFace);
		Bitmap bitp = null;
		try
		{
			String temp = getRealPathFromURI(data.getData());
			if (temp != null)
			{
				bitp = Compress.compressPicToBitmap(new File(temp));
			}
			// The path is kept only when compression produced a bitmap, so a failed read leaves
			// the earlier path in place.
			if (bitp != null) this.changeListener.setImagePath(temp);
		}
		catch (Exception e)
		{
			Log.e("checkImage", String.valueOf(e.getMessage()), e);
		}
		return bitp;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results other than RESULT_OK skip every case.
		if (resultCode == RESULT_OK) switch (requestCode)
		{
		case CAMERA_IMAGE:
			try
			{
				// For the camera, the photo path is already stored on changeListener; it becomes a
				// file URI and goes to crop, and any failure is swallowed, so no crop starts.
				File file = new File(this.changeListener.getImagePath());
				Uri uri = Uri.fromFile(file);
				this.changeListener.startPhotoZoom(uri);
			}
			catch (Exception e)
			{

			}
			break;
		case LOCAL_IMAGE:
			// A gallery pick is compressed and its path stored first; the same URI is then sent to
			// crop.
			btp = this.checkImage(data);
			this.changeListener.startPhotoZoom(data.getData());
			break;
		case ZOOM_IMAGE:
			if (data != null)
			{
				Bundle extras = data.getExtras();
				if (extras != null)
				{
					// The crop returns the image under "data". It replaces btp and the header
					// picture, but the upload reads the file at the slot-5 path, not this bitmap.
					Bitmap photo = extras.getParcelable("data");
					btp = photo;
					header.setImageBitmap(btp);
					tv_uploadFace.setText("重新上传");
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 提交完善资料
	 * */
	public void requestPrefectBase(Object pram) throws Exception
	{
		// Shown before the fields are read; saveUploadSuccess or either failure handler hides it
		// again.
		dialog.show();
		dialog.setMessage("加载中...");
		final String url = AppConfig.getHostUrl("WomanMama", "perfect_base");
		final Map<String, String> threadMap = new HashMap<String, String>();
		// pram must be the six-slot registerInfo array; a failed cast throws back to
		// checkVerifyCode.
		Object[] obj = (Object[]) pram;
		String login = (String) obj[3];
		String password = (String) obj[2];
		threadMap.put("login", login);
		threadMap.put("uname", (String) obj[0]);
		threadMap.put("password", password);
		threadMap.put("code", (String) obj[1]);
		 
		 

			final String fileName = (String) obj[5];
			// A non-empty image path selects the multipart upload; otherwise the four fields go as
			// a plain Volley post.
			if (fileName != null && !("".equals(fileName)))
			{
				final File file = new File(fileName);
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						// The file is compressed on this worker thread and sent as part "pic"
						// along with the four text fields.
						FormFile formfile = new FormFile(Compress.compressPic(file), file.getName(), "pic",
								"application/octet-stream");
						String result = null;
						try
						{
							result = FormPost.post(url, threadMap, formfile);
							// The result text is handed to the main thread through handler,
							// because saveUploadSuccess touches the dialog and shows toasts.
							Message msg = handler.obtainMessage();
							msg.what = FINISH_UPLOAD_FACE_SUCCESS;
							msg.obj = result;
							handler.sendMessage(msg);
						}
						catch (Exception e)
						{
							e.printStackTrace();
							// Failure UI is also posted to the main thread through handler.
							handler.post(new Runnable()
							{
								@Override
								public void run()
								{
									dialog.hide();
									ToastUtil.show(Perfectpersonaldata.this, "失败，请重试...");
								}
							});
						}
					}
				}).start();
			}
			
			else
			{
				NormalPostRequest normalPostRequest = new NormalPostRequest(url, new Response.Listener<JSONObject>()
				{
					@Override
					public void onResponse(JSONObject response)
					{
						saveUploadSuccess(response.toString());

					}
				}, new Response.ErrorListener()
				{

					@Override
					public void onErrorResponse(VolleyError error)
					{
						Log.d("metaData", error.toString());
						dialog.hide();
						ToastUtil.show(Perfectpersonaldata.this, "失败，请重试...");
					}
				}, threadMap);
				requestQueue.add(normalPostRequest);
			}
			
		
	}

	/**
	 * Message id that handler checks; messages with any other what value are ignored.
	 */
	private final static int FINISH_UPLOAD_FACE_SUCCESS = 288;
	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == FINISH_UPLOAD_FACE_SUCCESS)
			{

				String result = (String) msg.obj;
				saveUploadSuccess(result);
			}
		}
	};
	private void saveUploadSuccess(String result)
	{
		dialog.hide();
		try
		{
			JSONObject json = new JSONObject(result);
			// A reply without an integer status or a msg throws to the catch below, which shows
			// the failure toast.
			int status = json.getInt("status");
			ToastUtil.show(this, json.getString("msg"));
			// Only status 1 counts as success: it clears the stored flag, starts a background
			// user-info request and closes the screen; any other status only shows the server's
			// msg and leaves the form open.
			if (status == 1)
			{
				Token.getInstance().saveIsPrefectKanKan(false);
				new RequestUserInfoBackground(this).requestUserInfo();
				this.finish();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ToastUtil.show(this, "失败，请重试...");
		}

	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// onCreate always runs initData, which creates dialog, before this can be reached.
		dialog.dismiss();
		if (requestQueue != null) requestQueue.stop();
	}
}
