/*
 * Shows a captured photo rotated a quarter turn, crops a horizontal band from it, saves the band
 * as a JPEG, and uploads that JPEG when the save button is tapped. onCreate reads the file and
 * three integer extras, shangjiange, kuanggao and zonggao. It scales the first two by the rotated
 * bitmap's height over zonggao to get the band's top and height. uploadImage compresses and posts
 * the file on a worker thread and reports back through handler: 288 carries the response body and
 * 281 signals a failure. On success the activity sets RESULT_OK and finishes.
 */
package com.calladex.nice.newhealthdata.view;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.background.net.FormFile;
import com.calladex.nice.background.net.FormPost;
import com.calladex.nice.baseclass.AppConfig;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.utils.Compress;
import com.calladex.nice.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class ShowCaptureActivity extends BaseFragmentActivity {
	Matrix matrix = new Matrix();
	ImageView imageView, imageView2, imageView3;
	File file;
	int shangjiange, kuanggao, zonggao;
	TextView addtw_save;
	ProgressDialog dialog;
	/**
	 * Built with no Looper argument while the activity is created, so handleMessage runs on that
	 * thread. The upload worker only posts messages to it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 288:
				try {
					if (dialog != null)
						dialog.dismiss();
					String json = (String) msg.obj;

					// Parsing only checks that the body is JSON. On a parse error there is no
					// toast and the screen stays open, but the dialog is already dismissed.
					new JSONObject(json);
					ToastUtil.showToast("上传成功");
					setResult(RESULT_OK);
					finish();

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 281:
				if (dialog != null)
					dialog.hide();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_image);
		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		imageView = (ImageView) this.findViewById(R.id.imageView);
		imageView2 = (ImageView) this.findViewById(R.id.imageView2);
		imageView3 = (ImageView) this.findViewById(R.id.imageView3);
		addtw_save = (TextView) findViewById(R.id.addtw_save);
		addtw_save.setVisibility(View.VISIBLE);
		addtw_save.setText("保存");
		// getExtras must be non-null and hold a File under key file. The three ints default to 0
		// when absent.
		file = (File) this.getIntent().getExtras().getSerializable("file");
		shangjiange = this.getIntent().getIntExtra("shangjiange", 0);
		kuanggao = this.getIntent().getIntExtra("kuanggao", 0);
		zonggao = this.getIntent().getIntExtra("zonggao", 0);
		final Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		// A 90 degree rotation swaps the photo's width and height. The original is recycled once
		// the rotated copy exists.
		matrix.setRotate(90);
		Bitmap bitmap_rotate = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		Log.i("ShowCaptureActivity", file.getPath());
		imageView.setImageBitmap(bitmap_rotate);
		bitmap.recycle();
		// Each ratio maps a value measured against zonggao onto the rotated bitmap's height. With
		// shangjiange 200, kuanggao 300, zonggao 1000 and a height of 2000, the band starts at row
		// 400 and is 600 rows tall.
		float temp_s = Float.parseFloat("" + shangjiange);
		float temp_k = Float.parseFloat("" + zonggao);
		float SHANGJIANGE_BL = temp_s / temp_k;
		SHANGJIANGE_BL = SHANGJIANGE_BL * bitmap_rotate.getHeight();
		float kuanggaoTemp = Float.parseFloat("" + kuanggao);
		float kuanggaoTemp2 = Float.parseFloat("" + zonggao);
		float KUANGGAO_zhandan_bl = kuanggaoTemp / kuanggaoTemp2;
		KUANGGAO_zhandan_bl = KUANGGAO_zhandan_bl * bitmap_rotate.getHeight();
		// createBitmap throws IllegalArgumentException when top plus height exceeds the bitmap
		// height or the height rounds to 0.
		Bitmap bitmap2 = Bitmap.createBitmap(bitmap_rotate, 0,
				floatToInt(SHANGJIANGE_BL),
				bitmap_rotate.getWidth(),
				floatToInt(KUANGGAO_zhandan_bl));
		imageView2.setImageBitmap(bitmap2);
		try {
			// The path joins the parent directory and cut.jpg with no separator, so /a/b/photo.jpg
			// gives /a/bcut.jpg. If the save fails, the save button is hidden and the decode below
			// returns null.
			saveFile(bitmap2, file.getParent() + "cut.jpg");
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtil.showToast("保存失败");
			addtw_save.setVisibility(View.GONE);
		}
		Bitmap bitmap3 = BitmapFactory
				.decodeFile(file.getParent() + "cut.jpg");
		imageView3.setImageBitmap(bitmap3);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.addtw_save) {
			uploadImage();

		}
	}

	private void uploadImage() {
		dialog.show();
		dialog.setMessage("加载中...");
		final String url = AppConfig.getHostUrl("Ovulation", "index");
		// Uploads the saved file rather than the in-memory band, so this path must match the one
		// written in onCreate.
		final File upFile = new File(file.getParent() + "cut.jpg");
		new Thread(new Runnable() {
			public void run() {
				byte[] pic = Compress.compressPic(upFile);
				// The request carries only this part, under field name pic, because params stays
				// empty.
				FormFile file = new FormFile(pic, upFile.getName(), "pic",
						"application/octet-stream");

				try {
					HashMap<String, String> params = new HashMap<String, String>();

					String json = FormPost.post(url, params, file);
					Message msg = handler.obtainMessage();
					msg.what = 288;
					msg.obj = json;
					handler.sendMessage(msg);

				} catch (Exception e) {
					// 上传失败时关闭加载框
					handler.sendEmptyMessage(281);
				}
			}
		}).start();
	}

	/**
	 * dirName is used as the full file path. Any existing file there is deleted, then bm is
	 * written as a JPEG at quality 90.
	 */
	public void saveFile(Bitmap bm, String dirName) throws IOException {
		File file = new File(dirName);
		if (file.exists()) {
			file.delete();
		}
		file = new File(dirName);

		FileOutputStream out = new FileOutputStream(file);
		bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.flush();
		out.close();

	}

	/**
	 * Rounds half away from zero by adding or subtracting 0.5 and truncating: 2.5 gives 30/10 = 3,
	 * 2.4 gives 2.9, which becomes 2, and -2.5 gives -3. Zero and NaN fail both tests and return
	 * 0.
	 */
	int floatToInt(float big) {
		if (big > 0) {
			return (int) ((big * 10 + 5) / 10);
		} else if (big < 0) {
			return (int) ((big * 10 - 5) / 10);
		}
		return 0;
	}

}
