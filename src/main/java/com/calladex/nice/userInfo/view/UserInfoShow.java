/*
 * Displays a profile header (avatar and name) from a UserInfo passed in the intent, and handles
 * replacing the avatar through a camera or gallery pick followed by a crop. onCreate inflates the
 * layout, binds the views, reads the intent and then fills the header; a ModifyUserInfoEvent
 * refreshes the header later. Avatar changes run as a chain of activity results: a camera or
 * gallery result is handed to SelectImageListener's crop step. The crop result is written to
 * head.png in internal storage and uploaded through UploadAvatarBackground, which is given the
 * shared progress dialog. The back key and the back image both restart HomeActivity and finish
 * this screen.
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
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.activate.model.Token;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.home.view.HomeActivity;
import com.calladex.nice.userInfo.model.ModifyUserInfoEvent;
import com.calladex.nice.userInfo.model.UploadAvatarBackground;
import com.calladex.nice.userInfo.model.UserInfo;
import com.calladex.nice.utils.Compress;
import com.calladex.nice.utils.SelectImageListener;
import com.calladex.nice.view.CircularImage;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UserInfoShow extends BaseFragmentActivity {
	private UserInfo userInfo;
	private CircularImage useriocn;
	private TextView title,info,stage;
	private ImageView imageMore;
	private Button editUserInfo;
	
	private BitmapUtils btmUtil;
	/**
	 * These are the request codes matched in onActivityResult. A result reaches its branch only if
	 * the activity was launched with the same value.
	 */
	public final int CAMERA_IMAGE = 1; // 拍照的标记
	public final int LOCAL_IMAGE = 2; // 本地上传的标记
	public final int ZOOM_IMAGE = 3; // 切割后上传的标记
	private SelectImageListener changeListener;

	/**
	 * Holds the latest picked or cropped bitmap between activity results.
	 */
	Bitmap btp = null;

	/**
	 * Created once in initData and passed to the avatar uploader. onDestroy dismisses it so it
	 * does not outlive the window.
	 */
	private ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otheruserhome);
		initView();
		// initData must run after initView because it uses editUserInfo and imageMore. It must run
		// before updateUserInfo, which reads the userInfo that initData loads.
		initData();
		updateUserInfo();
	}
	
	public void initView(){
		useriocn = (CircularImage) findViewById(R.id.user_icon);
		title = (TextView) findViewById(R.id.title);
		stage = (TextView) findViewById(R.id.home_user_stage);
		info = (TextView) findViewById(R.id.home_user_info);
		imageMore = (ImageView) findViewById(R.id.home_block);
		editUserInfo = (Button) findViewById(R.id.edit_user_info);
	}
	
	public void initData(){
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		
		imageMore.setVisibility(View.GONE);

		changeListener = new SelectImageListener(UserInfoShow.this);
		// This is null when the extra is missing. In that case updateUserInfo leaves the header
		// untouched and the edit button forwards null.
		userInfo = (UserInfo) getIntent().getSerializableExtra("user_info");
		
		editUserInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean hasLogin = Token.getInstance().isHasLogin();
				
				// A user who is not logged in gets the login prompt on the tapped button instead
				// of the edit screen.
				if (!hasLogin) {
					ShowNotifyView.getInstance().setLoginInfo(UserInfoShow.this, v);
				} else {
					//主页个人属性界面
					Intent editUserInfoIntent = new Intent(UserInfoShow.this, UserPersonHome.class);
					editUserInfoIntent.putExtra("notRestartHomeAct", true);
					editUserInfoIntent.putExtra("user_info", userInfo);
					startActivity(editUserInfoIntent);
				}
			}
		});
	}
		

	public void updateUserInfo() {
		if(userInfo==null){
			return ;
		}
		// Created on first use and reused on later refreshes from onEventMainThread.
		if(btmUtil==null){
			btmUtil =new BitmapUtils(this);
		}
		btmUtil.display(useriocn, userInfo.getAvatar());
		title.setText(userInfo.getUname());
	}

	/**
	 * Handles only the back image and the avatar. Tapping the avatar opens a chooser whose item
	 * clicks go to changeListener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			restartHomeActivity();
			break;
		case R.id.user_icon:
			new AlertDialog.Builder(UserInfoShow.this)
					.setTitle(getString(R.string.choice_portrait))
					.setItems(R.array.camera, changeListener).show();
			break;
		}
	}

	/**
	 * Resolves the gallery URI to a file path and compresses that file into a bitmap. The path is
	 * recorded on changeListener only when a bitmap comes back. Any exception is logged and the
	 * method returns null.
	 */
	private Bitmap checkImage(Intent data) {
		// Recreated when missing so that setImagePath below has a target.
		if (changeListener == null) {
			changeListener = new SelectImageListener(UserInfoShow.this);
		}
		Bitmap bitmap = null;
		try {
			String imgPath = getRealPathFromURI(data.getData());
			bitmap = Compress.compressPicToBitmap(new File(imgPath));

			if (bitmap != null) {
				changeListener.setImagePath(imgPath);
			}
		} catch (Exception e) {
			Log.e("checkImage", String.valueOf(e.getMessage()), e);
		}
		return bitmap;
	}
	
	/**
	 * Queries the MediaStore DATA column for the URI and returns the value in the first row. A
	 * null cursor throws here, and checkImage catches that.
	 */
	private String getRealPathFromURI(Uri contentUri) { 
		String result = contentUri.toString();
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		if(cursor == null)
			throw new NullPointerException("reader file field");
		if (cursor != null) { 
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
			cursor.moveToFirst();
			result =  cursor.getString(column_index); 
			try{
				// The cursor comes from managedQuery. On API 14 and above it is left open for the
				// activity's managed-cursor handling; it is closed here only on older levels.
				int currentapiVersion=Integer.parseInt(Build.VERSION.SDK);
				if(currentapiVersion<14 ){
					cursor.close();
				}
			}catch(Exception ex){

			}
		}
		return result; 
	} 

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null)
			dialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The outer switch is on resultCode. Results other than RESULT_OK skip every case and go
		// straight to super.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case CAMERA_IMAGE:
				try {
					// Builds a file URI from the path that changeListener stored and sends it to
					// the crop step. If this throws, the error is swallowed and no crop starts.
					changeListener.startPhotoZoom(Uri.fromFile(new File(
							changeListener.getImagePath())));
				} catch (Exception e2) {

				}
				break;

			case LOCAL_IMAGE: // 从本地相册选择图片
				// btp is set here, but the crop result replaces it later. The crop itself starts
				// from the original gallery URI.
				btp = checkImage(data);
				changeListener.startPhotoZoom(data.getData());
				break;

			case ZOOM_IMAGE:
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// The cropped bitmap arrives in the "data" parcelable extra.
						btp = (Bitmap) bundle.getParcelable("data");
						// 将裁剪后的头像写入文件
						File file = new File(this.getFilesDir(), "head.png");
						// written stays false unless the PNG compression reports success. A null
						// bitmap or a stream error therefore skips the upload.
						boolean written = false;
						try {
							FileOutputStream fos = new FileOutputStream(file);
							boolean compressed = false;
							if (btp != null) {
								compressed = btp.compress(Bitmap.CompressFormat.PNG, 100, fos);
							}
							fos.flush();
							fos.close();
							written = compressed;
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Every crop overwrites this same head.png under getFilesDir() before it
						// is uploaded.
						String path = file.toString();

						if (written) {
							try {
								UploadAvatarBackground modifyAvatar = new UploadAvatarBackground(
										UserInfoShow.this, dialog);
								modifyAvatar.requestUploadAvatar(path);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
				break;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back restarts HomeActivity, and super still runs afterwards, so the default back
		// handling also applies.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			restartHomeActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void restartHomeActivity(){
		Intent intent = new Intent(this, HomeActivity.class);
		intent.putExtra("isRestartHomeByUserinfo", true);
		startActivity(intent);
		// finish() follows startActivity so this screen leaves the back stack once HomeActivity is
		// launched.
		finish();
	}
	
	/**
	 * Replaces userInfo with the event's copy and redraws the header. If the event carries null,
	 * the header is left as it was.
	 */
	public void onEventMainThread(ModifyUserInfoEvent event){
		userInfo=event.getUserInfo();
		updateUserInfo();
	}
}
