/*
 * Holds one weiba entry parsed from JSON: an id, a name, thread and partake counts, and text for
 * content, intro, post time, cover and logo. The JSONObject constructor runs super(jsonObject) and
 * then copies each present key through its setter. The no-argument constructor leaves every field
 * at its default.
 */
package com.calladex.nice.metamodel;

import com.calladex.nice.baseclass.MetaAdapterObject;

import org.json.JSONObject;

public class WeibaModle extends MetaAdapterObject{
	/**
	 * Fixes the serialized version id so the stored form does not depend on one computed from the
	 * class.
	 */
	private static final long serialVersionUID = 1L;
	private int weiba_id;
	private String weiba_name;
	private int thread_count;
	private int partake_count;
	private String content;
	private String logo;
	private String intro;
	private String postTime;
	private String cover;
	
	
	
	public WeibaModle() { }

	/**
	 * Reads a key only when it is present. One try catches any Exception, so the first failing
	 * read is printed and every later key is skipped; a non-integer weiba_id, read first, leaves
	 * all the fields at 0 or null.
	 */
	public WeibaModle(JSONObject jsonObject) {
		super(jsonObject);
		try {

			if (jsonObject.has("weiba_id")) {
				this.setWeiba_id(jsonObject.getInt("weiba_id"));
			}
			if (jsonObject.has("thread_count")) {
				this.setThread_count(jsonObject.getInt("thread_count"));
			}
			if (jsonObject.has("partake_count")) {
				this.setPartake_count(jsonObject.getInt("partake_count"));
			}
			if (jsonObject.has("weiba_name")) {
				this.setWeiba_name(jsonObject.getString("weiba_name"));
			}
			if (jsonObject.has("content")) {
				this.setContent(jsonObject.getString("content"));
			}
			// The JSON key is post_time, stored in postTime.
			if (jsonObject.has("post_time")) {
				this.setPostTime(jsonObject.getString("post_time"));
			}
			if (jsonObject.has("intro")) {
				this.setIntro(jsonObject.getString("intro"));
			}
			if (jsonObject.has("cover")) {
				this.setCover(jsonObject.getString("cover"));
			}
			if (jsonObject.has("logo")) {
				this.setLogo(jsonObject.getString("logo"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}




	public String getPostTime() {
		return postTime;
	}

	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public int getWeiba_id() {
		return weiba_id;
	}

	public void setWeiba_id(int weiba_id) {
		this.weiba_id = weiba_id;
	}

	public String getWeiba_name() {
		return weiba_name;
	}

	public void setWeiba_name(String weiba_name) {
		this.weiba_name = weiba_name;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public int getThread_count() {
		return thread_count;
	}

	public void setThread_count(int thread_count) {
		this.thread_count = thread_count;
	}

	public int getPartake_count() {
		return partake_count;
	}

	public void setPartake_count(int partake_count) {
		this.partake_count = partake_count;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	/**
	 * Only five fields appear, and the counts, intro and logo are left out.
	 */
	@Override
	public String toString() {
		return "WeibaModle [weiba_id=" + weiba_id + ", weiba_name=" + weiba_name + ", content=" + content
				+ ", postTime=" + postTime + ", cover=" + cover + "]";
	}
	
	
}
