/*
 * Builds a fixed folder tree under external storage and stores single Java objects in files there.
 * init creates the app root and its file, cache, image and apk subfolders, and logs each folder it
 * cannot create. serialize and deserialize write and read one object per path, and serialize
 * creates missing parent folders first. The nested FilePermission checks and requests the
 * external-storage write permission, then runs init once a grant with its own request code comes
 * back, so folder creation follows the permission flow.
 */
package com.calladex.nice.config;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileConfig {
	/**
	 * Resolved once when the class loads; every path constant below is built from it.
	 */
	private static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	//文件路径
	private static final String APP_PATH = SDCARD_PATH + "/comperWoman";
	//项目文件路径
	public static final String APP_PATH_FILE = APP_PATH + "/file/";
	//项目缓存路径
	public static final String APP_PATH_CACHE = APP_PATH + "/cache/";
	//图片缓存
	public static final String APP_PATH_IMAGE = APP_PATH + "/image/";
	//apk文件
	public static final String APK_NAME = "comperWoman.apk";
	public static final String APP_PATH_APK = APP_PATH + "/apk/";
	
	/**
	 * 初始化文件夹
	 */
	public static void init(){
		// Each folder is created only if absent, and mkdirs also makes missing parents. A false
		// return is logged, not thrown, so callers carry on even when creation failed.
		File appFolder = new File(APP_PATH);
		if(!appFolder.exists()){
			boolean flag = appFolder.mkdirs();
			if(!flag){
				Log.e("file warning", "create app path failed");
			}
		}
		File fileFolder = new File(APP_PATH_FILE);
		if(!fileFolder.exists()){
			boolean flag = fileFolder.mkdirs();
			if(!flag){
				Log.e("file warning", "create file path failed");
			}
		}
		File cacheFolder = new File(APP_PATH_CACHE);
		if(!cacheFolder.exists()){
			boolean flag = cacheFolder.mkdirs();
			if(!flag){
				Log.e("file warning", "create cache path failed");
			}
		}
		File imageFolder = new File(APP_PATH_IMAGE);
		if(!imageFolder.exists()){
			boolean flag = imageFolder.mkdirs();
			if(!flag){
				Log.e("file warning", "create image path failed");
			}
		}

		File apkFolder = new File(APP_PATH_APK);
		if(!apkFolder.exists()){
			boolean flag = apkFolder.mkdirs();
			if(!flag){
				Log.e("file warning", "create apk path failed");
			}
		}
	}
	/** 序列化缓存文件
	 * 序列化
	 * @param path
	 * @param seri
	 */
	public static void serialize(String path, Object seri){
		ObjectOutputStream oos = null;


		// Missing parent folders are made first, so a path inside a folder that init never created
		// can still be written.
		File file = new File(path);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		try {
			oos = new ObjectOutputStream(new FileOutputStream(path));
			oos.writeObject(seri);
		} catch (Exception e) {
			e.printStackTrace();
			if (file.exists()) {
				file.delete();
			}
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 反序列化
	 * @param seri
	 * @return
	 */
	public static Object deserialize(String seri){
		ObjectInputStream ois = null;    
	    FileInputStream fis = null;
	    try{
	    	File file = new File(seri);
	    	// A missing file yields null without opening a stream. Read failures also end in the
	    	// null at the bottom, so callers can't tell the two cases apart.
	    	if(!file.exists()){
	    		return null;
	    	}
	         fis = new FileInputStream(seri);
	         ois = new ObjectInputStream(fis);
	         return ois.readObject(); 
	    }catch(Exception e){
	    	e.printStackTrace();
	    }finally {
	    	// When the object stream was never built, only the file stream is closed. Otherwise
	    	// closing the object stream also closes the file stream under it.
	    	if (ois == null && fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	    	if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}    
	    return null;    
	}
	
	/**
	 * 文件权限管理
	 */
	public static class FilePermission{
		/**
		 * handleGrantResults compares the returned code with this value and returns false for any
		 * other code.
		 */
		private static final int REQUEST_CODE = 100;
		public Boolean check(Activity activity){
			int result = activity.checkCallingOrSelfPermission(
					"android.permission.WRITE_EXTERNAL_STORAGE");
			if(result != PackageManager.PERMISSION_GRANTED){
				return false;
			}
			return true;
		}

		public void requestFilePermission(Activity context){
			// Below API 23 the permission is granted at install time, so no runtime request is
			// made.
			if(Build.VERSION.SDK_INT >= 23){
				context.requestPermissions(
						new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
						REQUEST_CODE);
			}
		}

		public boolean handleGrantResults(int requestCode, Activity activity){
			if(requestCode == REQUEST_CODE){
				// The grant is read again from the activity rather than from a results array, and
				// the folders are created only when it holds.
				boolean grant = check(activity);
				if(grant){
					FileConfig.init();
				}
				return grant;
			}
			return false;
		}
	}
}
