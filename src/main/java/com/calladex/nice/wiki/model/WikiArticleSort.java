package com.calladex.nice.wiki.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of Repository/getArticle: the articles of a wiki category. The page counts come as
 * strings. Kept as the cache WIKI_ARTICLE_SORT, so it is Serializable.
 */
public class WikiArticleSort implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nowPage;
	private String totalPages;
	private String totalRows;
	private List<WikiArticleSortItem> data;

	public String getNowPage() {
		return nowPage;
	}

	public String getTotalPages() {
		return totalPages;
	}

	public String getTotalRows() {
		return totalRows;
	}

	public List<WikiArticleSortItem> getData() {
		return data;
	}
}
