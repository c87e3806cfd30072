/*
 * Base activity that opens without a title bar, records itself with an activity stack manager,
 * builds its screen through subclass hooks and loads data in the background for a refresh, a
 * load-more or a first load. The start methods show the progress bar and run one shared
 * MetaLoadTask, whose doInBackground calls the subclass's refresh, loadData or initData and turns
 * thrown exceptions into MetaObject error codes. postResult sends the result to ActivityUIHanlder,
 * which stops the list indicators, shows a toast for errors and otherwise passes the data through
 * checkDate to currentFragment. The task and the handler reach the activity only through soft
 * references, and onDestroy clears both.
 */
package com.calladex.nice.baseclass;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.calladex.nice.R;
import com.calladex.nice.background.interfaces.UpdateListenter;
import com.calladex.nice.metamodel.MetaObject;
import com.calladex.nice.utils.NetManager;
import com.calladex.nice.utils.SociaxUIUtils;
import com.calladex.nice.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.SoftReference;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

@Deprecated
public abstract class MetaAbstractActivity extends FragmentActivity implements
		View.OnClickListener, UpdateListenter {
	protected static final String TAG = "MetaAbstractActivity";

	// 刷新
	public static final int META_MSG_REFRESH = 0x000;
	// 加载更多
	public static final int META_MSG_LOADDATA = 0x001;
	// 页面初始化
	public static final int META_MSG_INITDATE = 0x002;

	/**
	 * Used as Message.what when the task produced no MetaObject; the handler answers it with a
	 * data-error toast.
	 */
	public static final int ERRCODE = -103;
	public MetaAbstractAdapter adapter;
	public MetaLoadTask loadTask;
	public ActivityUIHanlder uiHanlder;
	public MetaAbstractListview listview;
	public ProgressBar progressBar;
	public MetaAbstractFragment currentFragment;
	/**
	 * Set in onCreate and used again in onDestroy, so the push and the pop always refer to the
	 * same manager.
	 */
	private AppActivityManager appActivityManager;
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getLocalClassName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getLocalClassName()); // 保证 onPageEnd 在onPause
														// 之前调用,因为 onPause
														// 中会保存信息
		MobclickAgent.onPause(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onTrimMemory(int level) {
		// 当手机运行内存过低时就可能会触发系统的这一方法
		super.onTrimMemory(level);

	}

	public MetaAbstractListview getListView() {
		return listview;
	}

	public MetaAbstractAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Calls super.onCreate directly, so an activity created this way is not pushed on the activity
	 * stack and initCreateData does not run.
	 */
	protected void onCreateNoTitle(Bundle savedInstanceState) {
		Log.d(TAG, "onCreateNoTitle");
		// 请求无标题样式
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

	}
	
	/**
	 * The layout must be set before findViewById and initView. A getLayoutId of -1 means no layout
	 * is set. The listener is registered last, so listview can be assigned in either initView or
	 * initData.
	 */
	private void initCreateData(Bundle savedInstanceState) {
		if (this.getLayoutId() != -1) {
			this.setContentView(this.getLayoutId());
		}
		// A network state of 0 shows the same dialog that onCreateDialog returns for every id.
		if (NetManager.getNetInfo(getApplicationContext()) == 0) {//如果没网络就弹窗
				onCreateDialog(0).show();
		}
		progressBar = (ProgressBar) findViewById(R.id.refreshprogressBar);
		initView();
		initData(savedInstanceState);		
		if (listview != null) {
			listview.setXListViewListener(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		// Must run before any content is set, which initCreateData does after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		appActivityManager = AppActivityManager.getScreenManager();
		appActivityManager.pushActivity(MetaAbstractActivity.this);
		initCreateData(savedInstanceState);

	}

	@Override
	protected Dialog onCreateDialog(int id) {
			return createAlertDialog();	
	}

	public void networkError() {
		Toast.makeText(getApplicationContext(),
				getResources().getString(R.string.NETWORK_TIP),
				Toast.LENGTH_SHORT).show();
	}

	private Dialog createAlertDialog() {
		return new AlertDialog.Builder(MetaAbstractActivity.this)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(getResources().getString(R.string.TIP))
				.setMessage(getResources().getString(R.string.NETWORK_ERROR))
				.setPositiveButton(
						getResources().getString(R.string.CONFIRM),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								// networkErrorOperation does nothing here; subclasses override it
								// to react after the user confirms the dialog.
								networkErrorOperation();

							}
						}).create();
	}

	public abstract void initView();

	public abstract void initData(Bundle savedInstanceState);

	public abstract int getLayoutId();

	@Override
	public void finish() {
		super.finish();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "requestCode=" + requestCode);

	}

	/** 刷新，在后台线程获取数据 **/
	public abstract MetaObject refresh() throws ClientProtocolException,
			JSONException, IOException, Exception;

	/** 加载更多，在后台线程获取数据 **/
	public abstract MetaObject loadData() throws ClientProtocolException,
			JSONException, IOException, Exception;

	/** 初始化，在后台线程获取数据 **/
	public abstract MetaObject initData() throws ClientProtocolException,
			JSONException, IOException, Exception;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		int orientation = newConfig.orientation;
	}

	public class MetaLoadTask extends MetaAbstractLoadTask<Integer, Integer, MetaObject> {
		/**
		 * A soft reference lets a pending task stop keeping a finished activity reachable; every
		 * later use checks it for null.
		 */
		public SoftReference<MetaAbstractActivity> sf;

		public MetaLoadTask(MetaAbstractActivity activity) {
			sf = new SoftReference<MetaAbstractActivity>(activity);
		}

		@Override
		public void onPreExecute() {
			
		}

		@Override
		protected MetaObject doInBackground(Integer... which) {
			MetaObject mo = null;
			if(sf.get() == null){
				return null;
			}
			// which[0] chooses the hook. ClientProtocolException is a subclass of IOException, so
			// it has to be caught first to get -2 instead of -3. JSONException gives -1, and any
			// other exception also gives -3.
			switch (which[0]) {
			case META_MSG_REFRESH:
				try {
					mo = sf.get().refresh();
				} catch (org.apache.http.client.ClientProtocolException e) {
					mo = new MetaObject(-2);
					e.printStackTrace();
				} catch (JSONException e) {
					mo = new MetaObject(-1);
					e.printStackTrace();
				} catch (IOException e) {
						 Log.d("zq","IOException e1");
					mo = new MetaObject(-3);
					e.printStackTrace();
				} catch (Exception e) {
						 Log.d("zq","Exception e1");
						mo = new MetaObject(-3);
						e.printStackTrace();
				}
				break;
			case META_MSG_LOADDATA:
				
				try {
					mo = sf.get().loadData();
				} catch (org.apache.http.client.ClientProtocolException e) {
					mo = new MetaObject(-2);
					e.printStackTrace();
				} catch (JSONException e) {
					mo = new MetaObject(-1);
					e.printStackTrace();
				} catch (IOException e) {
					mo = new MetaObject(-3);
					e.printStackTrace();
				} catch (Exception e) {
					mo = new MetaObject(-3);
						e.printStackTrace();
				}
				break;
				case META_MSG_INITDATE:
					
					try {
						mo = sf.get().initData();
					} catch (org.apache.http.client.ClientProtocolException e) {
						mo = new MetaObject(-2);
						e.printStackTrace();
					} catch (JSONException e) {
						mo = new MetaObject(-1);
						e.printStackTrace();
					} catch (IOException e) {
						mo = new MetaObject(-3);
						e.printStackTrace();
					} catch (Exception e) {
						mo = new MetaObject(-3);
							e.printStackTrace();
					}
					break;

			// An unknown code leaves mo null, which postResult reports as ERRCODE.
			default:
				break;
			}
			return mo;
		}

		@Override
		public void postResult(MetaObject metaOb, Integer... which) {
			if (sf.get() == null) {
				return;
			}
			// After onDestroy sets uiHanlder to null, late results are dropped here.
			if (sf.get().uiHanlder == null)
				return;

			Message msgResult = sf.get().uiHanlder.obtainMessage();
			if (metaOb != null) {
				msgResult.what = which[0];
				msgResult.obj = metaOb;
			} else {
				msgResult.what = ERRCODE;
			}
			msgResult.sendToTarget();
		}

	}

	/**
	 * Creates the task and the handler together, and only while uiHanlder is null, so every start
	 * method reuses one task until onDestroy clears the handler.
	 */
	public void initHandler() {
		if (uiHanlder == null) {
			loadTask = new MetaLoadTask(this);
			uiHanlder = new ActivityUIHanlder(this);
		}
	}

	/**
	 * startLoadData and startInitData follow the same steps and differ only in the code passed to
	 * the task.
	 */
	public void startRefresh() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		initHandler();
		loadTask.execute(META_MSG_REFRESH);
	}

	public void getRefresh(MetaObject message) {
		checkDate(message);
	}

	public void startLoadData() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		initHandler();
		loadTask.execute(META_MSG_LOADDATA);
	}
	
	public void startInitData() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		initHandler();
		loadTask.execute(META_MSG_INITDATE);
	}
	
	public void getInitData(MetaObject message) {
		checkDate(message);
	}

	public void checkDate(MetaObject message) {
		// The progress bar is hidden before the network check.
		if (progressBar != null) {
			progressBar.setVisibility(View.INVISIBLE);
		}
		// With no connection the data is dropped after the toast, even when the background call
		// succeeded.
		if (!SociaxUIUtils.isNetworkConnected(getApplicationContext())) {
			ToastUtil.showToast("网络连接失败");
			return;
		}
		if (message != null) {
			// A code of "-11" is treated as an empty result, and the fragment is not called.
			if(message .getCode() != null && message .getCode().equals("-11")){
				ToastUtil.show(this,"暂无数据");
				return;
			}
			// Only the current fragment receives loaded data; with no fragment set, a successful
			// result is discarded.
			if (currentFragment != null) {
				currentFragment.getLoadDatas(message);
			}
		} else {
			ToastUtil.show(this,"加载更多信息失败");
		}
	}
	public void getLoadData(MetaObject message) {
		checkDate(message);
	}

	/**
	 * Static, and holding only a soft reference, so queued messages do not keep the activity
	 * alive.
	 */
	public static class ActivityUIHanlder extends Handler {
		SoftReference<MetaAbstractActivity> reference;

		public ActivityUIHanlder(MetaAbstractActivity activity) {

			reference = new SoftReference<MetaAbstractActivity>(activity);

		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 错误消息不带数据对象
			if (reference.get() == null || (msg.obj == null && msg.what != ERRCODE)) {
				return;
			}
			// Both list states are stopped whichever load finished, because the message does not
			// say which indicator is running.
			if (reference.get().listview != null) {
				reference.get().listview.stopLoadMore();
				reference.get().listview.stopRefresh();
			}
			if (reference.get().progressBar != null) {
				reference.get().progressBar.setVisibility(View.INVISIBLE);
			}
			if(msg.what==ERRCODE){//如果为-103，证明数据异常，提示数据异常
				ToastUtil.show(reference.get(), "数据异常");
				return;
			}
			// For example, if refresh throws an IOException, the object carries -3. The user sees
			// "信息获取异常", and getRefresh is never called. Only codes outside -3..-1 reach the
			// dispatch below.
			switch (((MetaObject) msg.obj).getErrcode()) {
			
			case -3:
				ToastUtil.show(reference.get(), "信息获取异常");
				return;
			case -2:
				ToastUtil.show(reference.get(), "网络异常");
				return;
			case -1:
				ToastUtil.show(reference.get(), "暂无数据");
				return;

			default:
				break;
			}

			// All three branches end in checkDate, so they behave the same unless a subclass
			// overrides getRefresh, getLoadData or getInitData.
			switch (msg.what) {

			case META_MSG_REFRESH:
				reference.get().getRefresh((MetaObject) msg.obj);
				break;
			case META_MSG_LOADDATA:
				reference.get().getLoadData((MetaObject) msg.obj);
				break;
			case META_MSG_INITDATE:
				reference.get().getInitData((MetaObject) msg.obj);
				break;

			default:
				break;
			}

		}
	}

	/**
	 * Only a NetManager state of 1 counts as connected. Any other value shows the error toast and
	 * returns false. The state is read twice, so the toast and the return value can disagree if it
	 * changes in between.
	 */
	public boolean IsNetOn() {
		if (NetManager.getNetInfo(getApplicationContext()) != 1) {

			ToastUtil.show(getApplicationContext(),
					getResources().getString(R.string.NETWORK_ERROR));

		}
		return NetManager.getNetInfo(getApplicationContext()) == 1;
	}

	public void networkErrorOperation() {

	}

	public MetaComperApplication getMetaComperApplication() {
		return (MetaComperApplication) getApplication();
	}

	/**
	 * Releases the adapter and the list, then nulls the handler so postResult stops early, and
	 * cancels the task so a load in flight delivers nothing.
	 */
	protected void onDestroy() {
		super.onDestroy();
		appActivityManager.popActivity(MetaAbstractActivity.this);
		if (adapter != null) {
			adapter.onDestroy();
		}
		if(listview != null){
			listview.onDestroy();
		}
		uiHanlder = null;
		if(loadTask != null){
			loadTask.setCancel(true);
			loadTask = null;
		}
			
		
	}

	/**
	 * Despite the name, replace removes any fragment already in the container before adding this
	 * one; the transaction is committed right away.
	 */
	public void startFragmentAdd(int container, android.support.v4.app.Fragment fragment) {

		android.support.v4.app.FragmentManager fm = getSupportFragmentManager();

		android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();

		ft.replace(container, fragment);
		ft.commit();

	}
}
