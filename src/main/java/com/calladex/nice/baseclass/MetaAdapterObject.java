/*
 * A MetaObject that also carries one page of list items in listdate and three paging counters. The
 * JSON constructors here only pass their input on to MetaObject.
 */
package com.calladex.nice.baseclass;

import com.calladex.nice.metamodel.MetaObject;

import java.util.List;

import org.json.JSONObject;

/**
 * 列表数据：listdate 保存一页的条目，并带分页信息。
 */
@SuppressWarnings("rawtypes")
public class MetaAdapterObject extends MetaObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Raw List, so its element type depends on whoever fills it; the field is public and
	 * getListdate returns it as well.
	 */
	public List listdate;
	private int totalPages;
	private int nowPage;
	private int totalRows;

	public MetaAdapterObject() {
	}

	public MetaAdapterObject(String jsonStr) {
		super(jsonStr);
	}

	public MetaAdapterObject(JSONObject object) {
		super(object);
	}

	public List getListdate() {
		return listdate;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	public void setNowPage(int nowPage) {
		this.nowPage = nowPage;
	}

	public int getTotalRows() {
		return totalRows;
	}

	public void setTotalRows(int totalRows) {
		this.totalRows = totalRows;
	}
}
