/*
 * Shows a settings screen where the user picks the weight unit and the body temperature unit from
 * pop-up pickers, and keeps each choice through UnitUtil and TemperatureUnit. onCreate finds the
 * views, fills the option lists and current labels, then wires the click handlers, in that order
 * because the label setup writes into the found views. When a scale address is stored, a weight
 * change is sent to the scale while its status is CONNECTING and is saved only after
 * onCharacteristicChange sees the scale's reply. The exchange callback registered during setup is
 * removed in onDestroy.
 */
package com.calladex.nice.setting.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.device.model.DeviceInfoController;
import com.calladex.nice.device.model.DeviceInfoDatesBean;
import com.calladex.nice.utils.TemperatureUnit;
import com.calladex.nice.utils.UnitUtil;
import com.calladex.nice.utils.bluetooth.BluetoothBase;
import com.calladex.nice.utils.bluetooth.BluetoothHelper;
import com.calladex.nice.view.dialog.PromptDialog;
import com.calladex.nice.view.pop.CyclePickerPop;

import java.util.ArrayList;

public class SettingUnit extends BaseFragmentActivity implements BluetoothBase.ExchangeCallback {

    private View mBackIv;
    private TextView mWeightUnitTv;
    private TextView mBBTUnitTv;
    private View mWeightUnit;
    private View mBBTUnit;
    private CyclePickerPop mWeightUnitPicker;
    private ArrayList<String> mWeightUnitList;
    private ArrayList<String> mBBTUnitList;
    private CyclePickerPop mBBTUnitPicker;
    /**
     * Temperature label last shown or picked; its index in mBBTUnitList selects the picker's start
     * row and the stored unit code.
     */
    private String mBBTPickedUnit;
    /**
     * Weight label sent to the scale and waiting for its reply; onCharacteristicChange stores and
     * shows it once that reply arrives.
     */
    private String mWeightPickedUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.setting_unit);
        initView();
        initDate();
        initListener();
    }

    /**
     * Builds the three weight labels and two temperature labels and shows the units currently
     * stored. Registering this activity for Bluetooth exchanges here pairs with the removal in
     * onDestroy.
     */
    private void initDate() {
        mWeightUnitList = new ArrayList<String>();
        mWeightUnitList.add(getString(R.string.unit_kg));
        mWeightUnitList.add(getString(R.string.unit_jin));
        mWeightUnitList.add(getString(R.string.unit_lb));
        BluetoothHelper.getInstance().addExchangeCallback(this);
        mWeightUnitTv.setText(UnitUtil.getUnitStr());

        mBBTUnitList = new ArrayList<String>();
        mBBTUnitList.add("℃");
        mBBTUnitList.add("℉");
        mBBTPickedUnit = TemperatureUnit.getCurrentTemperatureUnitString();
        mBBTUnitTv.setText(mBBTPickedUnit);
    }

    private void initView() {
        mWeightUnit = findViewById(R.id.weight_unit_rl);
        mBBTUnit = findViewById(R.id.rl_temperature_unit);

        mWeightUnitTv = (TextView) findViewById(R.id.weight_unit_tx);
        mBBTUnitTv = (TextView) findViewById(R.id.tv_temperature_unit);

        mBackIv = findViewById(R.id.setting_unit_back);
    }

    private void initListener() {
        mWeightUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showChangeUnitDialog(arg0);
            }
        });

        mBBTUnit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showChangeBBTUnitDialog(arg0);
            }
        });

        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Creates the temperature picker once and reuses it; each call refreshes its values and start
     * row so it opens on the unit last picked.
     */
    private void showChangeBBTUnitDialog(View v) {
        if (mBBTUnitPicker == null) {
            mBBTUnitPicker = new CyclePickerPop(this, new CyclePickerPop.CyclePickerListener() {

                @Override
                public void onPicked(String value) {
                    mBBTPickedUnit = value;
                    // The stored unit is the list index plus one, so ℃ is saved as 1 and ℉ as 2.
                    TemperatureUnit.setCurrentTemperatureUnit(mBBTUnitList.indexOf(mBBTPickedUnit) + 1);
                    mBBTUnitTv.setText(mBBTPickedUnit);
                }
            });
        }
        mBBTUnitPicker.setValues(mBBTUnitList);
        mBBTUnitPicker.setDefaultPosition(mBBTUnitList.indexOf(mBBTPickedUnit));
        mBBTUnitPicker.create().showPop(v);
    }

    /**
     * Chooses among three paths by the stored scale address and its Bluetooth status: with no
     * address the pick is saved locally at once, with a CONNECTING scale the pick is sent as a
     * command, and otherwise a prompt dialog is shown instead of the picker.
     */
    private void showChangeUnitDialog(View v) {
        if (TextUtils.isEmpty(DeviceInfoDatesBean.getDeviceInfo().getMacTzc())) {
            if (mWeightUnitPicker == null) {
                mWeightUnitPicker = new CyclePickerPop(this, new CyclePickerPop.CyclePickerListener() {

                    @Override
                    public void onPicked(String value) {
                        UnitUtil.setUnit(value);
                        mWeightUnitTv.setText(value);
                    }
                });
            }
            mWeightUnitPicker.setValues(mWeightUnitList);
            // indexOf gives -1 when the stored unit label is not one of the three list entries.
            mWeightUnitPicker.setDefaultPosition(mWeightUnitList.indexOf(UnitUtil.getUnitStr()));
            mWeightUnitPicker.create().showPop(v);
        } else {
            if (BluetoothBase.BluetoothStatus.CONNECTING.equals(BluetoothHelper.getInstance().getBluetoothStatus(
                    BluetoothBase.DeviceType.TZC))) {
                if (mWeightUnitPicker == null) {
                    mWeightUnitPicker = new CyclePickerPop(this, new CyclePickerPop.CyclePickerListener() {

                        @Override
                        public void onPicked(String value) {
                            mWeightPickedUnit = value;
                            // The unit is not saved here; it waits for the scale to answer, which
                            // is handled in onCharacteristicChange.
                            DeviceInfoController.sendUnitCommand(UnitUtil.getUnitByStr(value));
                        }
                    });
                }
                mWeightUnitPicker.setValues(mWeightUnitList);
                mWeightUnitPicker.setDefaultPosition(mWeightUnitList.indexOf(UnitUtil.getUnitStr()));
                mWeightUnitPicker.create().showPop(v);
            } else {
                PromptDialog.Builder builder = new PromptDialog.Builder(this);
                builder.setMessage(getString(R.string.have_bound_scale));
                builder.setTitle(getString(R.string.connect_scale));
                builder.setPositiveButton(R.string.i_see, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        }
    }

    @Override
    public void onCharacteristicChange(BluetoothBase.DeviceType device, String value) {
        if (device.equals(BluetoothBase.DeviceType.TZC)) {
            if (value.toUpperCase().equals("A70392")) {
                UnitUtil.setUnit(mWeightPickedUnit);
                mWeightUnitTv.setText(mWeightPickedUnit);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the callback added in initDate so the helper stops calling this destroyed
        // activity.
        BluetoothHelper.getInstance().removeExchangeCallback(this);
    }
}
