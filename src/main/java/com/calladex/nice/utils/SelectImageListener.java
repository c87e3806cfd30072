/*
 * Launches the camera or the gallery from a dialog and remembers where the photo goes; the
 * activity's onActivityResult then reads getImagePath or stores a gallery path with setImagePath,
 * and may pass the image to startPhotoZoom for cropping.
 */
package com.calladex.nice.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.calladex.nice.baseclass.FileManager;

import java.io.File;

/**
 * 选头像对话框（R.array.camera）的点击：第 0 项拍照，第 1 项从相册选。
 * 结果回到 activity 的 onActivityResult：拍照 1，相册 2，裁剪 3。
 */
public class SelectImageListener implements DialogInterface.OnClickListener {

	public static final int CAMERA_IMAGE = 1;
	public static final int LOCAL_IMAGE = 2;
	public static final int ZOOM_IMAGE = 3;

	private Activity activity;
	/** 显示上传提示的文字，可以为 null */
	private TextView uploadText;
	/** 拍照写入的文件，或相册选中图片的路径 */
	private String imagePath;

	public SelectImageListener(Activity activity) {
		this(activity, null);
	}

	public SelectImageListener(Activity activity, TextView uploadText) {
		this.activity = activity;
		this.uploadText = uploadText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any index other than 0 opens the gallery.
		if (which == 0) {
			File dir = new File(FileManager.PATH_IMAGE);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// A millisecond timestamp name gives each shot its own file.
			File file = new File(dir, System.currentTimeMillis() + ".jpg");
			// Saved before launching because the camera writes to this file, and onActivityResult
			// needs the path to find it.
			imagePath = file.getAbsolutePath();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			activity.startActivityForResult(intent, CAMERA_IMAGE);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			activity.startActivityForResult(intent, LOCAL_IMAGE);
		}
		// The dialog is closed after either choice.
		dialog.dismiss();
	}

	/** 裁剪成 150×150 的正方形，结果以 "data" 返回 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// return-data puts the cropped bitmap itself in the result extras rather than in a file.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, ZOOM_IMAGE);
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
