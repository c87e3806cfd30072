/*
 * Shows the saved device log lines in a list. onCreate inflates the layout and finds the ListView.
 * It then reads the log list from DeviceDebugData and gives it to a LogListAdapter attached to
 * that view. setData has an empty body.
 */
package com.calladex.nice.device_debug.view;

import android.os.Bundle;
import android.widget.ListView;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;
import com.calladex.nice.device_debug.adapter.LogListAdapter;
import com.calladex.nice.device_debug.model.DeviceDebugData;

import java.util.List;

public class DeviceCheckLogActivity extends BaseFragmentActivity
{	
	private ListView log_list;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.device_debug_log_detail);
		// initView must run before initData, because initData calls setAdapter on the log_list it
		// looks up.
		initView();
		initData();
		setData();

	}

	private void initView()
	{
		log_list = (ListView)findViewById(R.id.log_list);
	}

	private void initData()
	{
		List<String> localList = new DeviceDebugData(this).getLogList();
		LogListAdapter adapter = new LogListAdapter(this);
		adapter.setData(localList);
		log_list.setAdapter(adapter);
	}



	private void setData()
	{

	}

	

}
