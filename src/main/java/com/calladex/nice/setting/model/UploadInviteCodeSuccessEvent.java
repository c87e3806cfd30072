/*
 * Carries no fields, so receivers can react only to its type.
 */
package com.calladex.nice.setting.model;

import java.io.Serializable;

/**
 * 邀请码上传成功的事件
 *
 */
public class UploadInviteCodeSuccessEvent implements Serializable{

	public UploadInviteCodeSuccessEvent() {
	}

}
