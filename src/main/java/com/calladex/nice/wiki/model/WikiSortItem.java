package com.calladex.nice.wiki.model;

import java.io.Serializable;

/**
 * A wiki category of WikiSort: its id (lid) and name.
 */
public class WikiSortItem implements Serializable {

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
