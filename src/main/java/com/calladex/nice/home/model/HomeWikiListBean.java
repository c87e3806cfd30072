package com.calladex.nice.home.model;

import java.io.Serializable;

/**
 * A wiki category shown on the home page: its name and the category id (lid) the article list
 * is asked for.
 */
public class HomeWikiListBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String lid;
	private String name;

	public String getLid() {
		return lid;
	}
	public String getName() {
		return name;
	}

}
