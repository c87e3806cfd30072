/*
 * Shows an exercise's details fetched from the server, downloads its zipped movement videos,
 * unpacks them and opens the player. Each onResume shows a progress dialog and calls
 * requestDetail, whose Gson-parsed result becomes the shared model that setDetailData renders
 * before it closes the dialog. A tap on the progress area opens PlaySportVideoActivity when every
 * movement video is already in folderPath. Otherwise it hands the zip URL and mLoadHandler to
 * LoadFileUtil, and the handler's messages drive loadStart, loading and loadFailure. On a finished
 * download the handler unzips into folderPath on a worker thread and then calls loadSuccess, which
 * opens the player only while the activity is not paused.
 */
package com.calladex.nice.sport.view;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.calladex.engine.net.api.NetRequestUtil;
import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.sport.adapter.SportMovementAdapter;
import com.calladex.nice.sport.model.SportApi;
import com.calladex.nice.sport.model.SportDetailModel;
import com.calladex.nice.userInfo.model.UserInfo;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.utils.ButtonUtils;
import com.calladex.nice.utils.LanguageUtil;
import com.calladex.nice.utils.LoadFileUtil;
import com.calladex.nice.utils.NetManager;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.HorizontalListView;
import com.calladex.nice.view.dialog.DialogCallBack;
import com.calladex.nice.view.dialog.DialogTwoButton;
import com.calladex.nice.view.dialog.PromptDialog;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SportVideoDetailActivity extends BaseFragmentActivity {

	private String TAG = "SportVideoActivity";
	private ImageView sport_vedio_back;
	private TextView tv_sport_number;
	private TextView tv_sport_time;
	private TextView tv_sport_repeat;
	private TextView tv_text;
	private String zipFilePath = "";
	private HorizontalListView hlistview;
	private SportMovementAdapter hadapter;
	private TextView tv_start;
	private TextView tv_text_number;
	private ListView listview;
	private String intensity;
	private List<Integer> qiangduViewList;
	private ProgressDialog dialog;
	private SportDetailModel model;
	private String stage;
	private String grade;
	private String folderPath;
	private String url;
	/**
	 * Set by loadStart and cleared by loadSuccess or loadFailure; while true, taps on the progress
	 * area are ignored so a second download cannot start.
	 */
	private boolean isDownloading=false;
	/**
	 * Set in onPause and cleared in onResume, so a download that completes in the background does
	 * not open the player over another screen.
	 */
	private boolean mActivityPaused=false;
	private ImageView iv_play_vedio_icon;
	/**
	 * Filled by videoExists with the movement list of the current model; each entry's video name
	 * is looked up inside folderPath.
	 */
	private List<SportDetailModel.MovementDetailEntity> model_detail;
	UserInfo user;
	private ProgressBar progressBar;
	private RelativeLayout progress_layout;

	private final LoadHandler mLoadHandler=new LoadHandler(this);

	/**
	 * Static handler holding the activity weakly, so pending download messages do not keep a
	 * finished activity alive. Codes: 0 = started, 1 = progress, 2 = failed, 3 = finished.
	 */
	private static class LoadHandler extends Handler {

		private WeakReference<SportVideoDetailActivity> mReference;

		/**
		 * Target directory for unzipping; it is held here because the worker thread in case 3 must
		 * not depend on the activity still being reachable.
		 */
		private String mFolderPath;

		private LoadHandler(SportVideoDetailActivity reference) {
			mReference = new WeakReference<SportVideoDetailActivity>(reference);
		}

		private void setFolderPath(String folderPath) {
			this.mFolderPath = folderPath;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SportVideoDetailActivity reference = mReference.get();
			switch (msg.what) {
				// download started
				case 0:
					if (reference != null && !reference.isFinishing()) {
						reference.loadStart();
					}
					break;

				// download progress
				case 1:
					// Progress is applied only when both "total" and "current" are present, so a
					// partial bundle is dropped rather than read as zero.
					if (reference != null && !reference.isFinishing() && msg.getData() != null) {
						Bundle bundle = msg.getData();
						if (bundle.containsKey("total") && bundle.containsKey("current")) {
							reference.loading(bundle.getLong("total"), bundle.getLong("current"));
						}
					}
					break;

				// download failed
				case 2:
					if (reference != null && !reference.isFinishing()) {
						reference.loadFailure();
					}
					break;

				// download finished, unpack the archive
				case 3:
					// The archive is unpacked on a worker thread, even if the activity is gone; only
					// the success callback and the failure message (case 2), posted back to this
					// handler, need a live activity.
					// mFolderPath is set in onCreate, before any download can start.
					if (msg.getData() != null && msg.getData().containsKey("file")) {
						final File file = (File) (msg.getData().getSerializable("file"));
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// upZipFile returns 0 whenever it finishes; any I/O error
									// arrives as an IOException instead and is reported through
									// the same failure message.
									int resultCode = upZipFile(file, mFolderPath);
									if (0 == resultCode) {
										// post runs the success callback on the handler's thread,
										// because loadSuccess touches views and starts an
										// activity.
										post(new Runnable() {
											@Override
											public void run() {
												SportVideoDetailActivity current = mReference.get();
												if (current != null && !current.isFinishing()) {
													current.loadSuccess(file);
												}
											}
										});
									} else {
										Log.e("loading video:","zip failed...");
										sendEmptyMessage(2);
									}
								} catch (IOException e) {
									e.printStackTrace();
									Log.e("loading video:","zip failed...");
									sendEmptyMessage(2);
								}
							}
						}).start();
					}
					break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_vedio);
		tv_start = (TextView) findViewById(R.id.tv_start);
		tv_text = (TextView) findViewById(R.id.tv_text);
		tv_sport_number = (TextView) findViewById(R.id.tv_sport_number);
		tv_sport_time = (TextView) findViewById(R.id.tv_sport_time);
		tv_sport_repeat = (TextView) findViewById(R.id.tv_sport_repeat);
		tv_text_number = (TextView) findViewById(R.id.tv_text_number);
		sport_vedio_back = (ImageView) findViewById(R.id.sport_vedio_back);
		iv_play_vedio_icon = (ImageView) findViewById(R.id.iv_play_vedio_icon);
		hlistview = (HorizontalListView) findViewById(R.id.hlistview);
		listview = (ListView) findViewById(R.id.list_view);
		hadapter = new SportMovementAdapter(SportVideoDetailActivity.this, null);

		progressBar= (ProgressBar) findViewById(R.id.progressBar);
		progress_layout= (RelativeLayout) findViewById(R.id.progress_layout);
		progress_layout.setOnClickListener(this);

		intensity = getIntent().getStringExtra("intensity");
		stage = getIntent().getStringExtra("stage");
		grade = getIntent().getStringExtra("grade");
		Log.i(TAG, "intensity=" + intensity + "---stage=" + stage + "---grade=" + grade);
		// One download folder per LanguageUtil.getRecordCode() value; the trailing slash matters
		// because file names are appended to this path by plain string concatenation.
		folderPath = Environment.getExternalStorageDirectory() + "/comper_video_download/" + LanguageUtil.getRecordCode() + "/";
		mLoadHandler.setFolderPath(folderPath);
		File dirfile = new File(folderPath);
		if (!dirfile.exists()) {
			// mkdirs also creates the parent download folder when it does not exist yet.
			dirfile.mkdirs();
		}
		// Nine intensity indicator images; setDetailData lights the first N of them, where N is
		// the intensity extra.
		qiangduViewList = new ArrayList<Integer>();
		qiangduViewList.add(R.id.sport_qiangdu_img1);
		qiangduViewList.add(R.id.sport_qiangdu_img2);
		qiangduViewList.add(R.id.sport_qiangdu_img3);
		qiangduViewList.add(R.id.sport_qiangdu_img4);
		qiangduViewList.add(R.id.sport_qiangdu_img5);
		qiangduViewList.add(R.id.sport_qiangdu_img6);
		qiangduViewList.add(R.id.sport_qiangdu_img7);
		qiangduViewList.add(R.id.sport_qiangdu_img8);
		qiangduViewList.add(R.id.sport_qiangdu_img9);
		hlistview.setAdapter(hadapter);
		hlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showDetailText(position);
				hadapter.setClickPosition(position);
			}
		});

		// The user snapshot is read once here and used by checkStage to compare the user's stage
		// flag with this exercise's stage.
		this.user = UserInfoData.getUserInfo();

	}

	/**
	 * 请求运动详情
	 */
	private void requestDetail() {
		// The response arrives through the listener; a success replaces model and redraws the
		// screen, and a failure closes the loading dialog opened in onResume and shows a toast.
		SportApi.getInstance().requestSportDetails(stage, grade, new NetRequestUtil.ResultListener() {

			@Override
			public void onSuccess(String result) {
				Log.i("SportVideoActivity", result);
				model = new Gson().fromJson(result, SportDetailModel.class);
				setDetailData(model);
			}

			@Override
			public void onFail(String msg) {
				dialog.cancel();
				ToastUtil.show(SportVideoDetailActivity.this,
						R.string.network_request_failed);
			}
		});
	}

	/**
	 * 设置数据
	 */
	private void setDetailData(SportDetailModel model) {
		// Example: intensity "3" turns indices 0 to 2 on and the remaining six off; intensity must
		// parse as an integer.
		for (int i = 0; i < qiangduViewList.size(); i++) {
			ImageView view = (ImageView) findViewById(qiangduViewList.get(i));
			if (i < Integer.parseInt(intensity)) {
				view.setImageResource(R.drawable.sport_power_on);
			} else {
				view.setImageResource(R.drawable.sport_power_off);
			}
		}
		// The zip URL is kept so that doDownload can use it later without the model.
		url = model.getVideo_zip();
		hadapter.setData(model);
		tv_text.setText(model.getTitle());
		tv_sport_time.setText(model.getDuration());
		tv_sport_number.setText(model.getMovement());
		tv_sport_repeat.setText(model.getRepeat());
		// Movement is a numeric string here, because it is parsed to fill the integer placeholder
		// of the sets label.
		tv_text_number.setText(String.format(getString(R.string.sport_d_sets), Integer.parseInt(model.getMovement())));
		tv_start.setText(String.format(getString(R.string.sport_start), model.getJoin_num()));
		// The tips of the first movement are shown by default; the horizontal list's item clicks
		// later switch to another movement.
		showDetailText(0);
		dialog.cancel();
	}

	/**
	 * 显示文字提示
	 */
	private void showDetailText(int position) {
		List<Map<String, String>> arraylist = new ArrayList<Map<String, String>>();
		// Each tip becomes a row numbered from 1, so tips ["a","b"] give rows "1." a and "2." b;
		// this needs model to be loaded and position to be inside the movement list.
		List<String> tips = model.getMovement_detail().get(position).getTips();
		for (int i = 0; i < tips.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("text", tips.get(i));
			map.put("number", String.valueOf(i + 1) + ".");
			arraylist.add(map);
		}
		SimpleAdapter adpter = new SimpleAdapter(SportVideoDetailActivity.this, arraylist, R.layout.layout_movement_text_item, new String[]{"text", "number"},
				new int[]{R.id.tv_contont, R.id.tv_number});
		listview.setAdapter(adpter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.sport_vedio_back:
				goBack();
				break;

			case R.id.progress_layout:
				// Taps are ignored during a download and on a fast double click; without the detail
				// they repeat its failure.
				if (ButtonUtils.isFastDoubleClick()) {
					return;
				}else if(isDownloading){
					return;
				}
				if (model == null) {
					ToastUtil.show(SportVideoDetailActivity.this, R.string.network_request_failed);
					return;
				}
				// Videos on disk open the player at once; otherwise a download starts directly
				// only when getNetInfo returns 1 and isWifi is true, and every other case goes
				// through showWifiDialog.
				if (videoExists()) {
					startActivity(PlaySportVideoActivity.getStartIntent(SportVideoDetailActivity.this,
							model, folderPath, intensity, stage, grade));
				} else {
					if (NetManager.getNetInfo(this) == 1 && NetManager.isWifi(this)) {
						doDownload();
					} else {
						showWifiDialog();
					}
				}
				break;
		}
	}

	/**
	 * 检验用户与运动匹配
	 */
	private boolean checkStage(){
		final PromptDialog.Builder builder=new PromptDialog.Builder(this);
		builder.setTitle(getString(R.string.sport_cannot_start));
		builder.setPositiveButton(getString(R.string.i_know),new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
			}
		});
		if(this.user!=null){
			Log.i(TAG,"stage="+stage+"------flag="+user.getUser_stage_flag());
			if(!user.getUser_stage_flag().equals("2")&&stage.equals("2")){
				builder.setMessage(getString(R.string.sport_only_during_pregnant));
				builder.create().show();
				return true;
			}else if(!user.getUser_stage_flag().equals("3")&&stage.equals("3")){
				builder.setMessage(getString(R.string.sport_only_after_pregnant));
				builder.create().show();
				return true;
			}else if(!user.getUser_stage_flag().equals("0")&&stage.equals("0")){
				builder.setMessage(getString(R.string.sport_only_before_pregnant));
				builder.create().show();
				return true;
			}
		}
		return false;

	}

	private void showWifiDialog() {
		// A download over a connection that is not wifi needs the user's confirmation in a
		// two-button dialog; with no usable connection only the failure toast appears.
		if (NetManager.getNetInfo(this) == 1 && !NetManager.isWifi(this)) {
			DialogTwoButton dialog = new DialogTwoButton(this, R.style.dialog2,
					new DialogCallBack() {

						@Override
						public void OkDown() {
							super.OkDown();
							doDownload();
						}
					});

			dialog.setTitle(getString(R.string.notice)).setContent(getString(R.string.sport_network_warning), true)
					.setButtonText(getString(R.string.sport_download), getString(R.string.cancel))
					.show();
		} else {
			ToastUtil.show(SportVideoDetailActivity.this, R.string.network_request_failed);
		}
	}


	private boolean videoExists() {
		File path=new File(folderPath);
		// listFiles returns null for a missing directory, so the null test already covers the case
		// where the folder does not exist, before the exists call is reached.
		if (path.listFiles() == null || path.listFiles().length == 0 || !path.exists()) {
			return false;
		}
		model_detail = model.getMovement_detail();
		// All movements must have their video file; one missing name makes the whole set count as
		// absent and leads to a new download of the full zip.
		for (int i = 0; i < model_detail.size(); i++) {
			File file = new File(folderPath + model_detail.get(i).getVideo_name());
			if (!file.exists()){
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mActivityPaused=false;
		// The dialog is created once and shown again on each resume, because every resume requests
		// the detail again.
		if (dialog == null) {
			dialog = new ProgressDialog(SportVideoDetailActivity.this);
		}
		dialog.setMessage(getString(R.string.loading));
		dialog.show();
		requestDetail();

		// Until the new response arrives, this refreshes the start label from the model of the
		// previous load.
		if(tv_start!=null&&model!=null){
			tv_start.setText(String.format(getString(R.string.sport_start), model.getJoin_num()));
			iv_play_vedio_icon.setVisibility(View.VISIBLE);
		}

	}

	@SuppressWarnings("unchecked")
	public static int upZipFile(File zipFile, String folderPath)
			throws IOException {
		Log.i("SportVideoActivity", "zipFile=" + zipFile.getPath() + "----------" + folderPath);
		ZipFile zfile = new ZipFile(zipFile);
		Enumeration zList = zfile.entries();
		ZipEntry ze = null;
		byte[] buf = new byte[1024];
		while (zList.hasMoreElements()) {
			ze = (ZipEntry) zList.nextElement();
			if (!isInsideFolder(folderPath, new File(folderPath, ze.getName()))) {
				Log.e("upZipFile", "skip entry outside folder: " + ze.getName());
				continue;
			}
			if (ze.isDirectory()) {
				Log.d("upZipFile", "ze.getName() = " + ze.getName());
				String dirstr = folderPath + ze.getName();
				// Directory names are re-decoded by reading their ISO-8859-1 bytes as GB2312, and
				// the result is checked once more against the folder before mkdir.
				String str = new String(dirstr.getBytes("8859_1"), "GB2312");
				Log.d("upZipFile", "str = " + str);
				File f = new File(str);
				if (isInsideFolder(folderPath, f)) {
					f.mkdir();
				}
				continue;
			}
			Log.d("upZipFile", "ze.getName() = " + ze.getName());
			// getRealFileName creates any missing parent directories of the entry before the
			// output stream is opened.
			OutputStream os = new BufferedOutputStream(new FileOutputStream(
					getRealFileName(folderPath, ze.getName())));
			InputStream is = new BufferedInputStream(zfile.getInputStream(ze));
			int readLen = 0;
			while ((readLen = is.read(buf, 0, 1024)) != -1) {
				os.write(buf, 0, readLen);
			}
			is.close();
			os.close();
		}
		zfile.close();
		Log.d("upZipFile", "finishssssssssssssssssssss");
		return 0;
	}

	/**
	 * Compares canonical paths, so ".." segments and links are resolved first. Example: base /x/zh
	 * with target /x/zh/a.mp4 gives true, while /x/zhb/a.mp4 gives false because the separator is
	 * appended before the prefix test.
	 */
	private static boolean isInsideFolder(String folderPath, File file) throws IOException {
		String base = new File(folderPath).getCanonicalPath();
		String target = file.getCanonicalPath();
		return target.equals(base) || target.startsWith(base + File.separator);
	}
	/**
	 * Splits an entry name on "/", creates each parent directory under baseDir and returns the
	 * file in the last one. Example: baseDir ".../zh/" and "clips/one.mp4" create ".../zh/clips/"
	 * and return one.mp4 inside it. A name with no slash resolves directly under baseDir.
	 */
	public static File getRealFileName(String baseDir, String absFileName) {
		String[] dirs = absFileName.split("/");
		File ret = new File(baseDir);
		String substr = null;
		if (dirs.length > 1) {
			for (int i = 0; i < dirs.length - 1; i++) {
				substr = dirs[i];
				baseDir = baseDir + substr + "/";
				File mkPath = new File(baseDir);
				if (!mkPath.exists()) {
					mkPath.mkdirs();
					Log.d("getRealFileName", "create dir = " + baseDir + "/" + dirs[i]);
				}
			}
			ret = new File(baseDir, dirs[dirs.length - 1]);
			Log.d("upZipFile", "2ret = " + ret);
			return ret;
		}
		ret = new File(baseDir, absFileName);
		return ret;
	}

	private void doDownload() {
		// The archive is always saved as sport_video.zip inside folderPath, so a new download
		// writes over the same path.
		LoadFileUtil.getInstance().download(this.url,new File(folderPath+"sport_video.zip").getPath(),mLoadHandler);
	}

	private void goBack(){
		// While LoadFileUtil reports a download in progress, leaving needs confirmation; otherwise
		// the activity simply finishes.
		if(LoadFileUtil.getInstance().isLoading()){
			showStopLoadingWarning();
		}else{
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	private void showStopLoadingWarning(){
		DialogTwoButton dialog = new DialogTwoButton(this, R.style.dialog2,new DialogCallBack() {
			@Override
			public void OkDown() {
				//停止加载
				LoadFileUtil.getInstance().stopLoading();;
				finish();
			}
		});
		dialog.setTitle(getString(R.string.notice));
		dialog.setContent(getString(R.string.sport_loading_quit), true);
		dialog.setButtonText(getString(R.string.sport_quit_confirm), getString(R.string.sport_continue_load));
		dialog.show();
	}

	public void loadSuccess(File target){
		isDownloading=false;
		Log.i(TAG, "responseInfo=" + target.getPath());
		// Chinese locales show the unzip-success text, and other locales go straight back to the
		// start label with the join count.
		tv_start.setText(LanguageUtil.isChinese()?getString(R.string.sport_zip_success):String.format(getString(R.string.sport_start), model.getJoin_num()));
		if (model != null) {
			Bundle bundle = new Bundle();
			bundle.putString("folderPath", folderPath);
			bundle.putSerializable("MovementDetailEntity", model);
			bundle.putString("stage", stage);
			bundle.putString("grade", grade);
			startPlayVideoActivity(bundle);
		}
	}

	public void startPlayVideoActivity(Bundle bundle){
		// Launches the player only while the activity is in the foreground, using the fields
		// rather than the bundle values.
		if(!mActivityPaused){
			startActivity(PlaySportVideoActivity.getStartIntent(SportVideoDetailActivity.this,
					model, folderPath, intensity, stage, grade));
		}
	}
	public void loadStart(){
		iv_play_vedio_icon.setVisibility(View.GONE);
		isDownloading=true;
		tv_start.setText(R.string.sport_loading);
	}

	public void loadFailure(){
		isDownloading=false;
		iv_play_vedio_icon.setVisibility(View.VISIBLE);
		tv_start.setText(String.format(getString(R.string.sport_start), model.getJoin_num()));
		ToastUtil.show(SportVideoDetailActivity.this, R.string.network_request_failed);
	}

	public void loading(long total,long current){
		// Progress values are cast to int for the ProgressBar; the label shows the integer
		// percent, so total 2000 and current 500 give 25 followed by "%".
		progressBar.setMax((int) total);
		progressBar.setProgress((int)current);
		tv_start.setText(String.format(getString(R.string.sport_loading_percent),((int)(current*100.0f/(total*1.0f))))+"%");
		iv_play_vedio_icon.setVisibility(View.GONE);;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Recorded after the superclass call, so startPlayVideoActivity can tell that the screen
		// is no longer visible.
		mActivityPaused=true;
	}
}
