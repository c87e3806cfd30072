/*
 * Acts as a process-wide front for Bluetooth. initialize() looks up the system BluetoothManager
 * and adapter, then binds BluetoothService with the singleton as its ServiceConnection. Once
 * onServiceConnected delivers the service, the instance methods forward connect, send, status and
 * callback calls to it. Until then, or after the service disconnects, those calls do nothing or
 * return null. Scanning runs separately on the adapter's LE scan using one lazily created
 * BluetoothScan. Call initialize before scanning or connecting, and release to close all
 * connections and unbind.
 */
package com.calladex.nice.utils.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * 蓝牙代理
 */
public class BluetoothHelper extends BluetoothBase implements ServiceConnection{

	/**
	 * Holds the application context rather than the caller's, since it outlives any single screen
	 * and is needed again to unbind in release.
	 */
	private static Context mContext;
	/**
	 * Static state is shared by every caller, so initialize and release affect the whole process.
	 */
	private static BluetoothHelper INSTANCE;
	private static BluetoothService mBluetoothService;
	private static boolean mInitialized;
	private static BluetoothManager mBluetoothManager;
	private static BluetoothAdapter mBluetoothAdapter;
	private BluetoothScan mBluetoothScan;
	private static final String TAG = "BluetoothHelper";
	
	private BluetoothHelper() {}
	/**
	 * Lazily creates the single instance, checking again under the class lock so that two first
	 * callers end up with one object.
	 */
	public static BluetoothHelper getInstance(){
		if (INSTANCE == null) {
			synchronized(BluetoothHelper.class){
				if (INSTANCE == null) {
					INSTANCE = new BluetoothHelper();
				}
			} 
		}
		return INSTANCE;
	}
	
	/**
	 * Safe to call again: the manager and adapter already cached are reused. If either cannot be
	 * obtained, it returns before binding and leaves mInitialized false.
	 */
	public static void initialize(Context context){
		mContext = context.getApplicationContext();
		// For API level 18 and above, get a reference to BluetoothAdapter through
        // BluetoothManager.
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                mInitialized = false;
                return;
            }
        }
        
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = mBluetoothManager.getAdapter();
            if (mBluetoothAdapter == null) {
                Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
                mInitialized = false;
                return;
            }
        }
        // The service is not usable yet at this point. The bind completes later, in
        // onServiceConnected.
        mInitialized =  true;
        mContext.bindService(new Intent(mContext, BluetoothService.class), 
        		getInstance(), Context.BIND_AUTO_CREATE);
	}
	
	/**
	 * Does nothing unless initialize succeeded. It closes connections through the service, if
	 * bound, before unbinding.
	 */
	public static void release(){
		if (mInitialized) {
			if (mBluetoothService != null)
				mBluetoothService.closeAll();
			mContext.unbindService(getInstance());
			mInitialized = false;
		}
	}
	
	public static boolean isInitialized(){
		return mInitialized;
	}
	
	public static BluetoothAdapter getBluetoothAdapter(){
		return  mBluetoothAdapter;
	}

	/************************************************************************/
	//ServiceConnection接口
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The cast assumes the service returns its LocalBinder, meaning it runs in this process.
		// It receives the adapter obtained in initialize.
		mBluetoothService = ((BluetoothService.LocalBinder)service).getService();
		mBluetoothService.init(mBluetoothAdapter);
	}
	@Override
	public void onServiceDisconnected(ComponentName name) {
		// From here on, every forwarding method becomes a no-op until the service reconnects.
		mBluetoothService = null;
	}
	
	/************************************************************************/
	@SuppressWarnings("unused")
	public void connect(DeviceType type,String address){
		// Defaults to automatic reconnection.
		connect(type, address, true);
	}
	
	/**
	 * Silently ignored if the service is not bound yet.
	 */
	public void connect(DeviceType type,String address,boolean autoReconnect){
		if (mBluetoothService != null)
			mBluetoothService.connect(type, address, autoReconnect);
	}
	
	public void disconnect(DeviceType type){
		if (mBluetoothService == null)
			return;
		mBluetoothService.disconnect(type);
	}
	
	@SuppressWarnings("unused")
	public void close(DeviceType type) {
		if (mBluetoothService == null)
			return;
	}
	public void newClose(DeviceType type) {
		if (mBluetoothService == null)
			return;
		mBluetoothService.close(type);
	}
	
	public void closeAll(){
		if (mBluetoothService == null)
			return;
		mBluetoothService.closeAll();
	}
	
	public void addConnectCallback(ConnectCallback callback){
		if (mBluetoothService == null)
			return;
		mBluetoothService.addConnectCallback(callback);
	}
	
	public void removeConnectCallback(ConnectCallback callback){
		if (mBluetoothService == null)
			return;
		mBluetoothService.removeConnectCallback(callback);
	}
	
	/************************************************************************/
	
	public void addExchangeCallback(ExchangeCallback callback){
		if (mBluetoothService == null)
			return;
		mBluetoothService.addExchangeCallback(callback);
	}
	
	public void removeExchangeCallback(ExchangeCallback callback){
		if (mBluetoothService == null)
			return;
		mBluetoothService.removeExchangeCallback(callback);
	}
	
	/**
	 * 发送命令
	 * @param command：大写
	 */
	public void sendCommand(DeviceType type,String command){
		if (mBluetoothService == null)
			return;
		mBluetoothService.sendCommand(type, command);
	}
	
	/**
	 * A null return means the service is not bound; it is not a device state.
	 */
	public BluetoothStatus getBluetoothStatus(DeviceType type){
		if (mBluetoothService == null)
			return null;
		return mBluetoothService.getBluetoothStatus(type);
	}
	/**
	 * 弃用
	 */
	@Deprecated
	@SuppressWarnings("unused")
	public void updateTime(DeviceType type){
		if (mBluetoothService == null)
			return;
		mBluetoothService.sendUpDateTimeCommand(type);
	}
	
	public BluetoothCommand getBluetoothCommand(DeviceType type){
		if (mBluetoothService == null)
			return null;
		return mBluetoothService.getBluetoothCommand(type);
	}
	
	
	
	/**************************************BluetoothScan***********************************************/
	public void scan(BluetoothScan.ScanCallback callback){
		// Starts the scan first and attaches the callback only if startLeScan returned true. On
		// failure the callback is never set.
		if(!startScan())
			return;
		mBluetoothScan.setScanCallback(callback);
	}
	
	/**
	 * Affects results arriving after this call. A null type lets any name of four or more
	 * characters through.
	 */
	public void setScanDevice(DeviceType type){
		if(mBluetoothScan == null)
			return;
		mBluetoothScan.setType(type);
	}
	
	/**
	 * Synchronized so that concurrent calls cannot create two BluetoothScan objects. Reusing one
	 * object lets stopScan pass the same callback that startLeScan received.
	 */
	private synchronized boolean startScan(){
		if (!mInitialized)
            return false;
        if(mBluetoothScan == null)
        	mBluetoothScan = new BluetoothScan();
        return mBluetoothAdapter.startLeScan(mBluetoothScan);
	}
	
	/**
	 * stopLeScan is given the same BluetoothScan instance that started the scan.
	 */
	public void stopScan(){
		if (!mInitialized)
            return;
		if(mBluetoothScan != null)		
			mBluetoothAdapter.stopLeScan(mBluetoothScan);
	}
}
