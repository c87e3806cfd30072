/*
 * Downloads one remote file at a time to a local path and reports its progress to a Handler, with
 * message what set to one of the STATUS_ constants. One shared instance holds the HTTP client, the
 * current handler, a loading flag and a LoadRecord of the active url and target. download fills
 * these in through its callback, and stopLoading shuts the client down and marks it to be rebuilt
 * on the next download. Listeners read the longs "total" and "current" from STATUS_LOADING data,
 * and the File under "file" from STATUS_SUCCESS data.
 */
package com.calladex.nice.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 描述: 文件加载工具类
 */

public class LoadFileUtil {

	private static final String TAG = "LoadFileUtil";
	public static final int STATUS_START = 0;
	public static final int STATUS_LOADING = 1;
	public static final int STATUS_FAILURE = 2;
	public static final int STATUS_SUCCESS = 3;
	private Handler mHandler;
	private boolean mLoading = false;
	private HttpUtils mHttpUtils ;
	/**
	 * Set by stopLoading once the connection manager is shut down; download then builds a fresh
	 * HttpUtils before using the client again.
	 */
	private boolean mStopConnecting = false;
	/**
	 * Holds the url and target of the running download and is empty when idle, so a request for a
	 * different pair is refused until the current one finishes or fails.
	 */
	private LoadRecord mLoadRecord = new LoadRecord();

	private static LoadFileUtil INSTANCE;
	private LoadFileUtil(){

		mHttpUtils = new HttpUtils();

	}
	public static LoadFileUtil getInstance() {

		if (INSTANCE == null) {
			synchronized (LoadFileUtil.class) {
				if (INSTANCE == null) {
					INSTANCE = new LoadFileUtil();
				}
			}
		}
		return INSTANCE;
	}

	public void stopLoading(){

		// Does nothing unless a download is marked as loading; the shutdown itself runs on a new
		// thread.
		if (this.mLoading) {
			new Thread(new Runnable() {
				@Override
				public void run() {

				LogUtils.i("LoadFileUtil", "stopLoading");
				mHttpUtils.getHttpClient().getConnectionManager().shutdown();
				mLoadRecord.clear();
				mLoading = false;
				mStopConnecting = true;
				}
			}).start();

		}

	}


	public boolean isLoading(){

		return this.mLoading;
	}

	/**
	 * <b>Description:</b><br>
	 *异步下载服务器文件
	 * @param url		 下载地址
	 * @param target ：本地存储路劲.
	 * @param mHandler 更新信息
	 */
	public void download(final String url, final String target, Handler mHandler){
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(target)) {
			return;
		}
		// A repeat call with the same url and target passes this check, replaces the handler and
		// then returns at the mLoading test, which lets a new listener attach to a running
		// download.
		if (!this.mLoadRecord.isEmpty() && !this.mLoadRecord.equal(url, target)) {
			Log.e("LoadingFile Error:", " do not load any new file while last task has not finished!");
		} else {
			// A null handler keeps the previous one, so messages still go to the last listener
			// given.
			if (mHandler != null) {
				this.mHandler = mHandler;
			}
			if (this.mLoading) {
				return;
			} else {
				if (mStopConnecting) {
					this.mHttpUtils = null;
					this.mHttpUtils = new HttpUtils();
					this.mStopConnecting = false;
				}
			}
			this.mHttpUtils.download(url, target, new RequestCallBack<File>() {
				@Override
				public void onStart() {
					super.onStart();
					mLoading = true;
					if (LoadFileUtil.this.mHandler != null) {
						LoadFileUtil.this.mHandler.sendEmptyMessage(STATUS_START);
					}
					// The record is filled only once the client reports the start, so before that
					// the record stays empty.
					mLoadRecord.setValue(url, target);
				}
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					super.onLoading(total, current, isUploading);
					Log.i(TAG, "total=" + total + "--current=" + current + "--isUploading="
							+ isUploading);
					mLoading = true;
					if (LoadFileUtil.this.mHandler != null) {
						Message message = LoadFileUtil.this.mHandler.obtainMessage();
						message.what = STATUS_LOADING;
						Bundle bundle = new Bundle();
						bundle.putLong("total", total);
						bundle.putLong("current", current);
						message.setData(bundle);
						LoadFileUtil.this.mHandler.sendMessage(message);
					}
				}
				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					mLoading = false;
					if (LoadFileUtil.this.mHandler != null) {
						Message message = LoadFileUtil.this.mHandler.obtainMessage();
						message.what = STATUS_SUCCESS;
						Bundle bundle = new Bundle();
						bundle.putSerializable("file", responseInfo.result);
						message.setData(bundle);
						LoadFileUtil.this.mHandler.sendMessage(message);
					}
					mLoadRecord.clear();
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					mLoading = false;
					// Failure sends STATUS_FAILURE to the handler and logs.
					if (LoadFileUtil.this.mHandler != null) {
						Log.i(TAG, "onFailure=" + msg);
						LoadFileUtil.this.mHandler.sendEmptyMessage(STATUS_FAILURE);
					}
					mLoadRecord.clear();
				}
			});
		}

	}

	/**
	 * Names the active download; equal expects non-null arguments, which download ensures through
	 * its empty checks.
	 */
	private class LoadRecord {
		String url;
		String target;
		
		public void clear() {
			url = null;
			target = null;
		}
		
		private boolean equal (String url, String target) {
			return (url.equals(this.url) && target.equals(this.target));
		}
		
		public boolean isEmpty () {
			return (url == null && target == null);
		}
		
		private void setValue (String url, String target) {
			this.url = url;
			this.target = target;
		}
		
	}

}
