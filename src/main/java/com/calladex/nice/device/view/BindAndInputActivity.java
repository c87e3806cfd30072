/*
 * Screen that offers binding or buying one of three device kinds, chosen by boolean extras set by
 * the static getStartIntent factories. onCreate reads the extras before initView, which shows only
 * the matching panel, slides all three images in together and warns when the user's pregnancy
 * stage does not fit the device. The bind button repeats that check. It then requires BLE support
 * and an enabled adapter before starting SearchAndBindActivity or OpenDevice and finishing. The
 * input button opens a web page built from a per-device number.
 */
package com.calladex.nice.device.view;

import android.animation.AnimatorSet;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calladex.nice.BaseTopActivity;
import com.calladex.nice.R;
import com.calladex.nice.userInfo.model.UserInfoData;
import com.calladex.nice.utils.AnimUtils;
import com.calladex.nice.utils.PackageUtils;
import com.calladex.nice.utils.ToastUtil;
import com.calladex.nice.view.dialog.DialogCallBack;
import com.calladex.nice.view.dialog.DialogTwoButton;
import com.calladex.nice.view.dialog.PromptDialog;

/**
 * 绑定 输入 设备
 * 
 */
public class BindAndInputActivity extends BaseTopActivity {

	private RelativeLayout mZyyRl;
	private ImageView mZyyIv;
	private RelativeLayout mTxyRl;
	private ImageView mTxyIv;
	private Button mBindBtn;
	private Button mInputBtn;
	/**
	 * The three show flags default to false. If several extras were set, more than one could be
	 * true: clickBind then checks Tzc first, while clickInputBtn checks Zyy first.
	 */
	private boolean mShowZyy;
	private boolean mShowTxy;
	private boolean mShowTzc;
	private ImageView mTzcIv;
	private RelativeLayout mTzcRl;
	private boolean mForBaby;
	private BluetoothAdapter mBluetoothAdapter;

	public static Intent getStartIntentTxy(Context context) {
		Intent intent = new Intent(context, BindAndInputActivity.class);
		intent.putExtra("device_tx", true);
		return intent;
	}

	public static Intent getStartIntentZyy(Context context) {
		Intent intent = new Intent(context, BindAndInputActivity.class);
		intent.putExtra("device_zy", true);
		return intent;
	}

