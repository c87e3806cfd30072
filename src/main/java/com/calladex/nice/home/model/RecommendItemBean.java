package com.calladex.nice.home.model;

import java.io.Serializable;

/**
 * One daily recommendation row. type "ad" opens target "repository" as a wiki article and
 * anything else as a web page (url); type "normal" opens the wiki article aid / tid.
 */
public class RecommendItemBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String target;
	private String aid;
	private String tid;
	private String title;
	private String abstracts;
	private String icon;
	private String cover;
	private String url;

	public String getType() {
		return type;
	}
	public String getTarget() {
		return target;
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
	public String getCover() {
		return cover;
	}
	public String getUrl() {
		return url;
	}

}
