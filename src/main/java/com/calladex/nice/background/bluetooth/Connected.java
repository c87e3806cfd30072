/*
 * Runs a device screen in one of two modes picked by the intent's "type" extra. Mode 0 shows the
 * connected layout; any other value shows the txacitivity layout with a live rate view and a
 * periodic sound. If BleOperation is not yet connected, a BleScan looks for the intent's "mac"
 * address, and a match posts message 3 so MyHandler calls connectDev. The BleOperationListener
 * callbacks set isConnected and isChange and route incoming data. In mode 1 a rate is parsed and
 * posted as message 1; in mode 0 frames must pass checkCode before reaching
 * Informationcheck.handlerMes.
 */
package com.calladex.nice.background.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calladex.nice.R;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class Connected extends Activity implements View.OnClickListener {
	private BleOperation bleOperation;
	protected static final String TAG = "Connected";
	private MyHandler handler;
	private Future<?> future; // 响应可能的Task执行状态
	private Timer timer;// 计时间隔报警
	private TaiXinView taiXinView;
	private BleScan bleScan;
	/**
	 * 定义连接状态 isConnected 1==连接正常，0 ==断开 -1 正在连接
	 */
	private int isConnected = 1;
	/**
	 * Read by the Timer thread and replaced on the main thread in onResume, hence volatile.
	 */
	private volatile SoundPool pool;// 声音
	private boolean poolReleased = false;
	private int loadId;// 音效相应ID
	private ExecutorService executor;
	private String MAC = null;
	private String BLU_NAME = null;
	private byte[] sentOk = {};
	private View layout ;
	private LoadingView loadingView;
	/**
	 * Payload after the first three bytes of the last frame checkCode accepted; a three-byte frame
	 * leaves the previous payload in place.
	 */
	private byte[] dstMsg;
	private boolean isFinded = false;
	private int type = 1;
	private TextView txl;
	/**
	 * Last accepted rate, starting at 60; written on the main thread by MyHandler and read by the
	 * Timer thread.
	 */
	private int TXTimes = 60;
	private TextView txl_time;
	private TextView txl_result;
	private boolean isChange = false;
	private ArrayList<Integer> listdate;
	private TextView title ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra yields 0, so mode 0 is the default and the field's initial 1 is
		// overwritten here.
		type = this.getIntent().getIntExtra("type", 0);
		if(type==0){
			setContentView(R.layout.connected);
			intViewZY();
		}else{
			setContentView(R.layout.txacitivity);
			initViewTX();
		}
		/** 初始化一些基本工具 */
		handler = new MyHandler(Connected.this);
		bleOperation = BleOperation.initial(Connected.this);
		MAC = this.getIntent().getStringExtra("mac");
		loadingView = (LoadingView) findViewById(com.calladex.nice.R.id.loading);
		bleOperation.setBleOperationListener(bleOperationListener);
		if (bleOperation.isConnect()) {
			if(type==0){
				bleOperation.writeBytesValue(sentOk);
			}
		} else {
			bleScan = new BleScan(Connected.this);
			bleScan.setmLeScanCallback(leScanCallback);
			bleScan.setBluConnectstates(bluConnectstates);
			// If the scan ends without a match, bluConnectstates.stopScan shows a toast and closes
			// this screen.
			bleScan.startScan(10000);
			loadingView.show(layout);
		}
	}

	public void intViewZY(){
		title = (TextView)findViewById(R.id.textView1);
		layout = ((LinearLayout)findViewById(R.id.connectedmain));
	}
	public void initViewTX() {

		pool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
		taiXinView = (TaiXinView) findViewById(R.id.taiXinView1);
		layout = taiXinView;
		txl = (TextView) findViewById(R.id.txl);
		txl_time = (TextView) findViewById(R.id.txl_time);
		txl_result = (TextView) findViewById(R.id.txl_result);
		executor = Executors.newFixedThreadPool(2);
		listdate = new ArrayList<Integer>();
		try {
			txl_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm")
					.format(new Date(System.currentTimeMillis())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		handler = new MyHandler(Connected.this);
		loadId = pool.load(this, R.raw.test1, 1);
		timer = new Timer();
		// Runs at once and then every 700 ms on the Timer's own thread, so the sound follows
		// isChange within one tick.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (isChange) {
					// 播放速率随胎心率变化，限制在0.5到2之间
					float ld = TXTimes / 90f;
					if (ld < 0.5f)
						ld = 0.5f;
					if (ld > 2f)
						ld = 2;
					pool.play(loadId, 1, 1, 0, 0, ld);
				} else {
					pool.pause(loadId);
				}
			}

		}, 0, 700);

	}

	/**
	 * @Title: onClick
	 * @Description: butten操作
	 * @Return void
	 */
	public void onClick(View v) {
		// Each device command is written only while isConnected is 1; otherwise a toast shows the
		// target MAC.
		switch (v.getId()) {
		case R.id.led:
			if (isConnected == 1) {
				bleOperation.writeBytesValue(new byte[] {});
			} else {
				Toast.makeText(this, MAC + "", Toast.LENGTH_LONG).show();

			}
			break;
		case R.id.power:
			if (isConnected == 1) {
				bleOperation.writeBytesValue(new byte[] {});
			} else {
				Toast.makeText(this, MAC + "", Toast.LENGTH_LONG).show();

			}
			break;
		case R.id.updatetime:
			if (isConnected == 1) {
				bleOperation.writeBytesValue(Informationcheck.updateTime());
			} else {
				Toast.makeText(this, MAC + "", Toast.LENGTH_LONG).show();

			}
			break;
		case R.id.synchronous:
			if (isConnected == 1) {
				bleOperation.writeBytesValue(new byte[] {});
			} else {
				Toast.makeText(this, MAC + "", Toast.LENGTH_LONG).show();

			}
			break;
		case R.id.button1:
			if (isConnected == 1) {
				bleOperation.writeBytesValue(new byte[] {});

			} else {
				Toast.makeText(this, MAC + "", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.bt_change:
			isChange = !isChange;
			break;

		default:
			break;
		}

	}

	private BluConnectstates bluConnectstates = new BluConnectstates() {
		@Override
		public void stopScan() {

			if (!isFinded) {
				Toast.makeText(getApplicationContext(), "未找到设备，请确保蓝牙设备已经打开",
						Toast.LENGTH_LONG).show();
				finish();
			}
		}
	};
	private BleOperationListener bleOperationListener = new BleOperationListener() {

		@Override
		public void bleData(byte[] data) {
			Log.d(TAG, "" + Utils.byteToString(data));	
			if(type==1){
				Message ms = handler.obtainMessage();
				// The frame's hex text is read as one base-16 number, so a frame whose value
				// exceeds the int range makes parseInt throw. Only values 61 to 209 are kept, so
				// 60 and 210 are dropped.
				int Integernum = Integer.parseInt(
					    Utils.bytesToHexString(data), 16);   
				Log.d(TAG, "num=" + Integernum );
					if(Integernum>60&&Integernum<210){
						listdate.add(Integernum);
						ms.obj = Integernum;
						ms.what = 1;
						ms.sendToTarget();
					}
			}else{
				
			// Mode 0: a frame passes only when byte 1 equals its length. Byte 2 then goes to
			// handlerMes together with the payload that checkCode stored in dstMsg.
			if (checkCode(data) ) {

				if (data != null && data.length >= 3) {
					byte bs = data[2];
					String itemp = Informationcheck.handlerMes(dstMsg, bs);
					if ("".equalsIgnoreCase(itemp)) {
						Toast.makeText(getApplicationContext(), "",
								Toast.LENGTH_LONG).show();
						Intent intent = new Intent(getApplicationContext(),
								ZYBlutoothDateView.class);
						startActivity(intent);
						finish();
					}

				}
			}
			}
		}

		@Override
		public void bleDisConnect() {
			// Clearing isChange makes the next timer tick pause the sound; isConnected 0 turns
			// onClick's writes into toasts.
			isConnected = 0;
			Log.d(TAG, "");
			bleOperation.setConnect(false);
			isChange=false;
		}

		@Override
		public void bleConnect() {
			isConnected = 1;
			isChange=true;
			// Mode 0 writes to the device, marks BleOperation connected and shows the name the
			// scan found; mode 1 only hides the loading view.
			if(type==0){
				bleOperation.writeBytesValue(new byte[] {});
				bleOperation.setConnect(true);
				bleOperation.writeBytesValue(sentOk);
				title.setText(""+BLU_NAME);
			}else{
				loadingView.hide(layout);
			}
			Log.d(TAG, "bleConnect");
		}
	};
	@SuppressLint("NewApi")
	private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			// Only the address is compared. The device name is saved for bleConnect's title, and
			// message 3 reaches MyHandler's default branch.
			if (device.getAddress().equals(MAC)) {
				Log.d(TAG, "arg0.getAddress())=" + device.getAddress());
				BLU_NAME=device.getName();
				handler.sendEmptyMessage(3);
				isFinded = true;
			}
		}
	};

	/**
	 * Holds the activity through a SoftReference, so queued messages do not keep it strongly
	 * reachable.
	 */
	private static class MyHandler extends Handler {
		private SoftReference<Connected> reference;

		public MyHandler(Connected activity) {
			reference = new SoftReference<Connected>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Message 1: the rate goes to TXTimes for the timer's playback speed, to the text
				// view and to the rate view.
				reference.get().TXTimes = (Integer) msg.obj;
				reference.get().txl.setText("" + msg.obj.toString());
				reference.get().taiXinView.updata((Integer) msg.obj);
				break;
				case 2:
					reference.get().txl_result.setVisibility(View.VISIBLE);
					reference.get().txl_result.setText("说明：一切正常....");
				break;
			default:
				// Any other code, such as 3 from the scan callback, starts the connection and
				// marks it as in progress with -1.
				reference.get().bleOperation.connectDev(reference.get().MAC);
				reference.get().isConnected = -1;
				break;
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (pool != null) {
			pool.pause(loadId);
			pool.release();
			poolReleased = true;
		}
		if (future != null) {
			future.cancel(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPause released the pool. The timer thread gets the new pool only once the sound is
		// loaded into it, so it never sees null.
		if (poolReleased) {
			SoundPool newPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
			loadId = newPool.load(this, R.raw.test1, 1);
			pool = newPool;
			poolReleased = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	/**
	 * Example: {7, 5, 1, 16, 32} has byte 1 equal to its length 5, so dstMsg becomes {16, 32} and
	 * true is returned. Byte 1 is signed, so frames longer than 127 bytes never pass.
	 */
	public boolean checkCode(byte[] msg) {
		if (msg.length < 3)
			return false;
		byte check = msg[1];
		Log.d(TAG, "check=" + check);
		if (check == msg.length) {
			if (msg.length > 3) {
				dstMsg = new byte[msg.length - 3];
				System.arraycopy(msg, 3, dstMsg, 0, dstMsg.length);
				Log.d(TAG, "===" + dstMsg.length);
			}

			return true;
		} else {
			return false;
		}
	}

}
