package com.calladex.nice.newhealthdata.view;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes the photo of an ovulation test strip: a camera preview with a frame the strip is held in.
 * The shot is saved as a file and handed to ShowCaptureActivity together with the frame's top,
 * height and the preview height, which it uses to cut the strip out before the upload. A
 * RESULT_OK from there is passed back to the caller.
 */
public class PaperCameraActivity2 extends BaseFragmentActivity implements SurfaceHolder.Callback {
	private static final int REQUEST_SHOW_CAPTURE = 1;

	private SurfaceView surfaceView;
	private View paperFrame;
	private Camera camera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paper_camera);
		surfaceView = (SurfaceView) findViewById(R.id.surface_view);
		paperFrame = findViewById(R.id.paper_frame);
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.take_photo).setOnClickListener(this);
		surfaceView.getHolder().addCallback(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.take_photo:
			takePhoto();
			break;
		default:
			break;
		}
	}

	private void takePhoto() {
		if (camera == null) {
			return;
		}
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera cam) {
				try {
					File dir = new File(getCacheDir(), "paper");
					dir.mkdirs();
					File file = new File(dir, "capture.jpg");
					FileOutputStream out = new FileOutputStream(file);
					out.write(data);
					out.close();
					Intent intent = new Intent(PaperCameraActivity2.this, ShowCaptureActivity.class);
					intent.putExtra("file", file);
					// 取景框在预览中的位置，用来截取试纸部分
					intent.putExtra("shangjiange", paperFrame.getTop());
					intent.putExtra("kuanggao", paperFrame.getHeight());
					intent.putExtra("zonggao", surfaceView.getHeight());
					startActivityForResult(intent, REQUEST_SHOW_CAPTURE);
				} catch (IOException e) {
					e.printStackTrace();
					ToastUtil.showToast("保存照片失败");
				}
				// 返回本页时可以再拍
				cam.startPreview();
			}
		});
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			// The preview is portrait; ShowCaptureActivity turns the landscape shot by 90 degrees.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showToast("无法打开相机");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SHOW_CAPTURE && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
