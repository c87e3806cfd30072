/*
 * Serializable page of Recomment entries with an up_stamp and an is_last value, both kept as raw
 * Strings.
 */
package com.calladex.nice.home.model;

import java.io.Serializable;
import java.util.List;

public class RecommentList implements Serializable {

	private String up_stamp;
	private String is_last;
	private List<Recomment> data;


	public String getUp_stamp() {
		return up_stamp;
	}
	public void setUp_stamp(String up_stamp) {
		this.up_stamp = up_stamp;
	}

	public String getIs_last() {
		return is_last;
	}
	public void setIs_last(String is_last) {
		this.is_last = is_last;
	}
	public List<Recomment> getData() {
		return data;
	}
	public void setData(List<Recomment> data) {
		this.data = data;
	}

}
