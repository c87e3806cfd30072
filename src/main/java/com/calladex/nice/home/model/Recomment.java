package com.calladex.nice.home.model;

import java.io.Serializable;

/**
 * One entry of the recommendation history (NewHome/getWeekList): the column name and date, the
 * article (aid / tid / url) with its title, abstract, icon and view count. list_type "1" or "2"
 * picks which abstract view shows.
 */
public class Recomment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String date;
	private String aid;
	private String tid;
	private String title;
	private String abstracts;
	private String icon;
	private String url;
	private String count_view;
	private String list_type;

	public String getName() {
		return name;
	}
	public String getDate() {
		return date;
	}
	public String getAid() {
		return aid;
	}
	public String getTid() {
		return tid;
	}
	public String getTitle() {
		return title;
	}
	public String getAbstracts() {
		return abstracts;
	}
	public String getIcon() {
		return icon;
	}
	public String getUrl() {
		return url;
	}
	public String getCount_view() {
		return count_view;
	}
	public String getList_type() {
		return list_type;
	}

}
