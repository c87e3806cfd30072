package com.calladex.nice.view;

import android.content.Context;
import android.view.View;

/**
 * The chained alert dialog of InputWeightDialog (title, message, optional edit text, one or two
 * buttons), without its picture. builder() must run first.
 */
public class MyAlertDialog extends InputWeightDialog {

	public MyAlertDialog(Context context) {
		super(context);
	}

	@Override
	public MyAlertDialog builder() {
		super.builder();
		setImgStatus(View.GONE);
		return this;
	}
}
