package com.calladex.nice.newhome.model;

import java.util.List;

/**
 * One page of NewWiki/getList or NewWiki/search. type "article" means data holds articles,
 * "sort" that it holds sub-categories (each with its lid).
 */
public class HaoHaoWikiArticleBean {

	private int nowPage;
	private int totalPages;
	private int totalRows;
	private String type;
	private List<HaoHaoWikiArticleDateBean> data;

	public int getNowPage() {
		return nowPage;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public int getTotalRows() {
		return totalRows;
	}

	public String getType() {
		return type;
	}

	public List<HaoHaoWikiArticleDateBean> getData() {
		return data;
	}
}
