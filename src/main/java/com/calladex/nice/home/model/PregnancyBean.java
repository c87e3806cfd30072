package com.calladex.nice.home.model;

import java.io.Serializable;

/**
 * Home header during pregnancy: the week title, days left to the due date (expected), the baby's
 * size (babyheight) and the slogan lines. days, weeks and ctime_stamp come from HomeUserInfo.
 */
public class PregnancyBean extends HomeUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String expected;
	private String babyheight;
	private String[] slogan;

	public String getTitle() {
		return title;
	}
	public String getExpected() {
		return expected;
	}
	public String getBabyheight() {
		return babyheight;
	}
	public String[] getSlogan() {
		return slogan;
	}

}
