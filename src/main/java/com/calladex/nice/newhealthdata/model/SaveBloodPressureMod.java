/*
 * Serializable holder for the reply to a blood pressure save: status, msg, a conclusion text, a
 * normal flag, and the pregnancy week and day. It carries no measured values or date.
 */
package com.calladex.nice.newhealthdata.model;

import java.io.Serializable;

public class SaveBloodPressureMod implements Serializable {

	private String status;
	/**
	 * The int fields default to 0 when never set.
	 */
	private int normal;
	private String conclusion;
	private int day;
	private String msg;
	private int week;

	public void setStatus(String status) {
		this.status = status;
	}

	public void setNormal(int normal) {
		this.normal = normal;
	}

	public void setConclusion(String conclusion) {
		this.conclusion = conclusion;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public String getStatus() {
		return status;
	}

	public int getNormal() {
		return normal;
	}

	public String getConclusion() {
		return conclusion;
	}

	public int getDay() {
		return day;
	}

	public String getMsg() {
		return msg;
	}

	public int getWeek() {
		return week;
	}
}
