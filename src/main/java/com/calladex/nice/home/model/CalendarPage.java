/*
 * Describes one calendar page: its list of CalendarBean cells plus flags that whoever builds the
 * page sets, namely whether today is on the page and an optional border marker.
 */
package com.calladex.nice.home.model;

import java.util.List;

public class CalendarPage {

	private List<CalendarBean> list;
	private boolean containToday;
	/**
	 * Stays -1 until setBorderDayOfWeek is called.
	 */
	private int borderDayOfWeek = -1;
	/**
	 * Boxed so that null can mean "not set", separate from true and false.
	 */
	private Boolean borderLeft = null;
	
	public Boolean getBorderLeft() {
		return borderLeft;
	}
	public void setBorderLeft(Boolean borderLeft) {
		this.borderLeft = borderLeft;
	}
	public int getBorderDayOfWeek() {
		return borderDayOfWeek;
	}
	public void setBorderDayOfWeek(int borderDayOfWeek) {
		this.borderDayOfWeek = borderDayOfWeek;
	}
	public boolean containToday(){
		return containToday;
	}
	public void setContainToday(boolean containToday) {
		this.containToday = containToday;
	}
	public List<CalendarBean> getList() {
		return list;
	}
	public void setList(List<CalendarBean> list) {
		this.list = list;
	}
}
