/*
 * Holds one temperature record with every value kept as a String, exposed through plain getters
 * and setters. The field comments give the codes used in change_status and status and the meanings
 * of forecast, result and ctime.
 */
package com.calladex.nice.healthData.model;

public class TemListCheckData {

	/**
	 * Stored and returned as is; the class does no conversion between this value and result.
	 */
	private String fahrenheit;
	public String getFahrenheit() {
		return fahrenheit;
	}
	public void setFahrenheit(String fahrenheit) {
		this.fahrenheit = fahrenheit;
	}
	/**
	 * These codes are held as text, so any comparison against them has to use the String form,
	 * such as "1", and not an int.
	 */
	private String change_status;//体温相比与上次的状态 1:正常 2:偏高 3:偏低
	private String change_value;//上次记录过的体温 “0瘌txt” 没有记录过
	private String user_stage_name;//用户孕育阶段
	private String forecast;//预测值 “0瘌txt” 没有预测值
	private String result;//测量值 “0瘌txt” 没有记录
	private String status;//状态 0:未登记 1:正常 2:偏高 3:偏低。
	private String tid;//体温ID 当前体温id。
	private String ctime;//体温时间 用户所记录的体温时间。（时间戳）
	private String tip;//提示信息 根据预测值与衡量值返回对应关系的提示信息。如：预测值未登记时：下一次测量时间为xx:xx，现在可以 
	public String getChange_status() {
		return change_status;
	}
	public void setChange_status(String change_status) {
		this.change_status = change_status;
	}
	public String getChange_value() {
		return change_value;
	}
	public void setChange_value(String change_value) {
		this.change_value = change_value;
	}
	public String getUser_stage_name() {
		return user_stage_name;
	}
	public void setUser_stage_name(String user_stage_name) {
		this.user_stage_name = user_stage_name;
	}
	public String getForecast() {
		return forecast;
	}
	public void setForecast(String forecast) {
		this.forecast = forecast;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
	public String getResult() {
		return result;
	}
	public String getStatus() {
		return status;
	}
	public String getTid() {
		return tid;
	}
	public String getCtime() {
		return ctime;
	}
	public String getTip() {
		return tip;
	}



}
