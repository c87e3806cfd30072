package com.calladex.nice.home.model;

/**
 * One day cell of the home calendar strip. date is "yyyy-MM-dd", dayOfWeek 0 = Sunday; info is
 * the day of the month the cell shows.
 */
public class CalendarBean {

	private String date;
	private boolean today;
	private int dayOfWeek;
	private boolean disable;

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public boolean isToday() {
		return today;
	}
	public void setToday(boolean today) {
		this.today = today;
	}
	public int getDayOfWeek() {
		return dayOfWeek;
	}
	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}
	public boolean isDisable() {
		return disable;
	}
	public void setDisable(boolean disable) {
		this.disable = disable;
	}
	/**
	 * The day of the month without a leading zero, e.g. "2017-03-05" gives "5".
	 */
	public String getInfo() {
		return String.valueOf(Integer.parseInt(date.substring(8, 10)));
	}

}
