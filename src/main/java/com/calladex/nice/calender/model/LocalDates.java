/*
 * Serializable container for locally kept calendar data: a map from string keys to string lists, a
 * map from keys to single end-date strings, and five string lists. Every accessor stores or
 * returns the caller's collection reference as is, so changes made through one reference show up
 * through the other.
 */
package com.calladex.nice.calender.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class LocalDates implements Serializable {

	public Map<String, ArrayList<String>> getDateMap() {
		return dateMap;
	}

	public void setDateMap(Map<String, ArrayList<String>> dateMap) {
		this.dateMap = dateMap;
	}

	/**
	 * Declared after its accessors; every collection field starts null, so callers must set it or
	 * check for null before use.
	 */
	private Map<String, ArrayList<String>> dateMap ;

	/**
	 * 月经结束日期
	 */
	private Map<String, String > dateEndMap ;

	/**
	 * 日历图形的记录
	 */
	private ArrayList<String> yuejingList;
	private ArrayList<String> listYiyun;
	private ArrayList<String> listPailuan;
	private ArrayList<String> listTongfang;
	private ArrayList<String> yuejingYCList;

	public ArrayList<String> getYuejingYCList() {
		return yuejingYCList;
	}

	public void setYuejingYCList(ArrayList<String> yuejingYCList) {
		this.yuejingYCList = yuejingYCList;
	}

	public ArrayList<String> getListTongfang() {
		return listTongfang;
	}

	public void setListTongfang(ArrayList<String> listTongfang) {
		this.listTongfang = listTongfang;
	}

	public ArrayList<String> getListPailuan() {
		return listPailuan;
	}

	public void setListPailuan(ArrayList<String> listPailuan) {
		this.listPailuan = listPailuan;
	}

	public ArrayList<String> getListYiyun() {
		return listYiyun;
	}

	public void setListYiyun(ArrayList<String> listYiyun) {
		this.listYiyun = listYiyun;
	}

	public ArrayList<String> getYuejingList() {
		return yuejingList;
	}

	public void setYuejingList(ArrayList<String> yuejingList) {
		this.yuejingList = yuejingList;
	}

	public Map<String, String> getDateEndMap() {
		return dateEndMap;
	}

	public void setDateEndMap(Map<String, String> dateEndMap) {
		this.dateEndMap = dateEndMap;
	}
}
