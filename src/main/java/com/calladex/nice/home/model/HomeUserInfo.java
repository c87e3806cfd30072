/*
 * Serializable record of per-user home values, all kept as raw Strings with plain getters and
 * setters. No parsing, unit conversion or defaulting happens here, so callers must handle null or
 * non-numeric text themselves. Seven fields are protected, making them directly reachable from
 * subclasses and classes in this package. The rest are private and reachable only through
 * accessors. Two nested values, measure_left and measure_right, share the measure_leftBean type.
 */
package com.calladex.nice.home.model;

import java.io.Serializable;

public class HomeUserInfo implements Serializable{
	
	/**
	 * A fixed serialVersionUID keeps the stream identifier constant, so adding or removing fields
	 * does not by itself make earlier serialized instances fail to load; its protected access does
	 * not affect how serialization uses it.
	 */
	protected static final long serialVersionUID = 1L;

	/**
	 * These seven protected fields can be read or written directly from subclasses and from
	 * classes in this package, bypassing the accessors below.
	 */
	protected String flag;
	protected String days;
	protected String tip;
	protected String is_first_day;
	protected String is_last_day;
	protected String ctime_stamp;
	protected String status;
	/**
	 * Private fields; other classes reach them only through the getters and setters.
	 */
	private String user_stage_name;
	private String weight;
	private String lastDiff;
	private String unit;
	private String tiWen;
	private String timeHM;
	private String babyLong;
	private String tip1;
	private String expected_date;
	private String weeks;
	private String fahrenheit;
	/**
	 * Both sides share the measure_leftBean type, and either may be null until set.
	 */
	private measure_leftBean measure_left,measure_right;
	
	public String getFahrenheit() {
		return fahrenheit;
	}
	public void setFahrenheit(String fahrenheit) {
		this.fahrenheit = fahrenheit;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getLastDiff() {
		return lastDiff;
	}
	public void setLastDiff(String lastDiff) {
		this.lastDiff = lastDiff;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public String getTiWen() {
		return tiWen;
	}
	public void setTiWen(String tiWen) {
		this.tiWen = tiWen;
	}
	public String getTimeHM() {
		return timeHM;
	}
	public void setTimeHM(String timeHM) {
		this.timeHM = timeHM;
	}
	public String getBabyLong() {
		return babyLong;
	}
	public void setBabyLong(String babyLong) {
		this.babyLong = babyLong;
	}
	public String getExpected_date() {
		return expected_date;
	}
	public void setExpected_date(String expected_date) {
		this.expected_date = expected_date;
	}
	public String getTip1() {
		return tip1;
	}
	public void setTip1(String tip1) {
		this.tip1 = tip1;
	}
	public String getIs_last_day() {
		return is_last_day;
	}
	public void setIs_last_day(String is_last_day) {
		this.is_last_day = is_last_day;
	}
	public measure_leftBean getMeasure_left() {
		return measure_left;
	}
	public void setMeasure_left(measure_leftBean measure_left) {
		this.measure_left = measure_left;
	}
	public measure_leftBean getMeasure_right() {
		return measure_right;
	}
	public void setMeasure_right(measure_leftBean measure_right) {
		this.measure_right = measure_right;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getCtime_stamp() {
		return ctime_stamp;
	}
	public void setCtime_stamp(String ctime_stamp) {
		this.ctime_stamp = ctime_stamp;
	}
	public String getIs_first_day() {
		return is_first_day;
	}
	public void setIs_first_day(String is_first_day) {
		this.is_first_day = is_first_day;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getDays() {
		return days;
	}
	public void setDays(String days) {
		this.days = days;
	}
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
	public String getUser_stage_name() {
		return user_stage_name;
	}
	public void setUser_stage_name(String user_stage_name) {
		this.user_stage_name = user_stage_name;
	}
	public String getWeeks() {
		return weeks;
	}
	public void setWeeks(String weeks) {
		this.weeks = weeks;
	}
	/**
	 * A static accessor for the constant above; it reads no instance state.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

}
