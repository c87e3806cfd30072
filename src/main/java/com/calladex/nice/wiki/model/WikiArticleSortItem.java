package com.calladex.nice.wiki.model;

import java.io.Serializable;

/**
 * An article of a wiki category: aid, its category lid, title, abstract and page url.
 */
public class WikiArticleSortItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String aid;
	private String lid;
	private String title;
	private String abstracts;
	private String url;

	public String getAid() {
		return aid;
	}

	public String getLid() {
		return lid;
	}

	public String getTitle() {
		return title;
	}

	public String getAbstracts() {
		return abstracts;
	}

	public String getUrl() {
		return url;
	}
}
