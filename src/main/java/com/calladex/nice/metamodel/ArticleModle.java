/*
 * Builds one article, or one page of articles, from a JSON object: the constructor reads whichever
 * of aid, title, abstracts and the paging counts are present, and turns each element of a "data"
 * array into another ArticleModle in listdate. Missing keys leave their fields at Java defaults; a
 * key that is present with the wrong type throws JSONException out of the constructor.
 */
package com.calladex.nice.metamodel;

import com.calladex.nice.baseclass.MetaAdapterObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 知识库文章. A list reply ("data" with paging) fills the inherited listdate with one
 * ArticleModle per article; an article row carries aid, title and abstracts.
 */
public class ArticleModle extends MetaAdapterObject {
	private static final long serialVersionUID = 1L;

	private int aid;
	private String title;
	/**
	 * 摘要
	 */
	private String abstracts;

	public ArticleModle(JSONObject object) throws JSONException {
		super(object);
		if (object.has("aid"))
			setAid(object.getInt("aid"));
		if (object.has("title"))
			setTitle(object.getString("title"));
		if (object.has("abstracts"))
			setAbstracts(object.getString("abstracts"));
		if (object.has("totalPages"))
			setTotalPages(object.getInt("totalPages"));
		if (object.has("nowPage"))
			setNowPage(object.getInt("nowPage"));
		if (object.has("totalRows"))
			setTotalRows(object.getInt("totalRows"));
		// Each row of "data" goes through this same constructor, so a row that itself holds "data"
		// nests one more level of listdate.
		if (object.has("data")) {
			listdate = new ArrayList<MetaAdapterObject>();
			JSONArray mJsonArray = object.getJSONArray("data");
			for (int i = 0; i < mJsonArray.length(); i++) {
				listdate.add(new ArticleModle(mJsonArray.getJSONObject(i)));
			}
		}
	}

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAbstracts() {
		return abstracts;
	}

	public void setAbstracts(String abstracts) {
		this.abstracts = abstracts;
	}
}
