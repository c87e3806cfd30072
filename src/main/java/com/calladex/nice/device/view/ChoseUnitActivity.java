/*
 * Lets the user pick a weight unit for the TZC-type device and sends it over Bluetooth, then
 * switches to a start-measure panel once the device answers. Tapping a unit stores it, sends the
 * unit command and registers this activity for exchange and connection callbacks. A TZC reply with
 * the expected prefix saves the unit and swaps the panels. A receiver reconnects to the stored TZC
 * address whenever Bluetooth turns on, and connection status shows or hides a disconnect dialog.
 * Callbacks and the receiver are released in onDestroy.
 */
package com.calladex.nice.device.view;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseAppActivity;
import com.calladex.nice.device.CheckBluetoothState;
import com.calladex.nice.device.model.DeviceInfoController;
import com.calladex.nice.device.model.DeviceInfoDatesBean;
import com.calladex.nice.utils.UnitUtil;
import com.calladex.nice.utils.bluetooth.BluetoothBase;
import com.calladex.nice.utils.bluetooth.BluetoothHelper;
import com.calladex.nice.view.dialog.PromptDialog;

public class ChoseUnitActivity extends BaseAppActivity implements View.OnClickListener, BluetoothBase.ExchangeCallback
        , BluetoothBase.ConnectCallback {

    /**
     * Unit from the most recent tap, saved only after the device acknowledges. Null until a unit
     * button is tapped.
     */
    private UnitUtil.Unit mPickedUnit;
    /**
     * Forwarded to the measure screen. Stays false when the intent has no "forBaby" extra.
     */
    private boolean mForBaby;
    private PromptDialog mDisconnectDialog;
    /**
     * Listens for adapter state changes. It is registered in setView and unregistered in
     * onDestroy, so it is active for the whole life of the activity.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The default 0 is not STATE_ON, so an intent without the extra does nothing.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            if (state == BluetoothAdapter.STATE_ON) {
                String address = DeviceInfoDatesBean.getDeviceInfo().getMacTzc();
                // Skips reconnecting when no TZC address has been stored.
                if (!TextUtils.isEmpty(address)) {
                    BluetoothHelper.getInstance().connect(BluetoothBase.DeviceType.TZC, address);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("forBaby")) {
            mForBaby = intent.getBooleanExtra("forBaby", false);
        }
        setContentView(R.layout.activity_chose_unit);
        setView();
    }

    /**
     * set view listener
     */
    private void setView() {
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_kg).setOnClickListener(this);
        findViewById(R.id.tv_jn).setOnClickListener(this);
        findViewById(R.id.tv_lb).setOnClickListener(this);
        Button btnStart = (Button) findViewById(R.id.btn_start_measure);
        btnStart.setSelected(true);
        btnStart.setOnClickListener(this);
        registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_close:
            finish();
            break;
        case R.id.tv_kg:
            setUnit(UnitUtil.Unit.KG);
            break;
        case R.id.tv_jn:
            setUnit(UnitUtil.Unit.JIN);
            break;
        case R.id.tv_lb:
            setUnit(UnitUtil.Unit.LB);
            break;
        case R.id.btn_start_measure:
            startMeasure();
            break;
        default:
            break;
        }
    }

    /**
     * start measure weight
     */
    private void startMeasure() {
        BluetoothAdapter adapter = BluetoothHelper.getBluetoothAdapter();
        // Opens the measure screen only when Bluetooth is on. Otherwise it prompts the user and
        // stays here, so the button can be tapped again.
        if (adapter.isEnabled()) {
            startActivity(MeasureByDeviceTzc.getStartIntent(this, mForBaby));
            // Finishing keeps Back on the measure screen from returning to this picker.
            finish();
        } else {
            new CheckBluetoothState().showStartBluetoothDialog(this, adapter);
        }
    }

    /**
     * set device unit
     */
    private void setUnit(UnitUtil.Unit unit) {
        // Stored before the command is sent so the acknowledgement handler can save it. If kg and
        // then lb are tapped quickly, any acknowledgement saves lb, the value picked last.
        mPickedUnit = unit;

        DeviceInfoController.sendUnitCommand(unit);
        // Callbacks are only registered after a unit tap, so before that neither acknowledgements
        // nor disconnect dialogs are handled.
        BluetoothHelper.getInstance().addExchangeCallback(this);
        BluetoothHelper.getInstance().addConnectCallback(this);

    }

    /**
     * chose unit success,display start measure weight view
     */
    private void gotoStartWeight() {
        findViewById(R.id.ll_chose_unit).setVisibility(View.GONE);
        findViewById(R.id.rl_start_measure).setVisibility(View.VISIBLE);
    }

    /**
     * exchange back for set unit
     */
	@Override
	public void onCharacteristicChange(BluetoothBase.DeviceType type,String result) {
		if (type == BluetoothBase.DeviceType.TZC) {
			// Uppercasing makes the prefix match case-insensitive, so a lowercase reply also
			// matches. Replies from other device types are ignored.
			if (result.toUpperCase().startsWith("A70392")) {
                // Saving only on acknowledgement leaves the stored unit unchanged when a command
                // gets no matching reply.
                UnitUtil.setUnit(mPickedUnit);
                gotoStartWeight();
			}
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing both callbacks stops the helper from calling into a destroyed activity. This
        // also runs when no unit was ever tapped.
        BluetoothHelper.getInstance().removeExchangeCallback(this);
        BluetoothHelper.getInstance().removeConnectCallback(this);
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void status(BluetoothBase.DeviceType type,BluetoothBase.BluetoothStatus status) {
        // Only TZC status counts. CONNECTING hides the dialog, DISCONNECTED shows it, and other
        // states change nothing.
        if (type == BluetoothBase.DeviceType.TZC) {
            switch (status) {
            case CONNECTING:
                dismissDisconnectDialog();
                break;
            case DISCONNECTED:
                showDisconnectDialog();
                break;
            default:
                break;
            }
        }
    }

    private void showDisconnectDialog() {
        // The dialog is built once and reused. The isShowing check keeps repeated DISCONNECTED
        // events from showing it again while it is already up.
        if (mDisconnectDialog == null) {
            PromptDialog.Builder builder = new PromptDialog.Builder(mActivity);
            builder.setMessage(getStringByResId(R.string.device_tzc_disconnect_content));
            builder.setTitle(getStringByResId(R.string.lose_connection));
            builder.setTitleImage(R.drawable.device_warn);
            builder.setPositiveButton(getStringByResId(R.string.close),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            mDisconnectDialog = builder.create();
        }
        if (!mDisconnectDialog.isShowing()) {
            mDisconnectDialog.show();
        }
    }

    private void dismissDisconnectDialog() {
        // The null check covers a CONNECTING status that arrives before any disconnect has built
        // the dialog.
        if (mDisconnectDialog != null && mDisconnectDialog.isShowing()) {
            mDisconnectDialog.dismiss();
        }
    }
}
