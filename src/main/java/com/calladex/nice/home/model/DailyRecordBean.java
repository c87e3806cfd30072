/*
 * Serializable holder for three string values, cycle, last_date and is_online, with plain
 * accessors and no parsing or validation.
 */
package com.calladex.nice.home.model;

import java.io.Serializable;

public class DailyRecordBean implements Serializable{

	private String cycle;
	private String last_date;
	private String is_online;

	public String getCycle() {
		return cycle;
	}
	public void setCycle(String cycle) {
		this.cycle = cycle;
	}
	public String getLast_date() {
		return last_date;
	}
	public void setLast_date(String last_date) {
		this.last_date = last_date;
	}
	public String getIs_online() {
		return is_online;
	}
	public void setIs_online(String is_online) {
		this.is_online = is_online;
	}

}
