/*
 * Serializable category data that WikiData saves per type string. It holds a current flag string
 * and a list of WikiSortItem entries, with plain getters and setters.
 */
package com.calladex.nice.wiki.model;

import java.io.Serializable;
import java.util.List;

/**
 * 得到图鉴的分类的数据
 * 
 */
public class WikiSort implements Serializable {

	private static final long serialVersionUID = 1L;

	private String current_flag;

	private List<WikiSortItem> data;

	public String getCurrent_flag() {
		return current_flag;
	}

	public void setCurrent_flag(String current_flag) {
		this.current_flag = current_flag;
	}

	public List<WikiSortItem> getData() {
		return data;
	}

	public void setData(List<WikiSortItem> data) {
		this.data = data;
	}

}
