/*
 * Holds one set of health detail values as a mutable bean with no logic: each private field has a
 * plain getter and setter that store and return the value unchanged. Most values are text, max and
 * min are floats, and wiki is a list of nested WikiEntity items, each holding an aid and a title.
 */
package com.calladex.nice.healthData.model;

import java.util.List;

public class NiceHealthDetalisMod {

	/**
	 * Kept as raw text; nothing here parses or checks it.
	 */
	private String datas;
	/**
	 * Primitive floats default to 0 when never set, and nothing keeps min at or below max.
	 */
	private float max;
	private float min;
	
	/**
	 * Numbers such as weight and bmi are held as strings, so any arithmetic needs the caller to
	 * parse them first.
	 */
	private String weight;//体重
    private String ctime;
    private String bmi;
    private String compare;
    private String enough_sleep;
    private String result;
    private String days;
    private String forecast;
    private String suggest;
    private String tid;
    /**
     * Null until setWiki is called; getWiki returns this same list object, so a caller's changes
     * to it show through here.
     */
    private List<WikiEntity> wiki;
    private String tip;
	private String title; 
	//用户状态
	private String user_stage_name;

	private String change_status;//改变状态
    private String change_value;//改变值
    private String fetal;
    
    public String getDatas() {
		return datas;
	}
	public void setDatas(String datas) {
		this.datas = datas;
	}
	public float getMax() {
		return max;
	}
	public void setMax(float max) {
		this.max = max;
	}
	public float getMin() {
		return min;
	}
	public void setMin(float min) {
		this.min = min;
	}
	
	/**
	 * Accessor names keep the field underscores, so bean introspection sees properties such as
	 * user_stage_name and change_value.
	 */
	public String getUser_stage_name() {
		return user_stage_name;
	}
	public void setUser_stage_name(String user_stage_name) {
		this.user_stage_name = user_stage_name;
	}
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
	public String getFetal() {
		return fetal;
	}
	public void setFetal(String fetal) {
		this.fetal = fetal;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public String getCompare() {
		return compare;
	}
	public void setCompare(String compare) {
		this.compare = compare;
	}
	public String getBmi() {
		return bmi;
	}
	public void setBmi(String bmi) {
		this.bmi = bmi;
	}
	public void setEnough_sleep(String enough_sleep) {
		this.enough_sleep = enough_sleep;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public void setDays(String days) {
		this.days = days;
	}
	public void setForecast(String forecast) {
		this.forecast = forecast;
	}
	public void setSuggest(String suggest) {
		this.suggest = suggest;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public void setWiki(List<WikiEntity> wiki) {
		this.wiki = wiki;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
	public String getEnough_sleep() {
		return enough_sleep;
	}
	public String getResult() {
		return result;
	}
	public String getDays() {
		return days;
	}
	public String getForecast() {
		return forecast;
	}
	public String getSuggest() {
		return suggest;
	}
	public String getTid() {
		return tid;
	}
	public List<WikiEntity> getWiki() {
		return wiki;
	}
	public String getTip() {
		return tip;
	}
	
	
	/**
	 * Static nested, so items can be created without an outer NiceHealthDetalisMod instance.
	 */
	public static class WikiEntity{
		private String aid;
		private String title;
		public void setTitle(String title) {
			this.title = title;
		}
		public void setAid(String aid) {
			this.aid = aid;
		}
		public String getTitle() {
			return title;
		}
		public String getAid() {
			return aid;
		}
	}
}
