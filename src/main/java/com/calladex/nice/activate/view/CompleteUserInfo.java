/*
 * Displays the complete_info layout on creation and adds no views, handlers or data of its own
 * beyond BaseFragmentActivity.
 */
package com.calladex.nice.activate.view;

import android.os.Bundle;

import com.calladex.nice.R;
import com.calladex.nice.baseclass.BaseFragmentActivity;

public class CompleteUserInfo extends BaseFragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complete_info);
	}

	
}