	/**
	 * forBaby is passed on only when binding the Tzc device.
	 */
	public static Intent getStartIntentTzc(Context context, boolean forBaby) {
		Intent intent = new Intent(context, BindAndInputActivity.class);
		intent.putExtra("device_tz", true);
		intent.putExtra("forBaby", forBaby);
		return intent;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_add_input);
		// handleIntent must run before initView, because setViewData and the warning checks read
		// the flags it sets.
		handleIntent();
		initView();
	}

	private void handleIntent() {
		if (null == getIntent()) {
			return;
		}
		Intent intent = getIntent();
		// A flag is overwritten only when its key is present, so an absent key leaves it false.
		if (intent.getExtras().containsKey("device_zy")) {
			mShowZyy = intent.getBooleanExtra(
					"device_zy", false);
		}

		if (intent.getExtras().containsKey("device_tx")) {

			mShowTxy = intent.getBooleanExtra(
					"device_tx", false);
		}

		if (intent.getExtras().containsKey("device_tz")) {
			mShowTzc = intent.getBooleanExtra(
					"device_tz", false);
		}
		if (intent.hasExtra("forBaby")) {
			mForBaby = intent.getBooleanExtra(
					"forBaby", false);
		}
	}

	private void initView() {
		bindView();
		setAnimation();
		setViewData();
		showDivider(false);
		setTotalBackground(R.drawable.device_bg);
		// Txy is tested before Zyy, so if both flags were set only the Txy warning is shown;
		// onClick repeats the same order.
		if (!UserInfoData.duringPregnant() && mShowTxy) {// 非孕期不能绑定胎心宝
			showTxyWarning();
		} else if (!UserInfoData.beforePregnant() && mShowZyy) {// 仅备孕期可以绑定自由鸟
			showByyWarning();
		}
	}

	private void showTxyWarning() {
		new PromptDialog.Builder(mActivity)
				.setTitle(getStringByResId(R.string.notice))
				.setCancelable(true)
				.setMessage(getStringByResId(R.string.fetal_monitor_warning))
				.setPositiveButton(getStringByResId(R.string.i_know),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	private void showByyWarning() {
		new PromptDialog.Builder(mActivity)
				.setTitle(getStringByResId(R.string.notice))
				.setCancelable(true)
				.setMessage(getString(R.string.fertility_tracker_warning))
				.setPositiveButton(getStringByResId(R.string.i_know),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	private void bindView() {
		mZyyRl = (RelativeLayout) findViewById(R.id.rl_zy);
		mZyyIv = (ImageView) findViewById(R.id.device_img);
		mTxyRl = (RelativeLayout) findViewById(R.id.rl_tx);
		mTxyIv = (ImageView) findViewById(R.id.device_txy);
		mTzcRl = (RelativeLayout) findViewById(R.id.rl_tz);
		mTzcIv = (ImageView) findViewById(R.id.device_tzc);
		mInputBtn = (Button) findViewById(R.id.but_input);
		mBindBtn = (Button) findViewById(R.id.but_bind);

	}

	private void setAnimation() {
		AnimatorSet zsbAnim = AnimUtils.getMoveToLeftAnim(mZyyIv);
		AnimatorSet tsbAnim = AnimUtils.getMoveToLeftAnim(mTxyIv);
		AnimatorSet txbAnim = AnimUtils.getMoveToLeftAnim(mTzcIv);
		AnimatorSet allAnim = new AnimatorSet();
		// All three images animate together, including those in panels that setViewData hides.
		allAnim.play(zsbAnim).with(tsbAnim).with(txbAnim);
		allAnim.start();
	}

	private void setViewData() {
		mBindBtn.setSelected(true);// 默认选中绑定
		mInputBtn.setSelected(false);
		mZyyRl.setVisibility(mShowZyy ? View.VISIBLE : View.GONE);
		mTxyRl.setVisibility(mShowTxy ? View.VISIBLE : View.GONE);
		mTzcRl.setVisibility(mShowTzc ? View.VISIBLE : View.GONE);
		// Both buttons route to onClick, which calls the base handler before switching on the view
		// id.
		mBindBtn.setOnClickListener(this);
		mInputBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.but_bind:
			if (!UserInfoData.duringPregnant() && mShowTxy) {// 非孕期不能绑定胎心宝
				showTxyWarning();
			} else if (!UserInfoData.beforePregnant() && mShowZyy) {// 仅备孕期可以绑定自由鸟
				showByyWarning();
			} else {
				// Binding goes ahead only when neither warning applies. A warning just shows a
				// dismissible dialog, and the user stays on this screen.
				clickBind();//跳转到设备开启
			}
			break;

		case R.id.but_input:
			clickInputBtn();
			break;

		default:
			break;
		}
	}

	private void clickBind() {
		if (bluetoothEnable()) {
			if (mShowTzc) {
				startActivity(SearchAndBindActivity.getStartIntent(this,
						3, mForBaby));
				// The result is set before finish so the caller receives RESULT_OK; the OpenDevice
				// path finishes without setting a result.
				setResult(RESULT_OK);
			} else {
				Intent intent = new Intent(BindAndInputActivity.this,
						OpenDevice.class);
				// OpenDevice receives the same extra key this activity received, with Zyy taking
				// priority over Txy.
				if (mShowZyy) {
					intent.putExtra("device_zy", true);
				} else if (mShowTxy) {
					intent.putExtra("device_tx", true);
				}
				startActivity(intent);
			}
			// This line is reached only when bluetoothEnable returns true. On other failures the
			// activity stays open, except when BLE is unsupported, where bluetoothEnable calls
			// finish itself.
			finish();
		}

	}

	private void clickInputBtn() {
		String num = "";
		if (mShowZyy) {
			// Each device kind has a fixed number that is passed to PackageUtils.formatWeb, and
			// the first matching flag wins.
			num = "554779597201";
		} else if (mShowTxy) {
			num = "540603861860";
		} else if (mShowTzc) {
			num = "549410887097";
		}

		String weburl = PackageUtils.formatWeb(num);
		PackageUtils.gotoUrl(mActivity, weburl);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK != resultCode) {
			return;
		}
		// Only a RESULT_OK reply for request code 1001 closes this screen; any other result is
		// ignored.
		if (requestCode == 1001) {
			finish();
		}
	}

	/**
	 * Returns true only when the phone supports BLE, an adapter exists and the adapter is enabled.
	 * Each failure gets its own response: finishing the activity, a toast, or the enable dialog.
	 */
	private boolean bluetoothEnable() {
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			finish();// 手机不支持BLE直接结束当前Activity
			return false;
		}
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			ToastUtil.show(this, R.string.bluetooth_support_failed);
			return false;
		}
		if (!mBluetoothAdapter.isEnabled()) {
			showOpenBluetoothDialog();
			return false;
		}
		return true;
	}

	private void showOpenBluetoothDialog() {
		DialogTwoButton dialog = new DialogTwoButton(mActivity, R.style.dialog2, new DialogCallBack() {
			
			@Override
			public void OkDown() {
				// Confirming only asks the adapter to turn on. The bind flow does not resume, so
				// the user must tap bind again.
				mBluetoothAdapter.enable();
			}
		});
		
		dialog.setTitle(getStringByResId(R.string.notice));
		dialog.setContent(getStringByResId(R.string.open_bluetooth_tips), true);
		dialog.setButtonText(getStringByResId(R.string.commit), getStringByResId(R.string.binding_cancel));
		dialog.show();
	}

}
