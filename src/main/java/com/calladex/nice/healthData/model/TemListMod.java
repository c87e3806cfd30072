/*
 * Groups the list of temperature records under one name, which the field comment marks as a date.
 */
package com.calladex.nice.healthData.model;

import java.util.List;

public class TemListMod {
	private String name;		//	日期
	public void setName(String name) {
		this.name = name;
	}
	public void setData(List<TemListCheckData> data) {
		this.data = data;
	}
	private List<TemListCheckData> data; //详细信息
	public String getName() {
		return name;
	}
	public List<TemListCheckData> getData() {
		return data;
	}
}
