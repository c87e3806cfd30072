package com.calladex.nice.background.interfaces;

/**
 * Clicks on the buttons of a two- or three-button popup. The "perfect" button is optional, so it
 * does nothing unless overridden.
 */
public abstract class OnPopupWindowClickListener {

	public abstract void firstButtonClick();

	public abstract void secondButtonClick();

	public void perfectButtonClick() {
	}
}
