/*
 * Base class with empty hooks; subclasses override the OK or Cancel click they need.
 */
package com.calladex.nice.view.dialog;

public class DialogCallBack {
	public void OkDown(){};
	public void CancelDown(){};
}
