package com.calladex.nice.wiki.model;

/**
 * A saved item. target says what it is ("1" wiki article, "4" question, "5" exclusive content,
 * "3" other), tid its id there; mtime is when it was saved (seconds); is_del "1" means the item
 * has since been deleted.
 */
public class CollectionRecordItemBean {

	private String tid;
	private String target;
	private String title;
	private String abstracts;
	private String from;
	private String mtime;
	private String is_del;

	public String getTid() {
		return tid;
	}

	public String getTarget() {
		return target;
	}

	public String getTitle() {
		return title;
	}

	public String getAbstracts() {
		return abstracts;
	}

	public String getFrom() {
		return from;
	}

	public String getMtime() {
		return mtime;
	}

	public String getIs_del() {
		return is_del;
	}
}
