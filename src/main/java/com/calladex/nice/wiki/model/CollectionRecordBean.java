/*
 * Holds one page of saved items as the server returns it: the current page number, the page count,
 * the total row count and that page's items.
 */
package com.calladex.nice.wiki.model;

import java.util.List;

/**
 * One page of NewMama/mycollect: the user's saved items.
 */
public class CollectionRecordBean {

	private int nowPage;
	private int totalPages;
	private int totalRows;
	private List<CollectionRecordItemBean> data;

	public int getNowPage() {
		return nowPage;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public int getTotalRows() {
		return totalRows;
	}

	public List<CollectionRecordItemBean> getData() {
		return data;
	}
}
