/*
 * Failure screen after a measurement: the close icon just finishes, and "measure again" opens
 * MeasureByDeviceZyy with the same device_address extra before finishing.
 */
package com.calladex.nice.device.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;

public class MeasureFail extends BaseFragmentActivity{
	private ImageView bind_close;
	private Button butMeasureAgain;
	private String curDeviceAddress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_measure_fail);
		
		initView();
		initData();
		setData();
	}
	private void initView() {
		bind_close = (ImageView)findViewById(R.id.bind_close);
		butMeasureAgain = (Button)findViewById(R.id.but_measure_again);
	}
	private void initData() {
		bind_close.setOnClickListener(this);
		butMeasureAgain.setOnClickListener(this);
		Intent intent = getIntent();
		// The address is copied only when the extra exists; otherwise null is passed on to the
		// retry screen.
		if(intent.hasExtra("device_address")){
			curDeviceAddress = intent.getStringExtra("device_address");
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if(id == R.id.bind_close){
			finish();
		} else if (id == R.id.but_measure_again){
			Intent intent = new Intent(this, MeasureByDeviceZyy.class);
			intent.putExtra("device_address", curDeviceAddress);
			startActivity(intent);
			finish();
		}
		
	}
	private void setData() {
	}
}
