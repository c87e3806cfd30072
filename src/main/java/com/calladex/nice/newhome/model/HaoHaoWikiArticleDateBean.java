package com.calladex.nice.newhome.model;

/**
 * An entry of HaoHaoWikiArticleBean.data: an article (aid, title, abstract, view count) or, in a
 * "sort" reply, a sub-category (lid, title).
 */
public class HaoHaoWikiArticleDateBean {

	private String aid;
	private String lid;
	private String title;
	private String abstracts;
	private String count_views;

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

	public String getCount_views() {
		return count_views;
	}
}
