/*
 * Parses a label from JSON, with its id, name, three icon URLs and a current-label flag. Any
 * "data" array becomes child labels of the same type, held in the inherited listdate.
 * JSONException from a malformed or wrongly typed value is thrown to the caller.
 */
package com.calladex.nice.metamodel;

import com.calladex.nice.baseclass.MetaAdapterObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepositoryFlagModel extends MetaAdapterObject {
	/**
	 * 标签id
	 */
	private int lid;
	/**
	 * 标签名称
	 */
	private String name;
	/**
	 * 小图标
	 */
	private String icon_small;
	/**
	 * 中图标
	 */
	private String icon_normal;
	/**
	 * 大图标
	 */
	private String icon_large;
	/**
	 * 当前标签标记
	 */
	private int current_flag;

	public RepositoryFlagModel() {
		super();
	}

	public RepositoryFlagModel(JSONObject object) throws JSONException {
		super(object);
		if (object.has("lid"))
			setLid(object.getInt("lid"));
		if (object.has("current_flag"))
			setCurrent_flag(object.getInt("current_flag"));
		if (object.has("name"))
			setName(object.getString("name"));
		if (object.has("icon_small"))
			setIcon_small(object.getString("icon_small"));
		if (object.has("icon_normal"))
			setIcon_normal(object.getString("icon_normal"));
		if (object.has("icon_large"))
			setIcon_large(object.getString("icon_large"));
		// Recursive: each child runs this same constructor, so
		// {"lid":1,"data":[{"lid":2,"data":[{"lid":3}]}]} yields label 1 holding label 2, which
		// holds label 3 in its own listdate.
		if (object.has("data")) {
			listdate = new ArrayList<MetaAdapterObject>();
			JSONArray mJsonArray = object.getJSONArray("data");
			for (int i = 0; i < mJsonArray.length(); i++) {
				// Each element must be an object, and one failure aborts the parent's construction
				// as well, since nothing here catches it.
				listdate.add(new RepositoryFlagModel(mJsonArray
						.getJSONObject(i)));
			}
		}
	}

	public int getLid() {
		return lid;
	}

	public void setLid(int lid) {
		this.lid = lid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon_small() {
		return icon_small;
	}

	public void setIcon_small(String icon_small) {
		this.icon_small = icon_small;
	}

	public String getIcon_normal() {
		return icon_normal;
	}

	public void setIcon_normal(String icon_normal) {
		this.icon_normal = icon_normal;
	}

	public String getIcon_large() {
		return icon_large;
	}

	public void setIcon_large(String icon_large) {
		this.icon_large = icon_large;
	}

	public int getCurrent_flag() {
		return current_flag;
	}

	public void setCurrent_flag(int current_flag) {
		this.current_flag = current_flag;
	}
}
