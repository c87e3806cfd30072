package com.calladex.nice.healthData.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.calladex.nice.healthData.model.NiceHealthDetailsMod;

/**
 * The mark scale of the shared result card: the same bar as HealthDataMarkView, with a white
 * pointer for the card's coloured background, fed from NiceHealthDetailsMod.
 */
public class HealthDataMarkView_Share extends HealthDataMarkView {

	public HealthDataMarkView_Share(Context context) {
		super(context);
		mPointerColor = Color.WHITE;
	}

	public HealthDataMarkView_Share(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPointerColor = Color.WHITE;
	}

	public HealthDataMarkView_Share(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPointerColor = Color.WHITE;
	}

	public void setAfterDataPregnant(NiceHealthDetailsMod mod) {
		setPregnantData(mod.getMin(), mod.getMax(), mod.getWeight());
	}
}
